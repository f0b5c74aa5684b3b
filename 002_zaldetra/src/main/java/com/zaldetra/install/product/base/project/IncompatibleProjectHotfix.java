/*
 * Tree node that records an incompatible hotfix by its hotfix ID, alongside the ID, display text,
 * comment and expression bundle inherited from AbstractProjectTreeNode. clone builds a new
 * instance from copies of all five values plus cloned children, equals compares the same five
 * values plus the child enumerations, and hashCode hashes the toString text, which lists those
 * values and the children. A new field has to be added to clone, equals and toString together, or
 * copies and comparisons will ignore it.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

public class IncompatibleProjectHotfix extends IncompatibleProjectUpdate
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
    public IncompatibleProjectHotfix clone()
    {
        // Each value is read and passed through CloneHelper before the new instance exists; a
        // fresh instance has a null hotfix ID and empty ID and comment, so each setter call below
        // is needed to carry the value over.
        String hotfixID = CloneHelper.nullableClone(getHotfixID());
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());

        IncompatibleProjectHotfix result = new IncompatibleProjectHotfix();
        result.setHotfixID(hotfixID);
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        // Children are cloned recursively by cloneChildren and attached in their original order; a
        // null list from cloneChildren leaves the clone without children.
        result.addNodes(cloneChildren());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Only another IncompatibleProjectHotfix or a subclass instance can be equal; any other
        // node type, even one holding identical values, gives false.
        if (obj != null && obj instanceof IncompatibleProjectHotfix)
        {
            IncompatibleProjectHotfix incompatibleProjectHotfix = (IncompatibleProjectHotfix)obj;

            String hotfixID = getHotfixID();
            String otherHotfixID = incompatibleProjectHotfix.getHotfixID();
            String id = getID();
            String otherId = incompatibleProjectHotfix.getID();
            String displayText = getDisplayText();
            String otherDisplayText = incompatibleProjectHotfix.getDisplayText();
            String comment = getComment();
            String otherComment = incompatibleProjectHotfix.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                incompatibleProjectHotfix.getExpressionPropertyBundle();
            Enumeration<SimpleTreeNode> childNodes = children();
            Enumeration<SimpleTreeNode> otherChildNodes = incompatibleProjectHotfix.children();

            // All six comparisons must hold; the && chain stops at the first mismatch, so
            // differing hotfix IDs return false without the children being compared.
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
        // The hash is taken from the toString text, which prints the same values equals compares,
        // so nodes with identical text share a hash.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        // The class name leads the text, so an instance of another class with the same values
        // yields a different string and hash.
        result.append("class=" + getClass().getName());
        // Null values print as the text null through string concatenation; a fresh node with only
        // hotfix ID H1 set gives
        // hotfixID=H1,id=,displayText=,comment=,expressionPropertyBundle=null.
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
     * Null until setHotfixID is called; unlike the inherited ID and comment it has no empty-string
     * default.
     */
    private String hotfixID_;
}
