/*
 * Checks for one property in an installation task configuration file on disk and either deletes it
 * or sets it there. lint reads the file and looks the property up by name; DELETE reports lint
 * whenever the name is present, and SET reports lint only when the stored property is present but
 * not equal to the configured one. scrub reads the file again, removes or sets the property in its
 * PropertyBundle, and writes the whole configuration back to the same file. Results go into the
 * inherited lintStatus_ and scrubStatus_ fields.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;

public class InstallationTaskConfigurationPropertyLintProfileData
	extends AbstractLintProfileData
{
	// constants
	private static final String INSTALLATION_TASK_CONFIGURATION_PROPERTY_DELETE_DATA_DESCRIPTION 
		= "lint.installationTaskConfigurationPropertyData.delete.description";
	private static final String INSTALLATION_TASK_CONFIGURATION_PROPERTY_SET_DATA_DESCRIPTION
		= "lint.installationTaskConfigurationPropertyData.set.description";

	
	// instance variables
	private File installationTaskConfiguration_;
	private Property property_;
	private OperationType type_;

	
	/**
	 * Defaults to DELETE.
	 */
	public InstallationTaskConfigurationPropertyLintProfileData(
		File installationTaskConfiguration, Property property)
	{
		this(installationTaskConfiguration, property, OperationType.DELETE);
	}
	
	
	public InstallationTaskConfigurationPropertyLintProfileData(
		File installationTaskConfiguration, Property property, OperationType type)
	{
		installationTaskConfiguration_ = installationTaskConfiguration;
		property_ = property;
		type_ = type;
	}

	
	public String getDescription() 
	{
		String[] arguments;
		
		// DELETE passes only the property name to the message, while SET passes the property's
		// full toString; a null property gives a single null argument.
		if (property_ == null) {
			arguments = new String[] { null };
		} else {
			if (type_.equals(OperationType.DELETE)) {
				arguments = new String[] { property_.getName() }; 
			} else {
				arguments = new String[] { property_.toString() }; 
			}
		}

		String result;
		// Any type other than DELETE, which here means SET, picks the "set" message key.
		if (type_.equals(OperationType.DELETE)) {
			result = localizeMessage(
				INSTALLATION_TASK_CONFIGURATION_PROPERTY_DELETE_DATA_DESCRIPTION, arguments);
		} else {
			result = localizeMessage(
				INSTALLATION_TASK_CONFIGURATION_PROPERTY_SET_DATA_DESCRIPTION, arguments);
		}
		return result;
	}
	

	/**
	 * <p>The lint operation will check to see if the Property exists in the 
	 * <code>InstallationTaskConfiguration</code>, if the operation type is set
	 * to "delete", just checking to see if the property exists is all that is
	 * required, however, if the operation mode is set to "set", then we must check
	 * both for existence of the property and that the value is the same.</p>
	 * 
	 */
	public LintStatus lint() 
	{
		try {
			InstallationTaskConfigurationDOMReader reader = 
				new InstallationTaskConfigurationDOMReader();
			InstallationTaskConfiguration installationTaskConfiguration = 
				reader.readInstallationTaskConfiguration(installationTaskConfiguration_);
		
			PropertyBundle propertyBundle = installationTaskConfiguration.getPropertyBundle();
			// The lookup is by name only. A null property_ throws here, and the catch turns that
			// into LINT_NOT_DETERMINED_YET.
			Property readProperty = propertyBundle.getProperty(property_.getName());
			
			// A missing name means no lint for both types, so SET does not flag a property that is
			// absent. For example, a DELETE with the name present gives LINT_DETECTED, and a SET
			// whose stored property equals property_ gives LINT_NOT_DETECTED.
			if (readProperty == null) {
				lintStatus_ = LintStatus.LINT_NOT_DETECTED;
			} else if (type_ == OperationType.SET) {
				if (readProperty.equals(property_)) {
					lintStatus_ = LintStatus.LINT_NOT_DETECTED;
				} else {
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			} else {
				lintStatus_ = LintStatus.LINT_DETECTED;
			}
			
		} catch (Throwable t) {
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
	
		return lintStatus_;
	}
	

	public ScrubStatus scrub() 
	{
		try {
			
			InstallationTaskConfigurationDOMReader reader = 
				new InstallationTaskConfigurationDOMReader();
			InstallationTaskConfiguration installationTaskConfiguration = 
				reader.readInstallationTaskConfiguration(installationTaskConfiguration_);
		
			PropertyBundle propertyBundle = installationTaskConfiguration.getPropertyBundle();
						
			// scrub does not check whether the property exists first, so it always rewrites the
			// file and never returns SCRUB_NOT_NEEDED.
			if (type_.equals(OperationType.DELETE)) {
				propertyBundle.removeProperty(property_);
			} else if (type_.equals(OperationType.SET)) {
				propertyBundle.setProperty(property_);
			}
			
			InstallationTaskConfigurationDOMWriter writer = null;
			// The finally block closes the writer even when print or flush throws, and that
			// exception still reaches the outer catch as SCRUB_CANNOT_BE_SCRUBBED. Close failures
			// are swallowed, so they cannot turn a completed write into a failure.
			try {
			
				writer = new InstallationTaskConfigurationDOMWriter(
					installationTaskConfiguration_);
				writer.print(installationTaskConfiguration);
				writer.flush();
			
			} finally {
				
				if (writer != null) {
					try {
						writer.close();
					} catch (Throwable t) {
						// nothing to do
					}
				}
			}
		
			// Reached only after the file has been printed and flushed.
			scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
			
		} catch (Throwable t) {
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}
		

		return scrubStatus_;		
	}
	
	/**
	 * <p>Lint profile operation type</p>
	 */
	public enum OperationType
	{
		DELETE,
		SET
	}
}
