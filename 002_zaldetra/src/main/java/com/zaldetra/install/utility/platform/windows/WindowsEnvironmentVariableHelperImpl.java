package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.configuration.windows.AutoexecBatConfigurationFile;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.platform.AbstractEnvironmentVariableHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Windows Environment Variable Helper - Implementation
 */
public class WindowsEnvironmentVariableHelperImpl extends
    AbstractEnvironmentVariableHelperImpl
{
  /** Registry root holding the system-scope environment variables. */
  private static final int SYSTEM_ENVIRONMENT_VARIABLE_HKEY = 2;

  /** Registry root holding the user-scope environment variables. */
  private static final int USER_ENVIRONMENT_VARIABLE_HKEY = 1;

  /** Registry path of the system-scope environment variables. */
  private static final String SYSTEM_ENVIRONMENT_VARIABLE_PATH =
    "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment"; //$NON-NLS-1$

  /** Registry path of the user-scope environment variables. */
  private static final String USER_ENVIRONMENT_VARIABLE_PATH =
    "Environment"; //$NON-NLS-1$


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#getEnvironmentVariables(int)
   */
  public EnvironmentVariableBundle getEnvironmentVariables(
    final int scope)
      throws PlatformException, IOException
  {
    EnvironmentVariableBundle result;
    OperatingSystem os;

    result = new EnvironmentVariableBundle();
    os = new OperatingSystem();

    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      // 0 is the system scope, 1 the user scope
      if (scope == EnvironmentVariable.SYSTEM_SCOPE)
      {
        appendSystemScopeEnvironmentVariablesNT(
          result);
      }
      else if (scope == EnvironmentVariable.USER_SCOPE)
      {
        appendUserScopeEnvironmentVariablesNT(
          result);
      }
      else
      {
        appendEvaluatedEnvironmentVariables(
          result);
      }
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      // On 9x the scope is ignored and only the variables of the current process are returned.
      result = getEnvironmentVariables9x();
    }
    else
    {
      throw new PlatformException("Unsupported platform: " + os); //$NON-NLS-1$
    }

    return result;
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#getEnvironmentVariables()
   */
  public EnvironmentVariableBundle getEnvironmentVariables()
    throws PlatformException, IOException
  {
    EnvironmentVariableBundle result;
    OperatingSystem os;

    result = null;
    os = new OperatingSystem();

    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      result = getEnvironmentVariablesNT();
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      result = getEnvironmentVariables9x();
    }
    else
    {
      throw new PlatformException("Unsupported platform: " + os); //$NON-NLS-1$
    }

    return result;
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#getEnvironmentVariable(int, java.lang.String)
   */
  public EnvironmentVariable getEnvironmentVariable(
    final int scope,
    final String name)
      throws PlatformException, IOException
  {
    EnvironmentVariable result;
    OperatingSystem os;

    result = null;
    os = new OperatingSystem();

    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      result = getEnvironmentVariableNT(scope, name);
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      result = getEnvironmentVariable9x(scope, name);
    }
    else
    {
      throw new PlatformException("Unsupported platform: " + os); //$NON-NLS-1$
    }

    return result;
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#setEnvironmentVariable(com.zaldetra.install.utility.platform.EnvironmentVariable)
   */
  public void setEnvironmentVariable(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    OperatingSystem os;

    os = new OperatingSystem();

    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      setEnvironmentVariableNT(variable);
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      setEnvironmentVariable9x(variable);
    }
    else
    {
      throw new PlatformException("Unsupported platform: " + os); //$NON-NLS-1$
    }
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#appendEnvironmentVariable(com.zaldetra.install.utility.platform.EnvironmentVariable)
   */
  public void appendEnvironmentVariable(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    EnvironmentVariable readVariable;
    String readValue;

    readVariable =
      getEnvironmentVariable(
        variable.getScope(),
        variable.getName());

    readValue = null;

    if (readVariable != null)
    {
      readValue = readVariable.getValue();
    }

    if ((readValue == null) ||
        (readValue.length() == 0))
    {
      setEnvironmentVariable(variable);
    }
    else
    {
      OperatingSystem os;

      os = new OperatingSystem();

      if (WindowsOperatingSystemFamily.isNTSubfamily(os))
      {
        // On NT the stored value is expanded in place, for example "C:\a" plus "C:\b" gives
        // "C:\a;C:\b".
        String value = readValue + ";" + variable.getValue(); //$NON-NLS-1$
        // A clone is written, so the caller's variable keeps its original value.
        EnvironmentVariable updatedVariable = variable.clone();
        updatedVariable.setValue(value);

        setEnvironmentVariableNT(updatedVariable);
      }
      else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
      {
        // On 9x, the existing value is referenced through %name%.
        String value =
          "%" + //$NON-NLS-1$
          variable.getName() +
          "%;" + //$NON-NLS-1$
          variable.getValue();
        EnvironmentVariable updatedVariable = variable.clone();
        updatedVariable.setValue(value);

        setEnvironmentVariable9x(updatedVariable);
      }
    }
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#prependEnvironmentVariable(com.zaldetra.install.utility.platform.EnvironmentVariable)
   */
  public void prependEnvironmentVariable(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    EnvironmentVariable readVariable;
    String readValue;

    readVariable =
      getEnvironmentVariable(
        variable.getScope(),
        variable.getName());

    readValue = null;

    if (readVariable != null)
    {
      readValue = readVariable.getValue();
    }

    if ((readValue == null) ||
        (readValue.length() == 0))
    {
      setEnvironmentVariable(variable);
    }
    else
    {
      OperatingSystem os;

      os = new OperatingSystem();

      if (WindowsOperatingSystemFamily.isNTSubfamily(os))
      {
        // Example: "C:\b" prepended to "C:\a" gives "C:\b;C:\a".
        String value = variable.getValue() + ";" + readValue; //$NON-NLS-1$
        EnvironmentVariable updatedVariable = variable.clone();
        updatedVariable.setValue(value);

        setEnvironmentVariableNT(updatedVariable);
      }
      else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
      {
        // On 9x, the existing value is referenced through %name%.
        String value = variable.getValue() + ";%" + variable.getName() + "%"; //$NON-NLS-1$  //$NON-NLS-2$
        EnvironmentVariable updatedVariable = variable.clone();
        updatedVariable.setValue(value);

        setEnvironmentVariable9x(updatedVariable);
      }
    }
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#deleteEnvironmentVariable(com.zaldetra.install.utility.platform.EnvironmentVariable)
   */
  public void deleteEnvironmentVariable(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    OperatingSystem os;

    os = new OperatingSystem();

    if (WindowsOperatingSystemFamily.isNTSubfamily(os))
    {
      deleteEnvironmentVariableNT(variable);
    }
    else if (WindowsOperatingSystemFamily.is9xSubfamily(os))
    {
      deleteEnvironmentVariable9x(variable);
    }
    else
    {
      throw new PlatformException("Unsupported platform: " + os); //$NON-NLS-1$
    }
  }


  /**
   * @see com.zaldetra.install.utility.platform.EnvironmentVariableHelper#restoreEnvironmentVariable(com.zaldetra.install.utility.platform.EnvironmentVariableAddition)
   */
  public void restoreEnvironmentVariable(
    final EnvironmentVariableAddition addition)
    throws Exception
  {
    if (addition != null)
    {
      int scope = addition.getScope();
      String name = addition.getName();
      String deleteValue = addition.getAddition();

      if ((name != null) &&
          (deleteValue != null) &&
          (deleteValue.length() > 0))
      {
        // The separator comes from the running JVM, which on Windows is ";", the same separator
        // that append and prepend use.
        String separator = SystemProperties.getPathSeparator();

        try
        {
          EnvironmentVariable environmentVariable;

          environmentVariable =
            getEnvironmentVariable(
              scope,
              name);

          if (environmentVariable != null)
          {
            String currentValue = environmentVariable.getValue();

            String nextValue =
              deleteValue(
                currentValue,
                deleteValue,
                separator,
                true);

            // Nothing is written when the addition was not found; a value left empty is deleted
            // rather than stored as "".
            if (EqualsHelper.nullableEquals(currentValue, nextValue) == false)
            {
              if (nextValue.length() != 0)
              {
                environmentVariable.setValue(nextValue);
                setEnvironmentVariable(environmentVariable);
              }
              else
              {
                deleteEnvironmentVariable(environmentVariable);
              }
            }
          }
        }
        catch (Throwable t)
        {
          // Every failure, including runtime errors, is wrapped into a single checked Exception
          // that keeps the cause.
          throw new Exception("Failed to restore environment variable", t); //$NON-NLS-1$
        }
      }
    }
  }

  /**
   * Get the system-scope and user-scope environment variables from the
   * registry, followed by the evaluated variables of the current process.
   * @return the environment variables on NT
   * @throws PlatformException
   * @throws IOException
   */
  private EnvironmentVariableBundle getEnvironmentVariablesNT()
    throws PlatformException, IOException
  {
    EnvironmentVariableBundle result;

    result = new EnvironmentVariableBundle();
    // System variables go in first and user variables after, so the bundle's
    // setEnvironmentVariable sees them in that order.
    appendSystemScopeEnvironmentVariablesNT(result);
    appendUserScopeEnvironmentVariablesNT(result);
    appendEvaluatedEnvironmentVariables(result);

    return result;
  }


  /**
   * Append on the system-scope environment variables from the registry.
   * @param environmentVariableBundle the environment variables
   * @throws PlatformException if an internal exception occurs
   * @throws IOException if an io exception occurs
   */
  private void appendSystemScopeEnvironmentVariablesNT(
    final EnvironmentVariableBundle environmentVariableBundle)
    throws PlatformException, IOException
  {
    RegistryHelper registryHelper;

    registryHelper = RegistryHelper.getInstance();

    // With no registry helper available, the bundle is left unchanged and no error is raised.
    if (registryHelper != null)
    {
      int headKey;
      String path;

      headKey = SYSTEM_ENVIRONMENT_VARIABLE_HKEY;
      path = SYSTEM_ENVIRONMENT_VARIABLE_PATH;

      RegistryKey key = new RegistryKey(headKey, path);

      RegistryKey variables;
      variables = registryHelper.readRegistryKey(
        key,
        false);

      if (variables != null)
      {
        for (
          Iterator<RegistryValue> iter = variables.getValues().iterator();
          iter.hasNext();
           )
        {
          RegistryValue value;

          value = iter.next();

          // scope 0: system
          EnvironmentVariable variable =
            new EnvironmentVariable(
              EnvironmentVariable.SYSTEM_SCOPE,
              value.getName(),
              value.getValue());

          // The registry value's name and data are used as they are stored; expandable values are
          // not expanded here.
          environmentVariableBundle.setEnvironmentVariable(variable);
        }
      }
    }
  }

  /**
   * Append on the user-scope environment variables from the registry.
   * @param environmentVariableBundle the environment variables
   * @throws PlatformException if an internal exception occurs
   * @throws IOException if an io exception occurs
   */
  private void appendUserScopeEnvironmentVariablesNT(
    final EnvironmentVariableBundle environmentVariableBundle)
    throws PlatformException, IOException
  {
    RegistryHelper registryHelper;

    registryHelper = RegistryHelper.getInstance();

    if (registryHelper != null)
    {
      int headKey;
      String path;

      headKey = USER_ENVIRONMENT_VARIABLE_HKEY;
      path = USER_ENVIRONMENT_VARIABLE_PATH;

      RegistryKey key = new RegistryKey(headKey, path);

      RegistryKey variables;
      variables = registryHelper.readRegistryKey(
        key,
        false);

      if (variables != null)
      {
        for (
          Iterator<RegistryValue> iter = variables.getValues().iterator();
          iter.hasNext();
          )
        {
          RegistryValue value;

          value = iter.next();

          // scope 1: user
          EnvironmentVariable variable =
            new EnvironmentVariable(
              EnvironmentVariable.USER_SCOPE,
              value.getName(),
              value.getValue());

          environmentVariableBundle.setEnvironmentVariable(variable);
        }
      }
    }
  }

  /**
   * Get the environment variable from the registry with the specified scope and
   * name.
   * @param scope The scope
   * @param name The name
   * @return the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io exception occurs
   */
  private EnvironmentVariable getEnvironmentVariableNT(
    final int scope,
    final String name)
    throws PlatformException, IOException
  {
    EnvironmentVariable result;

    result = null;

    EnvironmentVariableBundle bundle = new EnvironmentVariableBundle();

    if (scope == EnvironmentVariable.SYSTEM_SCOPE)
    {
      appendSystemScopeEnvironmentVariablesNT(bundle);
    }
    else if (scope == EnvironmentVariable.USER_SCOPE)
    {
      appendUserScopeEnvironmentVariablesNT(bundle);
    }
    else
    {
      appendEvaluatedEnvironmentVariables(bundle);
    }

    for (
      Iterator<EnvironmentVariable> iter = bundle.iterator();
      iter.hasNext() && (result == null);
       )
    {
      EnvironmentVariable current;
      current = iter.next();

      String currentName;
      currentName = current.getName();

      // Names are matched without regard to case, as Windows treats them; the scope must also
      // match exactly, and the first match wins.
      if (name.equalsIgnoreCase(currentName) &&
          (scope == current.getScope()))
      {
        result = current;
      }
    }

    return result;
  }

  /**
   * Set an environment variable into the registry.
   * @param variable the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io error occurs
   */
  private void setEnvironmentVariableNT(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    RegistryHelper registryHelper;

    registryHelper = RegistryHelper.getInstance();

    if (registryHelper != null)
    {
      int headKey;
      String path;

      // Any scope other than 0 is written under the user key, including scope 2.
      if (variable.getScope() == EnvironmentVariable.SYSTEM_SCOPE)
      {
        headKey = SYSTEM_ENVIRONMENT_VARIABLE_HKEY;
        path = SYSTEM_ENVIRONMENT_VARIABLE_PATH;
      }
      else
      {
        headKey = USER_ENVIRONMENT_VARIABLE_HKEY;
        path = USER_ENVIRONMENT_VARIABLE_PATH;
      }

      String name = variable.getName();
      String value = variable.getValue();

      // 1: plain string, 2: expandable string (value references %name%)
      int datatype = RegistryValue.REG_SZ;


      int firstIndex = value.indexOf("%"); //$NON-NLS-1$
      int lastIndex = value.lastIndexOf("%"); //$NON-NLS-1$

      // Two or more '%' signs mark the value as expandable, so a reference like %PATH% is resolved
      // when read; a single '%' stays a plain string.
      if (firstIndex != lastIndex)
      {
        datatype = RegistryValue.REG_EXPAND_SZ;
      }

      RegistryKey parent = new RegistryKey(headKey, path);
      RegistryValue child = new RegistryValue(name, value, datatype);

      int result;

      result = registryHelper.createRegistryValue(parent, child);

      {
        int count = 0;

        // A failed write is retried up to 5 times, one second apart, and counts as success as soon
        // as a read-back shows the expected value.
        while ((count < 5) &&
               (result != RegistryHelper.REGISTRY_ERROR_SUCCESS))
        {
          RegistryValue readBackValue;

          readBackValue =
            registryHelper.readRegistryValue(
              parent,
              name);

          if ((readBackValue != null) &&
              (readBackValue.getValue().equals(value)))
          {
            result = RegistryHelper.REGISTRY_ERROR_SUCCESS;
          }
          else
          {
            try
            {
              // Wait a second before trying again
              Thread.sleep(1000);
            }
            catch (InterruptedException ie)
            {
              // Ignore; just try again.
            }

            result = registryHelper.createRegistryValue(parent, child);
          }

          ++count;
        }
      }

      if (result != RegistryHelper.REGISTRY_ERROR_SUCCESS)
      {
        throw new IOException("Failed to set environment variable: " + result); //$NON-NLS-1$
      }

      // This check cannot be reached with a nonzero result, because the throw just above already
      // fires in that case.
      if (result != RegistryHelper.REGISTRY_ERROR_SUCCESS)
      {
        RegistryValue readBackValue;

        readBackValue =
          registryHelper.readRegistryValue(
            parent,
            name);

        if ((readBackValue == null) ||
            (!readBackValue.getValue().equals(value)))
        {
          throw new IOException("Failed to set environment variable: " + result); //$NON-NLS-1$
        }
      }

      // Refresh the environment through OsTool.
      refreshEnvironment();
    }
    else
    {
      throw new PlatformException("Unable to handle platform");
    }
  }

  /**
   * Delete an environment variable from the registry.
   * @param variable the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io error occurs
   */
  private void deleteEnvironmentVariableNT(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    RegistryHelper registryHelper;

    registryHelper = RegistryHelper.getInstance();

    if (registryHelper != null)
    {
      int headKey;
      String path;

      if (variable.getScope() == EnvironmentVariable.SYSTEM_SCOPE)
      {
        headKey = SYSTEM_ENVIRONMENT_VARIABLE_HKEY;
        path = SYSTEM_ENVIRONMENT_VARIABLE_PATH;
      }
      else
      {
        headKey = USER_ENVIRONMENT_VARIABLE_HKEY;
        path = USER_ENVIRONMENT_VARIABLE_PATH;
      }

      String name = variable.getName();

      RegistryKey parent = new RegistryKey(headKey, path);

      int result;

      result = registryHelper.deleteRegistryValue(parent, name);

      // A nonzero result, for instance when the value does not exist, throws, so deleting an
      // absent variable is an error.
      if (result != RegistryHelper.REGISTRY_ERROR_SUCCESS)
      {
        throw new IOException("Failed to delete environment variable"); //$NON-NLS-1$
      }

      // Refresh the environment through OsTool.
      refreshEnvironment();
    }
    else
    {
      throw new PlatformException("Unable to handle platform");
    }
  }


  /**
   * Return the evaluated environment variables on Windows 9x.
   * @return the environment variables
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io exception occurs
   */
  private EnvironmentVariableBundle getEnvironmentVariables9x()
      throws PlatformException, IOException
  {
    EnvironmentVariableBundle result;

    result = new EnvironmentVariableBundle();

    appendEvaluatedEnvironmentVariables(result);

    return result;
  }

  /**
   * Get the evaluated environment variable of the current process with the
   * specified scope and name on Windows 9x.
   * @param scope The scope of the environment variable
   * @param name The name of the environment variable
   * @return the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io exception occurs
   */
  private EnvironmentVariable getEnvironmentVariable9x(
    final int scope,
    final String name)
    throws PlatformException, IOException
  {
    EnvironmentVariable result;

    result = null;

    EnvironmentVariableBundle bundle = getEnvironmentVariables9x();

    for (
      Iterator<EnvironmentVariable> iter = bundle.iterator();
      iter.hasNext() && (result == null);
       )
    {
      EnvironmentVariable current;
      current = iter.next();

      String currentName;
      currentName = current.getName();

      if (name.equalsIgnoreCase(currentName))
      {
        result = new EnvironmentVariable(scope, currentName, current.getValue());
      }
    }

    return result;
  }

  /**
   * Set an environment variable into autoexec.bat on Windows 9x.
   * @param variable the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io error occurs
   */
  private void setEnvironmentVariable9x(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    try
    {
      File autoexecBatFile = AutoexecBatConfigurationFile.getAutoexecBat();
      AutoexecBatConfigurationFile autoexecBat =
        new AutoexecBatConfigurationFile();

      // The file is parsed, edited in memory and saved back whole; a parse failure leaves the file
      // untouched.
      autoexecBat.parse(autoexecBatFile);
      autoexecBat.addEnvironmentVariable(variable);
      autoexecBat.save(autoexecBatFile);
    }
    catch (ParseException pe)
    {
      // The ParseException detail is not kept in the PlatformException.
      throw new PlatformException("Failed to deal with autoexec.bat"); //$NON-NLS-1$
    }
  }

  /**
   * Delete an environment variable from autoexec.bat on Windows 9x.
   * @param variable the environment variable
   * @throws PlatformException if an internal error occurs
   * @throws IOException if an io error occurs
   */
  private void deleteEnvironmentVariable9x(
    final EnvironmentVariable variable)
    throws PlatformException, IOException
  {
    try
    {
      File autoexecBatFile = AutoexecBatConfigurationFile.getAutoexecBat();
      AutoexecBatConfigurationFile autoexecBat =
        new AutoexecBatConfigurationFile();

      autoexecBat.parse(autoexecBatFile);
      autoexecBat.removeEnvironmentVariable(variable);
      autoexecBat.save(autoexecBatFile);
    }
    catch (ParseException pe)
    {
      throw new PlatformException("Failed to deal with autoexec.bat"); //$NON-NLS-1$
    }
  }

  /**
   * Append on the evaluated environment variables from the current process,
   * sorted by name, with scope 2 (unknown).  Names starting with '=' are
   * skipped.
   * @param environmentVariableBundle where to append the environment variables
   * @throws PlatformException in case of an exception
   * @throws IOException in case of an exception
   */
  private void appendEvaluatedEnvironmentVariables(
    final EnvironmentVariableBundle environmentVariableBundle)
      throws PlatformException, IOException
  {
    Map<String, String> env = System.getenv();

    Set<String> keys = env.keySet();
    List<String> sortedKeys = new ArrayList<>();
    sortedKeys.addAll(keys);

    // Sorting makes the order deterministic, since System.getenv() gives no defined iteration
    // order.
    Collections.sort(sortedKeys);

    for (String key : sortedKeys)
    {
      if ((key != null) &&
          (key.startsWith("=") == false)) //$NON-NLS-1$
      {
        EnvironmentVariable environmentVariable =
          new EnvironmentVariable(
            EnvironmentVariable.EVALUATED_SCOPE,
            key,
            env.get(key));

        environmentVariableBundle.setEnvironmentVariable(environmentVariable);
      }
    }
  }

  /**
   * Refresh the environment by running OsTool.
   * @throws IOException in case of an error
   */
  private void refreshEnvironment()
      throws IOException
  {
    File osTool =
      new File(
        CommandLineHelper.getUtilitiesDirectory(),
        "bin/ostool/OsTool.exe"); //$NON-NLS-1$

    String osToolPath = osTool.getAbsolutePath();

    // This checks for a space at index > 0, unlike the > -1 check in the command-line helper; the
    // absolute path cannot start with a space, so the two agree.
    if (osToolPath.indexOf(" ") > 0) //$NON-NLS-1$
    {
      osToolPath = "\"" + osToolPath + "\""; //$NON-NLS-1$  //$NON-NLS-2$
    }

    List<String> commandList = new ArrayList<String>();
    commandList.add(osToolPath);
    commandList.add("-control"); //$NON-NLS-1$
    commandList.add("-refresh_environment"); //$NON-NLS-1$

    InteractiveProcessHelper interactiveProcessHelper;

    // There is no timeout and the exit value is not checked, so a failing OsTool is not reported.
    interactiveProcessHelper =
      new InteractiveProcessHelper(
          this,
          commandList);

    try
    {
      interactiveProcessHelper.execute();
    }
    catch (InterruptedException ie)
    {
      throw new IOException(ie.getMessage());
    }
  }
}
