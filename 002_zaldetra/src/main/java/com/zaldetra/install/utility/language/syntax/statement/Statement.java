package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.language.syntax.ExecutableSyntaxTreeNode;

/**
 * An abstract superclass representing a generic statement of execution.
 */
public abstract class Statement extends ExecutableSyntaxTreeNode {

	/**
	 * Establish the serialization UUID to ensure compatibility with serialized versions-of this class.
	 */

	private static final long serialVersionUID = 1L;

}
