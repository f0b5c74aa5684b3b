/*
 * Extends the process description with a remote working directory held as a plain String, and
 * routes the inherited File-based working-directory accessors through that one string, so both
 * views read and write the same field. clone, equals, hashCode and toString read every property
 * through its getter, inherited ones included, so values supplied by a subclass override are the
 * ones copied, compared and printed. hashCode is taken from the toString text, so the hash follows
 * whatever properties that text contains.
 */
package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.processhelper.ProcessMessage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An extension of {@link ProcessInformation} that stores information about a remote process to
 * execute.
 *
 */
public class RemoteProcessInformation extends ProcessInformation {

    /**
     * The only state this class adds; null means no working directory is set, for both the String
     * accessors and the File accessors.
     */
    private String remoteWorkingDirectory_;

    /**
     * Gets the working directory as a {@link File} built from the remote working directory.
     *
     * @return The remote working directory as a {@link File}, or null if none is set.
     * @see #getRemoteWorkingDirectory()
     * @see ProcessInformation#getWorkingDirectory()
     */
    @Override
    public File getWorkingDirectory() {
        // Builds a new File on each call rather than storing one, e.g. "/opt/app" yields new
        // File("/opt/app"); null yields null, not a File for some default directory.
        String remoteWorkingDirectory = getRemoteWorkingDirectory();
        return remoteWorkingDirectory != null ? new File(remoteWorkingDirectory) : null;
    }

    /**
     * Sets the remote working directory to the absolute path of the given directory.
     *
     * @param workingDirectory The working directory for this process.
     * @see #setRemoteWorkingDirectory(String)
     * @see ProcessInformation#setWorkingDirectory(File)
     */
    @Override
    public void setWorkingDirectory(File workingDirectory) {
        // Stores the absolute path, which for a relative File is resolved against the local JVM's
        // current directory, e.g. new File("logs") with a local current directory of /home/u
        // stores "/home/u/logs". Passing null clears the remote directory.
        setRemoteWorkingDirectory(workingDirectory != null ? workingDirectory.getAbsolutePath() : null);
    }

    /**
     * Gets the remote working directory for this process.
     *
     * @return The remote working directory for this process.
     */
    public String getRemoteWorkingDirectory() {
        return remoteWorkingDirectory_;
    }

    /**
     * Sets the remote working directory for this process.
     *
     * @param remoteWorkingDirectory The remote working directory for this process.
     */
    public void setRemoteWorkingDirectory(String remoteWorkingDirectory) {
        remoteWorkingDirectory_ = remoteWorkingDirectory;
    }

    /**
     * The clone method.
     *
     * @return A deeply cloned instance of this class.
     */
    @Override
    public RemoteProcessInformation clone() {
        // Every property is read into a local first and applied to a fresh instance afterwards, so
        // the new object is fully built before anything is returned.
        List<String> command = CloneHelper.nullableCloneString(getCommand());
        List<String> maskedCommand = CloneHelper.nullableCloneString(getMaskedCommand());

        Map<String, String> environment = null;
        Map<String, String> myEnvironment = getEnvironment();

        // A null environment stays null in the copy, keeping "no map" distinct from "empty map";
        // otherwise a new HashMap is filled entry by entry, so adding or removing entries in
        // either map later does not affect the other.
        if (myEnvironment != null) {
            environment = new HashMap<String, String>();

            Set<Map.Entry<String, String>> myEntrySet = myEnvironment.entrySet();

            for (Map.Entry<String, String> myEntry : myEntrySet) {
                environment.put(CloneHelper.nullableClone(myEntry.getKey()),
                    CloneHelper.nullableClone(myEntry.getValue()));
            }
        }

        String user = CloneHelper.nullableClone(getUser());
        // This value is derived from the remote string, so it carries the same path that is copied
        // separately below as remoteWorkingDirectory.
        File workingDirectory = CloneHelper.nullableClone(getWorkingDirectory());
        long timeout = getTimeout();
        long joinTimeout = getJoinTimeout();
        boolean closeOutputStream = getCloseOutputStream();
        boolean runAsSeparateThread = getRunAsSeparateThread();
        boolean logRunningCommand = getLogRunningCommand();
        int bufferMaximumLines = getBufferMaximumLines();
        List<ProcessMessage> processMessages = CloneHelper.nullableClone(getProcessMessages());
        boolean commandLaunchedSuccessfully = getCommandLaunchedSuccessfully();
        int exitValue = getExitValue();
        String remoteWorkingDirectory = CloneHelper.nullableClone(getRemoteWorkingDirectory());

        RemoteProcessInformation result = new RemoteProcessInformation();
        result.setCommand(command);
        result.setMaskedCommand(maskedCommand);
        result.setEnvironment(environment);
        result.setUser(user);
        // setWorkingDirectory writes into the same field as setRemoteWorkingDirectory, storing the
        // absolute form of the path; the later setRemoteWorkingDirectory call overwrites it, so
        // that later call decides the final value.
        result.setWorkingDirectory(workingDirectory);
        result.setTimeout(timeout);
        result.setJoinTimeout(joinTimeout);
        result.setCloseOutputStream(closeOutputStream);
        result.setRunAsSeparateThread(runAsSeparateThread);
        result.setLogRunningCommand(logRunningCommand);
        result.setBufferMaximumLines(bufferMaximumLines);
        result.setProcessMessages(processMessages);
        result.setCommandLaunchedSuccessfully(commandLaunchedSuccessfully);
        result.setExitValue(exitValue);
        // Must stay after setWorkingDirectory: it restores the exact remote string, e.g. "logs"
        // rather than the locally resolved "/home/u/logs".
        result.setRemoteWorkingDirectory(remoteWorkingDirectory);

        return result;
    }

    /**
     * Compares this class with another class for equality. All properties are included in the
     * comparison.
     *
     * @param obj The other class to compare.
     * @return boolean True if the other class matches this class.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof already rejects null and also accepts subclasses, so an instance of a
        // subclass compares equal to this one whenever all the listed properties match.
        if ((obj != null) && (obj instanceof RemoteProcessInformation)) {
            RemoteProcessInformation remoteProcessInformation = (RemoteProcessInformation) obj;

            List<String> command = getCommand();
            List<String> otherCommand = remoteProcessInformation.getCommand();

            List<String> maskedCommand = getMaskedCommand();
            List<String> otherMaskedCommand = remoteProcessInformation.getMaskedCommand();

            Map<String, String> environment = getEnvironment();
            Map<String, String> otherEnvironment = remoteProcessInformation.getEnvironment();

            String user = getUser();
            String otherUser = remoteProcessInformation.getUser();

            // Both sides come from the remote strings, so this comparison and the
            // remoteWorkingDirectory comparison below test the same field in two forms.
            File workingDirectory = getWorkingDirectory();
            File otherWorkingDirectory = remoteProcessInformation.getWorkingDirectory();

            long timeout = getTimeout();
            long otherTimeout = remoteProcessInformation.getTimeout();

            long joinTimeout = getJoinTimeout();
            long otherJoinTimeout = remoteProcessInformation.getJoinTimeout();

            boolean closeOutputStream = getCloseOutputStream();
            boolean otherCloseOutputStream = remoteProcessInformation.getCloseOutputStream();

            boolean runAsSeparateThread = getRunAsSeparateThread();
            boolean otherRunAsSeparateThread = remoteProcessInformation.getRunAsSeparateThread();

            boolean logRunningCommand = getLogRunningCommand();
            boolean otherLogRunningCommand = remoteProcessInformation.getLogRunningCommand();

            int bufferMaximumLines = getBufferMaximumLines();
            int otherBufferMaximumLines = remoteProcessInformation.getBufferMaximumLines();

            List<ProcessMessage> processMessages = getProcessMessages();
            List<ProcessMessage> otherProcessMessages = remoteProcessInformation.getProcessMessages();

            boolean commandLaunchedSuccessfully = getCommandLaunchedSuccessfully();
            boolean otherCommandLaunchedSuccessfully = remoteProcessInformation.getCommandLaunchedSuccessfully();

            int exitValue = getExitValue();
            int otherExitValue = remoteProcessInformation.getExitValue();

            boolean runAsSeparateThread2 = getRunAsSeparateThread();
            boolean otherRunAsSeparateThread2 = remoteProcessInformation.getRunAsSeparateThread();

            String remoteWorkingDirectory = getRemoteWorkingDirectory();
            String otherRemoteWorkingDirectory = remoteProcessInformation.getRemoteWorkingDirectory();

            // Every property must match for a true result; primitives are compared with == and
            // objects through EqualsHelper, and && stops evaluating at the first mismatch.
            if (EqualsHelper.nullableEquals(command, otherCommand) &&
                EqualsHelper.nullableEquals(maskedCommand, otherMaskedCommand) &&
                EqualsHelper.nullableEquals(environment, otherEnvironment) &&
                EqualsHelper.nullableEquals(user, otherUser) &&
                EqualsHelper.nullableEquals(workingDirectory, otherWorkingDirectory) &&
                (timeout == otherTimeout) && (joinTimeout == otherJoinTimeout) &&
                (closeOutputStream == otherCloseOutputStream) &&
                (runAsSeparateThread == otherRunAsSeparateThread) &&
                (logRunningCommand == otherLogRunningCommand) &&
                (bufferMaximumLines == otherBufferMaximumLines) &&
                EqualsHelper.nullableEquals(processMessages, otherProcessMessages) &&
                (commandLaunchedSuccessfully == otherCommandLaunchedSuccessfully) &&
                (exitValue == otherExitValue) &&
                (runAsSeparateThread2 == otherRunAsSeparateThread2) &&
                EqualsHelper.nullableEquals(remoteWorkingDirectory, otherRemoteWorkingDirectory)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Gets the hash code based on the String representation of this class.
     *
     * @return int the hash code for this class
     */
    @Override
    public int hashCode() {
        // Because the hash comes from the toString text, it changes whenever any printed property
        // changes; an instance mutated while stored as a key in a hash-based collection will no
        // longer be found under its old hash.
        return toString().hashCode();
    }

    /**
     * Returns a representation of this class as a String.
     *
     * @return A String representing this class.
     */
    @Override
    public String toString() {
        // Produces one bracketed line of comma-separated key=value pairs, e.g.
        // "[class=...RemoteProcessInformation,command=...,remoteWorkingDirectory=/opt/app]", with
        // the properties in the same order as equals checks them.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",command=" + ToStringHelper.toString(getCommand()));
        result.append(",maskedCommand=" + ToStringHelper.toString(getMaskedCommand()));
        result.append(",environment=" + ToStringHelper.toString(getEnvironment()));
        // user is appended directly, so a null user prints as "null".
        result.append(",user=" + getUser());
        // workingDirectory and the remoteWorkingDirectory entry below are taken from the same
        // field, so the two entries always describe the same path.
        result.append(",workingDirectory=" + ToStringHelper.toString(getWorkingDirectory()));
        result.append(",timeout=" + getTimeout());
        result.append(",joinTimeout=" + getJoinTimeout());
        result.append(",closeOutputStream=" + getCloseOutputStream());
        result.append(",runAsSeparateThread=" + getRunAsSeparateThread());
        result.append(",logRunningCommand=" + getLogRunningCommand());
        result.append(",bufferMaximumLines=" + getBufferMaximumLines());
        result.append(",processMessages=" + ToStringHelper.toString(getProcessMessages()));
        result.append(",commandLaunchedSuccessfully=" + getCommandLaunchedSuccessfully());
        result.append(",exitValue=" + getExitValue());
        // Appended directly, so an unset remote directory prints as "null".
        result.append(",remoteWorkingDirectory=" + getRemoteWorkingDirectory());
        result.append("]");

        return result.toString();
    }
}
