/*
 * Holds the configuration and install state of one product feature. This includes its ID, an
 * optional parent, a state string, reboot and backup flags, version data, and several maps and
 * bundles that describe what the feature needs and references. Disk space and RAM requirements are
 * kept as maps keyed by a mode string, and each map has a selected mode stored on the instance.
 * getRequiredDiskSpace and getRequiredRAM look up the selected mode exactly, while getSize and
 * getRAMSize also fall back to a "default" entry. clone rebuilds every field through
 * CloneHelper.nullableClone, equals compares the fields one by one, and hashCode is taken from the
 * toString text.
 */
package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.diskspace.RequiredRAM;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChanges;

public class ProductFeatureInstance
    implements PublicallyCloneable<ProductFeatureInstance>
{
    /**
     * Values that the state field is expected to hold. ProductFeatureInstanceMap.putAll compares
     * against NOT_INSTALLING_STATE to decide whether an existing entry may be replaced. The field
     * itself is a plain String, and neither the constructors nor setState restrict it to these
     * values.
     */
    public final static String INSTALLED_STATE = "INSTALLED";
    public final static String NOT_INSTALLING_STATE = "NOT_INSTALLING";
    public final static String INSTALLING_STATE = "INSTALLING";
    public final static String UPGRADING_STATE = "UPGRADING";
    public final static String UNINSTALLING_STATE = "UNINSTALLING";
    public final static String UNINSTALLED_STATE = "UNINSTALLED";

    private String id_;
    /**
     * The constructors always start this as null, so it only gets a value through setParent.
     */
    private String parent_;
    /**
     * The constructors always start this as false; only setIndependentOfChildren changes it.
     */
    private boolean independentOfChildren_;
    private String state_;
    /**
     * Key used to pick an entry out of requiredDiskSpaceMap_ when no mode is passed explicitly.
     */
    private String requiredDiskSpaceMode_;
    /**
     * This is not a constructor parameter, so it stays null until setRequiredRAMMode is called.
     * Until then, getRequiredRAM() looks up a null mode.
     */
    private String requiredRAMMode_;
    private boolean rebootRequiredOnInstall_;
    private boolean rebootRequiredOnUninstall_;
    private boolean rebootRequiredOnUpgrade_; 
    private boolean backupOnUpgrade_;
    private Version version_;
    private VersionChanges versionChanges_;
    private EmbeddedProductMap embeddedProductMap_;
    private RequiredDiskSpaceMap requiredDiskSpaceMap_;
    /**
     * Also absent from both constructors, so it is null until setRequiredRAMMap is called. While
     * it is null, getRequiredRAM and getRAMSize both return null.
     */
    private RequiredRAMMap requiredRAMMap_;
    private ProductFeatureReferenceMap productFeatureReferenceMap_;
    private FileReferenceMap fileReferenceMap_;
    private PropertyBundle propertyBundle_;
    private DataStructureBundle dataStructureBundle_;
    private String description_;
    /**
     * Both constructors set this to true, so every new instance, including a clone before its
     * setters run, starts visible.
     */
    private boolean visible_;

    /**
     * Delegates to the full constructor with null for the property bundle, the data structure
     * bundle and the description.
     */
    public ProductFeatureInstance(String id,
                                  String state,
                                  String requiredDiskSpaceMode,
                                  boolean rebootRequiredOnInstall,
                                  boolean rebootRequiredOnUninstall,
                                  boolean rebootRequiredOnUpgrade,
                                  boolean backupOnUpgrade,
                                  Version version,
                                  VersionChanges versionChanges,
                                  EmbeddedProductMap embeddedProductMap,
                                  RequiredDiskSpaceMap requiredDiskSpaceMap,
                                  ProductFeatureReferenceMap productFeatureReferenceMap,
                                  FileReferenceMap fileReferenceMap)
    {
        this(id,
             state,
             requiredDiskSpaceMode,
             rebootRequiredOnInstall,
             rebootRequiredOnUninstall,
             rebootRequiredOnUpgrade,
             backupOnUpgrade,
             version,
             versionChanges,
             embeddedProductMap,
             requiredDiskSpaceMap,
             productFeatureReferenceMap,
             fileReferenceMap,
             null,
             null,
             null);
    }

    /**
     * Stores each argument reference as given, without null checks. Parent, independentOfChildren
     * and visible get fixed starting values. The RAM mode and RAM map have no parameters here and
     * remain null, so callers that need RAM data must set both afterwards.
     */
    public ProductFeatureInstance(String id,
                                  String state,
                                  String requiredDiskSpaceMode,
                                  boolean rebootRequiredOnInstall,
                                  boolean rebootRequiredOnUninstall,
                                  boolean rebootRequiredOnUpgrade,
                                  boolean backupOnUpgrade,
                                  Version version,
                                  VersionChanges versionChanges,
                                  EmbeddedProductMap embeddedProductMap,
                                  RequiredDiskSpaceMap requiredDiskSpaceMap,
                                  ProductFeatureReferenceMap productFeatureReferenceMap,
                                  FileReferenceMap fileReferenceMap,
                                  PropertyBundle propertyBundle,
                                  DataStructureBundle dataStructureBundle,
                                  String description)
    {
        id_ = id;
        parent_ = null;
        independentOfChildren_ = false;
        state_ = state;
        requiredDiskSpaceMode_ = requiredDiskSpaceMode;
        rebootRequiredOnInstall_ = rebootRequiredOnInstall;
        rebootRequiredOnUninstall_ = rebootRequiredOnUninstall;
        rebootRequiredOnUpgrade_ = rebootRequiredOnUpgrade;
        backupOnUpgrade_ = backupOnUpgrade;
        version_ = version;
        versionChanges_ = versionChanges;
        embeddedProductMap_ = embeddedProductMap;
        requiredDiskSpaceMap_ = requiredDiskSpaceMap;
        productFeatureReferenceMap_ = productFeatureReferenceMap;
        fileReferenceMap_ = fileReferenceMap;
        propertyBundle_ = propertyBundle;
        dataStructureBundle_ = dataStructureBundle;
        description_ = description;
        visible_ = true;
    }

    public String getID()
    {
        return id_;
    }

    public String getParent()
    {
        return parent_;
    }

    public void setParent(String parent)
    {
        parent_ = parent;
    }

    public boolean getIndependentOfChildren()
    {
        return independentOfChildren_;
    }

    public void setIndependentOfChildren(boolean independentOfChildren)
    {
        independentOfChildren_ = independentOfChildren;
    }

    public String getState()
    {
        return state_;
    }

    public void setState(String state)
    {
        state_ = state;
    }

    public String getRequiredDiskSpaceMode()
    {
        return requiredDiskSpaceMode_;
    }

    public void setRequiredDiskSpaceMode(String requiredDiskSpaceMode)
    {
        requiredDiskSpaceMode_ = requiredDiskSpaceMode;
    }

    public String getRequiredRAMMode() {
        return requiredRAMMode_;
    }
    
    public void setRequiredRAMMode(String requiredRAMMode) {
        requiredRAMMode_ = requiredRAMMode;
    }

    public boolean getRebootRequiredOnInstall()
    {
        return rebootRequiredOnInstall_;
    }

    public void setRebootRequiredOnInstall(boolean rebootRequiredOnInstall)
    {
        rebootRequiredOnInstall_ = rebootRequiredOnInstall;
    }

    public boolean getRebootRequiredOnUninstall()
    {
        return rebootRequiredOnUninstall_;
    }

    public void setRebootRequiredOnUninstall(boolean rebootRequiredOnUninstall)
    {
        rebootRequiredOnUninstall_ = rebootRequiredOnUninstall;
    }

    public boolean getRebootRequiredOnUpgrade()
    {
        return rebootRequiredOnUpgrade_;
    }

    public void setRebootRequiredOnUpgrade(boolean rebootRequiredOnUpgrade)
    {
        rebootRequiredOnUpgrade_ = rebootRequiredOnUpgrade;
    }

    public boolean getBackupOnUpgrade()
    {
        return backupOnUpgrade_;
    }

    public void setBackupOnUpgrade(boolean backupOnUpgrade)
    {
        backupOnUpgrade_ = backupOnUpgrade;
    }

    public Version getVersion()
    {
        return version_;
    }

    public void setVersion(Version version)
    {
        version_ = version;
    }

    public VersionChanges getVersionChanges()
    {
        return versionChanges_;
    }

    public void setVersionChanges(VersionChanges versionChanges)
    {
        versionChanges_ = versionChanges;
    }

    public EmbeddedProductMap getEmbeddedProductMap()
    {
        return embeddedProductMap_;
    }

    public void setEmbeddedProductMap(EmbeddedProductMap embeddedProductMap)
    {
        embeddedProductMap_ = embeddedProductMap;
    }

    /**
     * Uses the stored disk space mode. Unlike getSize, it does not fall back to the "default"
     * entry when that mode is missing.
     */
    public RequiredDiskSpace getRequiredDiskSpace()
    {
        return getRequiredDiskSpace(getRequiredDiskSpaceMode());
    }

    /**
     * Returns null in two cases: when no disk space map is set, or when the map's get yields
     * nothing for the given mode.
     */
    public RequiredDiskSpace getRequiredDiskSpace(String mode)
    {
        RequiredDiskSpace result = null;

        // Goes through the getter rather than the field, so a subclass overriding
        // getRequiredDiskSpaceMap changes this lookup too.
        RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
        if (requiredDiskSpaceMap != null)
        {
            result = requiredDiskSpaceMap.get(mode);
        }

        return result;
    }

    public RequiredDiskSpaceMap getRequiredDiskSpaceMap()
    {
        return requiredDiskSpaceMap_;
    }

    public void setRequiredDiskSpaceMap(RequiredDiskSpaceMap requiredDiskSpaceMap)
    {
        requiredDiskSpaceMap_ = requiredDiskSpaceMap;
    }

    public RequiredRAM getRequiredRAM() {
        // If setRequiredRAMMode was never called, the mode passed here is null.
        return getRequiredRAM(getRequiredRAMMode());
    }
    
    public RequiredRAM getRequiredRAM(String mode) {
        // Same pattern as getRequiredDiskSpace(String): null when no RAM map is set or the mode
        // has no entry.
        RequiredRAM result = null;
        RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
        if (requiredRAMMap != null) {
            result = requiredRAMMap.get(mode);
        }
        return result;
    }
    
    public RequiredRAMMap getRequiredRAMMap() {
        return requiredRAMMap_;
    }

    public void setRequiredRAMMap(RequiredRAMMap requiredRAMMap) {
        requiredRAMMap_ = requiredRAMMap;
    }
    
    public ProductFeatureReferenceMap getProductFeatureReferenceMap()
    {
        return productFeatureReferenceMap_;
    }

    public void setProductFeatureReferenceMap(ProductFeatureReferenceMap productFeatureReferenceMap)
    {
        productFeatureReferenceMap_ = productFeatureReferenceMap;
    }

    public FileReferenceMap getFileReferenceMap()
    {
        return fileReferenceMap_;
    }

    public void setFileReferenceMap(FileReferenceMap fileReferenceMap)
    {
        fileReferenceMap_ = fileReferenceMap;
    }

    public PropertyBundle getPropertyBundle()
    {
        return propertyBundle_;
    }

    public void setPropertyBundle(PropertyBundle propertyBundle)
    {
        propertyBundle_ = propertyBundle;
    }

    public DataStructureBundle getDataStructureBundle()
    {
        return dataStructureBundle_;
    }

    public void setDataStructureBundle(DataStructureBundle dataStructureBundle)
    {
        dataStructureBundle_ = dataStructureBundle;
    }

    public String getDescription()
    {
        return description_;
    }

    public void setDescription(String description)
    {
        description_ = description;
    }

    public boolean getVisible()
    {
        return visible_;
    }

    public void setVisible(boolean visible)
    {
        visible_ = visible;
    }

    /**
     * Resolves the disk size for the current mode in two steps. For example, with mode "custom"
     * and a map holding only "default", the lookup of "custom" yields null. The method then uses
     * the "default" entry and returns that entry's size.
     */
    public DiskSpace getSize()
    {
        DiskSpace result = null;

        // Read once up front so that both the map lookup and the fallback decision use the same
        // mode value.
        String requiredDiskSpaceMode = getRequiredDiskSpaceMode();
        RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
        if (requiredDiskSpaceMap != null)
        {
            RequiredDiskSpace diskSpace = requiredDiskSpaceMap.get(requiredDiskSpaceMode);
            // The fallback runs only when the selected mode has no entry. An entry that exists
            // always wins, even if its size is null.
            if (diskSpace == null)
            {
                diskSpace = requiredDiskSpaceMap.get("default");
            }

            // If neither the mode nor "default" has an entry, result stays null. It is also null
            // when the map itself is absent.
            if (diskSpace != null)
            {
                result = diskSpace.getSize();
            }
        }

        return result;
    }

    /**
     * Mirrors getSize for RAM: it tries the current RAM mode, then "default", and returns the
     * matching RequiredRAM's size as a DiskSpace, or null. Because the RAM mode starts as null, a
     * fresh instance with a RAM map effectively relies on the "default" entry, unless the map
     * answers a null key.
     */
    public DiskSpace getRAMSize()
    {
        DiskSpace result = null;

        String requiredRAMMode = getRequiredRAMMode();
        RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
        if (requiredRAMMap != null)
        {
            RequiredRAM requiredRAM = requiredRAMMap.get(requiredRAMMode);
            if (requiredRAM == null)
            {
                requiredRAM = requiredRAMMap.get("default");
            }

            if (requiredRAM != null)
            {
                result = requiredRAM.getSize();
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ProductFeatureInstance clone()
    {
        // Each reference field is passed through CloneHelper.nullableClone, and the primitives are
        // copied by value. The results are gathered first and then handed to the full constructor.
        String id = CloneHelper.nullableClone(getID());
        String parent = CloneHelper.nullableClone(getParent());
        boolean independentOfChildren = getIndependentOfChildren();
        String state = CloneHelper.nullableClone(getState());
        String requiredDiskSpaceMode = CloneHelper.nullableClone(getRequiredDiskSpaceMode());
        String requiredRAMMode = CloneHelper.nullableClone(getRequiredRAMMode());
        boolean rebootRequiredOnInstall = getRebootRequiredOnInstall();
        boolean rebootRequiredOnUninstall = getRebootRequiredOnUninstall();
        boolean rebootRequiredOnUpgrade = getRebootRequiredOnUpgrade();
        boolean backupOnUpgrade = getBackupOnUpgrade();
        Version version = CloneHelper.nullableClone(getVersion());
        VersionChanges versionChanges = CloneHelper.nullableClone(getVersionChanges());
        EmbeddedProductMap embeddedProductMap = CloneHelper.nullableClone(getEmbeddedProductMap());
        RequiredDiskSpaceMap requiredDiskSpaceMap = CloneHelper.nullableClone(getRequiredDiskSpaceMap());
        RequiredRAMMap requiredRAMMap = CloneHelper.nullableClone(getRequiredRAMMap());
        ProductFeatureReferenceMap productFeatureReferenceMap = CloneHelper.nullableClone(getProductFeatureReferenceMap());
        FileReferenceMap fileReferenceMap = CloneHelper.nullableClone(getFileReferenceMap());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());
        String description = CloneHelper.nullableClone(getDescription());
        boolean visible = getVisible();

        // The full constructor has no parameters for parent, independentOfChildren, RAM mode or
        // RAM map, and it resets visible to true. The setters below restore those values. Dropping
        // any of them would leave a clone that differs from the source and fails equals.
        ProductFeatureInstance result = new ProductFeatureInstance(id,
                                                                   state,
                                                                   requiredDiskSpaceMode,
                                                                   rebootRequiredOnInstall,
                                                                   rebootRequiredOnUninstall,
                                                                   rebootRequiredOnUpgrade,
                                                                   backupOnUpgrade,
                                                                   version,
                                                                   versionChanges,
                                                                   embeddedProductMap,
                                                                   requiredDiskSpaceMap,
                                                                   productFeatureReferenceMap,
                                                                   fileReferenceMap,
                                                                   propertyBundle,
                                                                   dataStructureBundle,
                                                                   description);
        // Parent and independentOfChildren are set here because the constructor fixes them to null
        // and false.
        result.setParent(parent);
        result.setIndependentOfChildren(independentOfChildren);
        // Needed because the constructor always sets visible to true, which would lose a false
        // value from the source.
        result.setVisible(visible);
        // The RAM mode and RAM map are only reachable through setters, so the clone would lose
        // both without these two calls.
        result.setRequiredRAMMode(requiredRAMMode);
        result.setRequiredRAMMap(requiredRAMMap);
        
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Defaults to false. Only the final branch, where every compared field matches, sets it to
        // true.
        boolean result = false;

        // A null argument or an object of another type is never equal. Because the check uses
        // instanceof, an instance of a subclass passes this type check.
        if (obj == null)
        {
            result = false;
        }
        else if (!(obj instanceof ProductFeatureInstance))
        {
            result = false;
        }
        else
        {
            // Each field is read through its getter on both sides, so subclasses that override
            // getters affect the comparison.
            ProductFeatureInstance productFeatureInstance = (ProductFeatureInstance)obj;

            String id = getID();
            String otherId = productFeatureInstance.getID();
            String parent = getParent();
            String otherParent = productFeatureInstance.getParent();
            boolean independentOfChildren = getIndependentOfChildren();
            boolean otherIndependentOfChildren = productFeatureInstance.getIndependentOfChildren();
            String state = getState();
            String otherState = productFeatureInstance.getState();
            String requiredDiskSpaceMode = getRequiredDiskSpaceMode();
            String otherRequiredDiskSpaceMode = productFeatureInstance.getRequiredDiskSpaceMode();
            String requiredRAMMode = getRequiredRAMMode();
            String otherRequiredRAMMode = productFeatureInstance.getRequiredRAMMode();
            boolean rebootRequiredOnInstall = getRebootRequiredOnInstall();
            boolean otherRebootRequiredOnInstall = productFeatureInstance.getRebootRequiredOnInstall();
            boolean rebootRequiredOnUninstall = getRebootRequiredOnUninstall();
            boolean otherRebootRequiredOnUninstall = productFeatureInstance.getRebootRequiredOnUninstall();
            boolean rebootRequiredOnUpgrade = getRebootRequiredOnUpgrade();
            boolean otherRebootRequiredOnUpgrade = productFeatureInstance.getRebootRequiredOnUpgrade();
            boolean backupOnUpgrade = getBackupOnUpgrade();
            boolean otherBackupOnUpgrade = productFeatureInstance.getBackupOnUpgrade();
            Version version = getVersion();
            Version otherVersion = productFeatureInstance.getVersion();
            VersionChanges versionChanges = getVersionChanges();
            VersionChanges otherVersionChanges = productFeatureInstance.getVersionChanges();
            RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
            RequiredDiskSpaceMap otherRequiredDiskSpaceMap = productFeatureInstance.getRequiredDiskSpaceMap();
            RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
            RequiredRAMMap otherRequiredRAMMap = productFeatureInstance.getRequiredRAMMap();
            ProductFeatureReferenceMap productFeatureReferenceMap = getProductFeatureReferenceMap();
            ProductFeatureReferenceMap otherProductFeatureReferenceMap = productFeatureInstance.getProductFeatureReferenceMap();
            FileReferenceMap fileReferenceMap = getFileReferenceMap();
            FileReferenceMap otherFileReferenceMap = productFeatureInstance.getFileReferenceMap();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = productFeatureInstance.getPropertyBundle();
            DataStructureBundle dataStructureBundle = getDataStructureBundle();
            DataStructureBundle otherDataStructureBundle = productFeatureInstance.getDataStructureBundle();
            String description = getDescription();
            String otherDescription = productFeatureInstance.getDescription();
            boolean visible = getVisible();
            boolean otherVisible = productFeatureInstance.getVisible();

            // Object fields are compared with EqualsHelper.nullableEquals and primitive flags with
            // ==. The && chain stops at the first mismatch, so the later fields are only read
            // while all earlier ones match. A field added to the class must be added both here and
            // to clone, or equal-looking instances will compare or copy incorrectly.
            if ((EqualsHelper.nullableEquals(id, otherId)) &&
                (EqualsHelper.nullableEquals(parent, otherParent)) &&
                (independentOfChildren == otherIndependentOfChildren) &&
                (EqualsHelper.nullableEquals(state, otherState)) &&
                (EqualsHelper.nullableEquals(requiredDiskSpaceMode, otherRequiredDiskSpaceMode)) &&
                (EqualsHelper.nullableEquals(requiredRAMMode, otherRequiredRAMMode)) &&
                (rebootRequiredOnInstall == otherRebootRequiredOnInstall) &&
                (rebootRequiredOnUninstall == otherRebootRequiredOnUninstall) &&
                (rebootRequiredOnUpgrade == otherRebootRequiredOnUpgrade) &&
                (backupOnUpgrade == otherBackupOnUpgrade) &&
                (EqualsHelper.nullableEquals(version, otherVersion)) &&
                (EqualsHelper.nullableEquals(versionChanges, otherVersionChanges)) &&
                (EqualsHelper.nullableEquals(requiredDiskSpaceMap, otherRequiredDiskSpaceMap)) &&
                (EqualsHelper.nullableEquals(requiredRAMMap, otherRequiredRAMMap)) &&
                (EqualsHelper.nullableEquals(productFeatureReferenceMap, otherProductFeatureReferenceMap)) &&
                (EqualsHelper.nullableEquals(fileReferenceMap, otherFileReferenceMap)) &&
                (EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)) &&
                (EqualsHelper.nullableEquals(dataStructureBundle, otherDataStructureBundle)) &&
                (EqualsHelper.nullableEquals(description, otherDescription)) &&
                (visible == otherVisible))
            {
                result = true;
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The hash comes from the full toString text. It is therefore recomputed by building the
        // whole string on every call, and it changes whenever any printed field changes. An
        // instance mutated after being placed in a hash-based collection may no longer be found
        // there. Equal instances keep equal hashes only as long as their fields' toString output
        // agrees whenever those fields are equal.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The string concatenations print null fields as "null", so no field needs a null check
        // here.
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The runtime class name is part of the text. Two objects of different subclasses with the
        // same fields therefore produce different strings and different hash codes.
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",parent=" + getParent());
        result.append(",independentOfChildren=" + getIndependentOfChildren());
        result.append(",state=" + getState());
        result.append(",requiredDiskSpaceMode=" + getRequiredDiskSpaceMode());
        result.append(",requiredRAMMode=" + getRequiredRAMMode());
        result.append(",rebootRequiredOnInstall=" + getRebootRequiredOnInstall());
        result.append(",rebootRequiredOnUninstall=" + getRebootRequiredOnUninstall());
        result.append(",rebootRequiredOnUpgrade=" + getRebootRequiredOnUpgrade());
        result.append(",backupOnUpgrade=" + getBackupOnUpgrade());
        // The version, the maps and the bundles rely on their own toString methods. That output
        // feeds hashCode, so any change to those methods changes the hash of this class.
        result.append(",version=" + getVersion());
        result.append(",versionChanges=" + getVersionChanges());
        result.append(",requiredDiskSpaceMap=" + getRequiredDiskSpaceMap());
        result.append(",requiredRAMMap=" + getRequiredRAMMap());
        result.append(",productFeatureReferenceMap=" + getProductFeatureReferenceMap());
        result.append(",fileReferenceMap=" + getFileReferenceMap());
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",dataStructureBundle=" + getDataStructureBundle());
        result.append(",description=" + getDescription());
        result.append(",visible=" + getVisible());
        result.append("]");

        return result.toString();
    }
}
