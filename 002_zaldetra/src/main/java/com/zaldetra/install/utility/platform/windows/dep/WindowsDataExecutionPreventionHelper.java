package com.zaldetra.install.utility.platform.windows.dep;

import com.zaldetra.install.utility.CompareToHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.encode.Base64;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PackageManagementHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 	<p>WindowsDataExecutionPreventionHelper is a utility class to query data execution
 * 	prevention (DEP) support in Microsoft Windows.  This utility can also configure
 * 	a Windows system to enable or disable data execution prevention to any application
 * 	as it is installing or as it is running.</p>
 */
public final class WindowsDataExecutionPreventionHelper implements LocalizationConstants, ProcessListener
{
	/**
	 * The message key for a localization message that provides information about where
	 * the DEP configuration is off of
	 * in the boot.ini file.
	 */
	public final static String DEP_NOEXECUTE_IN_BOOT_INI = "DEP_NOEXECUTE_IN_BOOT_INI";
	
	/**
	 *  The message key for a localization message that tells the user to open
	 *  the Data Execution Prevention configuration settings with the System control panel.
	 */
	public final static String DEP_OPEN_CONFIGURATION_SETTINGS = "DEP_OPEN_CONFIGURATION_SETTINGS";
	
	/**
	 *  The message key for a localization message that tells the user to open
	 *  the Data Execution Prevention configuration settings with the System control panel.
	 *  This variant is Windows 7 and Server 2008 R2 specific.
	 */
	public final static String DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2 = "DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2";
	
	/**
	 *  The message key for a localization message that tells the user to enable DEP for
	 *  all services and programs except those selected below.
	 */
	public final static String DEP_OPT_IN_SETTING = "DEP_OPT_IN_SETTING";
	
	/**
	 *  The message key for a localization message that tells the user to add an
	 *  application to DEP manually.
	 */
	public final static String DEP_ADD_APPLICATION = "DEP_ADD_APPLICATION";
	
	/**
	 *  The message key for a localization message that tells the user to reboot the system.
	 */
	public final static String DEP_REBOOT_REQUIRED = "DEP_REBOOT_REQUIRED";
	
	/**
	 *  The message key for a localization message that is used as a header for the
	 *  DEP resolution steps
	 */
	public final static String DEP_SETUP_STEP_HEADER = "DEP_SETUP_STEP_HEADER";
	
	/**
	 *  The message key for a localization message that is used as the steps needed to
	 *  put the system in a proper state
	 */
	public final static String DEP_SETUP_STEP_STEP = "DEP_SETUP_STEP_STEP";
	

	/**
	 * A value string that represents the state of DEP being set to enabled
	 * for all services and programs.
	 */
	private final static String NO_EXECUTE_DISABLED = "/Execute";
	
	/**
	 * A value string that represents the state of DEP being set to enabled
	 * for only systems and programs defined by Microsoft.
	 */
	private final static String NO_EXECUTE_VALUE_OPT_IN = "OptIn";
	
	/**
	 * A value string that represents the state of DEP being set to disabled
	 * for only systems and programs defined by Microsoft.
	 */
	private final static String NO_EXECUTE_VALUE_OPT_OUT = "OptOut";
	
	/**
	 * A value string that represents the state of DEP being set to enabled
	 * for all services and programs except programs explicitly opt-out of DEP.
	 */
	private final static String NO_EXECUTE_VALUE_ALWAYS_ON = "AlwaysOn";
	
	/**
	 * A value string that represents the state of DEP being set to disabled
	 * for all services and programs except programs explicitly opt-in to DEP.
	 */
	private final static String NO_EXECUTE_VALUE_ALWAYS_OFF = "AlwaysOff";
	
	/**
	 * A value string that represents the state of DEP being set to disable
	 * for a given application.
	 */
	private final static String LAYERS_VALUE_DISABLE_NX = "DisableNX";
	
	/**
	 * A value string that represents the state of DEP being set to disable
	 * for a given application and show the UI.
	 */
	private final static String LAYERS_VALUE_DISABLE_NX_SHOW_UI = "DisableNXShowUI";
	
	/**
	 * A value string that represents the state of DEP being set to enabled
	 * for service programs.
	 */
	private final static String LASTNOEXECUTE_OPTIN_VALUE_WINDOWSXP = "000032d4";
	
	/**
	 * A value string that represents the state of DEP being set to disabled
	 * for service programs.
	 */
	private final static String LASTNOEXECUTE_OPTOUT_VALUE_WINDOWSXP = "000032d5";
	
	/**
	 * A value string that represents the state of DEP being set to enabled
	 * for service programs.
	 */
	private final static String LASTNOEXECUTE_OPTIN_VALUE_WINDOWSSERVER = "000036bc";
	
	/**
	 * A value string that represents the state of DEP being set to disabled
	 * for service programs.
	 */
	private final static String LASTNOEXECUTE_OPTOUT_VALUE_WINDOWSSERVER = "000036bd";
	
	/**
	 * 	Allows a single instance of the WindowsDataExecutionPreventionHelper to
	 * 	exist in the client program.
	 */
	private static WindowsDataExecutionPreventionHelper impl_;
	
	
	/**
	 *  An operating system object that describes the current operating
	 *  system that the client code is running on.
	 */
	private OperatingSystem os_;
	
	
	/**
	 * 	Gets a single instance of WindowsDataExecutionPreventionHelper.
	 * 
	 * 	@return an instance of WindowsDataExecutionPreventionHelper on a Windows
	 * 	system.  If the client program is not running on a Windows system then
	 * 	this method returns null.
	 */
	public static WindowsDataExecutionPreventionHelper getInstance()
	{
		// There is no synchronisation. On non-Windows systems impl_ stays null, so each call
		// re-checks the OS and returns null.
		if (impl_ == null)
		{
			OperatingSystem os = new OperatingSystem();
			if (WindowsOperatingSystemFamily.isMember(os))
			{
				impl_ = new WindowsDataExecutionPreventionHelper();
			}
		}
		
		return impl_;
	}
	
	
	/**
	 * 	Indicates whether or not the client code is running on a version of Windows
	 * 	that had configurable settings for Data Execution Prevention (DEP) but that
	 * 	was potentially dangerous to run.
	 * 
	 * 	@return true if the client is running on Windows 2003 service pack 1 (without
	 * 	service pack 2) or Windows XP service pack 2 (without service pack 3).
	 */
	public boolean isDEPPotentiallyDangerousVersionOfWindows()
	{
		boolean result = false;
		if (WindowsOperatingSystemFamily.isMember(os_))
		{
			if (WindowsOperatingSystemFamily.is2003(os_) && isServicePackInstalled(1) && !isServicePackInstalled(2))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.isXP(os_) && isServicePackInstalled(2) && !isServicePackInstalled(3))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not the client code is running on a version of Windows
	 * 	that recognizes Data Execution Prevention (DEP).  Only certain Windows
	 * 	service packs expose DEP to the end user, so this method only will
	 * 	indicate whether or not DEP is available on the current hardware and
	 * 	also if the Windows version is the minimum version of Windows with
	 * 	DEP support, not if DEP is enabled.
	 * 
	 * 	@return true if the client is running on Windows 2008R2, Windows 7, Windows 2008,
	 * 	Windows Vista, Windows 2003 service pack 1 or newer, or Windows XP service pack 2
	 * 	or newer.
	 */
	public boolean isDEPVersionOfWindows()
	{
		boolean result = false;
		if (WindowsOperatingSystemFamily.isMember(os_))
		{
			if (WindowsOperatingSystemFamily.is2008R2(os_))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.is7(os_))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.is2008(os_))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.isVista(os_))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.is2003(os_) && isServicePackInstalled(1))
			{
				result = true;
			}
			else if (WindowsOperatingSystemFamily.isXP(os_) && isServicePackInstalled(2))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not DEP is enabled at all for this system.
	 * 
	 * 	@return a boolean indicating whether or not DEP is enabled.
	 */
	public boolean isDEPEnabled()
	{
		boolean result = false;
		
		String noExecuteValue = getNoExecuteValue();
		if (noExecuteValue != null)
		{
			// AlwaysOff and any unrecognised raw value count as disabled.
			if (noExecuteValue.equals(NO_EXECUTE_DISABLED) || noExecuteValue.equals(NO_EXECUTE_VALUE_ALWAYS_ON) || 
				noExecuteValue.equals(NO_EXECUTE_VALUE_OPT_IN) || noExecuteValue.equals(NO_EXECUTE_VALUE_OPT_OUT))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not DEP is enabled for a given application.
	 * 
	 * 	@param application a path to the executable that will be checked
	 * 	to see if DEP is enabled for the executable.
	 * 
	 * 	@param laxApplicationMatch a boolean indicating whether or not the
	 * 	search for DEP filters should be done against the file name of the
	 * 	executable name like "install" instead of the full path to the 
	 * 	executable.
	 * 
	 * 	@return a boolean indicating whether or not DEP is enabled for the
	 * 	executable set in <code>application</code>.
	 */
	public boolean isDEPEnabled(String application, boolean laxApplicationMatch)
	{
		boolean result = false;
		
		String noExecuteValue = getNoExecuteValue();
		// AlwaysOff, or an unrecognised raw radio value, leaves the result false.
		if (noExecuteValue != null && !noExecuteValue.equals(NO_EXECUTE_VALUE_ALWAYS_OFF))
		{
			if (noExecuteValue.equals(NO_EXECUTE_DISABLED) || noExecuteValue.equals(NO_EXECUTE_VALUE_ALWAYS_ON))
			{
				result = true;
			}
			else
			{
				if (noExecuteValue.equals(NO_EXECUTE_VALUE_OPT_IN))
				{
					// checkOptIn always returns false, so an OptIn policy never reports DEP as
					// enabled for an application.
					result = checkOptIn(application, laxApplicationMatch);
				}
				else if (noExecuteValue.equals(NO_EXECUTE_VALUE_OPT_OUT))
				{
					// Under OptOut, DEP applies unless the application is listed with a DisableNX
					// flag in the Layers key.
					result = !checkOptOut(application, laxApplicationMatch);
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * 	Checks to see if the current operating system and DEP settings are such that a program
	 * 	running of <code>application</code> will crash mysteriously because of data execution
	 * 	prevention being turned on.  While DEP as a protection mechanism is desirable
	 * 	for security purposes, it causes programs like ones launched by a Java virtual 
	 * 	machine to crash because Java is doing JIT compilation.
	 * 
	 * 	<p>Installations should call this method to see if they need to do something before
	 * 	they are stopped for this reason.</p>
	 * 
	 * 	@param application the application that is trying to be launched 
	 * 	(for example, the full path to a java.exe program or a msiexec.exe installation
	 * 	program or the full path to the EXE that is installing something).
	 * 
	 * 	@param laxApplicationMatch a boolean indicating whether or not the
	 * 	search for DEP filters should be done against the file name of the
	 * 	executable name like "install" instead of the full path to the 
	 * 	executable.
	 * 
	 * 	@return a LocalizationList indicating what settings need to be changed
	 * 	to ensure that data execution prevention will not mysteriously crash the
	 * 	program being run.  If the list is empty, then nothing needs to be changed.
	 */
	public LocalizationList validateDEP(String application, boolean laxApplicationMatch)
	{
		LocalizationList result = new LocalizationList();
		
		if (isDEPEnabled(application, laxApplicationMatch))
		{
			// The DEP set up is not correct, so return an array of error messages that
			// need to be fixed in order to make this the executable work.
			ResourceArgument arg1 = new ResourceArgument(application);
			
			// Get the boot.ini noexecute value to see if the system has a policy defined.
			// If no policy is defined for the system, use the last noexecute value specified
			// by any executable.
			// If no specific executable was defined as DEP enabled.
			// And the OS supports DEP, then assume optin.
			// Otherwise no policy is assumed.
			String bootIniNoExecuteValue = getBootIniNoExecuteValue();
			// This is read separately from the boot value because the OptIn and OptOut branches
			// below compare the two to decide whether to add the opt-in message.
			String lastNoExecute = getRegistryLastNoExecuteRadioButtonState();
			if (bootIniNoExecuteValue == null) 
			{
				bootIniNoExecuteValue = lastNoExecute;
				// When neither boot options nor the radio state say anything, OptIn is assumed for
				// DEP versions of Windows. Otherwise the value stays null and no messages are
				// added, even though DEP was reported as enabled.
				if (bootIniNoExecuteValue == null && isDEPVersionOfWindows()) bootIniNoExecuteValue = NO_EXECUTE_VALUE_OPT_IN;
			}
			
			if (bootIniNoExecuteValue != null)
			{
				if (bootIniNoExecuteValue.equals(NO_EXECUTE_DISABLED) || bootIniNoExecuteValue.equals(NO_EXECUTE_VALUE_ALWAYS_ON))
				{
					// If the no-execute value from the boot.ini file is
					// either /Execute or AlwaysOn, then no-execute is set at a system level
					// and explicitly disabled for the specified executable.
					// It needs to be enabled for the general
					// system policy or be explicitly disabled for the specified
					// executable in the set of entries that appear in the Layers
					// registry key
					LocalizationMessage message = new LocalizationMessage("CommonMessages", DEP_NOEXECUTE_IN_BOOT_INI);
					
					File systemDrive;
					try
					{
						systemDrive = WindowsWellKnownDirectories.getSystemDrive();
					}
					catch (Exception e)
					{
						// This falls back to C: when the system drive cannot be resolved, so the
						// message still names a boot.ini path.
						systemDrive = new File("C:");
					}
					File bootIni = new File(systemDrive, "boot.ini");
					ResourceArgument bootInitArg = new ResourceArgument("String", bootIni.getAbsolutePath());
					
					message.addResourceArgument(bootInitArg);
					
					result.addLocalizationMessage(message);
				}
				else if (bootIniNoExecuteValue.equals(NO_EXECUTE_VALUE_OPT_IN))
				{
					// The no-execute value start option may be in opt-in mode.  If the last
					// no-execute value noted in the system is opt-out, then the system
					// has probably not been rebooted since disabling dep for this application.
					// Otherwise assume the last opt-in value registered is the one in
					// effect
					LocalizationMessage message;
					if (WindowsOperatingSystemFamily.is2008(os_) || WindowsOperatingSystemFamily.is2008R2(os_) || WindowsOperatingSystemFamily.is7(os_))
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2);
					}
					else
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPEN_CONFIGURATION_SETTINGS);
					}
					result.addLocalizationMessage(message);
					
					// In OptIn mode, the opt-in message is added when the radio state is unknown
					// or also OptIn. This message position matters to determineIfNeedReboot.
					if (lastNoExecute == null || lastNoExecute.equals(NO_EXECUTE_VALUE_OPT_IN))
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPT_IN_SETTING);
						message.addResourceArgument(arg1);
						result.addLocalizationMessage(message);
					}
					
					message = new LocalizationMessage("CommonMessages", DEP_ADD_APPLICATION);
					message.addResourceArgument(arg1);
					result.addLocalizationMessage(message);
				}
				else if (bootIniNoExecuteValue.equals(NO_EXECUTE_VALUE_OPT_OUT))
				{
					// The no-execute value start option may be in opt-out mode.  If the last
					// no-execute value noted in the system is opt-in, then that value is
					// likely to be correct
					LocalizationMessage message;
					if (WindowsOperatingSystemFamily.is2008(os_) || WindowsOperatingSystemFamily.is2008R2(os_) || WindowsOperatingSystemFamily.is7(os_))
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2);
					}
					else
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPEN_CONFIGURATION_SETTINGS);
					}
					result.addLocalizationMessage(message);
					
					// In OptOut mode, the opt-in message is added only when a radio state exists
					// and is not OptOut. That includes raw, unmapped values.
					if (lastNoExecute != null && !lastNoExecute.equals(NO_EXECUTE_VALUE_OPT_OUT))
					{
						message = new LocalizationMessage("CommonMessages", DEP_OPT_IN_SETTING);
						message.addResourceArgument(arg1);
						result.addLocalizationMessage(message);
					}
					
					message = new LocalizationMessage("CommonMessages", DEP_ADD_APPLICATION);
					message.addResourceArgument(arg1);
					result.addLocalizationMessage(message);
				}
			}
		}
			
		return result;
	}
	
	
	/**
	 * 	Gets a localization message that is a header for all localization
	 * 	steps for this resolution.  This may be a simple message like,
	 * 	"To resolve this problem"
	 * 
	 * 	@return a localization message that starts of a resolution of this
	 * 	problem.
	 */
	public LocalizationMessage getResolutionHeader()
	{
		return new LocalizationMessage("CommonMessages", DEP_SETUP_STEP_HEADER);
	}
	
	
	/**
	 * 	Gets a localization message that lists the steps that should be
	 * 	performed to resolve a problem because of this data execution prevention
	 * 	setting.  For example, step 1. do this.  Step 2. do that.
	 * 
	 * 	@param application an executable name to resolve the data execution prevention
	 * 	error for.  The code will assume that data execution prevention should be
	 * 	disabled for this executable.
	 * 
	 * 	@param laxApplicationMatch a boolean indicating whether or not the
	 * 	search for DEP filters should be done against the file name of the
	 * 	executable name like "install" instead of the full path to the 
	 * 	executable.
	 * 
	 * 	@return a localization message that gives the steps in the resolution.
	 */
	public LocalizationList getResolutionSteps(String application, boolean laxApplicationMatch)
	{
		return getResolutionSteps(validateDEP(application, laxApplicationMatch));
	}
	
	
	/**
	 * 	Gets a localization message that lists the steps that should be
	 * 	performed to resolve a problem because of this data execution prevention
	 * 	setting.  For example, step 1. do this.  Step 2. do that.
	 * 
	 * 	@param errors a localization list of errors generated by the #validateDEP
	 * 	method.
	 * 
	 * 	@return a localization message that gives the steps for the resolution based
	 * 	on list <code>errrors</code> of specific errors.
	 */
	public LocalizationList getResolutionSteps(LocalizationList errors)
	{
		Iterator<LocalizationMessage> errorsIter = errors.iterator();
		LocalizationList result = new LocalizationList();
		
		int step = 1;
		Base64 base64 = Base64.getInstance();
		
		boolean needReboot = determineIfNeedReboot(errors);
		while (errorsIter.hasNext())
		{
			LocalizationMessage currentError = errorsIter.next();
			LocalizationMessage message = new LocalizationMessage("CommonMessages", DEP_SETUP_STEP_STEP);
			
			// Add the <int> resource to the message
			ResourceArgument arg1 = new ResourceArgument("int", StringHelper.encodeInt(step));
			
			// Add the <base64>..</base64> resource to the message
			String evaluatedValue = currentError.evaluate(null);
			// Each original message is evaluated to text now and embedded base64-encoded as the
			// step's argument.
			ResourceArgument arg2 = new ResourceArgument("Base64", base64.encode(evaluatedValue));
			
			message.addResourceArgument(arg1);
			message.addResourceArgument(arg2);
			
			result.addLocalizationMessage(message);
			
			step++;
		}
		
		if (needReboot)
		{
			LocalizationMessage message = new LocalizationMessage("CommonMessages", DEP_SETUP_STEP_STEP);
			
			// Add the <int> resource to the message
			ResourceArgument arg1 = new ResourceArgument("int", StringHelper.encodeInt(step));
			
			// Add the reboot error message as a resource
			LocalizationMessage currentError = new LocalizationMessage("CommonMessages", DEP_REBOOT_REQUIRED);
			
			// Add the <base64>..</base64> resource to the message
			String evaluatedValue = currentError.evaluate(null);
			ResourceArgument arg2 = new ResourceArgument("Base64", base64.encode(evaluatedValue));
			
			message.addResourceArgument(arg1);
			message.addResourceArgument(arg2);
			
			result.addLocalizationMessage(message);
		}
		
		return result;
	}
	
	
	/**
	 * 	Register any application to be opted out of data execution prevention.
	 *  
	 * 	@param application the application that is trying to be launched 
	 * 	(for example, the full path to a java.exe program or a msiexec.exe installation
	 * 	program or the full path to the EXE that is installing something).
	 * 
	 * 	@return a boolean indicating whether or not the application was successfully
	 * 	registered as opted out of data execution prevention.
	 */
	public boolean registerOptOutApplication(String application)
	{
		return setLayersApplicationValue(application, LAYERS_VALUE_DISABLE_NX);
	}
	
	
	/**
	 * 	Unregister any application to be opted out of data execution prevention.
	 * 
	 *  @param application the application that is trying to be unregistered from the 
	 *  opt out list.
	 * 
	 * 	@return a boolean indicating whether or not the application was successfully
	 * 	unregistered as opted out of data execution prevention.
	 */
	public boolean unregisterOptOutApplication(String application)
	{
		return setLayersApplicationValue(application, null);
	}
	
	
	/**
	 *  Stub method to receive normal messages from the wmic.exe program.
	 *  @param message a message sent to the standard out of the wmic.exe program.
	 */
	public void receiveNormalMessage(String message) {}
	

	/**
	 *  Stub method to receive error messages from the wmic.exe program.
	 *  @param message a message sent to the standard error of the wmic.exe program.
	 */
	public void receiveErrorMessage(String message) {}
	

	/**
	 *  Stub method to write messages to the wmic.exe program.
	 *  @param message a message to send to the standard input of the wmic.exe program.
	 */
	public void sendMessage(String message) throws IOException {}
	
	
	/**
	 * 	Indicates whether or not a Windows service pack is installed.  The
	 * 	command will check the service packs reported by a PackageManagementHelper,
	 * 	and will resort to checking the registry if none of them matches.
	 * 
	 * 	@param servicePackNumber the service pack number (like 1 for Service Pack 1)
	 * 	to check the system for service pack installation.
	 * 
	 * 	@return a boolean indicating whether or not a given service pack is
	 * 	installed.
	 */
	private boolean isServicePackInstalled(int servicePackNumber)
	{
		boolean result = false;
		
		try
		{
			String servicePackNumberString = Integer.toString(servicePackNumber);
			PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
			List<OsServicePack> servicePacks = packageManagementHelper.getOsServicePacks();
			if (servicePacks != null)
			{
				Iterator<OsServicePack> iter = servicePacks.iterator();
				while (iter.hasNext() && !result)
				{
					OsServicePack servicePack = iter.next();
					String servicePackName = servicePack.getName();
					// This is a lexical string comparison, not a numeric one. For example "SP10"
					// versus "SP2" compares below zero, and a null name compares according to
					// CompareToHelper.
					if (CompareToHelper.nullableCompareTo(servicePackName, "SP" + servicePackNumberString) >= 0) result = true;
				}
			}
			
			if (!result)
			{
				// As a fallback, the number is taken from the CSD version text after "Service Pack
				// ". It is compared lexically, so "Service Pack 2" satisfies numbers 1 and 2.
				String servicePackName = WindowsRegistryLocalMachineSettingsHelper.getWindowsNTCSDVersion();
				String servicePackStart = "Service Pack ";
				if (servicePackName != null && servicePackName.startsWith(servicePackStart))
				{
					String servicePack = servicePackName.substring(servicePackStart.length());
					if (CompareToHelper.nullableCompareTo(servicePack, servicePackNumberString) >= 0) result = true;
				}
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not a given application is enabled for
	 * 	data execution prevention.  Currently this always returns false.
	 * 
	 * 	@param application the application that is trying to be launched 
	 * 	(for example, the full path to a java.exe program or a msiexec.exe installation
	 * 	program or the full path to the EXE that is installing something).
	 * 
	 * 	@param laxApplicationMatch a boolean indicating whether or not the
	 * 	search for DEP filters should be done against the file name of the
	 * 	executable name like "install" instead of the full path to the 
	 * 	executable.
	 * 
	 * 	@return a boolean indicating whether or not application execution prevention
	 * 	is enabled for the system and the application passed in
	 */
	private boolean checkOptIn(String application, boolean laxApplicationMatch)
	{
		boolean result = false;
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not a given application is explicitly opted out of
	 * 	data execution prevention in the Layers registry key.
	 * 
	 * 	@param application the application that is trying to be launched 
	 * 	(for example, the full path to a java.exe program or a msiexec.exe installation
	 * 	program or the full path to the EXE that is installing something), or
	 * 	just the name of an executable like "install" to activate laxApplicationMatch.
	 * 
	 * 	@param laxApplicationMatch a boolean indicating whether or not the
	 * 	search for DEP filters should be done against the file name of the
	 * 	executable name like "install" instead of the full path to the 
	 * 	executable.
	 * 
	 * 	@return a boolean indicating whether or not the application has data execution
	 * 	prevention disabled.
	 */
	private boolean checkOptOut(String application, boolean laxApplicationMatch)
	{
		boolean result = false;
		
		try
		{
			String value = getLayersApplicationValue(application);
			if (value == null) value = "";
			StringTokenizer tokenizer = new StringTokenizer(value);
			while (tokenizer.hasMoreTokens() && !result)
			{
				String currentValue = tokenizer.nextToken();
				// Flags are whitespace-separated tokens, and either DisableNX or DisableNXShowUI
				// counts as opted out.
				if (currentValue.equals(LAYERS_VALUE_DISABLE_NX) || currentValue.equals(LAYERS_VALUE_DISABLE_NX_SHOW_UI)) result = true;
			}
			
			// The name-only search runs when lax matching is asked for, or when the application is
			// not on the current drive. An exact path lookup on another drive is not trusted
			// alone.
			if (!result && (laxApplicationMatch || !isSystemDrive(application)))
			{
				// Everything from the first dot is stripped, so "C:\\x\\java.exe" matches "java".
				// A name starting with a dot is left whole.
				String applicationName = (new File(application)).getName();
				int index = applicationName.indexOf(".");
				if (index > 0) applicationName = applicationName.substring(0, index);
			
				List<String> applications = getLayersApplications();
				if (applications != null)
				{
					Iterator<String> iter = applications.iterator();
					while (iter.hasNext() && !result)
					{
						String current = iter.next();
						String currentPath = current;
						
						// Entries starting with "SIGN=" hold a path after the first space. A
						// drive-less path is given C: so that File.getName can extract the name.
						// Only the base name is compared afterwards, so the drive itself does not
						// matter.
						if (currentPath.startsWith("SIGN="))
						{
							int spaceIndex = currentPath.indexOf(' ');
							if (spaceIndex > 0)
							{
								currentPath = currentPath.substring(spaceIndex).trim();
								
								if (currentPath.startsWith("\\"))
									currentPath = "C:" + currentPath;
								else
									currentPath = "C:\\" + currentPath;
							}
						}
						
						String currentName = (new File(currentPath)).getName();
						
						index = currentName.indexOf(".");
						if (index > 0) currentName = currentName.substring(0, index);
						
						// The name match is case-insensitive, and the flags are then read from the
						// original value name, not from the rebuilt path.
						if (currentName.equalsIgnoreCase(applicationName))
						{
							// Found an application with the same name.  Check to see if it is 
							// disabled.

							value = getLayersApplicationValue(current);
							if (value == null) value = "";
							tokenizer = new StringTokenizer(value);
							while (tokenizer.hasMoreTokens() && !result)
							{
								String currentValue = tokenizer.nextToken();
								if (currentValue.equals(LAYERS_VALUE_DISABLE_NX) || currentValue.equals(LAYERS_VALUE_DISABLE_NX_SHOW_UI)) result = true;
								
								
							}
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not the application passed in is in the system drive.
	 * 
	 * 	@param application the application that is trying to be launched 
	 * 	(for example, the full path to a java.exe program or a msiexec.exe installation
	 * 	program or the full path to the EXE that is installing something).
	 *
	 * 	@return a boolean indicating whether or not the application is located on the
	 * 	same drive as the system drive.
	 */
	private boolean isSystemDrive(String application)
	{
		boolean result = true;
		
		// The current drive comes from the working directory's absolute path, not from the Windows
		// system drive. Both sides default to C: when a path has no drive letter at index 1.
		String systemDrive = "C:";
		File workingDirectoryFile = new File("foo.txt");
		String path = workingDirectoryFile.getAbsolutePath();
		int index = path.indexOf(":");
		if (index == 1)
		{
			systemDrive = path.substring(0, 2).toUpperCase(Locale.US);
		}
		
		String applicationDrive = "C:";
		index = application.indexOf(":");
		if (index == 1) 
		{
			applicationDrive = application.substring(0, 2).toUpperCase(Locale.US);
		}
		
		if (!systemDrive.equals(applicationDrive)) result = false;
		
		return result;
	}
	
	
	/**
	 * 	Gets a correct value for the current DEP configuration for the current system.
	 *  If there are no values, assume that DEP is always on for DEP versions of Windows
	 *  and always off otherwise.
	 *  
	 * 	@return one of the NO_EXECUTE_* value strings.
	 */
	private String getNoExecuteValue()
	{
		// Sources in priority order are WMI, then the boot start options, then the recorded
		// radio-button state, then an OS-version default. The radio state is read up front because
		// it also adjusts OptIn and OptOut results below.
		String result = getDEPSupportPolicyWMI();
		String lastNoExecute = getRegistryLastNoExecuteRadioButtonState();
		
		if (result == null)
		{
			result = getBootIniNoExecuteValue();
		}
		
		if (result == null) 
		{
			result = lastNoExecute;
		}
		
		if (result == null)
		{
			// With no source at all, a DEP-capable Windows is assumed AlwaysOn, so isDEPEnabled
			// reports true and validateDEP produces messages. Any other Windows is assumed
			// AlwaysOff.
			if (isDEPVersionOfWindows())
			{
				result = NO_EXECUTE_VALUE_ALWAYS_ON;
			}
			else
			{
				result = NO_EXECUTE_VALUE_ALWAYS_OFF;
			}
		}
		else if (result.equals(NO_EXECUTE_VALUE_OPT_IN))
		{
			// An OptIn policy combined with a recorded opt-out radio state is treated as OptOut.
			// The recorded state is taken as a newer choice whose policy change has not yet taken
			// effect.
			if (lastNoExecute != null && lastNoExecute.equals(NO_EXECUTE_VALUE_OPT_OUT))
			{
				result = NO_EXECUTE_VALUE_OPT_OUT;
			}
		}
		else if (result.equals(NO_EXECUTE_VALUE_OPT_OUT))
		{
			// The reverse case: an OptOut policy with a recorded opt-in state is treated as OptIn.
			if (lastNoExecute != null && lastNoExecute.equals(NO_EXECUTE_VALUE_OPT_IN))
			{
				result = NO_EXECUTE_VALUE_OPT_IN;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 	Gets the WMI value associated with Data Execution Prevention from the
	 * 	OS WMI class property:
	 *  
	 *  	DataExecutionPrevention_SupportPolicy 
	 *  
	 *	0x00 AlwaysOff 
	 *  0x01 AlwaysOn 
	 *  0x02 OptIn 
	 *  0x03 OptOut
	 *
	 * 	@return a string indicating the appropriate value that was queried by WMI,
	 * 	or null if the query failed.
	 */
	private String getDEPSupportPolicyWMI()
	{
		String result = null;
		
		// Call the command line WMI utility to query the OS class for
		// DEP support.
		String wmicCommand = getWmicCommand();
		// The "/value" form prints name=value lines, which the pattern below expects.
		String[] commandArray = new String[] {wmicCommand, "OS", "Get", "DataExecutionPrevention_SupportPolicy", "/value"};
		InteractiveProcessHelper interactiveProcessHelper = null;
		int commandResult = -1;
		
		try
		{
			List<String> commandList = Arrays.asList(commandArray);
			interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			// Closing the child's input keeps wmic from waiting for console input.
			interactiveProcessHelper.setCloseOutputStream(true);
			interactiveProcessHelper.execute();
			commandResult = interactiveProcessHelper.exitValue();
		}
		catch (Exception e)
		{
			
		}
		
		if (interactiveProcessHelper != null)
		{
			if (commandResult == 0)
			{
				String output = interactiveProcessHelper.getOutput().trim();
			
				// A batch file left behind by wmic in the working directory is removed only after
				// a successful run.
				File residualWmicFile = new File("TempWmicBatchFile.bat");
				if (residualWmicFile.exists()) residualWmicFile.delete();
				
				// Try and parse out the output.  We are looking for a single line
				// that is like
				//
				//   DataExecutionPrevention_SupportPolicy=3
				Pattern pattern = Pattern.compile("DataExecutionPrevention_SupportPolicy=([0-3])");
				Matcher matcher = pattern.matcher(output);
				// matches() requires the whole trimmed output to be the single line. Any extra
				// text, or a digit outside 0 to 3, leaves the result null so the next source is
				// tried.
				if (matcher.matches())
				{
					int value = Integer.parseInt(matcher.group(1));
					switch (value)
					{
						case 0:
							result = NO_EXECUTE_VALUE_ALWAYS_OFF;
							break;
						case 1:
							result = NO_EXECUTE_VALUE_ALWAYS_ON;
							break;
						case 2:
							result = NO_EXECUTE_VALUE_OPT_IN;
							break;
						case 3:
							result = NO_EXECUTE_VALUE_OPT_OUT;
							break;
					}
				}
			}
			
			interactiveProcessHelper.clearOutput();
		}
		
		return result;
	}
	
	
	/**
	 * 	Locates and returns a wmic.exe command from the system.
	 * 
	 *  @return a wmic command.
	 */
	private String getWmicCommand()
	{
		String wmicCommand = "wmic.exe";
    	try
    	{
    		File systemRoot = WindowsWellKnownDirectories.getSystemRoot();
        	if (systemRoot != null)
        	{
        		// wmic is searched for under the system root's System32\\Wbem folder. Otherwise
        		// the bare name is left for PATH lookup.
        		File wmic = new File(systemRoot, "System32/Wbem/wmic.exe");
        		if (wmic.exists()) wmicCommand = wmic.getAbsolutePath();
        	}
    	}
    	catch (Exception e)
    	{
    		wmicCommand = "wmic.exe";
    	}
    	
    	return wmicCommand;
	}
		
	
	
	
	
	/**
	 * 	Gets a correct value for the current DEP configuration for the current system.
	 * 	This information is read from the system start options in the registry.
	 * 
	 * 	@return one of the NO_EXECUTE_* value strings or null if nothing was found.
	 */
	private String getBootIniNoExecuteValue()
	{
		String result = null;
		
		try
		{
			// Read in the registry value from the boot.ini entry
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control");
			// The last argument is true on non-32-bit systems, matching every other registry
			// access in this class.
			RegistryValue value = registryHelper.readRegistryValue(key, "SystemStartOptions", !WindowsOperatingSystemFamily.is32Bit(os_));
			
			if (value != null)
			{
				// Once the start options exist, the starting result is AlwaysOff only on Windows
				// without DEP support. On DEP versions it starts as null, so a missing NOEXECUTE
				// token lets getNoExecuteValue fall through to its later sources.
				result = NO_EXECUTE_VALUE_ALWAYS_OFF;
				if (isDEPVersionOfWindows()) result = null;
				
				String startOptions = value.getValue();
				// StringTokenizer splits only on whitespace. For example "NOEXECUTE=OPTIN
				// FASTDETECT" yields OptIn.
				StringTokenizer tokenizer = new StringTokenizer(startOptions);
				
				boolean done = false;
				
				while (!done && tokenizer.hasMoreTokens())
				{
					String token = tokenizer.nextToken();
					// Tokens are compared case-sensitively against upper-case forms. A bare
					// EXECUTE token wins immediately and stops the scan. Among NOEXECUTE= tokens
					// the last one seen wins, and an unrecognised value leaves the earlier result
					// in place.
					if (token.equals("EXECUTE"))
					{
						result = NO_EXECUTE_DISABLED;
						done = true;
					}
					else if (token.startsWith("NOEXECUTE="))
					{
						int index = token.indexOf("=");
						token = token.substring(index + 1).trim();
						
						if (token.equals("OPTIN"))
						{
							result = NO_EXECUTE_VALUE_OPT_IN;
						}
						else if (token.equals("OPTOUT"))
						{
							result = NO_EXECUTE_VALUE_OPT_OUT;
						}
						else if (token.equals("ALWAYSON"))
						{
							result = NO_EXECUTE_VALUE_ALWAYS_ON;
						}
						else if (token.equals("ALWAYSOFF"))
						{
							result = NO_EXECUTE_VALUE_ALWAYS_OFF;
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			result = null;
		}
		
		return result;
	}

	
	
	
	/**
	 * 	Even if DEP is set to opt-out for a given application in the
	 * 	Layers registry key, the no-execute flag in the boot.ini file may
	 * 	not be updated until the system has been rebooted.  Therefore,
	 * 	any validation done needs to take in to account the value that was
	 * 	previously stored in the registry.
	 * 
	 * 	@return NO_EXECUTE_VALUE_OPT_IN or NO_EXECUTE_VALUE_OPT_OUT for a known
	 * 	registry value, the raw registry value otherwise, or null if it could not
	 * 	be read.
	 */
	private String getRegistryLastNoExecuteRadioButtonState()
	{
		String result = null;
		
		try
		{
			// Read in the last no-execute radio button state from the registry
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\NoExecuteState");
			RegistryValue value = registryHelper.readRegistryValue(key, "LastNoExecuteRadioButtonState", !WindowsOperatingSystemFamily.is32Bit(os_));
			
			if (value != null)
			{
				result = value.getValue();
				if (result != null)
				{
					// Known codes are mapped to OptIn or OptOut. Any other value is returned raw,
					// so callers comparing it against NO_EXECUTE_* constants simply find no match.
					if (result.equals(LASTNOEXECUTE_OPTIN_VALUE_WINDOWSXP) || result.equals(LASTNOEXECUTE_OPTIN_VALUE_WINDOWSSERVER)) result = NO_EXECUTE_VALUE_OPT_IN;
					else if (result.equals(LASTNOEXECUTE_OPTOUT_VALUE_WINDOWSXP) || result.equals(LASTNOEXECUTE_OPTOUT_VALUE_WINDOWSSERVER)) result = NO_EXECUTE_VALUE_OPT_OUT;
				}
			}
		}
		catch (Throwable t)
		{
			result = null;
		}
		
		return result;
	}
	
	
	/**
	 * 	Gets a list of strings that include a list of paths to applications that have
	 * 	entries in the Layers registry key
	 * 
	 * 	@return a List of String objects.
	 */
	private List<String> getLayersApplications()
	{
		List<String> result = new ArrayList<String>();
		
		try
		{
			// Read in the value names of the Layers registry key
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers");
			String[] names = registryHelper.readRegistryValueNames(key, !WindowsOperatingSystemFamily.is32Bit(os_));
			
			if (names != null)
			{
				for (int i = 0; i < names.length; i++)
				{
					result.add(names[i]);
				}
			}
		}
		catch (Throwable t)
		{
			
		}
		
		return result;
	}
	

	/**
	 * 	Reads in the layers application data as a string.
	 * 
	 * 	@param application	a string that describes the path of application to
	 * 	check data execution prevention for.
	 * 	
	 * 	@return the registry value associated with this application as a string.
	 * 	This value may be null if it is missing.
	 */
	private String getLayersApplicationValue(String application)
	{
		String result = null;
		
		try
		{
			// Read in the Layers registry value for the application
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers");
			RegistryValue value = registryHelper.readRegistryValue(key, application, !WindowsOperatingSystemFamily.is32Bit(os_));
			
			if (value != null)
			{
				result = value.getValue();
			}
		}
		catch (Throwable t)
		{
			
		}
		
		return result;
	}


	/**
	 * 	Sets the layers application data for a given executable application
	 * 
	 * 	@param application the full path to an executable application, like "c:\Program Files\foo\my\exe"
	 * 	
	 * 	@param layersValue the value to be stored for the set of executables.  This value can be
	 * 	on of the LAYERS_VALUE_* strings or a set of these values.  Passing a null value clears the
	 * 	data execution prevention settings for the given executable.
	 * 
	 * 	@return a boolean indicating whether or not the executable path was properly saved to
	 * 	the registry
	 */
	private boolean setLayersApplicationValue(String application, String layersValue)
	{ 
		boolean result = true;
		
		try
		{
			// Replace the Layers registry value for the application
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers");
			// Deleting before creating makes this a replace. A null value leaves the entry
			// removed, which is how unregistering works.
			registryHelper.deleteRegistryValue(key, application, !WindowsOperatingSystemFamily.is32Bit(os_));
			
			if (layersValue != null)
			{
				// The value is written with type 1. For registerOptOutApplication it holds only
				// DisableNX, replacing any other flags previously stored for that path.
				RegistryValue value = new RegistryValue(application, layersValue, RegistryValue.REG_SZ);
				registryHelper.createRegistryValue(key, value, !WindowsOperatingSystemFamily.is32Bit(os_));
			}
		}
		catch (Throwable t)
		{
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 	Indicates whether or not a reboot needs to take place given a certain
	 * 	set of errors that were found in the validateDEP method.
	 * 
	 * 	@param errors a LocalizationList of errors that were generated from the
	 * 	#validateDEP method.
	 * 
	 * 	@return a boolean indicating whether or not a reboot needs to take place as
	 * 	a result of the changes made by a remediation attempt of the given error set.
	 */
	private boolean determineIfNeedReboot(LocalizationList errors)
	{
		// Defaults to true, so any list that is not exactly the two-message or three-message
		// pattern asks for a reboot. An empty list also leaves this true, which means
		// getResolutionSteps on an empty list still emits one reboot step numbered 1.
		boolean result = true;
		
		int size = errors.size();
		if (size > 0)
		{
			// Two messages in the order open-settings then add-application come only from the
			// OptIn or OptOut branches of validateDEP with the opt-in message skipped. That is a
			// per-application change, so no reboot step is added.
			if (size == 2)
			{
				LocalizationMessage message = errors.getLocalizationMessages().get(0);
				if (message.getKey().equals(DEP_OPEN_CONFIGURATION_SETTINGS) || message.getKey().equals(DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2))
				{
					message = errors.getLocalizationMessages().get(1);
					if (message.getKey().equals(DEP_ADD_APPLICATION))
					{
						result = false;
					}
				}
			}
			else if (size == 3)
			{
				LocalizationMessage message = errors.getLocalizationMessages().get(0);
				if (message.getKey().equals(DEP_OPEN_CONFIGURATION_SETTINGS) || message.getKey().equals(DEP_OPEN_CONFIGURATION_SETTINGS_7_2008R2))
				{
					message = errors.getLocalizationMessages().get(1);
					if (message.getKey().equals(DEP_OPT_IN_SETTING))
					{
						message = errors.getLocalizationMessages().get(2);
						if (message.getKey().equals(DEP_ADD_APPLICATION))
						{
							result = false;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 *  Creates a new instance of WindowsDataExecutionPreventionHelper.
	 */
	private WindowsDataExecutionPreventionHelper()
	{
		// The OS object is captured once, and every version check in this instance uses it.
		os_ = new OperatingSystem();
	}
}
