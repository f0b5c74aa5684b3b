package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.unix.UnixCommandLineHelperImpl;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsCommandLineHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class assists in executing commands at the command line.
 * 
 */
public class CommandLineHelper implements ProcessListener
{
    /**
     * Runs once when the class is first loaded, before any helper exists, so the installer bin
     * contents are in place before a command can need them.
     */
    static 
    {
        // Any failure here is caught, because a throw from a static initializer would make the
        // whole class unusable for the rest of the run.
        try 
        {
            // A missing archive is treated as normal and ignored without logging; any other
            // failure is only logged, and loading goes on.
            InstallerBinHelper.unzipInstallerBin();
        }
        catch (FileNotFoundException fnfe)
        {
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(CommandLineHelper.class, "Failed to unzip installer bin", null, t);
        }
    } 

    /**
     * Returned by getOutput when the output file is missing, unreadable or empty.
     */
    public static final String NO_RESPONSE = "No response";

    private ProcessListener listener_;
    /**
     * Created lazily by getImpl; it stays null until the first call that needs the platform
     * implementation, which is why sendMessage checks for null.
     */
    private AbstractCommandLineHelperImpl helper_;

    /**
     * Default constructor.
     * 
     */
    public CommandLineHelper()
    {
        // A null listener sends error messages to the log as warnings and drops normal messages.
        this(null);
    }

    /**
     * Constructor that cannot be inherited.
     * 
     * @param listener - The listener for system messages.
     * 
     */
    public CommandLineHelper(ProcessListener listener)
    {
        listener_ = listener;
    }

    /**
     * This runs the passed in command. It is equivalent in behavior to {@link #runCommand(String[], String[])} with
     * null environment properties.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommand(String[], String[])
     */
    public int runCommand(String[] commandArray) throws PlatformException, IOException
    {
        // Every run method delegates to the platform implementation, so the first call on an
        // unsupported operating system throws PlatformException.
        return getImpl().runCommand(commandArray, null);
    }

    /**
     * This runs the passed in command like {@link #runCommand(String[])} but with its input stream closed.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommand(String[], String[])
     */
    public int runCommandWithClosedOutputStream(String[] commandArray) throws PlatformException, IOException
    {
        return runCommandWithClosedOutputStream(commandArray, null);
    }
    /**
     * This runs the passed in command like {@link #runCommand(String[], String[])} but with its input stream 
     * closed.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @param environmentProperties - An array of strings where each element is formatted as name=value.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommand(String[], String[])
     */
    public int runCommandWithClosedOutputStream(String[] commandArray, String[] environmentProperties)
        throws PlatformException, IOException
    {
        return getImpl().runCommandWithClosedOutputStream(commandArray, environmentProperties);
    }
    
    /**
     * This is the same thing as {@link #runCommand(String[])} except that you can set the environment properties.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @param environmentProperties - An array of strings where each element is formatted as name=value.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommandAsUser(String[], String[], String)
     */
    public int runCommand(String[] commandArray, String[] environmentProperties)
        throws PlatformException, IOException
    {
        return getImpl().runCommand(commandArray, environmentProperties);
    }

    /**
     * This is the same as {@linkplain #runCommand(String[])} except that you are providing the user to run the
     * command as.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @param user - The user to run the command as.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommandAsUser(String[], String[], String)
     */
    public int runCommandAsUser(String[] commandArray, String user) throws PlatformException, IOException
    {
        return getImpl().runCommandAsUser(commandArray, null, user);
    }

    /**
     * This is the same as {@linkplain #runCommand(String[], String[])} except that you are providing the user to run
     * the command as.
     * 
     * @param commandArray - The array of strings used for the command to execute.
     * @param environmentProperties - An array of strings where each element is formatted as name=value.
     * @param user - The user to run the command as.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommand(String[], String[])
     */
    public int runCommandAsUser(String[] commandArray, String[] environmentProperties, String user)
        throws PlatformException, IOException
    {
        return getImpl().runCommandAsUser(commandArray, environmentProperties, user);
    }

    /**
     * This is the same as {@linkplain #runCommand(String[])} except that you can provide the working directory.
     * 
     * @param workingDirectory - The working directory.
     * @param commandArray - The array of strings used for the command to execute.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommandInDirectory(File, String[], String[])
     */
    public int runCommandInDirectory(File workingDirectory, String[] commandArray)
        throws PlatformException, IOException
    {
        return getImpl().runCommandInDirectory(workingDirectory, commandArray, null);
    }

    /**
     * This is the same as {@linkplain #runCommand(String[], String[])} except that you can provide the working
     * directory.
     * 
     * @param workingDirectory - The working directory.
     * @param commandArray - The array of strings used for the command to execute.
     * @param environmentProperties - An array of strings where each element is formatted as name=value.
     * @return The return code from executing the command.
     * 
     * @throws PlatformException.
     * @throws IOException.
     * 
     * @see #runCommand(String[], String[])
     */
    public int runCommandInDirectory(File workingDirectory, String[] commandArray, String[] environmentProperties)
        throws PlatformException, IOException
    {
        return getImpl().runCommandInDirectory(workingDirectory, commandArray, environmentProperties);
    }

    /**
     * Starts a process in the background.
     * 
     * @param processName - The name of the process to start.
     * @throws Exception.
     * 
     * @see SystemProcessHelper
     * @see #stopHangingProcess(String, SystemProcess)
     */
    public void startHangingProcess(String processName) throws Exception
    {
        getImpl().startHangingProcess(processName);
    }

    /**
     * Stops a process that was started in the background. This kills the system process and then deletes the file
     * with the given process name from the bin directory.
     * 
     * @param processName - The name of the file in the bin directory to delete.
     * @param systemProcess - The system process to kill.
     * @throws Exception.
     * 
     * @see SystemProcessHelper
     * @see #startHangingProcess(String)
     */
    public void stopHangingProcess(String processName, SystemProcess systemProcess) throws Exception
    {
        // The process is killed before its binary is deleted, because the file may not be
        // removable while the process still runs.
        SystemProcessHelper systemProcessHelper = new SystemProcessHelper();

        systemProcessHelper.killProcess(systemProcess, null);

        // The binary is looked up by name in the bin directory, so processName must be a file name
        // relative to it and not a full path.
        File processBinary = new File(getBinDirectory(), processName);

        FileHelper.deleteFile(processBinary);
    }

    /**
     * @return The list of lines.
     */
    public List<String> getLines()
    {
        List<String> lines;

        try
        {
            // Any failure, including a missing file or an unsupported platform, gives an empty
            // list, so callers never see an exception or null from here.
            lines = FileHelper.readLines(new File(getOutputFile()), false);
        }
        catch (Throwable t)
        {
            lines = new ArrayList<String>();
        }

        return lines;
    }

    /**
     * @return All the output resulting from running the last command if a command was run and it was output; if
     * there is no output "No response" is returned.
     */
    public String getOutput()
    {
        StringBuilder buffer = new StringBuilder("");
        String ls = SystemProperties.getLineSeparator();
        List<String> lines = getLines();

        // The null check covers only a null result from FileHelper.readLines, since the catch
        // above always yields a non-null list.
        if (lines == null || lines.isEmpty())
        {
            buffer.append(NO_RESPONSE);
        }
        else
        {
            Iterator<String> iter = lines.listIterator();

            while (iter.hasNext())
            {
                String line = iter.next();

                buffer.append(line);
                // Every line, the last included, ends with the platform line separator; two lines
                // "a" and "b" give "a" + ls + "b" + ls.
                buffer.append(ls);
            }
        }

        return buffer.toString();
    }

    /**
     * @return The path to the output file.
     * 
     * @throws PlatformException.
     */
    public String getOutputFile() throws PlatformException
    {
        return getImpl().getOutputFile();
    }

    /**
     * @param outputFile - The file where the output resulting from the command execution was directed.
     * 
     * @throws PlatformException.
     */
    public void setOutputFile(String outputFile) throws PlatformException
    {
        getImpl().setOutputFile(outputFile);
    }

    /**
     * This deletes the file where the output resulting from the command execution was directed.
     * 
     */
    public void deleteOutputFile()
    {
        try
        {
            // Failures are swallowed because this also runs from finalize, where a throw would be
            // pointless.
            FileHelper.deleteFile(new File(getOutputFile()));
        }
        catch (Throwable t)
        {
            // We tried
        }
    }

    /**
     * @return The bin directory in the install root directory.
     * 
     * @throws PlatformException.
     */
    public String getBinDirectory() throws PlatformException
    {
        return getImpl().getBinDirectory();
    }
    
    /**
     * Called when the process takes notice of a standard output message coming from the process
     * 
     * @param message The normal message the process generated
     */
    public void receiveNormalMessage(String message)
    {
        if (listener_ != null)
        {
            listener_.receiveNormalMessage(message);
        }
    }

    /**
     * Called when the process takes notice of a standard error message coming from the process
     * 
     * @param message The error message the process generated
     */
    public void receiveErrorMessage(String message)
    {
        if (listener_ != null)
        {
            listener_.receiveErrorMessage(message);
        }
        else
        {
            // With no listener, stderr output is logged as a warning instead of being lost.
            Log.getInstance().logWarningMessage(this,
                                                message,
                                                null);
        }
    }

    /**
     * Sends a message to the process being managed
     * 
     * @param message The message to send the process
     * 
     * @throws IOException if there is difficulty communicating with the process under management
     */
    public void sendMessage(String message) throws IOException
    {
        if (helper_ != null)
        {
            // Before any command has run, helper_ is null and the message is only logged, not
            // sent.
            helper_.sendMessage(message);
        }
        else
        {
            Log.getInstance().logWarningMessage(this,
                                                "Failed to send message",
                                                message);
        }
    }

    /**
     * @return The utilities directory where the command line utilities (shared libraries and executables used by a 
     * number of install infos) are saved in.
     */
    public static String getUtilitiesDirectory()
    {
        String result = getCommandTemporaryDirectory();

        // Both separators are accepted so the path is joined correctly on either platform; for
        // example "/tmp" becomes "/tmp/Utilities" and "C:\Temp\" becomes "C:\Temp\Utilities".
        if (!result.endsWith("\\") && !result.endsWith("/"))
        {
            result += "/";
        }

        result += "Utilities";

        return result;
    }

    /**
     * @return The command temporary directory that the command line results are saved to.
     */
    public static String getCommandTemporaryDirectory()
    {
        return FileHelper.getTemporaryDirectory();
    }

    /**
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        // Removes the output file when the helper is garbage collected; this is not deterministic,
        // so callers that need the file gone should call deleteOutputFile themselves.
        deleteOutputFile();
        super.finalize();
    }

    /**
     * Chooses the implementation once per instance by operating system family, checking Windows
     * first; the helper passes itself so the implementation can send process messages back through
     * this listener.
     */
    private AbstractCommandLineHelperImpl getImpl() throws PlatformException
    {
        if (helper_ == null)
        {
            OperatingSystem os = new OperatingSystem();

            if (WindowsOperatingSystemFamily.isMember(os))
            {
                helper_ = new WindowsCommandLineHelperImpl(this);
            }
            else if (UnixOperatingSystemFamily.isMember(os))
            {
                helper_ = new UnixCommandLineHelperImpl(this);
            }
            else
            {
                // Unsupported systems fail on every call, because helper_ stays null and the
                // choice is retried each time.
                throw new PlatformException("Unable to deal with OperatingSystem: " + os);
            }
        }

        return helper_;
    }
}
