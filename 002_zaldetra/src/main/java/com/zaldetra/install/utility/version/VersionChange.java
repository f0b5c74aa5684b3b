package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 *
 * Holds transformation data pertaining to a previous and next version.
 *
 */
public class VersionChange implements PublicallyCloneable<VersionChange> {

    /**
     * Constructor.
     * 
     * @param previousVersion The previous version.
     * @param nextVersion The next version.
     */
    public VersionChange(Version previousVersion, Version nextVersion) {
        previousVersion_ = previousVersion;
        nextVersion_ = nextVersion;
    }

    /**
     * Returns the previous version.
     * 
     * @return The previous version.
     */
    public Version getPreviousVersion() {
        return previousVersion_;
    }

    /**
     * Returns the next version.
     * 
     * @return The next version.
     */
    public Version getNextVersion() {
        return nextVersion_;
    }

    /**
     * Returns a copy of this.
     * 
     * @return A copy of this object.
     */
    @Override
    public VersionChange clone() {
        // Both versions are deep-copied so the clone shares no mutable Version with this change.
        Version previousVersion = CloneHelper.nullableClone(this.getPreviousVersion());
        Version nextVersion = CloneHelper.nullableClone(this.getNextVersion());
        
        VersionChange result = new VersionChange(previousVersion, nextVersion);
        
        return result;
    }
    
    /**
     * Compares this to the given object.
     *
     * @param obj The object to compare this to.
     * @return True if the given object is deemed to be equal to this. False otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj != null && obj instanceof VersionChange) {
            VersionChange versionChange = (VersionChange)obj;

            Version previousVersion = this.getPreviousVersion();
            Version otherPreviousVersion = versionChange.getPreviousVersion();
            
            Version nextVersion = this.getNextVersion();
            Version otherNextVersion = versionChange.getNextVersion();
            
            // Relies on Version.equals, so the looser pretty-string match also applies to each
            // side.
            if(EqualsHelper.nullableEquals(previousVersion, otherPreviousVersion)&&
                    EqualsHelper.nullableEquals(nextVersion, otherNextVersion)){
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
        // Built from the Versions' toString output, which lists every field.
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
        result.append("previousVersion=" + this.getPreviousVersion());
        result.append(",nextVersion=" + this.getNextVersion());
        result.append("]");
        return result.toString();
    }
    
    /** The previous version */
    private Version previousVersion_;
    
    /** The next version */
    private Version nextVersion_;
}
