package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * ProcessInformationHelper runs the command described by a ProcessInformation<br>
 * and collects the messages of the process as ProcessMessages.<br>
 * <br>
 * The execute method works on a clone of the given ProcessInformation and returns<br>
 * that clone. The returned ProcessInformation contains the ProcessMessages that<br>
 * were recorded, available through its getProcessMessages method, and the exit value.<br>
 * <br>
 * If the runAsSeparateThread option was set to true, the command is started in a<br>
 * new thread and the returned ProcessInformation only indicates whether that<br>
 * thread was started.<br>
 * <br>
 * When bufferMaximumLines is positive, only that many of the newest messages are kept;<br>
 * a value of 0 records no messages.
 */
public class ProcessInformationHelper implements LocalizationConstants, ProcessListener
{
   /**
    * A clone of the caller's object, so the caller's ProcessInformation is never modified.
    */
   private ProcessInformation processInformation_;

   private InteractiveProcessHelper interactiveProcessHelper_;

   /**
    * Keeps arrival order so the oldest message can be dropped when the limit is reached.
    */
   private LinkedList<ProcessMessage> processMessages_;

   /**
    * Execute the command and save all output.<br>
    * <br>
    * 
    * @param processInformation The process information to setup the command
    *        line.
    * @return The setup process information.
    * @throws InterruptedException If the execution is interrupted.
    */
   public ProcessInformation execute(ProcessInformation processInformation) throws
       InterruptedException
   {
      // Must run first; the listener methods below use the fields it sets up.
      initialize(processInformation);

      boolean runAsSeparateThread = processInformation.getRunAsSeparateThread();

      if (runAsSeparateThread)
      {
         Thread runCommandThread = new Thread(interactiveProcessHelper_);

         runCommandThread.start();
         // Only says the thread started; exit value 0 is a placeholder, not the command's result.
         if (runCommandThread.isAlive())
         {
            processInformation_.setCommandLaunchedSuccessfully(true);
            processInformation_.setExitValue(0);
         }
      }
      else
      {
         // Blocks in this thread; the exit value is read only after execute returns.
         interactiveProcessHelper_.execute();
         processInformation_.setCommandLaunchedSuccessfully(true);
         processInformation_.setExitValue(interactiveProcessHelper_.exitValue());
      }

      return processInformation_;
   }

   /**
    * @see ProcessListener#receiveNormalMessage
    */
   public void receiveNormalMessage(String message)
   {
      int bufferMaximumLines = processInformation_.getBufferMaximumLines();

      // A limit of 0 records nothing; a negative limit records everything.
      if (bufferMaximumLines != 0)
      {
         ProcessMessage processMessage = new ProcessMessage();

         processMessage.setMessageType(ProcessMessage.ProcessMessageType.OUTPUT);
         processMessage.setMessage(message);
         processInformation_.addProcessMessage(processMessage);
         processMessages_.add(processMessage);
         // Example: with a limit of 2, the third message drops the first, so two remain.
         if (bufferMaximumLines > 0)
         {
            // At most one message is removed per call, so the list never grows past the limit.
            if (processMessages_.size() > (bufferMaximumLines))
            {
               ProcessMessage removedMessage = processMessages_.removeFirst();
               processInformation_.removeProcessMessage(removedMessage);
            }
         }
      }
   }

   /**
    * @see ProcessListener#receiveErrorMessage
    */
   public void receiveErrorMessage(String message)
   {
      int bufferMaximumLines = processInformation_.getBufferMaximumLines();

      if (bufferMaximumLines != 0)
      {
         ProcessMessage processMessage = new ProcessMessage();

         processMessage.setMessageType(ProcessMessage.ProcessMessageType.ERROR);
         processMessage.setMessage(message);
         processInformation_.addProcessMessage(processMessage);
         processMessages_.add(processMessage);
         if (bufferMaximumLines > 0)
         {
            if (processMessages_.size() > (bufferMaximumLines))
            {
               ProcessMessage removedMessage = processMessages_.removeFirst();
               processInformation_.removeProcessMessage(removedMessage);
            }
         }
      }
   }

   /**
    * @see ProcessListener#sendMessage
    */
   public void sendMessage(String message) throws IOException
   {
      int bufferMaximumLines = processInformation_.getBufferMaximumLines();

      // Input sent to the process is recorded by the same rules as output.
      if (bufferMaximumLines != 0)
      {
         ProcessMessage processMessage = new ProcessMessage();

         processMessage.setMessageType(ProcessMessage.ProcessMessageType.INPUT);
         processMessage.setMessage(message);
         processInformation_.addProcessMessage(processMessage);
         processMessages_.add(processMessage);
         if (bufferMaximumLines > 0)
         {
            if (processMessages_.size() > (bufferMaximumLines))
            {
               ProcessMessage removedMessage = processMessages_.removeFirst();
               processInformation_.removeProcessMessage(removedMessage);
            }
         }
      }
   }

   /**
    * Clones the process information and creates the InteractiveProcessHelper
    * configured from it.
    */
   private void initialize(ProcessInformation processInformation)
   {
      // Each call replaces the previous state, so one helper instance should not run two commands
      // at once.
      processInformation_ = CloneHelper.nullableClone(processInformation);

      List<String> command = processInformation_.getCommand();
      List<String> maskedCommand = processInformation_.getMaskedCommand();
      String user = processInformation_.getUser();
      Map<String, String> environment = processInformation_.getEnvironment();

      // The branches only choose the matching constructor; null maskedCommand, environment or user
      // means the shorter form.
      if (maskedCommand != null)
      {
         if (environment != null)
         {
            if (user != null)
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   maskedCommand,
                   environment,
                   user);
            }
            else
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   maskedCommand,
                   environment);
            }
         }
         else
         {
            if (user != null)
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   maskedCommand,
                   user);
            }
            else
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   maskedCommand);
            }
         }
      }
      else
      {
         if (environment != null)
         {
            if (user != null)
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   environment,
                   user);
            }
            else
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   environment);
            }
         }
         else
         {
            if (user != null)
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command,
                   user);
            }
            else
            {
               interactiveProcessHelper_ = new InteractiveProcessHelper(this,
                   command);
            }
         }
      }

      File workingDirectory = processInformation_.getWorkingDirectory();

      // Left unset when null, so the worker keeps its own default directory.
      if (workingDirectory != null)
      {
         interactiveProcessHelper_.setWorkingDirectory(workingDirectory);
      }
      interactiveProcessHelper_.setTimeout(processInformation_.getTimeout());
      interactiveProcessHelper_.setJoinTimeout(processInformation_.getJoinTimeout());
      interactiveProcessHelper_.setCloseOutputStream(processInformation_.getCloseOutputStream());
      interactiveProcessHelper_.setLogRunningCommand(processInformation_.getLogRunningCommand());
      // Turn off saved messages at this level, only the processInformation will
      // have the messages, not the interactiveProcessHelper.
      interactiveProcessHelper_.setBufferMaximumLines(0);
      // Reset on each execute so messages from a previous run do not count toward the limit.
      processMessages_ = new LinkedList<ProcessMessage>();
   }
}
