package com.zaldetra.install.task.configuration;

/**
 * This interface represents a component that provides the current installation task configuration.
 */
public interface InstallationTaskConfigurationProvider {
    /**
     * Returns the configuration of the previously installed product.
     * 
     * @return The installation task configuration.
     */
    InstallationTaskConfiguration getInstalledConfiguration();

    /**
     * Returns the configuration of the product as it will appear during and at the end of an operation.
     * 
     * @return The installation task configuration.
     */
    InstallationTaskConfiguration getInstallingConfiguration();
}
