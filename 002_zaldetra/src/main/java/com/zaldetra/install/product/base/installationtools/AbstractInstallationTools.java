package com.zaldetra.install.product.base.installationtools;

import com.zaldetra.install.product.base.installationtools.ui.InstallationToolsFrame;
import com.zaldetra.install.product.base.installationtools.ui.InstallationToolsMainPanel;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.ui.swing.IconHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.commandline.CommandLine;
import com.zaldetra.install.utility.commandline.CommandLineOption;
import com.zaldetra.install.utility.commandline.CommandLineOptionGroup;
import com.zaldetra.install.utility.commandline.CommandLineOptions;
import com.zaldetra.install.utility.commandline.CommandLineParser;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

/**
 * Base of a product's maintenance tool. The product's subclass registers its command line actions
 * in its constructor, supplies the title and main panel of the tool's window, and hands the
 * arguments of its main to handleCommandLine:
 * <ul>
 * <li>no arguments: opens the window, after the splash frame has let the user choose a locale
 * when the product's Project.xml offers more than one;</li>
 * <li>-help: prints the usage and then each registered action between separator lines, the form
 * CommandLineActionRegistrationHelper reads back;</li>
 * <li>-silent &lt;tab&gt; [&lt;command&gt;] [&lt;option&gt;=&lt;value&gt; ...]: runs the matching
 * registered action.</li>
 * </ul>
 * The installed configuration named by the installed.configuration.file.name system property is
 * loaded as the installing configuration first, so that actions and panels read and change its
 * properties.
 */
public abstract class AbstractInstallationTools
  implements
    CommandLineActionRegistrationUsageProvider,
    LocalizationConstants
{
  public static final String HELP_OPTION = "-help";

  public static final String SILENT_OPTION = "-silent";

  /** Separates the registrations in the -help output. */
  private static final String SEPARATOR =
      "================================================================================";

  private List<CommandLineActionRegistration> commandLineActionRegistrations_;

  /** Copy of the installed properties as loaded, to tell whether they have changed since. */
  private PropertyBundle loadedProperties_;

  /** True while the splash frame waits for the user to choose a locale. */
  private boolean pausing_;

  public AbstractInstallationTools()
  {
    super();
    commandLineActionRegistrations_ =
        new ArrayList<CommandLineActionRegistration>();
  }

  /**
   * The title of the tool's window.
   */
  protected abstract String getTitle();

  /**
   * Creates the main panel of the tool's window, whose tabs are the product's panels.
   */
  protected abstract InstallationToolsMainPanel createMainPanel();

  /**
   * Registers an action; the tool becomes its usage provider.
   * 
   * @throws CommandAlreadyRegisteredException if an action with the same tab and command name is
   *         registered already
   */
  public void registerCommandLineAction(
      CommandLineActionRegistration commandLineActionRegistration)
      throws CommandAlreadyRegisteredException
  {
    String tabName = commandLineActionRegistration.getTabName();
    String commandName = commandLineActionRegistration.getCommandName();
    // Tab and command are compared null-safe, so each tab has at most one registration without a
    // command name.
    for (CommandLineActionRegistration registered : commandLineActionRegistrations_)
    {
      if (EqualsHelper.nullableEquals(tabName, registered.getTabName())
          && EqualsHelper.nullableEquals(commandName, registered.getCommandName()))
      {
        throw new CommandAlreadyRegisteredException(tabName + " " + commandName);
      }
    }
    // This is set only after the duplicate check, so a rejected registration is left unchanged.
    commandLineActionRegistration.setUsageProvider(this);
    commandLineActionRegistrations_.add(commandLineActionRegistration);
  }

  public List<CommandLineActionRegistration> getCommandLineActionRegistrations()
  {
    // This is a read-only view; registrations are added only through registerCommandLineAction.
    return (Collections.unmodifiableList(commandLineActionRegistrations_));
  }

  /**
   * Runs the tool for the arguments of its main.
   * 
   * @return 0, or 1 when the arguments were wrong or the action failed
   */
  public int handleCommandLine(String[] args)
  {
    int result = 0;
    try
    {
      BaseLogManager.makeLogWritable();
      // Loaded before any branch, so help, the window and silent actions all see the installed
      // configuration. A failure here ends in the catch below with result 1.
      loadInstalledConfiguration();
      List<String> arguments = Arrays.asList(args);
      // "-help" anywhere in the arguments wins over everything else.
      if (arguments.contains(HELP_OPTION))
      {
        usage();
      } else if (arguments.isEmpty())
      {
        showUI();
      } else if (arguments.get(0).equals(SILENT_OPTION))
      {
        // The tab, the command and the options follow "-silent"; "-silent" alone finds no action
        // and gives 1.
        result = runCommandLineAction(arguments.subList(1, arguments.size()));
      } else
      {
        printlnError("Unknown arguments: " + arguments);
        usage();
        result = 1;
      }
    } catch (Throwable t)
    {
      // Any failure, errors included, is logged with the arguments and turned into exit code 1
      // instead of propagating.
      Log.getInstance().logThrowable(this, "Failed to run the installation tools",
          Arrays.asList(args).toString(), t);
      result = 1;
    }
    return (result);
  }

  /**
   * Tells whether the properties of the installed configuration differ from those loaded at start.
   */
  public boolean havePropertiesChanged()
  {
    boolean result = false;
    InstallationTaskConfiguration installedConfiguration =
        InstallationPropertiesHelper.getInstallingConfiguration();
    // This stays false when no installed configuration was loaded at start.
    if ((installedConfiguration != null) && (loadedProperties_ != null))
    {
      result = !loadedProperties_.equals(installedConfiguration.getPropertyBundle());
    }
    return (result);
  }

  /**
   * Lets the tool go on once the splash frame has applied the chosen locale.
   */
  public synchronized void stopPausing()
  {
    // Called once the locale is applied; notifyAll wakes the wait in showUI.
    pausing_ = false;
    notifyAll();
  }

  public static String determineLocaleDisplay(Locale locale)
  {
    return (ProjectRunner.determineLocaleDisplay(locale));
  }

  /**
   * The supported locales whose display names the GUI font can show.
   */
  public static List<Locale> getChoosableLocales(List<Locale> supportedLocales)
  {
    return (ProjectRunner.getChoosableGUILocales(supportedLocales));
  }

  public void usage()
  {
    printlnOutput("Usage: java " + getClass().getName() + " [" + HELP_OPTION + " | "
        + SILENT_OPTION + " <tab> [<command>] [<option>=<value> ...]]");
    printlnOutput("Without arguments the window of the tool opens. Command line actions:");
    // One separator comes before the first registration and one after each, so every registration
    // sits between two.
    printlnOutput(SEPARATOR);
    for (CommandLineActionRegistration registration : commandLineActionRegistrations_)
    {
      printRegistration(registration);
      printlnOutput(SEPARATOR);
    }
  }

  public void printlnOutput()
  {
    System.out.println();
  }

  public void printlnOutput(String line)
  {
    System.out.println(line);
  }

  public void printlnError()
  {
    System.err.println();
  }

  public void printlnError(String line)
  {
    System.err.println(line);
  }

  /**
   * The installed configuration file, the one named by the
   * installed.configuration.file.name system property, or null.
   */
  private File getInstalledConfigurationFile()
  {
    File result = null;
    // Without this property there is no installed configuration, and nothing is loaded.
    String fileName = System.getProperty("installed.configuration.file.name");
    if (fileName != null)
    {
      result = new File(fileName);
    }
    return (result);
  }

  /**
   * The UI settings of the product's /Project.xml on the class path, or null without one.
   */
  private ProjectUI getProjectUI() throws Exception
  {
    ProjectUI result = null;
    InputStream is = FileHelper.getInputStream("/Project.xml");
    if (is != null)
    {
      try
      {
        ProjectDOMReader reader = new ProjectDOMReader();
        reader.setXIncludeAware(true);
        reader.setEntityResolver(new ClasspathEntityResolver());
        Project project = reader.readProject(is);
        result = project.getProjectUI();
      } finally
      {
        // A failure to close is ignored, so it cannot replace the read result or an exception from
        // reading.
        try
        {
          is.close();
        } catch (Throwable t)
        {
        }
      }
    }
    return (result);
  }

  private void loadInstalledConfiguration() throws Exception
  {
    File file = getInstalledConfigurationFile();
    // A named file that does not exist is skipped, leaving the installing configuration as it was.
    if ((file != null) && file.exists())
    {
      InstallationTaskConfigurationDOMReader reader =
          new InstallationTaskConfigurationDOMReader();
      InstallationTaskConfiguration installedConfiguration =
          reader.readInstallationTaskConfiguration(file);
      InstallationPropertiesHelper.setInstallingConfiguration(installedConfiguration);
      // Kept for havePropertiesChanged, which compares it with the configuration's bundle as it is
      // at that time.
      loadedProperties_ = installedConfiguration.getPropertyBundle().clone();
    }
  }

  /**
   * Picks the locale (through the splash frame when there is a choice), then opens the window.
   */
  private void showUI() throws Exception
  {
    ProjectUI projectUI = getProjectUI();
    // Without a Project.xml the default UI setup is used, and the locale is left as it is.
    if ((projectUI != null) && projectUI.getUseSystemLookAndFeel())
    {
      SwingHelper.useSystemLookAndFeel();
    } else
    {
      SwingHelper.initializeUI();
    }
    if (projectUI != null)
    {
      LocalizationConfigurationData localizationConfigurationData =
          projectUI.getLocalizationConfigurationData();
      List<Locale> choosableLocales = new ArrayList<Locale>();
      if ((localizationConfigurationData != null)
          && (localizationConfigurationData.getSupportedLocales() != null))
      {
        choosableLocales =
            getChoosableLocales(localizationConfigurationData.getSupportedLocales());
      }
      String splashImageSource = projectUI.getSplashImageSource();
      // The splash frame appears only with at least two choosable locales and a splash image. A
      // single locale is set directly; with none, the locale stays unchanged.
      if ((choosableLocales.size() > 1) && (splashImageSource != null))
      {
        Icon splashImage = IconHelper.getImageIcon(splashImageSource);
        InstallationToolsSplashFrame splashFrame =
            new InstallationToolsSplashFrame(splashImage, projectUI.getSplashDuration(),
                projectUI, this);
        // pausing_ is set and the splash shown while holding the lock. A stopPausing from another
        // thread therefore blocks until wait releases the lock and cannot be lost; the loop also
        // absorbs spurious wakeups.
        synchronized (this)
        {
          pausing_ = true;
          splashFrame.displaySplashScreen();
          while (pausing_)
          {
            wait();
          }
        }
      } else if (choosableLocales.size() > 0)
      {
        LocalizationHelper.setLocale(choosableLocales.get(0));
      }
    }
    // The window is created only after the locale choice, with whatever locale is then set.
    InstallationToolsFrame frame = new InstallationToolsFrame(getTitle(), createMainPanel());
    frame.setVisible(true);
    frame.toFront();
  }

  /**
   * Runs the registration named by the tab and command at the start of the arguments with the
   * options that follow them.
   */
  private int runCommandLineAction(List<String> arguments) throws Exception
  {
    CommandLineActionRegistration registration = null;
    int optionsStart = 0;
    for (CommandLineActionRegistration current : commandLineActionRegistrations_)
    {
      String commandName = current.getCommandName();
      // A registration for the tab without a command matches the tab alone. The search goes on,
      // though, so a registration whose command is the next argument takes precedence.
      if ((arguments.size() > 0) && arguments.get(0).equals(current.getTabName()))
      {
        if (commandName == null)
        {
          registration = current;
          // Options start after the tab here; with a command they start after both.
          optionsStart = 1;
        } else if ((arguments.size() > 1) && arguments.get(1).equals(commandName))
        {
          registration = current;
          optionsStart = 2;
          break;
        }
      }
    }
    if (registration == null)
    {
      printlnError("No command line action for " + arguments);
      usage();
      return (1);
    }
    CommandLineOptions options = registration.getAdditionalCommandLineOptions();
    List<String> optionArguments = arguments.subList(optionsStart, arguments.size());
    CommandLine commandLine = new CommandLineParser().parse(options,
        optionArguments.toArray(new String[optionArguments.size()]), false);
    List<String> missing = new ArrayList<String>();
    // Required options that are absent from the parsed command line are collected by name.
    for (CommandLineOption option : options.getOptions())
    {
      if (option.getRequired() && (commandLine.findOptionByName(option.getName()) == null))
      {
        missing.add(option.getName());
      }
    }
    // A required group needs at least one of its options; a missing group is reported by its
    // option list.
    for (CommandLineOptionGroup group : options.getOptionGroups())
    {
      boolean given = false;
      for (CommandLineOption option : group.getOptions())
      {
        given |= (commandLine.findOptionByName(option.getName()) != null);
      }
      if (group.getRequired() && !given)
      {
        missing.add(group.getOptions().toString());
      }
    }
    // Leftover non-option arguments fail as well. Nothing runs, and every problem is reported
    // together with the action's usage.
    if (!commandLine.getArguments().isEmpty() || !missing.isEmpty())
    {
      printlnError("Unknown arguments " + commandLine.getArguments()
          + ", missing required options " + missing);
      printRegistration(registration);
      return (1);
    }
    // This is reached only when nothing is left over and nothing required is missing.
    registration.runCommandLineAction(commandLine);
    return (0);
  }

  /**
   * Prints the description, "tab [command] [options]" and each option with its description, the
   * lines CommandLineActionRegistrationHelper parses.
   */
  private void printRegistration(CommandLineActionRegistration registration)
  {
    String description = registration.getDescription();
    // A null description prints an empty line, so the layout CommandLineActionRegistrationHelper
    // reads stays the same.
    printlnOutput(description == null ? "" : description);
    StringBuilder line = new StringBuilder(registration.getTabName());
    if (registration.getCommandName() != null)
    {
      line.append(' ').append(registration.getCommandName());
    }
    CommandLineOptions options = registration.getAdditionalCommandLineOptions();
    // "[options]" appears only when the action has options.
    if ((options != null) && !options.isEmpty())
    {
      line.append(" [options]");
    }
    printlnOutput(line.toString());
    if (options != null)
    {
      for (CommandLineOption option : options.getOptions())
      {
        printOption("  ", option);
      }
      for (CommandLineOptionGroup group : options.getOptionGroups())
      {
        printlnOutput("  [" + (group.getRequired() ? "Required" : "Optional") + "] Option Group");
        for (CommandLineOption option : group.getOptions())
        {
          // Marks the option the group has selected, on the line above that option.
          if (option.equals(group.getSelected()))
          {
            printlnOutput("    [Selected option from option group]");
          }
          printOption("    ", option);
        }
      }
    }
  }

  private void printOption(String indent, CommandLineOption option)
  {
    List<String> values = option.getValues();
    // Shows the first value, or nothing when there is none; for example "  [Optional] Option:
    // port=8080".
    String value = values.isEmpty() ? "" : values.get(0);
    printlnOutput(indent + "[" + (option.getRequired() ? "Required" : "Optional") + "] Option: "
        + option.getName() + "=" + value);
    String description = option.getDescription();
    printlnOutput(indent + (description == null ? "" : description));
  }
}
