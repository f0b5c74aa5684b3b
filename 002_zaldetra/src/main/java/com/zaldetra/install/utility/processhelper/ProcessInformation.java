package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ProcessInformation contains all information that is required by<br>
 * InteractiveProcessHelper, together with the results of running the command.
 */
public class ProcessInformation implements PublicallyCloneable<ProcessInformation>
{
   /**
    * Starts as an empty list, unlike the masked command which starts null.
    */
   private List<String> command_ = new ArrayList<String>();
   private List<String> maskedCommand_ = null;
   private Map<String, String> environment_ = null;
   private String user_ = null;
   private File workingDirectory_ = null;
   private long timeout_ = 0;
   private long joinTimeout_ = 0;
   private boolean closeOutputStream_ = false;
   private boolean runAsSeparateThread_;
   private boolean logRunningCommand_ = false;
   /**
    * -1 means no limit; 0 means no messages are kept; see ProcessInformationHelper.
    */
   private int bufferMaximumLines_ = -1;
   /**
    * May be set to null; addProcessMessage recreates the list in that case.
    */
   private List<ProcessMessage> processMessages_ = new ArrayList<ProcessMessage>();
   private boolean commandLaunchedSuccessfully_;
   private int exitValue_ = 0;

   /**
    * Gets the command to be executed as separate elements similar to the<br>
    * <code>String[]</code> usage in the Java language.<br>
    * <br>
    * 
    * @return The command to be executed.
    */
   public List<String> getCommand()
   {
      return command_;
   }

   /**
    * Sets the command to be executed as separate elements similar to the
    * <code>String[]</code> usage in the Java language.<br>
    * 
    * @param command The command to be executed.
    */
   public void setCommand(List<String> command)
   {
      command_ = command;
   }

   /**
    * Gets the masked command as separate elements similar to the<br>
    * <code>String[]</code> usage in the Java language.<br>
    * <br>
    * null if no masked command has been set.
    * <br>
    * 
    * @return The command that will be shown in the log file.
    */
   public List<String> getMaskedCommand()
   {
      return maskedCommand_;
   }

   /**
    * Sets the masked command as separate elements similar to the
    * <code>String[]</code> usage in the Java language.<br>
    * <br>
    * Will be used whenever logging will be done. This allows masking input arguments.
    * 
    * @param maskedCommand The command that will be shown in the log file.
    */
   public void setMaskedCommand(List<String> maskedCommand)
   {
      maskedCommand_ = maskedCommand;
   }

   /**
    * Gets the environment for the command.<br>
    * 
    * @return The environment to be used.
    */
   public Map<String, String> getEnvironment()
   {
      return environment_;
   }

   /**
    * Sets the environment for the command.
    * 
    * @param environment To be used when executing the command line.
    */
   public void setEnvironment(Map<String, String> environment)
   {
      environment_ = environment;
   }

   /**
    * Gets the user to be used to execute the command.<br>
    * 
    * @return The user to be used.
    */
   public String getUser()
   {
      return user_;
   }

   /**
    * Sets the user to be used to execute the command.<br>
    * 
    * @param user To be used to execute the command line.
    */
   public void setUser(String user)
   {
      user_ = user;
   }

   /**
    * Gets the working directory to be used when executing the command.<br>
    * <br>
    * 
    * @return The working directory or null.
    */
   public File getWorkingDirectory()
   {
      return workingDirectory_;
   }

   /**
    * Sets the working directory to be used when executing the command.
    * 
    * @param workingDirectory The working directory or null.
    */
   public void setWorkingDirectory(File workingDirectory)
   {
      workingDirectory_ = workingDirectory;
   }

   /**
    * Gets the timeout setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public long getTimeout()
   {
      return timeout_;
   }

   /**
    * Set the timeout setting.<br>
    * <br>
    * 
    * @param timeout The value to change to.
    */
   public void setTimeout(long timeout)
   {
      timeout_ = timeout;
   }

   /**
    * Gets the joinTimeout setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public long getJoinTimeout()
   {
      return joinTimeout_;
   }

   /**
    * Set the joinTimeout setting.<br>
    * <br>
    * 
    * @param joinTimeout The value to change to.
    */
   public void setJoinTimeout(long joinTimeout)
   {
      joinTimeout_ = joinTimeout;
   }

   /**
    * Gets the closeOutputStream setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public boolean getCloseOutputStream()
   {
      return closeOutputStream_;
   }

   /**
    * Set the closeOutputStream setting.<br>
    * <br>
    * 
    * @param closeOutputStream The value to change to.
    */
   public void setCloseOutputStream(boolean closeOutputStream)
   {
      closeOutputStream_ = closeOutputStream;
   }

   /**
    * Gets the runAsSeparateThread setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public boolean getRunAsSeparateThread()
   {
      return runAsSeparateThread_;
   }

   /**
    * Set the runAsSeparateThread setting.<br>
    * <br>
    * 
    * @param runAsSeparateThread The value to change to.
    */
   public void setRunAsSeparateThread(boolean runAsSeparateThread)
   {
      runAsSeparateThread_ = runAsSeparateThread;
   }

   /**
    * Gets the logRunningCommand setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public boolean getLogRunningCommand()
   {
      return logRunningCommand_;
   }

   /**
    * Set the logRunningCommand setting.<br>
    * <br>
    * 
    * @param logRunningCommand The value to change to.
    */
   public void setLogRunningCommand(boolean logRunningCommand)
   {
      logRunningCommand_ = logRunningCommand;
   }

   /**
    * Gets the bufferMaximumLines setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public int getBufferMaximumLines()
   {
      return bufferMaximumLines_;
   }

   /**
    * Set the bufferMaximumLines setting.<br>
    * <br>
    * 
    * @param bufferMaximumLines The value to change to.
    */
   public void setBufferMaximumLines(int bufferMaximumLines)
   {
      bufferMaximumLines_ = bufferMaximumLines;
   }

   /**
    * Gets the processMessages.<br>
    * <br>
    * 
    * @return The processMessages value.
    */
   public List<ProcessMessage> getProcessMessages()
   {
      return processMessages_;
   }

   /**
    * Sets the processMessages_.<br>
    * <br>
    * 
    * @param processMessages The value for the property.
    */
   public void setProcessMessages(List<ProcessMessage> processMessages)
   {
      processMessages_ = processMessages;
   }

   /**
    * Adds a process message to the message list.<br>
    * <br>
    * 
    * @param processMessage The value to add.
    * 
    * @return true if the message was successfully added.
    */
   public boolean addProcessMessage(ProcessMessage processMessage)
   {
      // A null list, set through setProcessMessages, is replaced rather than causing a failure.
      if (processMessages_ == null)
      {
         processMessages_ = new ArrayList<ProcessMessage>();
      }
      return processMessages_.add(processMessage);
   }

   /**
    * Removes a process message from the message list.<br>
    * <br>
    * 
    * @param processMessage The value to remove.
    * 
    * @return true if the message was successfully removed.
    */
   public boolean removeProcessMessage(ProcessMessage processMessage)
   {
      boolean result = false;

      // With no list there is nothing to remove, so false is returned.
      if (processMessages_ != null)
      {
         result = processMessages_.remove(processMessage);
      }

      return result;
   }

   /**
    * Gets the commandLaunchedSuccessfully setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public boolean getCommandLaunchedSuccessfully()
   {
      return commandLaunchedSuccessfully_;
   }

   /**
    * Set the commandLaunchedSuccessfully setting.<br>
    * <br>
    * 
    * @param commandLaunchedSuccessfully The value to change to.
    */
   public void setCommandLaunchedSuccessfully(boolean commandLaunchedSuccessfully)
   {
      commandLaunchedSuccessfully_ = commandLaunchedSuccessfully;
   }

   /**
    * Gets the exitValue setting.<br>
    * <br>
    * 
    * @return The setting.
    */
   public int getExitValue()
   {
      return exitValue_;
   }

   /**
    * Set the exitValue setting.<br>
    * <br>
    * 
    * @param exitValue The value to change to.
    */
   public void setExitValue(int exitValue)
   {
      exitValue_ = exitValue;
   }

   /**
    * @see PublicallyCloneable#clone
    */
   public ProcessInformation clone()
   {
      // Lists are copied so changes to the clone do not reach this object.
      List<String> command = CloneHelper.nullableCloneString(this.getCommand());
      List<String> maskedCommand = CloneHelper.nullableCloneString(this.getMaskedCommand());
      Map<String, String> environment = null;
      Map<String, String> myEnvironment = this.getEnvironment();

      // A null environment stays null in the clone, which keeps equals true between the two.
      if (myEnvironment != null)
      {
         // The copy is always a HashMap, whatever map type the original used.
         environment = new HashMap<String, String>();

         Set<Map.Entry<String, String>> myEntrySet = myEnvironment.entrySet();

         for (Map.Entry<String, String> myEntry : myEntrySet)
         {
            environment.put(CloneHelper.nullableClone(myEntry.getKey()),
                CloneHelper.nullableClone(myEntry.getValue()));
         }
      }
      String user = CloneHelper.nullableClone(this.getUser());
      File workingDirectory = CloneHelper.nullableClone(this.getWorkingDirectory());
      long timeout = this.getTimeout();
      long joinTimeout = this.getJoinTimeout();
      boolean closeOutputStream = this.getCloseOutputStream();
      boolean runAsSeparateThread = this.getRunAsSeparateThread();
      boolean logRunningCommand = this.getLogRunningCommand();
      int bufferMaximumLines = this.getBufferMaximumLines();
      // The message list is cloned so recording output into the clone leaves this object
      // unchanged.
      List<ProcessMessage> processMessages = CloneHelper.nullableClone(this.getProcessMessages());
      boolean commandLaunchedSuccessfully = this.getCommandLaunchedSuccessfully();
      int exitValue = this.getExitValue();
      ProcessInformation result = new ProcessInformation();

      result.setCommand(command);
      result.setMaskedCommand(maskedCommand);
      result.setEnvironment(environment);
      result.setUser(user);
      result.setWorkingDirectory(workingDirectory);
      result.setTimeout(timeout);
      result.setJoinTimeout(joinTimeout);
      result.setCloseOutputStream(closeOutputStream);
      result.setRunAsSeparateThread(runAsSeparateThread);
      result.setLogRunningCommand(logRunningCommand);
      result.setBufferMaximumLines(bufferMaximumLines);
      result.setProcessMessages(processMessages);
      result.setCommandLaunchedSuccessfully(commandLaunchedSuccessfully);
      result.setExitValue(exitValue);

      return result;
   }

   /**
    * @see Object#equals
    */
   public boolean equals(Object obj)
   {
      boolean result = false;

      // An instanceof check alone admits subclasses, so equality is not limited to the exact
      // class.
      if (obj != null && obj instanceof ProcessInformation)
      {
         ProcessInformation processInformation = (ProcessInformation) obj;
         List<String> command = this.getCommand();
         List<String> otherCommand = processInformation.getCommand();
         List<String> maskedCommand = this.getMaskedCommand();
         List<String> otherMaskedCommand = processInformation.getMaskedCommand();
         Map<String, String> environment = this.getEnvironment();
         Map<String, String> otherEnvironment = processInformation.getEnvironment();
         String user = this.getUser();
         String otherUser = processInformation.getUser();
         File workingDirectory = this.getWorkingDirectory();
         File otherWorkingDirectory = processInformation.getWorkingDirectory();
         long timeout = this.getTimeout();
         long otherTimeout = processInformation.getTimeout();
         long joinTimeout = this.getJoinTimeout();
         long otherJoinTimeout = processInformation.getJoinTimeout();
         boolean closeOutputStream = this.getCloseOutputStream();
         boolean otherCloseOutputStream = processInformation.getCloseOutputStream();
         boolean runAsSeparateThread = this.getRunAsSeparateThread();
         boolean otherRunAsSeparateThread = processInformation.getRunAsSeparateThread();
         boolean logRunningCommand = this.getLogRunningCommand();
         boolean otherLogRunningCommand = processInformation.getLogRunningCommand();
         int bufferMaximumLines = this.getBufferMaximumLines();
         int otherBufferMaximumLines = processInformation.getBufferMaximumLines();
         List<ProcessMessage> processMessages = this.getProcessMessages();
         List<ProcessMessage> otherProcessMessages = processInformation.getProcessMessages();
         boolean commandLaunchedSuccessfully = this.getCommandLaunchedSuccessfully();
         boolean otherCommandLaunchedSuccessfully = processInformation.getCommandLaunchedSuccessfully();
         int exitValue = this.getExitValue();
         int otherExitValue = processInformation.getExitValue();

         // Every field takes part, including results, so two runs of one command compare equal
         // only if their output and exit value also match.
         if (EqualsHelper.nullableEquals(command, otherCommand) &&
             EqualsHelper.nullableEquals(maskedCommand, otherMaskedCommand) &&
             EqualsHelper.nullableEquals(environment, otherEnvironment) &&
             EqualsHelper.nullableEquals(user, otherUser) &&
             EqualsHelper.nullableEquals(workingDirectory, otherWorkingDirectory) &&
             timeout == otherTimeout &&
             joinTimeout == otherJoinTimeout &&
             closeOutputStream == otherCloseOutputStream &&
             runAsSeparateThread == otherRunAsSeparateThread &&
             logRunningCommand == otherLogRunningCommand &&
             bufferMaximumLines == otherBufferMaximumLines &&
             EqualsHelper.nullableEquals(processMessages, otherProcessMessages) &&
             commandLaunchedSuccessfully == otherCommandLaunchedSuccessfully &&
             exitValue == otherExitValue)
         {
            result = true;
         }
      }

      return result;
   }

   /**
    * @see Object#hashCode
    */
   public int hashCode()
   {
      // Derived from toString so it agrees with equals on the same fields; any field added to
      // equals must also be added to toString.
      return this.toString().hashCode();
   }

   /**
    * @see Object#toString
    */
   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      // The class name is included, so a subclass equal by equals can still hash differently.
      result.append("class=" + this.getClass().getName());
      result.append(",command=" + ToStringHelper.toString(this.getCommand()));
      result.append(",maskedCommand=" + ToStringHelper.toString(this.getMaskedCommand()));
      result.append(",environment=" + ToStringHelper.toString(this.getEnvironment()));
      result.append(",user=" + this.getUser());
      result.append(",workingDirectory=" + ToStringHelper.toString(this.getWorkingDirectory()));
      result.append(",timeout=" + this.getTimeout());
      result.append(",joinTimeout=" + this.getJoinTimeout());
      result.append(",closeOutputStream=" + this.getCloseOutputStream());
      result.append(",runAsSeparateThread=" + this.getRunAsSeparateThread());
      result.append(",logRunningCommand=" + this.getLogRunningCommand());
      result.append(",bufferMaximumLines=" + this.getBufferMaximumLines());
      result.append(",processMessages=" + ToStringHelper.toString(this.getProcessMessages()));
      result.append(",commandLaunchedSuccessfully=" + this.getCommandLaunchedSuccessfully());
      result.append(",exitValue=" + this.getExitValue());
      result.append("]");

      return result.toString();
   }
}
