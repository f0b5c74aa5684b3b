package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.List;

/**
 * The AbstractSystemProcessHelperImpl class is an abstract base class with helper
 * methods for querying and killing running processes.
 * <p/>
 * This class is independent of platform and should not contain any platform-specific code.
 * All non-portable features should be implemented in the class' subclasses.
 */
public abstract class AbstractSystemProcessHelperImpl {

    /**
     * Process and System V IPC queries and removals. The int results are status codes from the
     * implementation.
     */
    public abstract List<SystemProcess> getRunningProcesses()
            throws PlatformException, IOException;

    public abstract List<SystemProcess> getRunningProcessesByOwner(String owner)
            throws PlatformException, IOException;

    public abstract int killProcess(SystemProcess systemProcess, ProcessListener outputListener)
            throws PlatformException, IOException;

    public abstract List<IPCSegment> getIPCSegments()
            throws PlatformException, IOException;

    public abstract int removeIPCSegment(IPCSegment segmentToRemove)
            throws PlatformException, IOException;

    public abstract List<IPCSemaphore> getIPCSemaphores()
            throws PlatformException, IOException;

    public abstract int removeIPCSemaphore(IPCSemaphore semaphoreToRemove)
            throws PlatformException, IOException;


    /**
     * Shuts the machine down in the requested mode.
     */
    public abstract void shutdown(SystemProcessHelper.ShutdownType shutdownType)
            throws PlatformException, IOException;
}
