/*
 * Looks up and kills operating-system processes, and lists and removes IPC segments and
 * semaphores. The platform-specific work is delegated to a Windows or Unix implementation that
 * getImpl chooses lazily. Every search first takes a fresh snapshot of running processes from that
 * implementation and then filters it with an AbstractSystemProcessMatcher, so results reflect the
 * moment of the call. The only thing cached is the implementation itself. The bulk kill and IPC
 * removal methods keep going after a failure and report only whether every step succeeded.
 * getCurrentJavaProcess identifies the running JVM by launching a marked child process and taking
 * that child's parent.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.matcher.systemprocess.AbstractSystemProcessMatcher;
import com.zaldetra.install.utility.matcher.systemprocess.ProcessCommandPatternSystemProcessMatcher;
import com.zaldetra.install.utility.matcher.systemprocess.ProcessCommandSystemProcessMatcher;
import com.zaldetra.install.utility.matcher.systemprocess.ProcessNamePatternSystemProcessMatcher;
import com.zaldetra.install.utility.matcher.systemprocess.ProcessNameSystemProcessMatcher;
import com.zaldetra.install.utility.matcher.systemprocess.ProcessPidSystemProcessMatcher;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsSystemProcessHelperImpl;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SystemProcessHelper
{
    /**
     * Collects every process in one snapshot that the matcher accepts, in the order the
     * implementation listed them; an empty list means nothing matched.
     */
    public List<SystemProcess> findProcesses(AbstractSystemProcessMatcher matcher)
        throws PlatformException, IOException
    {
        List<SystemProcess> result = new ArrayList<SystemProcess>();

        List<SystemProcess> runningProcesses = getRunningProcesses();
        Iterator<SystemProcess> iter = runningProcesses.iterator();

        while(iter.hasNext())
        {
            SystemProcess current = iter.next();

            if(matcher.matches(current))
            {
                result.add(current);
            }
        }

        return result;
    }

    /**
     * Stops at the first match in snapshot order. When several processes match, which one is
     * returned depends on the implementation's listing order. Returns null when none match.
     */
    public SystemProcess findProcess(AbstractSystemProcessMatcher matcher) throws PlatformException, IOException
    {
        SystemProcess result = null;

        List<SystemProcess> runningProcesses = getRunningProcesses();
        Iterator<SystemProcess> iter = runningProcesses.iterator();

        while(iter.hasNext() && result == null)
        {
            SystemProcess current = iter.next();

            if(matcher.matches(current))
            {
                result = current;
            }
        }

        return result;
    }

    /**
     * Filters the same way as findProcesses, but over the list the implementation returns for the
     * owners string; that string is passed through unchanged.
     */
    public List<SystemProcess> findProcessesByOwner(AbstractSystemProcessMatcher matcher, String owners)
        throws PlatformException, IOException
    {
        List<SystemProcess> result = new ArrayList<SystemProcess>();

        List<SystemProcess> runningProcesses = getRunningProcessesByOwner(owners);
        Iterator<SystemProcess> iter = runningProcesses.iterator();

        while(iter.hasNext())
        {
            SystemProcess current = iter.next();

            if(matcher.matches(current))
            {
                result.add(current);
            }
        }

        return result;
    }

    public SystemProcess findProcessByOwner(AbstractSystemProcessMatcher matcher, String owners)
        throws PlatformException, IOException
    {
        SystemProcess result = null;

        List<SystemProcess> runningProcesses = getRunningProcessesByOwner(owners);
        Iterator<SystemProcess> iter = runningProcesses.iterator();

        while(iter.hasNext() && result == null)
        {
            SystemProcess current = iter.next();

            if(matcher.matches(current))
            {
                result = current;
            }
        }

        return result;
    }

    /**
     * Each convenience finder below builds a single matcher and returns the first match, except
     * findProcessesByCommand, which returns all matches.
     */
    public SystemProcess findProcessByName(String name, boolean ignoreCase)
        throws PlatformException, IOException
    {
        ProcessNameSystemProcessMatcher matcher = new ProcessNameSystemProcessMatcher(name, ignoreCase);

        return findProcess(matcher);
    }

    public SystemProcess findProcessByPID(String pid) throws PlatformException, IOException
    {
        ProcessPidSystemProcessMatcher matcher = new ProcessPidSystemProcessMatcher(pid);

        return findProcess(matcher);
    }

    public List<SystemProcess> findProcessesByCommand(String command, boolean ignoreCase)
        throws PlatformException, IOException
    {
        ProcessCommandSystemProcessMatcher matcher = new ProcessCommandSystemProcessMatcher(command, ignoreCase);

        return findProcesses(matcher);
    }

    public SystemProcess findProcessByCommand(String command, boolean ignoreCase)
        throws PlatformException, IOException
    {
        ProcessCommandSystemProcessMatcher matcher = new ProcessCommandSystemProcessMatcher(command, ignoreCase);

        return findProcess(matcher);
    }

    public SystemProcess findProcessByNamePattern(String namePattern)
        throws PlatformException, IOException
    {
        ProcessNamePatternSystemProcessMatcher matcher = new ProcessNamePatternSystemProcessMatcher(namePattern);

        return findProcess(matcher);
    }

    public SystemProcess findProcessByCommandPattern(String commandPattern)
        throws PlatformException, IOException
    {
        ProcessCommandPatternSystemProcessMatcher matcher = new ProcessCommandPatternSystemProcessMatcher(commandPattern);

        return findProcess(matcher);
    }

    /**
     * Any failure while listing processes, including an unsupported platform, is swallowed and
     * reported as not running. So false means either that the process is absent or that the check
     * could not be made.
     */
    public boolean isRunningProcess(String pid)
    {
        SystemProcess p = null;

        try
        {
            p = findProcessByPID(pid);
        }
        catch(Exception e)
        {
            // do nothing
        }

        return (p != null);
    }

    /**
     * Each call asks the implementation for a new list; nothing is reused between calls.
     */
    public List<SystemProcess> getRunningProcesses() throws PlatformException, IOException
    {
        return getImpl().getRunningProcesses();
    }

    public List<SystemProcess> getRunningProcessesByOwner(String owners) throws PlatformException, IOException
    {
        return getImpl().getRunningProcessesByOwner(owners);
    }

    /**
     * Finds the process whose pid equals the given process's ppid and returns a clone of it,
     * detached from the snapshot. A null process, or no process with that pid, yields null.
     */
    public SystemProcess getSystemProcessParent(SystemProcess process) throws PlatformException, IOException
    {
        SystemProcess parentProcess = null;

        List<SystemProcess> runningProcesses = getRunningProcesses();
        Iterator<SystemProcess> processes = runningProcesses.iterator();

        while(processes.hasNext() && parentProcess == null && process != null)
        {
            SystemProcess currentProcess = processes.next();
            if(currentProcess.getPid().equals(process.getPpid()))
            {
                parentProcess = currentProcess.clone();
            }
        }

        return parentProcess;
    }

    public int killProcess(SystemProcess process, ProcessListener listener) throws PlatformException, IOException
    {
        return getImpl().killProcess(process, listener);
    }

    /**
     * Every process is attempted even after one fails. The result is true only if each kill
     * returned 0 and none threw, and it is also true for an empty list.
     */
    public boolean killProcesses(List<SystemProcess> processList, ProcessListener listener)
    {
        Iterator<SystemProcess> iter = processList.iterator();
        int result = -1;
        boolean success = true;

        while(iter.hasNext())
        {
            SystemProcess process = iter.next();

            try
            {
                result = killProcess(process, listener);
                success &= (result == 0);
            }
            catch(Exception e)
            {
                success = false;
            }
        }

        return success;
    }

    /**
     * Finds the JVM's own process indirectly. It starts a child whose command line carries a
     * unique marker, finds that child in the process list, and returns the child's parent. Any
     * exception in the lookup is logged, and the method then returns null.
     */
    public SystemProcess getCurrentJavaProcess()
    {
        SystemProcess result = null;
        int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);

        if(nextI < 0)
        {
            nextI = -nextI;
        }

        // The random suffix, as in InstallFindMe123456, makes a clash with the marker of another
        // concurrent lookup unlikely.
        String processName = "InstallFindMe" + nextI;
        SystemProcess processToTrack = null;
        SystemProcess originalProcessToTrack = null;
        CommandLineHelper commandLineHelper = new CommandLineHelper();

        try
        {
            commandLineHelper.startHangingProcess(processName);
            // The two-second pause gives the child time to appear in the listing before the
            // snapshot is taken. If the child still has not appeared, processToTrack stays null
            // and the method returns null.
            Thread.sleep(2000);
            List<SystemProcess> runningProcesses = getRunningProcesses();
            Iterator<SystemProcess> iter = runningProcesses.iterator();

            while(iter.hasNext() && processToTrack == null)
            {
                SystemProcess current = iter.next();

                if(current.getCommand().indexOf(processName) >= 0)
                {
                    processToTrack = current.clone();
                }
            }

            // When the marker process's parent has OsTool in its name, tracking moves to that
            // parent and the marker process is remembered. The JVM is then taken to be the parent
            // of the OsTool process rather than of the marker process.
            if(processToTrack != null)
            {
                boolean foundOsToolParent = false;
                String ppid = processToTrack.getPpid();
                iter = runningProcesses.iterator();

                while(iter.hasNext() && !foundOsToolParent)
                {
                    SystemProcess current = iter.next();

                    if(EqualsHelper.nullableEquals(current.getPid(), ppid)
                       && current.getName().indexOf("OsTool") >= 0)
                    {
                        originalProcessToTrack = processToTrack;
                        processToTrack = current;
                        foundOsToolParent = true;
                    }
                }
            }

            // If processToTrack is still null, this returns null, because getSystemProcessParent
            // skips its loop for a null process.
            result = getSystemProcessParent(processToTrack);
        }
        catch(Exception e)
        {
            Log.getInstance().logThrowable(this, "Problem getting Java process", e.toString(), e);
        }
        finally
        {
            // Cleanup runs only when the marker process was found. If tracking moved to the OsTool
            // parent, the original child is killed directly, and then stopHangingProcess receives
            // the tracked process. Any error here is ignored so that it cannot replace the result.
            if(processToTrack != null)
            {
                try
                {
                    if(originalProcessToTrack != null)
                    {
                        SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
                        systemProcessHelper.killProcess(originalProcessToTrack, null);
                    }

                    commandLineHelper.stopHangingProcess(processName, processToTrack);
                }
                catch(Throwable t)
                {
                    // do nothing
                }
            }
        }

        // The output file is deleted after the lookup whether or not the marker process was ever
        // found.
        commandLineHelper.deleteOutputFile();

        return result;
    }

    public List<IPCSegment> getIPCSegments() throws PlatformException, IOException
    {
        return getImpl().getIPCSegments();
    }

    /**
     * Keeps only the segments whose owner equals the given string exactly, which is a
     * case-sensitive comparison.
     */
    public List<IPCSegment> getIPCSegmentsByOwner(String owner) throws PlatformException, IOException
    {
        List<IPCSegment> result = new ArrayList<IPCSegment>();

        List<IPCSegment> segments = getIPCSegments();
        Iterator<IPCSegment> iter = segments.iterator();

        while(iter.hasNext())
        {
            IPCSegment segment = iter.next();

            if(segment.getOwner().equals(owner))
            {
                result.add(segment);
            }
        }

        return result;
    }

    public int removeIPCSegment(IPCSegment segment) throws PlatformException, IOException
    {
        return getImpl().removeIPCSegment(segment);
    }

    /**
     * A segment counts as orphaned only when it reports exactly "0" attached processes and neither
     * its creator pid nor its last-access pid is running. Each isRunningProcess call takes its own
     * snapshot, so this can cost up to two full listings. Because isRunningProcess reports false
     * on any listing error, a failed listing makes those two checks pass.
     */
    public boolean isOrphanedIPCSegment(IPCSegment segment)
    {
        boolean result = false;

        if(segment.getNumberAttachedProcesses().equals("0")
           && !isRunningProcess(segment.getCreatorPID())
           && !isRunningProcess(segment.getLastAccessPID()))
        {
            result = true;
        }

        return result;
    }

    /**
     * Segments that are not orphaned are skipped without affecting the result. Any Throwable marks
     * failure but does not stop the loop, and a removal counts as successful only when it returns
     * 0.
     */
    public boolean removeOrphanedIPCSegments(List<IPCSegment> segments)
    {
        Iterator<IPCSegment> iter = segments.iterator();
        int result = -1;
        boolean success = true;

        while(iter.hasNext())
        {
            try
            {
                IPCSegment segment = iter.next();

                if(isOrphanedIPCSegment(segment))
                {
                    result = removeIPCSegment(segment);
                    success &= (result == 0);
                }
            }
            catch(Throwable t)
            {
                success = false;
            }
        }

        return success;
    }

    /**
     * A segment is removed when its creator pid equals the pid of any process in doomedProcesses;
     * the inner loop keeps scanning after a match, which does not change the outcome. Returns
     * false if any removal returns nonzero or throws, and true otherwise, including when either
     * list is empty.
     */
    public boolean removeDoomedIPCSegments(List<IPCSegment> segments, List<SystemProcess> doomedProcesses)
    {
        Iterator<IPCSegment> iter = segments.iterator();
        int result = -1;
        boolean success = true;

        while(iter.hasNext())
        {
            IPCSegment segment = iter.next();

            try
            {
                boolean removeSegment = false;
                String creatorPID = segment.getCreatorPID();
                Iterator<SystemProcess> iter2 = doomedProcesses.iterator();

                while(iter2.hasNext())
                {
                    if(iter2.next().getPid().equals(creatorPID))
                    {
                        removeSegment = true;
                    }
                }

                if(removeSegment)
                {
                    result = removeIPCSegment(segment);
                    success &= (result == 0);
                }
            }
            catch(Exception e)
            {
                success = false;
            }
        }

        return success;
    }

    public List<IPCSemaphore> getIPCSemaphores() throws PlatformException, IOException
    {
        return getImpl().getIPCSemaphores();
    }

    /**
     * A semaphore matches when either its owner or its creator equals the given string, whereas
     * segments match on owner only.
     */
    public List<IPCSemaphore> getIPCSemaphoresByOwner(String owner) throws PlatformException, IOException
    {
        List<IPCSemaphore> result = new ArrayList<IPCSemaphore>();

        List<IPCSemaphore> semaphores = getIPCSemaphores();
        Iterator<IPCSemaphore> iter = semaphores.iterator();

        while(iter.hasNext())
        {
            IPCSemaphore semaphore = iter.next();

            if(semaphore.getOwner().equals(owner) || semaphore.getCreator().equals(owner))
            {
                result.add(semaphore);
            }
        }

        return result;
    }

    public int removeIPCSemaphore(IPCSemaphore semaphore) throws PlatformException, IOException
    {
        return getImpl().removeIPCSemaphore(semaphore);
    }

    public void shutdown(ShutdownType shutdownType) throws PlatformException, IOException
    {
        getImpl().shutdown(shutdownType);
    }

    /**
     * Chooses the implementation once per helper instance and caches it in helper_, so each new
     * SystemProcessHelper probes the operating system again. Windows is tested before Unix. On any
     * other system nothing is cached, so every call raises PlatformException again.
     */
    private AbstractSystemProcessHelperImpl getImpl() throws PlatformException
    {
        if(helper_ == null)
        {
            OperatingSystem os = new OperatingSystem();

            if(WindowsOperatingSystemFamily.isMember(os))
            {
                helper_ = new WindowsSystemProcessHelperImpl();
            }
            else if(UnixOperatingSystemFamily.isMember(os))
            {
                helper_ = new UnixSystemProcessHelperImpl();
            }
            else
            {
                throw new PlatformException("Unable to deal with OperatingSystem: " + os);
            }
        }

        return helper_;
    }

    /**
     * Shared by all instances; it draws the marker suffixes used by getCurrentJavaProcess.
     */
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();
    private AbstractSystemProcessHelperImpl helper_;

    /**
     * Passed unchanged to the implementation's shutdown method, which decides how each value is
     * carried out.
     */
    public enum ShutdownType
    {
        LOGOFF,
        SHUTDOWN,
        REBOOT,
        POWEROFF,
        RESTART_APPLICATIONS
    }
}
