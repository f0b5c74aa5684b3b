package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

/**
 * This is a representation of a registry value that can be checked for presence.
 *
 */
public class RegistryValueLintProfileData extends AbstractLintProfileData
{
	// localization constants
	private static final String REGISTRY_VALUE_DATA_DESCRIPTION = "lint.registryValueData.description"; //$NON-NLS-1$
	
	/**
	 * Private instance data
	 */
	private RegistryKey key_;
	private String valueName_;
	/**
	 * Only DELETE exists, so this field does not change behaviour in lint or scrub.
	 */
	private OperationType type_;

	/**
	 * Constructs a new RegistryValueLintProfileData object
	 *
	 * This will fail lint if the registry value is present or scrub if
	 * the value is present.
	 *
	 */
	public RegistryValueLintProfileData(RegistryKey key,
										String valueName)
	{
		this (key, valueName, OperationType.DELETE);
	}
	
	/**
	 * Constructs a new RegistryValueLintProfileData object
	 *
	 */
	public RegistryValueLintProfileData(RegistryKey key,
										String valueName,
										OperationType type)
	{
		key_ = key;
		valueName_ = valueName;
		type_ = type;
	}
	
	/**
	 * Get the description of this lint data profile
	 * 
	 * @return the string representation
	 */
	public String getDescription()
	{
		String[] arguments;
		if (key_ == null)
		{
			// The description takes three arguments: head key, path and value name. They are all
			// null when there is no key, even if a value name was given.
			arguments = new String[] {null, null, null};
		}
		else
		{
			String headKey = RegistryKey.translateHKEY(key_.getHeadKey(), false);
			String path = key_.getPath();
			
			arguments = new String[] {headKey, path, valueName_};
		}
		return localizeMessage(REGISTRY_VALUE_DATA_DESCRIPTION, arguments);
	}
	
	/**
	 * Lint the current profile data, make sure it can find and verify the
	 * data needed.
	 * 
	 * @return LintStatus
	 */
	public LintStatus lint()
	{
		try
		{
			OperatingSystem os = new OperatingSystem();
			if (WindowsOperatingSystemFamily.isMember(os))
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				// A null result means the value is absent, and lint treats that as clean.
				RegistryValue readValue = registryHelper.readRegistryValue(key_, valueName_);
				
				if (readValue == null)
				{
					lintStatus_ = LintStatus.LINT_NOT_DETECTED;
				}
				else
				{
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			}
			else
			{
				// Off Windows the value cannot exist, so it is never detected.
				lintStatus_ = LintStatus.LINT_NOT_DETECTED;
			}
		}
		catch (Throwable t)
		{
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
		
		return lintStatus_;
	}
	
	/**
	 * Scrub/fix the current profile data, delete an
	 * artifact.
	 * 
	 * @return ScrubStatus
	 */
	public ScrubStatus scrub()
	{
		try
		{
			OperatingSystem os = new OperatingSystem();
			if (WindowsOperatingSystemFamily.isMember(os))
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				// Presence is checked first so that an absent value reports SCRUB_NOT_NEEDED, not
				// SCRUB_SCRUBBED.
				RegistryValue readValue = registryHelper.readRegistryValue(key_, valueName_);
				
				if (readValue == null)
				{
					scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
				}
				else
				{	
					registryHelper.deleteRegistryValue(key_, valueName_);
					scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
				}
			}
			else
			{
				scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
			}
		}
		catch (Throwable t)
		{
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}
		
		return scrubStatus_;
	}
	
	public static enum OperationType
	{
		/** Only delete if value is present */
		DELETE
	}
}
