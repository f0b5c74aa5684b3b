/*
 * Callbacks an ExecutableSyntaxTreeNode sends to registered observers when its execution starts,
 * completes, or fails with a Throwable.
 */
package com.zaldetra.install.utility.language.syntax;

public interface ExecutableSyntaxTreeNodeListener {

	public void executeStarted(ExecutableSyntaxTreeNode executableSyntaxTreeNode);

	public void executeCompleted(ExecutableSyntaxTreeNode executableSyntaxTreeNode);

	public void executeFailed(ExecutableSyntaxTreeNode executableSyntaxTreeNode, Throwable t);

}
