/*
 * Holds a condition as a node of the project tree. On top of the id, display text, comment and
 * expression property bundle it inherits, it keeps a delegate name, a property bundle and a list
 * of ConditionParameter. clone, equals and toString each cover the same eight values: the seven
 * fields plus the child nodes. hashCode hashes the toString text, so a field added here must go
 * into all three, or copies, comparisons and hashes will disagree.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Contains the condition settings.
 */
public class ProjectCondition
    extends AbstractProjectTreeNode
{
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /** Stores the delegate name. */
    private String delegate_ = "";
    
    /** The property bundle. */
    private PropertyBundle propertyBundle_ = new PropertyBundle();
    
    /** The condition parameters. */
    private List<ConditionParameter> parameters_ = new ArrayList<ConditionParameter>();

    /** Returns the property bundle. */
    public PropertyBundle getPropertyBundle()
    {
        // Returns the stored reference itself, so changes made through it change this condition
        // and its hash; it starts as a new PropertyBundle.
        return propertyBundle_;
    }
    
    /** Sets the property bundle. */
    public void setPropertyBundle(final PropertyBundle propertyBundle)
    {
        // Stores the given reference as is, so the caller and this condition share the bundle
        // afterwards.
        propertyBundle_ = propertyBundle;
    }
    
    /** Returns the delegate name. */
    public String getDelegate()
    {
        // Starts as the empty string rather than null, so toString prints "delegate=" with nothing
        // after it until a name is set.
        return delegate_;
    }
    
    /** Sets the delegate name. */
    public void setDelegate(final String delegate)
    {
        delegate_ = delegate;
    }
    
    /** Returns the condition parameters. */
    public List<ConditionParameter> getParameters()
    {
        // Returns the live list, not a copy, so adding or removing parameters through it changes
        // this condition and, because hashCode is built from toString, its hash too.
        return parameters_;
    }
    
    /** Sets the condition parameters. */
    public void setParameters(final List<ConditionParameter> parameters)
    {
        parameters_ = parameters;
    }
    
    /**
     * Clones.
     * 
     * @return the clone.
     */
    @Override
    public ProjectCondition clone()
    {
        // Builds the copy in two steps: first each field value is passed through
        // CloneHelper.nullableClone and set on a fresh instance, then the child nodes from
        // cloneChildren are added.
        ProjectCondition result = new ProjectCondition();
        
        //  Clone the "shallow" properties.
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        String delegate = CloneHelper.nullableClone(getDelegate());
        List<ConditionParameter> parameters = CloneHelper.nullableClone(getParameters());
        
        //  Set the clone properties.
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        result.setPropertyBundle(propertyBundle);
        result.setDelegate(delegate);
        result.setParameters(parameters);
        
        //  Clone and set the "deep" properties.
        result.addNodes(cloneChildren());
        
        // The copy now holds the processed field values plus the children from cloneChildren; the
        // receiver's fields were only read.
        return result;
    }
    
    /**
     * Overriding equals method to return true if the parameter is equivalent.
     * 
     * @param obj the object to test.
     * @return true if the parameter is equivalent, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Stays false for null, for objects that are not a ProjectCondition, and whenever any one
        // of the eight compared values differs.
        boolean result = false;
        
        // instanceof also accepts subclasses of ProjectCondition, which are then compared only on
        // the values read below.
        if (obj != null && obj instanceof ProjectCondition)
        {
            ProjectCondition inst = (ProjectCondition)obj;
            
            String id = getID();
            String otherId = inst.getID();
            String displayText = getDisplayText();
            String otherDisplayText = inst.getDisplayText();
            String comment = getComment();
            String otherComment = inst.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                inst.getExpressionPropertyBundle();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = inst.getPropertyBundle();
            String delegate = getDelegate();
            String otherDelegate = inst.getDelegate();
            List<ConditionParameter> parameters = getParameters();
            List<ConditionParameter> otherParameters = inst.getParameters();
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();
            
            // All eight pairs must match; && stops at the first mismatch, so the children are
            // compared only once every field value has matched.
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
                EqualsHelper.nullableEquals(comment, otherComment) &&
                EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle) &&
                EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle) &&
                EqualsHelper.nullableEquals(delegate, otherDelegate) &&
                EqualsHelper.nullableEquals(parameters, otherParameters) &&
                EqualsHelper.nullableEquals(children, otherChildren))
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Returns an integer hash code for this object.
     * 
     * @return an integer hash code for this object.
     */
    @Override
    public int hashCode()
    {
        // Hashes the full toString text, so any change to a printed field or child changes the
        // hash; a condition should not be changed while it sits in a hash-based collection.
        return toString().hashCode();
    }
    
    /**
     * String representation of the members of this class.
     * 
     * @return a string of parameters of this class.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("["); 
        // The runtime class name comes first, so a subclass with identical values still prints,
        // and therefore hashes, differently.
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment()); 
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        // String concatenation calls the bundle's toString, or writes "null" when the bundle is
        // null.
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",delegate=" + getDelegate());
        // The parameter list and the children go through ToStringHelper instead of plain
        // concatenation.
        result.append(",parameters=" + ToStringHelper.toString(getParameters()));
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }
}
