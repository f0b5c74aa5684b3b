/*
 * Declares, as abstract methods, how subclasses read, set, append, prepend, delete and restore
 * environment variables, and adds two shared pieces. As a ProcessListener it discards normal
 * output and keeps error text in errorMessage_, which subclasses can read after running a process
 * with this object as listener. deleteValue removes one entry from a value whose entries are
 * joined by a separator.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;

/**
 * The AbstractEnvironmentVariableHelperImpl class is an abstract base class for
 * querying and modifying environment variables.
 * <p/>
 * This class is independent of platform and should not contain any platform-specific code.
 * All non-portable features should be implemented in the class' subclasses.
 */
public abstract class AbstractEnvironmentVariableHelperImpl
        implements ProcessListener {
    /**
     * One getEnvironmentVariables overload takes a profile level and the other takes none; how the
     * level is read is left to the subclass.
     */
    public abstract EnvironmentVariableBundle getEnvironmentVariables(int profileLevel)
            throws PlatformException, IOException;

    public abstract EnvironmentVariableBundle getEnvironmentVariables()
            throws PlatformException, IOException;

    public abstract EnvironmentVariable getEnvironmentVariable(int profileLevel,
                                                              String variableName)
            throws PlatformException,
            IOException;

    public abstract void setEnvironmentVariable(EnvironmentVariable environmentVariable)
            throws PlatformException, IOException;

    public abstract void appendEnvironmentVariable(EnvironmentVariable
                                                           environmentVariable)
            throws PlatformException, IOException;

    public abstract void prependEnvironmentVariable(EnvironmentVariable
                                                            environmentVariable)
            throws PlatformException, IOException;

    public abstract void deleteEnvironmentVariable(EnvironmentVariable environmentVariable)
            throws PlatformException, IOException;

    public abstract void restoreEnvironmentVariable(EnvironmentVariableAddition
                                                            environmentVariableAddition)
            throws Exception;

    public void receiveNormalMessage(String line) {
    }

    /**
     * Each call overwrites the field and nothing here clears it, so errorMessage_ holds only the
     * most recent error line received.
     */
    public void receiveErrorMessage(String line) {
        errorMessage_ = line;
    }

    public void sendMessage(String line) throws IOException {
    }

    /**
     * Rebuilds the value from each non-empty item that is not equal to deleteValue, so every
     * matching item is removed, not just the first; for example "/a:/b:/c" with "/b" and ":"
     * builds "/a:/c:" and then trims it to "/a:/c".
     */
    protected String deleteValue(String currentValue, String deleteValue, String separator, boolean ignoreCase) {
        // String.split reads separator as a regular expression and drops trailing empty strings.
        String[] items = currentValue.split(separator);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // Empty items from doubled separators are skipped, so "/a::/c" comes back as "/a:/c".
            if (items[i].length() > 0) {
                if (ignoreCase) {
                    if (!EqualsHelper.nullableEqualsIgnoreCase(items[i], deleteValue)) {
                        buffer.append(items[i]).append(separator);
                    }
                } else {
                    if (!EqualsHelper.nullableEquals(items[i], deleteValue)) {
                        buffer.append(items[i]).append(separator);
                    }
                }
            }
        }
        // drop the trailing separator unless the original value ended with one
        if (buffer.length() > 0 && !currentValue.endsWith(separator)) {
            // Removes separator.length() characters, one per pass; if every item was deleted the
            // buffer is empty, this step is skipped, and an empty string is returned.
            for (int i = 0; i < separator.length(); i++) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
        }
        return buffer.toString();
    }

    protected String errorMessage_ = null;
}
