/*
 * Extracts the InstallerBin.zip archive into the utilities directory named by CommandLineHelper,
 * then adjusts permissions and Windows-specific files there. The archive comes from the classpath
 * resource, but when the INSTALLATION_JAR property is set, the copy inside that jar replaces it
 * and is read through a jar: URL. A static volatile flag records that extraction ran, so later
 * calls return at once until reset() clears it, and getUnzipped() reports the flag. On Unix-family
 * systems the tree is made writable and executable through chmod; on Windows, read-only attributes
 * are cleared and the OsTool and psapi.dll files are arranged.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class InstallerBinHelper
implements ConfigurationConstants
{
   public static void unzipInstallerBin()
   throws IOException
   {
      unzipInstallerBin(false);
   }
   
   
   /**
    * Does nothing once unzippedAlready_ is set. The flag is also set when an unzip IOException is
    * tolerated because the destination exists, so a partial extraction counts as done until
    * reset() is called.
    */
   public static void unzipInstallerBin(boolean deleteExistingUtilitiesDirectory_)
   throws IOException
   {
      if ( !unzippedAlready_ )
      {
         String source = "/InstallerBin.zip";
         
         InputStream installerBinZip = null;
         try
         {
            installerBinZip = FileHelper.getInputStream(source);
            
            // If available, try to extract resource from the InstallerBin.zip file
            // in the installation image.
            String installationJar = InstallationPropertiesHelper.getProperty("INSTALLATION_JAR", null);
            OperatingSystem os = new OperatingSystem();
            File tempInstallationJar = null;
            if ( ( installationJar != null ) && ( !installationJar.equals("") ) )
            {
               // A path beginning with a slash or backslash is copied into the temporary
               // directory, and the copy is read instead when it exists; other paths are used as
               // given. The copy is deleted after the permission steps complete.
               if ( ( installationJar.startsWith("\\") )
                 || ( installationJar.startsWith("/") ) )
               {
                  File sourceFile = new File(installationJar);
                  File tempDir = new File(FileHelper.getTemporaryDirectory());
                  FileHelper.copyFileToDirectory(sourceFile, tempDir);
                  tempInstallationJar = new File(tempDir, sourceFile.getName());
                  if ( tempInstallationJar.exists() )
                  {
                     installationJar = tempInstallationJar.getAbsolutePath();
                  }
               }
               // Windows paths need an extra slash: C:/inst/x.jar becomes jar:file:/C:/inst/x.jar,
               // while a Unix path /opt/x.jar already starts with one and becomes
               // jar:file:/opt/x.jar.
               String urlPrefix = "jar:file:/"; 
               if ( UnixOperatingSystemFamily.isMember(os) )
               {
                  urlPrefix = "jar:file:";
               }
               String installerBinPath = urlPrefix + installationJar + "!/InstallerBin.zip";
               URL url = new URL(installerBinPath);
               URLConnection urlConnection = url.openConnection();
               urlConnection.setDefaultUseCaches(false);
               // An IOException here, such as from a jar without the entry, propagates even when
               // the classpath stream was open; the finally block still closes that stream.
               InputStream jarInstallerBinZip = urlConnection.getInputStream();
               // The jar's copy wins: the classpath stream is closed, ignoring errors, before
               // being replaced.
               if ( installerBinZip != null )
               {
                  try {
                     installerBinZip.close();
                  } catch (Throwable t) {}
               }
               installerBinZip = jarInstallerBinZip;
            }
            
            // Neither the classpath nor the installation jar holds the zip: nothing to unzip
            if ( installerBinZip == null )
            {
               throw new FileNotFoundException(source);
            }

            String destination = CommandLineHelper.getUtilitiesDirectory();
            File destinationFile = new File(destination);
            
            // On the delete path, a directory that survives deletion is moved aside to the
            // destination path plus .old, after any earlier .old is removed; the result of
            // renameTo is not checked, so if it fails the unzip writes into the existing tree.
            if ( deleteExistingUtilitiesDirectory_ )
            {
               // Remove the existing directory
               FileHelper.deleteFile(destinationFile);
               
               // If the directory could not be removed, try to rename it so
               // the subsequent unzip can proceed
               if ( destinationFile.exists() )
               {
                  File oldDestinationFile = new File(destination + ".old");
                  FileHelper.deleteFile(oldDestinationFile);
                  destinationFile.renameTo(oldDestinationFile);
               }
            }

            // An IOException from unzipping is rethrown only when nothing was created at the
            // destination; if the directory exists, the error is dropped and the permission steps
            // still run on whatever was extracted.
            try
            {
               ZipHelper.unzipFile(installerBinZip, destinationFile);
               unzippedAlready_ = true;
            }
            catch (IOException ioe)
            {
               if ( !destinationFile.exists() )
               {
                  throw ioe;
               }
            }
            
            if ( UnixOperatingSystemFamily.isMember(os) )
            {
               allowRecursiveExecuteAndWrite(destinationFile);
            }
            else if ( WindowsOperatingSystemFamily.isMember(os) )
            {
               allowRecursiveWrite(destinationFile);
               copyWindowsFiles(destinationFile);
            }
            
            if ( tempInstallationJar != null )
            {
               if ( tempInstallationJar.exists() )
               {
                  FileHelper.deleteFile(tempInstallationJar);
               }
            }
         }
         finally
         {
            // Closes whichever stream ended up in installerBinZip, the classpath one or the jar
            // one, on both normal and exceptional exit.
            if ( installerBinZip != null )
            {
               try {
                  installerBinZip.close();
               } catch (Throwable t) {}
            }
         }
         unzippedAlready_ = true;
      }
   }
   
   
   /**
    * Clears the flag so the next unzipInstallerBin call extracts again; pass true there to remove
    * the previous tree first.
    */
   public static void reset()
   {
      unzippedAlready_ = false;
   }
   
   
   public static boolean getUnzipped()
   {
      return unzippedAlready_;
   }
   
   
   /**
    * Runs chmod -R u+w,a+x on the tree, preferring /usr/bin/chmod and otherwise relying on the
    * PATH lookup of the bare name. It waits for chmod to finish, ignores its exit status and
    * swallows every Throwable, so a failure leaves permissions unchanged without notice.
    */
   private static void allowRecursiveExecuteAndWrite(File directory_)
   throws IOException
   {
      try
      {
         String chmodCommand = "chmod";
         File chmodCommandFile = new File("/usr/bin", chmodCommand);
         if ( chmodCommandFile.exists() )
         {
            chmodCommand = chmodCommandFile.getAbsolutePath();
         }
         List<String> command = new ArrayList<String>();
         command.add(chmodCommand);
         command.add("-R");
         command.add("u+w,a+x");
         command.add(directory_.getAbsolutePath());
         
         ProcessBuilder processBuilder = new ProcessBuilder(command);
         Process process = processBuilder.start();
         
         process.waitFor();
      }
      catch (Throwable t) {}
   }
   
   
   /**
    * Runs attrib -r on the directory's contents with /S /D, which clears the read-only attribute
    * from files and subdirectories below it; like the Unix variant, it waits, ignores the exit
    * status and swallows every Throwable.
    */
   private static void allowRecursiveWrite(File directory_)
   throws IOException
   {
      try
      {
         List<String> command = new ArrayList<String>();
         command.add("attrib");
         command.add("-r");
         command.add(directory_.getAbsolutePath() + "\\*");
         command.add("/S");
         command.add("/D");
         
         ProcessBuilder processBuilder = new ProcessBuilder(command);
         Process process = processBuilder.start();
         
         process.waitFor();
      }
      catch (Throwable t) {}
   }


   /**
    * Copies bin/ostool/psapi.dll into the Windows System32 directory only when no file of that
    * name is there yet, then on 64-bit Windows makes the x64 OsTool build the active OsTool.exe. A
    * PlatformException is rethrown as an IOException carrying only its message.
    */
   private static void copyWindowsFiles(File directory_) throws IOException
   {
      try
      {
         File psapiDll = new File(directory_, "bin/ostool/psapi.dll");
         if ( psapiDll.exists() )
         {
            File windir = WindowsWellKnownDirectories.getWindir();
            File destinationFile = new File(windir, "System32/psapi.dll");
            if ( !destinationFile.exists() )
            {
               FileHelper.copyFile(psapiDll, destinationFile);
            }
         }
         
         OperatingSystem os = new OperatingSystem();
         if ( WindowsOperatingSystemFamily.isMember(os) )
         {
            String processorArchitecture = System.getenv("PROCESSOR_ARCHITECTURE");
            String processorArchitew6432 = System.getenv("PROCESSOR_ARCHITEW6432");
            
            boolean is64Bit = false;
            // Either variable can mark 64-bit: a 32-bit JVM on 64-bit Windows sees
            // PROCESSOR_ARCHITECTURE=x86 but PROCESSOR_ARCHITEW6432=AMD64, which still sets
            // is64Bit.
            if ( processorArchitecture != null )
            {
               if ( ( processorArchitecture.equalsIgnoreCase("x64") )
                 || ( processorArchitecture.equalsIgnoreCase("x86_64") )
                 || ( processorArchitecture.equalsIgnoreCase("AMD64") )
                 )
               {
                  is64Bit = true;
               }
            }
            if ( processorArchitew6432 != null )
            {
               if ( ( processorArchitew6432.equalsIgnoreCase("x64") )
                 || ( processorArchitew6432.equalsIgnoreCase("x86_64") )
                 || ( processorArchitew6432.equalsIgnoreCase("AMD64") )
                 )
               {
                  is64Bit = true;
               }
            }
            
            if ( is64Bit )
            {
               // The swap keeps the shipped OsTool.exe as WIN32_OsTool.exe and then copies
               // X64_OsTool.exe over OsTool.exe; a stale WIN32 copy is deleted first. Each delete
               // is followed by a 500 ms pause whose interruption is ignored.
               File osToolExe = new File(directory_, "bin/ostool/OsTool.exe");
               File win32OsToolExe = new File(directory_, "bin/ostool/WIN32_OsTool.exe");
               File x64OsToolExe = new File(directory_, "bin/ostool/X64_OsTool.exe");
               
               if ( win32OsToolExe.exists() )
               {
                  FileHelper.deleteFile(win32OsToolExe);
                  try {
                     Thread.sleep(500);
                  } catch (Throwable t) {}
               }
               if ( osToolExe.exists() )
               {
                  FileHelper.copyFile(osToolExe, win32OsToolExe);
                  FileHelper.deleteFile(osToolExe);
                  try {
                     Thread.sleep(500);
                  } catch (Throwable t) {}
               }
               
               FileHelper.copyFile(x64OsToolExe, osToolExe);
            }
         }
      }
      catch (PlatformException pe)
      {
         throw new IOException(pe.getMessage());
      }
   }
   
   
   private InstallerBinHelper() {}
   
   
   //
   // Member Variables
   //
   private static volatile boolean unzippedAlready_ = false;
   
   
}

// EOF - InstallerBinHelper.java
