package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.HangThread;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implementation of the command line helper for Unix platforms.
 */
public class UnixCommandLineHelperImpl extends AbstractCommandLineHelperImpl {
    
    /**
     * Constructor for this implementation.
     * @param listener Observer implementation for output from local OS shell commands.
     */
    public UnixCommandLineHelperImpl(ProcessListener listener) {
        super(listener);
        
        // nextInt(bound) returns a value from 0 up to but not including the bound, so the result
        // is never negative and the sign check below never changes it.
        int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
        
        if (nextI < 0) nextI = -nextI;
        
        // The random number keeps the file name apart from other helper instances, for example
        // "commandoutput12345.txt" in the utilities directory.
        String temporaryFilename = "commandoutput" + nextI + ".txt";
        String outputFile = new File(getUtilitiesDirectory(), temporaryFilename).getAbsolutePath();
        
        // The path is kept unquoted even if it contains a space, since it is only ever opened as
        // a File and never passed through a shell.
        setOutputFile(outputFile);
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#runCommand(String[], String[])
     */
    @Override
    public int runCommand(String[] commandArray, String[] environmentProperties)
    throws PlatformException, IOException {
        return runCommandInDirectory(null, commandArray, environmentProperties, null);
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#runCommandAsUser(String[], String[], String)
     */
    @Override
    public int runCommandAsUser(String[] commandArray, String[] environmentProperties, String user)
    throws PlatformException, IOException {
        return runCommandInDirectory(null, commandArray, environmentProperties, user);
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#runCommandInDirectory(File, String[], String[])
     */
    @Override
    public int runCommandInDirectory(File workingDirectory, String[] commandArray, String[] environmentProperties)
    throws PlatformException, IOException {
        return runCommandInDirectory(workingDirectory, commandArray, environmentProperties, null);
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#runCommandWithClosedOutputStream(java.lang.String[], java.lang.String[])
     */
    @Override
    public int runCommandWithClosedOutputStream(String[] commandArray, String[] environmentProperties)
    throws PlatformException, IOException {
        return runCommandInDirectory(null, commandArray, environmentProperties, null, true);
    }
    
    /**
     * Runs a command on the local system in the specified working directory,
     * with the specified environment properties, and as the specified user.
     * <p>
     * This implementation uses the InteractiveProcessHelper class to execute
     * the process/command.
     * @param workingDirectory Directory to set as the working directory of the process
     * to be run.
     * @param commandArray The command to be run.
     * @param environmentProperties The properties to be included in the process' environment.
     * @param user The user ID under which the process should run.
     * @return The exit code of the finished process.
     * @throws PlatformException If a platform specific error occurs.
     * @throws IOException If an IO error occurs.
     */
    public int runCommandInDirectory(File workingDirectory, String[] commandArray, String[] environmentProperties, String user)
    throws PlatformException, IOException {
        return runCommandInDirectory(workingDirectory, commandArray, environmentProperties, user, false);
    }
    
    /**
     * Runs a command as above, optionally closing the process' output stream.
     * The collected output lines are written to the output file afterwards.
     * @param workingDirectory Directory to set as the working directory, or {@code null}.
     * @param commandArray The command to be run.
     * @param environmentProperties The properties to be included in the process' environment.
     * @param user The user ID under which the process should run, or {@code null}.
     * @param closeOutputStream Whether the process' output stream should be closed.
     * @return the process execution exit code
     * @throws PlatformException If a platform specific error occurs.
     * @throws IOException If an IO error occurs or the process is interrupted.
     */
    public int runCommandInDirectory(File workingDirectory, String[] commandArray, String[] environmentProperties, String user, boolean closeOutputStream)
    throws PlatformException, IOException {
        int result = -1;
        
        // Arrays.asList gives a fixed-size view backed by the array, so later changes to
        // commandArray show through the list.
        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                this, commandList, propertyArrayToMap(environmentProperties), user);
        // When the working directory is null, the helper's own default is left in place.
        if (workingDirectory != null) {
            interactiveProcessHelper.setWorkingDirectory(workingDirectory);
        }
        try {
            // No timeout: the process runs until it ends.
            interactiveProcessHelper.setTimeout(0L);
            interactiveProcessHelper.setCloseOutputStream(closeOutputStream);
            interactiveProcessHelper.execute();
            result = interactiveProcessHelper.exitValue();
        } catch (InterruptedException ie) {
            // Only the message is carried over; the InterruptedException is not set as the cause,
            // and the thread's interrupt status is not restored.
            throw new IOException(ie.getMessage());
        } finally {
            // The finally block runs even when execution fails, so whatever lines were gathered
            // are still written.
            File outputFile = new File(getOutputFile());
            // If writing here throws, that exception replaces any exception from the try block,
            // and it also replaces the normal return.
            FileHelper.writeLines(interactiveProcessHelper.getLines(), outputFile);
        }
        
        // Stays -1 only when the try block fails before exitValue returns, and in that case an
        // exception is thrown anyway.
        return result;
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#startHangingProcess(java.lang.String)
     */
    @Override
    public void startHangingProcess(String processName) throws Exception {
        // hang.sh is copied under the requested process name, so the running process shows that
        // name; an existing file with that name is overwritten by the copy.
        File hangBinary = new File(getBinDirectory(), "hang.sh");
        File processBinary = new File(getBinDirectory(), processName);
        
        FileHelper.copyFile(hangBinary, processBinary);
        
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        
        // The copy may not keep the source permissions, so execute and read are granted again
        // before the copy is launched.
        fileSystemHelper.allowExecute(processBinary);
        fileSystemHelper.allowRead(processBinary);
        
        HangThread hangThread = new HangThread(processBinary);
        
        Thread newThread = new Thread(hangThread);
        
        // Returns right after the thread starts, without waiting for the process, and keeps no
        // handle to the thread or the process.
        newThread.start();
    }
    
    /**
     * @see com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl#getBinDirectory()
     */
    @Override
    public String getBinDirectory() {
        // Built with '/' separators, matching the Unix paths this class targets.
        return getUtilitiesDirectory() + "/bin/unix";
    }
    
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
