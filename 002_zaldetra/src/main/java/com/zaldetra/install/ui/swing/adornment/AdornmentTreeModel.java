package com.zaldetra.install.ui.swing.adornment;

import javax.swing.tree.DefaultTreeModel;

/**
 * The root is typed as AdornmentTreeNode so that the renderer's casts hold.
 */
public class AdornmentTreeModel extends DefaultTreeModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * This method is responsible for creating a new AdornmentTreeModel from the
	 * AdornmentTreeNode that is passed in
	 *
	 * @param root AdornmentTreeNode
	 */
	public AdornmentTreeModel(AdornmentTreeNode root)
	{
		// Each node's user object has to be an Adornment before rendering.
		super(root);
	}

	/**
	 * This method is responsible for creating a new AdornmentTreeModel from the
	 * AdornmentTreeNode and boolean that is passed in if the asksAllowsChildren
	 * is set to true, then the model will ask a node in the tree if it is a leaf
	 * node using <code>DefaultMutableTreeNode.getAllowsChildren</code>
	 *
	 * @param root
	 * @param asksAllowsChildren
	 */

	public AdornmentTreeModel(AdornmentTreeNode root, boolean asksAllowsChildren)
	{
		super(root, asksAllowsChildren);
	}
}
