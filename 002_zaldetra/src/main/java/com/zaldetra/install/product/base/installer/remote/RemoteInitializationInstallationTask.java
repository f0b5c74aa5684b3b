package com.zaldetra.install.product.base.installer.remote;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.remote.RemoteEnvironmentVariableHelper;
import com.zaldetra.install.utility.remote.RemoteFileHelper;
import com.zaldetra.install.utility.remote.RemoteFileSystemHelper;
import com.zaldetra.install.utility.remote.RemoteOperatingSystemHelper;
import com.zaldetra.install.utility.remote.RemoteSystemResourceHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * An <code>Operation</code> which performs the initialization tasks during installation.
 */
public class RemoteInitializationInstallationTask extends AbstractRemoteContextValidationTask
{
	////////////////////////////
	// Operation Constants
	////////////////////////////

	private static final String REMOTE_TMP_FREE_SPACE = "REMOTE_TMP_FREE_SPACE";

	////////////////////////////
	// ProgressElement Constants
	////////////////////////////

	private static final String PREFIX = "installSetup.initialization.";
	private static final String DESCRIPTION = PREFIX + "description";

	/**
	 * Class constructor.
	 */
	public RemoteInitializationInstallationTask()
	{
		super();
	}

	@Override
	public boolean skipOnFeatureInstallFailure()
	{
		return false;
	}

	@Override
	public boolean conditionsMet()
	{
		return true;
	}

	@Override
	public void performValidation()
	{
		//
		// Clear the failed lists.
		//

		InstallationStateHelper.clearInstallationFailedFeatures();
		// Both failure lists are emptied before anything else so that failures recorded by an
		// earlier run are not reported against this one.
		InstallationStateHelper.clearUninstallationFailedFeatures();

		//
		// Clear the cancel flag.
		//

		setProperty("INSTALLATION_CANCELED", false);

		////////////////////////////
		// Initialization
		////////////////////////////

		//
		// Report the "unzip installer.bin" phase.
		//

		logProgress(this, DESCRIPTION, PREFIX + "unzipInstallerBin", 0);

		//
		// Handle temporary directory.
		//

		boolean hasError = handleTemporaryDirectory();
		// handleTemporaryDirectory returns true on error, so a temp directory that cannot be
		// written skips every later phase and only the "complete" progress step is reported.
		if(!hasError)
		{
			//
			// Report the "deal with command line properties" phase.
			//

			logProgress(this, DESCRIPTION, PREFIX + "dealWithCommandLineProperties", 15);

			//
			// Get any command line properties.
			//

			dealWithCommandLineProperties();

			//
			// Report the "detect existing install" phase.
			//

			logProgress(this, DESCRIPTION, PREFIX + "detectExistingInstall", 50);

			//
			// Detect an existing install of the product on the remote system.
			//

			detectExistingInstall();

			//
			// Report the "set states of features" phase.
			//

			logProgress(this, DESCRIPTION, PREFIX + "setStatesOfFeatures", 80);

			//
			// Set the state of each feature so we know which ones are being installed or upgraded.	
			//

			setStatesOfFeatures();

			//
			// Reset the deletion flags and record the validation feature.
			//

			setProperty("SKIP_DELETION_OF_OLD_UNINSTALLER", false);
			setProperty("SKIP_DELETION_OF_OLD_JVM", false);
			setProperty("VALIDATION_FEATURE", getValidationFeature());
		}

		//
		// Report the "complete" phase.
		//

		logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
	}

    @Override
    public String getMessageBundle()
    {
    	return "ProgressMessages";
    }

    @Override
    public String getValidationDisplayMessageBundle()
    {
    	return "CommonMessages";
    }

    @Override
    public String getValidationFeature()
    {
    	return getBuilder().getProductRootName();
    }

    ///////////////////////////////////////////////////////////////////////////

    protected boolean handleTemporaryDirectory()
    {
    	boolean result = true;

	    try
	    {
	        // Returns true when an error was recorded, false when the remote temp directory took a
	        // test file. REMOTE_TMP_FREE_SPACE is set only when no error messages exist and a
	        // partition name matches.
	        RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
	        ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
	
	        if(serverConnectionInformation != null)
	        {
				//
				// Get the remote temporary directory path.
				//
	        	
	        	String temporaryDirectory = remoteFileHelper.getTemporaryDirectory(serverConnectionInformation);
	        	
				//
				// Create a remote temporary file name.
				//
				
				int randomNumber = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
				// nextInt(Integer.MAX_VALUE) returns a value in 0..MAX_VALUE-1, so this branch is
				// never taken; the negation would also leave Integer.MIN_VALUE negative.
				if(randomNumber < 0)
				{
					randomNumber = -randomNumber;
				}

	        	String temporaryFilename = "sampleFile" + randomNumber + ".txt";
	        	
	        	//
	        	// Create a remote temporary file path.
	        	//
	         	
	            RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
	            OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
	            
		        String remoteFilePath;
	            if(WindowsOperatingSystemFamily.isMember(os))
	            {
	            	// The separator follows the remote system's family, not the local one, because
	            	// the path is used on the remote host.
	            	remoteFilePath = temporaryDirectory + "\\" + temporaryFilename;
	            }
	            else
	            {
	            	remoteFilePath = temporaryDirectory + "/" + temporaryFilename;
	            }

				//
				// Create a local temporary file.
				//
				      
			    File localFile = new File(FileHelper.getTemporaryDirectory(), temporaryFilename);
			    FileHelper.writeStringToFile("Test", localFile);
			    // From here on the method reports failure only if both write attempts fail; any
			    // earlier exception leaves result true, so a failure to reach the host or write
			    // the local file counts as an error.
			    result = false;
			    
				//
				// Ensure we can write to the remote directory.  Try to write a temporary file
				// to that directory and then delete the file.
				//
			    
			    boolean writable = remoteFileHelper.copyLocalFileToRemoteFile(serverConnectionInformation, localFile, remoteFilePath);
			    
			    //
			    // Try changing the remote file permissions to make it possible to
			    // copy the remote file.
			    //
			    
				if(!writable)
				{
					// A failure to change permissions is ignored on purpose; the second copy
					// attempt below decides whether the directory counts as writable.
					try
					{
			            RemoteFileSystemHelper remoteFileSystemHelper = new RemoteFileSystemHelper();
		            	remoteFileSystemHelper.changeRemotePermissions(serverConnectionInformation, remoteFilePath, "a+w");
					}
					catch(Throwable t)
					{
					}
					
					//
					// Check to see if we can copy to the remote directory.
					//

				    writable = remoteFileHelper.copyLocalFileToRemoteDirectory(serverConnectionInformation, localFile, remoteFilePath);
				    
					//
					// If the temporary directory is not writable by the current user, log an error.
					//
					
					if(!writable)
					{
					    LocalizationMessage message = new LocalizationMessage("TEMPORARY_DIRECTORY_NOT_WRITABLE");
				        ResourceArgument arg1 = new ResourceArgument("String", temporaryDirectory);
				        message.addResourceArgument(arg1);
						addErrorMessage(message);
						result = true;
					}
				}
			    
				//
	    		// Delete the remote temporary file.
	    		//

			    remoteFileHelper.deleteRemoteFile(serverConnectionInformation, remoteFilePath);

				//
	    		// Delete the local temporary file.
	    		//

			    FileHelper.deleteFile(localFile);

	        	//
			    // Get the staging directory's partition name.
			    //
	        	
		    	if(getErrorMessages().size() == 0)
		    	{
			        RemoteSystemResourceHelper remoteSystemResourceHelper = new RemoteSystemResourceHelper();
					String stagingDirectoryPartitionName = remoteSystemResourceHelper.getPartitionName(serverConnectionInformation, temporaryDirectory);
	
					//
					// Check the remote system's free disk space.
					//
					
			        List<Partition> remotePartitions = remoteSystemResourceHelper.getRemotePartitions(serverConnectionInformation);
			        if(remotePartitions != null)
			        {
						for(Partition partition : remotePartitions)
						{
							//
							// Check if this is the staging directory's partition.
							//
							
							String name = partition.getName();
							// Partitions are matched by exact name; when nothing matches,
							// REMOTE_TMP_FREE_SPACE is left unset.
							if (name.equals(stagingDirectoryPartitionName))
							{
						        //
					            // Get the partition free disk space.
					            //
	
						        DiskSpace diskSpace = partition.getFreeDiskSpace();
	        	
						        //
						        // Set the specific partition's free space.
						        //
						        
						        getInstallingConfiguration().getPropertyBundle().setProperty(REMOTE_TMP_FREE_SPACE, diskSpace.getEncodedSize());
	
						        //
						        // Stop searching.
						        //
						        
						        break;
							}
						}
			        }
		    	}
	        }
        }
	    catch(Throwable t)
	    {
        	// Any exception, including one from the partition lookup, is logged rather than
        	// rethrown; the returned flag keeps whatever value it had when the exception was
        	// thrown.
        	logThrowable(this, "Failed to handle temporary directory", null, t);
	    }

        return result;
    }

    protected void dealWithCommandLineProperties()
    {
        try
        {
        	// Each command line property is copied into the installing configuration, so these
        	// values replace any property of the same name that was set earlier.
        	PropertyBundle commandLineParameters = InstallationPropertiesHelper.getCommandLineProperties();
        	if(commandLineParameters != null)
        	{
				Iterator<Property> iter = commandLineParameters.iterator();
				while(iter.hasNext())
				{
					Property property = iter.next();

					//
					// Set the property in the installing configuration's PropertyBundle.
					//
					
					setProperty(property.getName(), property.getValue());
				}
			}
        }
        catch(Throwable t)
        {
        	logThrowable(this, "Failed to deal with command line properties", null, t);
        }
    }

    /**
     * The install location comes from the command line first. Failing that, it comes from the
     * product home recorded in the remote ProductRegistry.xml, but only if that path exists on the
     * remote host. The local copy of the registry is always deleted in the finally block.
     */
    protected void detectExistingInstall()
    {
		////////////////////////////
		// Determine the registered location
		////////////////////////////

     	/*
		** Create a temporary filename.
		*/

		int randomNumber = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
		if(randomNumber < 0)
		{
			randomNumber = -randomNumber;
		}
        String temporaryFilename = "detect" + randomNumber + ".txt";
    	File outputFile = new File(FileHelper.getTemporaryDirectory(), temporaryFilename);

        try
        {
        	ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
	        if(serverConnectionInformation != null)
	        {
		        RemoteFileHelper remoteFileHelper = new RemoteFileHelper();

    	        /*
    			** Ensure that the temporary file does not exist locally.
    			*/
    			
    			FileHelper.deleteFile(outputFile);

    			/*
    			** Check the command line parameters for the install location.
    			*/
    			        
    	        String location = InstallationPropertiesHelper.getCommandLineInstallLocation();
    	        if(location == null)
    	        {
	    	        //
	    	        // Attempt to copy the remote product registry file.
	    	        //
	    	        
		            RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
		            OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
		            String remoteFilePath = "/opt/bmc/ProductRegistry.xml";
			        if(WindowsOperatingSystemFamily.isMember(os))
		            {
	                    RemoteEnvironmentVariableHelper remoteEnvironmentVariableHelper = new RemoteEnvironmentVariableHelper();
	                    try
	                    {
	        	        	EnvironmentVariable windirEnvironmentVariable = remoteEnvironmentVariableHelper.getEnvironmentVariable(serverConnectionInformation, "windir", EnvironmentVariable.EVALUATED_SCOPE);
	        	        	String windirFilePath = windirEnvironmentVariable.getValue();
			            	remoteFilePath = windirFilePath + "\\" + "ProductRegistry.xml";
	                    }
	                    catch(Exception e)
	                    {
	        	        	// This fixed path is used when the remote windir variable cannot be
	        	        	// read.
	        	        	remoteFilePath = "C:\\Windows\\ProductRegistry.xml";
	                    }
		            }
	
                    if(remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, remoteFilePath))
			        {
	                    remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation, remoteFilePath, outputFile);
			        }
	
					/*
					** Ensure that the temporary file exists.
					*/
					
					if(outputFile.exists())
					{
			            /*
		    			** Read the product registry file.
		    			*/
		
			    		ProductRegistryDOMReader productRegistryDOMReader = new ProductRegistryDOMReader();
			    		ProductRegistry productRegistry = productRegistryDOMReader.readProductRegistry(outputFile);
			    		String productKey = getBuilder().getProductRootName();
		    	        RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct(productKey);
		    	        if(registeredProduct != null)
		    	        {
				    		/*
				    		** Use the registered product home if it exists on the remote system.
				    		*/
				    		
		    	        	remoteFilePath = registeredProduct.getProductHome();
							if(remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, remoteFilePath))
							{
								location = remoteFilePath;
							}
		    	        }
					}
				}
	        	
	        	//
	        	// If the location has been determined...
	        	//
				
				if(location != null)
				{
		            // When this property is set, the detailed detection is skipped and the found
		            // location is used directly as the installing directory.
		            if(!isProperty("SKIP_INITIALIZATION_DETECT_EXISTING_INSTALL"))
					{
						detectExistingInstall(serverConnectionInformation, location);
					}
					else
					{
						logInfoMessage(this, "Found location of existing install", location);
		        		getBuilder().setInstallingDirectory(location);
					}
				}
			}
        }
        catch(Throwable t)
        {
        	logThrowable(this, "Failed to detect existing install", null, t);
        }
        finally
        {
        	FileHelper.deleteFile(outputFile);
        }
    }

    /**
     * Each feature in the installing configuration gets one of INSTALLING, UPGRADING, INSTALLED or
     * NOT_INSTALLING. An inactive feature that has an installed version is switched to active. Any
     * exception stops the loop, leaving later features unchanged, and skips the change event.
     */
    protected void setStatesOfFeatures()
    {
    	try
    	{
	        InstallationTaskBuilder builder = getBuilder();
	        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
	        InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
			ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();
	    	Iterator<ProductFeature> iter = productFeatureMap.iterator();
	    	while(iter.hasNext())
	    	{
	    		ProductFeature feature = iter.next();
	    		String name = feature.getID();
	    		if(builder.isFeatureActive(name))
	    		{
			    	//
					// If the feature is already installed, set the state of the feature
					// to "UPGRADING".
					//
					
					if(isFeatureInstalled(name))
					{
						feature.setState("UPGRADING");
					}
			
			    	//
					// Otherwise set the state of the feature to "INSTALLING".
					//
					
					else
					{
							feature.setState("INSTALLING");
					}
	    		}
	
	    		//
				// If the feature is not going to be installed, check its
				// installed version to see if it needs to be upgraded.
				//
		    	
				else
	    		{
					Version installedVersion = null;
					if(installedConfiguration != null)
					{
				    	ProductFeature installedProductFeature = installedConfiguration.getProductFeature(name);
				    	if(installedProductFeature != null)
				    	{
				    		installedVersion = installedProductFeature.getVersion();
				    	}
					}
		
			    	//
			    	// If the feature was not previously installed, set the status of the
					// feature to "NOT_INSTALLING".
					//
					
					if(installedVersion == null)
					{
						feature.setState("NOT_INSTALLING");
					}
						
			    	//
			    	// If the feature was previously installed, set the active indication of
					// feature to on and set status of feature based on whether the version of
					// the feature being installed differs from that installed.
					//
					
					else
					{
						//
						// Set the active indication.
						//
						
						builder.setFeatureActive(name, true, false);
	
						//
						// Check the version numbers.
						//
						
						Version installingVersion = feature.getVersion();
						// The comparison uses the feature's own version-change rules. A positive
						// result means the installing version is newer; a negative one, meaning an
						// older installing version, is treated as INSTALLING, not as a downgrade.
						VersionComparator versionComparator = new VersionComparator(feature.getVersionChanges());
						int versionCompare = versionComparator.compare(installingVersion, installedVersion);
	
						//
						// If the version numbers are equal, mark the feature as "INSTALLED".
						//
						
						if(versionCompare == 0)
						{
							feature.setState("INSTALLED");
						}
	
						//
						// If the installing version is greater than the installed version, mark
						// the feature as "UPGRADING".
						//
								
						else if(versionCompare > 0)
						{
							feature.setState("UPGRADING");
						}
	
						//
						// Otherwise mark the feature as "INSTALLING".
						//
								
						else
						{
							feature.setState("INSTALLING");
						}
					}
	    		}
	    	}

	        //
	        // Publish an installing configuration change event.
	        //
	        
	        publishInstallingConfigurationChange(this, "Updated which features are being installed", null);
    	}
        catch(Throwable t)
        {
        	logThrowable(this, "Failed to set states of features", null, t);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

	private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
