/*
 * Finds the installed product's uninstaller archive and checks whether its product tools class
 * mentions handleCommandLine. If it does, the helper runs that class with -help in a separate Java
 * process and parses the printed help into CommandLineActionRegistration objects. Control runs
 * from getLocalCommandLineActionRegistrations to the command builder, which uses the
 * Java-executable lookup and the product-name guesses. It then goes to the process runner, the
 * block splitter, the per-block parser and finally the per-option parser. The only shared state is
 * the detected Java executable, which is cached in the instance and reused by later calls.
 */
package com.zaldetra.install.product.base.installationtools;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.InstallationTaskConfigurationHelper;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.utility.JavaExecutableHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.commandline.CommandLineOption;
import com.zaldetra.install.utility.commandline.CommandLineOptionGroup;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommandLineActionRegistrationHelper
  implements
    ConfigurationConstants
{
  /**
   * Stays null until detection has run once. After that it is never null, because detection falls
   * back to "java" or "java.exe".
   */
  private String highestVersionLocalJavaExecutable_;

  public CommandLineActionRegistrationHelper()
  {
    super();
  }

  /**
   * Returns an empty list when no command could be built, for example when the archive or tools
   * class is missing. Failures while running the process propagate to the caller, but blocks that
   * fail to parse are only logged.
   */
  public List<CommandLineActionRegistration> getLocalCommandLineActionRegistrations(
      InstallationTaskConfiguration installationTaskConfiguration)
      throws Exception
  {
    List<CommandLineActionRegistration> result =
        new ArrayList<CommandLineActionRegistration>();
    List<String> command =
        getLocalMaintenanceToolHelpCommand(installationTaskConfiguration);
    if (command.size() > 0)
    {
      String[] lines = runLocalMaintenanceToolHelpCommand(command);
      result = parseHelpOutput(lines);
    }
    return (result);
  }

  /**
   * An empty result means no usable tools class was found, because any failure to read the archive
   * is swallowed below.
   */
  private List<String> getLocalMaintenanceToolHelpCommand(
      InstallationTaskConfiguration installationTaskConfiguration)
  {
    List<String> result = new ArrayList<String>();
    String javaExecutable =
        getLocalJavaExecutable(installationTaskConfiguration);
    String installationDirectory =
        installationTaskConfiguration.getInstallationDirectory();
    // try to get the uninstaller configuration data first
    UninstallerConfigurationData uninstallerConfigurationData =
        installationTaskConfiguration.getUninstallerConfigurationData();
    // now try to find the uninstaller folder
    String uninstallDirectory = "uninstall";
    String archiveName = "uninstaller.jar";
    List<String> potentialNames =
        getPotentialProductNames(installationTaskConfiguration);
    // Uninstaller data from the configuration replaces the built-in defaults "uninstall" and
    // "uninstaller.jar" before any lookup on disk.
    if (uninstallerConfigurationData != null)
    {
      uninstallDirectory = uninstallerConfigurationData.getInstallLocation();
      archiveName = uninstallerConfigurationData.getArchiveName();
    }
    File uninstallerDirectory =
        new File(installationDirectory, uninstallDirectory);
    // The name guesses are tried only when the configured directory is missing. Each guess becomes
    // "Uninstall" plus the name, so "Foo" gives the directory UninstallFoo. The loop stops at the
    // first directory that exists.
    if (!uninstallerDirectory.exists())
    {
      // if not found then try multiple variations of potential names
      Iterator<String> iter = potentialNames.iterator();
      while (!uninstallerDirectory.exists() && iter.hasNext())
      {
        String potentialName = iter.next();
        uninstallerDirectory =
            new File(installationDirectory, "Uninstall" + potentialName);
      }
      // if still not found try some more simple cases
      if (!uninstallerDirectory.exists())
      {
        // try the capitalized default name
        uninstallerDirectory =
            new File(installationDirectory, "Uninstall");
      }
      if (!uninstallerDirectory.exists())
      {
        // try the lower-cased default name
        uninstallerDirectory =
            new File(installationDirectory, "uninstall");
      }
      // If no candidate exists, the search ends back at the configured directory. Reading the
      // archive from it then fails and leaves the command empty.
      if (!uninstallerDirectory.exists())
      {
        // finally fall back to the configured directory
        uninstallerDirectory =
            new File(installationDirectory, uninstallDirectory);
      }
    }
    // The configured archive name is tried first, then uninstaller.jar, then uninstall.jar. The
    // last one is used even if it does not exist.
    File uninstallJar = new File(uninstallerDirectory, archiveName);
    if (!uninstallJar.exists())
    {
      // try the uninstaller.jar directly
      uninstallJar = new File(uninstallerDirectory, "uninstaller.jar");
    }
    if (!uninstallJar.exists())
    {
      // try the uninstall.jar directly
      uninstallJar = new File(uninstallerDirectory, "uninstall.jar");
    }
    // the installation tools class is derived from the first potential name
    String mostLikelyName = potentialNames.get(0);
    // For a name "Foo" this gives
    // com.zaldetra.install.product.foo.installationtools.FooInstallationTools.
    String installationToolsClassName =
        "com.zaldetra.install.product."
        + mostLikelyName.toLowerCase(Locale.US)
        + ".installationtools."
        + mostLikelyName
        + "InstallationTools";
    // The class name becomes an archive entry path, for example
    // com/zaldetra/install/product/foo/installationtools/FooInstallationTools.class. Any error
    // reading the archive or entry is caught and leaves the command empty.
    try
    {
      byte[] classFileBytes =
          ZipHelper.readFileFromZip(uninstallJar, installationToolsClassName
              .replace('.', '/')
              + ".class");
      // Method names are stored in a class file as ASCII-compatible bytes, so a plain text search
      // shows whether the class declares or refers to handleCommandLine.
      String classFileAsString = new String(classFileBytes);
      if (classFileAsString.contains("handleCommandLine"))
      {
        // The finished command is: java -cp <absolute jar path> <tools class> -help.
        result.add(javaExecutable);
        result.add("-cp");
        result.add(uninstallJar.getAbsolutePath());
        result.add(installationToolsClassName);
        // add the help switch at the end
        result.add("-help");
      }
    } catch (Throwable t)
    {
    }
    return (result);
  }

  /**
   * First asks the configuration helper, passing the cached executable as the fallback. Only when
   * that yields null and nothing is cached yet does it detect the system Java installations, keep
   * the highest version (or "java"/"java.exe" when none is found) and ask again. Once the cache is
   * set, a null answer is returned without detecting again.
   */
  private String getLocalJavaExecutable(
      InstallationTaskConfiguration installationTaskConfiguration)
  {
    String result =
        InstallationTaskConfigurationHelper.getAppropriateJavaExecutable(
            installationTaskConfiguration,
            highestVersionLocalJavaExecutable_);
    if ((result == null) && (highestVersionLocalJavaExecutable_ == null))
    {
      JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper();
      List<String> systemJavaExecutables =
          javaExecutableHelper.detectSystemJavaExecutables();
      highestVersionLocalJavaExecutable_ =
          javaExecutableHelper
              .findHighestVersionJavaExecutable(systemJavaExecutables);
      if (highestVersionLocalJavaExecutable_ == null)
      {
        highestVersionLocalJavaExecutable_ = "java";
        // use java for unix and java.exe for Windows
        OperatingSystem os = new OperatingSystem();
        if (WindowsOperatingSystemFamily.isMember(os))
        {
          highestVersionLocalJavaExecutable_ = "java.exe";
        }
      }
      result =
          InstallationTaskConfigurationHelper.getAppropriateJavaExecutable(
              installationTaskConfiguration,
              highestVersionLocalJavaExecutable_);
    }
    return (result);
  }

  /**
   * Collects names in a fixed order and skips duplicates. The order is: the product ID, the
   * installed-configuration file prefix, the installing-configuration file prefix, the add/remove
   * key, and the home variable prefix. For example "productFoo", "FooInstalledConfiguration.xml"
   * and "FOO_HOME" give ["Foo", "FOO"]. Only the first entry chooses the tools class name, and the
   * list may be empty when neither a product nor a property bundle is present.
   */
  private List<String> getPotentialProductNames(
      InstallationTaskConfiguration installationTaskConfiguration)
  {
    List<String> result = new ArrayList<String>();
    Product product = installationTaskConfiguration.getProduct();
    if (product != null)
    {
      String productID = product.getID();
      if (productID.startsWith("product"))
      {
        // Seven is the length of "product", so "productFoo" becomes "Foo".
        productID = productID.substring(7);
      }
      if (!result.contains(productID))
      {
        result.add(productID);
      }
    }
    PropertyBundle propertyBundle =
        installationTaskConfiguration.getPropertyBundle();
    if (propertyBundle != null)
    {
      // take out the file name stuff when looking for the name
      Property property =
          propertyBundle
              .getProperty("INSTALLED_CONFIGURATION_FILE_NAME");
      if (property != null)
      {
        String value = property.getValue();
        // Because the value ends with the suffix, the last occurrence of the suffix is that
        // ending. A value that is exactly the suffix leaves an empty name, which gives the
        // directory "Uninstall".
        if (value.endsWith("InstalledConfiguration.xml"))
        {
          value =
              value.substring(0, value
                  .lastIndexOf("InstalledConfiguration.xml"));
        }
        if (!result.contains(value))
        {
          result.add(value);
        }
      }
      property =
          propertyBundle
              .getProperty("INSTALLING_CONFIGURATION_FILE_NAME");
      if (property != null)
      {
        String value = property.getValue();
        if (value.endsWith("InstallingConfiguration.xml"))
        {
          value =
              value.substring(0, value
                  .lastIndexOf("InstallingConfiguration.xml"));
        }
        if (!result.contains(value))
        {
          result.add(value);
        }
      }
      property =
          propertyBundle
              .getProperty("ADD_REMOVE_PROGRAMS_DEFAULT_KEY");
      if (property != null)
      {
        String value = property.getValue();
        if (!result.contains(value))
        {
          result.add(value);
        }
      }
      property =
          propertyBundle.getProperty("PRODUCT_HOME_VARIABLE_NAME");
      if (property != null)
      {
        String value = property.getValue();
        if (value.endsWith("_HOME"))
        {
          value = value.substring(0, value.lastIndexOf("_HOME"));
        }
        if (!result.contains(value))
        {
          result.add(value);
        }
      }
    }
    return (result);
  }

  /**
   * Splits the captured output on \r\n, \n or \r, so Windows and Unix line endings parse the same
   * way.
   */
  private String[] runLocalMaintenanceToolHelpCommand(List<String> command)
      throws Exception
  {
    InteractiveProcessHelper interactiveProcessHelper =
        new InteractiveProcessHelper(command);
    interactiveProcessHelper.execute();
    String output = interactiveProcessHelper.getOutput();
    String[] lines = output.split("\\r?\\n|\\r");
    return (lines);
  }

  /**
   * The help output is divided by lines of exactly eighty '=' characters. Lines before the first
   * separator are ignored, and each later separator closes one block. For example, header,
   * separator, "Repair", "maint repair", separator gives one registration. A block that fails to
   * parse is logged and left out, and the remaining blocks are still processed.
   */
  private List<CommandLineActionRegistration> parseHelpOutput(String[] lines)
      throws ParseException
  {
    List<CommandLineActionRegistration> result =
        new ArrayList<CommandLineActionRegistration>();
    List<String> registrationLines = new ArrayList<String>();
    boolean foundStart = false;
    for (String line : lines)
    {
      if (line
          .equals("================================================================================"))
      {
        if (!foundStart)
        {
          foundStart = true;
        } else
        {
          try
          {
            CommandLineActionRegistration action =
                parseCommandLineActionRegistration(registrationLines);
            result.add(action);
          } catch (ParseException pe)
          {
            Log
                .getInstance()
                .logThrowable(
                    this,
                    "Failed to parse CommandLineActionRegistration lines so command will not be included",
                    ToStringHelper.toString(registrationLines),
                    pe);
          }
          // The buffer is cleared after both success and failure so that each block starts empty.
          registrationLines.clear();
        }
      } else if (foundStart)
      {
        registrationLines.add(line);
      }
    }
    // handle a last registration that has no closing separator
    if (registrationLines.size() > 0)
    {
      // Any lines left after the final separator are also parsed, so a single trailing line fails
      // the two-line minimum and is only logged.
      try
      {
        CommandLineActionRegistration action =
            parseCommandLineActionRegistration(registrationLines);
        result.add(action);
      } catch (ParseException pe)
      {
        Log
            .getInstance()
            .logThrowable(
                this,
                "Failed to parse CommandLineActionRegistration lines so command will not be included",
                ToStringHelper.toString(registrationLines),
                pe);
      }
    }
    return (result);
  }

  /**
   * The first line is the description and the second is "tab [command]", which may end in
   * "[options]". That suffix must appear exactly when further option lines follow, otherwise a
   * ParseException is thrown.
   */
  private CommandLineActionRegistration parseCommandLineActionRegistration(
      List<String> lines) throws ParseException
  {
    CommandLineActionRegistration result = new CommandLineActionRegistration();
    if (lines.size() < 2)
    {
      throw new ParseException(
          "Need at least 2 lines for command line action registration",
          0);
    }
    result.setDescription(lines.get(0));
    String line = lines.get(1);
    if (line.endsWith("[options]"))
    {
      if (lines.size() == 2)
      {
        throw new ParseException(
            "CommandLineActionRegistration claims to have options but only has 2 lines",
            0);
      }
      // Nine is the length of "[options]", which is removed before the tab and command are split.
      line = line.substring(0, line.length() - 9);
    } else if (lines.size() > 2)
    {
      throw new ParseException(
          "CommandLineActionRegistration claims to have no options but has more than 2 lines",
          0);
    }
    line = line.trim();
    // Splits at the first space after trimming, so "maint repair " gives tab "maint" and command
    // "repair". With no space the whole line is the tab and the command stays null.
    int index = line.indexOf(' ');
    if (index > 0)
    {
      result.setTabName(line.substring(0, index));
      result.setCommandName(line.substring(index).trim());
    } else
    {
      // no command name
      result.setTabName(line);
    }
    CommandLineOptionGroup optionGroup = null;
    boolean selectedOptionFromOptionGroup = false;
    // Option headers with a two-space indent belong to the registration and end any open group.
    // Headers with a four-space indent are accepted only while a group is open. Each option uses
    // two lines, a header and a description, so i is stepped past the description. Blank lines are
    // skipped and any other text throws.
    for (int i = 2; i < lines.size(); i++)
    {
      // looking for options and option groups
      line = lines.get(i);
      if (line.startsWith("  [Optional] Option: "))
      {
        CommandLineOption option =
            parseCommandLineOption(line, lines.get(i + 1));
        result.getAdditionalCommandLineOptions().addOption(option);
        // clear any current option group in effect
        optionGroup = null;
        selectedOptionFromOptionGroup = false;
        i++;
      } else if (line.startsWith("  [Required] Option: "))
      {
        CommandLineOption option =
            parseCommandLineOption(line, lines.get(i + 1));
        result.getAdditionalCommandLineOptions().addOption(option);
        // clear any current option group in effect
        optionGroup = null;
        selectedOptionFromOptionGroup = false;
        i++;
      } else if ((optionGroup != null)
          && line.startsWith("    [Optional] Option: "))
      {
        CommandLineOption option =
            parseCommandLineOption(line, lines.get(i + 1));
        optionGroup.addOption(option);
        // The selection marker applies only to the option directly after it. The flag is then
        // cleared, so at most one option per marker is selected.
        if (selectedOptionFromOptionGroup)
        {
          optionGroup.setSelected(option);
        }
        selectedOptionFromOptionGroup = false;
        i++;
      } else if ((optionGroup != null)
          && line.startsWith("    [Required] Option: "))
      {
        CommandLineOption option =
            parseCommandLineOption(line, lines.get(i + 1));
        optionGroup.addOption(option);
        if (selectedOptionFromOptionGroup)
        {
          optionGroup.setSelected(option);
        }
        selectedOptionFromOptionGroup = false;
        i++;
      } else if (line.equals("  [Required] Option Group"))
      {
        // The new group becomes the current one for the indented options that follow, until a
        // top-level option or another group header appears.
        optionGroup = new CommandLineOptionGroup();
        optionGroup.setRequired(true);
        result.getAdditionalCommandLineOptions().addOptionGroup(optionGroup);
        selectedOptionFromOptionGroup = false;
      } else if (line.equals("  [Optional] Option Group"))
      {
        optionGroup = new CommandLineOptionGroup();
        optionGroup.setRequired(false);
        result.getAdditionalCommandLineOptions().addOptionGroup(optionGroup);
        selectedOptionFromOptionGroup = false;
      } else if (line.equals("    [Selected option from option group]"))
      {
        selectedOptionFromOptionGroup = true;
      } else if (line.trim().length() > 0)
      {
        // The line is included in the message so the log shows which line stopped the block.
        throw new ParseException(
            "Unknown CommandLineActionRegistration line " + line,
            0);
      }
    }
    return (result);
  }

  /**
   * For example, "  [Optional] Option: -level=<n>" with the next line "  Log level" gives an
   * optional option named "-level" with value "<n>", separator "=" and description "Log level". A
   * header carrying neither tag leaves the required flag unset.
   */
  private CommandLineOption parseCommandLineOption(String line1, String line2)
      throws ParseException
  {
    CommandLineOption result = new CommandLineOption();
    String line = line1.trim();
    if (line.startsWith("[Required]"))
    {
      result.setRequired(true);
    } else if (line.startsWith("[Optional]"))
    {
      result.setRequired(false);
    }
    // Skips the first colon and the space after it. The colon after "Option" is the first one in
    // every header recognised by the caller.
    String line1b = line1.substring(line1.indexOf(':') + 2).trim();
    result.setDescription(line2.trim());
    // simple version
    int index = line1b.indexOf('=');
    // Rejects text with no '=' and text that starts with '=', because both would leave the option
    // without a name.
    if (index <= 0)
    {
      throw new ParseException(
          "Only support command line options with equals separator currently: "
          + line,
          0);
    }
    String name = line1b.substring(0, index);
    String value = line1b.substring(index + 1);
    result.setName(name);
    result.addValueSeparator("=");
    result.addValue(value);
    return (result);
  }
}
