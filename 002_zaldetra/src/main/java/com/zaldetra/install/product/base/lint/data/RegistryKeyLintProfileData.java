package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;

/**
 * This is a representation of a registry key that can be checked for presence.
 *
 */
public class RegistryKeyLintProfileData extends AbstractLintProfileData
{
	// localization constants
	private static final String REGISTRY_KEY_DATA_DESCRIPTION = "lint.registryKeyData.description"; //$NON-NLS-1$
	
	/**
	 * Private instance data
	 */
	private RegistryKey key_;
	/**
	 * Chooses whether the key may be deleted when it has subkeys and whether the 64-bit hive is
	 * used. The constructors never check it for null, and lint and scrub catch the resulting
	 * exception.
	 */
	private OperationType type_;

	/**
	 * Constructs a new RegistryKeyLintProfileData object
	 *
	 * This will fail lint if the registry key is present or scrub if
	 * the key is present.
	 * 
	 * @param key
	 */
	public RegistryKeyLintProfileData(	RegistryKey key)
	{
		// The single-argument form deletes the key whether or not it has subkeys, using the
		// default hive.
		this (key, OperationType.DELETE);
	}
	
	/**
	 * Constructs a new RegistryKeyLintProfileData object
	 *
	 * Depending on the type that is supplied this will fail lint
	 * if the registry key is present or scrub if the key is present.
	 * 
	 * @param key
	 * @param type - the operation to perform on the key
	 */
	public RegistryKeyLintProfileData(RegistryKey key, OperationType type)
	{
		key_ = key;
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
		// A null key still yields a description, with both message arguments null, so listing the
		// profile does not throw.
		if (key_ == null)
		{
			arguments = new String[] {null, null};
		}
		else
		{
			String headKey = RegistryKey.translateHKEY(key_.getHeadKey(), false);
			String path = key_.getPath();
			
			arguments = new String[] {headKey, path};
		}
		return localizeMessage(REGISTRY_KEY_DATA_DESCRIPTION, arguments);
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
				boolean onlyIfNoSubkeys = false;
				boolean is64Bit = false;
				
				// The four enum values collapse into two flags. DELETE leaves both false, and
				// DELETE_64_BIT sets only is64Bit.
				if (type_.equals(OperationType.DELETE_ONLY_IF_NO_SUBKEYS))
				{
					onlyIfNoSubkeys = true;
				}
				else if (type_.equals(OperationType.DELETE_ONLY_IF_NO_SUBKEYS_64_BIT))
				{
					onlyIfNoSubkeys = true;
					is64Bit = true;
				}
				else if (type_.equals(OperationType.DELETE_64_BIT))
				{
					is64Bit = true;
				}
				
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				RegistryKey readKey = registryHelper.readRegistryKey(key_, onlyIfNoSubkeys, is64Bit);
				
				// A missing key counts as clean.
				if (readKey == null)
				{
					lintStatus_ = LintStatus.LINT_NOT_DETECTED;
				}
				else if ((onlyIfNoSubkeys) && (readKey.getSubkeys().size() != 0))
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
				// Off Windows there is no registry, so the key can never be present.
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
				boolean onlyIfNoSubkeys = false;
				boolean is64Bit = false;
				
				if (type_.equals(OperationType.DELETE_ONLY_IF_NO_SUBKEYS))
				{
					onlyIfNoSubkeys = true;
				}
				else if (type_.equals(OperationType.DELETE_ONLY_IF_NO_SUBKEYS_64_BIT))
				{
					onlyIfNoSubkeys = true;
					is64Bit = true;
				}
				else if (type_.equals(OperationType.DELETE_64_BIT))
				{
					is64Bit = true;
				}
								
				// The key is read again here, not taken from an earlier lint, so scrub works on
				// the current registry state even if lint never ran.
				RegistryKey readKey = registryHelper.readRegistryKey(key_, onlyIfNoSubkeys, is64Bit);
				
				if (readKey == null)
				{
					scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
				}
				else if ((onlyIfNoSubkeys) && (readKey.getSubkeys().size() != 0))
				{
					scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
				}
				else
				{	
					// The delete call passes true as its second argument whatever the type. The
					// subkey rule is enforced only by the read and check above.
					registryHelper.deleteRegistryKey(key_, true, is64Bit);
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
		/** Delete the key if it is present */
		DELETE,
		
		/** Only delete the key if it has no subkeys */
		DELETE_ONLY_IF_NO_SUBKEYS,
		
		/** Delete the key if it is present and use 64-bit registry hive */
		DELETE_64_BIT,
		
		/** Only delete the key if it has no subkeys and use 64-bit registry hive */
		DELETE_ONLY_IF_NO_SUBKEYS_64_BIT
	}
}
