package com.zaldetra.install.utility.platform.windows.services;

public interface ServiceStateConstants
{

	// Windows Services Current States

	int NOT_INSTALLED_SERVICE_STATE = -1; // not an actual Windows service state
	int STOPPED_SERVICE_STATE = 1;
	int STARTING_SERVICE_STATE = 2;
	int STOPPING_SERVICE_STATE = 3;
	int STARTED_SERVICE_STATE = 4;
	int CONTINUE_PENDING_SERVICE_STATE = 5;
	int PAUSE_PENDING_SERVICE_STATE = 6;
	int PAUSED_SERVICE_STATE = 7;

}
