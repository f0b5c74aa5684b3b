/*
 * Models a statement that does nothing. It must have no children, and executing it only publishes
 * the start and completion events. The labels are its only state of its own, and they are copied
 * by clone, compared by equals and printed by toString along with any children.
 */
package com.zaldetra.install.utility.language.syntax.statement;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.Enumeration;
import java.util.List;

/**
 * Represents an empty statement.
 */
public final class
EmptyStatement
    extends LabeledStatement
{
    private static final long serialVersionUID = 1L;

    /* Constructors */

    /**
     * Constructs an empty empty statement.
     */
    public EmptyStatement()
    {
    }

    /*
     * Statement Interface
     */

    @Override
    public LocalizationList
    validate()
    {
        LocalizationList result;
        int childCount;

        result = new LocalizationList();

        childCount = this.getChildCount();
        // Any child makes the statement invalid, and the message reports zero as the expected
        // count.
        if(0 != childCount)
        {
            result.addLocalizationMessage
                (this.validationMessageWrongNumberOfChildren(0, childCount));
        }

        return result;
    }

    @Override
    public void
    execute()
        throws Throwable
    {
        // No work happens between the two events, so execute publishes start and then completion
        // and never a failure event of its own.
        this.publishExecuteStarted();
        this.publishExecuteCompleted();

        return;
    }

    /* Cloneable Interface */

    @Override
    public EmptyStatement clone()
    {
        EmptyStatement result;

        result = new EmptyStatement();

        {
            List<String> labels;

            labels = CloneHelper.nullableCloneString(this.getLabels());

            result.setLabels(labels);
        }

        // cloneChildren() is still added, so copying a statement that wrongly has children keeps
        // them, and the copy fails validation the same way.
        result.addNodes(this.cloneChildren());

        return result;
    }

    /* Object Methods */

    @Override
    public boolean
    equals(Object obj)
    {
        boolean result;

        result = false;

        if(null != obj && obj instanceof EmptyStatement)
        {
            EmptyStatement inst;
            List<String> labels;
            List<String> otherLabels;
            Enumeration<SimpleTreeNode> children;
            Enumeration<SimpleTreeNode> otherChildren;

            inst = (EmptyStatement)obj;

            labels             = this.getLabels();
            otherLabels        = inst.getLabels();
            children           = this.children();
            otherChildren      = inst.children();

            // Two empty statements are equal when both their labels and their children match.
            if(true == EqualsHelper.nullableEquals(labels, otherLabels) &&
               true == EqualsHelper.nullableEquals(children, otherChildren))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int
    hashCode()
    {
        // The hash comes from the toString text, which holds the class name, labels and children.
        return this.toString().hashCode();
    }

    @Override
    public String
    toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        {
            result.append("class="     + this.getClass().getName());

            result.append(",labels="   + ToStringHelper.toString(this.getLabels()));
            result.append(",children=" + ToStringHelper.toString(this.children()));
        }
        result.append("]");

        return result.toString();
    }
}
