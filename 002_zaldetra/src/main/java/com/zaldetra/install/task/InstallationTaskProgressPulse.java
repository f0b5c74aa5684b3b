/*
 * Moves a progress value up by one step on each timer tick, from a start value to a stop value,
 * and reports each step to the owning task. This gives steady progress over an expected duration.
 * start schedules the pulse on its own timer, and run cancels both the timer and the task once
 * stop is reached.
 */
package com.zaldetra.install.task;

import java.util.Timer;
import java.util.TimerTask;

public class InstallationTaskProgressPulse extends TimerTask
{
	private Timer timer_ = new Timer();
	private InstallationTask task_;
	private String description_;
	private String detail_;
	private int progress_;
	private int stopProgress_;
	private long period_;
	
	
	public InstallationTaskProgressPulse (
        InstallationTask task,
        String description,
        String detail,
        int startProgress,
        int stopProgress,
        long expectedTime
        )
	{
		super();
		task_ = task;
		description_ = description;
		detail_ = detail;
		progress_ = startProgress;
		stopProgress_ = stopProgress;
		// Long division spreads the expected time over the steps, so 10000 over 20 steps gives a
		// 500 tick. Start and stop must differ, or the division throws ArithmeticException.
		period_ = expectedTime / (stopProgress - startProgress);
	}

	
	public boolean cancel ()
	{
		this.timer_.cancel();
		super.cancel();
		return true;
	}

	
	public void start ()
	{
		if (progress_ < stopProgress_) {
			timer_.scheduleAtFixedRate(this, this.period_, this.period_);
		}
	}

	
	public void run ()
	{
		this.progress_++;
		if (this.task_ != null) {
			this.task_.logProgress(
				this.task_,
				this.description_,
				this.detail_,
				this.progress_
				);
		}
		if (this.progress_ == this.stopProgress_) {
			this.cancel();
		}
	}
}
