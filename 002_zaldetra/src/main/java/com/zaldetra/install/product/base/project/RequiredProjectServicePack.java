/*
 * Models a project tree node that records one required service pack by its servicePackID,
 * alongside the id, display text, comment and expression property bundle it reads and writes
 * through inherited accessors. clone, equals and toString all work over the same state: those five
 * values plus the node's children. hashCode is derived from the toString text, so a field added
 * here must go into toString and equals together, or equal objects could hash differently.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

/**
 * Declares a dependency situation that requires a device to have a specific service pack installed.
 */
public class RequiredProjectServicePack extends RequiredProjectUpdate {
    private static final long serialVersionUID = 1L;

    /**
     * The 'name' that was given to the required service pack update.
     */
    private String servicePackID_;

    /**
     * The 'name' that was given to the required service pack update.
     */
    public String getServicePackID() {
        return servicePackID_;
    }

    /**
     * Stores the reference as given; null is accepted, and equals compares it with nullableEquals
     * rather than calling equals on it directly.
     */
    public void setServicePackID(final String servicePackID) {
        servicePackID_ = servicePackID;
    }

    /* (non-Javadoc)
     * com.zaldetra.install.utility.PublicallyCloneable#clone() */
    public RequiredProjectServicePack clone() {
        // Reads all five values through the getters and passes each through nullableClone before
        // anything is set on the copy; fields never set on this node reach it as null.
        final String servicePackID = CloneHelper.nullableClone(getServicePackID());
        final String id = CloneHelper.nullableClone(getID());
        final String displayText = CloneHelper.nullableClone(getDisplayText());
        final String comment = CloneHelper.nullableClone(getComment());
        final ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone(getExpressionPropertyBundle());

        final RequiredProjectServicePack result = new RequiredProjectServicePack();
        result.setServicePackID(servicePackID);
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        // Adds the nodes returned by cloneChildren to the copy, so it carries the child subtree as
        // well as the fields; without this, a copy of a node with children would not be equal to
        // it, since equals compares children too.
        result.addNodes(cloneChildren());
        return result;
    }

    /* (non-Javadoc)
     * java.lang.Object#equals(java.lang.Object) */
    public boolean equals(final Object obj) {
        boolean result = false;
        // The instanceof test also accepts subclasses; any other object, including null, gives
        // false.
        if (obj != null && obj instanceof RequiredProjectServicePack) {
            final RequiredProjectServicePack requiredProjectServicePack = (RequiredProjectServicePack) obj;
            final String servicePackID = getServicePackID();
            final String otherServicePackID = requiredProjectServicePack.getServicePackID();
            final String id = getID();
            final String otherId = requiredProjectServicePack.getID();
            final String displayText = getDisplayText();
            final String otherDisplayText = requiredProjectServicePack.getDisplayText();
            final String comment = getComment();
            final String otherComment = requiredProjectServicePack.getComment();
            final ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            final ExpressionPropertyBundle otherExpressionPropertyBundle = requiredProjectServicePack.getExpressionPropertyBundle();
            // Fresh enumerations of both child lists are taken so the children can be compared
            // along with the fields.
            final Enumeration<SimpleTreeNode> children = children();
            final Enumeration<SimpleTreeNode> otherChildren = requiredProjectServicePack.children();
            if (EqualsHelper.nullableEquals(servicePackID, otherServicePackID) && EqualsHelper.nullableEquals(id, otherId)
                    && EqualsHelper.nullableEquals(displayText, otherDisplayText) && EqualsHelper.nullableEquals(comment, otherComment)
                    && EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle)
                    && EqualsHelper.nullableEquals(children, otherChildren)) {
                result = true;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * java.lang.Object#hashCode() */
    public int hashCode() {
        // Hashes the toString text, which covers the class name, every field compared in equals
        // and the children, so the hash changes when any of them does; the node must not be
        // changed while it is a key in a hash-based collection.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * java.lang.Object#toString() */
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("[");
        // The runtime class name leads the text, so a subclass prints its own name; a node with
        // only servicePackID SP1 set starts
        // "[class=...RequiredProjectServicePack,servicePackID=SP1,id=null".
        result.append("class=" + getClass().getName());
        result.append(",servicePackID=" + getServicePackID());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment());
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        return result.toString();
    }
}
