package com.zaldetra.install.product.base.project.runner;

/**
 * Pairs a runner with the thread group in which its threads run; both are fixed at construction.
 */
class ProjectRunnerEntry {
	/**
	 * The thread group within which threads of this entry are being run.
	 */
	private ThreadGroup group_;
	
	/**
	 * The runner of this entry.
	 */
	private ProjectRunner runner_;
  
	/**
	 * Constructs a ProjectRunnerEntry.
	 * 
	 * @param group
	 *            the threadgroup within which threads are created and
	 *            maintained.
	 * @param runner
	 *            the project runner.
	 *            
	 * @see ProjectRunner
	 */
	public ProjectRunnerEntry(ThreadGroup group, ProjectRunner runner) {
		group_ = group;
		runner_ = runner;
	}

	/**
	 * Returns the thread group of this entry.
	 * 
	 * @return The thread group of this entry.
	 */
	public ThreadGroup getGroup() {
		return group_;
	}

	/**
	 * Returns the runner of this entry.
	 * 
	 * @return The runner of this entry.
	 */
	public ProjectRunner getRunner() {
		return runner_;
	}
}
