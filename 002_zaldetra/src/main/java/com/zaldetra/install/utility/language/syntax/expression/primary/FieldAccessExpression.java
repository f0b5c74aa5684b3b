/*
 * Resolves a named field on the value produced by this node's single child expression, using Java
 * reflection. Validation, type and constancy queries use only the child's reflection type, passed
 * through getField. getField searches declared fields, interfaces and superclasses. The name
 * "length" on an array type is special-cased throughout as a final int that has no reflective
 * Field. getVariable wraps the result in one of two inner Variable classes, whose reads and writes
 * evaluate the child again and resolve the field again on every call.
 */
package com.zaldetra.install.utility.language.syntax.expression.primary;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.VariableExpression;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;

public final class FieldAccessExpression
extends VariableExpression {
	private static final long serialVersionUID = 1;

	/**
	 * The field name is kept as the inherited variable name; the enclosing expression is attached
	 * later as child 0, which every other method expects to be present.
	 */
	public FieldAccessExpression(final String	fieldName) {
		super(fieldName);
	}

	public String getFieldName() {
		return (getVariableName());
	}

	@Override
	public LocalizationList validate() {
		LocalizationList			result		= new LocalizationList();
		int							childCount	= getChildCount();

		if (childCount != 1) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
		} else {
			SimpleTreeNode			node		= getChildAt(0);

			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(0));
			} else if (!(node instanceof Expression)) {
				result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Expression.class));
			}
		}

		// Resolution runs only after the structural checks pass, because getEnclosingItemType
		// casts child 0 to Expression without checking it.
		if (result.size() == 0) {
			Class<?>				enclosingItemType	= null;

			try {
				// If this call throws, or returns null so that isArray fails, enclosingItemType
				// stays null and the catch reports a field with no enclosing type; otherwise the
				// failure came from getField and is reported as no such field on that type.
				enclosingItemType	= getEnclosingItemType();

				// Skip the check for an array's length field
				if (!enclosingItemType.isArray() || !EqualsHelper.nullableEquals(getFieldName(), "length")) {
					// The returned Field is discarded; the call is made only for the
					// IllegalArgumentException it throws when the name resolves nowhere in the
					// type hierarchy.
					getField(enclosingItemType);
				}
			} catch (Throwable t) {
				if (enclosingItemType == null) {
					result.addLocalizationMessage(validationMessageFieldWithNoEnclosingType(getFieldName()));
				} else {
					result.addLocalizationMessage(validationMessageNoSuchField(enclosingItemType, getFieldName()));
				}
			}
		}

		return (result);
	}

	@Override
	public boolean isConstant() {
		boolean					result				= false;
		Class<?>				enclosingItemType	= getEnclosingItemType();

		// Always handle an array's length field as non-final
		if (enclosingItemType.isArray() && EqualsHelper.nullableEquals(getFieldName(), "length")) {
			result	= false;
		} else {
			Field					field				= getField(enclosingItemType);

			if (field != null) {
				int						modifiers	= field.getModifiers();

				result	= (Modifier.isFinal(modifiers));
			}
		}

		return (result);
	}

	@Override
	public Class<?> getType() {
		Class<?>				result				= null;
		Class<?>				enclosingItemType	= getEnclosingItemType();

		// An array's length field is an int
		if (enclosingItemType.isArray() && EqualsHelper.nullableEquals(getFieldName(), "length")) {
			result	= int.class;
		} else {
			Field					field				= getField(enclosingItemType);

			if (field != null) {
				result	= field.getType();
			}
		}

		return (result);
	}

	@Override
	public Object evaluate()
	throws Throwable {
		// Each evaluation builds a new Variable, so the child expression is evaluated and the
		// field resolved again every time.
		return (getVariable().getValue());
	}

	public FieldAccessExpression clone() {
		// Only the name and the cloned children are carried over, which is all the state equals
		// compares.
		String						fieldName	= CloneHelper.nullableClone(getVariableName());
		FieldAccessExpression		result		= new FieldAccessExpression(fieldName);

		result.addNodes(cloneChildren());

		return (result);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality needs the same field name and children that EqualsHelper finds equal; the
		// runtime value of the enclosing item plays no part.
		boolean						result	= false;

		if (obj != null) {
			if (obj instanceof FieldAccessExpression) {
				FieldAccessExpression		inst				= (FieldAccessExpression)obj;
				String						fieldName			= getFieldName();
				String						otherFieldName		= inst.getFieldName();
				Enumeration<SimpleTreeNode>	childNodes			= children();
				Enumeration<SimpleTreeNode>	otherChildNodes		= inst.children();

				if (EqualsHelper.nullableEquals(fieldName, otherFieldName)
						&& EqualsHelper.nullableEquals(childNodes, otherChildNodes)) {
					result	= true;
				}
			}
		}

		return (result);
	}

	@Override
	public int hashCode() {
		// Hashes the toString text, built from the class name, field name and children, the same
		// parts equals looks at.
		return (toString().hashCode());
	}

	@Override
	public String toString() {
		StringBuilder			result		= new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",fieldName=" + getFieldName());
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");

		return (result.toString());
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public Variable getVariable() {
		// Any failure to resolve the enclosing type or the field becomes a null result instead of
		// an exception.
		Variable							result	= null;

		try {
			Class<?>							enclosingItemType	= getEnclosingItemType();

			if (enclosingItemType.isArray() && EqualsHelper.nullableEquals(getFieldName(), "length")) {
				// Create a "fake" variable to represent an array's length
				result	= new FieldAccessExpressionArrayLengthVariable(this, getType());
			} else {
				Field								field				= getField(enclosingItemType);

				result	= new FieldAccessExpressionVariable(this, field);
			}
		} catch (Throwable t) {
			// No variable is available when the enclosing item type or the field can't be resolved
			result	= null;
		}

		return (result);
	}

	Object getEnclosingItem()
	throws Throwable {
		@SuppressWarnings("unchecked")
		Expression<Object>					node				= (Expression<Object>)getChildAt(0);

		// The child is evaluated anew on every call, so any side effects in it repeat on each read
		// or write through a Variable.
		return (node.evaluate());
	}

	Class<?> getEnclosingItemType() {
		Expression<?>						node				= (Expression<?>)getChildAt(0);

		return (node.getReflectionType());
	}

	/**
	 * Searches the type's own declared fields, then its interfaces and their super-interfaces, then recurses up the
	 * superclass chain; public inherited fields are found through that recursion, not via
	 * getField.
	 */
	Field getField(final Class<?>	enclosingItemType) {
		Field					result			= null;

		try {
			String					variableName	= getVariableName();
			// Keeps only this type's own lookup failure; it is rethrown below when neither an
			// interface nor the superclass supplies the field.
			Throwable				fieldException	= null;

			try {
				result	= enclosingItemType.getDeclaredField(variableName);
			} catch (Throwable t) {
				fieldException	= t;
			}

			if (result == null) {
				Class<?>[]				interfaces				= enclosingItemType.getInterfaces();

				if (interfaces != null) {
					for (int index	= 0 ; (result == null) && (index < interfaces.length) ; index++) {
						try {
							result	= getField(interfaces[index]);
						} catch (Throwable t) {
							// Just try again with the next super interface
						}
					}
				}
			}

			// Interfaces skip this step because their super-interfaces come from getInterfaces
			// above; the recursion ends at Object, whose superclass is null.
			if (!enclosingItemType.isInterface() && (result == null)) {
				Class<?>				superclass	= enclosingItemType.getSuperclass();

				if (superclass != null) {
					try {
						result	= getField(superclass);
					} catch (Throwable t) {
						// Just drop this throwable since exception handling is in this method
					}
				}
			}

			if (result == null) {
				if (fieldException != null) {
					throw fieldException;
				}
			}
		} catch (Throwable t) {
			// An array type asked for length ends here: array classes declare no fields, and
			// neither Cloneable, Serializable nor Object supplies one, so the error is swallowed
			// and null is returned. Every other failure becomes IllegalArgumentException.
			if ((enclosingItemType == null) || !enclosingItemType.isArray() || !EqualsHelper.nullableEquals(getVariableName(), "length")) {
				throw new IllegalArgumentException(t);
			}
		}

		return (result);
	}

	/**
	 * Represents an array's length: marked FINAL and PUBLIC, it rejects every assignment and reads
	 * the length of the enclosing value on each getValue.
	 */
	@SuppressWarnings("synthetic-access")
	private class FieldAccessExpressionArrayLengthVariable
	extends Variable {
		private static final long					serialVersionUID	= 1;
		private FieldAccessExpression				fieldAccessExpressionParent_;

		public FieldAccessExpressionArrayLengthVariable(final FieldAccessExpression		parent,
														final Class<?>					type) {
			super(type, null /* value */);

			fieldAccessExpressionParent_	= parent;

			setModifiers(Modifier.FINAL | Modifier.PUBLIC);
		}

		@Override
		public void setValue(Object value) {
			throw new IllegalArgumentException("The final field array.length cannot be assigned");
		}

		@Override
		public Object getValue() {
			Object					result	= null;

			try {
				Object					enclosingItem	= fieldAccessExpressionParent_.getEnclosingItem();

				// Array.getLength throws IllegalArgumentException for a non-array and
				// NullPointerException for null; either reaches the caller wrapped in
				// RuntimeException.
				result	= Array.getLength(enclosingItem);
			} catch (Throwable t) {
				throw new RuntimeException("Failed to get value", t);
			}

			return (result);
		}
	}

	/**
	 * The Field given to the constructor only sets the declared type, the static or instance kind
	 * and the modifiers; setValue and getValue resolve the field again from the parent each time.
	 */
	@SuppressWarnings("synthetic-access")
	private class FieldAccessExpressionVariable
	extends Variable {
		private static final long					serialVersionUID	= 1;
		private FieldAccessExpression				fieldAccessExpressionParent_;

		public FieldAccessExpressionVariable(final FieldAccessExpression	parent,
											 final Field					field) {
			super(field.getType(), null /* value */);

			fieldAccessExpressionParent_	= parent;

			int						modifiers	= field.getModifiers();

			if (Modifier.isStatic(modifiers)) {
				setVariableType(VariableType.CLASS_VARIABLE);
			} else {
				setVariableType(VariableType.INSTANCE_VARIABLE);
			}

			setModifiers(modifiers);
		}

		@Override
		public void setValue(Object value) {
			try {
				// The enclosing item is evaluated even for a static field, though Field.set
				// ignores the target object in that case.
				Object					enclosingItem		= fieldAccessExpressionParent_.getEnclosingItem();
				Class<?>				enclosingItemType	= fieldAccessExpressionParent_.getEnclosingItemType();
				Field					field				= fieldAccessExpressionParent_.getField(enclosingItemType);

				try {
					field.set(enclosingItem, value);
				} catch (Throwable t) {
					// A reflective failure is wrapped twice, first as IllegalArgumentException
					// here and then in the outer RuntimeException, so the original error sits two
					// causes deep.
					throw new IllegalArgumentException(t);
				}
			} catch (Throwable t) {
				throw new RuntimeException("Failed to set value", t);
			}
		}

		@Override
		public Object getValue() {
			Object					result	= null;

			try {
				Object					enclosingItem		= fieldAccessExpressionParent_.getEnclosingItem();
				Class<?>				enclosingItemType	= fieldAccessExpressionParent_.getEnclosingItemType();
				Field					field				= fieldAccessExpressionParent_.getField(enclosingItemType);

				try {
					result	= field.get(enclosingItem);
				} catch (Throwable t) {
					// A failing reflective read, such as access denied or a wrong target, is
					// reported as an exception.
					throw new IllegalArgumentException(t);
				}
			} catch (Throwable t) {
				throw new RuntimeException("Failed to get value", t);
			}

			return (result);
		}
	}
}
