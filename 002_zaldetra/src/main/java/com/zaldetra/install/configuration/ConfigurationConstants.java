package com.zaldetra.install.configuration;

/**
 * Constants shared by the classes that read and write configuration.
 */
public interface ConfigurationConstants {
}
