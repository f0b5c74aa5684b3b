package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.platform.unix.UnixEnvironmentVariableHelperImpl;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsEnvironmentVariableHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.IOException;

/**
 * This class assists with manipulating the environment variables on the machine.
 * 
 */
public class EnvironmentVariableHelper
{
    /**
     * Marker value used when there is no home directory.
     */
    public static final String NO_HOME_DIRECTORY = "NO_HOME_DIRECTORY";

    private AbstractEnvironmentVariableHelperImpl helper_;

    /**
     * This method returns the set of environment variables set in the specified scope.
     * 
     * @param scope - The scope of the environment variables.
     * @return The environment variables.
     * 
     * @throws IOException.
     * @throws PlatformException.
     */
    public EnvironmentVariableBundle getEnvironmentVariables(int scope) throws PlatformException, IOException
    {
        return getImpl().getEnvironmentVariables(scope);
    }

    /**
     * This returns a bundle of all the environment variables.
     * 
     * @return The environment variables.
     * 
     * @throws IOException.
     * @throws PlatformException.
     */
    public EnvironmentVariableBundle getEnvironmentVariables() throws PlatformException, IOException
    {
        return getImpl().getEnvironmentVariables();
    }

    /**
     * This returns the environment value specified.
     * 
     * @param scope - The scope of the environment variables.
     * @param name - The name of the environment variable.
     * @return The environment value.
     * 
     * @throws IOException.
     * @throws PlatformException.
     */
    public EnvironmentVariable getEnvironmentVariable(int scope, String name)
        throws PlatformException, IOException
    {
        return getImpl().getEnvironmentVariable(scope, name);
    }

    /**
     * This method sets an environment variable with variable name, value and scope.
     * 
     * @param variable - The environment variable.
     * @throws IOException.
     * @throws PlatformException.
     */
    public void setEnvironmentVariable(EnvironmentVariable variable)
        throws PlatformException, IOException
    {
        getImpl().setEnvironmentVariable(variable);
    }

    /**
     * This method appends a string to an environment variable with seperator and scope.
     * 
     * @param variable - The environment variable.
     * @throws IOException.
     * @throws PlatformException.
     */
    public void appendEnvironmentVariable(EnvironmentVariable variable)
        throws PlatformException, IOException
    {
        getImpl().appendEnvironmentVariable(variable);
    }

    /**
     * This method prepends a string to an environment variable with seperator and scope.
     * 
     * @param variable - The environment variable.
     * @throws IOException.
     * @throws PlatformException.
     */
    public void prependEnvironmentVariable(EnvironmentVariable variable)
        throws PlatformException, IOException
    {
        getImpl().prependEnvironmentVariable(variable);
    }

    /**
     * This method removes an environment variable with variable name, value and scope.
     * 
     * @param variable - The environment variable.
     * @throws IOException.
     * @throws PlatformException.
     */
    public void deleteEnvironmentVariable(EnvironmentVariable variable)
        throws PlatformException, IOException
    {
        // The variable is looked up first and the stored one is deleted, so only scope and name of
        // the argument count, and a missing variable is ignored.
        EnvironmentVariable target = getImpl().getEnvironmentVariable(variable.getScope(),
                                                                      variable.getName());

        if (target != null)
        {
            getImpl().deleteEnvironmentVariable(target);
        }
    }

    /**
     * This method restores the original value of the passed in environment variable addition into the current value.
     * 
     * @param addition - The addition made to the environment variable that we are trying to restore.
     * @throws Exception.
     */
    public void restoreEnvironmentVariable(EnvironmentVariableAddition addition) 
        throws Exception
    {
        getImpl().restoreEnvironmentVariable(addition);
    }

    /**
     * Chooses the implementation once per instance by operating system family, checking Windows
     * first; unsupported systems throw on every call.
     */
    private AbstractEnvironmentVariableHelperImpl getImpl() throws PlatformException
    {
        if (helper_ == null)
        {
            OperatingSystem os = new OperatingSystem();

            if (WindowsOperatingSystemFamily.isMember(os))
            {
                helper_ = new WindowsEnvironmentVariableHelperImpl();
            }
            else if (UnixOperatingSystemFamily.isMember(os))
            {
                helper_ = new UnixEnvironmentVariableHelperImpl();
            }
            else
            {
                throw new PlatformException("Unable to deal with OperatingSystem: " + os);
            }
        }

        return helper_;
    }
}
