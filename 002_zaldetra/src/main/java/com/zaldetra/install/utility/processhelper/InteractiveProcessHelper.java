package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Helper class for executing operating system level commands.<br>
 * <br>
 * Output of the command can be received asynchronously through a ProcessListener<br>
 * (receiveNormalMessage and receiveErrorMessage), and input can be sent to the<br>
 * command with sendMessage. Buffered output can be read with getLines and getOutput.<br>
 * <br>
 * This class is a wrapper around an OS specific implementation that is acting as the worker.<br>
 * On Windows the Windows implementation is only used when the system property<br>
 * RUNNING_WITHIN_TEST is "true"; otherwise the standard implementation is used.
 */
public class InteractiveProcessHelper implements ProcessListener, Runnable, Thread.UncaughtExceptionHandler
{
   /**
    * Chosen once in the constructor and never replaced; every public method delegates to it.
    */
   private AbstractInteractiveProcessHelperImpl helper_;

   /**
    * Constructor that allows a single command to be specified to execute.
    * 
    * @param command
    *        The command to execute.
    */
   public InteractiveProcessHelper(List<String> command)
   {
      // The command doubles as the masked command, so the real arguments are what gets logged.
      this(null, command, command, null, null);
   }

   /**
    * Constructor that allows a single command to be specified to execute along with<br>
    * a listener that will be notified whenever messages have been written to the<br>
    * stdout or stderr streams.<br>
    * 
    * @param listener
    *        The listener who will be notified.
    * @param command
    *        The command to execute.
    */
   public InteractiveProcessHelper(ProcessListener listener, List<String> command)
   {
      this(listener, command, command, null, null);
   }

   /**
    * Constructor that allows a command and a maskedCommand to be specified<br>
    * along with a listener that will be notified whenever messages have been<br>
    * sent to the stdout or stderr streams.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        A command to execute.
    * @param maskedCommand
    *        The command that will be logged.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       List<String> maskedCommand)
   {
      this(listener, command, maskedCommand, null, null);
   }

   /**
    * Constructor that allows a command, maskedCommand and environment<br>
    * to be specified along with a listener that will be notified whenever messages<br>
    * have been sent to the stdout or stderr stream.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        A command to execute.
    * @param maskedCommand
    *        The command that will be logged.
    * @param environment
    *        The environment for the command.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       List<String> maskedCommand,
       Map<String, String> environment)
   {
      this(listener, command, maskedCommand, environment, null);
   }

   /**
    * Constructor that allows a command, maskedCommand, a user name, and environment<br>
    * to be specified along with a listener that will be notified whenever<br>
    * messages have been sent to the stdout or stderr stream.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        A command to execute.
    * @param maskedCommand
    *        The command that will be logged.
    * @param environment
    *        The environment for the command.
    * @param user
    *        The user for the command.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       List<String> maskedCommand,
       Map<String, String> environment,
       String user)
   {
      // The worker choice depends on the host system, checked each time a helper is built.
      OperatingSystem os = new OperatingSystem();

      if (WindowsOperatingSystemFamily.isMember(os))
      {
         // Defaults to an empty string so a missing property falls through to the standard worker.
         String runningWithinTest = System.getProperty("RUNNING_WITHIN_TEST", "");

         // Only the text "true", in any case, selects the Windows worker; any other value uses the
         // standard one.
         if (runningWithinTest.equalsIgnoreCase("true"))
         {
            helper_ = new WindowsInteractiveProcessHelperImpl(listener, command, maskedCommand, environment, user);
         }
         else
         {
            helper_ = new StandardInteractiveProcessHelperImpl(listener, command, maskedCommand, environment, user);
         }
      }
      else
      {
         // Non-Windows systems always use the standard worker.
         helper_ = new StandardInteractiveProcessHelperImpl(listener, command, maskedCommand, environment, user);
      }
   }

   /**
    * Constructor that allows a command and a maskedCommand to be specified<br>
    * along with a user name, and a listener that will be notified whenever messages<br>
    * have been sent to the stdout or stderr stream.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        A command to execute.
    * @param maskedCommand
    *        The command that will be logged.
    * @param user
    *        The name of the user to use.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       List<String> maskedCommand,
       String user)
   {
      this(listener, command, maskedCommand, null, user);
   }

   /**
    * Constructor that allows a command and environment to be specified along<br>
    * with a listener that will be notified whenever messages have been written<br>
    * to the stdout or stderr streams.<br>
    * 
    * @param listener
    *        The listener to be notified.
    * @param command
    *        The command to execute.
    * @param environment
    *        The environment for the command.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       Map<String, String> environment)
   {
      // Without a masked command the real command is logged.
      this(listener, command, command, environment, null);
   }

   /**
    * Constructor that allows a command, environment, and a user name to be specified along<br>
    * with a listener that will be notified whenever messages have been sent to the<br>
    * stdout or stderr stream.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        A command to execute.
    * @param environment
    *        The environment for the command.
    * @param user
    *        The name of the user to use.
    */
   public InteractiveProcessHelper(ProcessListener listener,
       List<String> command,
       Map<String, String> environment,
       String user)
   {
      // The unmasked command is passed as the logged command here as well.
      this(listener, command, command, environment, user);
   }

   /**
    * Constructor that allows a command and user to be specified along with a listener<br>
    * that will be notified whenever messages have been sent to the stdout or<br>
    * stderr streams.<br>
    * 
    * @param listener
    *        A listener who will be notified.
    * @param command
    *        The command to execute.
    * @param user
    *        The name of the user to use.
    */
   public InteractiveProcessHelper(ProcessListener listener, List<String> command, String user)
   {
      // Same as above: the logged command equals the executed one.
      this(listener, command, command, null, user);
   }

   /**
    * Get the working directory to be used when executing the command.<br>
    * 
    * @return The working directory or null.
    */
   public File getWorkingDirectory()
   {
      return helper_.getWorkingDirectory();
   }

   /**
    * Set the working directory to be used when executing the command.
    * 
    * @param workingDirectory The working directory or null.
    */
   public void setWorkingDirectory(File workingDirectory)
   {
      helper_.setWorkingDirectory(workingDirectory);
   }

   /**
    * Gets the timeout for execution.<br>
    * <br>
    * 
    * @return Timeout in milliseconds.
    */
   public long getTimeout()
   {
      return helper_.getTimeout();
   }

   /**
    * Sets the timeout for execution.<br>
    * <br>
    * 
    * @param timeout Timeout in milliseconds.
    */
   public void setTimeout(long timeout)
   {
      helper_.setTimeout(timeout);
   }

   /**
    * Gets the timeout value when waiting for the spawned thread to complete.<br>
    * <br>
    * 
    * @return Join timeout in milliseconds.
    */
   public long getJoinTimeout()
   {
      return helper_.getJoinTimeout();
   }

   /**
    * Sets the timeout value when waiting for the spawned thread to complete.<br>
    * 
    * @param joinTimeout The timeout value in milliseconds.
    */
   public void setJoinTimeout(long joinTimeout)
   {
      helper_.setJoinTimeout(joinTimeout);
   }

   /**
    * Determine if the process's output stream will be closed or not.<br>
    * <br>
    * 
    * @return true if the output stream will be closed.<br>
    *         false if the output stream will not be closed.
    */
   public boolean getCloseOutputStream()
   {
      return helper_.getCloseOutputStream();
   }

   /**
    * Set if the process's output stream will be closed or not.<br>
    * <br>
    * 
    * @param closeOutputStream Set to true to close the output stream.<br>
    *        Set to false to not close the output stream.
    */
   public void setCloseOutputStream(boolean closeOutputStream)
   {
      helper_.setCloseOutputStream(closeOutputStream);
   }

   /**
    * Determines if the command will be logged or not.<br>
    * <br>
    * 
    * @return true if the running command will be logged.<br>
    *         false if the running command isn't logged.
    */
   public boolean getLogRunningCommand()
   {
      return helper_.getLogRunningCommand();
   }

   /**
    * Sets if the command will be logged or not.<br>
    * <br>
    * 
    * @param logRunningCommand Set to true to log the running command.<br>
    *        Set to false to not log the running command.
    */
   public void setLogRunningCommand(boolean logRunningCommand)
   {
      helper_.setLogRunningCommand(logRunningCommand);
   }

   /**
    * Gets the maximum number of output lines kept in the buffer.<br>
    * 
    * @return The maximum number of buffered lines.
    */
   public int getBufferMaximumLines()
   {
      return helper_.getBufferMaximumLines();
   }

   /**
    * Sets the maximum number of output lines kept in the buffer.<br>
    * 
    * @param bufferMaximumLines The maximum number of buffered lines.
    */
   public void setBufferMaximumLines(int bufferMaximumLines)
   {
      helper_.setBufferMaximumLines(bufferMaximumLines);
   }

   /**
    * Clears any command output messages from the buffers.
    */
   public void clearOutput()
   {
      helper_.clearOutput();
   }

   /**
    * Execute the command.<br>
    * 
    * @throws InterruptedException If the execution is interrupted.
    */
   public void execute() throws InterruptedException
   {
      // May block until the command finishes, depending on the worker.
      helper_.execute();
   }

   /**
    * Returns the exit value for the command line execution.<br>
    * <br>
    * 
    * @return integer
    */
   public int exitValue()
   {
      return helper_.exitValue();
   }

   /**
    * Returns the buffered messages sent from the process as a list of lines.<br>
    * 
    * @return List
    */
   public List<String> getLines()
   {
      return helper_.getLines();
   }

   /**
    * Returns the buffered output as a string.<br>
    * 
    * @return String containing the command output.
    */
   public String getOutput()
   {
      return helper_.getOutput();
   }

   /**
    * Determines if any received errors have occurred.<br>
    * <br>
    * 
    * @return true if there were errors reported.<br>
    *         false if no errors were reported.
    */
   public boolean hasErrors()
   {
      return helper_.hasErrors();
   }

   /**
    * Handles a normal message from the running command line process.<br>
    * 
    * @param message The message.
    */
   public void receiveNormalMessage(String message)
   {
      // Calls reach the worker, not the listener passed to the constructor.
      helper_.receiveNormalMessage(message);
   }

   /**
    * Sends a message to the running command line process input stream.<br>
    * <br>
    * 
    * @param message The message to send.
    * @throws IOException If an IO failure has occurred.
    */
   public void sendMessage(String message) throws IOException
   {
      helper_.sendMessage(message);
   }

   /**
    * Handles an error message from the running command line process.<br>
    * 
    * @param message The message.
    */
   public void receiveErrorMessage(String message)
   {
      helper_.receiveErrorMessage(message);
   }

   /**
    * Executes the command line operation; used when the command runs in a<br>
    * separate thread of execution.
    */
   public void run()
   {
      // Lets the helper be handed to a Thread directly, as ProcessInformationHelper does.
      helper_.run();
   }

   /**
    * Called when the thread terminates abruptly.<br>
    * 
    * @param thread The thread that terminated.
    * @param throwable The uncaught exception.
    */
   public void uncaughtException(Thread thread, Throwable throwable)
   {
      helper_.uncaughtException(thread, throwable);
   }

   /**
    * Waits for the command to finish.<br>
    * This method should be called after the process has been started.<br>
    *
    * @throws InterruptedException If the wait is interrupted.
    */
   public void waitFor() throws InterruptedException
   {
      // Call only after the command has been started.
      helper_.waitFor();
   }

   /**
    * Waits until the process can receive messages.<br>
    * <br>
    * Call this method prior to sending any asynchronous messages.<br>
    */
   public void waitUntilReadyForMessages()
   {
      // Call before sendMessage so input is not written before the process can accept it.
      helper_.waitUntilReadyForMessages();
   }
}
