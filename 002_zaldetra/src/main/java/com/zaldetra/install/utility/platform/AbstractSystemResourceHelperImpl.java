package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AbstractSystemResourceHelperImpl class is an abstract base class with helper
 * methods for querying the system's available resources, such as disk space, memory
 * usage, and kernel settings.
 * <p/>
 * This class is independent of platform and should not contain any platform-specific code.
 * All non-portable features should be implemented in the class' subclasses.
 */
public abstract class AbstractSystemResourceHelperImpl {

    public abstract String getKernelParameter(
            String kernelParameterName)
            throws PlatformException;

    /**
     * Returns the parameter as a number, unlike getKernelParameter, which returns a string.
     */
    public abstract long
    getResourceControlParameter(
            String resourceControlParameterName)
            throws PlatformException;

    public abstract DiskSpace getPhysicalMemory()
            throws PlatformException;

    public abstract DiskSpace getAvailablePhysicalMemory()
            throws PlatformException;

    public abstract DiskSpace getSwapSpace()
            throws PlatformException;

    public abstract DiskSpace getAvailableSwapSpace()
            throws PlatformException;

    public abstract DiskSpace getTotalDiskSpace(
            File folder)
            throws PlatformException;

    public abstract DiskSpace getFreeDiskSpace(
            File folder)
            throws PlatformException;

    public abstract String getPartitionName(String name)
            throws PlatformException;


    /**
     * Runs a command and returns its whole output, or null if it could not run. The exit value is
     * recorded for getLastCommandExitValue.
     */
    protected String getCommandOutput(ProcessListener listener, List<String> command) {
        Map<String, String> environment = new HashMap<String, String>();

        // Forces the C locale so the output does not depend on the system language and can be
        // parsed reliably.
        environment.put("LANG", "C");
        environment.put("LC_ALL", "C");

        String output = null;
        InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(listener, command, environment);
        try {
            interactiveProcessHelper.execute();
            lastCommandExitValue_ = interactiveProcessHelper.exitValue();
            output = interactiveProcessHelper.getOutput();

            // the output might not be ready yet when the process finishes, so
            // sleep a bit and try again
            int i = 0;
            // Polls at most 10 times, 100 ms apart, so it waits up to about one extra second for
            // output to arrive. A null output here throws NullPointerException, which the generic
            // catch only logs.
            while (i < 10 && (output.equals("") || output.equals("No response"))) {

                // sleep for a small period of time
                try {
                    Thread.sleep(100);
                } catch (Throwable t) {
                    // do nothing
                }

                output = interactiveProcessHelper.getOutput();
                i++;
            }

        } catch (InterruptedException ie) {
            // do nothing
        } catch (Exception e) {
            Log.getInstance().logThrowable(this,
                    "Unable to get command output for command",
                    command.toString(), e);
        }

        return output;
    }

    /**
     * Same as getCommandOutput but returns the output line by line. The list stays empty, not
     * null, when execute fails before any lines are read.
     */
    protected List<String> getCommandOutputLines(ProcessListener listener, List<String> command) {
        Map<String, String> environment = new HashMap<String, String>();

        environment.put("LANG", "C");
        environment.put("LC_ALL", "C");
        // Also sets UNIX95, which switches some Unix commands to standard output formats.
        environment.put("UNIX95", "1");

        List<String> outputLines = new ArrayList<String>();
        InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(listener, command, environment);
        try {
            interactiveProcessHelper.execute();
            lastCommandExitValue_ = interactiveProcessHelper.exitValue();
            outputLines = interactiveProcessHelper.getLines();

            // the output might not be ready yet when the process finishes, so
            // sleep a bit and try again
            int i = 0;
            while (i < 10 && (outputLines == null || outputLines.isEmpty())) {

                // sleep for a small period of time
                try {
                    Thread.sleep(100);
                } catch (Throwable t) {
                    // do nothing
                }

                outputLines = interactiveProcessHelper.getLines();
                i++;
            }

        } catch (InterruptedException ie) {
            // do nothing
        } catch (Exception e) {
            Log.getInstance().logThrowable(this,
                    "Unable to get command output for command",
                    command.toString(), e);
        }

        return outputLines;
    }

    /**
     * The exit value of the most recent command run by either helper. It is 0 before any command
     * runs and unchanged when execute throws.
     */
    protected int getLastCommandExitValue() {
        return lastCommandExitValue_;
    }

    private int lastCommandExitValue_ = 0;
}
