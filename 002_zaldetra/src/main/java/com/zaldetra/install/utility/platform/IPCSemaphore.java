package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This is a class that encapsulates information about IPC semaphores.
 */

public class IPCSemaphore implements PublicallyCloneable<IPCSemaphore> {
    
    /**
     * The semaphore id.
     */
    
    private String id_;
    
    /**
     * The semaphore key.
     */
    
    private String key_;
    
    /**
     * The semaphore owner.
     */
    
    private String owner_;
    
    /**
     * The semaphore owner's group.
     */
    
    private String group_;
    
    /**
     * The semaphore's creator.
     */
    
    private String creator_;
    
    /**
     * The semaphore's creator's group.
     */
    
    private String creatorGroup_;
    
    /**
     * Default constructor.
     */
    
    public IPCSemaphore () {
    }

    /**
     * Constructor.
     * 
     * @param       id
     *              The semaphore id.
     * 
     * @param       key
     *              The semaphore key.
     * 
     * @param       owner
     *              The semaphore owner.
     * 
     * @param       group
     *              The semaphore owner's group.
     *
     * @param       creator
     *              The semaphore's creator.
     * 
     * @param       creatorGroup
     *              The semaphore's creator's group.
     */
    
    public IPCSemaphore ( String id, String key, String owner, String group, String creator, String creatorGroup ) {
        // Values are stored as given, with no copying or checks.
        id_ = id;
        key_ = key;
        owner_ = owner;
        group_ = group;
        creator_ = creator;
        creatorGroup_ = creatorGroup;
    }
    
    /**
     * This gets the semaphore id.
     *
     * @return      The semaphore id.
     */
    
    public String getId () {
        return ( id_ );
    }
    
    /**
     * This sets the semaphore id.
     *
     * @param       id
     *              The semaphore id.
     */
    
    public void setId ( String id ) {
        id_ = id;
        return;
    }
    
    /**
     * This gets the semaphore key.
     *
     * @return      The semaphore key.
     */
    
    public String getKey () {
        return ( key_ );
    }
    
    /**
     * This sets the semaphore key.
     *
     * @param       key
     *              The semaphore key.
     */
    
    public void setKey ( String key ) {
        key_ = key;
    }
    
    /**
     * This gets the semaphore owner.
     *
     * @return      The semaphore owner.
     */
    
    public String getOwner () {
        return ( owner_ );
    }
    
    /**
     * This sets the semaphore owner.
     *
     * @param       owner
     *              The semaphore owner.
     */
    
    public void setOwner ( String owner ) {
        owner_ = owner;
        return;
    }
    
    /**
     * This gets the semaphore owner's group.
     *
     * @return      The semaphore owner's group.
     */
    
    public String getGroup () {
        return ( group_ );
    }
    
    /**
     * This sets the semaphore owner's group.
     *
     * @param       group
     *              The semaphore owner's group.
     */
    
    public void setGroup ( String group ) {
        group_ = group;
        return;
    }
    
    /**
     * This gets the semaphore's creator.
     *
     * @return      The semaphore's creator.
     */
    
    public String getCreator () {
        return ( creator_ );
    }
    
    /**
     * This sets the semaphore's creator.
     *
     * @param       creator
     *              The semaphore's creator.
     */
    
    public void setCreator ( String creator ) {
        creator_ = creator;
        return;
    }
    
    /**
     * This gets the semaphore's creator's group.
     *
     * @return      The semaphore's creator's group.
     */
    
    public String getCreatorGroup () {
        return ( creatorGroup_ );
    }
    
    /**
     * This sets the semaphore's creator's group.
     *
     * @param       creatorGroup
     *              The semaphore's creator's group.
     */
    
    public void setCreatorGroup ( String creatorGroup) {
        creatorGroup_ = creatorGroup;
        return;
    }
    
    /**
     * This returns a deep copy of the object.
     * 
     * @return      A deep copy of the object.
     */
    
    public IPCSemaphore clone () {
        // Every field is copied through the constructor, so the clone shares no mutable state with
        // this instance.
        String id = CloneHelper.nullableClone(getId());
        String key = CloneHelper.nullableClone(getKey());
        String owner = CloneHelper.nullableClone(getOwner());
        String group = CloneHelper.nullableClone(getGroup());
        String creator = CloneHelper.nullableClone(getCreator());
        String creatorGroup = CloneHelper.nullableClone(getCreatorGroup());
        
        return ( new IPCSemaphore(id, key, owner, group, creator, creatorGroup) );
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
        if ( obj != null && obj instanceof IPCSemaphore ) {
            IPCSemaphore inst = (IPCSemaphore)obj;
            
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

            // All six fields must match, nulls matching only nulls; keep this list in step with
            // toString, which hashCode depends on.
            if (
                EqualsHelper.nullableEquals(thisId, otherId) &&
                EqualsHelper.nullableEquals(thisKey, otherKey) &&
                EqualsHelper.nullableEquals(thisOwner, otherOwner) &&
                EqualsHelper.nullableEquals(thisGroup, otherGroup) &&
                EqualsHelper.nullableEquals(thisCreator, otherCreator) &&
                EqualsHelper.nullableEquals(thisCreatorGroup, otherCreatorGroup)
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
        // objects hash alike.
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
        }
        result.append("]");
        
        return ( result.toString() );
    }
}
