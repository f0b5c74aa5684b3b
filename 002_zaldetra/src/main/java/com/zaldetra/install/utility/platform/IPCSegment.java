package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This is a class that encapsulates information about IPC segments.
 */

public class IPCSegment implements PublicallyCloneable<IPCSegment> {
    
    /**
     * The segment id.
     */
    
    private String id_;
    
    /**
     * The segment key.
     */
    
    private String key_;
    
    /**
     * The segment owner.
     */
    
    private String owner_;
    
    /**
     * The segment owner's group.
     */
    
    private String group_;
    
    /**
     * The segment's creator.
     */
    
    private String creator_;
    
    /**
     * The segment's creator's group.
     */
    
    private String creatorGroup_;
    
    /**
     * The number of attached processes.
     */
    
    private String numberAttachedProcesses_;
    
    /**
     * The creator pid.
     */
    
    private String creatorPID_;
    
    /**
     * The last access pid.
     */
    
    private String lastAccessPID_;
    
    /**
     * Default constructor.
     */
    
    public IPCSegment () {
    }

    /**
     * Complete constructor.
     * 
     * @param       id
     *              The segment id.
     * 
     * @param       key
     *              The segment key.
     * 
     * @param       owner
     *              The segment owner.
     * 
     * @param       group
     *              The segment owner's group.
     * 
     * @param       creator
     *              The segment's creator.
     * 
     * @param       creatorGroup
     *              The segment's creator's group.
     * 
     * @param       numberAttachedProcesses
     *              The number of attached processes.
     * 
     * @param       creatorPID
     *              The creator pid.
     * 
     * @param       lastAccessPID
     *              The last access pid.
     */
    
    public IPCSegment ( String id, String key, String owner, String group, String creator, String creatorGroup, String numberAttachedProcesses, String creatorPID, String lastAccessPID ) {
        // Values are stored as given, with no copying or checks; every field, including counts and
        // pids, is kept as a string.
        id_ = id;
        key_ = key;
        owner_ = owner;
        group_ = group;
        creator_ = creator;
        creatorGroup_ = creatorGroup;
        numberAttachedProcesses_ = numberAttachedProcesses;
        creatorPID_ = creatorPID;
        lastAccessPID_ = lastAccessPID;
    }
    
    /**
     * This gets the segment id.
     *
     * @return      The segment id.
     */
    
    public String getId () {
        return ( id_ );
    }
    
    /**
     * This sets the segment id.
     *
     * @param       id
     *              The segment id.
     */
    
    public void setId ( String id ) {
        id_ = id;
        return;
    }
    
    /**
     * This gets the segment key.
     *
     * @return      The segment key.
     */
    
    public String getKey () {
        return ( key_ );
    }
    
    /**
     * This sets the segment key.
     *
     * @param       key
     *              The segment key.
     */
    
    public void setKey ( String key ) {
        key_ = key;
        return;
    }
    
    /**
     * This gets the segment owner.
     *
     * @return      The segment owner.
     */
    
    public String getOwner () {
        return ( owner_ );
    }
    
    /**
     * This sets the segment owner.
     *
     * @param       owner
     *              The segment owner.
     */
    
    public void setOwner ( String owner ) {
        owner_ = owner;
        return;
    }
    
    /**
     * This gets the segment owner's group.
     *
     * @return      The segment owner's group.
     */
    
    public String getGroup () {
        return ( group_ );
    }
    
    /**
     * This sets the segment owner's group.
     *
     * @param       group
     *              The segment owner's group.
     */
    
    public void setGroup ( String group ) {
        group_ = group;
        return;
    }
    
    /**
     * This gets the segment's creator.
     *
     * @return      The segment's creator.
     */
    
    public String getCreator () {
        return ( creator_ );
    }
    
    /**
     * This sets the segment's creator.
     *
     * @param       creator
     *              The segment's creator.
     */
    
    public void setCreator ( String creator ) {
        creator_ = creator;
        return;
    }
    
    /**
     * This gets the segment's creator's group.
     *
     * @return      The segment's creator's group.
     */
    
    public String getCreatorGroup () {
        return ( creatorGroup_ );
    }
    
    /**
     * This sets the segment's creator's group.
     *
     * @param       creatorGroup
     *              The segment's creator's group.
     */
    
    public void setCreatorGroup ( String creatorGroup) {
        creatorGroup_ = creatorGroup;
        return;
    }
    
    /**
     * This gets the number of attached processes.
     *
     * @return      The number of attached processes.
     */
    
    public String getNumberAttachedProcesses () {
        return ( numberAttachedProcesses_ );
    }
    
    /**
     * This sets the number of attached processes.
     *
     * @param       numberAttachedProcesses
     *              The number of attached processes.
     */
    
    public void setNumberAttachedProcesses ( String numberAttachedProcesses ) {
        numberAttachedProcesses_ = numberAttachedProcesses;
        return;
    }
    
    /**
     * This gets the creator pid.
     *
     * @return      The creator pid.
     */
    
    public String getCreatorPID () {
        return ( creatorPID_ );
    }
    
    /**
     * This sets the creator pid.
     *
     * @param       creatorPID
     *              The creator pid.
     */
    
    public void setCreatorPID ( String creatorPID ) {
        creatorPID_ = creatorPID;
        return;
    }
    
    /**
     * This gets the last access pid.
     *
     * @return      The last access pid.
     */
    
    public String getLastAccessPID () {
        return ( lastAccessPID_ );
    }
    
    /**
     * This sets the last access pid.
     *
     * @param       lastAccessPID
     *              The last access pid.
     */
    
    public void setLastAccessPID ( String lastAccessPID ) {
        lastAccessPID_ = lastAccessPID;
        return;
    }
    
    /**
     * This returns a deep copy of the object.
     * 
     * @return      A deep copy of the object.
     */

    public IPCSegment clone () {
        // Every field is copied through the complete constructor, so the clone shares no mutable
        // state with this instance.
        String id = CloneHelper.nullableClone(getId());
        String key = CloneHelper.nullableClone(getKey());
        String owner = CloneHelper.nullableClone(getOwner());
        String group = CloneHelper.nullableClone(getGroup());
        String creator = CloneHelper.nullableClone(getCreator());
        String creatorGroup = CloneHelper.nullableClone(getCreatorGroup());
        String numberAttachedProcesses = CloneHelper.nullableClone(getNumberAttachedProcesses());
        String creatorPID = CloneHelper.nullableClone(getCreatorPID());
        String lastAccessPID = CloneHelper.nullableClone(getLastAccessPID());
        
        return ( new IPCSegment(id, key, owner, group, creator, creatorGroup, numberAttachedProcesses, creatorPID, lastAccessPID) );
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
        if ( obj != null && obj instanceof IPCSegment ) {
            IPCSegment inst = (IPCSegment)obj;
            
            String thisId = this.getId();
            String otherId = inst.getId();

            String thisKey = this.getKey();
            String otherKey = inst.getKey();

            String thisOwner = this.getOwner();
            String otherOwner = inst.getOwner();

            String thisGroup = this.getGroup();
            String otherGroup = inst.getGroup();

            String thisCreator = this.getCreator();
            String otherCreator = inst.getCreator();

            String thisCreatorGroup = this.getCreatorGroup();
            String otherCreatorGroup = inst.getCreatorGroup();
            
            String thisNumberAttachedProcesses = this.getNumberAttachedProcesses();
            String otherNumberAttachedProcesses = inst.getNumberAttachedProcesses();
            
            String thisCreatorPID = this.getCreatorPID();
            String otherCreatorPID = inst.getCreatorPID();
            
            String thisLastAccessPID = this.getLastAccessPID();
            String otherLastAccessPID = inst.getLastAccessPID();

            // All nine fields must match, nulls matching only nulls; changing this list needs the
            // same change in toString so hashCode stays consistent.
            if (
                EqualsHelper.nullableEquals(thisId, otherId) &&
                EqualsHelper.nullableEquals(thisKey, otherKey) &&
                EqualsHelper.nullableEquals(thisOwner, otherOwner) &&
                EqualsHelper.nullableEquals(thisGroup, otherGroup) &&
                EqualsHelper.nullableEquals(thisCreator, otherCreator) &&
                EqualsHelper.nullableEquals(thisCreatorGroup, otherCreatorGroup) &&
                EqualsHelper.nullableEquals(thisNumberAttachedProcesses, otherNumberAttachedProcesses) &&
                EqualsHelper.nullableEquals(thisCreatorPID, otherCreatorPID) &&
                EqualsHelper.nullableEquals(thisLastAccessPID, otherLastAccessPID)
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
        // Hashes the toString text, which includes every field compared in equals, so equal
        // objects hash alike; the string is rebuilt on every call.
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
            // The class name is part of the hashed text, so a subclass instance that equals this
            // one may hash differently.
            result.append("class=" + this.getClass().getName());

            result.append(",id=" + this.getId());
            result.append(",key=" + this.getKey());
            result.append(",owner=" + this.getOwner());
            result.append(",group=" + this.getGroup());
            result.append(",creator=" + this.getCreator());
            result.append(",creatorGroup=" + this.getCreatorGroup());
            result.append(",numberAttachedProcesses=" + this.getNumberAttachedProcesses());
            result.append(",creatorPID=" + this.getCreatorPID());
            result.append(",lastAccessPID=" + this.getLastAccessPID());
        }
        result.append("]");
        
        return ( result.toString() );
    }
}
