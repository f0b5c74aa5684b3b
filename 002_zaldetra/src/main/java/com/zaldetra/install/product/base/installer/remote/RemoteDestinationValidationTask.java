/*
 * Validates the destination chosen for a remote installation and records each problem it finds
 * through addErrorMessage. performValidation first sets each feature active or inactive in the
 * builder, based on the state the installing configuration gives it. It then checks the directory
 * format against the remote operating system and, only if that passes, runs the optional multibyte
 * and whitespace checks, a write probe, and the install and temporary free-space checks. The
 * checks share the inherited installing configuration, builder and server connection information.
 * Progress is logged at fixed percentages from 0 to 100.
 */
package com.zaldetra.install.product.base.installer.remote;

import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.remote.RemoteFileHelper;
import com.zaldetra.install.utility.remote.RemoteOperatingSystemHelper;
import com.zaldetra.install.utility.remote.RemoteSystemResourceHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a task that is responsible for validating the chosen 
 * destination for a remote installation.
 */
public class RemoteDestinationValidationTask extends AbstractRemoteContextValidationTask
{

	/**
	 * Resource prefix constant
	 */
	private static final String PREFIX = "destinationValidation.destination.remote.";
	
	/**
	 * Description resource key
	 */
	private static final String DESCRIPTION = PREFIX + "description";
	
	
	/**
	 * Constructs an instance of this class
	 */
	public RemoteDestinationValidationTask()
	{
		
	}

	/**
	 * Returns whether or not the conditions for executing this task have been met
	 * 
	 * This task always executes, so this method returns true
	 * 
	 * @return true
	 */
	@Override
	public boolean conditionsMet()
	{
		// The validation has no precondition, so it runs for every builder this task is attached
		// to.
		return true;
	}
	
	
	/**
	 * Performs the validation
	 */
	@Override
	public void performValidation()
	{
		// At 0 percent the resource key itself is logged as the message, unlike the later steps,
		// which pass a localized LocalizationMessage string.
		logProgress(this,
					DESCRIPTION,PREFIX + "resetFeatureStates",
					0);

		// This runs before any check, so the builder's feature activity already matches the
		// configuration when later steps query the builder.
		resetFeatureStates();

        // Defaults to an empty host name when no connection information exists, so the message
        // argument below is never null.
        String remoteHostName = "";
        ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
        if(serverConnectionInformation != null)
        {
            remoteHostName = serverConnectionInformation.getServer();
        }

        ResourceArgument arg = new ResourceArgument("String", remoteHostName);
		// This one message object is reused for every later step; setKey swaps the key but keeps
		// the host-name argument added here.
		LocalizationMessage message = new LocalizationMessage(getMessageBundle(), PREFIX + "makeSureDirectoryIsValid");
		message.addResourceArgument(arg);
		
		logProgress(this,
				    DESCRIPTION,
				    message.toString(),
				    20);
		
		// Every later check is skipped when the format check fails, so an invalid path yields only
		// the format error.
		boolean result = makeSureDirectoryIsValid();
		if (result)
		{
			if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_MULTIBYTE_CHARACTERS"))
			{
				message.setKey(PREFIX + "makeSureDirectoryDoesNotContainMultibyteCharacters");
				
				logProgress(this,
							DESCRIPTION,
							message.toString(),
							40);
				
				// The boolean result is ignored; a failure shows up only as an added error
				// message.
				makeSureDirectoryDoesNotContainMultibyteCharacters();
			}

			if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_WHITESPACE_CHARACTERS"))
			{
				message.setKey(PREFIX + "makeSureDirectoryDoesNotContainWhitespaceCharacters");
				
				logProgress(this,
							DESCRIPTION,
							message.toString(),
							50);
				
				makeSureDirectoryDoesNotContainWhitespaceCharacters();
			}

			
			message.setKey(PREFIX + "makeSureDirectoryIsWritable");
			logProgress(this,
						DESCRIPTION,
						message.toString(),
						60);
			// The write probe runs even if the multibyte or whitespace checks just recorded
			// errors.
			makeSureDirectoryIsWritable();

			// The error list is read here, so any message recorded by the earlier steps, including
			// the write probe, skips the disk-space check.
			if (getErrorMessages().size() == 0)
			{
				message.setKey(PREFIX + "checkForAdequateDiskSpace");
				logProgress(this,
						    DESCRIPTION,
						    message.toString(),
						    80);
				checkForAdequateDiskSpace();
			}
			
			// The temporary-space check runs only when the disk-space check and every earlier step
			// recorded no error.
			if (getErrorMessages().size() == 0)
			{
				message.setKey(PREFIX + "checkForAdequateTemporarySpace");
				logProgress(this,
							DESCRIPTION,
							message.toString(),
							90);
				checkForAdequateTemporarySpace();
			}	
		}
		
		// The completion progress is logged whether or not any check failed.
		logProgress(this,
					DESCRIPTION,PREFIX + "complete",
					100);
	}


	/**
	 * Returns the message bundle for this class
	 * 
	 * @return the message bundle for this class
	 */
	@Override
	public String getMessageBundle()
	{
		return "ProgressMessages";
	}
    
    /**
     * Returns the message bundle that contains this validation's GUI-displayable messaging. 
     * @return a non-null string representing the name of a message bundle
     */
    @Override
    public String getValidationDisplayMessageBundle()
    {
        return "InstallerMessages";
    }

	/**
	 * Returns the validation feature for this task. This is used when determining if 
     * this task is to be run for the given builder.
	 * @return the validation feature for this task
	 */
	@Override
	public String getValidationFeature()
	{
		// The product root name serves as the feature key, so the task applies to builders for
		// that product root.
		return getBuilder().getProductRootName();
	}


	/**
	 * Sets each product feature active or inactive according to its 
	 * state in the installing configuration.
	 */
	private void resetFeatureStates()
	{
		// Remove all entries from the environment variable additions.
		clearEnvironmentVariableAdditions();

       	// Any throwable while walking the features is logged and swallowed, leaving features
       	// already visited updated and the rest unchanged.
       	try
		{
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();
			Iterator<ProductFeature> iter = productFeatureMap.iterator();
			InstallationTaskBuilder builder = getBuilder();
		
			// Iterate through each feature and set the state accordingly.
			while (iter.hasNext())
			{
				ProductFeature feature = iter.next();
				// The state is compared with equals on this reference, so a feature with a null
				// state throws and ends the loop through the catch below.
				String state = feature.getState();
				String name = feature.getID();

				// Installed, installing and upgrading features are set active;
				// all other features are set inactive.
				if (state.equals("INSTALLED")
					|| state.equals("INSTALLING")
					|| state.equals("UPGRADING") )
				{
					builder.setFeatureActive(name,true,false);
				}
				else
				{
					builder.setFeatureActive(name,false,false);
				}
			}
		}
		catch (Throwable t)
		{
			logThrowable(this,"Failed to reset feature states",null,t);
		}
	}

		
	/**
	 * Validates the remote destination directory
	 * @return true if the installing directory is valid, false otherwise
	 */
	private boolean makeSureDirectoryIsValid()
	{
		boolean result = true;

		String installationDirectory = getInstallingConfiguration().getInstallationDirectory();
		
		// An empty path or one ending with the DEFAULT_DIRECTORY placeholder, for example
		// C:\Apps\DEFAULT_DIRECTORY, counts as not specified and skips the remote lookups.
		if (installationDirectory.length() < 1 || installationDirectory.endsWith("DEFAULT_DIRECTORY"))
		{
			addErrorMessage("INSTALLING_DIRECTORY_NOT_SPECIFIED");
			result = false;
		}
		else
		{
		    // Check the directory format against the remote operating system.
			try
            {
                RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
                ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
                // The remote OS decides which path grammar applies: drive-letter paths for the
                // Windows family, slash-rooted paths otherwise.
                OperatingSystem remoteOs = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
                if(WindowsOperatingSystemFamily.isMember(remoteOs))
                {
                    // The pattern needs a drive letter, a colon and a backslash, followed by zero
                    // or more segments that each end in a backslash. Because find() needs only a
                    // match at the start and the group can repeat zero times, D:\app passes on its
                    // D:\ prefix alone.
                    String regex = "^[A-Za-z]:\\\\(?:[^\\\\/:*?\"<>|\\r\\n]+\\\\)*";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(installationDirectory);
                    
                    if(!m.find())
                    {
                        result = false;
                    }
                    else
                    {
                        // The first three characters, such as D:\, are the drive. They must equal
                        // a remote partition name, ignoring case, so partition names are expected
                        // in that same letter-colon-backslash form.
                        String driveSpecified = installationDirectory.substring(0, 3); //include colon and separator
                        RemoteSystemResourceHelper srh = new RemoteSystemResourceHelper();
                        List<Partition> partitions = srh.getRemotePartitions(serverConnectionInformation);
                        
                        boolean matchFound = false;
                        for(Partition partition : partitions)
                        {
                            String partitionDrive = partition.getName();
                            if(driveSpecified.equalsIgnoreCase(partitionDrive))
                            {
                                matchFound = true;
                            }
                        }
                        if(!matchFound)
                        {
                            result = false;
                        }
                    }
                }
                else
                {
                    // On non-Windows hosts the path must start with a forward slash and contain no
                    // backslash; for example, /opt/app passes and opt/app or /opt\app fail.
                    if(!installationDirectory.startsWith("/") || installationDirectory.contains("\\"))
                    {
                        result = false;
                    }
                }
                
                // Every format failure, whether from the pattern, the drive or the Unix rule, maps
                // to this one error.
                if(!result)
                {
                    addErrorMessage("INVALID_REMOTE_DESTINATION_DIRECTORY");
                }
            }
            catch (Throwable t)
            {
                // An exception is only logged; no error message is added, and the method returns
                // the result reached before the throw.
                logThrowable(this,"Error validating installing directory on remote server",t.getLocalizedMessage(),t);
            }
		}
		
		return result;
	}
    
	/**
	 * Validates that the destination directory does not contain any multibyte characters
	 * @return true if the installing directory does not contain multibyte characters,
	 *         false otherwise
	 */
	private boolean makeSureDirectoryDoesNotContainMultibyteCharacters()
	{
		boolean result = true;
		
		String installationDirectory = getInstallingConfiguration().getInstallationDirectory();

		// The property is tested again here, so calling this method with the property off always
		// returns true.
		if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_MULTIBYTE_CHARACTERS"))
		{
			boolean isAscii = FileHelper.isAsciiCharacterSetAbsolutePath(installationDirectory);
			
			if (!isAscii)
			{
				addErrorMessage("INSTALLING_DIRECTORY_CANNOT_CONTAIN_MULTIBYTE_CHARACTERS");
				result = false;
			}
		}
		
		return result;
	}


	/**
	 * Validates that the destination directory does not contain any white space characters
	 * @return true if the installing directory does not contain white space characters,
	 *         false otherwise
	 */
	private boolean makeSureDirectoryDoesNotContainWhitespaceCharacters()
	{
		boolean result = true;
		
		String installationDirectory = getInstallingConfiguration().getInstallationDirectory();

		// The decision of what counts as whitespace rests entirely with
		// ParsingHelper.containsWhitespace.
		boolean containsWhitespace = ParsingHelper.containsWhitespace(installationDirectory);
		
		if (containsWhitespace)
		{
			addErrorMessage("INSTALLING_DIRECTORY_CANNOT_CONTAIN_WHITESPACE_CHARACTERS");
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Validates that user has write permission on the destination directory
	 * @return true if the installing directory is writable, false otherwise
	 */
	private boolean makeSureDirectoryIsWritable()
	{
		// Starts false, so only a successful copy followed by a successful remote delete marks the
		// directory writable.
		boolean result = false;

		try
		{
		    // Defaults to a forward slash. It switches to a backslash for the Windows family, and
		    // a failed OS lookup leaves the slash with remoteOs null.
		    String fileSeparator = "/";

            RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
            OperatingSystem remoteOs = null;
            
            try
            {
                remoteOs = remoteOperatingSystemHelper.getRemoteOperatingSystem(getServerConnectionInformation());
                if(WindowsOperatingSystemFamily.isMember(remoteOs))
                {
                    fileSeparator = "\\";
                }
            }
            catch (Throwable t)
            {
                Log.getInstance().logThrowable(this,"Error looking up remote OS",t.getLocalizedMessage(),t);
            }


		    InstallationTaskBuilder builder = getBuilder();
		
		    // The probe uses the builder's installing directory, not the configuration value that
		    // the format checks read.
		    String remoteInstallingDirectoryPath = builder.getInstallingDirectory();
		    String firstDummyDirectory = null;
    
		    RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
		    ServerConnectionInformation serverConnectionInformation = this.getServerConnectionInformation();
    
		    // A missing installing directory becomes the first cleanup candidate; if it already
		    // exists, nothing is removed afterwards.
		    if (!remoteFileHelper.doesRemoteDirectoryExist(serverConnectionInformation,remoteInstallingDirectoryPath))
		    {
		        firstDummyDirectory = remoteInstallingDirectoryPath;
		    }
    
		    // Find the topmost directory that does not yet exist so it can be removed afterwards
		    boolean done = false;
		    // Walks up the path until a parent exists. For example, if /opt/a/b and /opt/a are
		    // missing and /opt exists, the loop ends with firstDummyDirectory set to /opt/a.
		    while (!done)
		    {
		        if (firstDummyDirectory == null)
		        {
		            done = true;
		        }
		        else
		        {
		            // A path with no separator makes lastIndexOf return -1 and substring throw;
		            // the outer catch then reports the directory as not writable.
		            String parent = firstDummyDirectory.substring(0,firstDummyDirectory.lastIndexOf(fileSeparator));
					
					// On Windows, a parent such as C: is turned into C:\ so that the drive root,
					// not a drive-relative path, is tested for existence.
					if (WindowsOperatingSystemFamily.isMember(remoteOs) && parent != null && parent.endsWith(":"))
					{
						parent += "\\";
					}
		            if (parent == null)
		            {
		                done = true;
		            }
		            else if (remoteFileHelper.doesRemoteDirectoryExist(serverConnectionInformation,parent))
		            {
		                done = true;
		            }
		            else
		            {
		                firstDummyDirectory = parent;
		            }
		        }
		    }
    
		    // A local empty file named dummy.test in the local temporary directory is the probe
		    // that gets copied to the remote side.
		    File dummyLocalFile = new File(FileHelper.getTemporaryDirectory(),"dummy.test");
		    FileHelper.createFile(dummyLocalFile);
    
		    if (remoteFileHelper.copyLocalFileToRemoteDirectory(serverConnectionInformation,dummyLocalFile,remoteInstallingDirectoryPath))
		    {
		        String remoteFilePath = null;
				if (WindowsOperatingSystemFamily.isMember(remoteOs))
				{
					// The remote probe path is joined with the remote OS separator, so the delete
					// targets the file the copy placed in the installing directory.
					remoteFilePath = remoteInstallingDirectoryPath + "\\" + dummyLocalFile.getName();
				}
				else
				{
					remoteFilePath = remoteInstallingDirectoryPath + "/" + dummyLocalFile.getName();
				}
				
		        result = remoteFileHelper.deleteRemoteFile(serverConnectionInformation,remoteFilePath);
		    }

		    if (firstDummyDirectory != null)
		    {
		        // Removes the topmost directory found missing before the probe, leaving the
		        // already existing parent in place.
		        remoteFileHelper.deleteRemoteDirectory(serverConnectionInformation,firstDummyDirectory);
		    }
		    FileHelper.deleteFile(dummyLocalFile);
		}
        catch (Throwable t)
        {
            // Any throwable during the probe, including a failed lookup or copy, is treated as not
            // writable.
            result = false;
        }
			
        if (!result)
		{
			addErrorMessage("INSTALLING_DIRECTORY_NOT_WRITABLE");
		}
	
		return result;
	}


	/**
	 * Compares the required disk space with the free space on the partition of the 
	 * installing directory. If the free space is insufficient or cannot be determined, 
	 * a message is added to the error messages.
	 * @return true if there is enough disk space available, false otherwise
	 */
	private boolean checkForAdequateDiskSpace()
	{
        boolean result = true;
        
        InstallationTaskBuilder builder = getBuilder();
        // The builder's installing directory picks the partition whose free space is compared.
        String remoteInstallingDirectory = builder.getInstallingDirectory();
        
        DiskSpace requiredDiskSpace = null;
        DiskSpace freeDiskSpace = null;
        String partitionName = null;
        
        RemoteSystemResourceHelper remoteSystemResourceHelper = new RemoteSystemResourceHelper();
        ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
        try
        {
        	requiredDiskSpace = getRequiredDiskSpace();
        	// The partition holding the installing directory is resolved by name, then matched
        	// below against the partition list, ignoring case.
        	partitionName = remoteSystemResourceHelper.getPartitionName(serverConnectionInformation, remoteInstallingDirectory);
        	List<Partition> remotePartitions = remoteSystemResourceHelper.getRemotePartitions(serverConnectionInformation);
            Partition p;
            String name;

            if (remotePartitions != null) {
                Iterator partitionIterator = remotePartitions.iterator();

            // The guarded do-while stops at the first partition whose name matches, so only that
            // partition's free space is used.
            if (partitionIterator.hasNext())
                do {
                    p = (Partition) partitionIterator.next();
                        name = p.getName();
                        if (name.equalsIgnoreCase(partitionName)) {
                       freeDiskSpace = p.getFreeDiskSpace();
                       break;
                    }
                 } while (partitionIterator.hasNext());

           }
    
            
            // Unlike the temporary-space check, free space that cannot be determined counts as a
            // failure here.
            if (freeDiskSpace == null)
            {
				result = false;
                logWarningMessage(this,"Check for adequate disk space","Unable to determine the free disk space");
            }
            else if (freeDiskSpace.getSize() < requiredDiskSpace.getSize())
            {
                result = false;
				logInfoMessage(this,"Check for adequate disk space","Free disk space " + freeDiskSpace.getSize() + " is less than required disk space " + requiredDiskSpace.getSize());
            }
            else
            {
                logInfoMessage(this,"Check for adequate disk space","Free disk space " + freeDiskSpace.getSize() + " meets required disk space " + requiredDiskSpace.getSize());
            }
        }
        catch (Throwable t)
        {
            // An exception is logged and leaves result as it was; if it was thrown before
            // requiredDiskSpace was set, no error message is added below.
            logThrowable(this,"Failed to check for adequate disk space",null,t);
        }
        
        // The error is added only when the required size is known; unknown free space is shown as
        // a zero DiskSpace.
        if (!result && requiredDiskSpace != null)
        {
			// A single display style, taken from the required size, formats both sizes so they
			// appear in the same unit.
			int style = requiredDiskSpace.getNaturalStyle();

            ResourceArgument arg1 = ResourceArgument.createResourceArgument(requiredDiskSpace,style);
			ResourceArgument arg2 = new ResourceArgument("String",remoteInstallingDirectory);
			ResourceArgument arg3 = ResourceArgument.createResourceArgument(freeDiskSpace == null ? new DiskSpace(0L) : freeDiskSpace,style);

			LocalizationMessage message = new LocalizationMessage("NOT_ENOUGH_DISK_SPACE");
			message.addResourceArgument(arg1);
			message.addResourceArgument(arg2);
			message.addResourceArgument(arg3);
			addErrorMessage(message);
        }
        
		return result;
	}
	
	
	/**
	 * Compares the required temporary disk space with the free space on the partition of 
	 * the remote temporary directory. If the free space is insufficient, a message is 
	 * added to the error messages.
	 * @return true if there is enough temporary disk space available, false otherwise
	 */
	private boolean checkForAdequateTemporarySpace()
	{
		boolean result = true;

		String partitionName = null;
		DiskSpace requiredTemporarySpace = null;
		DiskSpace freeTemporarySpace = null;

		try
		{
            RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
            ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();

            // If the remote temporary directory is null, partitionName stays null; no partition
            // name then equals it, free space stays unknown, and only a warning is logged.
            String temporaryDirectory = remoteFileHelper.getTemporaryDirectory(serverConnectionInformation);
            
			RemoteSystemResourceHelper remoteSystemResourceHelper = new RemoteSystemResourceHelper();
			if (temporaryDirectory != null)
			{
				partitionName = remoteSystemResourceHelper.getPartitionName(serverConnectionInformation, temporaryDirectory);
			}

			requiredTemporarySpace = getRequiredTemporarySpace();

            List<Partition> remotePartitions = remoteSystemResourceHelper.getRemotePartitions(serverConnectionInformation);

            if (remotePartitions != null)
            {
                Iterator partitionIterator = remotePartitions.iterator();
                while (partitionIterator.hasNext())
                {
                    Partition p = (Partition)partitionIterator.next();
                    String name = p.getName();
                    // Unlike the installing-directory check, this partition name comparison is
                    // case-sensitive.
                    if (name.equals(partitionName))
                    {
                        freeTemporarySpace = p.getFreeDiskSpace();
                        break;
                    }
                }
			}

			// Unknown temporary free space logs a warning but leaves result true, so no error is
			// added.
			if (freeTemporarySpace == null)
			{
				logWarningMessage(this, "Check for adequate temporary space", "Unable to determine the free disk space");
			}
			else if (freeTemporarySpace.getSize() < requiredTemporarySpace.getSize())
			{
				result = false;
				logInfoMessage(this, "Check for adequate temporary space", "Free temporary space " + freeTemporarySpace.getSize() + " is less than required temporary space " + requiredTemporarySpace.getSize());
			}
			else
			{
				logInfoMessage(this, "Check for adequate temporary space", "Free temporary space " + freeTemporarySpace.getSize() + " meets required temporary space " + requiredTemporarySpace.getSize());
			}
		}
		catch (Exception ex)
		{
			logSevereMessage(this, "Failed to check for adequate temporary space", null);
		}

		if (!result && requiredTemporarySpace != null)
		{
			int style = requiredTemporarySpace.getNaturalStyle();

			ResourceArgument arg1 = ResourceArgument.createResourceArgument(requiredTemporarySpace, style);
			ResourceArgument arg2 = new ResourceArgument("String", SystemProperties.getJavaIOTmpdir());
			ResourceArgument arg3 = ResourceArgument.createResourceArgument(freeTemporarySpace == null ? new DiskSpace(0L) : freeTemporarySpace, style);

			LocalizationMessage message = new LocalizationMessage("NOT_ENOUGH_TEMPORARY_SPACE");
			message.addResourceArgument(arg1);
			message.addResourceArgument(arg2);
			message.addResourceArgument(arg3);
			addErrorMessage(message);
		}

		return result;
	}


	/**
	 * Gets the required amount of temporary disk space for this product installation.
	 * @return the required amount of temporary disk space
	 */
	private DiskSpace getRequiredTemporarySpace()
	{
		// Starts from zero, so a configuration with no matching features needs no temporary space.
		DiskSpace result = new DiskSpace(0L);
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		// Without an installing configuration the method returns the zero size.
		if (installingConfiguration != null)
		{
			ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();
			Iterator<ProductFeature> iter = productFeatureMap.iterator();
			
			while (iter.hasNext())
			{
				ProductFeature feature = iter.next();
				String state = feature.getState();

				// Only installing and upgrading features are counted; already installed features
				// need no temporary space, unlike in resetFeatureStates where they count as
				// active.
				if (state.equals("INSTALLING")
				    || state.equals("UPGRADING"))
				{
					RequiredDiskSpace temporaryRequiredSpace = feature.getRequiredDiskSpace("temporary");

					if (temporaryRequiredSpace != null)
					{
						// The sum is reassigned from add's return value; for example, features
						// needing 100 and 250 give 350.
						result = result.add(temporaryRequiredSpace.getSize());
					}
				}
			}
		}

		return result;
	}

}
