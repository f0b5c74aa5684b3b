package com.zaldetra.install.utility.processhelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Base class for the operating system specific workers used by<br>
 * <code>InteractiveProcessHelper</code>.<br>
 * <br>
 * Every method is abstract and is implemented by a derived class.
 */
abstract class AbstractInteractiveProcessHelperImpl implements ProcessListener, Runnable,
    Thread.UncaughtExceptionHandler
{
   /**
    * @see InteractiveProcessHelper#getWorkingDirectory
    */
   public abstract File getWorkingDirectory();

   /**
    * @see InteractiveProcessHelper#setWorkingDirectory
    */
   public abstract void setWorkingDirectory(File workingDirectory);

   /**
    * @see InteractiveProcessHelper#getTimeout
    */
   public abstract long getTimeout();

   /**
    * @see InteractiveProcessHelper#setTimeout
    */
   public abstract void setTimeout(long timeout);

   /**
    * @see InteractiveProcessHelper#getJoinTimeout
    */
   public abstract long getJoinTimeout();

   /**
    * @see InteractiveProcessHelper#setJoinTimeout
    */
   public abstract void setJoinTimeout(long joinTimeout);

   /**
    * @see InteractiveProcessHelper#getCloseOutputStream
    */
   public abstract boolean getCloseOutputStream();

   /**
    * @see InteractiveProcessHelper#setCloseOutputStream
    */
   public abstract void setCloseOutputStream(boolean closeOutputStream);

   /**
    * @see InteractiveProcessHelper#getLogRunningCommand
    */
   public abstract boolean getLogRunningCommand();

   /**
    * @see InteractiveProcessHelper#setLogRunningCommand
    */
   public abstract void setLogRunningCommand(boolean logRunningCommand);

   /**
    * @see InteractiveProcessHelper#getBufferMaximumLines
    */
   public abstract int getBufferMaximumLines();

   /**
    * @see InteractiveProcessHelper#setBufferMaximumLines
    */
   public abstract void setBufferMaximumLines(int bufferMaximumLines);

   /**
    * @see InteractiveProcessHelper#clearOutput
    */
   public abstract void clearOutput();

   /**
    * @see InteractiveProcessHelper#execute
    */
   public abstract void execute() throws InterruptedException;

   /**
    * @see InteractiveProcessHelper#exitValue
    */
   public abstract int exitValue();

   /**
    * @see InteractiveProcessHelper#getLines
    */
   public abstract List<String> getLines();

   /**
    * @see InteractiveProcessHelper#getOutput
    */
   public abstract String getOutput();

   /**
    * @see InteractiveProcessHelper#hasErrors
    */
   public abstract boolean hasErrors();

   /**
    * @see ProcessListener#receiveNormalMessage
    */
   public abstract void receiveNormalMessage(String message);

   /**
    * @see ProcessListener#receiveErrorMessage
    */
   public abstract void receiveErrorMessage(String message);

   /**
    * @see ProcessListener#sendMessage
    */
   public abstract void sendMessage(String message) throws IOException;

   /**
    * @see Runnable#run
    */
   public abstract void run();

   /**
    * @see Thread.UncaughtExceptionHandler#uncaughtException
    */
   public abstract void uncaughtException(Thread thread, Throwable throwable);

   /**
    * @see InteractiveProcessHelper#waitFor
    */
   public abstract void waitFor() throws InterruptedException;

   /**
    * @see InteractiveProcessHelper#waitUntilReadyForMessages
    */
   public abstract void waitUntilReadyForMessages();
}
