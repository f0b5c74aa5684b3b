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
 * The <code>SynchronizedStatement</code> class is used to represent a synchronized statement. The <b>labels?</b> are
 * part of the <code>LabeledStatement</code> superclass.
 *
 * <p>
 * The following table lists the syntactic structure of the <code>SynchronizedStatement</code> class:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="right" valign="top"><code>element&nbsp;<i>SynchronizedStatement</i></code></td>
 *     <td align="left">
 *       <code> labels=<i>stringList</i>?&nbsp;&lt;&nbsp;<i>expression</i>&nbsp;<i>sync_block</i>&nbsp;&gt;
 *       &nbsp;<i>comments</i>?</code>
 *     </td>
 *   </tr>
 * </table>
 * 
 * <p>
 * The table indicates that the <b>element </b><code>SynchronizedStatement</code><b> </b>has the following attributes 
 * and nested elements:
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
 *       <code>SynchronizedStatement</code>.
 *     </td>
 *   </tr>
 * </table>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       &lt;&nbsp;<br>
 *       <i>expression</i><br>
 *       <i>sync_block</i><br>
 *       &gt;
 *     </td>
 *     <td align="left">
 *       The element <b>expression</b> is the object whose monitor is obtained before the statements in <b>sync_block</b>
 *       are executed.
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

public final class SynchronizedStatement extends LabeledStatement {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Create a <code>SynchronizedStatement</code>.
	 */

	public SynchronizedStatement() {

		/*
		 * Initialize superclass.
		 */

		super();
	}

	/**
	 * Reports whether this <code>{@link com.zaldetra.install.utility.language.syntax.SyntaxTreeNode}</code> model is
	 * well-formed. It is well-formed if it contains exactly two children: an object-valued expression and a block.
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
		 * Obtain the number of immediate children. For this definition, we should have exactly 2.
		 */

		int childCount = getChildCount();

		// Validation does not stop on a wrong count. It goes on to read children 0 and 1, which
		// may be null.
		if (childCount != 2) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		}

		/*
		 * Extract the object to be synchronized with, ensuring it is of object type.
		 */

		SimpleTreeNode node = getChildAt(0);

		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(0));
		} else if (node instanceof Expression) {
			Expression<?> expression = (Expression<?>) node;

			Class<?> clazz = expression.getType();

			if (clazz == null) {
				result.addLocalizationMessage(validationMessageOperandTypeNull(0));
			} else if (clazz != remapPrimitiveType(clazz)) {
				result.addLocalizationMessage(validationMessageShouldBeExpressionType(0, Object.class));
			}
		}

		/*
		 * Extract the block of statements to be executed when we enter the synchronized statement, ensuring it is of
		 * block type.
		 */

		node = getChildAt(1);

		if (node == null) {
			result.addLocalizationMessage(validationMessageOperandNull(1));
		} else if (!(node instanceof Block)) {
			// The body must be a Block, not just any Statement.
			result.addLocalizationMessage(validationMessageOperandTypeWrongType(1, node.getClass(), Block.class));
		}

		return result;
	}

	/**
	 * Execute this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> by executing the
	 * statements in its block in a synchronized context.
	 *
	 * @exception Throwable
	 *                if any child, any operator, or the execution itself of this statement throws an exception.
	 */

	@Override
	public void execute() throws Throwable {

		/*
		 * Notify progress listeners that execution of this synchronized statement has started.
		 */

		publishExecuteStarted();

		/*
		 * Evaluate the object to lock on, then execute the block while holding its monitor.
		 */

		Expression<?> expressionNode = (Expression<?>) getChildAt(0);

		// execute does no checks of its own, so it relies on validate having passed.
		Block blockNode = (Block) getChildAt(1);

		// The lock is evaluated exactly once, before the monitor is entered. A null result raises
		// a NullPointerException at the synchronized statement.
		Object lock = expressionNode.evaluate();

		// The monitor is released even if the block throws. In that case neither a completed nor a
		// failed event is published.
		synchronized (lock) {

			/*
			 * Execute the block.
			 */

			blockNode.execute();
		}

		/*
		 * Notify progress listeners that execution of this synchronized statement has completed.
		 */

		publishExecuteCompleted();
	}

	/**
	 * Answer a copy of this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> that does NOT share any
	 * internal references with this instance.
	 *
	 * @return A clone (NOT shallow-copied) of this <code>SynchronizedStatement</code>.
	 */

	@Override
	public SynchronizedStatement clone() {

		SynchronizedStatement result;

		List<String> labels;

		/*
		 * Create a new empty SynchronizedStatement.
		 */

		result = new SynchronizedStatement();

		/*
		 * Copy all labels declared for this SynchronizedStatement.
		 */

		labels = CloneHelper.nullableCloneString(getLabels());

		result.setLabels(labels);

		/*
		 * Copy each of the children of this synchronized statement.
		 */

		result.addNodes(cloneChildren());

		return result;
	}

	/**
	 * Answer whether the given object is the same as this object. A synchronized statement is the same as another
	 * synchronized statement if it has the same list of labels and its component children are the same.
	 *
	 * @param object
	 *            Either <code>null</code> or another <code>SynchronizedStatement</code>.
	 *
	 * @return <code>true</code> if the object does not equal <code>null</code> and is an instance of
	 *         <code>SynchronizedStatement</code>, and all labels and children match, or <code>false</code>.
	 */

	@Override
	public boolean equals(Object object) {

		boolean result;

		SynchronizedStatement inst;

		List<String> labels;

		List<String> otherLabels;

		Enumeration<SimpleTreeNode> children;

		Enumeration<SimpleTreeNode> otherChildren;

		/*
		 * Initialize method variables.
		 */

		result = false;

		/*
		 * Verify that the argument is a synchronized statement.
		 */

		if ((object != null) && (object instanceof SynchronizedStatement)) {

			/*
			 * Assign a reference to the object cast to an instance of this class for easier manipulation.
			 */

			inst = (SynchronizedStatement) object;

			/*
			 * Extract the list of labels associated with this element.
			 */

			labels = getLabels();

			otherLabels = inst.getLabels();

			/*
			 * Enumerate over the components comprising each synchronized statement for a comparison.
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
	 * @return The stringized representation of this <code>SynchronizedStatement</code>.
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
