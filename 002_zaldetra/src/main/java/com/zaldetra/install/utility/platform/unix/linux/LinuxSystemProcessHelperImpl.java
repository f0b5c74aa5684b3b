/*
 * Shuts down or restarts the machine by running shutdown with "now", preferring /sbin/shutdown
 * when it exists.
 */
package com.zaldetra.install.utility.platform.unix.linux;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LinuxSystemProcessHelperImpl
  extends UnixSystemProcessHelperImpl
{
  public LinuxSystemProcessHelperImpl()
  {
    super();
  }

  protected void shutdownImpl(SystemProcessHelper.ShutdownType type)
    throws PlatformException, IOException
  {
    try
    {
      String shutdownCommand = "shutdown";
      File shutdownCommandFile = new File("/sbin", shutdownCommand);
      if (shutdownCommandFile.exists())
        shutdownCommand = shutdownCommandFile.getAbsolutePath();
      String[] commandArray = new String[3];
      commandArray[0] = shutdownCommand;
      // SHUTDOWN and POWEROFF both halt with -h; every other type, including null, reboots with
      // -r.
      if (type == SystemProcessHelper.ShutdownType.SHUTDOWN ||
          type == SystemProcessHelper.ShutdownType.POWEROFF)
      {
        commandArray[1] = "-h";
      }
      else
      {
        commandArray[1] = "-r";
      }
      commandArray[2] = "now";
      List<String> commandList = Arrays.asList(commandArray);
      InteractiveProcessHelper iph =
        new InteractiveProcessHelper(commandList);
      iph.execute();
      iph.clearOutput();
    }
    catch (Exception e)
    {
      Log.getInstance().logThrowable(this, "Unable to run shutdown", null, e);
    }
  }
}
