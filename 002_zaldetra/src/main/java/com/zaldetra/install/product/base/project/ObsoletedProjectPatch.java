/*
 * Models a patch entry in a project tree: a tree node that adds a patch identifier to the ID,
 * display text, comment and expression property bundle it inherits, and holds child nodes. clone,
 * equals and toString each handle the same six parts: patch ID, the four inherited values and the
 * children. hashCode is taken from the toString text, so any field added here has to be added to
 * all four methods together. toString must also print nothing that equals ignores, or two equal
 * patches could hash differently.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;

import java.util.Enumeration;

/**
 * Represents a patch of any type in a project tree.
 * 
 */
public class ObsoletedProjectPatch extends ObsoletedProjectUpdate
{
    /**
     * Fixed serialization version; serialized patches only load back while this number stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    // Variables
    
    private String patchID_;
    
    
    // Public Methods
    
    public String getPatchID()
    {
        return patchID_;
    }
    
    public void setPatchID( String patchID )
    {
        // Stored as given with no check, so null is allowed; toString prints it as "null".
        patchID_ = patchID;
    }
    
    
    // Overridden Methods
        
    public ObsoletedProjectPatch clone()
    {
        // Builds the copy by hand through the setters rather than through Object.clone. Each value
        // first passes through CloneHelper.nullableClone.
        String patchID = CloneHelper.nullableClone( getPatchID() );
        String id = CloneHelper.nullableClone( getID() );
        String displayText = CloneHelper.nullableClone( getDisplayText() );
        String comment = CloneHelper.nullableClone( getComment() );
        ExpressionPropertyBundle expressionPropertyBundle = CloneHelper.nullableClone( getExpressionPropertyBundle() );
        
        ObsoletedProjectPatch result = new ObsoletedProjectPatch();
        
        result.setPatchID( patchID );
        result.setID( id );
        result.setDisplayText( displayText );
        result.setComment( comment );
        result.setExpressionPropertyBundle( expressionPropertyBundle );
        
        // Children come from cloneChildren() and are attached with addNodes, so the copy carries
        // the subtree as well as this node's own values.
        result.addNodes( cloneChildren() );
        
        return result;
    }
    
    public boolean equals( Object obj )
    {
        boolean result = false;
        
        // Only an ObsoletedProjectPatch can match, so a service pack with the same ID, text and
        // children is still unequal even though both extend ObsoletedProjectUpdate.
        if ( obj != null && obj instanceof ObsoletedProjectPatch )
        {
            ObsoletedProjectPatch obsoletedProjectPatch = (ObsoletedProjectPatch)obj;
            
            String patchID = getPatchID();
            String otherPatchID = obsoletedProjectPatch.getPatchID();
            
            String id = getID();
            String otherId = obsoletedProjectPatch.getID();
            
            String displayText = getDisplayText();
            String otherDisplayText = obsoletedProjectPatch.getDisplayText();
            
            String comment = getComment();
            String otherComment = obsoletedProjectPatch.getComment();
            
            ExpressionPropertyBundle expressionPropertyBundle = getExpressionPropertyBundle();
            ExpressionPropertyBundle otherExpressionPropertyBundle = obsoletedProjectPatch.getExpressionPropertyBundle();
            
            Enumeration<SimpleTreeNode> children = children();
            Enumeration<SimpleTreeNode> otherChildren = obsoletedProjectPatch.children();
            
            // All six tests must pass, and the && chain stops at the first mismatch. Children are
            // compared by passing both enumerations from children() to
            // EqualsHelper.nullableEquals.
            if ( 
                    EqualsHelper.nullableEquals( patchID, otherPatchID ) &&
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
        // The hash comes from the toString text, so it changes whenever any printed field or child
        // changes. A patch should not be changed while it is a HashMap key or a HashSet member.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append( "[" );
        result.append( "class=" + getClass().getName() );
        result.append( ",patchID=" + getPatchID() );
        result.append( ",id=" + getID() );
        result.append( ",displayText=" + getDisplayText() );
        result.append( ",comment=" + getComment() );
        result.append( ",expressionPropertyBundle=" + getExpressionPropertyBundle() );
        // Children are printed through ToStringHelper, so this text, and with it the hash, depends
        // on the whole subtree.
        result.append( ",children=" + ToStringHelper.toString( children() ) );
        result.append( "]" );

        return result.toString();
    }
    
}
