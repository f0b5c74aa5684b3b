/*
 * Reports a task's progress by watching a log file grow. Each timer tick maps the file's length
 * against an expected size onto the range between start and stop progress. The first tick blocks
 * in scanForFile, polling the log directory every half second until a file with the prefix and
 * suffix appears, or until cancel sets found_. Progress goes to the shared Log only when it rises,
 * and the pulse cancels itself once it reaches stop.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.io.filter.ExtensionFileFilter;
import com.zaldetra.install.utility.io.filter.FileFilterSearch;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallationTaskProgressPulseFromLog extends TimerTask
{
	private Timer timer_ = new Timer();
	private InstallationTask task_;
	private File logDirectory_;
	private String filePrefix_;
	private String fileSuffix_;
	private File file_;
	private String description_;
	private String detail_;
	private int progress_;
	private int lastProgress_;
	private int startProgress_;
	private int stopProgress_;
	private int range_;
	private long expectedSize_;
	private long period_;
	private boolean found_;
	
	
	public InstallationTaskProgressPulseFromLog (
        InstallationTask task,
        File logDirectory,
        String filePrefix,
        String description,
        String detail,
        int startProgress,
        int stopProgress,
        long expectedSize,
        long period
        )
	{
		this(task, logDirectory, filePrefix, "log",
			description, detail, startProgress, stopProgress, expectedSize, period);
	}

	
	public InstallationTaskProgressPulseFromLog (
        InstallationTask task,
        File logDirectory,
        String filePrefix,
        String fileSuffix,
        String description,
        String detail,
        int startProgress,
        int stopProgress,
        long expectedSize,
        long period
        )
	{
		super();
		task_ = task;
		logDirectory_ = logDirectory;
		description_ = description;
		detail_ = detail;
		progress_ = startProgress;
		// Starting one below start means the first tick reports, even while the file is still
		// empty and progress equals start.
		lastProgress_ = startProgress - 1;
		startProgress_ = startProgress;
		stopProgress_ = stopProgress;
		range_ = stopProgress_ - startProgress_;
		expectedSize_ = expectedSize;
		period_ = period;
		filePrefix_ = filePrefix;
		fileSuffix_ = fileSuffix;
		file_ = null;
	}

	
	public boolean cancel ()
	{
		// Setting found_ makes a scanForFile loop still running on the timer thread exit at its
		// next check.
		found_ = true;
		timer_.cancel();
		return super.cancel();
	}

	
	public void start ()
	{
		if (progress_ < stopProgress_) {
			timer_.scheduleAtFixedRate(this, this.period_, this.period_);
		}
	}

	
	public void run ()
	{
		// Only the first tick searches. Once file_ is set, later ticks just read its length.
		if (file_ == null) {
			scanForFile();
		}
		Log log = Log.getInstance();
		if (file_ != null) {
			double currentSize = file_.length();
			// With start 20, stop 60 (range 40), an expected size of 1000000 and a file of 250000
			// bytes, the ratio 0.25 times 40 gives 10, so progress is 30. A file larger than
			// expected pushes progress past stop, and the check below then cancels.
			progress_ = (int) (currentSize / expectedSize_ * range_) + startProgress_;
		} else {
			// With no file found, because the scan was interrupted or cancelled, progress jumps to
			// stop and the pulse ends on this tick.
			progress_ = stopProgress_;
		}
		if (lastProgress_ < progress_) {
			if (task_ != null) {
				log.logProgress(
					task_,
					description_,
					detail_,
					progress_,
					(progress_ <= startProgress_ || progress_ > 100)
					);
			}
			lastProgress_ = progress_;
		}
		if (progress_ >= stopProgress_) {
			this.cancel();
		}
	}
	
	
	private void scanForFile ()
	{
		ExtensionFileFilter filter = new ExtensionFileFilter(fileSuffix_);
		this.found_ = false;
		int napTime = 500;
		Log log = Log.getInstance();
		log.logInfoMessage(
			this,
			"Looking for log file",
			logDirectory_.getAbsolutePath()
			);
		while (!this.found_) {
			//	Wait half a second
			try {
				Thread.sleep(napTime);
			} catch (InterruptedException e) {
				// An interrupt abandons the search and leaves file_ null, so run treats the work
				// as finished.
				return;
			}
			//	Retrieve the log file list
			List<File> logList = FileFilterSearch.findMatches(logDirectory_, filter, true);
			Iterator<File> iter = logList.iterator();
			// The first match with the prefix wins, in the order findMatches returns its files.
			while (iter.hasNext() && !found_) {
				File logFile = iter.next();
				String fileName = logFile.getName();
				if (fileName.startsWith(this.filePrefix_)) {
					this.file_ = logFile;
					log.logInfoMessage(
						this,
						"Found file",
						this.file_.getAbsolutePath()
						);
					this.found_ = true;
				}
			}
		}
	}
}
