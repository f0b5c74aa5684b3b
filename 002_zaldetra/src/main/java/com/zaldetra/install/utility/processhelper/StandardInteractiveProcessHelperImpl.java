/*
 * Runs an external command on its own thread and sends its standard output and error lines through
 * this helper to an optional listener. The same lines go into a bounded in-memory buffer. run()
 * starts the process and the two stream wrappers, then releases goAhead_ and readyForMessages_;
 * waitFor() and waitUntilReadyForMessages() block on those semaphores before going further. An
 * optional Timer interrupts the waiting thread once timeout_ milliseconds have passed; the process
 * is then destroyed and the failure is rethrown as InterruptedException. receivedError_ is set by
 * error output, start failures, timeouts and interrupts, and hasErrors() reports it.
 */
package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.InstallerBinHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

class StandardInteractiveProcessHelperImpl
	extends AbstractInteractiveProcessHelperImpl
{
	/**
	 * Runs once, when the class is first loaded, before any instance is built. A missing installer
	 * bin is skipped silently; any other failure is only logged, so loading the class never fails
	 * here.
	 */
	static
    {
		try
		{
			InstallerBinHelper.unzipInstallerBin();
		}
		catch(FileNotFoundException fnfe)
		{
			//  A missing installer bin is ignored
		}
        catch(Throwable t)
        {
          	Log.getInstance().logThrowable(InteractiveProcessHelper.class, "Failed to unzip installer bin", null, t);
        }
    }
	
	
	//
	//  -  Constructor  -
	//

	/**
	 *  Constructs the InteractiveProcess.
	 *
	 *  @param listener the listener that will receive information regarding the process
	 *  @param command the command to be executed from a command line
	 */
	public StandardInteractiveProcessHelperImpl(
		ProcessListener listener, 
		List<String> command,
		List<String> maskedCommand,
		Map<String, String> environment,
		String user)
	{
		//  Essential initialization
		listener_ = listener;

		receivedError_ = false;

		thread_ = null;
		timer_ = null;
		// environment_ must be set before constructCommand runs, because constructCommand reads it
		// to decide whether su gets the "-" login argument.
		environment_ = environment;
		command_ = constructCommand(command, user);
		maskedCommand_ = constructCommand(maskedCommand, user);
		workingDirectory_ = null;
		timeout_ = 0;
		joinTimeout_ = 0;
		closeOutputStream_ = false;
		logRunningCommand_ = false;
		//  Negative means unlimited
		bufferMaximumLines_ = -1;

		aborting_ = false;

		// Both semaphores start with no permits, so waiters block until run() releases them after
		// a start attempt.
		goAhead_ = new Semaphore(0);
		readyForMessages_ = new Semaphore(0);

		internalProcess_ = null;
		inputStreamWrapper_ = null;
		errorStreamWrapper_ = null;

		//  Synchronized initialization
		linesMutex_ = new Object();
		lines_ = new LinkedList<String>();
	}


	//
	//  -  WorkingDirectory  -
	//

	public File getWorkingDirectory()
	{
		return workingDirectory_;
	}

	public void setWorkingDirectory(File workingDirectory)
	{
		workingDirectory_ = workingDirectory;
	}


	//
	//  -  Timeout  -
	//

	public long getTimeout()
	{
		return timeout_;
	}

	/**
	 * Negative values are ignored and the previous timeout stays; 0 means no timer is started,
	 * because waitFor and waitUntilReadyForMessages only schedule one when timeout_ > 0.
	 */
	public void setTimeout(long timeout)
	{
		if(timeout > -1)
		{
			timeout_ = timeout;
		}
	}


	//
	//  -  Join Timeout  -
	//

	public long getJoinTimeout()
	{
		return joinTimeout_;
	}

	/**
	 * Negative values are ignored in the same way; the value is passed to each stream wrapper's
	 * join after the process exits.
	 */
	public void setJoinTimeout(long joinTimeout)
	{
		if(joinTimeout > -1)
		{
			joinTimeout_ = joinTimeout;
		}
	}


	//
	//  -  Close Output Stream  -
	//

	public boolean getCloseOutputStream()
	{
		return closeOutputStream_;
	}

	public void setCloseOutputStream(boolean closeOutputStream)
	{
		closeOutputStream_ = closeOutputStream;
	}
	
	
	//
	//  -  Log Running Command  -
	//
	
	public boolean getLogRunningCommand()
	{
		return logRunningCommand_;
	}

	public void setLogRunningCommand(boolean logRunningCommand)
	{
		logRunningCommand_ = logRunningCommand;
	}
	
	
	//
	//  -  Buffer Maximum Lines  -
	//
	
	public int getBufferMaximumLines()
	{
		synchronized(linesMutex_)
		{
			return bufferMaximumLines_;
		}
	}
	
	public void setBufferMaximumLines(int bufferMaximumLines)
	{
		synchronized(linesMutex_)
		{
			bufferMaximumLines_ = bufferMaximumLines;
		}
	}
	
	
	//
	//  -  Clear Output  -
	//
	
	public void clearOutput()
	{
		// The list is replaced rather than cleared, so snapshots already returned by getLines are
		// unaffected either way.
		synchronized(linesMutex_)
		{
			lines_ = new LinkedList<String>();
		}
	}


	//
	//  -  Execute  -
	//

	public void execute()
		throws InterruptedException
	{
		// The new thread runs run(), which starts the process.
		Thread thread = new Thread(this);
		thread.start();

		// wait for the process start attempt to complete
		goAhead_.acquire();
		// The permit is released again at once, so goAhead_ behaves as a gate that stays open for
		// waitFor and any other waiter.
		goAhead_.release();

		waitFor();
	}

	//
	//  -  Exit Value  -
	//

	public int exitValue()
	{
		boolean finished = false;
		// Stays -1 when no process was started or when waiting is interrupted.
		int result = -1;

		if(internalProcess_ != null)
		{
			while(!finished)
			{
				try
				{
					waitFor();
					result = internalProcess_.exitValue();
					finished = true;
				}
				catch(InterruptedException ie)
				{
					//  Clear the interrupt flag and give up
					Thread.interrupted();
					finished = true;
				}
				catch(IllegalStateException ise)
				{
					//  Strange error - log it... and try again
					Log.getInstance().logWarningMessage(
						this,
						"IllegalStateException in exitValue",
						null);
				}
			}
		}

		return result;
	}


	//
	//  -  Lines  -
	//

	public List<String> getLines()
	{
		List<String> result = null;

		synchronized(linesMutex_)
		{
			// Returns a copy, so callers can iterate while the stream threads keep appending.
			result = new ArrayList<String>(lines_);
		}

		return result;
	}


	//
	//  -  Output  -
	//

	public String getOutput()
	{
		StringBuilder buffer = new StringBuilder("");
		String ls = SystemProperties.getLineSeparator();

		List<String> lines = getLines();

		// Example: no stored lines gives "No response"; lines [a, b] give "a", separator, "b",
		// separator.
		if(lines == null || lines.isEmpty())
		{
			buffer.append("No response");
		}
		else
		{
			Iterator<String> iter = 
				lines.listIterator();

			while(iter.hasNext())
			{
				String line = iter.next();

				buffer.append(line);
				buffer.append(ls);
			}
		}

		return buffer.toString();
	}


	//
	//  -  Has Errors  -
	//

	public boolean hasErrors()
	{
		return receivedError_;
    }


	//
	//  -  ProcessHelper  -
	//

    @Override
	public void receiveNormalMessage(String message)
	{
		// Return-code lines and null messages are neither forwarded nor stored.
		if(message != null &&
           !message.startsWith("Invoked Process Return Code:"))
		{
			if(listener_ != null)
			{
				listener_.receiveNormalMessage(message);
			}
			storeOutput(message);
		}
	}

    @Override
	public void receiveErrorMessage(String message)
	{
		// Any error-stream line marks the run as failed, even if the exit code is zero.
		receivedError_ = true;
		if(listener_ != null)
		{
			listener_.receiveErrorMessage(message);
		}
		storeOutput(message);
	}

    @Override
	public void sendMessage(String message)
		throws IOException
    {
        if(internalProcess_ != null)
        {
            // The text is written with the platform's default charset; when no process exists,
            // nothing is sent.
            String messageLine = message + "\n";
            OutputStream out = internalProcess_.getOutputStream();
    	   	if(out == null)
    	   	{
    	   	   	throw new IOException("Unable to write message " + message);
    	   	}
			
			out.write(messageLine.getBytes());
            
            //  Flush failures are ignored
            try
            {
				out.flush();
            }
            catch(IOException ioe)
            {
            
            }
        }
    }


	//
	//  -  Runnable  -
	//

    public void run()
	{
		try
		{
			final ProcessBuilder processBuilder = new ProcessBuilder(command_);

			File workingDirectory = getWorkingDirectory();
			if(workingDirectory != null)
			{
				processBuilder.directory(workingDirectory);
			}

			if(getLogRunningCommand())
			{
				Log.getInstance().logInfoMessage(
					this,
					"command",
					maskedCommand_.toString());         
			}

			// When an environment map is supplied, it replaces the inherited environment entirely
			// rather than adding to it.
			if ( environment_ != null)
			{
				final Map<String, String> environment = processBuilder.environment();
				environment.clear();
				environment.putAll(environment_);
			}

			internalProcess_ = processBuilder.start();

			initialize();

			// Released only after the stream wrappers have been started, so waitFor cannot begin
			// joining wrappers that do not exist yet.
			goAhead_.release();
		}
		catch(Exception e)
		{
			receivedError_ = true;
			String message = "Exception running command";
			if(e.getMessage() != null)
			{
				message += ": " + e.getMessage();
			}
			storeOutput(message);

			// On failure internalProcess_ stays null, and both semaphores are released so that
			// execute and waitUntilReadyForMessages do not block forever; aborting_ ends the wait
			// loop.
			aborting_ = true;
			goAhead_.release();
			readyForMessages_.release();
		}
	}


	//
	//  -  Uncaught Exceptions  -
	//

    public void uncaughtException(Thread t, Throwable e)
	{
		// Installed as the handler for thread_, the thread that was waiting under a timeout: the
		// timer is stopped, the failure is stored and logged, then t is interrupted.
		if(timer_ != null)
		{
			timer_.cancel();
			timer_ = null;
		}

		receivedError_ = true;

		String message = "Uncaught Exception";
		if(e.getMessage() != null)
		{
			message += ": " + e.getMessage();
		}
		storeOutput(message);

		Log.getInstance().logThrowable(
			this, 
			"Failed", 
			null, 
			e);

		t.interrupt();
	}


	//
	//  -  Waiting  -
	//

	public void waitFor()
		throws InterruptedException
	{
		try
		{
			if(internalProcess_ != null)
			{
				try
				{
					// Blocks until run() has made its start attempt; the permit is released again
					// below so that later waits pass too.
					goAhead_.acquire();

					//  Set the timeout
					if(timeout_ > 0)
					{
						// The current thread is recorded so that InteractiveProcessTimeout can
						// interrupt it; that interrupt makes Process.waitFor throw.
						thread_ = Thread.currentThread();
						thread_.setUncaughtExceptionHandler(this);

						startTimeout();
					}

					goAhead_.release();

					internalProcess_.waitFor();

					//  Wait up for the wrappers to handle pending output
					if(errorStreamWrapper_ != null)
					{
						// Lets the wrapper threads drain output that was still pending when the
						// process exited, with joinTimeout_ as the wait limit.
						errorStreamWrapper_.join(joinTimeout_);
					}

					if(inputStreamWrapper_ != null)
					{
						inputStreamWrapper_.join(joinTimeout_);
					}
				}
				catch(Exception e)
				{
					receivedError_ = true;
					// A timeout or interrupt kills the process; the interrupt flag is cleared so
					// that the rethrown InterruptedException is the only signal.
					internalProcess_.destroy();

					Thread.interrupted();

					String message = "Interrupted exception in waitFor";
					if(e.getMessage() != null)
					{
						message += ": " + e.getMessage();
					}
					throw new InterruptedException(message);
				}
			}
		}
		finally
		{
			// Stops the timer on every exit path, so a finished wait is never interrupted later.
			if(timer_ != null)
			{
				timer_.cancel();
				timer_ = null;
			}
		}
	}

	/**
	 * Loops until the stream wrappers have started, or until run() has given up; a timeout
	 * interrupt is recorded as an error and the loop continues.
	 */
	public void waitUntilReadyForMessages()
	{
		try
		{
			//  Set the timeout
			if(timeout_ > 0)
			{
				thread_ = Thread.currentThread();
				thread_.setUncaughtExceptionHandler(this);

				startTimeout();
			}

			// wait for stream wrappers
			do
			{
				try
				{
					readyForMessages_.acquire();
				}
				catch(InterruptedException ie)
				{
					Thread.interrupted();
					receivedError_ = true;
					storeOutput("Interrupted exception in waitUntilReadyForMessages.");
				}
			}
			while(!aborting_ && internalProcess_ == null);
		}
		finally
		{
			if(timer_ != null)
			{
				timer_.cancel();
				timer_ = null;
			}
		}
	}


	//
	//  -  Helper Methods  -
	//
	private List<String> constructCommand(List<String> commandList, String user)
	{
		List<String> command = new ArrayList<String>();

		OperatingSystem os = new OperatingSystem();
        
		// For a named user on Unix the command runs through su with its arguments single-quoted
		// and joined by spaces into one -c string.
		if(UnixOperatingSystemFamily.isMember(os) && 
           user != null && 
           user.length() > 0)
		{
			command.add("su");
			// "-" (a login shell) is added only when no environment is supplied.
			if (environment_ == null)
			{
				command.add("-");
			}
			command.add(user);
			command.add("-c");

			StringBuilder commandBuffer = new StringBuilder();
			Iterator<String> iter = commandList.iterator();
			while(iter.hasNext())
			{
				String element = iter.next();
                
				commandBuffer.append("'");
				// Each argument is single-quoted, and an embedded quote becomes '\'' so the shell
				// sees a literal quote; for example echo and it's become 'echo' 'it'\''s'. A null
				// element becomes 'null'.
				commandBuffer.append(String.valueOf(element).replace("'", "'\\''"));
				commandBuffer.append("'");
				commandBuffer.append(" ");
			}
			command.add(commandBuffer.toString().trim());
		}
		else
		{
			// Without a Unix user, the arguments are passed to ProcessBuilder as they are, with no
			// shell quoting.
			command.addAll(commandList);
		}

		return command;
	}

	private Timer getTimer()
	{
		// Created lazily, because startTimeout and the cancel paths drop timer_ and set it to null
		// after each use.
		if(timer_ == null)
		{
			timer_ = new Timer();
		}
        
		return timer_;
	}

	private void initialize() 
		throws IOException
	{
		// wrap the process streams (0 = standard output, 1 = error output)
		inputStreamWrapper_ = new InputStreamWrapper(
			internalProcess_.getInputStream(), 
			this,
			InputStreamWrapper.INPUT_MESSAGE);
		errorStreamWrapper_ = new InputStreamWrapper(
			internalProcess_.getErrorStream(),
			this,
			InputStreamWrapper.ERROR_MESSAGE);
        
		//  Flush the output stream
		internalProcess_.getOutputStream().flush();

		//  Close the output stream?
		if(closeOutputStream_)
		{
			// Closing standard input lets a process that reads it see end of input; afterwards
			// sendMessage has no open stream to write to.
			internalProcess_.getOutputStream().close();
		}

		startStreamWrappers();
	}

	private void startStreamWrappers()
	{
		// start the stream wrappers
		inputStreamWrapper_.start();
		errorStreamWrapper_.start();

		// This release is the only one on the success path; waitUntilReadyForMessages waits for
		// it.
		readyForMessages_.release();
	}

	private void startTimeout()
	{
		boolean finished = false;

		// Timer.schedule throws IllegalStateException once a Timer has been cancelled, so the
		// stale timer is dropped and a new one is made on the next pass.
		while(!finished)
		{
			try
			{
				// If after the timeout, no error has occurred, the process has taken too long.
				getTimer().schedule(
					new InteractiveProcessTimeout(),
					timeout_);
                
				finished = true;
			}
			catch(IllegalStateException ise)
			{
				//  Timer can no longer schedule - discard it and retry with a new one
				if(timer_ != null)
				{
					timer_.cancel();
					timer_ = null;
				}
			}
		}
	}

	private void storeOutput(String message)
	{
		// Blank or whitespace-only messages are never stored.
		if(message.trim().length() > 0)
		{
			synchronized(linesMutex_)
			{
				// A limit of 0 stores nothing; a negative limit keeps every line.
				if(bufferMaximumLines_ != 0)
				{
					// store the message
					lines_.add(message);

					if(bufferMaximumLines_ > 0 &&
					   lines_.size() > bufferMaximumLines_)
					{
						// Removes the oldest line, so only the newest lines remain. Example: with
						// a limit of 2 and [a, b], adding c gives [a, b, c] and then [b, c].
						lines_.remove(0);
					}
				}
			}
		}
	}
    
	//
	//  -  TimerTask  -
	// 

	class InteractiveProcessTimeout
		extends TimerTask
	{
		public void run()
		{
			// If the wait has already finished and cleared timer_, the task does nothing.
			if(timer_ != null)
			{
				timer_.cancel();
				timer_ = null;
				receivedError_ = true;
				thread_.interrupt();
			}
		}
	}
    
	//
	//  -  Fields  -
	//

	protected ProcessListener listener_;
	/**
	 * Written by the process, stream and timer threads alike; it is never reset back to false.
	 */
	protected boolean receivedError_;
	protected Thread thread_;
	protected Timer timer_;

	/**
	 * command_ is what gets run, while maskedCommand_ is only logged, built the same way from the
	 * masked argument list.
	 */
	private List<String> command_;
	private List<String> maskedCommand_;
	private Map<String, String> environment_;

	private File workingDirectory_;
	private long timeout_;
	private long joinTimeout_;
	private boolean closeOutputStream_;
	private boolean logRunningCommand_;
	private int bufferMaximumLines_;

	/**
	 * Set when the process could not be started, so waitUntilReadyForMessages stops waiting.
	 */
	private boolean aborting_;
	private Semaphore goAhead_;
	private Semaphore readyForMessages_;

	private Process internalProcess_;
	private InputStreamWrapper inputStreamWrapper_;
	private InputStreamWrapper errorStreamWrapper_;

	/**
	 * Guards lines_ and bufferMaximumLines_, which the stream threads and callers use at the same
	 * time.
	 */
	private Object linesMutex_;
	private List<String> lines_;
}
