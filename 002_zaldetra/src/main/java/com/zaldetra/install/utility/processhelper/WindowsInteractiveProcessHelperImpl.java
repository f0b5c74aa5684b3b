/*
 * Runs an external command on a background thread and collects its output lines, a bounded
 * history, an error flag and an exit value for a caller that blocks in execute(), waitFor() or
 * waitUntilReadyForMessages(). When InstallerBinHelper reports the binaries unzipped, the real
 * command is written to a UTF-8 input file and OsTool.exe is launched instead. Two file monitors
 * tail the invoked process's output and error files, and OsTool's own console output goes to a
 * private listener that parses the exit code. Otherwise the process streams feed this object
 * directly. Two semaphores, goAhead_ and readyForMessages_, order the caller against the launching
 * thread, and a Timer interrupts the waiting thread when a timeout is set.
 */
package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileDeleteOnExitHook;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.push.BytePushListener;
import com.zaldetra.install.utility.io.push.FileBytePushSource;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.InstallerBinHelper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

/**
 * Implementation for Windows. Need to do some special work since we will be
 * using OSTool on Windows.
 */
class WindowsInteractiveProcessHelperImpl extends
	AbstractInteractiveProcessHelperImpl {
    /**
     * Builds both the real and the masked command at once, so any OsTool files are named and the
     * input file is written during construction, while timeout_ and workingDirectory_ still hold
     * their defaults.
     */
    public WindowsInteractiveProcessHelperImpl(final ProcessListener listener,
	    final List<String> command, final List<String> maskedCommand,
	    final Map<String, String> environment, final String user) {
	this.listener_ = listener;
	this.receivedError_ = false;
	this.thread_ = null;
	this.timer_ = null;
	this.closed_ = false;
	this.osToolInputFile_ = null;
	this.osToolOutputFile_ = null;
	this.osToolErrorFile_ = null;

	this.command_ = this.constructCommand(command, user, false);
	this.maskedCommand_ = this.constructCommand(maskedCommand, user, true);
	this.environment_ = environment;

	this.workingDirectory_ = null;
	this.timeout_ = 0L;
	this.joinTimeout_ = 0L;
	this.closeOutputStream_ = false;
	this.logRunningCommand_ = false;
	this.bufferMaximumLines_ = -1;
	this.aborting_ = false;
	// Both semaphores start with no permits, so callers block until run() has either started the
	// process or failed.
	this.goAhead_ = new Semaphore(0);
	this.readyForMessages_ = new Semaphore(0);
	this.internalProcess_ = null;
	this.inputStreamWrapper_ = null;
	this.errorStreamWrapper_ = null;
	this.linesMutex_ = new Object();
	this.lines_ = new LinkedList<String>();
	this.outputMonitor_ = null;
	this.errorMonitor_ = null;
	this.ostoolProcessListener_ = null;
    }

    /** {@inheritDoc} */
    public File getWorkingDirectory() {
	return this.workingDirectory_;
    }

    /** {@inheritDoc} */
    public void setWorkingDirectory(final File workingDirectory) {
	this.workingDirectory_ = workingDirectory;
    }

    /** {@inheritDoc} */
    public long getTimeout() {
	return this.timeout_;
    }

    /** {@inheritDoc} */
    public void setTimeout(final long timeout) {
	// Negative values are ignored; zero disables the timeout, since every check below tests
	// timeout_ > 0.
	if (timeout > -1) {
	    this.timeout_ = timeout;
	}
    }

    /** {@inheritDoc} */
    public long getJoinTimeout() {
	return this.joinTimeout_;
    }

    /** {@inheritDoc} */
    public void setJoinTimeout(final long joinTimeout) {
	if (joinTimeout > -1) {
	    this.joinTimeout_ = joinTimeout;
	}
    }

    /** {@inheritDoc} */
    public boolean getCloseOutputStream() {
	return this.closeOutputStream_;
    }

    /** {@inheritDoc} */
    public void setCloseOutputStream(final boolean closeOutputStream) {
	this.closeOutputStream_ = closeOutputStream;
    }

    /** {@inheritDoc} */
    public boolean getLogRunningCommand() {
	return this.logRunningCommand_;
    }

    /** {@inheritDoc} */
    public void setLogRunningCommand(final boolean logRunningCommand) {
	this.logRunningCommand_ = logRunningCommand;
    }

    /** {@inheritDoc} */
    public int getBufferMaximumLines() {
	synchronized (this.linesMutex_) {
	    return this.bufferMaximumLines_;
	}
    }

    /** {@inheritDoc} */
    public void setBufferMaximumLines(final int bufferMaximumLines) {
	synchronized (this.linesMutex_) {
	    this.bufferMaximumLines_ = bufferMaximumLines;
	}
    }

    /** {@inheritDoc} */
    public void clearOutput() {
	synchronized (this.linesMutex_) {
	    // Swaps in a new list rather than clearing it, so copies already returned by getLines()
	    // are unaffected.
	    this.lines_ = new LinkedList<String>();
	}
    }

    /** {@inheritDoc} */
    public void execute() throws InterruptedException {
	// run() releases goAhead_ once the process is started or has failed. Acquiring and then
	// releasing here waits for that without using up the permit that waitFor() needs.
	new Thread(this).start(); // Get it going in separate thread
	this.goAhead_.acquire(); // Wait until we know it's run
	this.goAhead_.release();
	this.waitFor(); // Wait until it's finished
    }

    /** {@inheritDoc} */
    public int exitValue() {
	boolean finished = false;
	int result = -1;
	if (this.internalProcess_ != null) {
	    // IllegalStateException from waitFor() retries the wait, while an interrupt ends the loop
	    // and the exit value is read anyway.
	    while (!finished) {
		try {
		    this.waitFor();
		    finished = true;
		} catch (final InterruptedException ie) {
		    Thread.interrupted(); // Clear the interrupt flag
		    finished = true;
		} catch (final IllegalStateException ise) {
		    Log.getInstance().logWarningMessage(this,
			    "IllegalStateException in exitValue", null);
		}
	    }
	    // In the OsTool case the process that ran is OsTool itself, so the invoked command's code
	    // is taken from OsTool's last reported line instead of Process.exitValue().
	    if (this.ostoolProcessListener_ != null) {
		result = this.ostoolProcessListener_.getExitValue();
	    } else {
		result = this.internalProcess_.exitValue();
	    }
	}
	return result;
    }

    /** {@inheritDoc} */
    public List<String> getLines() {
	synchronized (this.linesMutex_) {
	    return new ArrayList<String>(this.lines_);
	}
    }

    /** {@inheritDoc} */
    public String getOutput() {
	final StringBuilder buffer = new StringBuilder("");
	final String ls = SystemProperties.getLineSeparator();
	final List<String> lines = this.getLines();
	if (lines != null && !lines.isEmpty()) {
	    final Iterator<String> iter = lines.listIterator();
	    while (iter.hasNext()) {
		final String line = iter.next();
		buffer.append(line);
		buffer.append(ls);
	    }
	} else {
	    // Returns the text "No response" when no non-blank line has been stored.
	    buffer.append("No response");
	}
	return buffer.toString();
    }

    /** {@inheritDoc} */
    public boolean hasErrors() {
	return this.receivedError_;
    }

    /** {@inheritDoc} */
    public void receiveNormalMessage(final String message) {
	if (this.listener_ != null) {
	    this.listener_.receiveNormalMessage(message);
	}
	this.storeOutput(message);
    }

    /** {@inheritDoc} */
    public void receiveErrorMessage(final String message) {
	// Sets the flag before forwarding, so hasErrors() reports true even if the listener throws.
	this.receivedError_ = true;
	if (this.listener_ != null) {
	    this.listener_.receiveErrorMessage(message);
	}
	this.storeOutput(message);
    }

    /** {@inheritDoc} */
    public void sendMessage(final String message) throws IOException {
	if (this.internalProcess_ != null) {
	    // Ends each message with "\n" and encodes it in the platform default charset. The call
	    // does nothing until run() has started the process.
	    final String messageLine = message + "\n";
	    final OutputStream out = this.internalProcess_.getOutputStream();
	    if (out == null) {
		throw new IOException("Unable to write message " + message);
	    }
	    out.write(messageLine.getBytes());
	    // A flush failure is swallowed so that writing to a process that has already exited does
	    // not abort the caller.
	    try {
		out.flush();
	    } catch (final IOException ioe) {
		// Ignore at this point - it probably means the process has
		// closed
	    }
	}
    }

    /** {@inheritDoc} */
    public void run() {
	if (!this.closeOutputStream_) {
	    // The OsTool flags are never at index 0, where the executable path sits, so > 0 means
	    // present. Monitoring starts only when the caller keeps stdin open.
	    int index = this.command_.indexOf("-invoked_process_output_file");
	    if (index > 0) {
		this.outputMonitor_ = new OutputSourceFileMonitor(this,
			this.osToolOutputFile_);
		this.outputMonitor_.monitorFile();
	    }
	    index = this.command_.indexOf("-invoked_process_error_file");
	    if (index > 0) {
		this.errorMonitor_ = new ErrorSourceFileMonitor(this,
			this.osToolErrorFile_);
		this.errorMonitor_.monitorFile();
	    }
	    // Refreshes the value after an existing -timeout flag with the timeout set after
	    // construction.
	    index = this.command_.indexOf("-timeout");
	    if (index > 0) {
		this.command_.set(index + 1, Long.toString(this.timeout_));
	    }
	}
	// Built with a zero timeout, the OsTool command lacks -timeout, so one is added here. Both
	// adds use the same index, so with -utf8_input_file at 9 the list becomes "-timeout" at 9,
	// "5000" at 10 and the input flag at 11.
	if (this.osToolInputFile_ != null && this.timeout_ > 0
		&& this.command_.indexOf("-timeout") < 0) {
	    final int inputIndex = this.command_.indexOf("-utf8_input_file");
	    if (inputIndex > 0) {
		this.command_.add(inputIndex, Long.toString(this.timeout_));
		this.command_.add(inputIndex, "-timeout");
	    }
	}

	try {
	    final ProcessBuilder processBuilder = new ProcessBuilder(
		    this.command_);
	    final File workingDirectory = this.getWorkingDirectory();
	    if (workingDirectory != null) {
		processBuilder.directory(workingDirectory);
	    }
	    if (this.getLogRunningCommand()) {
		Log.getInstance().logInfoMessage(this, "command",
			this.maskedCommand_.toString());
	    }
	    if (this.environment_ != null) {
		final Map<String, String> environment = processBuilder
			.environment();
		// A non-null environment replaces the inherited one entirely rather than adding to it.
		environment.clear();
		environment.putAll(this.environment_);
	    }
	    this.internalProcess_ = processBuilder.start();
	    this.initialize();
	    this.goAhead_.release();
	} catch (final Exception e) {
	    this.receivedError_ = true;
	    String message = "Exception running command";
	    if (e.getMessage() != null) {
		message = message + ": " + e.getMessage();
	    }
	    this.storeOutput(message);
	    this.aborting_ = true;
	    this.goAhead_.release();
	    this.readyForMessages_.release();
	}
    }

    /** {@inheritDoc} */
    public void uncaughtException(final Thread t, final Throwable e) {
	// Installed as the handler of the waiting thread; stops any pending timeout before recording
	// the failure.
	if (this.timer_ != null) {
	    this.timer_.cancel();
	    this.timer_ = null;
	}
	this.receivedError_ = true;
	String message = "Uncaught exception";
	if (e.getMessage() != null) {
	    message = message + ": " + e.getMessage();
	}
	this.storeOutput(message);
	Log.getInstance().logThrowable(this, "Failed", null, e);
	t.interrupt();
    }

    /** {@inheritDoc} */
    public void waitFor() throws InterruptedException {
	// The outer finally always cancels the timer, even when the process never started.
	try {
	    if (this.internalProcess_ != null) {
		try {
		    // Wait until we know it's running
		    this.goAhead_.acquire();
		    // Without OsTool the timer enforces the timeout by interrupting this thread. With
		    // OsTool the timeout is passed on the command line instead, and OsTool's "TIMEOUT"
		    // line triggers the interrupt.
		    if (this.ostoolProcessListener_ == null && this.timeout_ > 0) {
			this.thread_ = Thread.currentThread();
			this.thread_.setUncaughtExceptionHandler(this);
			this.startTimeout();
		    }
		    this.goAhead_.release();
		    // Now wait 'till it's finished
		    this.internalProcess_.waitFor();
		    // Waiting for the reader threads after the process exits lets the trailing output
		    // reach the buffer; with a join timeout of 0 the join waits without limit.
		    if (this.errorStreamWrapper_ != null) {
			this.errorStreamWrapper_.join(this.joinTimeout_);
		    }
		    if (this.inputStreamWrapper_ != null) {
			this.inputStreamWrapper_.join(this.joinTimeout_);
		    }
		} catch (final Exception e) {
		    this.receivedError_ = true;
		    this.internalProcess_.destroy();
		    Thread.interrupted(); // Clear the interrupt flag
		    String message = "Interrupted exception in waitFor";
		    if (e.getMessage() != null) {
			message = message + ": " + e.getMessage();
		    }
		    throw new InterruptedException(message);
		} finally {
		    // closed_ is set before cleanUp() is called because both monitors' cleanUp() loops
		    // sleep until closed_ is true. The guard also keeps the file cleanup to a single run.
		    if (this.ostoolProcessListener_ != null && !this.closed_) {
			this.closed_ = true;
			if (this.outputMonitor_ != null) {
			    this.outputMonitor_.cleanUp();
			}
			if (this.errorMonitor_ != null) {
			    this.errorMonitor_.cleanUp();
			}
			if (this.osToolInputFile_ != null) {
			    FileHelper.deleteFile(this.osToolInputFile_);
			}
		    }
		}
	    }
	} finally {
	    if (this.timer_ != null) {
		this.timer_.cancel();
		this.timer_ = null;
	    }
	}
    }

    /** {@inheritDoc} */
    public void waitUntilReadyForMessages() {
	try {
	    // Guards only the wait for the process to start, not the whole run.
	    if (this.timeout_ > 0L) {
		this.thread_ = Thread.currentThread();
		this.thread_.setUncaughtExceptionHandler(this);
		this.startTimeout();
	    }
	    // Loops because an interrupt also ends acquire(); it exits once the process exists or the
	    // launch has aborted.
	    do {
		try {
		    this.readyForMessages_.acquire();
		} catch (final InterruptedException ie) {
		    Thread.interrupted(); // Clear the interrupt flag
		    this.receivedError_ = true;
		    this.storeOutput("Interrupted exception in "
			    + "waitUntilReadyForMessages.");
		}
	    } while (!this.aborting_ && this.internalProcess_ == null);
	} finally {
	    if (this.timer_ != null) {
		this.timer_.cancel();
		this.timer_ = null;
	    }
	}
    }

    private void initialize() throws IOException {
	// In the OsTool case both console streams carry OsTool's own messages, so they go to the
	// exit-code listener, and the invoked process's output arrives through the file monitors
	// instead.
	if (InstallerBinHelper.getUnzipped()) {
	    this.ostoolProcessListener_ = new OsToolProcessListener();
	    this.inputStreamWrapper_ = new InputStreamWrapper(this.internalProcess_
		    .getInputStream(), this.ostoolProcessListener_, InputStreamWrapper.INPUT_MESSAGE);
	    this.errorStreamWrapper_ = new InputStreamWrapper(this.internalProcess_
		    .getErrorStream(), this.ostoolProcessListener_, InputStreamWrapper.ERROR_MESSAGE);
	} else {
	    this.inputStreamWrapper_ = new InputStreamWrapper(this.internalProcess_
		    .getInputStream(), this, InputStreamWrapper.INPUT_MESSAGE);
	    this.errorStreamWrapper_ = new InputStreamWrapper(this.internalProcess_
		    .getErrorStream(), this, InputStreamWrapper.ERROR_MESSAGE);
	}
	this.internalProcess_.getOutputStream().flush();
	// Closing stdin here, before the readers start, gives the child end-of-file on its input.
	if (this.closeOutputStream_) {
	    this.internalProcess_.getOutputStream().close();
	}

	this.startStreamWrappers();
    }

    private List<String> constructCommand(final List<String> commandList,
	    final String user, final boolean masked) {
	final List<String> command = new ArrayList<String>();
	// The masked copy is never executed, so it keeps the caller's list unwrapped for logging.
	if (masked) {
	    command.addAll(commandList);
	} else if (InstallerBinHelper.getUnzipped()) {
	    String commandPath = CommandLineHelper.getUtilitiesDirectory();
	    final File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
	    String osToolPath = osTool.getAbsolutePath();
	    // A path containing a space is wrapped in quotes.
	    if (osToolPath.indexOf(" ") > 0) {
		osToolPath = "\"" + osToolPath + "\"";
	    }
	    // One random number gives all three OsTool files the same suffix, such as
	    // ostool-42-input.txt, ostool-42-output.txt and ostool-42-error.txt, in the utilities
	    // directory.
	    int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
	    String temporaryFilename = "ostool-" + nextI + "-input.txt";
	    this.osToolInputFile_ = new File(commandPath, temporaryFilename);
	    temporaryFilename = "ostool-" + nextI + "-output.txt";
	    this.osToolOutputFile_ = new File(commandPath, temporaryFilename);
	    temporaryFilename = "ostool-" + nextI + "-error.txt";
	    this.osToolErrorFile_ = new File(commandPath, temporaryFilename);
	    command.add(osToolPath);
	    command.add("-process");
	    command.add("-run_command");
	    command.add("-inherit_stdout");
	    command.add("true");
	    command.add("-inherit_stderr");
	    command.add("true");
	    command.add("-inherit_stdin");
	    command.add("true");
	    if (this.timeout_ > 0) {
		command.add("-timeout");
		command.add(Long.toString(this.timeout_));
	    }
	    command.add("-utf8_input_file");
	    command.add(this.osToolInputFile_.getAbsolutePath());
	    command.add("-invoked_process_output_file");
	    command.add(this.osToolOutputFile_.getAbsolutePath());
	    command.add("-invoked_process_error_file");
	    command.add(this.osToolErrorFile_.getAbsolutePath());
	    final List<String> inputFileContent = new ArrayList<String>();
	    final StringBuilder commandArg = new StringBuilder();
	    int pieceCount = 0;
	    for (String commandPiece : commandList) {
		// The first piece and any later piece containing a space are passed through stripQuotes
		// and then doubleQuote. All pieces are joined with single spaces into one -command value.
		if ((pieceCount == 0) || (commandPiece.indexOf(" ") > 0)) {
		    commandPiece = ParsingHelper.stripQuotes(commandPiece);
		    commandPiece = ParsingHelper.doubleQuote(commandPiece);
		}
		if (pieceCount != 0) {
		    commandArg.append(' ');
		}
		commandArg.append(commandPiece);
		pieceCount++;
	    }
	    inputFileContent.add("-command");
	    inputFileContent.add(commandArg.toString());
	    if (this.workingDirectory_ != null) {
		inputFileContent.add("-path");
		inputFileContent.add(this.workingDirectory_.getAbsolutePath());
	    }
	    try {
		FileHelper.writeLines(inputFileContent, this.osToolInputFile_);
	    } catch (final IOException ioe) {
		Log.getInstance().logThrowable(this,
			"Failed to write to input file for command execution",
			this.osToolInputFile_.toString(), ioe);
		// Failing to write the input file is rethrown unchecked, so the constructor fails.
		throw new RuntimeException(
			"Failed to write to input file for command execution"
				+ this.osToolInputFile_.toString(), ioe);
	    }
	} else {
	    command.addAll(commandList);
	}
	return command;
    }

    private Timer getTimer() {
	// Creates the timer lazily; it is set to null whenever the timer is cancelled, so the next
	// call makes a new one.
	if (this.timer_ == null) {
	    this.timer_ = new Timer();
	}
	return this.timer_;
    }

    private void startStreamWrappers() {
	// Releasing readyForMessages_ only after both readers have started lets
	// waitUntilReadyForMessages() return once output can be captured.
	this.inputStreamWrapper_.start();
	this.errorStreamWrapper_.start();
	this.readyForMessages_.release();
    }

    /**
     * Timer.schedule throws IllegalStateException on a cancelled timer. The timer is then dropped,
     * and getTimer() builds a fresh one on the next try.
     */
    private void startTimeout() {
	boolean finished = false;
	while (!finished) {
	    try {
		this.getTimer().schedule(new InteractiveProcessTimeout(),
			this.timeout_);
		finished = true;
	    } catch (final IllegalStateException ise) {
		if (this.timer_ != null) {
		    this.timer_.cancel();
		    this.timer_ = null;
		}
	    }
	}
    }

    private void storeOutput(final String message) {
	// Blank or whitespace-only messages are never stored. A bufferMaximumLines_ of 0 stores
	// nothing, and a negative value means no limit.
	if (message.trim().length() > 0) {
	    synchronized (this.linesMutex_) {
		// With a limit of 2 and lines a and b stored, adding c gives size 3, so a is removed,
		// leaving b and c.
		if (this.bufferMaximumLines_ != 0) {
		    this.lines_.add(message);
		    if (this.bufferMaximumLines_ > 0) {
			if (this.lines_.size() > this.bufferMaximumLines_) {
			    this.lines_.remove(0);
			}
		    }
		}
	    }
	}
    }

    /**
     * Tails the invoked process's output file and forwards each decoded line as a normal message.
     */
    private class OutputSourceFileMonitor implements BytePushListener {
	private FileBytePushSource bytePushOutputSourceFile_;
	Object mutex_ = new Object();
	private ProcessListener processListener_;
	boolean bomRead_;

	public OutputSourceFileMonitor(final ProcessListener processListener,
		final File outputFile) {
	    this.processListener_ = processListener;
	    try {
		if (!outputFile.exists()) {
		    FileHelper.createFile(outputFile);
		}
		this.bytePushOutputSourceFile_ = new FileBytePushSource(
			outputFile);

		// Get length of current file to initialize push source
		final long length = outputFile.length();
		// A file already holding more than 3 bytes is taken to have its 3-byte prefix behind the
		// start position, so nothing is skipped later.
		if (length > 3L) {
		    this.bomRead_ = true;
		}
		this.bytePushOutputSourceFile_.setPosition(length);
		// Reading starts at the current end of the file, so earlier content is not replayed. The
		// file is sampled every 10 ms.
		this.bytePushOutputSourceFile_.setSampleInterval(10L);
		this.bytePushOutputSourceFile_.addBytePushListener(this);
	    } catch (final Throwable t) {
		Log.getInstance().logThrowable(this,
			"Exception in OutputSourceFileMonitor()", null, t);
	    }

	}

	public void monitorFile() {
	    // Tails the file on its own named thread, which runs until cleanUp() stops it.
	    new Thread(this.bytePushOutputSourceFile_, "PushOutputThread -- "
		    + this.bytePushOutputSourceFile_.getFile().getName()).start();
	}


	/**
	 * {@inheritDoc}
	 */
	public void bytesPushed(final byte[] b) {
	    synchronized (this.mutex_) {
		int startIndex = 0;
		int length = b.length;
		// The first chunk from a fresh file drops its first 3 bytes as the byte-order mark. A
		// chunk of 3 bytes or fewer leaves a length of 0 or less and is not decoded.
		if (!this.bomRead_) {
		    startIndex = 3;
		    length -= 3;
		    this.bomRead_ = true;
		}
		if (length > 0) {
		    try {
			final String bytesPushed = new String(b, startIndex,
				length, "UTF-8");
			// The limit of -1 keeps trailing empty strings, so "a\r\nb\n" yields "a", "b" and "".
			// The empty piece still reaches the listener but is not stored.
			final String[] lines = bytesPushed.split("\\r\\n|\\r|\\n", -1);
			for (String line : lines) {
			    this.processListener_.receiveNormalMessage(line);
			}
		    } catch (final Throwable t) {
			// Something bad happened in processing here
		    }
		}
	    }
	}

	public void cleanUp() {
	    try {
		// Blocks until waitFor() sets closed_, then stops the tail and deletes the file. If the
		// file cannot be deleted, it is queued for deletion at exit.
		while (!WindowsInteractiveProcessHelperImpl.this.closed_) {
		    try {
			Thread.sleep(500L);
		    } catch (InterruptedException ie) {
		    }
		}
		this.bytePushOutputSourceFile_.stopMonitoringFile();
		boolean result = FileHelper.deleteFile(osToolOutputFile_);
		if (!result) {
		    FileDeleteOnExitHook.add(osToolOutputFile_);
		}
	    } catch (Throwable t) {
		// ignore this - we are just cleaning up the file here if needed
	    }
	}
    }

    /**
     * Same as the output monitor, but sends lines as error messages, which sets receivedError_,
     * and samples every 5 ms.
     */
    private class ErrorSourceFileMonitor implements BytePushListener {
	private FileBytePushSource bytePushErrorSourceFile_;
	Object mutex_ = new Object();
	private ProcessListener processListener_;
	boolean bomRead_;

	public ErrorSourceFileMonitor(final ProcessListener processListener,
		final File errorFile) {
	    this.processListener_ = processListener;
	    try {
		if (!errorFile.exists()) {
		    FileHelper.createFile(errorFile);
		}
		this.bytePushErrorSourceFile_ = new FileBytePushSource(
			errorFile);

		// Get length of current file to initialize push source
		final long length = errorFile.length();
		if (length > 3L) {
		    this.bomRead_ = true;
		}
		this.bytePushErrorSourceFile_.setPosition(length);
		this.bytePushErrorSourceFile_.setSampleInterval(5L);
		this.bytePushErrorSourceFile_.addBytePushListener(this);
	    } catch (final Throwable t) {
		Log.getInstance().logThrowable(this,
			"Exception in OutputSourceFileMonitor()", null, t);
	    }

	}

	public void monitorFile() {
	    new Thread(this.bytePushErrorSourceFile_, "PushErrorThread -- "
		    + this.bytePushErrorSourceFile_.getFile().getName()).start();
	}


	/**
	 * {@inheritDoc}
	 */
	public void bytesPushed(final byte[] b) {
	    synchronized (this.mutex_) {
		int startIndex = 0;
		int length = b.length;
		if (!this.bomRead_) {
		    startIndex = 3;
		    length -= 3;
		    this.bomRead_ = true;
		}
		if (length > 0) {
		    try {
			final String bytesPushed = new String(b, startIndex,
				length, "UTF-8");
			final String[] lines = bytesPushed.split("\\r\\n|\\r|\\n", -1);
			for (String line : lines) {
			    this.processListener_.receiveErrorMessage(line);
			}
		    } catch (final Throwable t) {
			// Something bad happened in processing here
		    }
		}
	    }
	}

	public void cleanUp() {
	    try {
		while (!WindowsInteractiveProcessHelperImpl.this.closed_) {
		    try {
			Thread.sleep(500L);
		    } catch (InterruptedException ie) {
		    }
		}
		this.bytePushErrorSourceFile_.stopMonitoringFile();
		boolean result = FileHelper.deleteFile(osToolErrorFile_);
		if (!result) {
		    FileDeleteOnExitHook.add(osToolErrorFile_);
		}
	    } catch (Throwable t) {
		// ignore this - we are just cleaning up the file here if needed
	    }
	}
    }

    /**
     * Timeout task that interrupts the waiting thread and marks the run as failed.
     */
    class InteractiveProcessTimeout extends TimerTask {
	/**
	 * {@inheritDoc}
	 */
	public void run() {
	    // A null timer means waitFor() or another path has already cancelled the timeout, so a
	    // task firing late does nothing.
	    if (WindowsInteractiveProcessHelperImpl.this.timer_ != null) {
		WindowsInteractiveProcessHelperImpl.this.timer_.cancel();
		WindowsInteractiveProcessHelperImpl.this.timer_ = null;

		WindowsInteractiveProcessHelperImpl.this.receivedError_ = true;
		WindowsInteractiveProcessHelperImpl.this.thread_.interrupt();
	    }
	}
    }

    /**
     * Collects OsTool's own console lines, from both streams, to detect a timeout and recover the
     * invoked process's return code.
     */
    private class OsToolProcessListener implements ProcessListener {

	public OsToolProcessListener() {
	    super();
	    this.osToolLines_ = new LinkedList<String>();
	}

	public void receiveErrorMessage(final String message) {
	    this.storeOsToolOutput(message);
	}

	public void receiveNormalMessage(final String message) {
	    this.storeOsToolOutput(message);
	}

	public void sendMessage(final String message) throws IOException {
	    // ignored here
	}

	/**
	 * Reads the last stored line, for example "Invoked Process Return Code: 3", which gives the
	 * text after the first colon, " 3", trimmed to 3. Otherwise it returns 1 after a timeout, and
	 * -1 when there is no line or no match.
	 */
	public int getExitValue() {
	    int result = -1;
	    if (this.osToolLines_.size() > 0) {
		final String lastLine = this.osToolLines_
			.get(this.osToolLines_.size() - 1);
		if (lastLine
			.startsWith("Invoked Process Return Code:")) {
		    final int colonIndex = lastLine.indexOf(":");
		    final String exitValue = lastLine.substring(colonIndex + 1).trim();
		    result = Integer.valueOf(exitValue);
		} else if (this.timedOut_) {
		    result = 1;
		}
	    }
	    return result;
	}

	private void storeOsToolOutput(final String message) {
	    if (message.trim().length() > 0) {
		this.osToolLines_.add(message);
		// On a "TIMEOUT" line the waiting thread is interrupted, if one was recorded, which makes
		// waitFor() destroy the process and throw.
		if (message.trim().equalsIgnoreCase("TIMEOUT")) {
		    this.timedOut_ = true;
		    // We have timed out
		    if (WindowsInteractiveProcessHelperImpl.this.thread_ != null) {
			WindowsInteractiveProcessHelperImpl.this.thread_.interrupt();
		    }
		}
	    }
	}

	private List<String> osToolLines_;
	private boolean timedOut_ = false;
    }

    /**
     * Shared across instances so that concurrent helpers get independent OsTool file suffixes.
     */
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();

    protected ProcessListener listener_;

    protected boolean receivedError_;

    protected Thread thread_;

    protected Timer timer_;

    /**
     * Set once by waitFor() in the OsTool case; the monitors' cleanUp() methods wait on it.
     */
    protected boolean closed_;

    protected File osToolInputFile_;

    protected File osToolOutputFile_;

    protected File osToolErrorFile_;

    private List<String> command_;

    private List<String> maskedCommand_;

    private Map<String, String> environment_;

    private File workingDirectory_;

    private long timeout_;

    private long joinTimeout_;

    private boolean closeOutputStream_;

    private boolean logRunningCommand_;

    /**
     * -1 means no limit, 0 means store nothing, and a positive value keeps only the newest lines.
     * Guarded by linesMutex_.
     */
    private int bufferMaximumLines_;

    /**
     * Set when launch fails, so waitUntilReadyForMessages() stops looping.
     */
    private boolean aborting_;

    /**
     * Holds a single permit once the process is started or has failed; every acquirer releases it
     * again.
     */
    private Semaphore goAhead_;

    /**
     * Released after the stream readers start or the launch fails; waitUntilReadyForMessages()
     * consumes it.
     */
    private Semaphore readyForMessages_;

    private Process internalProcess_;

    private InputStreamWrapper inputStreamWrapper_;

    private InputStreamWrapper errorStreamWrapper_;

    private Object linesMutex_;

    private List<String> lines_;

    private OutputSourceFileMonitor outputMonitor_;

    private ErrorSourceFileMonitor errorMonitor_;

    private OsToolProcessListener ostoolProcessListener_;
}
