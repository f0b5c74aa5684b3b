/*
 * Installer frame that holds the panel builder and two configurations: what is already installed,
 * and what this run installs. Feature queries read the configuration that fits. Installing,
 * upgrading and uninstalling checks use the installing one, installed state and size use the
 * installed one, and required disk space is given both. Property and encryption calls forward to
 * static methods of InstallationPropertiesHelper and keep no state in the frame.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;

public abstract class InstallationFrame extends UpdatableLocalizableFrame
{
	public InstallationFrame(String title, int width, int height, boolean frameResizable)
	{
		super(title, width, height, frameResizable);
	}

	public InstallationPanelBuilder getBuilder()
	{
		return installationPanelBuilder_;
	}

	public void setBuilder(InstallationPanelBuilder installationPanelBuilder)
	{
		installationPanelBuilder_ = installationPanelBuilder;
	}

	public InstallationTaskConfiguration getInstalledConfiguration()
	{
		return installedConfiguration_;
	}

	public void setInstalledConfiguration(InstallationTaskConfiguration installedConfiguration)
	{
		installedConfiguration_ = installedConfiguration;
	}

	public InstallationTaskConfiguration getInstallingConfiguration()
	{
		return installingConfiguration_;
	}

	public void setInstallingConfiguration(InstallationTaskConfiguration installingConfiguration)
	{
		installingConfiguration_ = installingConfiguration;
	}

	/**
	 * Unlike the other feature queries, this checks the configuration passed in rather than a
	 * stored one.
	 */
	public boolean hasInstalledFeatures(InstallationTaskConfiguration installedConfiguration)
	{
		return InstallationFeaturesHelper.hasInstalledFeatures(installedConfiguration);
	}

	public boolean isFeatureInstalling(String featureName)
	{
		return InstallationFeaturesHelper.isFeatureInstalling(featureName, this.getInstallingConfiguration());
	}

	public boolean isFeatureUpgrading(String featureName)
	{
		return InstallationFeaturesHelper.isFeatureUpgrading(featureName, this.getInstallingConfiguration());
	}

	public boolean isFeatureUninstalling(String featureName)
	{
		return InstallationFeaturesHelper.isFeatureUninstalling(featureName, this.getInstallingConfiguration());
	}

	public boolean isFeatureInstalled(String featureName)
	{
		return InstallationFeaturesHelper.isFeatureInstalled(featureName, this.getInstalledConfiguration());
	}

	public String getInstalledFeatureState(String featureName)
	{
		return InstallationFeaturesHelper.getInstalledFeatureState(featureName, this.getInstalledConfiguration());
	}

	public DiskSpace getRequiredDiskSpace()
	{
		// Both configurations are passed, so one left unset reaches the helper as null.
		return InstallationFeaturesHelper.getRequiredDiskSpace(
			this.getInstalledConfiguration(), 
			this.getInstallingConfiguration());
	}

	public DiskSpace getInstalledSize(String featureName)
	{
		return InstallationFeaturesHelper.getInstalledSize(
			featureName, 
			this.getInstalledConfiguration());
	}

	public boolean isProperty(String name)
	{
		return InstallationPropertiesHelper.isProperty(name);
	}

	public String getProperty(String name, String defaultValue)
	{
		return InstallationPropertiesHelper.getProperty(name, defaultValue);
	}

	public void setProperty(String name, String value)
	{
		InstallationPropertiesHelper.setProperty(name, value);
	}

	public void setProperty(String name, boolean value)
	{
		InstallationPropertiesHelper.setProperty(name, value);
	}

	public String localizeProductName()
	{
		// Requires setBuilder to have run first: the builder's product root name is the
		// localization key, and a null builder throws NullPointerException here.
		String productRootKey = this.getBuilder().getProductRootName();

		return localizeProductName(productRootKey);
	}

	public String localizeProductNameWithVersion()
	{
		String productRootKey = this.getBuilder().getProductRootName();

		return LocalizedProductNameHelper.localizeProductNameWithVersion(
			productRootKey);
	}

	public String localizeProductName(String productName)
	{
		return LocalizedProductNameHelper.localizeProductName(productName);
	}

	protected String encrypt(String text)
	{
		return InstallationPropertiesHelper.encrypt(text);
	}

	protected String decrypt(String text)
	{
		return InstallationPropertiesHelper.decrypt(text);
	}

	/**
	 * Each frame creates its own OperatingSystem instance; it is protected so subclasses can read
	 * it.
	 */
	protected OperatingSystem os_ = new OperatingSystem();
	/**
	 * All three stay null until their setters run; the getters return whatever was last set.
	 */
	private InstallationPanelBuilder installationPanelBuilder_;
	private InstallationTaskConfiguration installingConfiguration_;
	private InstallationTaskConfiguration installedConfiguration_;

	private static final long serialVersionUID = 1L;
}
