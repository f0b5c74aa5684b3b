package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.AbstractCommandLineHelperImpl;
import com.zaldetra.install.utility.platform.CommandInterpreterHelper;
import com.zaldetra.install.utility.platform.HangThread;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Windows Command Line Helper implementation
 */
public class WindowsCommandLineHelperImpl extends AbstractCommandLineHelperImpl
{
  /** 随机数生成器 */
  private static final Random RANDOM_NUMBER_GENERATOR = new Random();

  /** 忽略消息 1 */
  private static final String IGNORE_MESSAGE_1 =
    "are not supported.  Defaulting to Windows directory.";

  /** 忽略消息 2 */
  private static final String IGNORE_MESSAGE_2 =
    "as the current directory path.  UNC paths";


  /**
   * Construct a new WindowsCommandLineHelperImpl
   * @param listener The process listener
   */
  public WindowsCommandLineHelperImpl(
    final ProcessListener listener)
  {
    super(
      listener);

    // Choose the name of the output file for Windows
    int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);

    // nextInt(Integer.MAX_VALUE) only returns values from 0 to Integer.MAX_VALUE - 1, so this
    // branch never runs; the name is already non-negative.
    if (nextI < 0)
    {
      nextI = -nextI;
    }

    // Store the name of the output file.  We call it something random.
    String temporaryFilename = "commandoutput" + nextI + ".txt"; //$NON-NLS-1$  //$NON-NLS-2$
    // The file sits in the utilities directory, and each helper instance picks its own random
    // name, so two helpers rarely write the same file.
    String outputFile =
      new File(
        getUtilitiesDirectory(),
        temporaryFilename)
        .getAbsolutePath();

    // The path is kept unquoted even if it contains spaces, since it is only ever opened as a
    // File and never passed through a shell.

    // The chosen name is fixed for the life of this helper, so every command run through it
    // overwrites the same file.
    setOutputFile(outputFile);
  }


  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#runCommand(java.lang.String[], java.lang.String[])
   */
  public int runCommand(
    final String[] commandArray,
    final String[] environmentProperties)
    throws PlatformException, IOException
  {
    return runCommandInDirectory(null, commandArray, environmentProperties);
  }

  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#runCommandWithClosedOutputStream(java.lang.String[], java.lang.String[])
   */
  public int runCommandWithClosedOutputStream(
    final String[] commandArray,
    final String[] environmentProperties)
    throws PlatformException, IOException
  {
    return runCommandInDirectory(null, commandArray, environmentProperties, true);
  }

  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#runCommandAsUser(java.lang.String[], java.lang.String[], java.lang.String)
   */
  public int runCommandAsUser(
    final String[] commandArray,
    final String[] environmentProperties,
    final String user)
    throws PlatformException, IOException
  {
    // The user argument is ignored here; on Windows the command runs as the current process user.
    return runCommand(commandArray, environmentProperties);
  }


  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#runCommandInDirectory(java.io.File, java.lang.String[], java.lang.String[])
   */
  public int runCommandInDirectory(
    final File workingDirectory,
    final String[] commandArray,
    final String[] environmentProperties)
    throws PlatformException, IOException
  {
    return runCommandInDirectory(
      workingDirectory,
      commandArray,
      environmentProperties,
      false);
  }


  /**
   * Run a command through the command interpreter, optionally in a working
   * directory, and write its output lines to the output file.
   * @param workingDirectory the working directory, or null
   * @param commandArray the command and its arguments
   * @param environmentProperties the environment properties
   * @param closeOutputStream whether to close the process output stream
   * @return the exit value of the process
   * @throws PlatformException if the platform is not supported
   * @throws IOException if an io error occurs
   */
  public int runCommandInDirectory(
    final File workingDirectory,
    final String[] commandArray,
    final String[] environmentProperties,
    final boolean closeOutputStream)
      throws PlatformException, IOException
    {
      int result = -1;
      // Arrays.asList throws NullPointerException on a null commandArray before any process is
      // started.
      List<String> arrayList = Arrays.asList(commandArray);

      List<String> commandList = new ArrayList<String>();
      // The command is run as "<interpreter> /c <args...>", so the interpreter exits once the
      // command finishes and the exit value is the command's own.
      commandList.add(getCommand());
      commandList.add("/c"); //$NON-NLS-1$
      commandList.addAll(arrayList);

      InteractiveProcessHelper interactiveProcessHelper;

      interactiveProcessHelper =
      new InteractiveProcessHelper(
          this,
          commandList,
          propertyArrayToMap(environmentProperties));

      if (workingDirectory != null)
      {
        interactiveProcessHelper.setWorkingDirectory(workingDirectory);
      }

      try
      {
        // By default we never timeout.
        interactiveProcessHelper.setTimeout(0L);
        interactiveProcessHelper.setCloseOutputStream(closeOutputStream);
        interactiveProcessHelper.execute();
        // Stays -1 if execute() throws, although in that case the exception propagates and result
        // is never returned.
        result = interactiveProcessHelper.exitValue();
      }
      catch (InterruptedException ie)
      {
        // Only the message is kept; the InterruptedException cause is dropped and the thread's
        // interrupt flag is not restored.
        throw new IOException(ie.getMessage());
      }
      finally
      {
        // Runs even when execute() fails, so whatever lines were captured before the failure still
        // reach the output file.
        File outputFile = new File(getOutputFile());
        FileHelper.writeLines(interactiveProcessHelper.getLines(), outputFile);

              }
      return result;
    }


  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#startHangingProcess(java.lang.String)
   */
  public void startHangingProcess(
    final String processName)
      throws Exception
  {
    // The interpreter binary is copied under the given name, so the hanging process shows up in
    // the process list as processName.
    String cmdExe = CommandInterpreterHelper.getCmdExe();
    File hangBinary = new File(cmdExe);
    File processBinary = new File(getBinDirectory(), processName);

    FileHelper.copyFile(
      hangBinary,
      processBinary);

    // The copied binary is launched on its own thread, and this method returns without waiting for
    // it.
    HangThread hangThread = new HangThread(processBinary);
    Thread newThread = new Thread(hangThread);
    newThread.start();
  }


  /**
   * @see com.zaldetra.install.utility.processhelper.ProcessListener#receiveErrorMessage(java.lang.String)
   */
  public void receiveErrorMessage(
    final String message)
  {
    // These two fragments are the interpreter's warning about a UNC working directory; a message
    // with either one is dropped rather than passed to the listener.
    if ((message.indexOf(IGNORE_MESSAGE_1) < 0) &&
        (message.indexOf(IGNORE_MESSAGE_2) < 0))
    {
      super.receiveErrorMessage(message);
    }
  }


  /**
   * @see com.zaldetra.install.utility.platform.CommandLineHelper#getBinDirectory()
   */
  public String getBinDirectory()
  {
    String result;
    result = getUtilitiesDirectory();
    result = result.replace('/', '\\');
    result += "\\bin\\windows"; //$NON-NLS-1$

    return result;
  }


  /**
   * Get the platform-specific command that we should call in order to run
   * commands.
   * @return the command
   * @throws PlatformException
   */
  private String getCommand()
    throws PlatformException
  {
    OperatingSystem os;
    String result;

    os = new OperatingSystem();
    result = null;

    // The interpreter is chosen per call from the running OS: cmd.exe on the NT family,
    // command.com on 9x, and any other OS throws.
    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      result = CommandInterpreterHelper.getCmdExe();
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      result = CommandInterpreterHelper.getCommandCom();
    }
    else
    {
      throw new PlatformException("Unable to deal with OperatingSystem: " + os); //$NON-NLS-1$
    }

    return result;
  }
}
