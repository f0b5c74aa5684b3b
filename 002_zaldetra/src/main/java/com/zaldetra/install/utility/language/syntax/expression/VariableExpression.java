package com.zaldetra.install.utility.language.syntax.expression;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

/**
 * Expression leaf that stands for a named variable and resolves it on each use. Only the name is
 * stored. Validation, the constancy check, both type getters and evaluate each first look the
 * variable up through getVariable, and give null or false when the lookup finds nothing. Because
 * nothing is cached, results follow whatever that lookup returns at the moment of the call.
 */
public class VariableExpression
extends Expression<Object>
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Never null: the constructor rejects null, and no other code in this class assigns the field.
     */
    private String variableName_;
    
    public VariableExpression(String variableName)
    {
        if (variableName == null)
        {
            throw (new IllegalArgumentException("Variable name cannot be null"));
        }
        
        variableName_ = variableName;
    }
    
    /**
     * Gathers every problem rather than stopping at the first: a node with any children and a name
     * that does not resolve each add a message, and an empty list means the node passed.
     */
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        
        //no children allowed
        int childCount = this.getChildCount();
        
        if (childCount != 0)
        {
            result.addLocalizationMessage(validationMessageWrongNumberOfChildren(0, childCount));
        }
        
        //if no variable, fail
        Variable variable = getVariable();
        
        if (variable == null)
        {
            result.addLocalizationMessage(validationMessageMissingVariable(this.getVariableName()));
        }
        
        return (result);
    }
    
    /**
     * True only when the variable resolves and its modifiers carry the final bit per
     * java.lang.reflect.Modifier; for example, modifiers of just Modifier.FINAL give true, and an
     * unresolved name gives false.
     */
    public boolean isConstant()
    {
        boolean result = false;
        
        Variable variable = this.getVariable();
        
        if (variable != null)
        {
            int modifiers = variable.getModifiers();
            
            result = Modifier.isFinal(modifiers);
        }
        
        return (result);
    }
    
    /**
     * Like getType below, this yields null whenever the name does not resolve, so callers must
     * treat null as unknown.
     */
    public Class<?> getReflectionType()
    {
        Class<?> result = null;
        
        Variable variable = this.getVariable();
        
        if (variable != null)
        {
            result = variable.getReflectionType();
        }
        
        return (result);
    }
    
    public Class<?> getType()
    {
        Class<?> result = null;
        
        Variable variable = this.getVariable();
        
        if (variable != null)
        {
            result = variable.getType();
        }
        
        return (result);
    }
    
    /**
     * An unresolved name and a variable holding null both give null, so the result alone cannot
     * tell them apart; validate reports the unresolved case.
     */
    public Object evaluate()
    throws Throwable
    {
        Object result = null;
        
        Variable variable = this.getVariable();
        
        if (variable != null)
        {
            result = variable.getValue();
        }
        
        return (result);
    }

    /**
     * The copy gets the same name and the result of cloneChildren, so it validates and compares
     * the same way as this node.
     */
    @Override
    public VariableExpression clone()
    {
        String variableName = CloneHelper.nullableClone(this.getVariableName());
        VariableExpression result = new VariableExpression(variableName);
        
        result.addNodes(cloneChildren());
        
        return (result);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // Equality needs the same name and matching child enumerations under
        // EqualsHelper.nullableEquals; the resolved variable itself is not compared.
        if ((obj != null) && (obj instanceof VariableExpression))
        {
            VariableExpression inst = (VariableExpression) obj;
            
            String name = getVariableName();
            String otherName = inst.getVariableName();
            
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = inst.children();
            
            if (
                  EqualsHelper.nullableEquals(name, otherName) &&
                  EqualsHelper.nullableEquals(children, otherChildren)
               )
            {
                result = true;
            }
        }
        
        return (result);
    }
    
    /**
     * Hash comes from toString, which includes the class name, the variable name and the children,
     * the same inputs that equals looks at.
     */
    public int hashCode()
    {
        return (this.toString().hashCode());
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",variableName=" + getVariableName());
        result.append(",children=" + ToStringHelper.toString(children()));
        result.append("]");
        
        return (result.toString());
    }
    
    /**
     * Looks the variable up by the stored name through the inherited getVariable(String); this
     * class treats null as a missing variable.
     */
    public Variable getVariable()
    {
        return (getVariable(this.getVariableName()));
    }
    
    public String getVariableName()
    {
        return (variableName_);
    }
}
