package com.zaldetra.install.product.base.project;

/**
 * Base type for project nodes that declare a required update.
 */
public abstract class RequiredProjectUpdate extends AbstractProjectTreeNode {
    /**
     * Subclasses declare their own serialVersionUID; this one covers only the shared base state.
     */
    private static final long serialVersionUID = 1L;
}
