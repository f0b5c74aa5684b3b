/*
 * Abstract intermediate type that the hotfix, patch and service pack incompatibility nodes extend;
 * it adds only a serialization ID to AbstractProjectTreeNode.
 */
package com.zaldetra.install.product.base.project;

public abstract class IncompatibleProjectUpdate extends AbstractProjectTreeNode
{    
    /*******************************************************************************************
     * Serialization ID.
     ***********************************************************************************************
     */
    private static final long serialVersionUID = 1L;
}
