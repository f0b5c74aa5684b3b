package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class for running command-line utilities on a platform.
 * <p/>
 * Process output is forwarded to an optional listener; error output is logged
 * as a warning when no listener is set.
 */
public abstract class AbstractCommandLineHelperImpl implements ProcessListener {

    /**
     * The listener may be null; error lines are then logged as warnings and normal lines are
     * dropped.
     */
    public AbstractCommandLineHelperImpl(final ProcessListener listener) {
        listener_ = listener;
    }

    /**
     * Gets the path and name to the output file.
     *
     * @return the path and name to the output file
     */
    public String getOutputFile() {
        return outputFile_;
    }

    /**
     * Sets the file to which we write the process' output before reading it back into memory
     * (used for commands that result in large amounts of output).
     *
     * @param outputFile the path and name to the output file
     */
    public void setOutputFile(final String outputFile) {
        outputFile_ = outputFile;
    }

    /**
     * Deletes the output-capture file.
     *
     * @return <code>true</code> if it was deleted successfully, <code>false</code> otherwise
     */
    public boolean deleteOutputFile() {
        boolean result = false;
        // Throws NullPointerException when no output file has been set, because File rejects a
        // null path.
        File outputFile = new File(getOutputFile());
        try {
            // Returns false when the file does not exist or cannot be removed, rather than
            // throwing.
            result = outputFile.delete();
        } catch (Exception e) {
            // if for some reason we couldn't delete it, it 
            // must be ok
        }
        return result;
    }


    public abstract int runCommandInDirectory(File workingDirectory,
                                              String[] arrayOfCommandArgs, String[] environmentVariables)
            throws PlatformException, IOException;

    public abstract int runCommandAsUser(
            String[] arrayOfCommandArgs, String[] environmentVariables, String username)
            throws PlatformException, IOException;

    public abstract int runCommand(
            String[] arrayOfCommandArgs, String[] environmentVariables)
            throws PlatformException, IOException;

    public abstract int runCommandWithClosedOutputStream(
            String[] arrayOfCommandArgs, String[] environmentVariables)
            throws PlatformException, IOException;

    public abstract String getBinDirectory();

    public abstract void startHangingProcess(
            String arrayOfHangingCommandArgs)
            throws Exception;

    /**
     * Gets the directory holding the bundled utilities.
     *
     * @return the utilities directory
     */
    public static String getUtilitiesDirectory() {
        return CommandLineHelper.getUtilitiesDirectory();
    }

    /**
     * Forwards to the listener when one is set; otherwise the line is logged as a warning so it is
     * not lost.
     */
    public void receiveErrorMessage(String line) {
        if (listener_ != null) {
            listener_.receiveErrorMessage(line);
        } else {
            Log.getInstance().logWarningMessage(this, line, null);
        }
    }

    /**
     * Without a listener, normal output is discarded.
     */
    public void receiveNormalMessage(String line) {
        if (listener_ != null) {
            listener_.receiveNormalMessage(line);
        }
    }

    /**
     * Input to the process is not supported here, so anything sent is ignored.
     */
    public void sendMessage(String line) throws IOException {
        // do nothing
    }

    /**
     * Turns "NAME=value" entries into a map and returns null for a null array. Only the first '='
     * splits, so "A=b=c" maps A to "b=c". An entry with no '=' has no value part and throws
     * ArrayIndexOutOfBoundsException. When a name repeats, the later entry wins.
     */
    protected Map<String, String> propertyArrayToMap(String[] propertyArray) {
        Map<String, String> propertyMap = null;
        if ( propertyArray != null ) {
            propertyMap = new HashMap<String, String>();
            for( int j = 0, size = propertyArray.length; j < size; ++j ) {
                String property = propertyArray[j];
                String[] nameValuePair = property.split("=", 2);
                String propertyName = nameValuePair[0];
                String propertyValue = nameValuePair[1];
                propertyMap.put(propertyName, propertyValue);
            }
        }

        return propertyMap;
    }

    private String outputFile_;
    private ProcessListener listener_;
}
