package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * The <code>ThrowStatement</code> class is used to represent a "throw" statement. The <b>labels?</b> are part of the
 * <code>LabeledStatement</code> superclass.
 *
 * <p>
 * The following table lists the syntactic structure of the <code>ThrowStatement</code> class:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="right" valign="top"><code>element&nbsp;<i>ThrowStatement</i></code></td>
 *     <td align="left">
 *       <code>labels=<i>stringList</i>?&nbsp;&lt;&nbsp;<i>expression</i>&nbsp;&gt;&nbsp;<i>comments</i>?</code>
 *     </td>
 *   </tr>
 * </table>
 * 
 * <p>
 * The table indicates that the <b>element </b><code>ThrowStatement</code><b> </b>has the following attributes and
 * nested elements:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       <code>labels</code><br>
 *       <i>stringList</i>?
 *     </td>
 *     <td align="left">
 *       The <b>attribute </b><code><i>labels</i></code> indicates the list of labels associated with this
 *       <code>ThrowStatement</code>.
 *     </td>
 *   </tr>
 * </table>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       &lt;&nbsp;<br>
 *       <i>expression</i>&nbsp;<br>
 *       &gt;
 *     </td>
 *     <td align="left">
 *       The element <b>expression</b> is the object to throw. It must resolve to a throwable object (extending
 *       <code>java.lang.Throwable</code>).
 *     </td>
 *   </tr>
 * </table>
 *
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       <code>
 *         comments?<br>
 *       </code>
 *     </td>
 *     <td align="left">
 *       The list of <b>comment</b> models that have been matched at this level of the model.
 *     </td>
 *   </tr>
 * </table>
 */

public final class ThrowStatement extends LabeledStatement {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Create a <code>ThrowStatement</code>.
	 */

	public ThrowStatement() {

		/*
		 * Initialize superclass.
		 */

		super();
	}

	/**
	 * Reports whether this <code>{@link com.zaldetra.install.utility.language.syntax.SyntaxTreeNode}</code> model is
	 * well-formed. It is well-formed if it contains one child (the exception to throw).
	 *
	 * @return A list of localized messages indicating what is structurally wrong with the element, if anything.
	 */

	@Override
	public LocalizationList validate() {

		/*
		 * Create a list for storing localized messages.
		 */

		LocalizationList result = new LocalizationList();

		/*
		 * Obtain the number of immediate children. For this definition, we should have 1.
		 */

		int childCount = getChildCount();

		// Validation goes on after a wrong count and checks only child 0.
		if (childCount != 1) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(1, childCount));
		}

		/*
		 * Extract the object to be thrown, ensuring it is of a 'Throwable' subtype.
		 */

		SimpleTreeNode node = getChildAt(0);

		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(0));
		} else if (node instanceof Expression) {
			Expression<?> expression = (Expression<?>) node;

			Class<?> clazz = expression.getType();

			// The type check is done statically, through assignability to Throwable. A null type
			// is reported as a wrong type.
			if ((clazz == null) || !(Throwable.class.isAssignableFrom(clazz))) {
				result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Throwable.class));
			}
		} else {
			result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Throwable.class));
		}

		return result;
	}

	/**
	 * Execute this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> by throwing the object
	 * obtained by evaluating its expression.
	 *
	 * @exception Throwable
	 *                The result of executing this method.
	 */

	@Override
	public void execute() throws Throwable {

		/*
		 * Notify progress listeners that execution of this throw statement has started.
		 */

		publishExecuteStarted();

		/*
		 * Evaluate the expression to obtain the object to throw.
		 */

		Expression<?> expression = (Expression<?>) getChildAt(0);

		// A result that is not Throwable raises a ClassCastException. A null result makes the
		// throw statement below raise a NullPointerException.
		Throwable t = (Throwable) expression.evaluate();

		/*
		 * Notify progress listeners that execution of this throw statement has completed.
		 */

		publishExecuteCompleted();

		// The evaluated object is rethrown as it is, checked or not, which is why execute declares
		// Throwable.
		throw t;
	}

	/**
	 * Answer a copy of this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> that does NOT share any
	 * internal references with this instance.
	 *
	 * @return A clone (NOT shallow-copied) of this <code>ThrowStatement</code>.
	 */

	@Override
	public ThrowStatement clone() {

		ThrowStatement result;

		List<String> labels;

		/*
		 * Create a new empty ThrowStatement.
		 */

		result = new ThrowStatement();

		/*
		 * Copy all labels declared for this ThrowStatement.
		 */

		labels = CloneHelper.nullableCloneString(getLabels());

		result.setLabels(labels);

		/*
		 * Copy each of the children of this throw statement.
		 */

		result.addNodes(cloneChildren());

		return result;
	}

	/**
	 * Answer whether the given object is the same as this object. A throw statement is the same as another throw
	 * statement if it has the same list of labels and its component children are the same.
	 *
	 * @param object
	 *            Either <code>null</code> or another <code>ThrowStatement</code>.
	 *
	 * @return <code>true</code> if the object does not equal <code>null</code> and is an instance of
	 *         <code>ThrowStatement</code>, and all labels and children match, or <code>false</code>.
	 */

	@Override
	public boolean equals(Object object) {

		boolean result;

		ThrowStatement inst;

		List<String> labels;

		List<String> otherLabels;

		Enumeration<SimpleTreeNode> children;

		Enumeration<SimpleTreeNode> otherChildren;

		/*
		 * Initialize method variables.
		 */

		result = false;

		/*
		 * Verify that the argument is a throw statement.
		 */

		if ((object != null) && (object instanceof ThrowStatement)) {

			/*
			 * Assign a reference to the object cast to an instance of this class for easier manipulation.
			 */

			inst = (ThrowStatement) object;

			/*
			 * Extract the list of labels associated with this element.
			 */

			labels = getLabels();

			otherLabels = inst.getLabels();

			/*
			 * Enumerate over the components comprising each throw statement for a comparison.
			 */

			children = children();

			otherChildren = inst.children();

			if (EqualsHelper.nullableEquals(labels, otherLabels) && EqualsHelper.nullableEquals(children, otherChildren)) {

				result = true;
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
	 * @return The stringized representation of this <code>ThrowStatement</code>.
	 */

	@Override
	public String toString() {

		StringBuilder result;

		result = new StringBuilder();

		result.append("[");

		result.append("class" + "=" + getClass().getName());

		result.append("," + "labels" + "=" + ToStringHelper.toString(getLabels()));

		result.append("," + "children" + "=" + ToStringHelper.toString(children()));

		result.append("]");

		return result.toString();
	}
}
