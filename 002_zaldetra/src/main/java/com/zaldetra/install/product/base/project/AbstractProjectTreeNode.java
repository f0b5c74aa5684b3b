/*
 * Base node type for project trees: each node carries an ID, display text, comment and an optional
 * ExpressionPropertyBundle on top of the child structure inherited from SimpleTreeNode. Concrete
 * subclasses implement clone by copying these values into a fresh instance and then attaching the
 * copies that cloneChildren returns through addNodes, so one clone call recurses down the whole
 * subtree. ID and comment start as empty strings and the constructor sets the display text empty,
 * while the bundle stays null until set.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/*
 ***************************************************************************************************
 * Base class for nodes in ProjectTree instances. This is used to store actual project data and
 * provide access to this data.
 ***************************************************************************************************
 *
 */

public abstract class AbstractProjectTreeNode extends SimpleTreeNode implements PublicallyCloneable<AbstractProjectTreeNode>
{
    /***********************************************************************************************
     * Constructor. Initializes the display text to an empty string.
     ***********************************************************************************************
     */
    public AbstractProjectTreeNode()
    {
        displayText_ = "";
    }

    public String getID()
    {
        return  id_;
    }

    public void setID(String id)
    {
        id_ = id;
    }
    
    public String getDisplayText()
    {
        return displayText_;
    }
    
    public void setDisplayText(String displayText)
    {
        displayText_ = displayText;
    }

    public String getComment()
    {
        return comment_;
    }

    public void setComment(String comment)
    {
        comment_ = comment;
    }

    public ExpressionPropertyBundle getExpressionPropertyBundle()
    {
        return expressionPropertyBundle_;
    }

    public void setExpressionPropertyBundle(ExpressionPropertyBundle expressionPropertyBundle)
    {
        expressionPropertyBundle_ = expressionPropertyBundle;
    }

    /**
     * Adds each node in list order through the inherited add; a null list is ignored, so the
     * subclasses can pass the result of cloneChildren straight in even when it is null.
     */
    public void addNodes(List<AbstractProjectTreeNode> nodesToAdd)
    {
        if (nodesToAdd != null)
        {
            for (AbstractProjectTreeNode currentNode : nodesToAdd)
            {
                add(currentNode);
            }
        }
    }

    /*******************************************************************************************
     * Clones this instance and all child nodes.
     *
     * @return a deep clone of this instance and all child nodes.
     ***********************************************************************************************
     */
    @Override
    public abstract AbstractProjectTreeNode clone();

    /**
     * Builds a list of clones of the direct children in enumeration order; each child's own clone
     * in turn clones its children, so the whole subtree is copied. Returns null when children()
     * yields null.
     */
    protected List <AbstractProjectTreeNode> cloneChildren()
    {
        List <AbstractProjectTreeNode> result = null;
        
        Enumeration<SimpleTreeNode> children = children();
        if (children != null)
        {
            result = new ArrayList <AbstractProjectTreeNode>();
            while (children.hasMoreElements())
            {
                SimpleTreeNode child = children.nextElement();
                // Children that are not AbstractProjectTreeNode instances are left out, so the
                // clone can hold fewer children than the original; for example, three children of
                // which one is a plain SimpleTreeNode yield a two-element list.
                if (child instanceof AbstractProjectTreeNode)
                {
                    AbstractProjectTreeNode projectTreeNode = (AbstractProjectTreeNode)child;
                    result.add(CloneHelper.nullableClone(projectTreeNode));
                }
            }
        }
        return result;
    }
    
    private String id_ = "";
    private String displayText_;
    private String comment_ = "";
    /**
     * Null until set; the subclasses pass it to CloneHelper and EqualsHelper and print it as the
     * text null in toString.
     */
    private ExpressionPropertyBundle expressionPropertyBundle_;
}
