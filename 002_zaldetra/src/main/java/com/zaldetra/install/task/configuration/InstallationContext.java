package com.zaldetra.install.task.configuration;

import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.ClassLocalizationListHolder;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The InstallationContext class contains all the information used during the Installation or Uninstallation operations.
 */
public class InstallationContext implements PublicallyCloneable<InstallationContext> {
  
  /**
   * Returns the context held in the static field, which is shared by every caller in the JVM; it
   * stays null until setInitialContext runs, and no instance method of this class reads it.
   */
  public static InstallationContext getInitialContext() {
    return InstallationContext.initialContext_;
  }
  
  /**
   * Replaces the shared context by reference, so later changes made through the passed object are
   * seen by every later getInitialContext caller.
   */
  public static void setInitialContext(final InstallationContext initialContext) {
    InstallationContext.initialContext_ = initialContext;
  }
  
  /**
   * The installed and installing configurations are held as separate references; clone copies each
   * one separately and equals compares each one separately.
   */
  private InstallationTaskConfiguration installedConfiguration_ = null;
  private InstallationTaskConfiguration installingConfiguration_ = null;
  /**
   * Filled through setRegisteredEncryptedPropertyNames, so the accessor names differ from this
   * field's name.
   */
  private List<String> encryptedPropertyNames_ = null;
  private PropertyBundle commandLineProperties_ = null;
  private String commandLineInstallLocation_ = null;
  private List<String> installFeatureNames_ = null;
  private List<String> uninstallFeatureNames_ = null;
  private DiskSpace defaultNonFeaturePadding_ = null;
  /**
   * Media locations are keyed by Integer; clone always rebuilds this map as a TreeMap, whatever
   * kind of map was set here.
   */
  private Map<Integer, File> mediaLocations_ = null;
  private ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder_ = null;
  /**
   * Static, so it belongs to no instance and takes no part in clone, equals, hashCode or toString.
   */
  private static InstallationContext initialContext_;
  
  public InstallationTaskConfiguration getInstalledConfiguration() {
    return this.installedConfiguration_;
  }
  
  public void setInstalledConfiguration(final InstallationTaskConfiguration installedConfiguration) {
    this.installedConfiguration_ = installedConfiguration;
  }
  
  public InstallationTaskConfiguration getInstallingConfiguration() {
    return this.installingConfiguration_;
  }
  
  public void setInstallingConfiguration(
      final InstallationTaskConfiguration installingConfiguration) {
    this.installingConfiguration_ = installingConfiguration;
  }
  
  public List<String> getRegisteredEncryptedPropertyNames() {
    return this.encryptedPropertyNames_;
  }
  
  /**
   * Stores the caller's list itself and not a copy, as every setter here does, so later edits
   * through either reference change this context and therefore its toString text and hashCode.
   */
  public void setRegisteredEncryptedPropertyNames(final List<String> encryptedPropertyNames) {
    this.encryptedPropertyNames_ = encryptedPropertyNames;
  }
  
  public PropertyBundle getCommandLineProperties() {
    return this.commandLineProperties_;
  }
  
  public void setCommandLineProperties(final PropertyBundle commandLineProperties) {
    this.commandLineProperties_ = commandLineProperties;
  }
  
  public String getCommandLineInstallLocation() {
    return this.commandLineInstallLocation_;
  }
  
  public void setCommandLineInstallLocation(final String commandLineInstallLocation) {
    this.commandLineInstallLocation_ = commandLineInstallLocation;
  }
  
  public List<String> getInstallFeatures() {
    return this.installFeatureNames_;
  }
  
  public void setInstallFeatures(final List<String> installFeatureNames) {
    this.installFeatureNames_ = installFeatureNames;
  }
  
  public List<String> getUninstallFeatures() {
    return this.uninstallFeatureNames_;
  }
  
  public void setUninstallFeatures(final List<String> uninstallFeatureNames) {
    this.uninstallFeatureNames_ = uninstallFeatureNames;
  }
  
  public DiskSpace getDefaultNonFeaturePadding() {
    return this.defaultNonFeaturePadding_;
  }
  
  public void setDefaultNonFeaturePadding(final DiskSpace defaultNonFeaturePadding) {
    this.defaultNonFeaturePadding_ = defaultNonFeaturePadding;
  }
  
  public Map<Integer, File> getMediaLocations() {
    return this.mediaLocations_;
  }
  
  public void setMediaLocations(final Map<Integer, File> mediaLocations) {
    this.mediaLocations_ = mediaLocations;
  }
  
  public ClassLocalizationListHolder<InstallationPanelDelegate> getPanelLocalizationListHolder() {
    return this.panelLocalizationListHolder_;
  }
  
  public void setPanelLocalizationListHolder(
      final ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder) {
    this.panelLocalizationListHolder_ = panelLocalizationListHolder;
  }
  
  /**
   * Reads every instance field and makes a copy of each, then builds a new context and sets all
   * the copies on it only at the end; the static shared context is not touched.
   */
  public InstallationContext clone() {
    InstallationTaskConfiguration installedConfiguration = CloneHelper.nullableClone(getInstalledConfiguration());
    
    InstallationTaskConfiguration installingConfiguration = CloneHelper.nullableClone(getInstallingConfiguration());
    
    // String lists go through nullableCloneString, while the single objects above and below go
    // through nullableClone.
    List<String> encryptedPropertyNames = CloneHelper.nullableCloneString(getRegisteredEncryptedPropertyNames());
    
    PropertyBundle commandLineProperties = CloneHelper.nullableClone(getCommandLineProperties());
    
    String commandLineInstallLocation = CloneHelper.nullableClone(getCommandLineInstallLocation());
    
    List<String> installFeatures = CloneHelper.nullableCloneString(getInstallFeatures());
    
    List<String> uninstallFeatures = CloneHelper.nullableCloneString(getUninstallFeatures());
    
    DiskSpace defaultNonFeaturePadding = CloneHelper.nullableClone(getDefaultNonFeaturePadding());
    
    // Stays null when this context has no map, so a null map is copied as null and not as an empty
    // map.
    Map<Integer, File> mediaLocations = null;
    Map<Integer, File> myMediaLocations = getMediaLocations();
    
    if (myMediaLocations != null) {
      // The copy is always a TreeMap, so it iterates in ascending key order; keys inserted as 3,
      // 1, 2 come out as 1, 2, 3. Because TreeMap uses natural ordering, a null key in the source
      // map makes put throw NullPointerException.
      mediaLocations = new TreeMap<Integer, File>();
      Set<Map.Entry<Integer, File>> myEntrySet = myMediaLocations.entrySet();
      
      for (Map.Entry<Integer, File> myEntry : myEntrySet) {
        // Each key and each value is passed through nullableClone before it is inserted into the
        // new map.
        mediaLocations.put(CloneHelper.nullableClone(myEntry.getKey()),
            CloneHelper.nullableClone(myEntry.getValue()));
      }
    }
    
    ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder = CloneHelper.nullableClone(getPanelLocalizationListHolder());
    
    // Finally create the clone
    InstallationContext result = new InstallationContext();
    
    result.setInstalledConfiguration(installedConfiguration);
    result.setInstallingConfiguration(installingConfiguration);
    result.setRegisteredEncryptedPropertyNames(encryptedPropertyNames);
    result.setCommandLineProperties(commandLineProperties);
    result.setCommandLineInstallLocation(commandLineInstallLocation);
    result.setInstallFeatures(installFeatures);
    result.setUninstallFeatures(uninstallFeatures);
    result.setDefaultNonFeaturePadding(defaultNonFeaturePadding);
    result.setMediaLocations(mediaLocations);
    result.setPanelLocalizationListHolder(panelLocalizationListHolder);
    
    return result;
  }
  
  /**
   * Returns true only when obj is an InstallationContext or a subclass of it and all ten instance
   * fields match pairwise through EqualsHelper.nullableEquals; the static shared context is
   * ignored.
   */
  public boolean equals(final Object obj) {
    boolean result = false;
    
    // instanceof is already false for null, so a null argument falls through and false is
    // returned.
    if ((obj != null) && (obj instanceof InstallationContext)) {
      InstallationContext inst = (InstallationContext) obj;
      InstallationTaskConfiguration installedConfig = getInstalledConfiguration();
      InstallationTaskConfiguration otherInstalledConfig = inst.getInstalledConfiguration();
      InstallationTaskConfiguration installingConfig = getInstallingConfiguration();
      InstallationTaskConfiguration otherInstallingConfig = inst.getInstallingConfiguration();
      List<String> encryptedNames = getRegisteredEncryptedPropertyNames();
      List<String> otherEncryptedNames = inst.getRegisteredEncryptedPropertyNames();
      PropertyBundle cmdProps = getCommandLineProperties();
      PropertyBundle otherCmdProps = inst.getCommandLineProperties();
      String cmdInstallLocation = getCommandLineInstallLocation();
      String otherCmdInstallLocation = inst.getCommandLineInstallLocation();
      List<String> installFeatureList = getInstallFeatures();
      List<String> otherInstallFeatureList = inst.getInstallFeatures();
      List<String> uninstallFeatureList = getUninstallFeatures();
      List<String> otherUninstallFeatureList = inst.getUninstallFeatures();
      DiskSpace nonFeaturePadding = getDefaultNonFeaturePadding();
      DiskSpace otherNonFeaturePadding = inst.getDefaultNonFeaturePadding();
      Map<Integer, File> mediaLocs = getMediaLocations();
      Map<Integer, File> otherMediaLocs = inst.getMediaLocations();
      ClassLocalizationListHolder<InstallationPanelDelegate> panelHolder = getPanelLocalizationListHolder();
      ClassLocalizationListHolder<InstallationPanelDelegate> otherPanelHolder = inst.getPanelLocalizationListHolder();
      
      // The && chain stops at the first pair that does not match, so any fields after that pair
      // are never compared.
      if (EqualsHelper.nullableEquals(installedConfig, otherInstalledConfig)
          && EqualsHelper.nullableEquals(installingConfig, otherInstallingConfig)
          && EqualsHelper.nullableEquals(encryptedNames, otherEncryptedNames)
          && EqualsHelper.nullableEquals(cmdProps, otherCmdProps)
          && EqualsHelper.nullableEquals(cmdInstallLocation, otherCmdInstallLocation)
          && EqualsHelper.nullableEquals(installFeatureList, otherInstallFeatureList)
          && EqualsHelper.nullableEquals(uninstallFeatureList, otherUninstallFeatureList)
          && EqualsHelper.nullableEquals(nonFeaturePadding, otherNonFeaturePadding)
          && EqualsHelper.nullableEquals(mediaLocs, otherMediaLocs)
          && EqualsHelper.nullableEquals(panelHolder, otherPanelHolder)) {
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * The hash is taken from the toString text, so it shifts whenever any field, or the string form
   * of any field, changes. For example, two fresh contexts with every field null produce identical
   * text and therefore the same hash.
   */
  public int hashCode() {
    return this.toString().hashCode();
  }
  
  /**
   * Writes the fields in declaration order between square brackets. Fields appended directly print
   * "null" when unset through string concatenation, e.g.
   * ",installedConfiguration=null,installingConfiguration=null". The lists and the map are
   * formatted by ToStringHelper instead.
   */
  public String toString() {
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    
    // Uses the runtime class name, so a subclass instance gives different text, and so a different
    // hashCode, than a plain InstallationContext holding the same values.
    result.append("class=" + this.getClass().getName());
    result.append(",installedConfiguration=" + getInstalledConfiguration());
    result.append(",installingConfiguration=" + getInstallingConfiguration());
    // Lists and the map are formatted by ToStringHelper here, as in every such field below, while
    // the other fields rely on their own toString through concatenation.
    result.append(",encryptedPropertyNames="
        + ToStringHelper.toString(getRegisteredEncryptedPropertyNames()));
    result.append(",commandLineProperties=" + getCommandLineProperties());
    result.append(",commandLineInstallLocation=" + getCommandLineInstallLocation());
    result.append(",installFeatures=" + ToStringHelper.toString(getInstallFeatures()));
    result.append(",uninstallFeatures=" + ToStringHelper.toString(getUninstallFeatures()));
    result.append(",defaultNonFeaturePadding=" + getDefaultNonFeaturePadding());
    result.append(",mediaLocations=" + ToStringHelper.toString(getMediaLocations()));
    // The final field appended is the panel localization holder; the closing bracket follows, and
    // hashCode depends on this whole layout.
    result.append(",panelLocalizationListHolder=" + getPanelLocalizationListHolder());
    
    result.append("]");
    
    return result.toString();
  }
}
