/*
 * Describes one command-line action as a tab name, a command name, a description, a set of extra
 * options and an optional usage provider. It can also write the configuration currently being
 * installed to an XML file. runCommandLineAction does nothing here, so any real work must come
 * from an overriding class. clone, equals and toString all use the same four fields and leave out
 * the usage provider. hashCode is derived from toString.
 */
package com.zaldetra.install.product.base.installationtools;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.commandline.CommandLine;
import com.zaldetra.install.utility.commandline.CommandLineOptions;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.util.logging.Level;

public class CommandLineActionRegistration
  implements
    LocalizationConstants,
    ConfigurationConstants
{

  private String tabName_;

  private String commandName_;

  private String description_;

  private CommandLineOptions additionalCommandLineOptions_;

  private CommandLineActionRegistrationUsageProvider usageProvider_;

  public CommandLineActionRegistration()
  {
    super();
    // The options start out as an empty set rather than null, so callers such as the helper's
    // parser can add options and groups at once without checking for null.
    additionalCommandLineOptions_ = new CommandLineOptions();
  }

  public String getTabName()
  {
    return (tabName_);
  }

  public void setTabName(String tabName)
  {
    tabName_ = tabName;
  }

  public String getCommandName()
  {
    return (commandName_);
  }

  public void setCommandName(String commandName)
  {
    commandName_ = commandName;
  }

  public String getDescription()
  {
    return (description_);
  }

  public void setDescription(String description)
  {
    description_ = description;
  }

  /**
   * Holds no stored configuration: each call fetches the configuration currently being installed
   * from InstallationPropertiesHelper, so two calls may return different objects.
   */
  public InstallationTaskConfiguration getInstalledConfiguration()
  {
    return InstallationPropertiesHelper.getInstallingConfiguration();
  }

  /**
   * Writes nothing when there is no configuration or it has no property bundle. The message is
   * only passed to the log. Any exception is caught and logged and never reaches the caller, so
   * callers cannot tell whether the file was written.
   */
  public void saveInstalledConfiguration(String message)
  {
    InstallationTaskConfiguration installedConfiguration =
        getInstalledConfiguration();
    try
    {
      if (installedConfiguration != null)
      {
        String installationDirectory =
            installedConfiguration.getInstallationDirectory();
        PropertyBundle propertyBundle =
            installedConfiguration.getPropertyBundle();
        if (propertyBundle != null)
        {
          Log.getInstance().logMessage(
              Level.CONFIG,
              this,
              "Updating installed configuration",
              message);
          // Without this property the default InstalledConfiguration.xml is used.
          String filename =
              propertyBundle.getProperty("INSTALLED_CONFIGURATION_FILE_NAME",
                  "InstalledConfiguration.xml");
          // With the default property, the file is
          // installationDirectory/InstalledConfiguration.xml. If the directory is null,
          // java.io.File treats the file name as a plain relative path.
          File file = new File(installationDirectory, filename);
          InstallationTaskConfigurationDOMWriter writer = null;
          // The writer is closed in the finally block so the file handle is released even when
          // print or flush fails.
          try
          {
            writer = new InstallationTaskConfigurationDOMWriter(file);
            writer.print(installedConfiguration);
            writer.flush();
          } finally
          {
            if (writer != null)
            {
              try
              {
                // A failure while closing is swallowed, so it cannot replace an exception from
                // print or flush that is already propagating to the outer catch.
                writer.close();
              } catch (Throwable t)
              {
              }
            }
          }
        }
      }
    } catch (Exception e)
    {
      // The log entry includes the configuration's text only when it was obtained. The other
      // branch covers a failure that happened before any configuration was available.
      if (installedConfiguration != null)
      {
        Log.getInstance().logThrowable(
            this,
            "Failed to log installed configuration",
            installedConfiguration.toString(),
            e);
      } else
      {
        Log.getInstance().logThrowable(
            this,
            "Failed determine installed configuration during log",
            null,
            e);
      }
    }
  }

  public CommandLineOptions getAdditionalCommandLineOptions()
  {
    return (additionalCommandLineOptions_);
  }

  public void setAdditionalCommandLineOptions(
      CommandLineOptions additionalCommandLineOptions)
  {
    additionalCommandLineOptions_ = additionalCommandLineOptions;
  }

  public CommandLineActionRegistrationUsageProvider getUsageProvider()
  {
    return (usageProvider_);
  }

  public void setUsageProvider(
      CommandLineActionRegistrationUsageProvider usageProvider)
  {
    usageProvider_ = usageProvider;
  }

  /**
   * Does nothing and throws nothing in this class. A registration built by the helper's parser
   * therefore only describes a command and performs no action of its own.
   */
  public void runCommandLineAction(CommandLine commandLine) throws Exception
  {
  }

  /**
   * Builds the copy with this class's own constructor, so the copy is always a plain
   * CommandLineActionRegistration even when called on a subclass. Its usage provider is left null.
   */
  @Override
  public CommandLineActionRegistration clone()
  {
    CommandLineActionRegistration result = new CommandLineActionRegistration();
    String tabName = CloneHelper.nullableClone(getTabName());
    String commandName = CloneHelper.nullableClone(getCommandName());
    String description = CloneHelper.nullableClone(getDescription());
    CommandLineOptions additionalCommandLineOptions =
        CloneHelper.nullableClone(getAdditionalCommandLineOptions());
    // the usage provider is not cloned
    result.setTabName(tabName);
    result.setCommandName(commandName);
    result.setDescription(description);
    result.setAdditionalCommandLineOptions(additionalCommandLineOptions);
    return (result);
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    // Two registrations are equal when tab name, command name, description and options all match.
    // Null fields match only other nulls.
    if ((obj != null) && (obj instanceof CommandLineActionRegistration))
    {
      CommandLineActionRegistration commandLineActionRegistration =
          (CommandLineActionRegistration)obj;
      String tabName = getTabName();
      String otherTabName = commandLineActionRegistration.getTabName();
      String commandName = getCommandName();
      String otherCommandName = commandLineActionRegistration.getCommandName();
      String description = getDescription();
      String otherDescription = commandLineActionRegistration.getDescription();
      CommandLineOptions options = getAdditionalCommandLineOptions();
      CommandLineOptions otherOptions =
          commandLineActionRegistration.getAdditionalCommandLineOptions();
      // note: we do not compare the usage providers
      if (EqualsHelper.nullableEquals(tabName, otherTabName)
          && EqualsHelper.nullableEquals(commandName, otherCommandName)
          && EqualsHelper.nullableEquals(description, otherDescription)
          && EqualsHelper.nullableEquals(options, otherOptions))
      {
        result = true;
      }
    }
    return (result);
  }

  /**
   * The string includes the class name and the four fields, so two registrations with the same
   * field values produce the same hash.
   */
  @Override
  public int hashCode()
  {
    // just use the String version
    return (toString().hashCode());
  }

  /**
   * Produces, for example,
   * "[class=...CommandLineActionRegistration,tabName=maint,commandName=null,description=Repair,additionalCommandLineOptions=...]".
   * Null fields print as "null".
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",tabName=" + getTabName());
    result.append(",commandName=" + getCommandName());
    result.append(",description=" + getDescription());
    result.append(",additionalCommandLineOptions="
        + getAdditionalCommandLineOptions());
    // leaving off usage provider
    result.append("]");
    return (result.toString());
  }
}
