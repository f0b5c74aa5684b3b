package com.zaldetra.install.product.base.zipper;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.product.base.zipper.io.OperatingSystemDataDOMWriter;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.InstallationTaskConfigurationHelper;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.JavaExecutableHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.DestinationFileHolder;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.SQLScriptInformation;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.KernelParameter;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PackageManagementHelper;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.ResourceControlParameter;
import com.zaldetra.install.utility.platform.SystemMemory;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.SystemResourceHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.dep.DEPApplicationCheckInformation;
import com.zaldetra.install.utility.platform.windows.dep.DEPInformation;
import com.zaldetra.install.utility.platform.windows.dep.WindowsDataExecutionPreventionHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.services.ServicesHelper;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesHelper;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.processhelper.ProcessInformationHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.remote.RemoteFileHelper;
import com.zaldetra.install.utility.remote.RemoteOperatingSystemHelper;
import com.zaldetra.install.utility.remote.RemoteProcessInformation;
import com.zaldetra.install.utility.remote.RemoteProcessInformationHelper;
import com.zaldetra.install.utility.time.DateRange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * LogZipper produces a zip file from a set of profiles.
 * <p>
 * it can be run in two ways:
 * <ul>
 * <li>
 * <p>
 * The simplest way for a product is to simply create a
 * LogZipperProfileListBuilder implementation class, compile, and jar it up.
 * Then install the correct triggers.
 * </p>
 * </li>
 * <li>
 * <p>
 * Lastly you can simply call LogZipper yourself to generate a zip file with a
 * list of LogZipperProfile items you create up.
 * </p>
 * </li>
 * </ul>
 * </p>
 * 
 */
public class LogZipper
    implements ConfigurationConstants {

  //Miscellaneous
  public static final String LOG_ALL_ENVIRONMENT_VARIABLES = "log.all.environmentVariables";
  public static final String LOG_ALL_OS_SERVICE_PACKS      = "log.all.osServicePacks";
  public static final String LOG_ALL_OS_PATCHES            = "log.all.osPatches";
  public static final String LOG_ALL_OS_PACKAGES           = "log.all.osPackages";
  public static final String LOG_ALL_SYSTEM_PROCESSES      = "log.all.systemProcesses";
  public static final String LOG_ALL_IPC_SEGMENTS          = "log.all.ipcSegments";
  public static final String LOG_ALL_IPC_SEMAPHORES        = "log.all.ipcSemaphores";
  public static final String LOG_ALL_PARTITIONS            = "log.all.partitions";
  public static final String LOG_ALL_SERVICE_NAMES         = "log.all.serviceNames";

  /** The output zip file */
  private File outputZipFile_ = null;

  /** List of profiles */
  private List<LogZipperProfile> profiles_ = new ArrayList<LogZipperProfile>();

  /** Static properties */
  private Properties properties_ = new Properties();

  /**
   * Usage: java com.zaldetra.install.product.base.zipper.LogZipper <impl> [outputZipFile]
   * 
   */
  public static void main(String[] args) {
    try {
      // First, make the log writable
      BaseLogManager.makeLogWritable();

      // Show usage when no arguments are given
      if (args.length == 0) {
        usage();
      } else {
        // Next, load the class file
        Class<?> clazz = Class.forName(args[0]);

        // Next, create an instance of the class
        LogZipperProfileListBuilder profileListBuilder = (LogZipperProfileListBuilder) clazz
            .newInstance();

        // Now, create the log zipper
        LogZipper logZipper = new LogZipper();

        // Now, set the output zip file
        String outputZipFile = null;
        // The output path comes, in order of priority, from the second argument, then a builder
        // that holds a destination file, and otherwise "logfiles.zip" in the temporary directory.
        if (args.length >= 2) {
          outputZipFile = args[1];
        } else if (profileListBuilder instanceof DestinationFileHolder) {
          DestinationFileHolder destinationFileHolder = (DestinationFileHolder) profileListBuilder;
          outputZipFile = destinationFileHolder.getDestinationFile().getAbsolutePath();
        } else {
          outputZipFile = FileHelper.getTemporaryDirectory() + "/logfiles.zip";
        }

        logZipper.setOutputZipFile(outputZipFile);

        // Now populate the profiles
        List<LogZipperProfile> profiles = profileListBuilder.createLogZipperProfileList();
        for (int i = 0; i < profiles.size(); i++) {
          logZipper.addProfile(profiles.get(i));
        }

        // Next, attempt to load the installed configuration file if possible
        String installedConfigurationFileName = System
            .getProperty("installed.configuration.file.name");
        // The installed configuration is optional. It is loaded only when the property names an
        // existing file.
        if (installedConfigurationFileName != null) {
          File installedConfigurationFile = new File(installedConfigurationFileName);
          if (installedConfigurationFile.exists()) {
            InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
            InstallationTaskConfiguration installedConfiguration = reader
                .readInstallationTaskConfiguration(installedConfigurationFile);
            InstallationPropertiesHelper.setInstallingConfiguration(installedConfiguration);
          }
        }

        // Finally, run the zipper
        logZipper.runZip();
      }
    } catch (Throwable t) {
      // Any failure, including a bad class name or a builder of the wrong type, is logged and
      // followed by the usage text.
      Log.getInstance().logThrowable(LogZipper.class, "Failed to run LogZipper", null, t);
      usage();
    }
  }

  /**
   * Constructor; loads the log zipper properties.
   * 
   */
  public LogZipper() {
    // Initialize static properties
    try {
      // The properties source defaults to /logzipper.properties and can be overridden by the
      // log.zipper.properties system property. A missing or unreadable source leaves the
      // properties empty.
      String logZipperPropertiesSource = System.getProperty("log.zipper.properties",
          "/logzipper.properties");
      InputStream is = null;
      try {
        is = FileHelper.getInputStream(logZipperPropertiesSource);
        if (is != null) {
          properties_.load(is);
        }
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (Throwable t) {
            // Ignore
          }
        }
      }
    } catch (Throwable t) {
      // Ignore
    }
  }

  /**
   * Zip up Solution Logs
   * 
   * @param solutionID
   * @param zipSolutionFile
   */
  public void zipSolutionLogs(String solutionID, String zipSolutionFile) {
    Log log = Log.getInstance();

    // Pull out the appropriate product registry information
    ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
    if (productRegistry != null) {
      RegisteredSolution registeredSolution = productRegistry.getRegisteredSolutionByID(solutionID);
      if (registeredSolution != null) {
        //List that will contain all of the log zip files to add to the final zip
        List<File> productLogZips = new ArrayList<File>();

        //Determine names of temporary log directories
        File temporaryDirectory = new File(FileHelper.getTemporaryDirectory());
        // Per-product zips are staged in this temporary directory, for example "S1Logs" for
        // solution "S1".
        File solutionLogsDirectory = new File(temporaryDirectory, solutionID + "Logs");

        //Find registered products and remote registered products to gather logs
        List<String> registeredProductIDs = registeredSolution.getRegisteredProductIDs();
        List<RegisteredProduct> registeredProducts = new ArrayList<RegisteredProduct>();
        for (String registeredProductID : registeredProductIDs) {
          registeredProducts.add(productRegistry.getRegisteredProduct(registeredProductID));
        }

        List<String> remoteRegisteredProductIDs = registeredSolution.getRemoteRegisteredProductIDs();
        List<RemoteRegisteredProduct> remoteRegisteredProducts = new ArrayList<RemoteRegisteredProduct>();
        for (String remoteRegisteredProductID : remoteRegisteredProductIDs) {
          remoteRegisteredProducts.add(productRegistry
              .getRemoteRegisteredProduct(remoteRegisteredProductID));
        }

        try {
          //Zip up all of the local and remote product logs
          zipRegisteredProductLogs(registeredProducts, solutionLogsDirectory, productLogZips);
          zipRemoteRegisteredProductLogs(remoteRegisteredProducts, solutionLogsDirectory,
              productLogZips);

          //Determine the name of the file to store all logs to
          File outputFile;
          // A blank target name defaults to the solution, the host name and ".zip" in the
          // temporary directory, for example "S1Logs-host1.zip".
          if (ParsingHelper.isNullOrEmpty(zipSolutionFile, true)) {
            outputFile = new File(temporaryDirectory, solutionID + "Logs-"
                + NetHelper.getLocalHostName() + ".zip");
          } else {
            outputFile = new File(zipSolutionFile);
          }

          //Delete the file, if it exists
          FileHelper.deleteFile(outputFile);

          //Zip up all the log zip files from all the products associated with the solution
          ZipHelper.createZip(outputFile, productLogZips);

          try {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowWrite(outputFile);
          } catch (Throwable t) {
            // Cool, too bad though
            log.logWarningMessage(this, "Failed to make file writable", outputFile.getAbsolutePath());
          }

          log.logInfoMessage(this,
              "FINISH: Send all output of this program, and the created zip file " + outputFile
                  + ", to Northwind Customer Support.", null);
        } catch (Throwable t) {
          log.logThrowable(this, "Failed to zip all solution logs", null, t);
        } finally {
          //Remove temporary log directory
          FileHelper.deleteFile(solutionLogsDirectory);
        }
      }
    }
  }

  /**
   * Zip up all the logs from all the products registered with the machine.
   * 
   * @param zipAllFile
   */
  public void zipAllProductLogs(String zipAllFile) {
    Log log = Log.getInstance();

    // Pull out the appropriate product registry information
    ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
    List<RegisteredProduct> registeredProducts = null;
    if (productRegistry != null) {
      registeredProducts = productRegistry.getRegisteredProducts();
    }

    //List that will contain all of the log zip files to add to the final zip
    List<File> productLogZips = new ArrayList<File>();

    //Determine names of temporary log directories
    File temporaryDirectory = new File(FileHelper.getTemporaryDirectory());
    // The staging directory for every product's zip, removed in the finally block below.
    File allLogsDirectory = new File(temporaryDirectory, "AllLogs");

    try {
      //Zip up all the local product logs
      zipRegisteredProductLogs(registeredProducts, allLogsDirectory, productLogZips);

      //Determine the name of the file to store all logs to
      File outputFile;
      if (ParsingHelper.isNullOrEmpty(zipAllFile, true)) {
        outputFile = new File(temporaryDirectory, "AllLogs-" + NetHelper.getLocalHostName()
            + ".zip");
      } else {
        outputFile = new File(zipAllFile);
      }

      //Delete the file, if it exists
      FileHelper.deleteFile(outputFile);

      //Zip up all the log zip files from all the products on the machine
      ZipHelper.createZip(outputFile, productLogZips);

      try {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        fileSystemHelper.allowWrite(outputFile);
      } catch (Throwable t) {
        // Cool, too bad though
        log.logWarningMessage(this, "Failed to make file writable", outputFile.getAbsolutePath());
      }

      log.logInfoMessage(this,
          "FINISH: Send all output of this program, and the created zip file " + outputFile
              + ", to Northwind Customer Support.", null);
    } catch (Throwable t) {
      log.logThrowable(this, "Failed to zip all product logs", null, t);
    } finally {
      //Remove temporary log directory
      FileHelper.deleteFile(allLogsDirectory);
    }
  }

  /**
   * Runs the zipper.
   * 
   */
  public void runZip() {
    runZip(true);
  }

  /**
   * Add a profile to the LogZipper.
   * 
   * @param profile profile to be added
   */
  public void addProfile(LogZipperProfile profile) {
    profiles_.add(profile);
  }

  /**
   * Remove a profile to the LogZipper.
   * 
   * @param profile profile to be removed
   */
  public void removeProfile(LogZipperProfile profile) {
    profiles_.remove(profile);
  }

  /**
   * Set the output zip file.
   * 
   * @param zipFile file to be set
   */
  public void setOutputZipFile(String zipFile) {
    outputZipFile_ = new File(zipFile);
  }

  /**
   * Display usage.
   * 
   */
  private static void usage() {
    Log log = Log.getInstance();

    String className = LogZipper.class.getName();
    log.logInfoMessage(LogZipper.class, "Usage: java " + className + " X <zip file name>", null);
    log.logInfoMessage(LogZipper.class, "  where X is the LogZipperProfileListBuilder", null);
  }

  /**
   * Zip up all the registered product logs in the list.  The zip files containing the individual
   * product logs are added to productLogZips.
   * 
   * @param registeredProducts
   * @param logsDirectory
   * @param productLogZips
   * @throws Exception
   */
  private void zipRegisteredProductLogs(List<RegisteredProduct> registeredProducts,
      File logsDirectory, List<File> productLogZips) throws Exception {
    String lowerCaseOwnKeyName = null;
    String ownKeyName = "";
    try {
      // Throwing and catching here only captures the current call stack. Element 0 is this method,
      // element 1 is zipSolutionLogs or zipAllProductLogs, and element 2 is the class that called
      // them. That calling class names the product doing the zipping.
      throw new Throwable();
    } catch (Throwable t) {
      StackTraceElement stackTrace[] = t.getStackTrace();

      // The key name of the zipping product is derived from the calling class
      ownKeyName = stackTrace[2].getClassName();
      String prefix = "com.zaldetra.install.product.";
      // lowerCaseOwnKeyName stays null for callers outside this package prefix. getImplClassName
      // then lowercases ownKeyName instead.
      if (ownKeyName.startsWith(prefix)) {
        int index = prefix.length();
        lowerCaseOwnKeyName = ownKeyName.substring(index, ownKeyName.indexOf('.', index + 1));
      }

      int index = ownKeyName.lastIndexOf('.');
      if (index >= 0) {
        ownKeyName = ownKeyName.substring(index + 1);
      }

      // Remove LogsPanel from the name of the calling class (if it exists)
      index = ownKeyName.indexOf("LogsPanel");
      if (index >= 0) {
        ownKeyName = ownKeyName.substring(0, index);
      }
    }

    //Prepare to iterate through the registered products, looking for custom log zipping
    boolean ownKeyNameSeen = false;
    Log log = Log.getInstance();
    FileHelper.createDirectory(logsDirectory);
    //Prepare for multiple instance capable zips
    JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper();
    List<String> systemJavaExecutables = javaExecutableHelper.detectSystemJavaExecutables();
    String highestVersionSystemJavaExecutable = javaExecutableHelper
        .findHighestVersionJavaExecutable(systemJavaExecutables);

    if (registeredProducts != null) {
      for (RegisteredProduct registeredProduct : registeredProducts) {
        String keyName = registeredProduct.getProductKey();
        // This is reset for every product and marks whether the current product is the caller's.
        boolean ownProduct = false;
        try {
          InstallationTaskConfiguration installationTaskConfiguration = ProductRegistryHelper
              .getInstallationTaskConfiguration(registeredProduct);

          if (installationTaskConfiguration == null) {
            log.logSevereMessage(this, "Unable to zip logs for " + keyName,
                "InstalledTaskConfiguration not found");
            continue;
          }

          boolean complete = false;
          // Registry keys may carry a "product" prefix, for example "productAbc" becomes "Abc".
          // Stripping it lets the key be compared with ownKeyName and used in class and file
          // names.
          if (keyName.startsWith("product")) {
            keyName = keyName.substring(7);
          }

          String isMultipleInstanceCapable = installationTaskConfiguration.getPropertyBundle()
              .getProperty("IS_MULTIPLE_INSTANCE_CAPABLE", "");

          // If the product is zipping its own logs, use the logic in zipOwnProductLogs()
          if (keyName.equals(ownKeyName)) {
            if (!StringHelper.decodeBoolean(isMultipleInstanceCapable, false)) {
              zipOwnProductLogs(lowerCaseOwnKeyName, ownKeyName, logsDirectory, productLogZips);
              complete = true;
            }

            ownKeyNameSeen = true;
            ownProduct = true;
          }

          // Every product not zipped in-process needs a Java executable to run LogZipper from its
          // uninstaller archive. Without one the product is skipped, and the loop goes on to the
          // next.
          if (!complete) {
            String javaExecutable = InstallationTaskConfigurationHelper.getAppropriateJavaExecutable(installationTaskConfiguration, highestVersionSystemJavaExecutable);
            if (ParsingHelper.isNullOrEmpty(javaExecutable, true)) {
              log.logSevereMessage(this, "Unable to zip logs for " + keyName,
                "Installed JVM not found for this product." + 
                "Please set JAVA_HOME to latest JDK/JRE installation directory and try again.");
              continue;
            }

            // Get the product HOME name and value so they can be passed to the child process
            // environment
            String productHomeVariableName = registeredProduct.getProductHomeVariableName();
            String productHomeVariableValue = registeredProduct.getProductHome();

            // The caller's lower-case package name is passed only for its own multiple-instance
            // product. Every other product falls back to deriving it from keyName.
            if (StringHelper.decodeBoolean(isMultipleInstanceCapable, false) && ownProduct) {
              zipProductLogs(productHomeVariableName, productHomeVariableValue,
                installationTaskConfiguration, lowerCaseOwnKeyName, keyName, logsDirectory,
                javaExecutable, productLogZips);
            } else {
              zipProductLogs(productHomeVariableName, productHomeVariableValue,
                installationTaskConfiguration, null, keyName, logsDirectory, javaExecutable,
                productLogZips);
            }
          }
        } catch (Throwable t1) {
          log.logSevereMessage(this, "Unable to zip logs for " + keyName, t1.getMessage());
          continue;
        }
      }
    }

    // Zip up the logs of this product, if it has not done so already
    if (!ownKeyNameSeen && ownKeyName.length() > 0) {
      zipOwnProductLogs(lowerCaseOwnKeyName, ownKeyName, logsDirectory, productLogZips);
    }
  }

  private void zipRemoteRegisteredProductLogs(
      List<RemoteRegisteredProduct> remoteRegisteredProducts, File logsDirectory,
      List<File> productLogZips) throws Exception {
    if (remoteRegisteredProducts != null) {
      ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
      RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
      RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
      RemoteProcessInformationHelper remoteProcessInformationHelper = new RemoteProcessInformationHelper();
      ProductRegistryDOMReader productRegistryDOMReader = new ProductRegistryDOMReader();

      for (RemoteRegisteredProduct remoteRegisteredProduct : remoteRegisteredProducts) {
        String serverConnectionInformationID = remoteRegisteredProduct
            .getServerConnectionInformationID();
        ServerConnectionInformation serverConnectionInformation = productRegistry
            .getServerConnectionInformationByID(serverConnectionInformationID);

        try {
          OperatingSystem os = remoteOperatingSystemHelper
              .getRemoteOperatingSystem(serverConnectionInformation);

          //Check if remote server contains a registered product
          String remoteFilePath = "/opt/bmc/ProductRegistry.xml";
          if (WindowsOperatingSystemFamily.isMember(os)) {
            remoteFilePath = "C:\\Windows\\ProductRegistry.xml";
          }

          boolean fileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation,
              remoteFilePath);
          if (fileExist) {
            //Copy ProductRegistry
            File localFile = new File(FileHelper.getTemporaryDirectory(),
                serverConnectionInformation.getServer() + "ProductRegistry.xml");
            boolean fileCopied = remoteFileHelper.copyRemoteFileToLocalFile(
                serverConnectionInformation, remoteFilePath, localFile);

            if (fileCopied) {
              ProductRegistry remoteProductRegistry = productRegistryDOMReader
                  .readProductRegistry(localFile);
              RegisteredProduct registeredProduct = remoteProductRegistry
                  .getRegisteredProductByID(remoteRegisteredProduct.getID());
              //This product's command to run
              List<String> command = new ArrayList<String>();
              String productHome = registeredProduct.getProductHome();
              String productKey = registeredProduct.getProductKey();
              String remoteCommand = null;
              String subProductName = null;
              // The remote zip name combines server and product key, for example
              // "host1-productAbcLogs.zip", so zips from different servers do not collide locally.
              String outputFile = serverConnectionInformation.getServer() + "-" + productKey
                  + "Logs.zip";

              //Determine subproduct name from product home.  Needed for determining the maintenance tool name.
              if (productHome.indexOf("\\") > -1) {
                int lastIndex = productHome.lastIndexOf("\\");
                subProductName = productHome.substring(lastIndex + 1, productHome.length());
              } else if (productHome.indexOf("/") > -1) {
                int lastIndex = productHome.lastIndexOf("/");
                subProductName = productHome.substring(lastIndex + 1, productHome.length());
              }

              //Determine Maintenance Tool name
              if (WindowsOperatingSystemFamily.isMember(os)) {
                remoteCommand = subProductName + "\\" + subProductName + "MaintenanceTool.cmd";
              } else {
                remoteCommand = subProductName + "/" + subProductName + "MaintenanceTool.sh";
              }

              command.add(remoteCommand);
              command.add("-silent");
              command.add("-logs");
              command.add("-zip_logs");
              command.add("-output_file=\"" + outputFile + "\"");

              RemoteProcessInformation remoteProcessInformation = new RemoteProcessInformation();
              remoteProcessInformation.setWorkingDirectory(new File(productHome));
              remoteProcessInformation.setCommand(command);
              remoteProcessInformation = remoteProcessInformationHelper.execute(
                  serverConnectionInformation, remoteProcessInformation);

              String remoteTempPath = remoteFileHelper
                  .getTemporaryDirectory(serverConnectionInformation);

              //Determine OS and find the path to the remote log file
              String remoteLogFilePath;
              if (WindowsOperatingSystemFamily.isMember(os)) {
                // The remote tool's output file is expected in the remote temporary directory.
                remoteLogFilePath = remoteTempPath + "\\" + outputFile;
              } else {
                remoteLogFilePath = remoteTempPath + "/" + outputFile;
              }

              //Copy the remote log from the remote temp directory to the local logs directory
              boolean copyResult = remoteFileHelper.copyRemoteFileToLocalDirectory(
                  serverConnectionInformation, remoteLogFilePath, logsDirectory);

              // The zip is listed only when the copy to the local staging directory succeeded.
              if (copyResult) {
                productLogZips.add(new File(logsDirectory, outputFile));
              }
            }

            //Delete the ProductRegistry copied from the remote machine
            FileHelper.deleteFile(localFile);
          }
        } catch (Throwable t) {
          // A failure on one server is logged with its server and product key, and the remaining
          // remote products are still processed.
          String server = null;
          if (serverConnectionInformation != null) {
            server = serverConnectionInformation.getServer();
          }
          Log.getInstance().logThrowable(this,
              "Failed to deal with remote registered product " + (remoteRegisteredProduct == null ? null
                  : remoteRegisteredProduct.getProductKey()),
              "On server [" + server + "]",
              t);
          continue;
        }
      }
    }
  }

  /**
   * Runs the zipper.
   * 
   */
  private void runZip(boolean logFinish) {
    Log log = Log.getInstance();
    try {
      // First, merge the profiles together so we don't get doublers
      if (profiles_.size() > 0) {
        Iterator<LogZipperProfile> iter = profiles_.iterator();

        // Merging starts from a clone of the first profile, and each merge result replaces the
        // running profile. This collapses duplicate entries across profiles.
        LogZipperProfile profile = iter.next().clone();
        while (iter.hasNext()) {
          profile = profile.merge(iter.next());
        }

        // Now, get the file list
        List<File> filesToZip = profile.getFiles();
        try {
          File productRegistryFile = ProductRegistryHelper.getProductRegistryFile();
          // The product registry file is always added unless already listed. If it cannot be
          // located, the zip is produced without it.
          if (!filesToZip.contains(productRegistryFile)) {
            filesToZip.add(productRegistryFile);
          }
        } catch (Throwable t) {
          // Ignore
        }

        // The operating system data file and the SQL output files are temporary. They are deleted
        // after zipping, below.
        File operatingSystemDataFile = getOperatingSystemData(profile);
        filesToZip.add(operatingSystemDataFile);

        List<File> sqlScriptOutputFiles = runSQLScriptInformations(profile);
        filesToZip.addAll(sqlScriptOutputFiles);

        // Finally, add in all of the filemasks as long as they are within a range
        List<LogZipperFileInformation> logZipperFileInformations = profile
            .getLogZipperFileInformations();
        if (logZipperFileInformations != null) {
          for (LogZipperFileInformation logZipperFileInformation : logZipperFileInformations) {
            DateRange dateRange = logZipperFileInformation.getDateRange();
            List<File> files = logZipperFileInformation.getFiles();
            if (files != null) {
              Iterator<File> iter2 = files.iterator();
              while (iter2.hasNext()) {
                File file = iter2.next();
                if (file.exists()) {
                  long lastModified = file.lastModified();
                  Date modified = new Date(lastModified);

                  // A null date range means no date filter. Otherwise only files whose
                  // last-modified time falls in the range are zipped.
                  if (dateRange == null || dateRange.contains(modified)) {
                    filesToZip.add(file);
                  }
                } else {
                  log.logInfoMessage(this, "Adding file " + file.getAbsolutePath(), "Not found");
                }
              }
            }
          }
        }

        // Remove any previous zip file
        FileHelper.deleteFile(outputZipFile_);

        // Zip up
        ZipHelper.zipUpFiles(outputZipFile_, filesToZip, true, "LogZipper start", "LogZipper end");

        try {
          FileSystemHelper fileSystemHelper = new FileSystemHelper();
          fileSystemHelper.allowWrite(outputZipFile_);
        } catch (Throwable t) {
          // Cool, too bad though
          log.logWarningMessage(this, "Failed to make file writable", outputZipFile_
              .getAbsolutePath());
        }

        // Cleanup
        if (operatingSystemDataFile != null) {
          FileHelper.deleteFile(operatingSystemDataFile);
        }
        for (File sqlScriptOutputFile : sqlScriptOutputFiles) {
          FileHelper.deleteFile(sqlScriptOutputFile);
        }

        // The nested call from zipOwnProductLogs passes false, so only the outer run prints the
        // FINISH message.
        if (logFinish) {
          log.logInfoMessage(this,
              "FINISH: Send all output of this program, and the created zip file " + outputZipFile_
                  + ", to Northwind Customer Support.", null);
        }
      }
    } catch (IOException ioe) {
      log.logThrowable(this, "ERROR:   Could not create zip file ", outputZipFile_
          .getAbsolutePath(), ioe);
    }
  }

  /**
   * Zips up this product's own logs using the LogZipperProfileListBuilder found on the class
   * path.
   * 
   * @param lowerCaseOwnKeyName
   * @param ownKeyName
   * @param allLogsDirectory
   * @param productLogZips
   */
  private void zipOwnProductLogs(String lowerCaseOwnKeyName, String ownKeyName,
      File allLogsDirectory, List<File> productLogZips) {
    try {
      String classPath = SystemProperties.getJavaClassPath();
      String ps = SystemProperties.getPathSeparator();
      String[] paths = classPath.split(ps);
      String logZipperProfileListBuilder = null;
      for (int i = 0; logZipperProfileListBuilder == null && i < paths.length; i++) {
        if (paths[i].trim().endsWith(".jar") || paths[i].trim().endsWith(".zip")) {
          logZipperProfileListBuilder = getImplClassName(new File(paths[i].trim()),
              lowerCaseOwnKeyName, ownKeyName, "LogZipperProfileListBuilder");
        }
      }

      if (logZipperProfileListBuilder != null) {
        File outputFile = new File(allLogsDirectory, ownKeyName + "Logs.zip");

        LogZipper logZipper = new LogZipper();
        logZipper.setOutputZipFile(outputFile.getAbsolutePath());

        // Next, create an instance of the class
        Class<?> clazz = Class.forName(logZipperProfileListBuilder);
        LogZipperProfileListBuilder profileListBuilder = (LogZipperProfileListBuilder) clazz
            .newInstance();

        // Now populate the profiles
        List<LogZipperProfile> profiles = profileListBuilder.createLogZipperProfileList();
        for (int j = 0; j < profiles.size(); j++) {
          logZipper.addProfile(profiles.get(j));
        }

        logZipper.runZip(false);

        if (doesFileExistAndReadableAndNotEmpty(outputFile.getAbsolutePath())) {
          productLogZips.add(outputFile);
        }
      }
    } catch (Throwable t1) {
    }
  }

  /**
   * Calls the Zipper through the product's uninstaller jar file.
   * 
   * @param installationTaskConfiguration
   * @param lowerCaseKeyName
   * @param keyName
   * @param allLogsDirectory
   * @param productLogZips
   * @throws Throwable
   */
  private void zipProductLogs(String productHomeVariableName, String productHomeVariableValue,
      InstallationTaskConfiguration installationTaskConfiguration, String lowerCaseKeyName,
      String keyName, File allLogsDirectory, String javaExecutable, List<File> productLogZips)
      throws Throwable {
    // Determine the uninstaller configuration data directory and jar name
    Log log = Log.getInstance();
    String installIndex = installationTaskConfiguration.getPropertyBundle().getProperty(
        "INSTALL_INDEX", "");
    String isMultipleInstanceCapable = installationTaskConfiguration.getPropertyBundle()
        .getProperty("IS_MULTIPLE_INSTANCE_CAPABLE", "");
    // The install index is used only for multiple-instance products. For example "Abc" with index
    // "2" gives "Abc2Logs.zip", while a single-instance product gives "AbcLogs.zip".
    if (!StringHelper.decodeBoolean(isMultipleInstanceCapable, false)) {
      installIndex = "";
    }

    String installationDirectory = installationTaskConfiguration.getInstallationDirectory();
    UninstallerConfigurationData uninstallerConfigurationData = installationTaskConfiguration
        .getUninstallerConfigurationData();
    String uninstallDirectoryName = uninstallerConfigurationData.getInstallLocation();
    String archiveName = uninstallerConfigurationData.getArchiveName();
    File uninstallerDirectory = new File(installationDirectory, uninstallDirectoryName);
    File uninstallerJar = new File(uninstallerDirectory, archiveName);

    boolean jarExists = true;

    //Determine if the uninstaller jar exists in the expected directory
    if (!uninstallerJar.exists()) {
      log.logWarningMessage(this,
          "Unable to find uninstaller archive file expected from uninstaller configuration data",
          uninstallerJar.getAbsolutePath());

      //Search for the jar in the installation directory
      String uninstallDirectoryHome = getUninstallerDirectory(installationDirectory, archiveName,
          lowerCaseKeyName, keyName);
      if (!uninstallDirectoryHome.equals("")) {
        // getUninstallerDirectory returns a directory when the archive sits in a subdirectory, or
        // the archive path itself when it sits at the top level. Both cases are handled here.
        if (new File(uninstallDirectoryHome).isDirectory()) {
          uninstallerJar = new File(uninstallDirectoryHome, archiveName);
        } else {
          uninstallerJar = new File(uninstallDirectoryHome);
        }
      } else {
        jarExists = false;
      }
    }

    if (jarExists) {
      // Determine the name of the implementation class
      String logZipperProfileListBuilder = getImplClassName(uninstallerJar, lowerCaseKeyName,
          keyName, "LogZipperProfileListBuilder");
      if (logZipperProfileListBuilder != null) {
        // Now, call the product
        File outputFile = new File(allLogsDirectory, keyName + installIndex + "Logs.zip");
        zipProductLogs2(productHomeVariableName, productHomeVariableValue,
            installationTaskConfiguration, javaExecutable, uninstallerJar,
            logZipperProfileListBuilder, outputFile);
        // A child run that fails or writes an empty file leaves no zip behind, so only a readable,
        // non-empty output is added.
        if (doesFileExistAndReadableAndNotEmpty(outputFile.getAbsolutePath())) {
          productLogZips.add(outputFile);
        }
      }
    } else {
      log.logWarningMessage(this, "Unable to zip logs for " + keyName, "Could not find " +
          archiveName + "file.");
    }
  }

  /**
   * Gets the product uninstaller directory location from the product installation directory if the
   * uninstaller configuration data does not contain the expected directory location.
   * 
   * @param installationDirectory
   * @param jarName
   * @param lowerCaseKeyName
   * @param keyName
   * @return the location of the directory containing the jar with the expected jar name
   */
  private String getUninstallerDirectory(String installationDirectory, String jarName,
      String lowerCaseKeyName, String keyName) {

    String result = "";
    File installDirectory = new File(installationDirectory);
    if (installDirectory.exists()) {
      File[] files = installDirectory.listFiles();
      int fileSize = files.length;

      if (fileSize > 0) {
        File jarFile = null;
        // The search stops at the first match. Both subdirectories holding an archive with the
        // expected name and a top-level archive with that name are accepted, but only if the
        // archive contains the builder class.
        for (int i = 0; i < fileSize && result.equals(""); i++) {
          if (files[i].isDirectory()) {
            jarFile = new File(files[i], jarName);
            if (jarFile.exists()) {
              String logZipperProfileBuilder = getImplClassName(jarFile, lowerCaseKeyName, keyName,
                  "LogZipperProfileListBuilder");
              try {
                if (ZipHelper.containsClass(jarFile, logZipperProfileBuilder)) {
                  result = files[i].getAbsolutePath();
                }
              } catch (Throwable t1) {
                //Ignore
              }
            }
          } else if (files[i].getName().equals(jarName)) {
            jarFile = files[i];
            if (jarFile.exists()) {
              String logZipperProfileBuilder = getImplClassName(jarFile, lowerCaseKeyName, keyName,
                  "LogZipperProfileListBuilder");
              try {
                if (ZipHelper.containsClass(jarFile, logZipperProfileBuilder)) {
                  result = files[i].getAbsolutePath();
                }
              } catch (Throwable t1) {
                //Ignore
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Calls LogZipper through the uninstaller jar to zip up product logs.
   * 
   * @param javaExecutable
   * @param uninstallerJar
   * @param logZipperProfileBuilder
   * @param outputFile
   * @throws Throwable
   */
  private void zipProductLogs2(String productHomeVariableName, String productHomeVariableValue,
      InstallationTaskConfiguration installationTaskConfiguration, String javaExecutable,
      File uninstallerJar, String logZipperProfileBuilder, File outputFile) throws Throwable {

    // Now, we need to call the LogZipper with the builder specific to this product
    Log log = Log.getInstance();
    List<String> command = new ArrayList<String>();
    command.add(javaExecutable);
    command.add("-cp");
    command.add(uninstallerJar.getAbsolutePath());
    // The child process runs LogZipper.main. Its arguments must be the builder class name followed
    // by the output path, matching how main reads args[0] and args[1].
    command.add("-Djava.logging.properties=/configuration.logging.properties");

    if (installationTaskConfiguration != null) {
      String installationDirectory = installationTaskConfiguration.getInstallationDirectory();
      PropertyBundle propertyBundle = installationTaskConfiguration.getPropertyBundle();
      if (propertyBundle != null) {
        String filename = propertyBundle.getProperty("INSTALLED_CONFIGURATION_FILE_NAME", "InstalledConfiguration.xml");
        File file = new File(installationDirectory, filename);
        // The child reads this system property in main and loads the installed configuration
        // before zipping.
        command.add("-Dinstalled.configuration.file.name=" + file.getAbsolutePath());
      }
    }

    command.add(LogZipper.class.getName());
    command.add(logZipperProfileBuilder);
    command.add(outputFile.getAbsolutePath());

    // Copy the current environment variables, add the product home variable,
    // then pass the new environment down to the child process.
    Map<String, String> originalEnvironment = System.getenv();
    Map<String, String> environment = new HashMap<String, String>();

    // The map from System.getenv() cannot be modified, so work on a copy
    environment.putAll(originalEnvironment);

    // The product home is passed only when both name and value are non-empty. Otherwise the child
    // inherits the environment unchanged.
    if (productHomeVariableName != null && productHomeVariableName.length() != 0 &&
        productHomeVariableValue != null && productHomeVariableValue.length() != 0) {
      environment.put(productHomeVariableName, productHomeVariableValue);
    }

    InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null, command,
        environment);
    interactiveProcessHelper.execute();
    log.logFineMessage(this, "Executing LogZipper command", ToStringHelper.toString(command));

    // Log the result
    String output = interactiveProcessHelper.getOutput();
    // Output that is empty or reads "No response" is left out of the log, and only the exit value
    // is recorded.
    if (ParsingHelper.isNullOrEmpty(output, true) || output.equals("No response")) {
      log.logFineMessage(this, "Result", "exitValue=" + interactiveProcessHelper.exitValue());
    } else {
      log.logFineMessage(this, "Result", "exitValue=" + interactiveProcessHelper.exitValue()
          + ",output=" + output);
    }
  }

  /**
   * Get the LogZipper implementation class name.
   * 
   * @param uninstallerJar uninstaller jar file
   * @param productNameLowerCase product name in lower case
   * @param productName product name
   * @param baseImplType
   * @return the LogZipper implementation class name
   */
  private String getImplClassName(File uninstallerJar, String productNameLowerCase,
      String productName, String baseImplType) {
    String result = null;

    try {
      // Continue until we find a match
      String lowerCase = productNameLowerCase;
      // With no lower-case name supplied, the package segment is the lowercased product name. For
      // example "Abc" with type "LogZipperProfileListBuilder" gives
      // com.zaldetra.install.product.abc.AbcLogZipperProfileListBuilder.
      if (productNameLowerCase == null) {
        lowerCase = productName.toLowerCase(Locale.US);
      }
      StringBuilder buffer = new StringBuilder();
      buffer.append("com.zaldetra.install.product.");
      buffer.append(lowerCase);
      buffer.append(".");
      buffer.append(productName);
      buffer.append(baseImplType);
      String className = buffer.toString();

      // Can we find it
      if (ZipHelper.containsClass(uninstallerJar, className)) {
        //Use this class
        result = className;
      } else {
        // Scan all the entries till we find it
        List<String> fileNames = ZipHelper.getZipEntryNames(uninstallerJar);
        Iterator<String> iter = fileNames.iterator();
        while (result == null && iter.hasNext()) {
          String fileName = iter.next();
          if (!fileName.endsWith(".class")) {
            continue;
          }
          // Entry paths become class names, for example "com/x/Y.class" becomes "com.x.Y".
          fileName = fileName.replace('\\', '.');
          fileName = fileName.replace('/', '.');
          fileName = fileName.substring(0, fileName.lastIndexOf(".class"));

          //Class should not be the base interface class that this class would implement
          if (fileName.endsWith(baseImplType)
              && !fileName.equals("com.zaldetra.install.product.base.zipper.LogZipperProfileListBuilder")) {
            //Use this class
            result = fileName;
          }
        }
      }
    } catch (Throwable t) {
      Log.getInstance().logThrowable(this, "Failed to get impl class " + baseImplType,
          uninstallerJar.getAbsolutePath(), t);
    }

    return result;
  }

  /**
   * Get the operating system data file given a LogZipperProfile
   * 
   * @param profile
   * @return the operating system data file
   */
  private File getOperatingSystemData(LogZipperProfile profile) {
    OperatingSystemData systemData = new OperatingSystemData();

    List<EnvironmentVariable> environmentVariables = getEnvironmentVariables(profile);
    systemData.setEnvironmentVariables(environmentVariables);

    List<OsServicePack> osServicePacks = getOsServicePacks(profile);
    systemData.setOSServicePacks(osServicePacks);

    List<OsPatch> osPatches = getOsPatches(profile);
    systemData.setOSPatches(osPatches);

    List<OsPackage> osPackages = getOsPackages(profile);
    systemData.setOSPackages(osPackages);

    List<SystemProcess> systemProcesses = getSystemProcesses(profile);
    systemData.setSystemProcesses(systemProcesses);

    List<IPCSegment> ipcSegments = getIPCSegments(profile);
    systemData.setIPCSegments(ipcSegments);

    List<IPCSemaphore> ipcSemaphores = getIPCSemaphores(profile);
    systemData.setIPCSemaphores(ipcSemaphores);

    List<KernelParameter> kernelParameters = getKernelParameters(profile);
    systemData.setKernelParameters(kernelParameters);

    List<ResourceControlParameter> resourceControlParameters = getResourceControlParameters(profile);
    systemData.setResourceControlParameters(resourceControlParameters);

    SystemMemory systemMemory = getSystemMemory(profile);
    systemData.setSystemMemory(systemMemory);

    List<Partition> partitions = getPartitions(profile);
    systemData.setPartitions(partitions);

    List<RegistryKey> registryKeys = getRegistryKeys(profile);
    systemData.setRegistryKeys(registryKeys);

    List<String> serviceNames = getServiceNames(profile);
    systemData.setServiceNames(serviceNames);

    TerminalServicesInformation terminalServicesInformation = getTerminalServicesInformation(profile);
    systemData.setTerminalServicesInformation(terminalServicesInformation);

    DEPInformation depInformation = getDEPInformation(profile);
    systemData.setDEPInformation(depInformation);

    List<ProcessInformation> processInformations = getProcessInformations(profile);
    systemData.setProcessInformations(processInformations);

    // Write out to a file
    File operatingSystemDataFile = new File(FileHelper.getTemporaryDirectory(),
        "OperatingSystemData.xml");
    // Write failures are ignored. The file object is returned either way and is added to the zip
    // list.
    try {
      OperatingSystemDataDOMWriter writer = null;
      try {
        writer = new OperatingSystemDataDOMWriter(operatingSystemDataFile);
        writer.setXMLEncoding("UTF-8");

        writer.print(systemData);
        writer.flush();
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (Throwable t) {
            // Ignore
          }
        }
      }
    } catch (Throwable t) {
      // Ignore
    }

    return operatingSystemDataFile;
  }

  /**
   * Get environment variables.
   * 
   * @param profile
   * @return the environment variables
   */
  private List<EnvironmentVariable> getEnvironmentVariables(LogZipperProfile profile) {
    List<EnvironmentVariable> result = null;

    // A category is collected when either the properties (system or logzipper file) or the merged
    // profile request it. A null result means not collected.
    if (isProperty(LOG_ALL_ENVIRONMENT_VARIABLES) || profile.getLogAllEnvironmentVariables()) {
      try {
        EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
        EnvironmentVariableBundle environmentBundle = environmentVariableHelper
            .getEnvironmentVariables();
        result = environmentBundle.getEnvironmentVariables();
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get OS (operating system) service packs.
   * 
   * @param profile
   * @return the OS service packs
   */
  private List<OsServicePack> getOsServicePacks(LogZipperProfile profile) {
    List<OsServicePack> result = null;

    if (isProperty(LOG_ALL_OS_SERVICE_PACKS) || profile.getLogAllOSServicePacks()) {
      try {
        PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
        result = packageManagementHelper.getOsServicePacks();
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get OS patches.
   * 
   * @param profile
   * @return a list of OS patches
   */
  private List<OsPatch> getOsPatches(LogZipperProfile profile) {
    List<OsPatch> result = null;
    List<OsPatch> patches = null;

    // Are we looking at it
    if (isProperty(LOG_ALL_OS_PATCHES) || profile.getLogAllOSPatches()) {
      try {
        PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
        patches = packageManagementHelper.getPatches();
      } catch (Throwable t) {
        // Ignore
      }

      result = patches;
    } else {
      // Just this group
      List<String> osPatchNames = profile.getLogOSPatchNames();
      if (osPatchNames != null && osPatchNames.size() > 0) {
        try {
          PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
          patches = packageManagementHelper.getPatches();
        } catch (Throwable t) {
          // Ignore
        }

        // Now, filter the patches only including those with the names we are interested
        if (patches != null) {
          result = new ArrayList<OsPatch>();
          Iterator<OsPatch> iter = patches.iterator();
          while (iter.hasNext()) {
            OsPatch current = iter.next();
            String currentPatchName = current.getPatch();

            // Looking for it?
            Iterator<String> iter2 = osPatchNames.iterator();
            while (iter2.hasNext()) {
              if (iter2.next().equals(currentPatchName)) {
                result.add(current);
                break;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Get OS packages.
   * 
   * @param profile
   * @return a list of installed OS packages
   */
  private List<OsPackage> getOsPackages(LogZipperProfile profile) {
    List<OsPackage> result = null;
    List<OsPackage> packages = null;

    // Are we looking at it
    if (isProperty(LOG_ALL_OS_PACKAGES) || profile.getLogAllOSPackages()) {
      try {
        PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
        packages = packageManagementHelper.getPackages();
      } catch (Throwable t) {
        // Ignore
      }

      result = packages;
    } else {
      // Just this group
      List<String> osPackageInstances = profile.getLogOSPackageInstanceNames();
      if (osPackageInstances != null && osPackageInstances.size() > 0) {
        try {
          PackageManagementHelper packageManagementHelper = new PackageManagementHelper();
          packages = packageManagementHelper.getPackages();
        } catch (Throwable t) {
          // Ignore
        }

        // Now, filter the packages only including those with the names we are interested
        if (packages != null) {
          result = new ArrayList<OsPackage>();
          Iterator<OsPackage> iter = packages.iterator();
          while (iter.hasNext()) {
            OsPackage current = iter.next();
            String currentPackageInstance = current.getPackageInstance();

            // Looking for it?
            Iterator<String> iter2 = osPackageInstances.iterator();
            while (iter2.hasNext()) {
              if (iter2.next().equals(currentPackageInstance)) {
                result.add(current);
                break;
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Get system processes.
   * 
   * @param profile
   * @return the system processes
   */
  private List<SystemProcess> getSystemProcesses(LogZipperProfile profile) {
    List<SystemProcess> result = null;
    List<SystemProcess> processes = null;

    // Are we looking at it
    if (isProperty(LOG_ALL_SYSTEM_PROCESSES) || profile.getLogAllSystemProcesses()) {
      try {
        SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
        processes = systemProcessHelper.getRunningProcesses();
      } catch (Throwable t) {
        // Ignore
      }

      result = processes;
    } else {
      // Just this group
      List<String> processNames = profile.getLogSystemProcessNames();
      if (processNames != null && processNames.size() > 0) {
        try {
          SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
          processes = systemProcessHelper.getRunningProcesses();
        } catch (Throwable t) {
          // Ignore
        }

        // Now, filter the processes only including those with the names we are interested
        if (processes != null) {
          // On Windows, names are compared case-insensitively, and a requested name also matches
          // without its extension, so "Foo.EXE" matches a running "foo".
          OperatingSystem os = new OperatingSystem();
          boolean isWindows = WindowsOperatingSystemFamily.isMember(os);

          result = new ArrayList<SystemProcess>();
          Iterator<SystemProcess> iter = processes.iterator();
          while (iter.hasNext()) {
            SystemProcess current = iter.next();
            String currentProcess = current.getName();

            if (isWindows) {
              currentProcess = currentProcess.toLowerCase(Locale.US);
            }

            // Looking for it?
            Iterator<String> iter2 = processNames.iterator();
            while (iter2.hasNext()) {
              String processNamesNext = iter2.next();
              if (isWindows) {
                // Ignore case
                processNamesNext = processNamesNext.toLowerCase(Locale.US);

                // On windows, remove the extension
                String processNamesNextNoSuffix = processNamesNext;
                int index = processNamesNextNoSuffix.lastIndexOf('.');
                if (index >= 0) {
                  processNamesNextNoSuffix = processNamesNextNoSuffix.substring(0, index);
                }

                // Do we have a match
                if (processNamesNext.equals(currentProcess)
                    || processNamesNextNoSuffix.equals(currentProcess)) {
                  result.add(current);
                  break;
                }
              } else {
                // Off Windows, a process matches when the requested name contains the running
                // process name, not only on equality.
                if (processNamesNext.contains(currentProcess)) {
                  result.add(current);
                  break;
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
   * Get IPC (inter-process communication) segments.
   * 
   * @param profile
   * @return the IPC segments
   */
  private List<IPCSegment> getIPCSegments(LogZipperProfile profile) {
    List<IPCSegment> result = null;

    if (isProperty(LOG_ALL_IPC_SEGMENTS) || profile.getLogAllIPCSegments()) {
      try {
        SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
        result = systemProcessHelper.getIPCSegments();
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get IPC (inter-process communication) semaphores.
   * 
   * @param profile
   * @return the IPC semaphores
   */
  private List<IPCSemaphore> getIPCSemaphores(LogZipperProfile profile) {
    List<IPCSemaphore> result = null;

    if (isProperty(LOG_ALL_IPC_SEMAPHORES) || profile.getLogAllIPCSemaphores()) {
      try {
        SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
        result = systemProcessHelper.getIPCSemaphores();
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get kernel parameters.
   * 
   * @param profile
   * @return a list of kernel parameters
   */
  private List<KernelParameter> getKernelParameters(LogZipperProfile profile) {
    List<KernelParameter> result = null;
    List<String> kernelParameterNames = profile.getLogKernelParameterNames();
    // A null name list skips the lookup. An empty list yields an empty result.
    if (kernelParameterNames != null) {
      try {
        SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
        result = new ArrayList<KernelParameter>();
        Iterator<String> iter = kernelParameterNames.iterator();
        while (iter.hasNext()) {
          String current = iter.next();
          String value = systemResourceHelper.getKernelParameter(current);

          KernelParameter kernelParameter = new KernelParameter();
          kernelParameter.setName(current);
          kernelParameter.setValue(value);

          result.add(kernelParameter);
        }
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get resource control parameters.
   * 
   * @param profile
   * @return the resource control parameters
   */
  private List<ResourceControlParameter> getResourceControlParameters(LogZipperProfile profile) {
    List<ResourceControlParameter> result = null;
    List<String> resourceControlParameterNames = profile.getLogResourceControlParameterNames();
    if (resourceControlParameterNames != null) {
      try {
        SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
        result = new ArrayList<ResourceControlParameter>();
        Iterator<String> iter = resourceControlParameterNames.iterator();
        while (iter.hasNext()) {
          String current = iter.next();
          long value = systemResourceHelper.getResourceControlParameter(current);

          ResourceControlParameter resourceControlParameter = new ResourceControlParameter();
          resourceControlParameter.setName(current);
          resourceControlParameter.setValue(value);

          result.add(resourceControlParameter);
        }
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get system memory from the operating system data.
   * 
   * @param profile
   * @return the system memory
   */
  private SystemMemory getSystemMemory(LogZipperProfile profile) {
    SystemMemory result = null;

    // Include?
    boolean logSystemMemory = profile.getLogSystemMemory();
    if (logSystemMemory) {
      try {
        SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
        result = new SystemMemory();

        DiskSpace physicalMemory = systemResourceHelper.getPhysicalMemory();
        result.setPhysicalMemory(physicalMemory);

        DiskSpace availablePhysicalMemory = systemResourceHelper.getAvailablePhysicalMemory();
        result.setAvailablePhysicalMemory(availablePhysicalMemory);

        DiskSpace swapSpace = systemResourceHelper.getSwapSpace();
        result.setSwapSpace(swapSpace);

        DiskSpace availableSwapSpace = systemResourceHelper.getAvailableSwapSpace();
        result.setAvailableSwapSpace(availableSwapSpace);
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get partitions from the operating system data.
   * 
   * @param profile LogZipperProfile to be used
   * @return a list of partitions
   */
  private List<Partition> getPartitions(LogZipperProfile profile) {
    List<Partition> result = null;
    // The profile's partition list is copied so clearing it for "log all" does not alter the
    // profile.
    List<String> partitionNames = new ArrayList<String>(profile.getLogPartitionNames());

    // Are we looking at the entire system?
    if (isProperty(LOG_ALL_PARTITIONS) || profile.getLogAllPartitions()) {
      // "Log all" replaces any requested partitions with every file system root.
      File[] roots = File.listRoots();
      if (roots != null) {
        partitionNames.clear();
        for (File root : roots) {
          partitionNames.add(root.getAbsolutePath());
        }
      }
    }

    try {
      SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
      result = new ArrayList<Partition>();

      for (String partitionName : partitionNames) {
        // Resolve the full partition name
        partitionName = systemResourceHelper.getPartitionName(partitionName);
        File partitionFile = new File(partitionName);
        DiskSpace totalDiskSpace = systemResourceHelper.getTotalDiskSpace(partitionFile);
        DiskSpace freeDiskSpace = systemResourceHelper.getFreeDiskSpace(partitionFile);

        Partition partition = new Partition();
        partition.setName(partitionName);
        partition.setTotalDiskSpace(totalDiskSpace);
        partition.setFreeDiskSpace(freeDiskSpace);

        result.add(partition);
      }
    } catch (Throwable t) {
      // Ignore
    }

    return result;
  }

  /**
   * Get registry keys.
   * 
   * @param profile
   * @return the registry keys
   */
  private List<RegistryKey> getRegistryKeys(LogZipperProfile profile) {
    List<RegistryKey> result = null;
    List<RegistryKey> keys = profile.getRegistryKeys();
    if (keys != null) {
      try {
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        // A null helper means registry access is unavailable. The result then stays null.
        if (registryHelper != null) {
          result = new ArrayList<RegistryKey>();
          Iterator<RegistryKey> iter = keys.iterator();
          while (iter.hasNext()) {
            RegistryKey current = iter.next();
            RegistryKey readKey = registryHelper.readRegistryKey(current, true);
            if (readKey != null) {
              result.add(readKey);
            }
          }
        }
      } catch (Throwable t) {
        // Ignore...
      }
    }

    return result;
  }

  /**
   * Get installed service names.
   * 
   * @param profile
   * @return the installed service names
   */
  private List<String> getServiceNames(LogZipperProfile profile) {
    List<String> result = null;

    if (isProperty(LOG_ALL_SERVICE_NAMES) || profile.getLogAllServiceNames()) {
      // The list is created before the lookup, so a failed lookup gives an empty list rather than
      // null.
      result = new ArrayList<String>();
      try {
        ServicesHelper servicesHelper = ServicesHelper.getInstance();
        if (servicesHelper != null) {
          String[] serviceNames = servicesHelper.getInstalledServiceNames();
          if (serviceNames != null) {
            for (int j = 0; j < serviceNames.length; j++) {
              result.add(serviceNames[j]);
            }
          }
        }
      } catch (Throwable t) {
        // Ignore
      }
    }

    return result;
  }

  /**
   * Get terminal services information.
   * 
   * @param profile
   * @return the terminal services information
   */
  private TerminalServicesInformation getTerminalServicesInformation(LogZipperProfile profile) {
    TerminalServicesInformation terminalServicesInformation = null;

    if (profile.getLogTerminalServicesInformation()) {
      TerminalServicesHelper terminalServicesHelper = TerminalServicesHelper.getInstance();
      if (terminalServicesHelper != null) {
        terminalServicesInformation = new TerminalServicesInformation();

        boolean isTerminalServicesSession = terminalServicesHelper.isTerminalServicesSession();
        LocalizationList validateTerminalServices = terminalServicesHelper
            .validateTerminalServices();

        terminalServicesInformation.setIsTerminalServicesSession(isTerminalServicesSession);
        terminalServicesInformation.setValidateTerminalServices(validateTerminalServices);
      }
    }

    return terminalServicesInformation;
  }

  /**
   * Get DEP (Data Execution Prevention) information.
   * 
   * @param profile
   * @return DEP information
   */
  private DEPInformation getDEPInformation(LogZipperProfile profile) {
    DEPInformation depInformation = null;
    List<DEPApplicationCheckInformation> result = null;
    List<DEPApplicationCheckInformation> depApplicationChecksList = profile.getLogDEPApplicationChecks();

    // DEP data is gathered when requested explicitly or when any application checks are listed.
    if (profile.getLogDEPInformation()
        || (depApplicationChecksList != null && depApplicationChecksList.size() > 0)) {
      WindowsDataExecutionPreventionHelper windowsDataExecutionPreventionHelper = WindowsDataExecutionPreventionHelper.getInstance();

      if (windowsDataExecutionPreventionHelper != null) {
        depInformation = new DEPInformation();

        depInformation.setIsDEPVersionOfWindows(windowsDataExecutionPreventionHelper
            .isDEPVersionOfWindows());
        depInformation.setIsDEPEnabled(windowsDataExecutionPreventionHelper.isDEPEnabled());

        result = new ArrayList<DEPApplicationCheckInformation>();
        if (depApplicationChecksList != null) {
          Iterator<DEPApplicationCheckInformation> iter = depApplicationChecksList.iterator();
          while (iter.hasNext()) {
            DEPApplicationCheckInformation current = iter.next();
            DEPApplicationCheckInformation depApplicationCheckInformation = new DEPApplicationCheckInformation();

            String application = current.getApplication();
            boolean laxApplicationMatch = current.getLaxApplicationMatch();
            boolean isDEPEnabled = windowsDataExecutionPreventionHelper.isDEPEnabled(application,
                laxApplicationMatch);
            LocalizationList validateDEP = windowsDataExecutionPreventionHelper.validateDEP(
                application, laxApplicationMatch);

            depApplicationCheckInformation.setApplication(application);
            depApplicationCheckInformation.setLaxApplicationMatch(laxApplicationMatch);
            depApplicationCheckInformation.setIsDEPEnabled(isDEPEnabled);
            depApplicationCheckInformation.setValidateDEP(validateDEP);

            result.add(depApplicationCheckInformation);
          }
        }

        depInformation.setDEPApplicationChecks(result);
      }
    }

    return depInformation;
  }

  /**
   * Get process informations.
   * 
   * @param profile
   * @return a list of process informations
   */
  private List<ProcessInformation> getProcessInformations(LogZipperProfile profile) {
    // Always returns a list, possibly empty. An interrupted command is logged with its masked form
    // when one exists, and the remaining commands still run.
    List<ProcessInformation> result = new ArrayList<ProcessInformation>();

    List<ProcessInformation> logProcessInformations = profile.getLogProcessInformations();
    if (logProcessInformations != null && logProcessInformations.size() > 0) {
      ProcessInformationHelper processInformationHelper = new ProcessInformationHelper();

      Iterator<ProcessInformation> iter = logProcessInformations.iterator();
      while (iter.hasNext()) {
        ProcessInformation current = iter.next();

        try {
          ProcessInformation processInformation = processInformationHelper.execute(current);
          if (processInformation != null) {
            result.add(processInformation);
          }
        } catch (InterruptedException ie) {
          // Log the masked command when one is available
          List<String> command = current.getCommand();
          List<String> maskedCommand = current.getMaskedCommand();
          String detail;
          if (maskedCommand != null) {
            detail = StringHelper.encodeCommandLine(maskedCommand);
          } else {
            detail = StringHelper.encodeCommandLine(command);
          }

          Log.getInstance().logThrowable(this, "Command was interrupted", detail, ie);
        }
      }
    }

    return result;
  }

  private List<File> runSQLScriptInformations(LogZipperProfile profile) {
    List<File> result = new ArrayList<File>();

    Log log = Log.getInstance();
    List<SQLScriptInformation> sqlScriptInformations = profile.getLogSQLScriptInformations();
    for (SQLScriptInformation sqlScriptInformation : sqlScriptInformations) {
      String sql = null;
      File file = null;
      ResultSet resultSet = null;
      String sqlError = null;
      try {
        DatabaseHelper.DatabaseHelperImplType databaseHelperImplType = sqlScriptInformation
            .getDatabaseHelperImplType();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(databaseHelperImplType);

        //Establish a connection
        Connection connection = sqlScriptInformation.establishConnection();

        // Create the output file in the temporary directory
        String sqlScriptOutputFileName = sqlScriptInformation.getSQLScriptOutputFileName();
        // Statements run only with both a connection and an output file name. Otherwise nothing is
        // created and nothing is added to the result.
        if (connection != null && sqlScriptOutputFileName != null) {
          file = new File(FileHelper.getTemporaryDirectory(), sqlScriptOutputFileName);
          FileHelper.createFile(file);

          while (sqlScriptInformation.hasMoreStatements()) {
            sql = sqlScriptInformation.nextStatement();

            FileHelper.appendLine(file, "SQL Command: " + sql);
            log.logInfoMessage(this, "Running SQL command", sql);

            // The error is reset for each statement, so a failure is written only under the
            // statement that caused it.
            sqlError = null;
            try {
              resultSet = databaseHelper.executeStatementWithResultSet(connection, sql);

              writeResultSetToOutputFile(resultSet, file, sql);
            } catch (SQLException sqle) {
              sqlError = sqle.getMessage();
              log.logThrowable(this, "Failed to run SQL", sql, sqle);
            }

            if (sqlError != null) {
              FileHelper.appendLine(file, sqlError);
            }
          }
        }
      } catch (Throwable t) {
        log.logThrowable(this, "Failed to run SQL feature", null, t);
      } finally {
        try {
          sqlScriptInformation.closeConnection();
        } catch (Throwable t) {
          log.logThrowable(this, "Failed to close connection", null, t);
        }

        // The output file is returned even when statements failed, so the recorded errors reach
        // the zip. The connection is closed whatever happens.
        if (file != null) {
          result.add(file);
        }
      }
    }

    return result;
  }

  private void writeResultSetToOutputFile(ResultSet resultSet, File file, String sql)
      throws SQLException, IOException {
    // Nothing to write
    if (resultSet == null) {
      return;
    }

    // Get meta data info first
    ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
    int columnCount = resultSetMetaData.getColumnCount();

    // Write the column labels
    StringBuilder labelBuffer = new StringBuilder();
    // Result set columns are 1-based. The output is CSV with every field quoted.
    for (int i = 1; i <= columnCount; i++) {
      // Add a delimiter
      if (i != 1) {
        labelBuffer.append(",");
      }

      // Label
      String label = resultSetMetaData.getColumnLabel(i);
      // Embedded quotes are doubled, for example a"b becomes "a""b".
      label = ParsingHelper.replaceAll(label, "\"", "\"\"");
      labelBuffer.append(ParsingHelper.doubleQuote(label));
    }
    FileHelper.appendLine(file, labelBuffer.toString());

    // Write out the results
    while (resultSet.next()) {
      // Print the data
      StringBuilder dataBuffer = new StringBuilder();
      for (int i = 1; i <= columnCount; i++) {
        // Add a delimiter
        if (i != 1) {
          dataBuffer.append(",");
        }

        // Print the value
        String data = resultSet.getString(i);
        if (data != null) {
          data = ParsingHelper.replaceAll(data, "\"", "\"\"");
        }

        dataBuffer.append(ParsingHelper.doubleQuote(data));
      }

      // And write out
      FileHelper.appendLine(file, dataBuffer.toString());
    }
  }

  /**
   * Test whether the given property is true or false. 'true' is <i>not</i> the default case.
   * 
   * @param propertyName name of the property to be checked
   * @return the property attribute as a Boolean value
   */
  private boolean isProperty(String propertyName) {
    return StringHelper.decodeBoolean(getProperty(propertyName, null), false);
  }

  /**
   * Get property by name.
   * 
   * @param propertyName property name
   * @param defaultValue default value to be returned
   * @return the property attribute
   */
  private String getProperty(String propertyName, String defaultValue) {
    // A system property takes precedence over the logzipper properties file, and the default
    // applies only when both are absent.
    String result = System.getProperty(propertyName, null);
    if (result == null) {
      result = properties_.getProperty(propertyName, null);
    }

    if (result == null) {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Checks to see whether the file exists, and is readable and not empty. Returns true or false to
   * reflect the test results.
   * 
   * @param pathName The path and name of the file (directory) to be tested. Path can be either
   *          relative or absolute.
   * @return boolean result of exists, readable and not empty.
   */
  private boolean doesFileExistAndReadableAndNotEmpty(String pathName) {
    boolean result = false;

    if (pathName != null) {
      File file = new File(pathName);
      // Directories, unreadable files and empty files are all rejected.
      if (file.isFile() && file.canRead() && file.length() > 0)
        result = true;
    }

    return result;
  }
}
