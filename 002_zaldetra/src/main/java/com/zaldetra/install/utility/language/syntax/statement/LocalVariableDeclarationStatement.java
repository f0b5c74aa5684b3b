package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.VariableDeclarator;
import com.zaldetra.install.utility.language.syntax.VariableInitializer;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.List;

/**
 * This declares one or more local variables that share a set of modifiers and a base type. Each
 * VariableDeclarator child can add its own array dimensions.
 */
public final class LocalVariableDeclarationStatement extends Statement {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * The list of modifiers applied to the declared variables. Each recognized element of this list is one of the
	 * following <b>modifier</b> values: <code>'abstract'</code>, <code>'final'</code>, <code>'interface'</code>,
	 * <code>'native'</code>, <code>'private'</code>, <code>'protected'</code>, <code>'public'</code>,
	 * <code>'static'</code>, <code>'strict'</code>, <code>'synchronized'</code>, <code>'transient'</code>,
	 * <code>'volatile'</code>.
	 */

	private List<String> modifiers_;

	/**
	 * The name of the declared variables' type: either the name of a primitive type or a fully qualified class name.
	 */

	private String type_;

	/**
	 * The number of array dimensions of the declared type.
	 */

	private int dimensionality_;

	/**
	 * Create a <code>LocalVariableDeclarationStatement</code> with the specified arguments constraining which (and how)
	 * variables may be declared.
	 *
	 * @param modifiers
	 *            The list of modifiers applied to the declared variables. Each recognized element of this list is one
	 *            of the following <b>modifier</b> values: <code>'abstract'</code>, <code>'final'</code>,
	 *            <code>'interface'</code>, <code>'native'</code>, <code>'private'</code>, <code>'protected'</code>,
	 *            <code>'public'</code>, <code>'static'</code>, <code>'strict'</code>, <code>'synchronized'</code>,
	 *            <code>'transient'</code>, <code>'volatile'</code>.
	 * @param type
	 *            The name of the type of the variables being declared.
	 * @param dimensionality
	 *            The number of array dimensions of the declared type.
	 */

	public LocalVariableDeclarationStatement(List<String> modifiers, String type, int dimensionality) {

		/*
		 * Populate attributes of this syntax tree node.
		 */

		modifiers_ = modifiers;

		type_ = type;

		dimensionality_ = dimensionality;
	}

	/**
	 * Answers the modifiers applied to the declared variables. Each recognized element of this list is one of the
	 * following <b>modifier</b> values: <code>'abstract'</code>, <code>'final'</code>, <code>'interface'</code>,
	 * <code>'native'</code>, <code>'private'</code>, <code>'protected'</code>, <code>'public'</code>,
	 * <code>'static'</code>, <code>'strict'</code>, <code>'synchronized'</code>, <code>'transient'</code>,
	 * <code>'volatile'</code>.
	 *
	 * @return A list of variable modifiers.
	 */

	public List<String> getLocalVariableModifiers() {
		return modifiers_;
	}

	/**
	 * Answers the name of the type of the variables declared by this statement. Each of the variables declared as
	 * part of this statement will be this type.
	 *
	 * @return The name of the type of variables that will be created.
	 */

	public String getLocalVariableType() {
		return type_;
	}

	/**
	 * Return the number of dimensions that this variable declaration statement constructs.
	 *
	 * @return The dimensionality of the declared type; <code>0</code> if it is not an array type.
	 */

	public int getDimensionality() {
		return dimensionality_;
	}

	/**
	 * Reports whether this <code>{@link com.zaldetra.install.utility.language.syntax.SyntaxTreeNode}</code> model is
	 * well-formed. In this case, it should only have <code>{@link com.zaldetra.install.utility.language.syntax.VariableDeclarator}</code>
	 * node children...no others. A placeholder variable is registered for each declarator.
	 *
	 * @return A list of localized messages indicating what is structurally wrong with the element, if anything.
	 */

	@Override
	public LocalizationList validate() {

		/*
		 * Create a new list of localized messages.
		 */

		LocalizationList result = new LocalizationList();

		/*
		 * Enumerate the children, confirming that each is a variable-declarator.
		 */

		int childCount = getChildCount();

		SimpleTreeNode node;

		for (int i = 0; i < childCount; i++) {

			node = getChildAt(i);

			if (node == null) {

				result.addLocalizationMessage(validationMessageOperandNull(i));

			} else if (!(node instanceof VariableDeclarator)) {
				// Only VariableDeclarator children are accepted. Any other node is reported with
				// its actual class.
				result.addLocalizationMessage(validationMessageOperandTypeWrongType(i, node.getClass(), VariableDeclarator.class));
			} else {

				try {

					Class<?> componentType;

					VariableDeclarator variableDeclarator;

					Object array;

					Class<?> type;

					Variable dummyVariable;

					/*
					 * Get the component (array 0th-dimension's) type.
					 */

					componentType = getMappedClass(type_);

					variableDeclarator = (VariableDeclarator) node;

					// The total array depth is the declared depth plus the declarator's own depth.
					// For example, a base type with 1 dimension and a declarator with 2 gives a
					// three-dimensional array class.
					int dimensionality = dimensionality_ + variableDeclarator.getDimensionality();

					// Every dimension has length zero, so the array built below has no elements.
					// It is used only to get its class, for example int[][][].
					int[] dimensions = new int[dimensionality];

					for (int j = 0; j < dimensions.length; j++) {
						dimensions[j] = 0;
					}

					type = componentType;

					if (dimensions.length > 0) {

						/*
						 * Build an empty array only to obtain the array class of the required dimensionality.
						 */

						array = Array.newInstance(componentType, dimensions);

						type = array.getClass();
					}

					/*
					 * Create a new variable instance containing the calculated type.
					 */

					dummyVariable = new Variable(type);

					/*
					 * Add the variable to the current symbol table.
					 */

					if (variableDeclarator.getVariableDeclaratorName() != null) {
						// Validation registers a placeholder variable that carries only the type,
						// so later validation can resolve the name. Unnamed declarators are
						// skipped.
						setVariable(variableDeclarator.getVariableDeclaratorName(), dummyVariable);
					}

				} catch (Throwable throwable) {
					// A failure here, such as an unknown type name, is logged but not added to the
					// messages, so validate can return an empty list even though execute will
					// fail.
					Log.getInstance().logThrowable(this, "Failed to generate placeholder variable", null, throwable);
				}
			}
		}

		return result;
	}

	/**
	 * Execute this <code>LocalVariableDeclarationStatement</code> by delegating to each of its 
	 * <code>{@link com.zaldetra.install.utility.language.syntax.VariableDeclarator}</code> children. Extract from each child the
	 * variable name and variable initializer to use in constructing a <code>{@link com.zaldetra.install.utility.language.syntax.variable.Variable}</code>.
	 *
	 * @exception Throwable
	 *                if the execution itself of this method raises an exception.
	 */

	@Override
	public void execute() throws Throwable {

		// Unlike the other statements, this one publishes no started or completed events. Only a
		// failure is reported, and then the exception is rethrown.
		try {

			/*
			 * Convert the declaration modifiers into Java language modifier flags.
			 */

			int modifiers = convertModifiers(modifiers_);

			/*
			 * Map the name of this element's type to the appropriate runtime class.
			 */

			Class<?> componentType = getMappedClass(type_);

			/*
			 * Iterate over the list of all local variables. Each variable has the same modifiers and component type,
			 * but its declarator may add further array dimensions.
			 */

			String variableName;

			VariableDeclarator variableDeclarator;

			Class<?> type;

			int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {

				SimpleTreeNode node = getChildAt(i);

				/*
				 * Get the name of the next variable to be created.
				 */

				variableDeclarator = (VariableDeclarator) node;

				variableName = variableDeclarator.getVariableDeclaratorName();

				int dimensionality = dimensionality_ + variableDeclarator.getDimensionality();

				int[] dimensions = new int[dimensionality];

				for (int j = 0; j < dimensions.length; j++) {
					dimensions[j] = 0;
				}

				type = componentType;

				if (dimensions.length > 0) {

					/*
					 * Build an empty array only to obtain the array class of the required dimensionality.
					 */

					Object array = Array.newInstance(componentType, dimensions);

					type = array.getClass();
				}

				/*
				 * Create a new variable instance containing the calculated type.
				 */

				Variable variable = new Variable(type);

				/*
				 * Add the modifiers to this variable.
				 */

				variable.setModifiers(modifiers);

				/*
				 * If necessary, initialize this variable before use.
				 */

				VariableInitializer variableInitializer = variableDeclarator.getVariableInitializer();

				if (variableInitializer != null) {
					// The initializer is decoded against the full array type, not the component
					// type.
					variable.setValue(VariableInitializer.decode(variableInitializer, type));
				}

				/*
				 * Add the variable to the current symbol table.
				 */

				setVariable(variableName, variable);
			}
		} catch (Exception exception) {

			/*
			 * Notify progress listeners that execution of this statement has failed.
			 */

			publishExecuteFailed(exception);

			/*
			 * Rethrow the exception so that the reported failure can be handled according to the caller's structural
			 * context.
			 */

			throw exception;
		}
	}

	/**
	 * Answer a copy of this <code>SyntaxTreeNode</code> that does NOT share any internal references with this instance.
	 * 
	 * @return A clone (NOT shallow-copied) of this <code>LocalVariableDeclarationStatement</code>.
	 */

	@Override
	public LocalVariableDeclarationStatement clone() {

		LocalVariableDeclarationStatement result;

		/*
		 * Create a new instance of this syntax tree node.
		 */

		List<String> modifiers = CloneHelper.nullableCloneString(modifiers_);

		// The constructor receives copies, so the clone shares neither the modifier list nor the
		// type name with this instance.
		String className = CloneHelper.nullableClone(type_);

		result = new LocalVariableDeclarationStatement(modifiers, className, dimensionality_);

		/*
		 * Clone each of the children of this statement.
		 */

		result.addNodes(cloneChildren());

		return result;
	}

	/**
	 * Answer whether the given object is the same as this object. A local variable declaration statement is the same as
	 * another local variable declaration statement if it has an equivalent modifiers list, has the same type name, the
	 * same dimensionality, and has the same set of component children.
	 *
	 * @param object
	 *            Either <code>null</code> or another <code>LocalVariableDeclarationStatement</code>.
	 *
	 * @return <code>true</code> if the object does not equal <code>null</code> and is an instance of
	 *         <code>LocalVariableDeclarationStatement</code>, and all modifiers, types, dimensionalities and children
	 *         match, or <code>false</code>.
	 */

	@Override
	public boolean equals(Object object) {

		boolean result;

		LocalVariableDeclarationStatement inst;

		// These locals shadow the fields. Inside this method the names refer to values read
		// through the getters, not to the fields.
		List<String> modifiers_;

		List<String> otherModifiers_;

		String type_;

		String otherType_;

		int dimensionality_;

		int otherDimensionality_;

		Enumeration<SimpleTreeNode> children;

		Enumeration<SimpleTreeNode> otherChildren;

		/*
		 * Initialize method variables.
		 */

		result = false;

		if (object != null) {
			if (object instanceof LocalVariableDeclarationStatement) {

				/*
				 * Assign a reference to the object cast to an instance of this class for easier manipulation.
				 */

				inst = (LocalVariableDeclarationStatement) object;

				/*
				 * Extract the list of modifiers and type names of each one.
				 */

				modifiers_ = getLocalVariableModifiers();

				otherModifiers_ = inst.getLocalVariableModifiers();

				type_ = getLocalVariableType();

				otherType_ = inst.getLocalVariableType();

				/*
				 * Extract the number of dimensions of each one.
				 */

				dimensionality_ = getDimensionality();

				otherDimensionality_ = inst.getDimensionality();

				/*
				 * Enumerate over the components comprising each statement for a comparison.
				 */

				children = children();

				otherChildren = inst.children();

				// Modifiers are compared as lists, so the order of the modifier words matters even
				// though the resulting flag set would be the same.
				if (EqualsHelper.nullableEquals(modifiers_, otherModifiers_) && EqualsHelper.nullableEquals(type_, otherType_) && (dimensionality_ == otherDimensionality_) && EqualsHelper.nullableEquals(children, otherChildren)) {

					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Answer a hash code value for the object. The hash code is the hash code of the <code>String</code> object
	 * returned by the <code>{@link #toString() }</code> function of this object.
	 *
	 * @return The hash code value for this object.
	 *
	 * @see java.util.Hashtable
	 */

	@Override
	public int hashCode() {

		int result;

		/*
		 * Use the hash code of the string value of this object.
		 */

		result = toString().hashCode();

		return result;
	}

	/**
	 * Answer a <code>String</code> containing a stringized representation of this object.
	 *
	 * @return The stringized representation of this <code>LocalVariableDeclarationStatement</code>.
	 */

	@Override
	public String toString() {

		StringBuilder result;

		result = new StringBuilder();

		result.append("[");

		result.append("class" + "=" + getClass().getName());

		result.append("," + "localVariableModifiers" + "=" + ToStringHelper.toString(getLocalVariableModifiers()));

		result.append("," + "localVariableType" + "=" + getLocalVariableType());

		result.append("," + "dimensionality" + "=" + getDimensionality());

		result.append("," + "children" + "=" + ToStringHelper.toString(children()));

		result.append("]");

		return result.toString();
	}

	/**
	 * Convert the given list of modifiers into the flags declared in the <code>Modifier</code> class.
	 *
	 * @param modifiers
	 *            A list of case-sensitive Java modifier words; unrecognized words are ignored.
	 *
	 * @return An int composed of the modifier values to apply to the variable being declared.
	 */

	private static int convertModifiers(List<String> modifiers) {

		int result;

		/*
		 * Initialize method variables.
		 */

		result = 0;

		/*
		 * Verify that we have a list of modifiers with which to work.
		 */

		if (modifiers != null) {

			/*
			 * Iterate over the modifiers, creating an OR'ed value composed of each supported modifier.
			 */

			for (String modifier : modifiers) {

				// Matching is exact and case-sensitive. Unknown words add nothing, and a null
				// element raises a NullPointerException.
				if (modifier.equals("abstract")) {

					result |= Modifier.ABSTRACT;

				} else if (modifier.equals("final")) {

					result |= Modifier.FINAL;

				} else if (modifier.equals("interface")) {

					result |= Modifier.INTERFACE;

				} else if (modifier.equals("native")) {

					result |= Modifier.NATIVE;

				} else if (modifier.equals("private")) {

					result |= Modifier.PRIVATE;

				} else if (modifier.equals("protected")) {

					result |= Modifier.PROTECTED;

				} else if (modifier.equals("public")) {

					result |= Modifier.PUBLIC;

				} else if (modifier.equals("static")) {

					result |= Modifier.STATIC;

				} else if (modifier.equals("strict")) {

					// The word is "strict", not "strictfp", and it maps to Modifier.STRICT.
					result |= Modifier.STRICT;

				} else if (modifier.equals("synchronized")) {

					result |= Modifier.SYNCHRONIZED;

				} else if (modifier.equals("transient")) {

					result |= Modifier.TRANSIENT;

				} else if (modifier.equals("volatile")) {

					result |= Modifier.VOLATILE;
				}
			}
		}

		return result;
	}

	/**
	 * Given the name of a type, answers an appropriate class reference for the type's name. For a primitive type, the
	 * proper class reference is used (e.g., <code>double.class</code> for <code>double</code>). For all others,
	 * <code>Class.forName(...)</code> is used.
	 *
	 * @param className
	 *            The name of some type.
	 *
	 * @return A class-valued reference to the given class name.
	 *
	 * @exception ClassNotFoundException
	 *                if the named class cannot be found.
	 */

	private Class<?> getMappedClass(String className) throws ClassNotFoundException {

		// This Object.class default is always overwritten by one of the branches below.
		Class<?> result;

		/*
		 * Initialize method variables.
		 */

		result = Object.class;

		/*
		 * Designate an instance of class 'Class' as corresponding to the given variable type name.
		 */

		if (className.equals("double")) {

			result = double.class;

		} else if (className.equals("float")) {

			result = float.class;

		} else if (className.equals("long")) {

			result = long.class;

		} else if (className.equals("int")) {

			result = int.class;

		} else if (className.equals("short")) {

			result = short.class;

		} else if (className.equals("byte")) {

			result = byte.class;

		} else if (className.equals("char")) {

			result = char.class;

		} else if (className.equals("boolean")) {

			result = boolean.class;

		} else if (className.equals("void")) {

			// void is accepted as a type name, and no later check rejects it.
			result = void.class;

		} else {

			// Non-primitive names must be fully qualified binary names, because Class.forName does
			// not resolve imports or java.lang short names.
			result = Class.forName(className);
		}

		return result;
	}
}
