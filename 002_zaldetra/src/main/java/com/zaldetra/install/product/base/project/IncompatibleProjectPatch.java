/*
 * Tree node that records an incompatible patch by its patch ID, together with the ID, display
 * text, comment and expression bundle inherited from AbstractProjectTreeNode. clone copies all
 * five values into a fresh instance and attaches recursively cloned children, equals checks the
 * same five values and the child enumerations, and hashCode hashes the toString text built from
 * them. The three methods must stay in step: a value left out of one of them is dropped from
 * copies, ignored in comparisons or missing from the hash.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class IncompatibleProjectPatch extends IncompatibleProjectUpdate
{
    /***********************************************************************************************
     * Serialization ID.
     ***********************************************************************************************
     */
    private static final long serialVersionUID = 1L;

    public String getPatchID()
    {
        return patchID_;
    }

    public void setPatchID(String patchID)
    {
        patchID_ = patchID;
    }

    /***********************************************************************************************
     * @see AbstractProjectTreeNode#clone()
     ***********************************************************************************************
     */
    @Override
    public IncompatibleProjectPatch clone()
    {
        // Values are copied through CloneHelper first and then applied by setters; a fresh
        // instance starts with a null patch ID and an empty ID and comment, so skipping a setter
        // would leave that default in the clone.
        String patchID = CloneHelper.nullableClone(getPatchID());
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());

        IncompatibleProjectPatch result = new IncompatibleProjectPatch();
        result.setPatchID(patchID);
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        // Appends clones of the children in their original order, each of which clones its own
        // subtree; a null from cloneChildren adds nothing.
        result.addNodes(cloneChildren());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Only IncompatibleProjectPatch or a subclass passes, so an IncompatibleProjectHotfix or
        // service pack node with the same IDs and texts is never equal to a patch.
        if (obj != null && obj instanceof IncompatibleProjectPatch)
        {
            IncompatibleProjectPatch incompatibleProjectPatch = (IncompatibleProjectPatch)obj;

            String patchID = getPatchID();
            String otherPatchID = incompatibleProjectPatch.getPatchID();
            String id = getID();
            String otherId = incompatibleProjectPatch.getID();
            String displayText = getDisplayText();
            String otherDisplayText = incompatibleProjectPatch.getDisplayText();
            String comment = getComment();
            String otherComment = incompatibleProjectPatch.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                incompatibleProjectPatch.getExpressionPropertyBundle();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = incompatibleProjectPatch.children();

            // Equality needs all six values to match; evaluation stops at the first failing
            // comparison, so a different patch ID skips the remaining checks.
            if (EqualsHelper.nullableEquals(patchID, otherPatchID) &&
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
        // Hashes the toString text, which contains the class name and every value equals compares,
        // so nodes with identical text share a hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        // Concatenation prints a null patch ID as the text null; a fresh node with patch ID P1 set
        // gives patchID=P1,id=,displayText=,comment=,expressionPropertyBundle=null before the
        // children part.
        result.append(",patchID=" + getPatchID());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment());
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }

    /**
     * Starts null, not empty, so a patch whose ID was never set prints and compares as null.
     */
    private String patchID_;
}
