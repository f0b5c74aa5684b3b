/*
 * Holds a console panel as a node of the project tree. Beyond the inherited id, display text,
 * comment and expression property bundle, it keeps a delegate name, a property bundle, a
 * ProjectStepUpdateBundle and a nested ProjectCondition. clone, equals and toString each cover the
 * same nine values: the eight fields plus the child nodes. hashCode hashes the toString text, so a
 * new field must be added to each of them. The nested condition is printed through its own
 * toString, so its fields and children appear in this panel's text and hash.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.Enumeration;

/**
 * Contains the console panel settings.
 */
public class ProjectConsolePanel extends AbstractProjectTreeNode
{
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    
    /** Stores the delegate name. */
    private String delegate_ = "";
    
    /** The property bundle. */
    private PropertyBundle propertyBundle_ = new PropertyBundle();
    
    /** The step update bundle. */
    private ProjectStepUpdateBundle stepUpdateBundle_;
    
    /** The project condition. */
    private ProjectCondition projectCondition_;
    
    /** Returns the delegate name. */
    public String getDelegate()
    {
        // Starts as the empty string, not null, so a new panel prints "delegate=" followed by
        // nothing.
        return delegate_;
    }
    
    /** Sets the delegate name. */
    public void setDelegate(final String delegate)
    {
        delegate_ = delegate;
    }
    
    /** Returns the property bundle. */
    public PropertyBundle getPropertyBundle()
    {
        // Returns the stored reference itself, so edits to the bundle change this panel and its
        // hash.
        return propertyBundle_;
    }
    
    /** Sets the property bundle. */
    public void setPropertyBundle(final PropertyBundle propertyBundle)
    {
        propertyBundle_ = propertyBundle;
    }
    
    /** Returns the step update bundle. */
    public ProjectStepUpdateBundle getStepUpdateBundle()
    {
        // Null until setStepUpdateBundle is called, since the field has no initializer; toString
        // then prints "stepUpdateBundle=null".
        return stepUpdateBundle_;
    }
    
    /** Sets the step update bundle. */
    public void setStepUpdateBundle(final ProjectStepUpdateBundle stepUpdateBundle)
    {
        stepUpdateBundle_ = stepUpdateBundle;
    }
    
    /** Returns the project condition. */
    public ProjectCondition getProjectCondition()
    {
        // Null until setProjectCondition is called; the returned condition is the stored instance,
        // so changes to it also change this panel's toString and hash.
        return projectCondition_;
    }
    
    /** Sets the project condition. */
    public void setProjectCondition(final ProjectCondition projectCondition)
    {
        // Stores the reference as is, so the same ProjectCondition can end up shared by the caller
        // and this panel.
        projectCondition_ = projectCondition;
    }
    
    /**
     * Clones.
     * 
     * @return the clone.
     */
    @Override
    public ProjectConsolePanel clone()
    {
        // Copies in two steps: each field value is passed through CloneHelper.nullableClone and
        // set on a fresh panel, then the children from cloneChildren are added.
        ProjectConsolePanel result = new ProjectConsolePanel();
        
        //  Clone the "shallow" properties.
        String id = CloneHelper.nullableClone(getID());
        String displayText = CloneHelper.nullableClone(getDisplayText());
        String comment = CloneHelper.nullableClone(getComment());
        ExpressionPropertyBundle expressionPropertyBundle =
            CloneHelper.nullableClone(getExpressionPropertyBundle());
        String delegate = CloneHelper.nullableClone(getDelegate());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        ProjectStepUpdateBundle stepUpdateBundle =
            CloneHelper.nullableClone(getStepUpdateBundle());
        ProjectCondition projectCondition =
            (ProjectCondition)CloneHelper.nullableClone(getProjectCondition());
        
        //  Set the clone properties.
        result.setID(id);
        result.setDisplayText(displayText);
        result.setComment(comment);
        result.setExpressionPropertyBundle(expressionPropertyBundle);
        result.setDelegate(delegate);
        result.setPropertyBundle(propertyBundle);
        result.setStepUpdateBundle(stepUpdateBundle);
        result.setProjectCondition(projectCondition);
        
        //  Clone and set the "deep" properties.
        result.addNodes(cloneChildren());
        
        // Returns the new panel; the receiver's fields were only read.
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
        // Stays false for null, for objects that are not a ProjectConsolePanel, and whenever any
        // of the nine compared values differs.
        boolean result = false;
        
        // instanceof also accepts subclasses, which are then compared only on the values read
        // below.
        if (obj != null && obj instanceof ProjectConsolePanel)
        {
            ProjectConsolePanel inst = (ProjectConsolePanel)obj;
            
            String id = getID();
            String otherId = inst.getID();
            String displayText = getDisplayText();
            String otherDisplayText = inst.getDisplayText();
            String comment = getComment();
            String otherComment = inst.getComment();
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle =
                inst.getExpressionPropertyBundle();
            String delegate = getDelegate();
            String otherDelegate = inst.getDelegate();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = inst.getPropertyBundle();
            ProjectStepUpdateBundle stepUpdateBundle = getStepUpdateBundle();
            ProjectStepUpdateBundle otherStepUpdateBundle = inst.getStepUpdateBundle();
            ProjectCondition projectCondition = getProjectCondition();
            ProjectCondition otherProjectCondition = inst.getProjectCondition();
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();
            
            // All nine pairs must match; && stops at the first mismatch, so the nested condition
            // and the children are compared only after every simpler field has matched.
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(displayText, otherDisplayText) &&
                EqualsHelper.nullableEquals(comment, otherComment) &&
                EqualsHelper.nullableEquals(expressionPropertyBundle, otherExpressionPropertyBundle) &&
                EqualsHelper.nullableEquals(delegate, otherDelegate) &&
                EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle) &&
                EqualsHelper.nullableEquals(stepUpdateBundle, otherStepUpdateBundle) &&
                EqualsHelper.nullableEquals(projectCondition, otherProjectCondition) &&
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
        // Hashes the toString text, which includes the nested condition's text, so changing that
        // condition changes this panel's hash; keep a panel unchanged while it is in a hash-based
        // collection.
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
        // The runtime class name comes first, so a subclass with identical values prints and
        // hashes differently.
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",displayText=" + getDisplayText());
        result.append(",comment=" + getComment()); 
        result.append(",expressionPropertyBundle=" + getExpressionPropertyBundle());
        result.append(",delegate=" + getDelegate());
        result.append(",propertyBundle=" + getPropertyBundle());
        // Concatenation calls the bundle's toString, or writes "null" for a panel whose bundle was
        // never set.
        result.append(",stepUpdateBundle=" + getStepUpdateBundle());
        // Embeds the whole bracketed text of the nested ProjectCondition, its children included,
        // so this string grows with that condition's tree.
        result.append(",projectCondition=" + getProjectCondition());
        // Children go through ToStringHelper rather than plain concatenation.
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return result.toString();
    }
}
