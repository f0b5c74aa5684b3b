package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This is a class that encapsulates information about groups.
 */

public class GroupInformation implements PublicallyCloneable<GroupInformation> {
    
    /**
     * The group name.
     */
    
    private String groupName_;
    
    /**
     * If the group is local only.
     */
    
    private boolean local_;
    
    /**
     * The group id.
     */
    
    private String groupID_;
    
    /**
     * The group's comment.
     */
    
    private String groupComment_;

    /**
     * Default constructor.
     */
    
    public GroupInformation () {
    }

    /**
     * This gets the group name.
     *
     * @return      The group name.
     */
    
    public String getGroupName () {
        return ( groupName_ );
    }
    
    /**
     * This sets the group name.
     *
     * @param       groupName
     *              The group name.
     */
    
    public void setGroupName ( String groupName ) {
        groupName_ = groupName;
        return;
    }
    
    /**
     * This gets if the group is local only.
     *
     * @return      If the group is local only.
     */
    
    public boolean getLocal () {
        return ( local_ );
    }
    
    /**
     * This sets if the group is local only.
     *
     * @param       local
     *              If the group is local only.
     */
    
    public void setLocal ( boolean local ) {
        local_ = local;
        return;
    }
    
    /**
     * This gets the group id.
     *
     * @return      The group id.
     */
    
    public String getGroupID () {
        return ( groupID_ );
    }
    
    /**
     * This sets the group id.
     *
     * @param       groupID
     *              The group id.
     */
    
    public void setGroupID ( String groupID ) {
        groupID_ = groupID;
        return;
    }
    
    /**
     * This gets the group's comment.
     *
     * @return      The group's comment.
     */
    
    public String getGroupComment () {
        return ( groupComment_ );
    }
    
    /**
     * This sets the group's comment.
     *
     * @param       groupComment
     *              The group's comment.
     */
    
    public void setGroupComment ( String groupComment ) {
        groupComment_ = groupComment;
        return;
    }
    
    /**
     * This returns a deep copy of the object.
     * 
     * @return      A deep copy of the object.
     */

    public GroupInformation clone () {
        // Every field is copied, so the clone can be changed without affecting this instance;
        // nulls are carried over as null.
        String groupName = CloneHelper.nullableClone(getGroupName());
        boolean local = getLocal();
        String groupID = CloneHelper.nullableClone(getGroupID());
        String groupComment = CloneHelper.nullableClone(getGroupComment());
        
        GroupInformation result = new GroupInformation();
        
        result.setGroupName(groupName);
        result.setLocal(local);
        result.setGroupID(groupID);
        result.setGroupComment(groupComment);
        
        return ( result );
    }

    /**
     * This determines if two objects are equal or not.
     * 
     * @param       obj
     *              The other object.
     * 
     * @return      true if equal; false otherwise.
     */

    public boolean equals ( Object obj ) {
        boolean result = false;
        
        // instanceof also admits subclasses, so a subclass with identical fields compares equal.
        if ( obj != null && obj instanceof GroupInformation ) {
            GroupInformation inst = (GroupInformation)obj;
            
            String thisGroupName = this.getGroupName();
            String otherGroupName = inst.getGroupName();

            boolean thisLocal = this.getLocal();
            boolean otherLocal = inst.getLocal();

            String thisGroupID = this.getGroupID();
            String otherGroupID = inst.getGroupID();

            String thisGroupComment = this.getGroupComment();
            String otherGroupComment = inst.getGroupComment();

            // All four fields take part, nulls matching only nulls, which keeps equals consistent
            // with the toString-based hashCode.
            if (
                EqualsHelper.nullableEquals(thisGroupName, otherGroupName) &&
                thisLocal == otherLocal &&
                EqualsHelper.nullableEquals(thisGroupID, otherGroupID) &&
                EqualsHelper.nullableEquals(thisGroupComment, otherGroupComment)
            ) {
                result = true;
            }
        }
        
        return ( result );
    }

    /**
     * This calculates a hashcode for the object.
     * 
     * @return      A hashcode for the object.
     */
    
    public int hashCode () {
        // Hashes the toString text, which contains the class name and every field compared in
        // equals, so equal objects give equal hashes; it is rebuilt on every call.
        return ( this.toString().hashCode() );
    }

    /**
     * This gets a string representation of this object.
     * 
     * @return      A string representation of this object.
     */
    
    public String toString () {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        {
            // The runtime class name is part of the text, so hashCode differs between a subclass
            // and this class even when equals is true.
            result.append("class=" + this.getClass().getName());

            result.append(",groupName=" + this.getGroupName());
            result.append(",local=" + this.getLocal());
            result.append(",groupID=" + this.getGroupID());
            result.append(",groupComment=" + this.getGroupComment());
        }
        result.append("]");
        
        return ( result.toString() );
    }
}
