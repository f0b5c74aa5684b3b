/*
 * Tree node that records an obsoleted hotfix by its hotfix ID, along with the ID, display text,
 * comment and expression bundle from AbstractProjectTreeNode. clone rebuilds a new instance from
 * copies of those five values and attaches recursively cloned children; equals compares the same
 * values and the child enumerations, and hashCode hashes the toString text that lists them. Its
 * type check keeps it apart from IncompatibleProjectHotfix, which holds the same kind of values.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class ObsoletedProjectHotfix extends ObsoletedProjectUpdate
{
    /***********************************************************************************************
     * Serialization ID.
     ***********************************************************************************************
     */
    private static final long serialVersionUID = 1L;

    public String getHotfixID()
    {
        return hotfixID_;
    }

    public void setHotfixID(String hotfixID)
    {
        hotfixID_ = hotfixID;
    }

    /*******************************************************************************************
     * @see AbstractProjectTreeNode#clone()
     ***********************************************************************************************
     */
    @Override
    public ObsoletedProjectHotfix clone()
    {
        // Copies are made through CloneHelper before the new node is built; a fresh node has a
        // null hotfix ID and an empty ID and comment, so every setter call is needed to carry the
        // values over.
        String hotfixID = CloneHelper.nullableClone(getHotfixID());
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());

        ObsoletedProjectHotfix result = new ObsoletedProjectHotfix();
        result.setHotfixID(hotfixID);
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        // Attaches clones of the children in their original order, each cloning its own subtree;
        // nothing is added when cloneChildren returns null.
        result.addNodes(cloneChildren());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Only ObsoletedProjectHotfix or a subclass qualifies, so an IncompatibleProjectHotfix
        // with identical values is not equal to this node.
        if (obj != null && obj instanceof ObsoletedProjectHotfix)
        {
            ObsoletedProjectHotfix obsoletedProjectHotfix = (ObsoletedProjectHotfix)obj;

            String hotfixID = getHotfixID();
            String otherHotfixID = obsoletedProjectHotfix.getHotfixID();
            String id = getID();
            String otherId = obsoletedProjectHotfix.getID();
            String displayText = getDisplayText();
            String otherDisplayText = obsoletedProjectHotfix.getDisplayText();
            String comment = getComment();
            String otherComment = obsoletedProjectHotfix.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                obsoletedProjectHotfix.getExpressionPropertyBundle();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = obsoletedProjectHotfix.children();

            // Equality needs all six comparisons to succeed, and evaluation stops at the first
            // mismatch, so differing hotfix IDs end the check before the children are compared.
            if (EqualsHelper.nullableEquals(hotfixID, otherHotfixID) &&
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
        // Hashes the toString text, which holds the class name and every value equals compares, so
        // nodes with identical text share a hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // Because the class name leads the text, an obsoleted and an incompatible hotfix with the
        // same values produce different strings and hashes.
        result.append("class=" + getClass().getName());
        // A null hotfix ID prints as the text null; after only setHotfixID("H7") the text
        // continues hotfixID=H7,id=,displayText=,comment=,expressionPropertyBundle=null.
        result.append(",hotfixID=" + getHotfixID());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment());
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }

    /**
     * Null until setHotfixID is called, unlike the inherited ID and comment, which start as empty
     * strings.
     */
    private String hotfixID_;
}
