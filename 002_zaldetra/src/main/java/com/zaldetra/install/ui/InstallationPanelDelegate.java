package com.zaldetra.install.ui;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.localization.MessageBundleCarrier;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.Property;

import java.awt.Dimension;
import java.io.File;

/**
 * The panel delegate whose panel will be constructed by the panel builder.
 */
public abstract class InstallationPanelDelegate
    extends UpdatableLocalizablePanel
    implements ConfigurationConstants, MessageBundleCarrier {
  /**
   * Indicates if the installation should proceed on a feature install failure.
   *
   * @return <code>true</code> to skip on failure; <code>false</code>
   *         otherwise.
   */
  public boolean skipOnFeatureInstallFailure() {
    // Defaults to continuing past a failed feature install; subclasses override this to stop the
    // installation instead.
    return true;
  }

  /**
   * Indicates if the installation should proceed on a feature uninstall
   * failure.
   *
   * @return <code>true</code> to skip on failure; <code>false</code>
   *         otherwise.
   */
  public boolean skipOnFeatureUninstallFailure() {
    // Defaults to halting on a failed feature uninstall, the opposite of the install default;
    // subclasses override to continue.
    return false;
  }

  /**
   * Indicates whether the conditions of this panel are met.
   *
   * @return <code>true</code> if the conditions are met; <code>false</code>
   *         otherwise.
   */
  public abstract boolean conditionsMet();

  /**
   * Gets the set of allowable user navigation options for this panel.
   *
   * @return the set of allowable user navigation options.
   */
  public int getNavigationOptions() {
    // Returns a bit set of navigation options; 7 has the three low bits set, so all three options
    // are enabled by default. Subclasses narrow it by returning fewer bits.
    return 7;
  }

  /**
   * Gets the panel builder used to construct the panel.
   *
   * @return the panel builder.
   */
  public InstallationPanelBuilder getBuilder() {
    // Null until setBuilder has been called; the localization methods below dereference it without
    // a check.
    return installationPanelBuilder_;
  }

  /**
   * Sets/injects the panel builder that created this panel.
   */
  public void setBuilder(InstallationPanelBuilder installationPanelBuilder) {
    installationPanelBuilder_ = installationPanelBuilder;
  }

  /**
   * Gets the directory in which installing-feature(s) will be installed.
   *
   * @return the directory in which installing-feature(s) will be installed.
   *         Will be <code>null</code> if the installation configuration is
   *         <code>null</code>.
   */
  public File getInstallingDirectory() {
    // Stays null when no installing configuration has been injected, so callers must check before
    // using the File.
    File result = null;

    InstallationTaskConfiguration installingConfiguration =
      getInstallingConfiguration();

    if (installingConfiguration != null) {
      // Wraps whatever path the configuration holds without checking that it exists or is a
      // directory.
      result = new File(installingConfiguration.getInstallationDirectory());
    }

    return result;
  }

  /**
   * Gets the directory in which installed-feature(s) will reside.
   *
   * @return the directory in which installed-feature(s) will reside. Will be
   *         <code>null</code> if the installed configuration is
   *         <code>null</code>.
   */
  public File getInstalledDirectory() {
    // Stays null when no installed configuration has been injected, for example on a fresh install
    // with nothing present yet.
    File result = null;

    InstallationTaskConfiguration installedConfiguration =
      getInstalledConfiguration();

    if (installedConfiguration != null) {
      // Builds the File from the installed configuration's directory string as given; existence is
      // not checked.
      result = new File(installedConfiguration.getInstallationDirectory());
    }

    return result;
  }

  /**
   * Gets the already-installed directory and the set of already-installed
   * features contained therein.
   *
   * @return the already-installed directory and the set of already-installed
   *         features contained therein.
   */
  public InstallationTaskConfiguration getInstalledConfiguration() {
    return installedConfiguration_;
  }

  /**
   * Sets/injects the installed configuration.
   */
  public void setInstalledConfiguration(InstallationTaskConfiguration
    installedConfiguration) {
    installedConfiguration_ = installedConfiguration;
  }

  /**
   * Gets the configuration used to install or uninstall features.
   *
   * @return the configuration used to install or uninstall features.
   */
  public InstallationTaskConfiguration getInstallingConfiguration() {
    return installingConfiguration_;
  }

  /**
   * Sets/injects the installing configuration.
   */
  public void setInstallingConfiguration(
      InstallationTaskConfiguration installingConfiguration) {
    installingConfiguration_ = installingConfiguration;
  }

  /**
   * Determines if the specified configuration has installed features.
   *
   * @param  installedConfiguration the configuration to evaluate.
   * @return <code>true</code> if the specified configuration has installed
   *         features; <code>false</code> otherwise.
   */
  public boolean hasInstalledFeatures(
      InstallationTaskConfiguration installedConfiguration) {
    // Evaluates the argument passed in, not the injected installed configuration, so callers can
    // test any configuration.
    return InstallationFeaturesHelper.hasInstalledFeatures(
      installedConfiguration);
  }

  /**
   * Indicates whether or not the specified feature is installing.
   *
   * @param  featureName the feature name to evaluate.
   * @return <code>true</code> if the specified feature is installing;
   *         <code>false</code> otherwise.
   */
  public boolean isFeatureInstalling(String featureName) {
    // Checks against the installing configuration, which may be null if it has not been injected
    // yet.
    return InstallationFeaturesHelper.isFeatureInstalling(
      featureName, getInstallingConfiguration());
  }

  /**
   * Indicates whether or not the specified feature is upgrading.
   *
   * @param  featureName the feature name to evaluate.
   * @return <code>true</code> if the specified feature is upgrading;
   *         <code>false</code> otherwise.
   */
  public boolean isFeatureUpgrading(String featureName) {
    return InstallationFeaturesHelper.isFeatureUpgrading(
      featureName, getInstallingConfiguration());
  }

  /**
   * Indicates whether or not the specified feature is uninstalling.
   *
   * @param  featureName the feature name to evaluate.
   * @return <code>true</code> if the specified feature is uninstalling;
   *         <code>false</code> otherwise.
   */
  public boolean isFeatureUninstalling(String featureName) {
    return InstallationFeaturesHelper.isFeatureUninstalling(
      featureName, getInstallingConfiguration());
  }

  /**
   * Indicates whether or not the specified feature is installed.
   *
   * @param  featureName the feature name to evaluate.
   * @return <code>true</code> if the specified feature is installed;
   *         <code>false</code> otherwise.
   */
  public boolean isFeatureInstalled(String featureName) {
    // Checks against the installed configuration rather than the installing one.
    return InstallationFeaturesHelper.isFeatureInstalled(
      featureName, getInstalledConfiguration());
  }

  /**
   * Gets the state of the installed feature.
   *
   * @param  featureName the feature name.
   * @return the state of the feature.
   */
  public String getInstalledFeatureState(String featureName) {
    return InstallationFeaturesHelper.getInstalledFeatureState(
      featureName, getInstalledConfiguration());
  }

  /**
   * Gets the required disk space necessary to install the feature(s).
   *
   * @return required disk space necessary to install the feature(s).
   */
  public DiskSpace getRequiredDiskSpace() {
    // Passes both configurations in the order installed, then installing; either may be null at
    // this point.
    return InstallationFeaturesHelper.getRequiredDiskSpace(
      getInstalledConfiguration(), getInstallingConfiguration());
  }

  /**
   * Gets the installed size of the feature.
   *
   * @param  featureName the feature name to evaluate.
   * @return the installed size of the feature.
   */
  public DiskSpace getInstalledSize(String featureName) {
    return InstallationFeaturesHelper.getInstalledSize(
      featureName, getInstalledConfiguration());
  }

  /**
   * Indicates whether or not the specified property name is set.
   *
   * @param  name the name of the property.
   * @return <code>true</code> if the specified property name is set;
   *         <code>false</code> otherwise.
   */
  public boolean isProperty(String name) {
    // All property methods delegate to static helper state, so values are shared across panels
    // rather than kept per instance.
    return InstallationPropertiesHelper.isProperty(name);
  }

  /**
   * Gets a property.
   *
   * @param  name the name of the property.
   * @param  defaultValue the default value if the property has no value.
   * @return the value of the property, or the default value.
   */
  public String getProperty(String name, String defaultValue) {
    return InstallationPropertiesHelper.getProperty(name, defaultValue);
  }

  /**
   * Sets a property.
   *
   * @param name  the name of the property to set.
   * @param value the value of the property.
   */
  public void setProperty(String name, String value) {
    InstallationPropertiesHelper.setProperty(name, value);
  }

  /**
   * Sets a property.
   *
   * @param name  the name of the property to set.
   * @param value the value of the property.
   */
  public void setProperty(String name, boolean value) {
    InstallationPropertiesHelper.setProperty(name, value);
  }

  /**
   * Sets a property only if the property is not already set.
   *
   * @param  name  the name of the property to set.
   * @param  value the value of the property.
   * @return <code>true</code> if the property was set; <code>false</code>
   *         otherwise.
   */
  public boolean setPropertyIfNotAlreadySet(String name, String value) {
    // Returns false and leaves the existing value in place when the property already has a value.
    return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(
      name, value);
  }

  /**
   * Sets a property only if the property is not already set.
   *
   * @param  name  the name of the property to set.
   * @param  value the value of the property.
   * @return <code>true</code> if the property was set; <code>false</code>
   *         otherwise.
   */
  public boolean setPropertyIfNotAlreadySet(String name, boolean value) {
    return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(
      name, value);
  }

  /**
   * Sets a property of the specified type.
   *
   * @param   name  the name of the property to set.
   * @param   value the value of the property.
   * @param   type  the type of the property.
   * @return <code>true</code> if the property was set; <code>false</code>
   *         otherwise.
   */
  public boolean setProperty(String name, String value, int type) {
    return InstallationPropertiesHelper.setProperty(name, value, type);
  }

  /**
   * Sets a property of the specified type.
   *
   * @param   name  the name of the property to set.
   * @param   value the value of the property.
   * @param   type  the type of the property.
   * @return <code>true</code> if the property was set; <code>false</code>
   *         otherwise.
   */
  public boolean setProperty(String name, boolean value, int type) {
    return InstallationPropertiesHelper.setProperty(name, value, type);
  }

  /**
   * Removes the specified property.
   *
   * @param  name the name of the property to remove.
   * @return the property; <code>null</code> if the property does
   *         not exist.
   */
  public Property removeProperty(String name) {
    return InstallationPropertiesHelper.removeProperty(name);
  }

  /**
   * Encrypts the specified string.
   * 
   * @param  rawString the string to encrypt.
   * @return the encrypted string.
   */
  public String encrypt(String rawString) {
    return InstallationPropertiesHelper.encrypt(rawString);
  }

  /**
   * Decrypts the specified string.
   * 
   * @param  encryptedString the encrypted string.
   * @return the decrypted string.
   */
  public String decrypt(String encryptedString) {
    return InstallationPropertiesHelper.decrypt(encryptedString);
  }

  /**
   * Localizes the product name.
   *
   * @return the localized product name; <code>null</code> if there are no
   *         localization resource bundle or if the product does not have
   *         translated names.
   */
  public String localizeProductName() {
    // Throws NullPointerException if no builder has been injected.
    String productRootKey = getBuilder().getProductRootName();

    // Delegates to the one-argument overload so subclasses overriding it also change this result.
    return localizeProductName(productRootKey);
  }

  /**
   * Localizes the product name with the version.
   *
   * @return the localized product name with the version; <code>null</code> if
   *         there are no localization resource bundle or if the product does
   *         not have translated names.
   */
  public String localizeProductNameWithVersion() {
    // Calls the helper directly instead of the one-argument overload, so overriding that overload
    // does not affect this method.
    String productRootKey = getBuilder().getProductRootName();

    return LocalizedProductNameHelper.localizeProductNameWithVersion(
      productRootKey);
  }

  /**
   * Localizes the product name.
   *
   * @param  productName the product name.
   * @return the localized product name; <code>null</code> if there are no
   *         localization resource bundle or if the product does not have
   *         translated names.
   */
  public String localizeProductName(String productName) {
    return LocalizedProductNameHelper.localizeProductName(productName);
  }

  /**
   * Localizes the product name with a version.
   *
   * @param  productName the product name.
   * @return the localized product name with a version; <code>null</code> if
   *         there are no localization resource bundle or if the product does
   *         not have translated names.
   */
  public String localizeProductNameWithVersion(String productName) {
    return LocalizedProductNameHelper.localizeProductNameWithVersion(
      productName);
  }

  /**
   * Localizes the product feature name.
   *
   * @param  productName the product name to which the feature belongs.
   * @param  featureName the feature name.
   * @return the localized product feature name; <code>null</code> if there are
   *         no localization resource bundle or if the product does not have
   *         translated names.
   */
  public String localizeProductFeatureName(String productName,
    String featureName) {
    return LocalizedProductNameHelper.localizeProductFeatureName(productName,
      featureName);
  }

  /**
   * Gets the refresh flag of the panel.
   *
   * @return <code>true</code> if the conditions are met; <code>false</code>
   *         other wise.
   */
  public boolean getRefreshed() {
    // Holds whether the conditions were met at the last synchronization; it is false until set.
    return refreshed_;
  }

  /**
   * Sets/injects the refresh flag for the panel.
   */
  public void setRefreshed(boolean refreshed) {
    refreshed_ = refreshed;
  }

  /**
   * Gets the preferred size for this component.
   *
   * @return the preferred size for this component.
   */
  public Dimension getSize() {
    // Returns the stored field itself, so changes made by the caller to the Dimension affect this
    // panel's size.
    return size_;
  }

  /**
   * Sets the size of this component.
   *
   * @param  d the new size of this component.
   */
  public void setSize(Dimension d) {
    // Stores the reference as given without copying it; null is accepted.
    size_ = d;
  }

  /**
   * The operating system.
   */
  protected OperatingSystem os_ = new OperatingSystem();

  /**
   * The preferred size of this component.
   */
  protected Dimension size_ = new Dimension(600, 450);

  /**
   * The refreshed flag to indicate if the conditions are met on the last
   * synchronization attempt.
   */
  protected boolean refreshed_;

  /**
   * The panel builder used to construct the panel.
   */
  private InstallationPanelBuilder installationPanelBuilder_;

  /**
   * The set of feature required for installation.
   */
  private InstallationTaskConfiguration installingConfiguration_;

  /**
   *  The existing/already installed directory and the set of features
   *  contained therein.
   */
  private InstallationTaskConfiguration installedConfiguration_;
}
