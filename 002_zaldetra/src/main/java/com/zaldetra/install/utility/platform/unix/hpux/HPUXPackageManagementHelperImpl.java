/*
 * Lists installed HP-UX patches and packages by running swlist and parsing its output line by
 * line. getPatches runs three swlist queries in a fixed order: the first creates one OsPatch per
 * line and records it both in the result and in a map keyed by name, and the next two look up
 * those same objects to fill in obsoletes and requires, so the first query must run before the
 * others. getPackages runs a single query and builds one OsPackage per line. Both skip blank and
 * '#' lines, and both log any exception instead of throwing it.
 */
package com.zaldetra.install.utility.platform.unix.hpux;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HPUXPackageManagementHelperImpl extends AbstractPackageManagementHelperImpl
{
  @Override
  public List<OsServicePack> getOsServicePacks() throws PlatformException
  {
    OperatingSystem os = new OperatingSystem();
    // Always throws, so no service packs are ever listed for HP-UX; the message names the
    // OperatingSystem built just above.
    throw new PlatformException("getOsServicePacks() not implemented on " + os.toString());
  }

  @Override
  public List<OsPatch> getPatches() throws PlatformException
  {
    List<OsPatch> result = new ArrayList<OsPatch>();
    List<String> outputLines = null;
    try
    {
      // Keyed by each line's first word, so the later passes update the same OsPatch objects
      // already held in result; a duplicate name leaves both objects in result, but only the later
      // one in the map.
      HashMap<String, OsPatch> patchMap = new HashMap<String, OsPatch>();
      InteractiveProcessHelper interactiveProcessHelper = null;
      List<String> commandList = new ArrayList<String>();

      String[] commandArray = null;
      String swlistCommand = "swlist";
      // Uses /usr/sbin/swlist when that file exists; otherwise the bare name "swlist" is passed on
      // as it is.
      File swlistCommandFile = new File("/usr/sbin", swlistCommand);
      if (swlistCommandFile.exists())
      {
        swlistCommand = swlistCommandFile.getAbsolutePath();
      }
      // The first word of each line is the patch name and is the only word kept; the remaining
      // OsPatch fields start empty.
      commandArray = new String[] { swlistCommand, "-x", "patch_one_liner=\"name revision title\"" };
      commandList = Arrays.asList(commandArray);
      interactiveProcessHelper = new InteractiveProcessHelper(commandList);
      interactiveProcessHelper.execute();
      outputLines = interactiveProcessHelper.getLines();
      for (Iterator<String> iter = outputLines.iterator(); iter.hasNext();)
      {
        String line = iter.next().trim();
        if (line.length() > 0)
        {
          if (!line.startsWith("#"))
          {
            // The line is trimmed first, so words[0] is never an empty string.
            String[] words = line.split("\\s+");
            String patch = words[0];

            OsPatch newPatch = new OsPatch(patch, "", "", "", "");
            patchMap.put(patch, newPatch);
            result.add(newPatch);

          }
        }
      }

      commandArray = new String[] { swlistCommand, "-x", "one_liner=\"name supersedes\"" };
      commandList = Arrays.asList(commandArray);
      interactiveProcessHelper = new InteractiveProcessHelper(commandList);
      // Runs like the first pass; the lines read are this new helper's output.
      interactiveProcessHelper.execute();
      outputLines = interactiveProcessHelper.getLines();
      for (Iterator<String> iter = outputLines.iterator(); iter.hasNext();)
      {
        String line = iter.next().trim();
        if (line.length() > 0)
        {
          if (!line.startsWith("#"))
          {
            String[] words = line.split("\\s+");
            String patch = words[0];

            // Joins every word after the name with ", ", e.g. "P1 P2 P3" sets obsoletes to "P2,
            // P3"; a line with only a name throws here and ends the whole method.
            String obsoletes = words[1];
            for (int i = 2; i < words.length; i++)
            {
              obsoletes = obsoletes + ", " + words[i];
            }

            OsPatch osPatch = patchMap.get(patch);
            // Names that the first pass did not see are ignored.
            if (osPatch != null)
            {
              osPatch.setObsoletes(obsoletes);
            }
          }
        }
      }

      // Same parsing as the supersedes pass, but the joined words become the patch's requires.
      commandArray = new String[] { swlistCommand, "-x", "one_liner=\"name corequisites\"" };
      commandList = Arrays.asList(commandArray);
      interactiveProcessHelper = new InteractiveProcessHelper(commandList);
      interactiveProcessHelper.execute();
      outputLines = interactiveProcessHelper.getLines();
      for (Iterator<String> iter = outputLines.iterator(); iter.hasNext();)
      {
        String line = iter.next().trim();
        if (line.length() > 0)
        {
          if (!line.startsWith("#"))
          {
            String[] words = line.split("\\s+");
            String patch = words[0];

            String requires = words[1];
            for (int i = 2; i < words.length; i++)
            {
              requires = requires + ", " + words[i];
            }

            OsPatch osPatch = patchMap.get(patch);
            if (osPatch != null)
            {
              osPatch.setRequires(requires);
            }
          }
        }
      }

      interactiveProcessHelper.clearOutput();
    }
    catch (Exception e)
    {
      // Any exception, including a failed command or a line that is too short, is logged rather
      // than thrown, so the caller gets the patches collected up to that point, possibly with some
      // details left unfilled.
      Log.getInstance().logThrowable(this, "Unable to get patch list", null, e);
    }

    return result;
  }

  @Override
  public List<OsPackage> getPackages() throws PlatformException
  {
    List<OsPackage> result = new ArrayList<OsPackage>();
    List<String> outputLines = null;
    try
    {
      String swlistCommand = "swlist";
      File swlistCommandFile = new File("/usr/sbin", swlistCommand);
      if (swlistCommandFile.exists())
      {
        swlistCommand = swlistCommandFile.getAbsolutePath();
      }
      // Each line is name, revision, then title words; for example, "Pkg B.11.31 Base tools" gives
      // the instance "Pkg" and the description "Base tools".
      String[] commandArray = { swlistCommand, "-x", "one_liner=\"name revision title\"" };
      List<String> commandList = Arrays.asList(commandArray);
      InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
      interactiveProcessHelper.execute();
      outputLines = interactiveProcessHelper.getLines();
      interactiveProcessHelper.clearOutput();
      for (Iterator<String> iter = outputLines.iterator(); iter.hasNext();)
      {
        String line = iter.next().trim();
        if (line.length() > 0)
        {
          if (!line.startsWith("#"))
          {
            String[] words = line.split("\\s+");
            String packageInstance = words[0];

            // words[1] is the revision; the title starts at words[2]
            String description = words[2];
            for (int i = 3; i < words.length; i++)
            {
              description = description + " " + words[i];
            }

            // The second OsPackage argument is always left empty here.
            result.add(new OsPackage(packageInstance, "", description));
          }
        }
      }
    }
    catch (Exception e)
    {
      // The list returned holds the packages parsed before the failing line, and is empty if the
      // command itself failed.
      Log.getInstance().logThrowable(this, "Unable to get packages", null, e);
    }

    return result;
  }
}
