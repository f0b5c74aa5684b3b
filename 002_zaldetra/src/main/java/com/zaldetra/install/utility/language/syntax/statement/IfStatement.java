package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.symbol.DefaultSymbolTable;
import com.zaldetra.install.utility.language.symbol.ScopedElement;
import com.zaldetra.install.utility.language.symbol.SymbolTable;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * The <code>IfStatement</code> class represents an "if" statement.
 *
 * <p>
 * The following table lists the syntactic structure of the <code>IfStatement</code> class:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="right" valign="top"><code>element&nbsp;<i>IfStatement</i></code></td>
 *     <td align="left">
 *       <code>symbolTable=<i>className</i>?&nbsp;labels=<i>stringList</i>?&nbsp;&lt;((<i>expression</i>&nbsp;<i>statement</i>)+&nbsp;<i>statement</i>?)?&gt;&nbsp;
 *                  <i>comments</i>?</code>
 *     </td>
 *   </tr>
 * </table>
 * 
 * <p>
 * The table indicates that the <b>element </b><code>IfStatement</code><b> </b>has the following attributes and
 * nested elements:
 * </p>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       <code>symbolTable</code><br>
 *       <i>className</i>?
 *     </td>
 *     <td align="left">
 *       The <b>attribute </b><code><i>symbolTable</i></code> indicates the instance of <code>SymbolTable</code> that
 *       should be used to store and retrieve symbols. A default symbol table is created when the
 *       <code>IfStatement</code> is constructed.
 *     </td>
 *   </tr>
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       <code>labels</code><br>
 *       <i>stringList</i>?
 *     </td>
 *     <td align="left">
 *       The <b>attribute </b><code><i>labels</i></code> indicates the list of labels associated with this
 *       <code>IfStatement</code>.
 *     </td>
 *   </tr>
 * </table>
 * 
 * <table border="1" cellpadding="3" cellspacing="0">
 *   <tr>
 *     <td nowrap align="left" valign="top">
 *       &lt;((<br>
 *       <i>expression</i><br>
 *       <i>statement</i>)+<br>
 *       <i>statement</i>?)?&gt;
 *     </td>
 *     <td align="left">
 *       The element sequence <b>(</b><code><i>expression</i></code>&nbsp;<code><i>statement</i></code><b>)+</b> is
 *       a boolean-valued condition expression, followed by a statement to be executed (the branch code) if and only
 *       if the condition evaluates to <code>true</code>. This sequence can be repeated any number of times; only the
 *       branch of the first condition that evaluates to <code>true</code> is executed. The optional trailing
 *       <b>statement</b> is the "else" branch, executed if no condition evaluates to <code>true</code>.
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

public final class IfStatement extends LabeledStatement implements ScopedElement {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the scope for symbols declared inside this if-statement. It may be set to null, which
	 * makes the statement unscoped; equals, clone and toString all accept null here.
	 */
	private SymbolTable symbolTable_;

	/**
	 * Create an <code>IfStatement</code> with default symbol table.
	 */

	public IfStatement() {

		/*
		 * Initialize the superclass.
		 */

		super();

		/*
		 * Create a default symbol table to hold the symbols declared locally within this if-statement.
		 */

		symbolTable_ = new DefaultSymbolTable();
	}

	/**
	 * Reports whether this <code>{@link com.zaldetra.install.utility.language.syntax.SyntaxTreeNode}</code> model is
	 * well-formed. In this case, its children should come in pairs of a boolean-valued
	 * <code>{@link com.zaldetra.install.utility.language.syntax.expression.Expression}</code> representing the if-test and a
	 * <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> representing the if-branch, with a
	 * possible extra <code>Statement</code> representing an else branch.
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
		 * Obtain the number of immediate children. For this definition, we should have at least 2, but may have an odd
		 * number, in which case, the last is the "else" code.
		 */

		int childCount = getChildCount();

		// Fewer than two children means there is not even one condition/branch pair. Validation
		// still continues, so an empty statement with no children yields only this message.
		if (childCount < 2) {
			result.addLocalizationMessage(validationMessageWrongNumberOfChildren(2, childCount));
		}

		/*
		 * Determine if the last child is the else-branch statement.
		 */

		boolean hasElse = ((childCount % 2) == 1);

		/*
		 * Subtract out if we had an odd number of children, keeping only the paired children.
		 */

		if (hasElse) {
			// With an odd count, the last child is the else branch. Dropping it here leaves only
			// the paired children for the loop. For example, 5 children become 4 paired children
			// at indices 0 to 3, and the else branch stays at index 4.
			childCount--;
		}

		/*
		 * Iterate over the children, validating each expression/statement pair.
		 */

		SimpleTreeNode node;

		// This is declared outside the loop because the else check below reads the index that the
		// loop leaves behind.
		int i;

		// Each pass handles one pair: the condition at an even index, then the branch at the next
		// index. The extra increment inside the body plus the loop's own increment move forward by
		// two.
		for (i = 0; i < childCount; i++) {

			node = getChildAt(i);

			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(i));
			} else if (node instanceof Expression) {
				Expression<?> expressionNode = (Expression<?>) node;

				Class<?> clazz = expressionNode.getType();

				// The type is remapped so that both a primitive boolean condition and a Boolean
				// condition pass. A null type is reported as a wrong type, not as a missing
				// operand.
				if (clazz == null || (Boolean.class != remapPrimitiveType(clazz))) {
					result.addLocalizationMessage(validationMessageShouldBeExpressionType(i, Boolean.class));
				}
			} else {
				result.addLocalizationMessage(validationMessageShouldBeExpressionType(i, Boolean.class));
			}

			// This moves to the branch child of the same pair. It is safe because the paired count
			// is always even.
			i++;

			node = getChildAt(i);

			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(i));
			} else if (!(node instanceof Statement)) {
				result.addLocalizationMessage(validationMessageShouldBeStatement(i));
			}
		}

		// After the loop, i equals the paired count, which is exactly the index of the else child.
		// For example, with 5 children, i is 4.
		if (hasElse) {

			node = getChildAt(i);

			if (node == null) {
				result.addLocalizationMessage(validationMessageOperandNull(i));
			} else if (!(node instanceof Statement)) {
				result.addLocalizationMessage(validationMessageShouldBeStatement(i));
			}
		}

		return result;
	}

	/**
	 * Execute this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> by evaluating the
	 * paired <code>{@link com.zaldetra.install.utility.language.syntax.expression.Expression}</code>/<code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code>
	 * children in turn and executing the branch of the first condition that evaluates to <code>true</code>. If none
	 * does, the optional else-statement is executed.
	 * 
	 * @exception Throwable
	 *                if any child, any operator, or the execution itself of this if-statement throws an exception.
	 */

	@Override
	public void execute() throws Throwable {

		// Any exception from a condition or a branch is reported to listeners and then rethrown.
		// Errors that are not Exceptions pass through without a failure notice.
		try {

			/*
			 * Notify progress listeners that execution of this if-statement has started.
			 */

			publishExecuteStarted();

			/*
			 * Obtain the number of immediate children. For this definition, we should have at least 2, but may have an
			 * odd number, in which case, the last is the "else" code.
			 */

			int childCount = getChildCount();

			/*
			 * Determine if the last child is the else-branch statement.
			 */

			boolean hasElse = ((childCount % 2) == 1);

			/*
			 * Subtract out if we had an odd number of children, keeping only the paired children.
			 */

			if (hasElse) {
				childCount--;
			}

			/*
			 * Loop over all paired-children until we find a boolean child that evaluates to true, causing the
			 * statement branch of that pair to execute, or we run out of pairs.
			 */

			boolean done = false;

			Expression<?> ifCondition;

			Statement ifStatement;

			Object conditionValue;

			// Branches are tried in child order, and the loop stops at the first condition that
			// evaluates to true. Later conditions are never evaluated, so any side effects they
			// have do not happen.
			for (int i = 0; (!done) && (i < childCount); i += 2) {

				/*
				 * Evaluate the next condition of the if-test.
				 */

				ifCondition = (Expression<?>) getChildAt(i);

				// Execution does not recheck types. A child that is not an Expression raises a
				// ClassCastException, and a null child raises a NullPointerException, so validate
				// should have passed before this runs.
				conditionValue = ifCondition.evaluate();

				/*
				 * If the condition was 'true', execute the statement of the if-branch.
				 */

				if ((Boolean) conditionValue) {

					// A null branch is allowed here: the condition still counts as taken, and the
					// else branch is skipped.
					ifStatement = (Statement) getChildAt(i + 1);

					if (ifStatement != null) {
						ifStatement.execute();
					}

					/*
					 * Signal to exit the iteration of if-tests since we did successfully execute a branch.
					 */

					done = true;
				}
			}

			/*
			 * If we didn't run an if-branch, execute whatever else-branch exists.
			 */

			Statement elseStatement;

			if ((!done) && hasElse) {

				// After the decrement earlier, childCount is the index of the trailing else child.
				elseStatement = (Statement) getChildAt(childCount);

				/*
				 * Execute the else-statement.
				 */

				if (elseStatement != null) {
					elseStatement.execute();
				}
			}

			/*
			 * Notify progress listeners that execution of this if-statement has completed.
			 */

			publishExecuteCompleted();
		} catch (Exception exception) {

			/*
			 * Notify progress listeners that execution of this if-statement has failed.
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
	 * Return the symbol table associated with this <code>IfStatement</code>.
	 *
	 * @return A scoped symbol table if this <code>IfStatement</code> is scoped, return <code>null</code> if it is
	 *         unscoped.
	 */

	public SymbolTable getSymbolTable() {
		// Returns the live table, not a copy, so callers share this statement's scope.
		return symbolTable_;
	}

	/**
	 * Set the symbol table associated with this <code>IfStatement</code>.
	 *
	 * @param symbolTable
	 *            The symbol table for this <code>IfStatement</code>. May be any valid symbol table, or <code>null</code>
	 *            to make this <code>IfStatement</code> unscoped.
	 */

	public void setSymbolTable(SymbolTable symbolTable) {
		// Passing null makes the statement unscoped.
		symbolTable_ = symbolTable;
	}

	/**
	 * Answer a copy of this <code>{@link com.zaldetra.install.utility.language.syntax.statement.Statement}</code> that does NOT share any
	 * internal references with this instance.
	 *
	 * @return A clone (NOT shallow-copied) of this <code>IfStatement</code>.
	 */

	@Override
	public IfStatement clone() {

		IfStatement result;

		List<String> labels;

		SymbolTable symbolTable;

		/*
		 * Create a new empty IfStatement.
		 */

		result = new IfStatement();

		/*
		 * Copy all labels declared for this IfStatement.
		 */

		labels = CloneHelper.nullableCloneString(getLabels());

		// The copied labels are set directly, so the copy's labels stay independent even though
		// getLabels returns an unmodifiable view.
		result.setLabels(labels);

		/*
		 * Copy the symbol table associated with this if-statement.
		 */

		symbolTable = CloneHelper.nullableClone(getSymbolTable());

		// The new statement's constructor created a default table, which is replaced here by a
		// copy of this table. A null table stays null in the copy.
		result.setSymbolTable(symbolTable);

		/*
		 * Copy each of the children of this if-statement.
		 */

		result.addNodes(cloneChildren());

		return result;
	}

	/**
	 * Answer whether the given object is the same as this object. An if-statement is the same as another if-statement
	 * if it has the same list of labels, the same symbol table and the same component children.
	 *
	 * @param object
	 *            Either <code>null</code> or another <code>IfStatement</code>.
	 *
	 * @return <code>true</code> if the object does not equal <code>null</code> and is an instance of
	 *         <code>IfStatement</code>, and all labels, symbol tables and children match, or <code>false</code>.
	 */

	@Override
	public boolean equals(Object object) {

		boolean result;

		IfStatement inst;

		List<String> labels;

		List<String> otherLabels;

		SymbolTable symbolTable;

		SymbolTable otherSymbolTable;

		Enumeration<SimpleTreeNode> children;

		Enumeration<SimpleTreeNode> otherChildren;

		/*
		 * Initialize method variables.
		 */

		result = false;

		/*
		 * Verify that the argument is an if-statement.
		 */

		if ((object != null) && (object instanceof IfStatement)) {

			/*
			 * Assign a reference to the object cast to an instance of this class for easier manipulation.
			 */

			inst = (IfStatement) object;

			/*
			 * Extract the list of labels associated with this element.
			 */

			labels = getLabels();

			otherLabels = inst.getLabels();

			/*
			 * Get the symbol table associated with these if-statements.
			 */

			symbolTable = getSymbolTable();

			otherSymbolTable = inst.getSymbolTable();

			/*
			 * Enumerate over the components comprising each if-statement for a comparison.
			 */

			children = children();

			otherChildren = inst.children();

			// All three parts must match. Children are compared through their enumerations, in
			// order.
			if (EqualsHelper.nullableEquals(labels, otherLabels) && EqualsHelper.nullableEquals(symbolTable, otherSymbolTable) && EqualsHelper.nullableEquals(children, otherChildren)) {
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

		// The hash comes from toString, so it covers the labels, the symbol table and the children
		// that equals compares.
		return result;
	}

	/**
	 * Answer a <code>String</code> containing a stringized representation of this object.
	 *
	 * @return The stringized representation of this <code>IfStatement</code>.
	 */

	@Override
	public String toString() {

		StringBuilder result;

		result = new StringBuilder();

		result.append("[");

		result.append("class" + "=" + getClass().getName());

		result.append("," + "labels" + "=" + ToStringHelper.toString(getLabels()));

		result.append("," + "symbolTable" + "=" + getSymbolTable());

		// This includes the children, so the string, and with it the hash, grows with the size of
		// the subtree.
		result.append("," + "children" + "=" + ToStringHelper.toString(children()));

		result.append("]");

		return result.toString();
	}
}
