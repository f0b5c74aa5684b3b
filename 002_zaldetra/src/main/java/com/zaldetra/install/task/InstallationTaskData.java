/*
 * Holds a Vector of installation task listeners; Vector's methods are synchronized.
 */
package com.zaldetra.install.task;

import java.util.Vector;

class InstallationTaskData {
	Vector<InstallationTaskListener> taskListeners_ = 
		new Vector<InstallationTaskListener>();
}
