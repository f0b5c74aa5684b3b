package com.zaldetra.install.utility.language.syntax.statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An abstract superclass representing a statement that carries a list of labels (like <code>IfStatement</code>
 * and <code>SynchronizedStatement</code>). Each subclass of <code>LabeledStatement</code> may freely choose whether or
 * not to use the labels.
 * 
 * @see IfStatement
 * @see SynchronizedStatement
 * @see ThrowStatement
 */

public abstract class LabeledStatement extends Statement {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * A list of stringized labels associated with this <code>LabeledStatement</code>.
	 */

	private List<String> labels_ = new ArrayList<String>();

	/**
	 * Answers the list of labels associated with this statement.
	 *
	 * @return An unmodifiable list of strings, each naming a logical label applicable to the context of this
	 *         statement, or <code>null</code> if no list is set.
	 */

	public List<String> getLabels() {

		List<String> result;

		/*
		 * If this statement has any labels, return them as an unmodifiable list.
		 */

		result = null;

		if (labels_ != null) {
			// Callers get a read-only view backed by the live list, so later calls to addLabel or
			// removeLabel show through it. Mutating the view throws UnsupportedOperationException.
			result = Collections.unmodifiableList(labels_);
		}

		return result;
	}

	/**
	 * Set the labels associated with this statement.
	 *
	 * @param labels
	 *            A list of strings, each naming a logical label applicable to the context of this statement.
	 */

	public void setLabels(List<String> labels) {

		/*
		 * Set the labels associated with this statement.
		 */

		labels_ = labels;
	}

	/**
	 * Add a label to the set of labels associated with this statement.
	 *
	 * @param label
	 *            The label to associate with this statement.
	 *
	 * @return <code>true</code> if this element changed as a result of the call or <code>false</code>.
	 */

	public boolean addLabel(String label) {

		boolean result;

		/*
		 * Create the list of labels if one does not already exist.
		 */

		if (labels_ == null) {
			// A null list, set through setLabels(null), is created again on demand, so adding a
			// label always succeeds.
			labels_ = new ArrayList<String>();
		}

		/*
		 * Add the label to the collection of labels
		 */

		result = labels_.add(label);

		// ArrayList.add always returns true, and duplicate labels are kept.
		return result;
	}

	/**
	 * Remove a label from the set of labels associated with this statement.
	 *
	 * @param label
	 *            The label to dissociate from this statement.
	 *
	 * @return <code>true</code> if the hierarchy managed by this element is changed as a result of the call or
	 *         <code>false</code>.
	 */

	public boolean removeLabel(String label) {

		boolean result;

		/*
		 * Remove the label from the list of all labels associated with this statement.
		 */

		result = false;

		/*
		 * Remove the first occurrence of this label from the collection of labels.
		 */

		if (labels_ != null) {
			// Only the first equal occurrence is removed. The result is false when the list is
			// null or the label is absent.
			result = labels_.remove(label);
		}

		return result;
	}
}
