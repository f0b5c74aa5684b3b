/*
 * Runs the OsDetect executable and answers queries about the operating system from the property
 * lines it prints. The first getter call builds a static PropertyBundle from the process output,
 * and later calls read that cached bundle, so in single-threaded use the process runs once per
 * JVM. The executable is looked up under bin/osdetect in the utilities directory that
 * InstallerBinHelper extracts into, so extraction must happen before the first query. Missing
 * output or missing properties yield empty strings rather than null.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the OsDetect utility and exposes the properties it reports.
 */
public final class OsDetectHelper
extends InteractiveProcessHelper
{
   /**
    * Get the OS ABI (Application Binary Interface) bits
    */
   public static String getABIBits()
   {
      return getPropertyValue(OS_ABI_BITS);
   }
   
   
   /**
    * Get the OS architecture
    */
   public static String getArchitecture()
   {
      return getPropertyValue(OS_ARCH);
   }
   
   
   /**
    * Get the OS CPU type
    */
   public static String getCPUType()
   {
      return getPropertyValue(OS_CPU_TYPE);
   }
   
   
   /**
    * Get the host name for the OS, falling back to the local host name
    */
   public static String getHostName()
   {
      // Starts from an empty string; any Throwable from the lookup is ignored, and a null or empty
      // answer falls back to NetHelper.getLocalHostName.
      String result = "";
      try
      {
         result = getPropertyValue(OS_HOSTNAME);
      }
      catch (Throwable t) {}

      if ( ParsingHelper.isNullOrEmpty(result, true) )
      {
         result = NetHelper.getLocalHostName();
      }
      
      return result;
   }
   
   
   /**
    * Get the OS Kernel bits
    */
   public static String getKernelBits()
   {
      return getPropertyValue(OS_KERNEL_BITS);
   }
   
   
   /**
    * Get the OS major version
    */
   public static String getMajorVersion()
   {
      return getPropertyValue(OS_MAJOR_VER);
   }
   
   
   /**
    * Get the OS minor version
    */
   public static String getMinorVersion()
   {
      return getPropertyValue(OS_MINOR_VER);
   }
   
   
   /**
    * Get the OS type
    */
   public static String getOSType()
   {
      return getPropertyValue(OS_TYPE);
   }
   
   
   /**
    * Get the OS patch level
    */
   public static String getPatchLevel()
   {
      return getPropertyValue(OS_PATCH_LEVEL);
   }
   
   
   /**
    * Get the OS revision
    */
   public static String getRevision()
   {
      return getPropertyValue(OS_REVISION);
   }
   
   
   /**
    * Private: instances exist only inside getResponseLines, which runs one and reads its lines.
    */
   private OsDetectHelper()
   throws IOException
   {
      super(null, constructCommand());
   }
   
   
   /**
    * Builds a one-element command with no arguments: on Windows the absolute path of
    * bin/osdetect/OsDetect.exe under the utilities directory, elsewhere the same path without the
    * .exe suffix.
    */
   private static List<String> constructCommand()
   {
      String suffix = "";
      List<String> command = new ArrayList<String>();
      
      OperatingSystem os = new OperatingSystem();
      if ( WindowsOperatingSystemFamily.isMember(os) )
      {
         suffix=".exe";
      }
      
      File commandFile = new File(executable_ + suffix);
      File osDetectPath = new File(CommandLineHelper.getUtilitiesDirectory(), "bin/osdetect");
      commandFile = new File(osDetectPath, executable_ + suffix);
         
      command.add(commandFile.getAbsolutePath());
      
      return command;
   }
   
   
   /**
    * Returns an empty string when the bundle or the property is absent, so callers never receive
    * null.
    */
   private static String getPropertyValue(String propertyName_)
   {
      String result = null;
      
      PropertyBundle propertyBundle = getProperties();
      if ( propertyBundle != null )
      {
         Property property = propertyBundle.getProperty(propertyName_);
         if ( property != null )
         {
            result = property.getValue();
         }
      }
      
      if ( result == null )
      {
         result = "";
      }
      
      return result;
   }
   
   
   /**
    * Lazy and unsynchronized; the bundle is cached even when it was built from an empty response,
    * so a failed run is not retried.
    */
   private static PropertyBundle getProperties()
   {
      if ( properties_ == null )
      {
         properties_ = new PropertyBundle(getResponseLines());
      }
      
      return properties_;
   }
   
   
   /**
    * Any Exception from starting or executing the process is swallowed and yields an empty list,
    * which becomes an empty bundle.
    */
   private static List<String> getResponseLines()
   {
      List<String> response = new ArrayList<String>();
      
      try
      {
         OsDetectHelper osDetectHelper = new OsDetectHelper();
         osDetectHelper.execute();
         response.addAll(osDetectHelper.getLines());
      }
      catch (Exception e) {}
      
      return response;
   }
   
   
   //
   // Member Variables
   //
   private static PropertyBundle properties_;
   private static final String OS_ABI_BITS = "OsAbiBits";
   private static final String OS_ARCH = "OsArch";
   private static final String OS_CPU_TYPE = "OsCpuType";
   private static final String OS_HOSTNAME = "OsHostname";
   private static final String OS_KERNEL_BITS = "OsKernelBits";
   private static final String OS_MAJOR_VER = "OsMajorVer";
   private static final String OS_MINOR_VER = "OsMinorVer";
   private static final String OS_PATCH_LEVEL = "OsPatchLevel";
   private static final String OS_REVISION = "OsRevision";
   private static final String OS_TYPE = "OsType";
   
      
   /**
    * Base name of the executable; the Windows suffix is appended in constructCommand.
    */
   private static String executable_ = "OsDetect";
}

// EOF - OsDetectHelper.java
