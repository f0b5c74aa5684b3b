/*
 * Lists installed RPM data by running rpm -qa with a query format and splitting each tab-separated
 * output line into OsPatch or OsPackage objects. getPatches and getPackages each prefer /bin/rpm
 * when that file exists and otherwise run the bare name, then pass the command to
 * getCommandOutput. getCommandOutput returns the output lines, or null after logging if execution
 * throws, and the callers turn null into an empty list. Service packs are not supported:
 * getOsServicePacks always throws PlatformException naming the current operating system.
 */
package com.zaldetra.install.utility.platform.unix.linux;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LinuxPackageManagementHelperImpl
    extends AbstractPackageManagementHelperImpl
{
  public LinuxPackageManagementHelperImpl()
  {
  }

  public List<OsServicePack> getOsServicePacks() throws PlatformException
  {
    // Built only to name the current operating system in the exception message; no service packs
    // are ever listed here.
    OperatingSystem operatingSystem = new OperatingSystem();
    throw new PlatformException(
        "getOsServicePacks() not implemented on " + operatingSystem.toString());
  }

  public List<OsPatch> getPatches() throws PlatformException
  {
    List<OsPatch> result = new ArrayList<>();

    String rpmCommand = "rpm";
    File rpmCommandFile = new File("/bin", rpmCommand);
    if (rpmCommandFile.exists())
      rpmCommand = rpmCommandFile.getAbsolutePath();

    // Get the list of patches.
    List<String> lines = getCommandOutput(
        rpmCommand, "-qa", "--qf", "%{PATCH}\\t %{OBSOLETES}\\t %{REQUIRENAME}\\n");

    // Declared outside the loop, so a line with fewer than two or three fields keeps the obsoletes
    // or requires value from the previous line.
    String patch = "unknown", obsoletes = "unknown", requires = "unknowm";
    // Null output from a failed run, or output of fewer than two lines, yields an empty list.
    if (lines != null && lines.size() > 1)
    {
      Iterator<String> iterator = lines.iterator();
      String patchLine = null;
      while (iterator.hasNext())
      {
        patchLine = iterator.next();
        if (patchLine.length() > 0)
        {
          // rpm expands the \t and \n escapes in the query format, so fields arrive separated by a
          // tab followed by the literal space from the format.
          String tokens[] = patchLine.split("\\t");
          patch = tokens[0];
          if (tokens.length > 1)
          {
            obsoletes = tokens[1];
            if (obsoletes.equals("(none)"))
              obsoletes = "";
          }
          if (tokens.length > 2)
          {
            requires = tokens[2];
            if (requires.equals("(none)"))
              requires = "";
          }
          // A package with no PATCH tag reports (none) and produces no OsPatch.
          if (!patch.equals("(none)"))
          {
            OsPatch osPatch = new OsPatch(patch, obsoletes, requires, "", "");
            result.add(osPatch);
          }
        }
      }
    }
    return result;
  }

  public List<OsPackage> getPackages() throws PlatformException
  {
    List<OsPackage> result = new ArrayList<>();

    String rpmCommand = "rpm";
    File rpmCommandFile = new File("/bin", rpmCommand);
    if (rpmCommandFile.exists())
      rpmCommand = rpmCommandFile.getAbsolutePath();

    // Get the list of packages.
    List<String> lines = getCommandOutput(rpmCommand, "-qa",
                                          "--qf", "%{GROUP}\\t %{SOURCERPM}\\t %{NAME}\\t  %{SUMMARY}\\n");

    // Declared outside the loop like the patch fields, so a short line reuses the previous line's
    // instance or name.
    String instance = "unknown", name = "unknown", category = "unknowm";
    if (lines != null && lines.size() > 1)
    {
      Iterator<String> iterator = lines.iterator();
      String packageLine = null;
      while (iterator.hasNext())
      {
        packageLine = iterator.next();
        if (packageLine.length() > 0)
        {
          // Example: "System\t foo-1.0-1.src.rpm\t foo\t  Foo tool" splits into four tokens,
          // giving instance "foo-1.0-1", category "System" and name "foo -  Foo tool" after
          // trimming.
          String tokens[] = packageLine.split("\\t");
          category = tokens[0];
          if (tokens.length > 1)
            instance = tokens[1];
          if (tokens.length > 3)
          {
            if (instance != null)
            {
              int end = instance.indexOf(".src.rpm");
              // end must be greater than zero, so a source RPM value that starts with ".src.rpm"
              // is kept unchanged.
              if (end > 0)
                instance = instance.substring(0, end);
            }
            name = tokens[2] + " -" + tokens[3];
          }
          else
          {
            if (tokens.length > 2)
              name = tokens[2];
          }
          if (instance != null)
            instance = instance.trim();
          if (category != null)
            category = category.trim();
          if (name != null)
            name = name.trim();
          OsPackage osPackage = new OsPackage(instance, category, name);
          result.add(osPackage);
        }
      }
    }
    return result;
  }

  private List<String> getCommandOutput(String... command)
  {
    List<String> outputLines = null;
    InteractiveProcessHelper interactiveProcessHelper;
    interactiveProcessHelper =
        new InteractiveProcessHelper(null, new ArrayList<String>(Arrays.asList(command)));
    try
    {
      interactiveProcessHelper.execute();
      outputLines = interactiveProcessHelper.getLines();
    }
    catch (Exception e)
    {
      // The failure is logged and null is returned, leaving each caller to treat it as no output.
      Log.getInstance().logThrowable(this, "Unable to get command output for", Arrays.toString(command), e);
    }
    return outputLines;
  }
}
