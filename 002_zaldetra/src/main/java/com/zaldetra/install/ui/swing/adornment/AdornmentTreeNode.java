package com.zaldetra.install.ui.swing.adornment;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class represents a node in the AdornmentTree.
 */
public class AdornmentTreeNode extends DefaultMutableTreeNode
{

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new Tree Node without an Adornment.
	 */
	public AdornmentTreeNode()
	{
		super();
	}

	/**
	 * This method is responsible for creating a new Tree Node from the Adornment passed in.
	 *
	 * @param adornment Adornment
	 */
	public AdornmentTreeNode(Adornment adornment)
	{
		super(adornment);
	}

	/**
	 * This method is responsible for creating a new Tree Node from the Adornment passed in.
	 *
	 * @param adornment Adornment
	 * @param allowsChildren boolean
	 */
	public AdornmentTreeNode(Adornment adornment, boolean allowsChildren)
	{
		super(adornment, allowsChildren);
	}


	/**
	 * This method makes sure the userObject passed in is a Adornment
	 * which can then be used.
	 *
	 * @param userObject Object
	 */

	@Override
	public void setUserObject(Object userObject)
	{
		// A null user object is rejected here as well, since the renderer dereferences it without
		// a check.
		if (!(userObject instanceof Adornment))
		{
			throw new IllegalArgumentException("User object needs to be an instance of Adornment");
		}
		else
		{
			super.setUserObject(userObject);
		}
	}
}
