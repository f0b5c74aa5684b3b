/*
 * Manages Windows services in two ways: it reads and writes the service keys under
 * HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services through RegistryHelper, and it runs the
 * bundled OsTool.exe to create, reconfigure, start, stop, delete and query services. Every OsTool
 * call writes its options, one per line, into a randomly named input file in the utilities
 * directory. It then runs the tool through InteractiveProcessHelper with this object as the
 * listener and deletes the file in a finally block. The listener callbacks fill the shared
 * outputMessage_ and errorMessage_ fields, which each call clears before running and reads
 * afterwards, so calls on one instance must not overlap. Each set method first tries OsTool and
 * falls back to writing the registry value directly when the tool fails.
 */
package com.zaldetra.install.utility.platform.windows.services;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.encode.PasswordEncoder;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own ProcessListener: OsTool runs and process kills report their messages to this
 * instance, so one object holds both the service operations and the message buffers that those
 * operations inspect after each run.
 */
class ExecutableInternalServicesHelperImpl extends AbstractInternalServicesHelperImpl
		implements ProcessListener
{
	/**
	 * Exit value that getServiceState and getServicePid accept from OsTool even when an error
	 * message was reported; instead of throwing, the call goes on to parse the output, which
	 * yields NOT_INSTALLED_SERVICE_STATE or -1 when the expected text is absent.
	 */
	private static final int DOES_NOT_EXIST = 906;

	/**
	 * Appends each standard-output chunk with no separator, so a reply delivered in several parts
	 * becomes one string; getServiceState and getServicePid parse that joined string, and the
	 * first chunk replaces the null left by the reset before each run.
	 */
	public void receiveNormalMessage(String message)
	{
		if (outputMessage_ == null)
			outputMessage_ = message;
		else
			outputMessage_ += message;
	}
	
	/**
	 * Keeps only the most recent error message and replaces any earlier one. Most callers throw on
	 * any non-null value whatever the exit value. getServiceState and getServicePid exempt
	 * DOES_NOT_EXIST, and stop first checks the service state.
	 */
	public void receiveErrorMessage(String message)
	{
		errorMessage_ = message;
	}
	
	/**
	 * Required by ProcessListener; nothing is written to the process because OsTool receives all
	 * of its options through the input file named on its command line.
	 */
	public void sendMessage(String message)
		throws IOException
	{
		// No input is sent to the process
	}

	/**
	 * Kills every process found for the command mmc.exe and returns the smallest kill result
	 * capped at 0, so the value stays 0 unless some kill returned a negative code or threw. For
	 * example, kill results 0, 3 and -1 give min(0,0)=0, min(3,0)=0 and min(-1,0)=-1, so -1 is
	 * returned.
	 */
	int makeSureServiceControlPanelWindowIsClosed()
		throws PlatformException, IOException
	{
		int result = 0;
		
		SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
		List<SystemProcess> systemProcesses =
			systemProcessHelper.findProcessesByCommand("mmc.exe", true);
		for (SystemProcess process : systemProcesses)
		{
			int myresult;
			try
			{
				// A failure on one process is recorded as -1 and the loop goes on with the
				// remaining processes rather than stopping, so one stubborn window does not
				// prevent the others from being killed.
				myresult = systemProcessHelper.killProcess(process, this);
			}
			catch (Throwable t)
			{
				myresult = -1;
			}
			result = Math.min(myresult, result);
		}
		
		// Sleep before giving up the result
		try
		{
			// getWaitTime comes from the parent class; a zero or negative value skips the pause,
			// and an interrupt during the sleep is swallowed so the kill result is still returned.
			long waitTime = getWaitTime();
			if ( waitTime > 0 )
				Thread.sleep(waitTime);
		}
		catch (Throwable t)
		{
			// Ignore, just continue.
		}

		return result;
	}
	
	/**
	 * Scans the subkey names of the Services key with EqualsHelper.nullableEquals and stops at the
	 * first match; a null name list, as returned when no RegistryHelper instance exists, gives
	 * false.
	 */
	boolean isServiceDefined(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		boolean result = false;
		
		String[] serviceNames = getInstalledServiceNames(serverConnectionInformation);
		if (serviceNames != null)
		{
			for (int i = 0; i < serviceNames.length && !result; i ++)
			{
				if (EqualsHelper.nullableEquals(serviceName, serviceNames[i]))
					result = true;
			}
		}
		
		return result;
	}

	/**
	 * Lists the immediate subkey names of HKLM\SYSTEM\CurrentControlSet\Services on the machine
	 * described by serverConnectionInformation; these are service key names, not display names,
	 * and the result is null when RegistryHelper.getInstance yields null.
	 */
	String[] getInstalledServiceNames(ServerConnectionInformation serverConnectionInformation)
	{
		String[] result = null;

		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if (registryHelper != null)
		{
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
				"SYSTEM\\CurrentControlSet\\Services");
			result = registryHelper.readRegistrySubkeyNames(serverConnectionInformation, key);
		}
		
		return result;
	}
	
	/**
	 * Reads the whole Services key with the flag set to true; getDependingServiceNames walks the
	 * returned key's subkeys and their DependOnService values, so it relies on this read bringing
	 * those along.
	 */
	RegistryKey getInstalledServices(ServerConnectionInformation serverConnectionInformation)
	{
		RegistryKey result = null;

		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if (registryHelper != null)
		{
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
				"SYSTEM\\CurrentControlSet\\Services");
			result = registryHelper.readRegistryKey(serverConnectionInformation, key, true);
		}
		
		return result;
	}
	
	/**
	 * The serviceName is appended verbatim to the Services path, so it must be the key name rather
	 * than the display name; getServiceName converts a display name first. The result is null when
	 * there is no RegistryHelper, and otherwise whatever readRegistryKey returns.
	 */
	RegistryKey getInstalledService(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		RegistryKey result = null;

		RegistryHelper registryHelper = RegistryHelper.getInstance();
		if (registryHelper != null)
		{
			String path = "SYSTEM\\CurrentControlSet\\Services\\" + serviceName;
			RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
				path);
			result = registryHelper.readRegistryKey(serverConnectionInformation, key, true);
		}
		
		return result;
	}
	
	/**
	 * Maps a display name back to its key name. It reads the display name of every installed
	 * service and keeps the last one equal to displayName; with no match, the input is returned
	 * unchanged. Because getServiceDisplayName falls back to the key name, a service without a
	 * DisplayName value matches when displayName equals its key name.
	 */
	String getServiceName(ServerConnectionInformation serverConnectionInformation,
		String displayName)
	{
		String result = displayName;
		
		String[] serviceNames = getInstalledServiceNames(serverConnectionInformation);
		for (int i = 0; i < serviceNames.length; i ++)
		{
			String serviceName = serviceNames[i];
			// Each pass does its own key read and value read, so the cost of this lookup grows
			// with the number of installed services; String.equals makes the comparison
			// case-sensitive.
			if (getServiceDisplayName(serverConnectionInformation, serviceName).equals(displayName))
				result = serviceName;
		}
		
		return result;
	}
	
	/**
	 * Returns the DisplayName registry value, or the serviceName argument itself whenever the key,
	 * the helper, the value or its data is missing, so getServiceName can compare every service
	 * even without a display name.
	 */
	String getServiceDisplayName(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = serviceName;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "DisplayName");
				if (value != null)
				{
					String finalValue = value.getValue();
					if (finalValue != null)
						result = finalValue;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Tries OsTool first through changeServiceConfiguration with only the display name set, then
	 * writes DisplayName as a REG_SZ value directly if the exit value is non-zero or anything was
	 * thrown. The result is OsTool's 0, the createRegistryValue code after the fallback, or the
	 * earlier non-zero value when the key or helper is missing.
	 */
	int setServiceDisplayName(ServerConnectionInformation serverConnectionInformation,
		String serviceName, String serviceDisplayName)
	{
		int result = -1;

		try
		{
			// Because changeServiceConfiguration omits the service type only when it is 0, the -1
			// passed here is written to the input file as "-service_type" followed by "-1"; every
			// null argument is left out of the file.
			result =
				changeServiceConfiguration(serverConnectionInformation, serviceName,
					serviceDisplayName, 2,
					-1, null, null, null, null, null, null, null,
					null);
		}
		catch (Throwable t)
		{
			result = -1;
		}

		// A failed tool call also covers the IOException thrown when OsTool printed an error
		// message, since the catch above turns every Throwable into -1 before this test.
		if (result != 0)
		{
			RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
			if (serviceKey != null)
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				if (registryHelper != null)
				{
					RegistryValue value =
						new RegistryValue("DisplayName", serviceDisplayName,
							RegistryValue.REG_SZ);
					result = registryHelper.createRegistryValue(serverConnectionInformation,
						serviceKey, value);
					if (result == 0)
						result = 0;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the ImagePath value, which the service key uses for the service's executable command
	 * line, or null when the key, helper, value or data is missing.
	 */
	String getServiceImagePath(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = null;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "ImagePath");
				if (value != null)
				{
					String finalValue = value.getValue();
					if (finalValue != null)
						result = finalValue;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the ObjectName value, the account name recorded for the service, or null when any
	 * step of the lookup finds nothing; it follows the same key read and value read sequence as
	 * getServiceImagePath.
	 */
	String getServiceObjectName(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = null;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "ObjectName");
				if (value != null)
				{
					String finalValue = value.getValue();
					if (finalValue != null)
						result = finalValue;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike the other getters, the default here is the empty string, returned when the key,
	 * helper or value is missing; when the value exists, its data is returned as is, with no null
	 * check.
	 */
	String getServiceDescription(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = "";
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "Description");
				if (value != null)
				{
					result = value.getValue();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Runs OsTool with -change_service_configuration2_description and falls back to writing the
	 * Description value into the registry when that fails. Every failure inside the try, including
	 * an OsTool error message that is logged with passwords masked and then thrown, is caught and
	 * turned into -1 so that the fallback runs; the method declares no exception.
	 */
	int setServiceDescription(ServerConnectionInformation serverConnectionInformation,
		String serviceName, String serviceDescription)
	{
		int result = -1;
		File ostoolInputFile = null;

        try
        {
	        // The tool path is wrapped in double quotes when it contains a space after its first
	        // character; the input file is created in the utilities directory itself, not in the
	        // bin/ostool subdirectory that holds the tool.
	        String commandPath = CommandLineHelper.getUtilitiesDirectory();
	        File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
	        String osToolPath = osTool.getAbsolutePath();
	        if (osToolPath.indexOf(" ") > 0)
	        	osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
        	int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
        	if (nextI < 0)
        		nextI = -nextI;
			// The random number keeps concurrent or leftover input files apart; two calls share a
			// file name only if they draw the same number.
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			// Options go into the file as alternating flag and value lines, led by -service and
			// the action flag. The server name, login and decrypted password are added only when
			// present, so the file holds the plain password until the finally block deletes it.
			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-change_service_configuration2_description");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			// stripQuotes is applied to the service name and description, but the server name and
			// login are written as given.
			inputLines.add(ParsingHelper.stripQuotes(serviceName));
			if (serviceDescription != null)
			{
				inputLines.add("-service_description");
				inputLines.add(ParsingHelper.stripQuotes(serviceDescription));
			}

			// The file must be complete before the process starts, since the command line carries
			// only the tool path, -utf8_input_file and the file's absolute path.
			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			// Both shared buffers are cleared right before the run so that only this run's
			// messages are inspected afterwards.
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			// exitValue is read after execute returns; the check below fails the call on any error
			// message even when the exit value is 0.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				// Copies the input lines for the log and replaces the line after -user_password or
				// -server_password with PasswordEncoder.maskPassword of that line; for example,
				// -server_login, its value, -server_password, its value keeps the first three
				// entries and masks the fourth.
				boolean lastWasPass = false;
				List<String> maskedCommandList = new ArrayList<String>();
				for (String aCommand : inputLines)
				{
					if (lastWasPass)
					{
						maskedCommandList.add(PasswordEncoder.maskPassword(aCommand));
						lastWasPass = false;
					}
					else
					{
						maskedCommandList.add(aCommand);
						if (aCommand.equals("-user_password")
								|| aCommand.equals("-server_password"))
						{
							lastWasPass = true;
						}
					}
				}
				Log.getInstance().logWarningMessage(this, "Failed to change service configuration",
					maskedCommandList.toString());
				
				// The thrown IOException is caught by the outer catch in this same method, so here
				// it only serves to skip to the registry fallback with result -1.
				throw new IOException(tempErrorMessage);
			}
        }
        catch (Throwable t)
        {
        	result = -1;
        }
        finally
		{
			// Runs on every path, including the failures caught above, so the input file and the
			// credentials in it are removed before the registry fallback starts.
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}

		// The fallback writes the description as REG_SZ; a null description becomes a
		// RegistryValue with null data, whose treatment is left to
		// RegistryHelper.createRegistryValue.
		if (result != 0)
		{
			RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
			if (serviceKey != null)
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				if (registryHelper != null)
				{
					RegistryValue value =
						new RegistryValue("Description", serviceDescription,
							RegistryValue.REG_SZ);
					result = registryHelper.createRegistryValue(serverConnectionInformation,
						serviceKey, value);
					if (result == 0)
						result = 0;
				}
			}
		}

		return result;
	}
	/**
	 * Returns the type of a service.
	 */
	int getServiceType(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		int result = 0;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "Type");
				// The Type data is decoded with RegistryValue.decodeDWord; 0 is returned only when
				// the service key or the helper is missing, since a found key always goes through
				// the decode.
				result = RegistryValue.decodeDWord(value.getValue());
			}
		}
		
		return result;
	}

	/**
	 * Sets the type of a service.
	 */
	int setServiceType(ServerConnectionInformation serverConnectionInformation,
		String serviceName, int serviceType)
	{
		int result = -1;

		try
		{
			// A serviceType of 0 is dropped from the input file by changeServiceConfiguration, so
			// OsTool then receives no type to change; any other value, including negative ones, is
			// sent as a decimal string.
			result =
				changeServiceConfiguration(serverConnectionInformation, serviceName, null,
					2, serviceType, null, null, null, null,
					null, null, null, null);
		}
		catch (Throwable t)
		{
			result = -1;
		}

		if (result != 0)
		{
			RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
			if (serviceKey != null)
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				if (registryHelper != null)
				{
					// The fallback stores the integer through RegistryValue.encodeDWord as a
					// REG_DWORD, the counterpart of the decodeDWord call in getServiceType.
					RegistryValue value =
						new RegistryValue("Type", RegistryValue.encodeDWord(serviceType),
							RegistryValue.REG_DWORD);
					result = registryHelper.createRegistryValue(serverConnectionInformation,
						serviceKey, value);
					if (result == 0)
						result = 0;
				}
			}
		}
		
		return result;
	}

	/**
	 * @return the start method (boot, system, auto, demand, disabled)
	 */
	String getServiceStartMethod(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = null;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "Start");
				// The Start DWORD arrives as eight-digit text. The five known codes map to the
				// Windows start type names, 0 for boot through 4 for disabled, so "00000002"
				// becomes auto, and any other text is returned unchanged.
				result = value.getValue();
				if (EqualsHelper.nullableEquals(result, "00000000"))
					result = "boot";
				else if (EqualsHelper.nullableEquals(result, "00000001"))
					result = "system";
				else if (EqualsHelper.nullableEquals(result, "00000002"))
					result = "auto";
				else if (EqualsHelper.nullableEquals(result, "00000003"))
					result = "demand";
				else if (EqualsHelper.nullableEquals(result, "00000004"))
					result = "disabled";
			}
		}
		
		return result;
	}
	
	/**
	 * Sets the start method (boot, system, auto, demand, disabled) of a service
	 */
	int setServiceStartMethod(ServerConnectionInformation serverConnectionInformation,
		String serviceName, String startMethod)
	{
		int result = -1;

		try
		{
			// The start method is passed by name; changeServiceConfiguration turns boot, system,
			// auto, demand and disabled into 0 to 4 and sends no -start_type line for any other
			// string.
			result =
				changeServiceConfiguration(serverConnectionInformation, serviceName, null,
					2, -1, startMethod,
					null, null, null, null, null, null, null);
		}
		catch (Throwable t)
		{
			result = -1;
		}

		if (result != 0)
		{
			RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
			if (serviceKey != null)
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				if (registryHelper != null)
				{
					// An unrecognised or null start method leaves the default "00000000", so the
					// fallback then writes boot; "demand", for example, becomes "00000003" in the
					// REG_DWORD value.
					String start = "00000000";
					if (EqualsHelper.nullableEquals(startMethod, "boot"))
						start = "00000000";
					else if (EqualsHelper.nullableEquals(startMethod, "system"))
						start = "00000001";
					else if (EqualsHelper.nullableEquals(startMethod, "auto"))
						start = "00000002";
					else if (EqualsHelper.nullableEquals(startMethod, "demand"))
						start = "00000003";
					else if (EqualsHelper.nullableEquals(startMethod, "disabled"))
						start = "00000004";
					RegistryValue value =
						new RegistryValue("Start", start, RegistryValue.REG_DWORD);
					result = registryHelper.createRegistryValue(serverConnectionInformation,
						serviceKey, value);
					if (result == 0)
						result = 0;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the error control value for a Windows service (ignore, normal,
	 * severe, critical)
	 */
	String getServiceErrorControl(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		String result = null;
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			RegistryHelper registryHelper = RegistryHelper.getInstance();
			if (registryHelper != null)
			{
				RegistryValue value =
					registryHelper.readRegistryValue(serverConnectionInformation,
						serviceKey, "ErrorControl");
				// Decodes the ErrorControl DWORD text the same way as the Start value: 0 ignore, 1
				// normal, 2 severe, 3 critical, and any other text passed through unchanged.
				result = value.getValue();
				if (EqualsHelper.nullableEquals(result, "00000000"))
					result = "ignore";
				else if (EqualsHelper.nullableEquals(result, "00000001"))
					result = "normal";
				else if (EqualsHelper.nullableEquals(result, "00000002"))
					result = "severe";
				else if (EqualsHelper.nullableEquals(result, "00000003"))
					result = "critical";
			}
		}
		
		return result;
	}

	/**
	 * Sets the error control value for a Windows service (ignore, normal,
	 * severe, critical)
	 */
	int setServiceErrorControl(ServerConnectionInformation serverConnectionInformation,
		String serviceName, String errorControl)
	{
		int result = -1;

		try
		{
			// errorControl is passed by name and converted to 0 through 3 inside
			// changeServiceConfiguration; an unknown name sends no -error_control line, so OsTool
			// leaves that setting alone.
			result =
				changeServiceConfiguration(serverConnectionInformation, serviceName, null,
					2, -1, null,
					errorControl, null, null, null, null, null, null);
		}
		catch (Throwable t)
		{
			result = -1;
		}

		if (result != 0)
		{
			RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
			if (serviceKey != null)
			{
				RegistryHelper registryHelper = RegistryHelper.getInstance();
				if (registryHelper != null)
				{
					// An unknown or null errorControl keeps "00000000", which the registry
					// fallback writes as ignore.
					String error = "00000000";
					if (EqualsHelper.nullableEquals(errorControl, "ignore"))
						error = "00000000";
					else if (EqualsHelper.nullableEquals(errorControl, "normal"))
						error = "00000001";
					else if (EqualsHelper.nullableEquals(errorControl, "severe"))
						error = "00000002";
					else if (EqualsHelper.nullableEquals(errorControl, "critical"))
						error = "00000003";
					RegistryValue value =
						new RegistryValue("ErrorControl", error, RegistryValue.REG_DWORD);
					result = registryHelper.createRegistryValue(serverConnectionInformation,
						serviceKey, value);
					if (result == 0)
						result = 0;
				}
			}
		}
		
		return result;
	}

	/**
	 * @return the names of the services this service depends on
	 */
	List<String> getDependentServiceNames(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		List<String> result = null;
		// Returns null when the service key cannot be read and an empty list when it has no
		// DependOnService value; otherwise the multi-string is split by
		// RegistryValue.decodeMultiSz. The value comes from the key object returned by
		// getInstalledService rather than through readRegistryValue.
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			result = new ArrayList<String>();

			RegistryValue dependOnServiceValue = serviceKey.getValue("DependOnService");
			if (dependOnServiceValue != null)
			{
				String value = dependOnServiceValue.getValue();
				
				result.addAll(RegistryValue.decodeMultiSz(value));
			}
		}
			
		return result;
	}
	
	/**
	 * Returns the names of services that depend on this service.
	 */
	List<String> getDependingServiceNames(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
	{
		List<String> result = null;
		// The service's own key is read only to confirm that the service exists; a missing service
		// gives null rather than an empty list, and a null Services key afterwards gives an empty
		// list.
		RegistryKey serviceKey = getInstalledService(serverConnectionInformation, serviceName);
		if (serviceKey != null)
		{
			result = new ArrayList<String>();

			RegistryKey key = getInstalledServices(serverConnectionInformation);
			if (key != null)
			{
				// The local serviceKey is reused for each subkey. A subkey is added when its
				// DependOnService list contains serviceName, compared ignoring case. The inner
				// loop stops at the first hit, so a service that lists the name twice is added
				// once.
				Iterator<RegistryKey> servicesIter = key.getSubkeys().iterator();
				while (servicesIter.hasNext())
				{
					serviceKey = servicesIter.next();
					
					RegistryValue dependOnServiceValue = serviceKey.getValue("DependOnService");
					if (dependOnServiceValue != null)
					{
						String value = dependOnServiceValue.getValue();
						List<String> dependOnServices = RegistryValue.decodeMultiSz(value);
						if (dependOnServices != null)
						{
							Iterator<String> iter = dependOnServices.iterator();
							boolean foundDependentService = false;
							while (iter.hasNext() && !foundDependentService)
							{
								String dependOnService = iter.next();
								if (dependOnService.equalsIgnoreCase(serviceName))
								{
									result.add(serviceKey.getName());
									foundDependentService = true;
								}
							}
						}
					}
				}
			}
		}
			
		return result;
	}
	
	/**
	 * Returns the state of a Windows service.
	 */
	int getServiceState(ServerConnectionInformation serverConnectionInformation,
		String serviceName)
		throws IOException
	{
		int result = -1;
		File ostoolInputFile = null;
		
		try
		{
			// OsTool reports the state on a line starting with "Service status is"
			String state = "Service status is";
			String stopped = "STOPPED";
			String starting = "START_PENDING";
			String stopping = "STOP_PENDING";
			String running = "RUNNING";
			String paused = "PAUSED";
			String pausePending = "PAUSE_PENDING";
			String continuePending = "CONTINUE_PENDING";

			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			// The state request carries only -service, -state, the optional server lines and the
			// service name; errors from OsTool are thrown as IOException, and the finally block
			// still deletes the file.
			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-state");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			// An error message with any exit value other than DOES_NOT_EXIST becomes an
			// IOException; with DOES_NOT_EXIST the method goes on to parse whatever output
			// arrived, which normally leaves NOT_INSTALLED_SERVICE_STATE.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null && result != DOES_NOT_EXIST)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				throw new IOException(tempErrorMessage);
			}

			// Default reset the result
			result = NOT_INSTALLED_SERVICE_STATE;
			// The output must begin with the status prefix; anything else, including null output,
			// keeps NOT_INSTALLED_SERVICE_STATE.
			String status = outputMessage_;
			if (status != null && status.startsWith(state))
			{
				// None of STOP_PENDING, START_PENDING, PAUSE_PENDING or CONTINUE_PENDING contains
				// STOPPED, RUNNING or PAUSED, so each known word maps to its own constant;
				// "Service status is STOP_PENDING" fails the first two tests and gives
				// STOPPING_SERVICE_STATE. A status line with none of the words falls to the final
				// branch and is reported as PAUSED_SERVICE_STATE.
				if (status.indexOf(stopped) >= 0)
					result = STOPPED_SERVICE_STATE;
				else if (status.indexOf(running) >= 0)
					result = STARTED_SERVICE_STATE;
				else if (status.indexOf(stopping) >= 0)
					result = STOPPING_SERVICE_STATE;
				else if (status.indexOf(starting) >= 0)
					result = STARTING_SERVICE_STATE;
				else if (status.indexOf(continuePending) >= 0)
					result = CONTINUE_PENDING_SERVICE_STATE;
				else if (status.indexOf(pausePending) >= 0)
					result = PAUSE_PENDING_SERVICE_STATE;
				else if (status.indexOf(paused) >= 0)
					result = PAUSED_SERVICE_STATE;
				else
					result = PAUSED_SERVICE_STATE;
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
		
		return result;
	}

	/**
	 * Returns the process ID of a service.
	 */
	long getServicePid(ServerConnectionInformation serverConnectionInformation, String serviceName)
		throws IOException
	{
		// Returns -1 when OsTool reports DOES_NOT_EXIST or when the output does not fit the pid
		// pattern; other OsTool errors propagate as IOException, and the input file is deleted
		// either way.
		long result = -1;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-pid");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			// Same error rule as getServiceState: an error message is tolerated only together with
			// the DOES_NOT_EXIST exit value.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null && result != DOES_NOT_EXIST)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				throw new IOException(tempErrorMessage);
			}

			// Default reset the result
			result = -1;
			// OsTool reports the pid as "Service pid is [<pid>]."
			String output = outputMessage_;
			if (output != null)
			{
				// matches() requires the entire output to fit the pattern. Output such as "Service
				// pid is [1234]." yields 1234; otherwise the result stays at -1.
				Pattern pattern = Pattern.compile("Service pid is \\[(\\d*)\\].");
				Matcher matcher = pattern.matcher(output);
				if (matcher.matches())
				{
					// Group 1 is the text between the brackets; the unescaped trailing dot in the
					// pattern accepts any single character after the closing bracket.
					String pidStr = matcher.group(1);
					if (pidStr != null)
					{
						result = Long.parseLong(pidStr);
					}
				}
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
	
		return result;
	}

	/**
	 * Creates a service.
	 * 
	 * @return the OsTool exit value
	 */
	int createService(ServerConnectionInformation serverConnectionInformation, String serviceName,
		String serviceDisplayName, int desiredAccess, int serviceType, String startType,
		String errorControl, String serviceExe, String loadOrderGroup,
		List<String> dependsOnServices, List<String> dependsOnGroups, String serviceUser,
		String userPassword)
		throws IOException
	{
		// Unlike changeServiceConfiguration, the name, display name, desired access, service type
		// and executable are always written, even when zero. Start type and error control are
		// written only for recognised names. The method returns OsTool's exit value, so a non-zero
		// exit without an error message is returned, not thrown.
		int result = 0;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-create");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			// The display name, executable, load order group, user and group names go through
			// stripQuotes; service names in dependsOnServices are added to the dependency list
			// unchanged.
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));
			inputLines.add("-service_display_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceDisplayName));
			inputLines.add("-desired_access");
			inputLines.add(Integer.toString(desiredAccess));
			inputLines.add("-service_type");
			inputLines.add(Integer.toString(serviceType));
			// Start type names map to the numeric codes 0 boot, 1 system, 2 auto, 3 demand and 4
			// disabled; a null or other name writes no -start_type line.
			if (EqualsHelper.nullableEquals("boot", startType))
			{
				inputLines.add("-start_type");
				inputLines.add("0");
			}
			else if (EqualsHelper.nullableEquals("system", startType))
			{
				inputLines.add("-start_type");
				inputLines.add("1");
			}
			else if (EqualsHelper.nullableEquals("auto", startType))
			{
				inputLines.add("-start_type");
				inputLines.add("2");
			}
			else if (EqualsHelper.nullableEquals("demand", startType))
			{
				inputLines.add("-start_type");
				inputLines.add("3");
			}
			else if (EqualsHelper.nullableEquals("disabled", startType))
			{
				inputLines.add("-start_type");
				inputLines.add("4");
			}
			// Error control names map to 0 ignore, 1 normal, 2 severe and 3 critical; any other
			// value, including null, writes no -error_control line.
			if (EqualsHelper.nullableEquals("ignore", errorControl))
			{
				inputLines.add("-error_control");
				inputLines.add("0");
			}
			else if (EqualsHelper.nullableEquals("normal", errorControl))
			{
				inputLines.add("-error_control");
				inputLines.add("1");
			}
			else if (EqualsHelper.nullableEquals("severe", errorControl))
			{
				inputLines.add("-error_control");
				inputLines.add("2");
			}
			else if (EqualsHelper.nullableEquals("critical", errorControl))
			{
				inputLines.add("-error_control");
				inputLines.add("3");
			}
			inputLines.add("-service_exe");
			inputLines.add(ParsingHelper.stripQuotes(serviceExe));
			if (loadOrderGroup != null)
			{
				inputLines.add("-load_order_group");
				inputLines.add(ParsingHelper.stripQuotes(loadOrderGroup));
			}
			// Services and groups are merged into one list, with each group marked by a leading
			// plus sign, so services [A] and groups [G] give [A, +G]. encodeMultiSz joins the
			// entries with NUL characters, and these are replaced with '/' before the value is
			// written to the file. The option is written only when the merged list has at least
			// one entry.
			List<String> dependsOn = new ArrayList<String>();
			if (dependsOnServices != null)
				dependsOn.addAll(dependsOnServices);
			if (dependsOnGroups != null)
			{
				Iterator<String> iter = dependsOnGroups.iterator();
				while (iter.hasNext())
				{
					dependsOn.add("+" + ParsingHelper.stripQuotes(iter.next()));
				}
			}
			if (dependsOn.size() > 0)
			{
				inputLines.add("-depends_on");
				inputLines.add(
					RegistryValue.encodeMultiSz(dependsOn, true).replace('\0', '/'));
			}
			if (serviceUser != null)
			{
				inputLines.add("-service_user");
				inputLines.add(ParsingHelper.stripQuotes(serviceUser));
			}
			// The user password is written to the input file as given apart from stripQuotes; it
			// is masked only in the warning logged on failure.
			if (userPassword != null)
			{
				inputLines.add("-user_password");
				inputLines.add(ParsingHelper.stripQuotes(userPassword));
			}

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				// Same masking as in setServiceDescription: the value line after -user_password or
				// -server_password is replaced by maskPassword's result before the list is logged.
				boolean lastWasPass = false;
				List<String> maskedCommandList = new ArrayList<String>();
				for (String aCommand : inputLines)
				{
					if (lastWasPass)
					{
						maskedCommandList.add(PasswordEncoder.maskPassword(aCommand));
						lastWasPass = false;
					}
					else
					{
						maskedCommandList.add(aCommand);
						if (aCommand.equals("-user_password")
								|| aCommand.equals("-server_password"))
						{
							lastWasPass = true;
						}
					}
				}
				Log.getInstance().logWarningMessage(this, "Failed to create service",
					maskedCommandList.toString());

				// Unlike setServiceDescription, nothing in this method catches the exception, so
				// the caller receives the OsTool error text; the finally block still deletes the
				// input file first.
				throw new IOException(tempErrorMessage);
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
    	
		return result;
	}
	
	/**
	 * Changes a Windows service configuration.
	 * 
	 * @return the OsTool exit value
	 */
	int changeServiceConfiguration(ServerConnectionInformation serverConnectionInformation, String serviceName,
		String serviceDisplayName, int desiredAccess, int serviceType, String startType,
		String errorControl, String serviceExe, String loadOrderGroup,
		List<String> dependsOnServices, List<String> dependsOnGroups, String serviceUser,
		String userPassword)
		throws IOException
	{
		// Writes only the options that are set: null strings and a zero desiredAccess or
		// serviceType are left out, so a caller changes one setting by passing just that value.
		// The set methods in this class call it with desiredAccess 2 and a serviceType of -1,
		// except setServiceType, which passes the requested type.
		int result = 0;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-change_service_configuration");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));
			if (serviceDisplayName != null)
			{
				inputLines.add("-service_display_name");
				inputLines.add(ParsingHelper.stripQuotes(serviceDisplayName));
			}
			// Zero is the marker for "not set" for both integers; a negative value such as the -1
			// from the set methods is still written.
			if (desiredAccess != 0)
			{
				inputLines.add("-desired_access");
				inputLines.add(Integer.toString(desiredAccess));
			}
			if (serviceType != 0)
			{
				inputLines.add("-service_type");
				inputLines.add(Integer.toString(serviceType));
			}
			// The names are checked for null before mapping, unlike in createService; the codes
			// are the same, and an unknown name still writes nothing.
			if (startType != null)
			{
				if (EqualsHelper.nullableEquals("boot", startType))
				{
					inputLines.add("-start_type");
					inputLines.add("0");
				}
				else if (EqualsHelper.nullableEquals("system", startType))
				{
					inputLines.add("-start_type");
					inputLines.add("1");
				}
				else if (EqualsHelper.nullableEquals("auto", startType))
				{
					inputLines.add("-start_type");
					inputLines.add("2");
				}
				else if (EqualsHelper.nullableEquals("demand", startType))
				{
					inputLines.add("-start_type");
					inputLines.add("3");
				}
				else if (EqualsHelper.nullableEquals("disabled", startType))
				{
					inputLines.add("-start_type");
					inputLines.add("4");
				}
			}
			if (errorControl != null)
			{
				if (EqualsHelper.nullableEquals("ignore", errorControl))
				{
					inputLines.add("-error_control");
					inputLines.add("0");
				}
				else if (EqualsHelper.nullableEquals("normal", errorControl))
				{
					inputLines.add("-error_control");
					inputLines.add("1");
				}
				else if (EqualsHelper.nullableEquals("severe", errorControl))
				{
					inputLines.add("-error_control");
					inputLines.add("2");
				}
				else if (EqualsHelper.nullableEquals("critical", errorControl))
				{
					inputLines.add("-error_control");
					inputLines.add("3");
				}
			}
			if (serviceExe != null)
			{
				inputLines.add("-service_exe");
				inputLines.add(ParsingHelper.stripQuotes(serviceExe));
			}
			if (loadOrderGroup != null)
			{
				inputLines.add("-load_order_group");
				inputLines.add(ParsingHelper.stripQuotes(loadOrderGroup));
			}
			List<String> dependsOn = new ArrayList<String>();
			if (dependsOnServices != null)
				dependsOn.addAll(dependsOnServices);
			if (dependsOnGroups != null)
			{
				Iterator<String> iter = dependsOnGroups.iterator();
				while (iter.hasNext())
				{
					dependsOn.add("+" + ParsingHelper.stripQuotes(iter.next()));
				}
			}
			// -depends_on is written whenever dependsOnServices is non-null, even when both lists
			// are empty, and never when it is null; group names therefore reach OsTool only
			// together with a non-null service list.
			if (dependsOn.size() >= 0 && dependsOnServices != null)
			{
				inputLines.add("-depends_on");
				inputLines.add(
					RegistryValue.encodeMultiSz(dependsOn, true).replace('\0', '/'));
			}
			if (serviceUser != null)
			{
				inputLines.add("-service_user");
				inputLines.add(ParsingHelper.stripQuotes(serviceUser));
			}
			if (userPassword != null)
			{
				inputLines.add("-user_password");
				inputLines.add(ParsingHelper.stripQuotes(userPassword));
			}

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			// Returns the exit value as is; the set methods treat anything other than 0 as a
			// failure and fall back to the registry.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				boolean lastWasPass = false;
				List<String> maskedCommandList = new ArrayList<String>();
				for (String aCommand : inputLines)
				{
					if (lastWasPass)
					{
						maskedCommandList.add(PasswordEncoder.maskPassword(aCommand));
						lastWasPass = false;
					}
					else
					{
						maskedCommandList.add(aCommand);
						if (aCommand.equals("-user_password")
								|| aCommand.equals("-server_password"))
						{
							lastWasPass = true;
						}
					}
				}
				Log.getInstance().logWarningMessage(this, "Failed to change service configuration",
					maskedCommandList.toString());
				
				throw new IOException(tempErrorMessage);
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}

		return result;
	}

	/**
	 * Starts a Windows service.
	 * 
	 * @return the OsTool exit value
	 */
	int start(ServerConnectionInformation serverConnectionInformation, String serviceName)
		throws IOException
	{
		// Starts the service and waits getWaitTime before reading the exit value; an OsTool error
		// message is thrown as IOException after the wait, and the input file is deleted in either
		// case.
		int result = 0;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-start");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			
			// The pause follows execute and comes before the exit value and error check, so the
			// method returns no sooner than the wait time; an interrupt or other exception during
			// it is ignored.
			try
			{
				// Sleep for a while to allow for service startup before giving the result
				long waitTime = getWaitTime();
				if ( waitTime > 0 )
					Thread.sleep(waitTime);
			}
			catch (Exception e)
			{
				// Ignore, just continue
			}
			
			// By this point the processing should be done and there should have
			// not been output.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				throw new IOException(tempErrorMessage);
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
		
		return result;
	}
	
	/**
	 * Stops a Windows service.
	 * 
	 * @return the OsTool exit value
	 */
	int stop(ServerConnectionInformation serverConnectionInformation, String serviceName)
		throws IOException
	{
		// Follows the same steps as start, including the pause, but an error message is excused
		// when a follow-up getServiceState shows the service is not installed, stopped or
		// stopping.
		int result = 0;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-stop");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}

			// Sleep for a while before giving the result
			try
			{
				long waitTime = getWaitTime();
				if ( waitTime > 0 )
					Thread.sleep(waitTime);
			}
			catch (Exception e)
			{
				// Ignore, just continue
			}
			
			// By this point the processing should be done and there should have
			// not been output.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				// Verify whether or not the service was already stopped before failing
				// because of an error.
				int state = getServiceState(serverConnectionInformation, serviceName);
				// getServiceState runs OsTool again and clears and refills outputMessage_ and
				// errorMessage_, so after it returns these fields hold that query's messages, not
				// those of the stop request. An IOException from the query propagates, and any
				// other state, such as a running or paused service, leads to the throw below.
				if (state != NOT_INSTALLED_SERVICE_STATE
						&& state != STOPPED_SERVICE_STATE
						&& state != STOPPING_SERVICE_STATE)
				{
					String tempErrorMessage = errorMessage_;
					errorMessage_ = null;
					
					throw new IOException(tempErrorMessage);
				}
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
		
		return result;
	}

	/**
	 * Deletes a Windows service.
	 * 
	 * @return the OsTool exit value
	 */
	int delete(ServerConnectionInformation serverConnectionInformation, String serviceName)
		throws IOException
	{
		// Deletes the service with OsTool; unlike start and stop there is no pause and no state
		// check, so any error message becomes an IOException, and otherwise the exit value is
		// returned.
		int result = 0;
		File ostoolInputFile = null;
		
		try
		{
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0)
				osToolPath = '"' + osToolPath + '"';

			// Generate a unique name for the input file
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0)
				nextI = -nextI;
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-service");
			inputLines.add("-delete");
			if (serverConnectionInformation != null)
			{
				String serverName = serverConnectionInformation.getServer();
				Credentials credentials =
					serverConnectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
				if (serverName != null)
				{
					inputLines.add("-server_name");
					inputLines.add(serverName);
				}
				if (credentials != null)
				{
					String serverLogin = credentials.getLogin();
					String serverPassword = credentials.getDecryptedPassword();
					if (serverLogin != null)
					{
						inputLines.add("-server_login");
						inputLines.add(serverLogin);
					}
					if (serverPassword != null)
					{
						inputLines.add("-server_password");
						inputLines.add(serverPassword);
					}
				}
			}
			inputLines.add("-service_name");
			inputLines.add(ParsingHelper.stripQuotes(serviceName));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			List<String> commandList = new ArrayList<String>();
			commandList.add(osToolPath);
			commandList.add("-utf8_input_file");
			commandList.add(ostoolInputFile.getAbsolutePath());
			
			outputMessage_ = null;
			errorMessage_ = null;
			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
			try
			{
				interactiveProcessHelper.execute();
			}
			catch (InterruptedException ie)
			{
				throw new IOException(ie.getMessage());
			}
			
			// By this point the processing should be done and there should have
			// not been output.
			result = interactiveProcessHelper.exitValue();
			
			// Check to see if there was an error
			if (errorMessage_ != null)
			{
				String tempErrorMessage = errorMessage_;
				errorMessage_ = null;
				
				throw new IOException(tempErrorMessage);
			}
		}
		finally
		{
			if (ostoolInputFile != null)
				FileHelper.deleteFile(ostoolInputFile);
		}
		
		return result;
	}
}
