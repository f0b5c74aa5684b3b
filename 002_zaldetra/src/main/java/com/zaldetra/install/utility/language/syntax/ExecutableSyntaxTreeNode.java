/*
 * Base for syntax tree nodes that can run. Subclasses implement execute and call the protected
 * publish methods to tell registered listeners when execution starts, completes or fails.
 * Listeners are kept in a Vector without duplicates, and each publish method notifies a snapshot
 * of that list in registration order.
 */
package com.zaldetra.install.utility.language.syntax;

import java.util.Iterator;
import java.util.Vector;

public abstract class ExecutableSyntaxTreeNode extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	private Vector<ExecutableSyntaxTreeNodeListener> executableSyntaxTreeNodeListeners_;

	public ExecutableSyntaxTreeNode() {
		super();
		executableSyntaxTreeNodeListeners_ = new Vector<ExecutableSyntaxTreeNodeListener>();
	}

	public abstract void execute() throws Throwable;

	public void addExecutableSyntaxTreeNodeListener(ExecutableSyntaxTreeNodeListener listener) {
		// Registering the same listener twice has no effect, so it is notified once per event.
		if (executableSyntaxTreeNodeListeners_.contains(listener) == false) {
			executableSyntaxTreeNodeListeners_.add(listener);
		}
	}

	public void removeExecutableSyntaxTreeNodeListener(ExecutableSyntaxTreeNodeListener listener) {
		if (executableSyntaxTreeNodeListeners_.contains(listener)) {
			executableSyntaxTreeNodeListeners_.remove(listener);
		}
	}

	protected void publishExecuteStarted() {
		Vector<?> listeners = null;
		synchronized (this) {
			// The list is copied while holding this node's lock and iterated outside it. A
			// listener that adds or removes listeners during its callback therefore changes only
			// later notifications, not the current loop.
			listeners = (Vector<?>) executableSyntaxTreeNodeListeners_.clone();
		}
		Iterator<?> iter = listeners.iterator();
		while (iter.hasNext()) {
			ExecutableSyntaxTreeNodeListener listener = (ExecutableSyntaxTreeNodeListener) iter.next();
			listener.executeStarted(this);
		}
	}

	protected void publishExecuteCompleted() {
		Vector<?> listeners = null;
		synchronized (this) {
			listeners = (Vector<?>) executableSyntaxTreeNodeListeners_.clone();
		}
		Iterator<?> iter = listeners.iterator();
		while (iter.hasNext()) {
			ExecutableSyntaxTreeNodeListener listener = (ExecutableSyntaxTreeNodeListener) iter.next();
			listener.executeCompleted(this);
		}
	}

	protected void publishExecuteFailed(Throwable t) {
		Vector<?> listeners = null;
		synchronized (this) {
			listeners = (Vector<?>) executableSyntaxTreeNodeListeners_.clone();
		}
		Iterator<?> iter = listeners.iterator();
		while (iter.hasNext()) {
			ExecutableSyntaxTreeNodeListener listener = (ExecutableSyntaxTreeNodeListener) iter.next();
			listener.executeFailed(this, t);
		}
	}

}
