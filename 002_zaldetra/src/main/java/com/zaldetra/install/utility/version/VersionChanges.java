package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Used to represent a collection of version changes.
 */
public class VersionChanges implements PublicallyCloneable<VersionChanges>,
                                        Iterable<VersionChange> {
    
    /**
     * Adds a versionChange to the collection.
     *
     * @param versionChange The version change.
     * @return True if the versionChange was added, false otherwise.
     */
    public boolean add(VersionChange versionChange) {
        // Null entries are accepted; clone and the comparator's product ordering both tolerate
        // them.
        return versionChanges_.add(versionChange);
    }
       
    
    /**
     * Returns the list of VersionChange objects in this collection.
     *
     * @return An unmodifiable list of VersionChange objects.
     */
    public List<VersionChange> getVersionChanges() {
        // The list is wrapped in a read-only view of the live list, not copied, so later adds show
        // through it. The field is always initialised, so this never returns null in practice.
        List<VersionChange> result = null;
        
        if(versionChanges_ != null) {
            result = Collections.unmodifiableList(versionChanges_);
        }
        
        return result;
    }
    
    /**
     * Returns an iterator for the version changes in this collection.
     *
     * @return An iterator.
     */
    public Iterator<VersionChange> iterator() {
        return this.getVersionChanges().iterator();
    }

    /**
     * Returns the versionChange at the given index. Null may be returned if the index is out of bounds.
     * 
     * @param index The index in this collection to retrieve the version change from.
     * @return A VersionChange object or null.
     */
    public VersionChange item(int index) {
        VersionChange result = null;

        List<VersionChange> versionChanges = this.getVersionChanges();
        // Out-of-range indexes return null instead of throwing.
        if(versionChanges != null && index >= 0 && index < versionChanges.size()) {
            result = versionChanges.get(index);
        }
        
        return result;
    }
    
    /**
     * How large is this?
     *
     * @return The size of this collection.
     */
    public int size() {
        return this.getVersionChanges().size();
    }

    /**
     * Returns a copy of this.
     *
     * @return A copy of this object.
     */
    @Override
    public VersionChanges clone() {
        VersionChanges result = new VersionChanges();
        
        Iterator<VersionChange> iter = this.iterator(); 
        while(iter.hasNext()) {
            VersionChange current = iter.next();
            // Each change is deep-copied, so the two collections share no VersionChange or
            // Version.
            result.add(CloneHelper.nullableClone(current));        
        }
        
        return result;
    }

    /**
     * Compares this object to the given object.
     *
     * @param obj The object to compare this object to.
     * @return True if the given object is deemed to be equal to this object.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj != null && obj instanceof VersionChanges) {
            VersionChanges versionChanges = (VersionChanges)obj;

            List<VersionChange> changes = this.getVersionChanges();
            List<VersionChange> otherChanges = versionChanges.getVersionChanges();
            
            // Compares list contents in order, so the same changes in a different order are not
            // equal.
            if(EqualsHelper.nullableEquals(changes, otherChanges)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns a hash code.
     *
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * Returns a String representation of this object.
     *
     * @return A String representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        // The helper is passed this collection and goes through its iteration, which hashCode also
        // depends on.
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");
        return result.toString();
    }

    /**
     * Registered versionChanges.
     */
    private List<VersionChange> versionChanges_ = new ArrayList<VersionChange>();
}
