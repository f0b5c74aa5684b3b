/*
 * Tree node that records an incompatible service pack by its service pack ID, next to the ID,
 * display text, comment and expression bundle inherited from AbstractProjectTreeNode. A copy is
 * made by clone, which reads all five values through CloneHelper, sets them on a new instance and
 * attaches recursively cloned children. equals compares those values and the child enumerations,
 * and hashCode hashes the toString text that lists them, so clone, equals and toString must all be
 * extended when a field is added.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class IncompatibleProjectServicePack extends IncompatibleProjectUpdate
{
    /***********************************************************************************************
     * Serialization ID.
     ***********************************************************************************************
     */
    private static final long serialVersionUID = 1L;

    public String getServicePackID()
    {
        return servicePackID_;
    }

    public void setServicePackID(String servicePackID)
    {
        servicePackID_ = servicePackID;
    }

    /***********************************************************************************************
     * @see AbstractProjectTreeNode#clone()
     ***********************************************************************************************
     */
    @Override
    public IncompatibleProjectServicePack clone()
    {
        // Copies are taken before the new node is built; the new node starts with a null service
        // pack ID and an empty ID and comment, and only the setters below replace those defaults.
        String servicePackID = CloneHelper.nullableClone(getServicePackID());
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());

        IncompatibleProjectServicePack result = new IncompatibleProjectServicePack();
        result.setServicePackID(servicePackID);
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        // cloneChildren returns clones of the children in order, each with its own subtree cloned;
        // a null result adds no children.
        result.addNodes(cloneChildren());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Restricts equality to IncompatibleProjectServicePack and its subclasses; a hotfix or
        // patch node with the same values compares as not equal.
        if (obj != null && obj instanceof IncompatibleProjectServicePack)
        {
            IncompatibleProjectServicePack incompatibleProjectServicePack = (IncompatibleProjectServicePack)obj;

            String servicePackID = getServicePackID();
            String otherServicePackID = incompatibleProjectServicePack.getServicePackID();
            String id = getID();
            String otherId = incompatibleProjectServicePack.getID();
            String displayText = getDisplayText();
            String otherDisplayText = incompatibleProjectServicePack.getDisplayText();
            String comment = getComment();
            String otherComment = incompatibleProjectServicePack.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                incompatibleProjectServicePack.getExpressionPropertyBundle();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = incompatibleProjectServicePack.children();

            // All six values, including the children, must match; the first mismatch ends the &&
            // chain, so for example differing comments return false before the bundle and children
            // are looked at.
            if (EqualsHelper.nullableEquals(servicePackID, otherServicePackID) &&
                EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
                EqualsHelper.nullableEquals(comment, otherComment) &&
                EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle) &&
                EqualsHelper.nullableEquals(childNodes, otherChildNodes))
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hashes the toString text, which holds the class name and all values equals compares, so
        // nodes with identical text share a hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // Concatenating a null service pack ID yields the text null; a new node with service pack
        // ID SP2 set starts the text with the class name and then
        // servicePackID=SP2,id=,displayText=,comment=,expressionPropertyBundle=null.
        result.append(",servicePackID=" + getServicePackID());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment());
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }

    /**
     * Null until setServicePackID is called; the inherited ID and comment default to empty strings
     * instead.
     */
    private String servicePackID_;
}
