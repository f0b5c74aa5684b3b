package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.osdetect.io.TargetsDOMReader;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * OsTargets contains a set of one or many OS targets, each of which
 * represents an OS platform, grouped by unique target OS names.
 */
public class OsTargets implements PublicallyCloneable<OsTargets>, Iterable<OsTarget> {
    /**
     * main method to quickly test this class and log the first qualified OS target.
     * @param args first is the targets.xml filepath, second is the osdetect dir
     */
    public static void main(String[] args) {
        // Any failure, including a missing argument, is logged instead of thrown, so this entry
        // point never exits with an exception.
        try {
            // make the log writable
            BaseLogManager.makeLogWritable();

            // first, read in the targets.xml file
            File targetsXmlFile = new File(args[0]);
            TargetsDOMReader reader = new TargetsDOMReader();
            OsTargets osTargets = reader.readOsTargets(targetsXmlFile);

            // second, load the OS platform from the osdetect directory
            File osDetectDirectory = new File(args[1]);
            OsPlatform osPlatform = new OsPlatform();
            osPlatform.setFromFile(osDetectDirectory);

            // third, get the first qualified OS target name
            String target = osTargets.getFirstQualifiedTargetName(osPlatform);
            // target is null when no target qualifies, and that null is logged as it is.
            Log.getInstance().logInfoMessage(OsTargets.class, "OS target", target);
        } catch(Throwable t) {
            Log.getInstance().logThrowable(OsTargets.class, "Failed OsTargets", null, t);
        }
    }

    private Version modelVersion_;
    /**
     * Targets stay in insertion order, and that order decides which target
     * getFirstQualifiedTargetName reports.
     */
    private List<OsTarget> osTargets_;

    public OsTargets() {
        // A new instance starts at the framework version. The reader overwrites it only when the
        // XML contains a modelVersion element.
        modelVersion_ = Version.FRAMEWORK_VERSION;
        osTargets_ = new ArrayList<OsTarget>();
    }

    /**
     * @return Returns the modelVersion.
     */
    public Version getModelVersion() {
        return modelVersion_;
    }

    /**
     * @param modelVersion The modelVersion to set.
     */
    public void setModelVersion(Version modelVersion) {
        modelVersion_ = modelVersion;
    }

    /**
     * @return Returns all of the target names.
     */
    public List<String> getTargetNames() {
        List<String> targetNames = new ArrayList<String>();
        for(Iterator<OsTarget> iter = this.iterator(); iter.hasNext();) {
            OsTarget osTarget = iter.next();
            targetNames.add(osTarget.getTargetName());
        }
        return targetNames;
    }

    /**
     * @see java.lang.Iterable#iterator()
     */
    public Iterator<OsTarget> iterator() {
        // Iteration goes through the read-only view, so callers cannot remove targets through this
        // iterator.
        return getOsTargets().iterator();
    }

    /**
     * @return Returns the OS target list.
     */
    public List<OsTarget> getOsTargets() {
        List<OsTarget> result = null;
        if(osTargets_ != null) {
            // Callers get a read-only view over the live list, not a copy, so later add calls show
            // through it.
            result = Collections.unmodifiableList(osTargets_);
        }
        return result;
    }

    /**
     * Get the OS target having the matching name.
     * @param targetName the target name
     * @return an OS target, or null
     */
    public OsTarget getOsTarget(String targetName) {
        OsTarget result = null;
        for(Iterator<OsTarget> iter = this.iterator(); iter.hasNext() && result == null;) {
            OsTarget current = iter.next();
            // A target with a null name throws NullPointerException here. Matching is exact and
            // case-sensitive.
            if(current.getTargetName().equals(targetName)) {
                result = current;
            }
        }
        return result;
    }

    /**
     * Add the given OS target to the target list.
     * @param target the OS target
     */
    public void add(OsTarget target) {
        // The name check keeps target names unique: a second target with an existing name is
        // merged into the first rather than appended, and the list keeps the first one's position.
        OsTarget osTarget = getOsTarget(target.getTargetName());
        if(osTarget != null) {
            // merge with existing OS target sharing the same name
            osTarget.merge(target);
        } else {
            osTargets_.add(target);
        }
    }

    /**
     * Get the first qualified OS target name, based upon the given OS platform.
     * @param platform the detected OS
     * @return the first OS target name, or null if none are found
     */
    public String getFirstQualifiedTargetName(OsPlatform platform) {
        String result = null;
        for(Iterator<OsTarget> iter = iterator(); iter.hasNext() && result == null; ) {
            OsTarget current = iter.next();
            // The null check skips null entries, which clone can insert when CloneHelper returns
            // null.
            if(current != null && current.evaluate(platform)) {
                result = current.getTargetName();
            }
        }
        return result;
    }

    /**
     * Get all the qualified OS target names, based upon the given OS platform.
     * @param platform the detected OS
     * @return the OS target names, or an empty list if none are found
     */
    public List<String> getAllQualifiedTargetNames(OsPlatform platform) {
        List<String> targetNames = new ArrayList<String>();
        for(Iterator<OsTarget> iter = iterator(); iter.hasNext(); ) {
            OsTarget current = iter.next();
            if(current != null && current.evaluate(platform)) {
                targetNames.add(current.getTargetName());
            }
        }
        return targetNames;
    }

    /**
     * Get whether the given OS targets qualify a provided OS platform
     * @param targetNames the known OS target names
     * @param platform the OS platform to qualify
     * @return true if the given targets qualify the given OS platform
     */
    public boolean targetNamesContainPlatform(List<String> targetNames, OsPlatform platform) {
        boolean result = false;
        // Every target is evaluated once up front, even if the first given name already matches.
        List<String> qualifiedTargetNames = getAllQualifiedTargetNames(platform);
        // Returns true as soon as any given name is among the qualifying targets. An empty
        // targetNames list yields false.
        for(Iterator<String> iter = targetNames.iterator(); !result && iter.hasNext();) {
            String targetName = iter.next();
            if(qualifiedTargetNames.contains(targetName)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public OsTargets clone() {
        OsTargets result = new OsTargets();
        Version modelVersion = CloneHelper.nullableClone(getModelVersion());
        result.setModelVersion(modelVersion);
        for(Iterator<OsTarget> iter = iterator(); iter.hasNext();) {
            OsTarget current = iter.next();
            // Clones pass back through add, so clones that share a name are merged rather than
            // copied side by side.
            result.add(CloneHelper.nullableClone(current));
        }
        return result;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if(obj != null && obj instanceof OsTargets) {
            OsTargets osTargets = (OsTargets)obj;

            Version modelVersion = this.getModelVersion();
            Version otherModelVersion = osTargets.getModelVersion();

            List<OsTarget> osTargetList = this.getOsTargets();
            List<OsTarget> otherOsTargetList = osTargets.getOsTargets();

            // The lists are compared in order, so the same targets in a different order are not
            // equal.
            if(EqualsHelper.nullableEquals(modelVersion, otherModelVersion) &&
               EqualsHelper.nullableEquals(osTargetList, otherOsTargetList)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",modelVersion=" + getModelVersion());
        result.append(",elementData=" + ToStringHelper.toString(getOsTargets()));
        result.append("]");

        // return the result
        return result.toString();
    }
}
