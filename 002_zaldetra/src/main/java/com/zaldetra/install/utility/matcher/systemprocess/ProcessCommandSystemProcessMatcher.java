package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

import java.io.File;

/**
 * Matches system processes by command. This looks at the SystemProcess's
 * command and against a command from this.
 *
 * If the command is fully qualified (meaning there are slashes in it), this
 * will match the fully qualified SystemProcess command against the fully
 * qualified command here.
 *
 * If the command is not fully qualified, this will compare this's command
 * against the last element of the SystemProcess command. These names are
 * compared using EqualsHelper based on return of getIgnoreCase.
 *
 */
public final class ProcessCommandSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The command from this.
     */
    private String command_;

    /**
     * If we should ignore case when comparing the command.
     */
    private boolean ignoreCase_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param command
     *            The command from this.
     * @param ignoreCase
     *            If we should ignore case when comparing.
     */
    public ProcessCommandSystemProcessMatcher(String command, boolean ignoreCase) {
        super();
        // Holds either a bare name like "java" or a path like "/usr/bin/java"; the presence of a
        // separator decides which comparison matches uses.
        command_ = command;
        ignoreCase_ = ignoreCase;
    }

    //
    // Public
    //

    /**
     * If the given SystemProcess matches this. This will compare the
     * SystemProcess's command against a command from this.
     *
     * If the command is fully qualified (meaning there are slashes in it), this
     * will match the fully qualified SystemProcess command against the fully
     * qualified command here.
     *
     * If the command is not fully qualified, this will compare this's command
     * against the last element of the SystemProcess command. Case is ignored
     * in that comparison if the matcher's ignoreCase property is set.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        boolean result = false;
        if (systemProcess != null) {
            String command = systemProcess.getCommand();
            String myCommand = getCommand();
            // Both sides are wrapped as File so paths compare as paths and the bare name can be
            // taken from the process command.
            File fileCommand = new File(command);
            // myCommand is used without a null check here and on the next line.
            File myFileCommand = new File(myCommand);
            // Either separator counts on any platform, so "bin\\java" takes the path branch even
            // where backslash is not a separator.
            boolean usePath = (myCommand.indexOf("/") >= 0 || myCommand.indexOf("\\") >= 0);

            if (usePath) {
                // File.equals compares the abstract paths as given, without resolving them, and
                // its case rules follow the platform; ignoreCase is not applied on this branch.
                boolean equalCanonical = fileCommand.equals(myFileCommand);
                if (equalCanonical) {
                    result = true;
                }
            } else {
                boolean ignoreCase = getIgnoreCase();
                // Keeps only the last path element: a process command "/usr/bin/java" becomes
                // "java" and matches a configured "java".
                command = fileCommand.getName();
                if (ignoreCase) {
                    // Case-insensitive: "Java.EXE" matches "java.exe".
                    result = EqualsHelper.nullableEqualsIgnoreCase(command, myCommand);
                } else {
                    result = EqualsHelper.nullableEquals(command, myCommand);
                }
            }
        }

        return result;
    }

    /**
     * Gets the command from this.
     *
     * @return the command
     */
    public String getCommand() {
        return command_;
    }

    /**
     * Sets the command from this.
     *
     * @param command
     *            the command
     */
    public void setCommand(String command) {
        command_ = command;
    }

    /**
     * Gets whether to ignore case.
     *
     * @return <code>true</code> to ignore case
     */
    public boolean getIgnoreCase() {
        return ignoreCase_;
    }

    /**
     * Sets whether to ignore case.
     *
     * @param ignoreCase
     *            <code>true</code> to ignore case
     */
    public void setIgnoreCase(boolean ignoreCase) {
        ignoreCase_ = ignoreCase;
    }

    //
    // Specializations
    //

    /**
     * Clone implementation that copies the command and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public ProcessCommandSystemProcessMatcher clone() {
        // Through the clone helper so a null command stays null.
        String command = CloneHelper.nullableClone(getCommand());
        boolean ignoreCase = getIgnoreCase();
        return new ProcessCommandSystemProcessMatcher(command, ignoreCase);
    }

    /**
     * Equality based on the class, command, and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessCommandSystemProcessMatcher) {
            ProcessCommandSystemProcessMatcher processCommandSystemProcessMatcher = (ProcessCommandSystemProcessMatcher) obj;
            String myCommand = getCommand();
            String otherCommand = processCommandSystemProcessMatcher.getCommand();
            boolean ignoreCase = getIgnoreCase();
            boolean otherIgnoreCase = processCommandSystemProcessMatcher.getIgnoreCase();
            boolean equalCommands = EqualsHelper.nullableEquals(myCommand, otherCommand);
            // The flags are boxed only to reuse the helper; this amounts to comparing them with
            // ==.
            boolean equalIgnoreCase = EqualsHelper.nullableEquals(Boolean.valueOf(ignoreCase), Boolean.valueOf(otherIgnoreCase));

            if (equalCommands && equalIgnoreCase) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashcode based on the string representation.
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Derived from toString, which holds the same command and ignoreCase that equals compares.
        return toString().hashCode();
    }

    /**
     * String representation based on the class, command, and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",command=" + getCommand());
        result.append(",ignoreCase=" + getIgnoreCase());
        result.append("]");

        return result.toString();
    }

}
