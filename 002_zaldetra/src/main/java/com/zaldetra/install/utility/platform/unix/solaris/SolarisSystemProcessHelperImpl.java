/*
 * Shuts down or reboots the local host by running shutdown with the confirmation pre-answered and
 * no grace period. SHUTDOWN and POWEROFF both select init state 5, and any other type selects init
 * state 6. The binary in /usr/sbin is used when it exists. An interrupted run is logged, and the
 * method then returns normally.
 */
package com.zaldetra.install.utility.platform.unix.solaris;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SolarisSystemProcessHelperImpl
    extends UnixSystemProcessHelperImpl
{

    @Override
    protected void shutdownImpl( SystemProcessHelper.ShutdownType shutdownType )
        throws PlatformException, IOException
    {
        String shutdownCommand = "shutdown";
        File shutdownCommandFile = new File( "/usr/sbin", shutdownCommand );
        if( shutdownCommandFile.exists() )
        {
            shutdownCommand = shutdownCommandFile.getAbsolutePath();
        }

        String[] commandArray = new String[4];
        commandArray[0] = shutdownCommand;
        // -y answers the confirmation prompt so the command runs unattended, and the -g0 in the
        // last slot sets a zero-second grace period.
        commandArray[1] = "-y";
        if( shutdownType == SystemProcessHelper.ShutdownType.SHUTDOWN
                || shutdownType == SystemProcessHelper.ShutdownType.POWEROFF )
        {
            // Init state 5 halts and powers off the machine, so shutdown and power-off are not
            // distinguished here.
            commandArray[2] = "-i5";
        }
        else
        {
            // Every other type, reboot included, goes to init state 6, which reboots the machine.
            commandArray[2] = "-i6";
        }
        commandArray[3] = "-g0";

        List<String> commandList = Arrays.asList( commandArray );
        try
        {
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                    commandList );
            interactiveProcessHelper.execute();
            // The output is discarded because only the command's effect matters.
            interactiveProcessHelper.clearOutput();
        }
        catch( InterruptedException ie )
        {
            Log.getInstance().logThrowable( this, "Unable to execute command",
                    StringHelper.encodeCommandLine( commandList ), ie );
        }
    }

}
