/*
 * Plain syntax tree node that only groups its children. Validation reports nothing, and clone
 * copies just the children; equality and hashing are inherited from the superclass.
 */
package com.zaldetra.install.utility.language.syntax;

import com.zaldetra.install.utility.localization.LocalizationList;

public final class GroupSyntaxTreeNode extends SyntaxTreeNode {

	private static final long serialVersionUID = 1;

	@Override
	public LocalizationList validate() {
		LocalizationList result = new LocalizationList();
		return result;
	}

	@Override
	public GroupSyntaxTreeNode clone() {
		GroupSyntaxTreeNode result =  new GroupSyntaxTreeNode();
		result.addNodes(this.cloneChildren());
		return result;
	}

}
