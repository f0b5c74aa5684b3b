package com.zaldetra.install.product.base.project;

/**
 * Represents an update in a project tree.
 * 
 */
public abstract class ObsoletedProjectUpdate extends AbstractProjectTreeNode
{
    /**
     * Shared base for obsoleted patches and service packs in the project tree.
     */
    private static final long serialVersionUID = 1L;
    
}
