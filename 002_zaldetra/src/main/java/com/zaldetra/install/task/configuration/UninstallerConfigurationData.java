package com.zaldetra.install.task.configuration;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class represents the data required to configure a product's uninstaller.
 */
public class UninstallerConfigurationData implements PublicallyCloneable<UninstallerConfigurationData> {
    /**
     * The location of this installation's data.
     */
    private String installLocation_;
    /**
     * The name of the uninstall archive.
     */
    private String archiveName_;
    /**
     * The name of the resource file associated with this installation.
     */
    private String resourceFileName_;
    /**
     * The launcher of the uninstaller.
     */
    private String launcher_;
    /**
     * The location, relative to the installation directory, of the bundled jvm used by the uninstaller.
     */
    private String uninstallerJVMInstallLocation_;

    /**
     * Default constructor.
     */
    public UninstallerConfigurationData() {
        // assigns all attributes to null
    }

    /**
     * Convenience constructor.
     * 
     * @param installLocation The location of this installation's data. Specify null to indicate it is not specified.
     * @param archiveName The name of the uninstall archive. Specify null to indicate it is not specified.
     * @param resourceFileName The name of the resource file associated with this installation. Specify null to indicate
     * it is not specified.
     * @param launcher The launcher. Specify null to indicate it is not specified.
     * @param uninstallerJVMInstallLocation The location, relative to the installation directory, of the bundled jvm
     * used by the uninstaller. Specify null to indicate it is not specified.
     */
    public UninstallerConfigurationData(
            String installLocation,
            String archiveName,
            String resourceFileName,
            String launcher,
            String uninstallerJVMInstallLocation) {
        installLocation_ = installLocation;
        archiveName_ = archiveName;
        resourceFileName_ = resourceFileName;
        launcher_ = launcher;
        uninstallerJVMInstallLocation_ = uninstallerJVMInstallLocation;
    }

    /**
     * Returns the location of this installation's data.
     * 
     * @return The location. Returns null when not specified.
     */
    public String getInstallLocation() {
        return installLocation_;
    }

    /**
     * Sets the location of this installation's data.
     * 
     * @param installLocation The location. Specify null to indicate that it is not specified.
     */
    public void setInstallLocation(String installLocation) {
        installLocation_ = installLocation;
    }

    /**
     * Returns the name of the uninstall archive.
     * 
     * @return The name of the uninstall archive. Returns null when not specified.
     */
    public String getArchiveName() {
        return archiveName_;
    }

    /**
     * Sets the name of the uninstall archive.
     * 
     * @param archiveName The uninstall archive. Specify null to indicate that it is not specified.
     */
    public void setArchiveName(String archiveName) {
        archiveName_ = archiveName;
    }

    /**
     * Returns the name of the resource file associated with this installation.
     * 
     * @return The name of the resource file. Returns null when not specified.
     */
    public String getResourceFileName() {
        return resourceFileName_;
    }

    /**
     * Sets the name of the resource file associated with this installation.
     * 
     * @param resourceFileName The name of the resource file. Specify null to indicate that it is not specified.
     */
    public void setResourceFileName(String resourceFileName) {
        resourceFileName_ = resourceFileName;
    }

    /**
     * Returns the launcher associated with this uninstaller.
     * 
     * @return The launcher. Returns null when not specified.
     */
    public String getLauncher() {
        return launcher_;
    }

    /**
     * Sets launcher associated with this uninstaller.
     * 
     * @param launcher The launcher. Specify null to indicate that it is not specified.
     */
    public void setLauncher(String launcher) {
        launcher_ = launcher;
    }

    /**
     * Returns the location, relative to the installation directory, of the bundled jvm used by the uninstaller.
     * 
     * @return The JVM location. Returns null when not specified.
     */
    public String getUninstallerJVMInstallLocation() {
        return uninstallerJVMInstallLocation_;
    }

    /**
     * Sets the location, relative to the installation directory, of the bundled jvm used by the uninstaller.
     * 
     * @param uninstallerJVMInstallLocation The JVM location. Specify null to indicate that it is not specified.
     */
    public void setUninstallerJVMInstallLocation(String uninstallerJVMInstallLocation) {
        uninstallerJVMInstallLocation_ = uninstallerJVMInstallLocation;
    }

    /**
     * Returns a copy of this object.
     * 
     * @return The copy.
     */
    @Override
    public UninstallerConfigurationData clone() {
        // get the attribute values
        String installLocation = CloneHelper.nullableClone(getInstallLocation());
        String archiveName = CloneHelper.nullableClone(getArchiveName());
        String resourceFileName = CloneHelper.nullableClone(getResourceFileName());
        String launcher = CloneHelper.nullableClone(getLauncher());
        // Every field is a String, so this copy shares no mutable state with the original.
        String uninstallerJVMInstallLocation = CloneHelper.nullableClone(getUninstallerJVMInstallLocation());
        // create the result with the attribute values
        return new UninstallerConfigurationData(
                installLocation,
                archiveName,
                resourceFileName,
                launcher,
                uninstallerJVMInstallLocation);
    }

    /**
     * Checks if the specified object is equivalent to this object.
     * 
     * @param obj The object to compare.
     * 
     * @return True if the object values are equivalent to the values in this object.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Uses instanceof rather than comparing classes, so a subclass instance with equal fields
        // compares as equal to this object.
        if (obj != null && obj instanceof UninstallerConfigurationData) {
            UninstallerConfigurationData inst = (UninstallerConfigurationData) obj;
            // get the attributes
            String installLocation = getInstallLocation();
            String otherInstallLocation = inst.getInstallLocation();
            String archiveName = getArchiveName();
            String otherArchiveName = inst.getArchiveName();
            String resourceFileName = getResourceFileName();
            String otherResourceFileName = inst.getResourceFileName();
            String launcher = getLauncher();
            String otherLauncher = inst.getLauncher();
            String uninstallerJVMInstallLocation = getUninstallerJVMInstallLocation();
            String otherUninstallerJVMInstallLocation = inst.getUninstallerJVMInstallLocation();
            // determine equivalence
            if (EqualsHelper.nullableEquals(installLocation, otherInstallLocation) &&
                    EqualsHelper.nullableEquals(archiveName, otherArchiveName) &&
                    EqualsHelper.nullableEquals(resourceFileName, otherResourceFileName) &&
                    EqualsHelper.nullableEquals(launcher, otherLauncher) &&
                    EqualsHelper.nullableEquals(uninstallerJVMInstallLocation, otherUninstallerJVMInstallLocation)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the hash code for this object.
     * 
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Derived from toString, which includes the runtime class name. A subclass and this class
        // can be equal under equals yet have different hash codes, and every field change alters
        // the hash, so the object must not be changed while it is a key in a hash-based
        // collection.
        return toString().hashCode();
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return The string value which represents this data structure.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",installLocation=" + getInstallLocation());
        result.append(",archiveName=" + getArchiveName());
        result.append(",resourceFileName=" + getResourceFileName());
        result.append(",launcher=" + getLauncher());
        // Every field used by equals appears here. Any new field must be added both to equals and
        // to this method, or hashCode will no longer agree with equals.
        result.append(",uninstallerJVMInstallLocation=" + getUninstallerJVMInstallLocation());
        result.append("]");
        return result.toString();
    }
}
