/*
 * Models a service pack entry in a project tree: a tree node that adds a service pack identifier
 * to its inherited ID, display text, comment and expression property bundle, and holds child
 * nodes. clone, equals and toString cover the same six parts, and hashCode hashes the toString
 * text. A field added here therefore belongs in all four methods. The class mirrors the patch node
 * but is a separate type, so a patch and a service pack are never equal to each other.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

/**
 * Represents a service pack in a project tree.
 * 
 */
public class ObsoletedProjectServicePack extends ObsoletedProjectUpdate
{
    /**
     * Fixed serialization version; changing it stops service packs serialized under the old number
     * from loading.
     */
    private static final long serialVersionUID = 1L;

    // Variables
    
    private String servicePackID_;
    
    
    // Public Methods
    
    public String getServicePackID()
    {
        return servicePackID_;
    }
    
    public void setServicePackID( String servicePackID )
    {
        // Kept as given, null included; equals compares it through EqualsHelper.nullableEquals and
        // toString prints it as "null".
        servicePackID_ = servicePackID;
    }
    
    
    // Overridden Methods
        
    public ObsoletedProjectServicePack clone()
    {
        // Each value passes through CloneHelper.nullableClone before the new node is built, and is
        // then set through the public setters on a fresh instance.
        String servicePackID = CloneHelper.nullableClone( getServicePackID() );
        String id = CloneHelper.nullableClone( getID() );
        String displayText = CloneHelper.nullableClone( getDisplayText() );
        String comment = CloneHelper.nullableClone( getComment() );
        ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone( getExpressionPropertyBundle() );
        
        ObsoletedProjectServicePack result = new ObsoletedProjectServicePack();
        
        result.setServicePackID( servicePackID );
        result.setID( id );
        result.setDisplayText( displayText );
        result.setComment( comment );
        result.setExpressionPropertyBundle( expressionPropertyBundle );
        
        // The subtree is copied last through cloneChildren() and addNodes. Without this step the
        // copy would hold the node's values but none of its children.
        result.addNodes( cloneChildren() );
        
        return result;
    }
    
    public boolean equals( Object obj )
    {
        boolean result = false;
        
        // The instanceof test limits matches to ObsoletedProjectServicePack objects, so a patch
        // node with identical values is rejected here.
        if ( obj != null && obj instanceof ObsoletedProjectServicePack )
        {
            ObsoletedProjectServicePack obsoletedProjectServicePack = (ObsoletedProjectServicePack)obj;
            
            String servicePackID = getServicePackID();
            String otherServicePackID = obsoletedProjectServicePack.getServicePackID();
            
            String id = getID();
            String otherId = obsoletedProjectServicePack.getID();
            
            String displayText = getDisplayText();
            String otherDisplayText = obsoletedProjectServicePack.getDisplayText();
            
            String comment = getComment();
            String otherComment = obsoletedProjectServicePack.getComment();
            
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle = obsoletedProjectServicePack.getExpressionPropertyBundle();
            
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = obsoletedProjectServicePack.children();
            
            // Requires all six values to match. For example, two service packs that differ only in
            // comment fail at the fourth test, and the children are never compared.
            if ( 
                    EqualsHelper.nullableEquals( servicePackID, otherServicePackID ) &&
                    EqualsHelper.nullableEquals( id, otherId ) &&
                    EqualsHelper.nullableEquals( displayText, otherDisplayText ) &&
                    EqualsHelper.nullableEquals( comment, otherComment ) &&
                    EqualsHelper.nullableEquals( expressionPropertyBundle, otherExpressionPropertyBundle ) &&
                    EqualsHelper.nullableEquals( children, otherChildren ) 
            )
            {
                result = true;
            }
        }
        
        return result;
    }
    
    public int hashCode()
    {
        // Hashes the toString text, so every field and child that toString prints feeds into the
        // hash. Changing any of them while the object sits in a hash-based collection makes it
        // impossible to find there.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append( "[" );
        result.append( "class=" + getClass().getName() );
        result.append( ",servicePackID=" + getServicePackID() );
        result.append( ",id=" + getID() );
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",expressionPropertyBundle=" + getExpressionPropertyBundle() );
        // ToStringHelper renders the children, so the text grows with the subtree and covers every
        // child node.
        result.append( ",children=" + ToStringHelper.toString( children() ) );
        result.append( "]" );

        return result.toString();
    }
    
}
