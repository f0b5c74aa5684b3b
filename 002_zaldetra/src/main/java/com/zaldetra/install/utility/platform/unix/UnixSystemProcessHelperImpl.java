/*
 * Lists and kills Unix processes, lists and removes System V IPC resources, and halts or reboots
 * the machine, by running the standard command-line tools through InteractiveProcessHelper and
 * parsing their text output. Each public method forwards to a protected Impl method on a delegate
 * that getImpl picks once. That delegate is a flavour-specific subclass for AIX, HP-UX, Linux, OS
 * X or Solaris, or this object itself on any other Unix, in which case the generic parsing here
 * runs. The process listings first try ps with an explicit -o column list, and when ps exits
 * non-zero they re-run it as ps -efl and pick columns by position. The object is also the
 * ProcessListener for its own ps runs and ignores every message it receives.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXSystemProcessHelperImpl;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisSystemProcessHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents Unix platform services class. Implementations of this
 * API should be expected to deal with authorization and authentication
 * restrictions on a particular operating system and throw appropriate
 * exceptions when the operation cannot successfully be carried out.
 */
public class UnixSystemProcessHelperImpl
        extends AbstractSystemProcessHelperImpl
        implements ProcessListener
{
    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getRunningProcesses()
     */
    @Override
    public List<SystemProcess> getRunningProcesses()
            throws PlatformException, IOException
    {
        return getImpl().getRunningProcessesImpl();
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getRunningProcessesByOwner(java.lang.String)
     */
    @Override
    public List<SystemProcess> getRunningProcessesByOwner(String owners)
            throws PlatformException, IOException
    {
        return getImpl().getRunningProcessesByOwnerImpl(owners);
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#killProcess(com.zaldetra.install.utility.platform.SystemProcess,
     *      com.zaldetra.install.utility.processhelper.ProcessListener)
     */
    @Override
    public int killProcess(SystemProcess process, ProcessListener listener)
            throws PlatformException, IOException
    {
        return getImpl().killProcessImpl(process, listener);
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getIPCSegments()
     */
    @Override
    public List<IPCSegment> getIPCSegments()
            throws PlatformException, IOException
    {
        return getImpl().getIPCSegmentsImpl();
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#removeIPCSegment(com.zaldetra.install.utility.platform.IPCSegment)
     */
    @Override
    public int removeIPCSegment(IPCSegment segment)
            throws PlatformException, IOException
    {
        return getImpl().removeIPCSegmentImpl(segment);
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#getIPCSemaphores()
     */
    @Override
    public List<IPCSemaphore> getIPCSemaphores()
            throws PlatformException, IOException
    {
        return getImpl().getIPCSemaphoresImpl();
    }

    /**
     * @see com.zaldetra.install.utility.platform.SystemProcessHelper#removeIPCSemaphore(com.zaldetra.install.utility.platform.IPCSemaphore)
     */
    @Override
    public int removeIPCSemaphore(IPCSemaphore semaphore)
            throws PlatformException, IOException
    {
        return getImpl().removeIPCSemaphoreImpl(semaphore);
    }

    /**
     * Like the other public operations, this delegates to the helper chosen by getImpl. The
     * shutdown command runs as a child process and its exit status is not passed back.
     */
    @Override
    public void shutdown(SystemProcessHelper.ShutdownType shutdownType)
            throws PlatformException, IOException
    {
        getImpl().shutdownImpl(shutdownType);
    }

    /**
     * Reverse-dispatcher:
     * 
     * Indicates to client that a normal message has been received from the
     * process. Clients should take care to obey the semantics of the process
     * relative to this callback, and designate the message as defective (if
     * process termination is required) or recoverable (if process termination
     * is not required).
     * 
     * @param message
     *            The message.
     */
    public void receiveNormalMessage(String message)
    {
        /* do nothing */
    }

    /**
     * Reverse-dispatcher:
     * 
     * Indicates to client that an error message has been received from the
     * process. Clients should take care to obey the semantics of the process
     * relative to this callback, and designate the message as defective (if
     * process termination is required) or recoverable (if process termination
     * is not required).
     * 
     * @param message
     *            The message
     */
    public void receiveErrorMessage(String message)
    {
        /* do nothing */
    }

    /**
     * Message dispatcher:
     * 
     * Delegates send/receive messaging protocol to clients of this interface.
     * Behavior outside of standard out and error channel communication should
     * not be considered, as proper usage would effectively prevent such
     * behavior.
     * 
     * @param message
     *            The message
     */
    public void sendMessage(String message)
            throws IOException
    {
        /* do nothing */
    }

    /**
     * Returns one SystemProcess per ps output line after the header. The first attempt runs ps -e
     * -o comm,pid,ppid,pri,args, whose column order is fixed by the -o list. A non-zero exit
     * status is taken to mean -o was rejected and triggers the ps -efl path, which parses columns
     * by position. The list is handed to postProcessSystemProcesses before it is returned.
     */
    protected List<SystemProcess> getRunningProcessesImpl()
            throws PlatformException, IOException
    {
        List<SystemProcess> result = new ArrayList<SystemProcess>();

        InteractiveProcessHelper interactiveProcessHelper = null;

        List<String> commandList = new ArrayList<String>();

        String[] commandArray = new String[4];
        String psCommand = "ps";
        // Prefers the absolute /usr/bin/ps when that file exists; otherwise the bare command name
        // is passed on unchanged.
        File psCommandFile = new File("/usr/bin", psCommand);
        if (psCommandFile.exists())
        {
            psCommand = psCommandFile.getAbsolutePath();
        }
        commandArray[0] = psCommand;
        commandArray[1] = "-e";
        commandArray[2] = "-o";
        commandArray[3] = "comm,pid,ppid,pri,args";

        // The C locale keeps headers, dates and numbers in the fixed form that the positional
        // parsing below expects. UNIX95=1 is passed along with it.
        String[] environmentProperties = new String[] { "LANG=C",
                "LC_ALL=C", "UNIX95=1" };

        commandList = Arrays.asList(commandArray);
        interactiveProcessHelper = new InteractiveProcessHelper(
                this,
                commandList,
                propertyArrayToMap(environmentProperties));
        // An interrupted wait is only logged. Execution still goes on to read the exit value, so
        // an interruption can lead straight into the -efl fallback.
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException e)
        {
            Log.getInstance().logThrowable(this, "Failed to execute command",
                    null, e);
        }

        // Exit status 0 is the only sign that -o was accepted. Any failure, whatever its cause,
        // sends the code to the fallback.
        int returnCode = interactiveProcessHelper.exitValue();
        if (returnCode == 0)
        { // The option -o is supported
            // Precondition: the output has at least the header line. With no lines at all, the
            // first next() throws NoSuchElementException.
            List<String> outputLines = interactiveProcessHelper.getLines();
            Iterator<String> iter = outputLines.iterator();

            // Skip command header line: COMMAND PID PPID PRI ARGS
            String line = iter.next();
            while (iter.hasNext())
            {
                line = iter.next();

                // The limit of 5 keeps the whole ARGS field, inner spaces included, in tokens[4].
                // Example: "sshd 812 1 19 /usr/sbin/sshd -D" gives name sshd, pid 812, ppid 1,
                // priority 19 and command "/usr/sbin/sshd -D".
                String[] tokens = line.split("\\s+", 5);
                String name = tokens[0]; // COMMAND
                String pid = tokens[1]; // PID
                String ppid = tokens[2]; // PPID
                String priority = tokens[3]; // PRI
                String command = tokens[4]; // ARGS

                for (int i = 5; i < tokens.length; i++)
                {
                    command += " " + tokens[i];
                }

                SystemProcess process = new SystemProcess(name, pid, ppid,
                        priority, command);
                result.add(process);
            }

        }
        else
        {
            // Option -o not supported: use 'ps -efl' instead
            commandArray = new String[2];
            commandArray[0] = psCommand;
            commandArray[1] = "-efl";
            commandList = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(
                    this,
                    commandList,
                    propertyArrayToMap(environmentProperties));
            try
            {
                interactiveProcessHelper.execute();
            }
            catch (InterruptedException e)
            {
                Log.getInstance().logThrowable(this, "Failed to execute command",
                        null, e);
            }

            List<String> outputLines = interactiveProcessHelper.getLines();
            Iterator<String> iter = outputLines.iterator();

            // Skip command header line: ...
            String line = iter.next();
            while (iter.hasNext())
            {
                line = iter.next();

                // Without a limit, every field and each word of CMD becomes its own token. The
                // indices assume the ps -efl layout F S UID PID PPID C PRI NI ADDR SZ WCHAN STIME
                // TTY TIME CMD, with STIME starting at index 11.
                String[] tokens = line.split("\\s+");
                int endOfSTIME = 12;
                // A time-of-day STIME such as 10:23:45 is a single token with a colon after its
                // first character, so CMD begins at 11 + 3 = 14. A two-word date such as "Mar 05"
                // fills indices 11 and 12, which leaves CMD at 12 + 3 = 15. A colon at position 0
                // does not count.
                if (tokens[11].indexOf(":") > 0)
                {
                    // The STIME column is empty; shift any remaining index
                    // positions accordingly.
                    endOfSTIME = 11;
                }
                String name = tokens[endOfSTIME + 3]; // CMD
                String pid = tokens[3]; // PID
                String ppid = tokens[4]; // PPID
                String priority = tokens[6]; // PRI
                // Name and command both start from the first CMD token. The loop rebuilds the rest
                // of the command line with single spaces, so runs of whitespace inside the
                // original arguments collapse to one space.
                String command = tokens[endOfSTIME + 3];
                for (int i = endOfSTIME + 4; i < tokens.length; i++)
                {
                    command += " " + tokens[i];
                }

                SystemProcess process = new SystemProcess(name, pid, ppid,
                        priority, command);
                result.add(process);
            }
        }

        // Releases the output held by the helper of the last ps run, once parsing is finished.
        interactiveProcessHelper.clearOutput();

        postProcessSystemProcesses(result);

        return result;
    }

    /**
     * Works like getRunningProcessesImpl but keeps only processes whose owner appears in owners.
     * That argument is a comma-separated list of login names or numeric user IDs, handed unchanged
     * to ps -u. When that call fails, the filtering is done here on ps -efl output by comparing
     * numeric user IDs.
     */
    protected List<SystemProcess> getRunningProcessesByOwnerImpl(String owners)
            throws PlatformException, IOException
    {
        List<SystemProcess> result = new ArrayList<SystemProcess>();

        InteractiveProcessHelper interactiveProcessHelper = null;

        List<String> commandList = new ArrayList<String>();

        // Use 'ps -u <owners> -o <output>'.
        String[] commandArray = new String[5];
        String psCommand = "ps";
        File psCommandFile = new File("/usr/bin", psCommand);
        if (psCommandFile.exists())
        {
            psCommand = psCommandFile.getAbsolutePath();
        }
        commandArray[0] = psCommand;
        commandArray[1] = "-u";
        commandArray[2] = owners;
        commandArray[3] = "-o";
        commandArray[4] = "comm,pid,ppid,pri,args";

        String[] environmentProperties = new String[] { "LANG=C",
                "LC_ALL=C", "UNIX95=1" };

        commandList = Arrays.asList(commandArray);
        interactiveProcessHelper = new InteractiveProcessHelper(
                this,
                commandList,
                propertyArrayToMap(environmentProperties));
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException e)
        {
            Log.getInstance().logThrowable(this, "Failed to execute command",
                    null, e);
        }

        // Any non-zero exit from the ps -u ... -o call, whatever its cause, lands in the fallback,
        // where login names are resolved by getUserID instead of by ps.
        int returnCode = interactiveProcessHelper.exitValue();
        if (returnCode == 0)
        { // The option -o is supported
            List<String> outputLines = interactiveProcessHelper.getLines();
            Iterator<String> iter = outputLines.iterator();

            // Skip command header line: COMMAND PID PPID PRI ARGS
            String line = iter.next();
            while (iter.hasNext())
            {
                line = iter.next();

                String[] tokens = line.split("\\s+", 5);
                String name = tokens[0]; // COMMAND
                String pid = tokens[1]; // PID
                String ppid = tokens[2]; // PPID
                String priority = tokens[3]; // PRI
                String command = tokens[4]; // ARGS

                for (int i = 5; i < tokens.length; i++)
                {
                    command += " " + tokens[i];
                }

                SystemProcess process = new SystemProcess(name, pid, ppid,
                        priority, command);
                result.add(process);
            }

        }
        else
        {
            // Fall back to 'ps -efl' and match the owners by user ID; login
            // names are mapped to user IDs first.
            UserAccountHelper userAccountHelper = new UserAccountHelper();
            HashMap<String, String> loginIDMappings = new HashMap<String, String>();

            // Each entry is normalised in place in ids to a user ID, and loginIDMappings records
            // the entry's text against that ID so ps lines showing the same text need no second
            // lookup. Example: owners "root,1001" gives ids [getUserID("root"), "1001"], with both
            // root and 1001 mapped to those values.
            String[] ids = owners.split(",");
            int idOffset;
            for (idOffset = 0; idOffset < ids.length; idOffset++)
            {
                String owner = ids[idOffset];
                boolean isUID = false;
                try
                {
                    // Only a non-negative integer counts as a user ID. "-5" or "oracle" is treated
                    // as a login name and resolved through UserAccountHelper.
                    int testParse = Integer.parseInt(owner);
                    if (testParse >= 0)
                    {
                        isUID = true;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    isUID = false;
                }

                if (!isUID)
                {
                    ids[idOffset] = userAccountHelper.getUserID(owner);
                }
                loginIDMappings.put(owner, ids[idOffset]);

            }

            // This fallback lists every process and filters by owner below, because no owner
            // selection is passed to ps -efl.
            commandArray = new String[2];
            commandArray[0] = psCommand;
            commandArray[1] = "-efl";

            commandList = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(
                    this,
                    commandList,
                    propertyArrayToMap(environmentProperties));
            try
            {
                interactiveProcessHelper.execute();
            }
            catch (InterruptedException e)
            {
                Log.getInstance().logThrowable(this, "Failed to execute command",
                        null, e);
            }

            List<String> outputLines = interactiveProcessHelper.getLines();
            Iterator<String> iter = outputLines.iterator();

            // Skip command header line: ...
            String line = iter.next();
            while (iter.hasNext())
            {
                line = iter.next();
                String[] tokens = line.split("\\s+");

                // The UID column of ps -efl may show a login name or a number. Either form is
                // resolved to a user ID once and cached under the column's text, so each distinct
                // owner costs at most one getUserID call.
                String id = loginIDMappings.get(tokens[2]); // UID
                if (id == null)
                {
                    id = tokens[2];

                    boolean isUID = false;
                    try
                    {
                        int testParse = Integer.parseInt(tokens[2]);
                        if (testParse >= 0)
                        {
                            isUID = true;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        isUID = false;
                    }

                    if (!isUID)
                    {
                        id = userAccountHelper.getUserID(tokens[2]);
                    }
                    loginIDMappings.put(tokens[2], id);
                }

                boolean foundMatch = false;
                // Setting foundMatch ends the scan at the first equal ID. A line is therefore
                // added only once, even when owners names the same user twice, as in "root,0".
                for (idOffset = 0; (idOffset < ids.length) && !foundMatch; idOffset++)
                {
                    if (id.equals(ids[idOffset]))
                    {
                        // Uses the same positional CMD parsing as the fallback in
                        // getRunningProcessesImpl: index 14 after a one-token time, 15 after a
                        // two-token date.
                        int endOfSTIME = 12;

                        if (tokens[11].indexOf(":") > 0)
                        {
                            // The STIME column is empty; shift any remaining
                            // index positions accordingly.
                            endOfSTIME = 11;
                        }
                        String name = tokens[endOfSTIME + 3]; // CMD
                        String pid = tokens[3]; // PID
                        String ppid = tokens[4]; // PPID
                        String priority = tokens[6]; // PRI
                        String command = tokens[endOfSTIME + 3];
                        for (int i = endOfSTIME + 4; i < tokens.length; i++)
                        {
                            command += " " + tokens[i];
                        }

                        SystemProcess process = new SystemProcess(name,
                                pid,
                                ppid,
                                priority,
                                command);
                        result.add(process);

                        foundMatch = true;
                    }
                }
            }
        }

        interactiveProcessHelper.clearOutput();

        postProcessSystemProcesses(result);

        return result;
    }

    /**
     * Hook that lets subclasses adjust the collected list in place. This version leaves it
     * unchanged, so callers get the parsed ps lines as they are.
     */
    protected void postProcessSystemProcesses(List<SystemProcess> systemProcesses)
    {
        /* do nothing */
    }

    /**
     * Sends SIGKILL to the process's PID with kill -9 and returns kill's exit status, where 0
     * means the signal was delivered. The command's messages go to the caller's listener, not to
     * this object, and an interrupted wait is only logged. SIGKILL cannot be caught or ignored, so
     * the target gets no chance to clean up.
     */
    protected int killProcessImpl(SystemProcess process, ProcessListener listener)
            throws PlatformException, IOException
    {
        String[] commandArray = new String[3];
        // With option "-9" the killing is uninterruptible.
        String killCommand = "kill";
        File killCommandFile = new File("/usr/bin", killCommand);
        if (killCommandFile.exists())
        {
            killCommand = killCommandFile.getAbsolutePath();
        }
        commandArray[0] = killCommand;
        commandArray[1] = "-9";
        commandArray[2] = process.getPid();

        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                listener,
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to kill particular process",
                    null, ie);
        }

        int result = interactiveProcessHelper.exitValue();

        interactiveProcessHelper.clearOutput();

        return result;
    }

    /**
     * Lists System V shared memory segments from ipcs -mcop, which adds creator, attach-count and
     * PID columns to the basic listing. The lines are fetched before clearOutput is called. Only
     * lines that split into at least 11 tokens become IPCSegment objects, so section headings and
     * blank or short lines are dropped.
     */
    protected List<IPCSegment> getIPCSegmentsImpl()
            throws PlatformException, IOException
    {
        List<IPCSegment> result = new ArrayList<IPCSegment>();

        String[] commandArray = new String[2];
        String ipcsCommand = "ipcs";
        File ipcsCommandFile = new File("/usr/bin", ipcsCommand);
        if (ipcsCommandFile.exists())
        {
            ipcsCommand = ipcsCommandFile.getAbsolutePath();
        }
        commandArray[0] = ipcsCommand;
        commandArray[1] = "-mcop";

        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to get all the shared segments " +
                            "running in the current system",
                    null, ie);
        }

        List<String> outputLines = interactiveProcessHelper.getLines();
        interactiveProcessHelper.clearOutput();

        Iterator<String> iter = outputLines.iterator();

        // Skip command header lines: T ID KEY MODE...
        String line = iter.next();
        line = iter.next();
        line = iter.next();
        while (iter.hasNext())
        {
            line = iter.next();

            // The limit of 11 keeps any text after LPID inside tokens[10]. The indices follow T ID
            // KEY MODE OWNER GROUP CREATOR CGROUP NATTCH CPID LPID, with tokens[0] holding the
            // type letter.
            String[] tokens = line.split("\\s+", 11);
            if (tokens.length > 10)
            {
                String id = tokens[1]; // ID
                String key = tokens[2]; // KEY
                // tokens[3] = MODE
                String owner = tokens[4]; // OWNER
                String group = tokens[5]; // GROUP
                String creator = tokens[6]; // CREATOR
                String creatorGroup = tokens[7]; // CGROUP
                String numberAttachedProcesses = tokens[8]; // NATTCH
                String creatorPID = tokens[9]; // CPID
                String lastAccessedPID = tokens[10]; // LPID

                IPCSegment segment = new IPCSegment(
                        id,
                        key,
                        owner,
                        group,
                        creator,
                        creatorGroup,
                        numberAttachedProcesses,
                        creatorPID,
                        lastAccessedPID);
                result.add(segment);
            }
        }

        return result;
    }

    /**
     * Removes one shared memory segment by its ipcs ID with ipcrm -m and returns ipcrm's exit
     * status. The segment's key plays no part.
     */
    protected int removeIPCSegmentImpl(IPCSegment segment)
            throws PlatformException, IOException
    {
        String[] commandArray = new String[3];
        String ipcrmCommand = "ipcrm";
        File ipcrmCommandFile = new File("/usr/bin", ipcrmCommand);
        if (ipcrmCommandFile.exists())
        {
            ipcrmCommand = ipcrmCommandFile.getAbsolutePath();
        }
        commandArray[0] = ipcrmCommand;
        commandArray[1] = "-m";
        commandArray[2] = segment.getId();

        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to remove a particular segment",
                    null, ie);
        }

        int result = interactiveProcessHelper.exitValue();

        interactiveProcessHelper.clearOutput();

        return result;

    }

    /**
     * Follows the same flow as getIPCSegmentsImpl, but for semaphore sets via ipcs -scp. This
     * listing has no attach or PID columns, so a line needs only 8 tokens and any text after
     * CGROUP stays in tokens[7].
     */
    protected List<IPCSemaphore> getIPCSemaphoresImpl()
            throws PlatformException, IOException
    {
        List<IPCSemaphore> result = new ArrayList<IPCSemaphore>();

        String[] commandArray = new String[2];
        String ipcsCommand = "ipcs";
        File ipcsCommandFile = new File("/usr/bin", ipcsCommand);
        if (ipcsCommandFile.exists())
        {
            ipcsCommand = ipcsCommandFile.getAbsolutePath();
        }
        commandArray[0] = ipcsCommand;
        commandArray[1] = "-scp";

        List<String> commandList = Arrays.asList(commandArray);

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to gets all the shared semaphores " +
                            "in the current system",
                    null, ie);
        }

        List<String> outputLines = interactiveProcessHelper.getLines();
        interactiveProcessHelper.clearOutput();

        Iterator<String> iter = outputLines.iterator();

        // Skip command header lines: T ID KEY MODE...
        String line = iter.next();
        line = iter.next();
        line = iter.next();
        while (iter.hasNext())
        {
            line = iter.next();
            String[] tokens = line.split("\\s+", 8);

            if (tokens.length > 7)
            {
                String id = tokens[1]; // ID
                String key = tokens[2]; // KEY
                // tokens[3] = MODE
                String owner = tokens[4]; // OWNER
                String group = tokens[5]; // GROUP
                String creator = tokens[6]; // CREATOR
                String creatorGroup = tokens[7]; // CGROUP

                IPCSemaphore semaphore = new IPCSemaphore(id,
                        key,
                        owner,
                        group,
                        creator,
                        creatorGroup);
                result.add(semaphore);
            }
        }
        return result;
    }

    /**
     * Removes one semaphore set by its ipcs ID with ipcrm -s and returns ipcrm's exit status,
     * where 0 means it was removed.
     */
    protected int removeIPCSemaphoreImpl(IPCSemaphore semaphore)
            throws PlatformException, IOException
    {
        String[] commandArray = new String[3];
        String ipcrmCommand = "ipcrm";
        File ipcrmCommandFile = new File("/usr/bin", ipcrmCommand);
        if (ipcrmCommandFile.exists())
        {
            ipcrmCommand = ipcrmCommandFile.getAbsolutePath();
        }
        commandArray[0] = ipcrmCommand;
        commandArray[1] = "-s";
        commandArray[2] = semaphore.getId();

        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to remove a particular semaphore",
                    null, ie);
        }

        int result = interactiveProcessHelper.exitValue();

        interactiveProcessHelper.clearOutput();

        return result;
    }

    /**
     * Runs shutdown from /usr/sbin, or the bare name when that file is absent, with "now" so it
     * takes effect at once. The method returns nothing, so a refused shutdown is not reported to
     * the caller beyond any logged interruption.
     */
    protected void shutdownImpl(SystemProcessHelper.ShutdownType shutdownType)
            throws PlatformException, IOException
    {
        String shutdownCommand = "shutdown";
        File shutdownCommandFile = new File("/usr/sbin", shutdownCommand);
        if (shutdownCommandFile.exists())
        {
            shutdownCommand = shutdownCommandFile.getAbsolutePath();
        }

        String[] commandArray = new String[3];
        commandArray[0] = shutdownCommand;

        // SHUTDOWN and POWEROFF both map to -h. Every other type, including null, falls through to
        // a reboot with -r.
        if (shutdownType == SystemProcessHelper.ShutdownType.SHUTDOWN
                || shutdownType == SystemProcessHelper.ShutdownType.POWEROFF)
        {
            commandArray[1] = "-h"; // Halt the system.
        }
        else
        {
            commandArray[1] = "-r"; // Reboot the system.
        }
        commandArray[2] = "now";

        List<String> commandList = Arrays.asList(commandArray);
        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                commandList);
        try
        {
            interactiveProcessHelper.execute();
        }
        catch (InterruptedException ie)
        {
            Log.getInstance().logThrowable(UnixSystemProcessHelperImpl.class,
                    "Failed to shuts down an OS",
                    null, ie);
        }

        interactiveProcessHelper.clearOutput();

    }

    /**
     * Cached delegate, set on the first getImpl call and never changed afterwards for this object.
     */
    private UnixSystemProcessHelperImpl helper_;

    /**
     * Picks the delegate by testing the OperatingSystem against the families in the order AIX,
     * HP-UX, Linux, OS X, Solaris, and the first match wins. Unlike the package helper, this never
     * throws for an unknown flavour. It falls back to this object, so the generic Impl methods of
     * this class run.
     */
    private UnixSystemProcessHelperImpl getImpl()
            throws PlatformException
    {
        if (helper_ == null)
        {
            OperatingSystem os = new OperatingSystem();
            if (AIXOperatingSystemFamily.isMember(os))
            {
                helper_ = new AIXSystemProcessHelperImpl();
            }
            else if (HPUXOperatingSystemFamily.isMember(os))
            {
                helper_ = new HPUXSystemProcessHelperImpl();
            }
            else if (LinuxOperatingSystemFamily.isMember(os))
            {
                helper_ = new LinuxSystemProcessHelperImpl();
            }
            else if (OSXOperatingSystemFamily.isMember(os))
            {
                helper_ = new OSXSystemProcessHelperImpl();
            }
            else if (SolarisOperatingSystemFamily.isMember(os))
            {
                helper_ = new SolarisSystemProcessHelperImpl();
            }
            else
            {
                // Unknown Unix flavour: use the generic implementation.
                helper_ = this;
            }
        }

        return helper_;
    }

    /**
     * Turns NAME=VALUE strings into a map for the child's environment. Each string is split at the
     * first '=', so a value may itself contain '='. A null array gives a null map, and a later
     * duplicate name overwrites an earlier one. Every entry must contain '=', because terms[1] is
     * read unconditionally.
     */
    private Map<String, String> propertyArrayToMap(String[] propertyArray)
    {
        Map<String, String> propertyMap = null;
        if (propertyArray != null)
        {
            propertyMap = new HashMap<String, String>();

            for (int i = 0; i < propertyArray.length; i++)
            {
                String property = propertyArray[i];
                String[] terms = property.split("=", 2);
                String propertyName = terms[0];
                String propertyValue = terms[1];
                propertyMap.put(propertyName, propertyValue);
            }
        }
        return propertyMap;
    }
}
