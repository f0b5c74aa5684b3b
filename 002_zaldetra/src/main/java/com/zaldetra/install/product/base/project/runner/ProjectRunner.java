/*
 * Runs an installer described by a project XML through its panels, console panels, tasks and
 * sequences. main folds prefixed system properties, bundled argument lines, command-line arguments
 * and options files into global installation state, reads the project, checks and defaults the
 * Product:Section list, and hands it to a ProjectRunner, which flattens the chosen sections into
 * the filtered preorder list projectNodes_. nextSelected walks that list forward and
 * previousSelected walks it back, while instantiatedProjectNodes_ and undoProjectStepUpdateBundle_
 * hold, at the same indices, the built delegates and the inverse of each node's step updates, all
 * tied together by instantiatedProjectNodesIndex_. Tasks run on their own thread while the caller
 * polls them, GUI panels stop the walk until a navigation callback resumes it, console panels run
 * inline on standard input, and registered listeners hear each start, completion and failure.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.configuration.shared.ReplacementHelper;
import com.zaldetra.install.product.base.project.AbstractProjectTreeNode;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectCondition;
import com.zaldetra.install.product.base.project.ProjectConsolePanel;
import com.zaldetra.install.product.base.project.ProjectPanel;
import com.zaldetra.install.product.base.project.ProjectParameter;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectProgressRenderer;
import com.zaldetra.install.product.base.project.ProjectSection;
import com.zaldetra.install.product.base.project.ProjectSequence;
import com.zaldetra.install.product.base.project.ProjectStep;
import com.zaldetra.install.product.base.project.ProjectStep.ProjectStepState;
import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.product.base.project.ProjectStepUpdate;
import com.zaldetra.install.product.base.project.ProjectStepUpdate.ProjectStepUpdateType;
import com.zaldetra.install.product.base.project.ProjectStepUpdateBundle;
import com.zaldetra.install.product.base.project.ProjectTask;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.ui.ConsoleInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.InstallLogoutInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.InstallRebootInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.ProgressPanelDelegate;
import com.zaldetra.install.product.base.ui.UninstallLogoutInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.UninstallRebootInstallationPanelDelegate;
import com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationMediaHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationStateHelper.InstallationMode;
import com.zaldetra.install.task.InstallationTask;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.BaseInstallationPanelBuilder;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.swing.IconHelper;
import com.zaldetra.install.ui.swing.SplashWindow;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.encode.SimpleEncoder;
import com.zaldetra.install.utility.extractor.ExtractorUnpacker;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.PayloadEntryHeader;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.SystemProcessHelper.ShutdownType;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.text.html.HTMLFormatter;
import com.zaldetra.install.utility.text.html.HTMLHelper;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * ProjectRunner is an implementation of InstallationPanelDelegateBuilder
 *    which runs the delegates described as part of its content and is a part of a
 *    Project instance.
 */
@SuppressWarnings("deprecation")
public class ProjectRunner extends BaseInstallationPanelBuilder
        implements LogEventListener,
                   ProjectRunnerNavigationListener,
                   LocalizationConstants {

    /**
     * Reads settings in a fixed order: prefixed system properties, then bundled argument lines,
     * then the real arguments, so a later source overwrites an earlier one where both write the
     * same global setting. Any Throwable, including the IllegalArgumentException raised for a
     * missing project or a malformed section argument, is caught at the end and logged, so main
     * returns normally instead of ending with an exception.
     */
    public static void main(String[] args) {

        // Only the arguments after the launcher's own JVM arguments are kept, so what is logged
        // and later stored in the installing configuration is what followed those JVM arguments;
        // see getLoggedArgs for the matching rule.
        List<String> loggedArgs = getLoggedArgs(args);

        String encodedCommandLine = StringHelper.encodeCommandLine(loggedArgs);
        // The encoded line is logged only when at least one argument remains after the launcher's
        // arguments were stripped.
        if (encodedCommandLine.length() > 0) {
            Log.getInstance().logConfigMessage(ProjectRunner.class, "Command line arguments", encodedCommandLine);
        }

        // Stays null unless one of the two launcher properties below is present; in that case the
        // runner's getLauncherExecutable falls back to the base class value.
        String launcherExecutable = null;

        try {
            // Every system property whose name starts with the install prefix is copied into the
            // command-line properties with the prefix removed; for example the prefix followed by
            // FOO with value 1 becomes the command-line property FOO=1.
            Properties properties = System.getProperties();
            Enumeration<?> propertyNames = properties.propertyNames();
            while (propertyNames.hasMoreElements()) {
                String propertyName = (String)propertyNames.nextElement();
                if (propertyName != null && propertyName.startsWith("bmc.install.")) {
                    String name = propertyName.substring("bmc.install.".length());
                    String value = properties.getProperty(propertyName);
                    InstallationPropertiesHelper.addCommandLineProperty(name, value);
                    // LAUNCHER_EXECUTABLE is taken only while nothing is set yet, whereas
                    // PARENT_LAUNCHER_EXECUTABLE always overwrites, so when both exist the parent
                    // value wins whichever order the enumeration returns them in.
                    if (name.equals("LAUNCHER_EXECUTABLE") && launcherExecutable == null) {
                        launcherExecutable = value;
                    } else if (name.equals("PARENT_LAUNCHER_EXECUTABLE")) {
                        launcherExecutable = value;
                    }
                }
            }

            // Stays null when neither install nor uninstall is given; initializeProject then
            // treats null as install, while the runner mode further down is left unset.
            String mode = null;

            String projectFile = null;

            // Collects every argument that no option branch consumed; each must later pass the
            // Product:Section check or main stops with an exception.
            List<String> productSections = new ArrayList<>();

            // Filled from -P installLocation or from an options file; whichever of these comes
            // last in argument order decides the value handed to the runner.
            String installingDirectory = null;

            // Bundled resource lines come before the real arguments in this list, so a real
            // argument processed later overrides the same setting made by a bundled line.
            List<String> argList = getArgs(args);
            int argListSize = argList.size();

            for (int i = 0; i < argListSize; i++) {

                String currentArg = argList.get(i);
                // The keywords and the .xml suffix are compared in lower case with Locale.US, so
                // INSTALL or Project.XML also match, while the dash options below must match
                // exactly.
                String lowerCase = currentArg.toLowerCase(Locale.US);

                if (lowerCase.equals("install")) {
                    mode = "install";
                } else if (lowerCase.equals("uninstall")) {
                    mode = "uninstall";
                } else if (lowerCase.endsWith(".xml")) {
                    // The original spelling is kept for the path, since only the comparison was
                    // lower-cased.
                    projectFile = currentArg;
                    InstallationPropertiesHelper.setProperty("PROJECT_FILE", projectFile);
                } else if (currentArg.equals("-awt")) {
                    InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.AWT_MODE);
                } else if (currentArg.equals("-console")) {
                    InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.CONSOLE_MODE);
                } else if (currentArg.equals("-silent")) {
                    InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.SILENT_MODE);
                } else if (currentArg.equals("-swing")) {
                    InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.SWING_MODE);
                } else if (currentArg.equals("-i") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    // The value after -i is compared case-sensitively; an unrecognised value such
                    // as gui is consumed and ignored, leaving the installation mode as it was.
                    if (currentArg.equals("awt")) {
                        InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.AWT_MODE);
                    } else if (currentArg.equals("console")) {
                        InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.CONSOLE_MODE);
                    } else if (currentArg.equals("silent")) {
                        InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.SILENT_MODE);
                    } else if (currentArg.equals("swing")) {
                        InstallationStateHelper.setInstallationMode(InstallationStateHelper.InstallationMode.SWING_MODE);
                    }
                } else if (currentArg.equals("-J") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    // getKeyValue splits at the first equals sign only, so -J followed by A=b=c
                    // stores key A with value b=c after resolving and trimming the value.
                    String[] keyValue = getKeyValue(currentArg, false);
                    if (keyValue.length == 2) {
                        InstallationPropertiesHelper.addCommandLineProperty(keyValue[0], keyValue[1]);
                    }
                } else if (currentArg.equals("-A") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    // getFeatureID turns F or F=true into F and F=false into null, which is
                    // skipped, so a feature can be switched off without being added.
                    String featureID = getFeatureID(currentArg);
                    if (featureID != null) {
                        InstallationFeaturesHelper.addInstallFeature(featureID);
                    }
                } else if (currentArg.equals("-U") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    String featureID = getFeatureID(currentArg);
                    if (featureID != null) {
                        InstallationFeaturesHelper.addUninstallFeature(featureID);
                    }
                } else if (currentArg.startsWith("-media") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    if (currentArg.indexOf('=') > 0) {
                        String[] mediaNumberLocation = currentArg.split("=");
                        Integer id = Integer.parseInt(mediaNumberLocation[0]);
                        File file = new File(mediaNumberLocation[1]);
                        InstallationMediaHelper.putMediaLocation(id, file);
                    } else if (i < argListSize-1) {
                        Integer id = Integer.parseInt(currentArg);
                        i++;
                        currentArg = argList.get(i);
                        File file = new File(currentArg);
                        InstallationMediaHelper.putMediaLocation(id, file);
                    }
                } else if (currentArg.startsWith("-P") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    String[] keyValue = getKeyValue(currentArg, false);
                    if (keyValue.length == 2 && EqualsHelper.nullableEquals(keyValue[0], "installLocation")) {
                        installingDirectory = keyValue[1];
                        // The location is stored globally as well, so later readers of the
                        // command-line install location see the same value as the runner.
                        InstallationPropertiesHelper.setCommandLineInstallLocation(keyValue[1]);
                    } else {
                        Log.getInstance()
                          .logInfoMessage(ProjectRunner.class, "Unknown options line", currentArg);
                    }
                } else if (currentArg.equals("-options") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    readOptionsFile(currentArg);
                    // Reading the options file may set a new command-line install location, so the
                    // local value is refreshed from the global one afterwards.
                    installingDirectory = InstallationPropertiesHelper.getCommandLineInstallLocation();
                } else if (currentArg.startsWith("-DOPTIONS_FILE=")) {
                    String optionsFile = currentArg.substring("-DOPTIONS_FILE=".length());
                    readOptionsFile(optionsFile);
                    installingDirectory = InstallationPropertiesHelper.getCommandLineInstallLocation();
                } else if (currentArg.equals("-DOPTIONS_FILE") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    readOptionsFile(currentArg);
                    installingDirectory = InstallationPropertiesHelper.getCommandLineInstallLocation();
                } else if (currentArg.startsWith("-DGENERATE_OPTIONS_FILE=")) {
                    String optionsFile = currentArg.substring("-DGENERATE_OPTIONS_FILE=".length());
                    // The output file name is only recorded as a command-line property here; this
                    // class does not read it again.
                    InstallationPropertiesHelper.addCommandLineProperty("GENERATE_OPTIONS_FILE", optionsFile);
                } else if (currentArg.equals("-DGENERATE_OPTIONS_FILE") && i < argListSize-1) {
                    i++;
                    currentArg = argList.get(i);
                    InstallationPropertiesHelper.addCommandLineProperty("GENERATE_OPTIONS_FILE", currentArg);
                } else if (currentArg.startsWith("-Dbmc.install.") && currentArg.contains("=")) {
                    int index = currentArg.indexOf('=');
                    String name = currentArg.substring(2+"bmc.install.".length(), index);
                    String value = currentArg.substring(index+1);
                    InstallationPropertiesHelper.addCommandLineProperty(name, value);
                } else if (currentArg.startsWith("-Dbmc.install.") && i < argListSize-1) {
                    String name = currentArg.substring(2+"bmc.install.".length());
                    i++;
                    currentArg = argList.get(i);
                    String value = currentArg;
                    InstallationPropertiesHelper.addCommandLineProperty(name, value);
                } else {
                    // Any argument not matched above, including an unknown dash option, is treated
                    // as a product section.
                    productSections.add(currentArg);
                }
            }

            /*
             * Read the project
             */

            Project project = readProject(projectFile);
            // readProject returns null when neither the stream lookup nor the file on disk yields
            // a project; usage is logged and the exception is caught and logged at the end of
            // main.
            if (project == null) {
                usage();
                throw new IllegalArgumentException("Failed to find a project to run");
            }

            /*
             * Make sure the product sections are defined in the command line
             */

            if (productSections.size() != 0) {
                // Each section argument must contain exactly one colon and name either * or an
                // existing product; for example Core:Install,PostInstall passes when product Core
                // exists, while Core or a:b:c throws. Section names themselves are not checked
                // here and unknown ones are skipped later when sections are resolved.
                for (String productSection :productSections) {
                    String[] splitProductSection = productSection.split(":");
                    if (splitProductSection.length == 2) {
                        /*
                         * Validate that the product section actually exists
                         */
                        if (!splitProductSection[0].equals("*")) {
                            ProjectProduct projectProduct = project.getProjectProduct(splitProductSection[0]);
                            if (projectProduct == null) {
                                throw new IllegalArgumentException("Unknown command line argument: " + productSection);
                            }
                        }
                    } else {
                        throw new IllegalArgumentException("Unknown command line argument: " + productSection);
                    }
                }
            }

            /*
             * If no sections have been specified run the whole project
             */

            initializeProject(project, mode, productSections);

            /*
             * Run the project
             */

            ProjectRunner projectRunner = new ProjectRunner();
            // The launcher path and arguments are only held here; getLauncherExecutable pushes
            // them into the installing configuration on its first call.
            projectRunner.launcherExecutable_ = launcherExecutable;
            projectRunner.launcherArguments_ = new ArrayList<>();
            for (String arg : loggedArgs) {
                projectRunner.launcherArguments_.add(arg);
            }

            // With a null mode none of these branches match, the runner mode stays null, and
            // runProjectRunner then looks up the step bundle with a null ID.
            if (EqualsHelper.nullableEqualsIgnoreCase(mode, "install")) {
                projectRunner.setProjectRunnerMode(ProjectRunnerMode.INSTALL);
            } else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "uninstall")) {
                projectRunner.setProjectRunnerMode(ProjectRunnerMode.UNINSTALL);
            } else if (EqualsHelper.nullableEqualsIgnoreCase(mode, "health_check")) {
                projectRunner.setProjectRunnerMode(ProjectRunnerMode.HEALTH_CHECK);
            }

            if (installingDirectory != null) {
                projectRunner.setInstallingDirectory(installingDirectory);
            }

            // In GUI mode this returns once the first panel is on screen and the rest of the run
            // is driven by navigation callbacks; in silent or console mode the whole walk of the
            // project runs inside this call.
            projectRunner.runProjectRunner(project, productSections);

        } catch (Throwable t) {
            // The message goes in the detail too, so the console shows it and not only the log.
            Log.getInstance().logThrowable(ProjectRunner.class, "Error", t.getMessage(), t);
        }

    }

    /**
     * Fills in the default product sections for the mode when none were specified.
     * @param project project
     * @param mode mode
     * @param productSections list of product sections
     * @throws Exception if an error occurs
     */
    public static void initializeProject(Project project, String mode, List<String> productSections) throws Exception {

        // Defaults are added only when the caller named no sections, and the list passed in is
        // changed in place. For each product, in the order getProjectProducts returns them, the
        // existing Pre, main and Post sections are appended, so product A with PreInstall and
        // Install but no PostInstall contributes A:PreInstall and A:Install before any of product
        // B's sections.
        if (productSections.size() == 0) {

            // A null mode is treated as install; any other mode string, such as health_check,
            // matches neither branch and adds no sections.
            String effectiveMode = mode;
            if (effectiveMode == null) {
                effectiveMode = "install";
            }

            if (effectiveMode.equals("install")) {
                for (ProjectProduct product : project.getProjectProducts()) {
                    if (product.getProjectSection("PreInstall") != null) {
                        productSections.add(product.getID() + ":PreInstall");
                    }
                    if (product.getProjectSection("Install") != null) {
                        productSections.add(product.getID() + ":Install");
                    }
                    if (product.getProjectSection("PostInstall") != null) {
                        productSections.add(product.getID() + ":PostInstall");
                    }
                }
            } else if (effectiveMode.equals("uninstall")) {
                for (ProjectProduct product : project.getProjectProducts()) {
                    if (product.getProjectSection("PreUninstall") != null) {
                        productSections.add(product.getID() + ":PreUninstall");
                    }
                    if (product.getProjectSection("Uninstall") != null) {
                        productSections.add(product.getID() + ":Uninstall");
                    }
                    if (product.getProjectSection("PostUninstall") != null) {
                        productSections.add(product.getID() + ":PostUninstall");
                    }
                }
            }
        }
    }

    /**
     * This method returns the Locale display.
     * The locale parameter cannot be null.
     * @param locale locale
     * @return <code>String</code> locale display
     */
    public static String determineLocaleDisplay(Locale locale) {

        // Tries CommonMessages keys from most to least specific; for Locale pt_BR with no variant
        // the keys are pt_BR_ with a trailing underscore, then pt_BR, then pt, then the fixed
        // default key for pt, and finally the locale's own display name.
        String result = null;

        String language = locale.getLanguage();
        if (language == null) {
            language = "";
        }
        String country = locale.getCountry();
        if (country == null) {
            country = "";
        }
        String variant = locale.getVariant();
        if (variant == null) {
            variant = "";
        }

        /*
         * Find the display in the resource bundle
         */

        ResourceBundle bundle = ResourceBundle.getBundle("CommonMessages", locale);

        /*
         * First try the full language, country and variant
         */

        try {
            // getString throws MissingResourceException for an absent key; swallowing it leaves
            // result null so the next, less specific key is tried.
            result = bundle.getString(language + "_" + country + "_" + variant);
        } catch(Throwable t) {
        }

        /*
         * Second try language and country
         */

        if (result == null) {
            try {
                result = bundle.getString(language + "_" + country);
            } catch(Throwable t) {
            }
        }

        /*
         * Third try language
         */

        if (result == null) {
            try {
                result = bundle.getString(language);
            } catch(Throwable t) {
            }
            // The fixed default keys exist only for the listed languages; a missing default key
            // throws, is swallowed, and leaves result null for the final fallback.
            try {

                /*
                 * Handle the case where a default is needed
                 */

                if (result == null) {
                    if (language.equals("de")) {
                        result = bundle.getString("de_DE");
                    } else if (language.equals("en")) {
                        result = bundle.getString("en_US");
                    } else if (language.equals("es")) {
                        result = bundle.getString("es_ES");
                    } else if (language.equals("fr")) {
                        result = bundle.getString("fr_FA");
                    } else if (language.equals("it")) {
                        result = bundle.getString("it_IT");
                    } else if (language.equals("ja")) {
                        result = bundle.getString("ja_JP");
                    } else if (language.equals("ko")) {
                        result = bundle.getString("ko_KR");
                    } else if (language.equals("pt")) {
                        result = bundle.getString("pt_BR");
                    } else if (language.equals("ru")) {
                        result = bundle.getString("ru_RU");
                    } else if (language.equals("sv")) {
                        result = bundle.getString("sv_SE");
                    } else if (language.equals("zh")) {
                        result = bundle.getString("zh_CN");
                    }
                }
            } catch(Throwable t) {
            }
        }

        /*
         * Fourth fall back to the locale's own display name
         */

        if (result == null) {
            // getDisplayName renders the name in the JVM's current default locale, which
            // selectLocale may already have changed.
            result = locale.getDisplayName();
        }

        return result;
    }

    /**
     * This method returns a list of Locale(s) that are choosable for the GUI.
     * All items in the supportedLocales List cannot be null.
     * @param supportedLocales supported locales
     * @return <code>List</code> the list of locales
     */
    public static List<Locale> getChoosableGUILocales(List<Locale> supportedLocales) {
        // Keeps the order of the input list; a locale is kept only when the Dialog font can render
        // every character of its display name, since canDisplayUpTo returns -1 only in that case.
        // A locale whose display name is in a script the font lacks is dropped, which affects
        // whether initializeProjectUI prompts for a locale at all.
        List<Locale> result = new ArrayList<>();
        // Only locales whose display name this font can render are choosable
        Font font = new Font("Dialog", Font.PLAIN, 11);
        for (int i = 0; i < supportedLocales.size(); i++) {
            Locale currentLocale  = supportedLocales.get(i);
            String item = determineLocaleDisplay(currentLocale);
            if (font.canDisplayUpTo(item) == -1) {
                result.add(currentLocale);
            }
        }
        return result;
    }

    /**
     * This method returns a list of command line arguments.
     * @param args command line arguments
     * @return <code>List</code> command line arguments
     * @exception IOException if an I/O error occurs
     */
    private static List<String> getArgs(String[] args) throws IOException {

        // Bundled arguments come from the /ProjectRunnerCommandLineArguments stream, one per line;
        // lines are trimmed and blank ones skipped. A line such as -i silent is split into -i and
        // silent so the main loop sees the same two tokens as on a real command line, while lines
        // such as install or -awt stay one token.
        List<String> result = new ArrayList<>();

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {

            /*
             * Arguments may also come from a bundled resource, one per line
             */

            is = FileHelper.getInputStream("/ProjectRunnerCommandLineArguments");
            if (is != null) {
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        // The character right after the option name must be whitespace, so -iX
                        // stays a single token and a line like -DOPTIONS_FILE=x is kept whole for
                        // main's equals-sign branch.
                        if (line.startsWith("-i") && line.length() > 2 && Character.isWhitespace(line.charAt(2))) {
                            result.add("-i");
                            // substring(3) drops the two-character option and one whitespace
                            // character, and trim removes any further spacing before the value.
                            result.add(line.substring(3).trim());
                            continue;
                        } else if (line.startsWith("-J") && line.length() > 2 && Character.isWhitespace(line.charAt(2))) {
                            result.add("-J");
                            result.add(line.substring(3).trim());
                            continue;
                        } else if (line.startsWith("-A") && line.length() > 2 && Character.isWhitespace(line.charAt(2))) {
                            result.add("-A");
                            result.add(line.substring(3).trim());
                            continue;
                        } else if (line.startsWith("-U") && line.length() > 2 && Character.isWhitespace(line.charAt(2))) {
                            result.add("-U");
                            result.add(line.substring(3).trim());
                            continue;
                        } else if (line.startsWith("-media") && line.length() > 6 && Character.isWhitespace(line.charAt(6))) {
                            result.add("-media");
                            result.add(line.substring(7).trim());
                            continue;
                        } else if (line.startsWith("-P") && line.length() > 2 && Character.isWhitespace(line.charAt(2))) {
                            result.add("-P");
                            result.add(line.substring(3).trim());
                            continue;
                        } else if (line.startsWith("-options") && line.length() > 8 && Character.isWhitespace(line.charAt(8))) {
                            result.add("-options");
                            result.add(line.substring(9).trim());
                            continue;
                        } else if (line.startsWith("-DOPTIONS_FILE") && line.length() > 14 && Character.isWhitespace(line.charAt(14))) {
                            result.add("-DOPTIONS_FILE");
                            result.add(line.substring(15).trim());
                            continue;
                        } else if (line.startsWith("-DGENERATE_OPTIONS_FILE") && line.length() > 23 && Character.isWhitespace(line.charAt(23))) {
                            result.add("-DGENERATE_OPTIONS_FILE");
                            result.add(line.substring(24).trim());
                            continue;
                        }
                        // A line that matches none of the split forms becomes one token as it
                        // stands, for example a product section or a flag.
                        result.add(line);
                    }
                }
            }
        } finally {
            // The readers are closed in reverse order of creation and each close failure is
            // ignored, so a close error cannot replace the list or an exception already thrown
            // while reading.
            if (reader != null) {
                try {
                    reader.close();
                } catch(Throwable t) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch(Throwable t) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch(Throwable t) {
                }
            }
        }

        /*
         * Now for the actual command line arguments
         */

        for (String arg : args) {
            // The real arguments follow the bundled ones and are added unchanged, without trimming
            // or splitting.
            result.add(arg);
        }

        return result;
    }

    /**
     * This method returns a list of command line arguments to be logged.
     * @param args command line arguments
     * @return <code>List</code> command line arguments
     */
    private static List<String> getLoggedArgs(String[] args) {
        // When a launcher executable property is set, the launcher's payload headers are scanned
        // for a JVM launcher configuration, and its JVM arguments are stripped only if they match
        // the start of args exactly. For example configured arguments -Xmx512m, -cp and x.jar with
        // args -Xmx512m, -cp, x.jar and install leave just install; one mismatching argument
        // strips nothing.
        List<String> result = new ArrayList<>();

        if (args.length > 0) {
            int start = 0;
            String launcherExecutable = System.getProperty("bmc.install.LAUNCHER_EXECUTABLE", null);
            if (launcherExecutable != null) {
                try {
                    File file = new File(launcherExecutable);
                    ExtractorUnpacker extractorUnpacker = new ExtractorUnpacker(file);
                    List<PayloadEntryHeader> payloadEntryHeaders = extractorUnpacker.readPayloadEntryHeaders();
                    Iterator<PayloadEntryHeader> payloadEntryHeadersIter = payloadEntryHeaders.iterator();
                    // The scan stops after the first configuration that matched and had at least
                    // one argument, because start then becomes non-zero; a configuration with no
                    // arguments leaves start at zero and the scan goes on.
                    while (payloadEntryHeadersIter.hasNext() && start == 0) {
                        PayloadEntryHeader payloadEntryHeader = payloadEntryHeadersIter.next();
                        if (payloadEntryHeader.getType() == PayloadEntryHeader.PayloadEntryHeaderType.JVM_LAUNCHER_CONFIGURATION) {
                            long offset = payloadEntryHeader.getOffset();
                            long size = payloadEntryHeader.getSize();
                            FileInputStream fis = null;
                            BufferedInputStream bis = null;
                            SizedInputStream sis = null;
                            try {
                                fis = new FileInputStream(file);
                                bis = new BufferedInputStream(fis);
                                // Positions the buffered stream at the entry's offset inside the
                                // launcher file, so the properties parser starts at the
                                // configuration entry.
                                bis.skip(offset);
                                // SizedInputStream stops the parser at the entry's size, so it
                                // reads the configuration entry and does not run on into the rest
                                // of the file.
                                sis = new SizedInputStream(bis, size);
                                PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                                propertiesConfigurationFile.parse(sis);
                                JVMLauncherConfiguration jvmLauncherConfiguration = JVMLauncherConfiguration.convertFromPropertiesConfigurationFile(propertiesConfigurationFile);
                                List<String> jvmArguments = jvmLauncherConfiguration.getJVMArguments();
                                boolean foundJVMLauncher = false;
                                // More configured JVM arguments than actual arguments means the
                                // launcher prefix cannot be present, so nothing is stripped.
                                if (jvmArguments.size() <= args.length) {
                                    foundJVMLauncher = true;
                                    for (int i = 0; i < jvmArguments.size() && foundJVMLauncher; i++) {
                                        if (!args[i].equals(jvmArguments.get(i))) {
                                            foundJVMLauncher = false;
                                        }
                                    }
                                }
                                if (foundJVMLauncher) {
                                    start = start+jvmArguments.size();
                                }
                            } finally {
                                if (sis != null) {
                                    try {
                                        sis.close();
                                    } catch(Throwable t) {
                                    }
                                }
                                if (bis != null) {
                                    try {
                                        bis.close();
                                    } catch(Throwable t) {
                                    }
                                }
                                if (fis != null) {
                                    try {
                                        fis.close();
                                    } catch(Throwable t) {
                                    }
                                }
                            }
                        }
                    }
                } catch(Throwable t) {
                }
            }

            for (int i = start; i < args.length; i++) {
                result.add(args[i]);
            }
        }

        return result;
    }

    /**
     * This method returns the feature ID from the data.
     * @param data the data
     * @return <code>String</code> the feature ID
     */
    private static String getFeatureID(String data) {
        // Only an equals sign after the first character separates name and flag; a value other
        // than true or false leaves the whole string as the ID, so F=yes becomes the feature ID
        // F=yes.
        String result = data.trim();
        int index = result.indexOf('=');
        if (index > 0) {
            String value = result.substring(index+1).trim();
            if (value.equalsIgnoreCase("true")) {
                result = result.substring(0, index).trim();
            } else if (value.equalsIgnoreCase("false")) {
                result = null;
            }
        }
        return result;
    }

    /**
     * This method returns a String array containing a propery key/value
     * @param property property string
     * @param encode the encode flag
     * @return <code>String[]</code> the key/value
     */
    private static String[] getKeyValue(String property, boolean encode) {
        // The split limit of 2 keeps any later equals signs in the value; A alone gives key A with
        // value the empty string.
        String[] keyValue = property.split("=", 2);

        String key = keyValue[0];
        if (key != null) {
            key = key.trim();
        }

        String value = "";
        if (keyValue.length > 1) {
            // The value is passed through StringResolver and the raw text is used when the
            // resolver returns null; the result is trimmed either way.
            value = StringResolver.resolve(keyValue[1]);
            if (value == null) {
                value = keyValue[1];
            }
        }
        if (value != null) {
            value = value.trim();
            // With encoding requested, a value not already carrying the marker prefix is encrypted
            // and given that prefix, and the check keeps an already prefixed value from being
            // encoded twice.
            if (encode && value.indexOf("DES\\:") < 0) {
                SimpleEncoder encoder = SimpleEncoder.getInstance();
                value = "DES\\:" + encoder.encrypt(value);
            }
        }

        keyValue = new String[] {key, value};

        return keyValue;
    }

    /**
     * This method reads the options file specified on the command line.
     * If the options file does not exist exit.
     * @param optionsFile options file
     * @exception ParseException if an error occurs while parsing the options file
     * @exception IOException if an I/O error occurs while reading the options file
     */
    private static void readOptionsFile(String optionsFile) throws ParseException, IOException {
        // A null or empty name is ignored. A named file that does not exist is logged and the
        // process exits with status -1, so main does not continue with a partial configuration.
        if (optionsFile != null && optionsFile.length() > 0) {
            Log.getInstance().logConfigMessage(ProjectRunner.class, "Options file", optionsFile);
            File file = new File(optionsFile);
            if (file.exists()) {
                ProjectOptionsConfigurationFile configurationFile = new ProjectOptionsConfigurationFile();
                configurationFile.parse(file);

                // The settings are applied in this order: installation mode, properties, install
                // directory, install features, uninstall features and media locations, each
                // written into the same global helpers the command-line options use.
                InstallationMode installationMode = configurationFile.getInstallationMode();
                if (installationMode != null) {
                    InstallationStateHelper.setInstallationMode(installationMode);
                }

                PropertyBundle propertyBundle = configurationFile.getPropertyBundle();
                if (propertyBundle != null) {
                    for (Property property : propertyBundle) {
                        InstallationPropertiesHelper.addCommandLineProperty(property.getName(), property.getValue());
                    }
                }

                String directory = configurationFile.getInstallingDirectory();
                if (directory != null) {
                    String fs = SystemProperties.getFileSeparator();
                    // Forward slashes become the platform separator, so C:/Apps/X becomes
                    // C:\Apps\X on Windows and stays unchanged where the separator is already a
                    // forward slash.
                    directory = directory.replace("/", fs);
                    InstallationPropertiesHelper.setCommandLineInstallLocation(directory);
                }

                // The feature ID lists are iterated without a null check, so the parser is relied
                // on to return lists, possibly empty.
                List<String> installingFeaturesIDs = configurationFile.getInstallingFeatureIDs();
                for (String installingFeatureID : installingFeaturesIDs) {
                    InstallationFeaturesHelper.addInstallFeature(installingFeatureID);
                }

                List<String> uninstallingFeaturesIDs = configurationFile.getUninstallingFeatureIDs();
                for (String uninstallingFeatureID : uninstallingFeaturesIDs) {
                    InstallationFeaturesHelper.addUninstallFeature(uninstallingFeatureID);
                }

                Map<Integer, String> mediaLocations = configurationFile.getMediaLocations();
                if (mediaLocations != null) {
                    Set<Entry<Integer, String>> entrySet = mediaLocations.entrySet();
                    for (java.util.Map.Entry<Integer, String> entry : entrySet) {
                        String value = entry.getValue();
                        // Blank media locations are skipped so they cannot register an empty path
                        // for a media number.
                        if (value != null && value.trim().length() > 0) {
                            InstallationMediaHelper.putMediaLocation(entry.getKey(), new File(value));
                        }
                    }
                }

            } else {
                Log.getInstance().logSevereMessage(ProjectRunner.class, "Could not find options file", file.getAbsolutePath());
                System.exit(-1);
            }
        }
    }

    /**
     * This method reads the project.
     * @param projectFile project file
     * @return <code>Project</code> the project
     * @exception Exception if an error occurs while reading the project
     */
    private static Project readProject(String projectFile) throws Exception {

        /*
         * First try to read the project file from the command line if provided.
         */

        String projectFilePath = projectFile;

        /*
         * Next try to read the default /Project.xml if this is available.
         */

        if (projectFilePath == null) {
            projectFilePath = "/Project.xml";
        }

        Project result = null;

        ProjectDOMReader reader = new ProjectDOMReader();
        // The reader is XInclude-aware and resolves entities through the classpath resolver, so a
        // project can pull in other XML files.
        reader.setXIncludeAware(true);
        reader.setEntityResolver(new ClasspathEntityResolver());

        InputStream is = null;
        try {
            is = FileHelper.getInputStream(projectFilePath);
            if (is != null) {
                result = reader.readProject(is);
            } else {
                File file = new File(projectFilePath);
                if (file.exists()) {
                    result = reader.readProject(file);
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch(Throwable t) {
                }
            }
        }

        return result;
    }

    /**
     * This method prints out the usage information.
     */
    private static void usage() {
        // The usage text goes to the log at info level rather than straight to standard output.
        Log log = Log.getInstance();
        String className = ProjectRunner.class.getName();
        log.logInfoMessage(ProjectRunner.class, "Usage: java " + className + " [install | uninstall] <XML file> [Product:Section,Section] ...", null);
        log.logInfoMessage(ProjectRunner.class, "where <XML file> is formatted in accordance to the Project.xsd", null);
        log.logInfoMessage(ProjectRunner.class, "and [Product:Section,Section] indicates that a product and list", null);
        log.logInfoMessage(ProjectRunner.class, "of sections may be specified", null);
    }

    /**
     * @return <code>String</code> launcher executable
     */
    @Override
    public String getLauncherExecutable() {
        // Only the first call with a non-null launcher path logs it and stores the path and
        // argument list in the installing configuration; the flag guarding that is static, so it
        // happens once per JVM across every runner instance. A null path returns the base class
        // value and stores nothing.
        String result = launcherExecutable_;
        if (result == null) {
            result = super.getLauncherExecutable();
        } else if (!loggedLauncherExecutable_) {
            Log.getInstance().logMessage(Level.CONFIG, this, "Launcher executable", result);
            InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
            installingConfiguration.setLauncherExecutable(result);
            installingConfiguration.setLauncherArguments(launcherArguments_);
            loggedLauncherExecutable_ = true;
        }
        return result;
    }

    /**
     * The constructor.
     */
    public ProjectRunner() {
        // Not embedded, so initializeProjectUI builds a standalone frame, with splash and locale
        // prompt, instead of an embedded panel.
        this(false);
    }

    /**
     * The constructor.
     * @param projectRunnerUIEmbedded projectRunnerUIEmbedded
     */
    public ProjectRunner(boolean projectRunnerUIEmbedded) {
        // Only the lists are created here; instantiatedProjectNodesIndex_ starts at 0 until
        // runCurrentProjectNodes resets it to -1 before the first nextSelected.
        super();

        projectRunnerUIEmbedded_ = projectRunnerUIEmbedded;

        instantiatedProjectNodes_ = new ArrayList<>();

        projectNodes_ = new ArrayList<>();

        projectRunnerListeners_ = new Vector<>();
    }

    /**
     * @return <code>PropertyBundle</code> the shared properties
     */
    public PropertyBundle getSharedProperties() {
        // The shared bundles are static fields, so every runner instance reads and writes the same
        // values through these instance accessors.
        return sharedPropertyBundle_;
    }

    /**
     * @param sharedPropertyBundle shared properties
     */
    public void setSharedProperties(PropertyBundle sharedPropertyBundle) {
        sharedPropertyBundle_ = sharedPropertyBundle;
    }

    /**
     * @return <code>DataStructureBundle</code> the shared data structure bundle
     */
    public DataStructureBundle getSharedDataStructureBundle() {
        return sharedDataStructureBundle_;
    }

    /**
     * @param sharedDataStructureBundle shared data structure bundle
     */
    public void setSharedDataStructureBundle(DataStructureBundle sharedDataStructureBundle) {
        sharedDataStructureBundle_ = sharedDataStructureBundle;
    }

    /**
     * @return <code>ProjectRunnerUI</code> project runner UI
     */
    public ProjectRunnerUI getProjectRunnerUI() {
        return projectRunnerUI_;
    }

    /**
     * @return <code>ProjectStepBundle</code> project step bundle
     */
    public ProjectStepBundle getProjectStepBundle() {
        return projectStepBundle_;
    }

    /**
     * @param projectStepBundle project step bundle
     */
    public void setProjectStepBundle(ProjectStepBundle projectStepBundle) {
        // A change is logged unless both the old and new bundles are null, and the new bundle is
        // forwarded to the UI when that UI shows a steps panel.
        if (projectStepBundle != null || projectStepBundle_ != null) {
            Log.getInstance().logConfigMessage(this, "Set ProjectStepBundle", projectStepBundle == null ? null : projectStepBundle.toString());
        }

        projectStepBundle_ = projectStepBundle;
        // When no UI exists yet, initializeProjectUI and launchProjectRunnerFrame push the bundle
        // once the UI is built.
        if (projectRunnerUI_ != null && projectRunnerUI_ instanceof ProjectStepsPanelHolder) {
            ProjectStepsPanelHolder projectStepsPanelHolder = (ProjectStepsPanelHolder) projectRunnerUI_;
            projectStepsPanelHolder.setProjectStepBundle(projectStepBundle_);
        }
    }

    /**
     * This method sets the navigation options.
     * @param options the navigation options
     */
    @Override
    public void setNavigationOptions(int options) {
        // The options are kept by the base class and mirrored onto the UI when one exists, so
        // buttons reflect them.
        super.setNavigationOptions(options);
        if (projectRunnerUI_ != null) {
            projectRunnerUI_.setNavigationOptions(options);
        }
    }

    /**
     * Internal case method for handling the 'PREVIOUS' button selection.
     */
    public void previousSelected() {

        Log.getInstance().logMessage(Level.CONFIG, this, "PREVIOUS SELECTED", null);

        // Walks back from the current slot. In GUI mode the shown delegate is told previousPanel
        // and the step updates recorded at its index are undone; then slots below it are visited,
        // undoing each sequence's and task's updates, until a GUI panel whose conditions still
        // hold is re-shown. For nodes panel P0, task T1 and panel P2 with P2 shown, Previous
        // undoes P2's and T1's updates and re-shows P0; T1 is not run again.
        boolean isGUI = isGUI();

        /*
         * First leave the last panel
         */

        if (instantiatedProjectNodesIndex_ >= 0 && instantiatedProjectNodesIndex_ < instantiatedProjectNodes_.size()) {
            Object item = instantiatedProjectNodes_.get(instantiatedProjectNodesIndex_);
            if (isGUI && item != null) {
                if (item instanceof InstallationPanelDelegate) {
                    InstallationPanelDelegate panel = (InstallationPanelDelegate) item;
                    panel.previousPanel();

                    if (instantiatedProjectNodesIndex_ < projectNodes_.size()) {
                        Object otherItem = projectNodes_.get(instantiatedProjectNodesIndex_);
                        if (otherItem instanceof ProjectPanel) {
                            handlePreviousProjectPanel((ProjectPanel)otherItem, instantiatedProjectNodesIndex_);
                        }
                    }
                }
            }
        }

        /*
         * Walk back to find the previous panel to display, undoing step updates on the way
         */

        int index = instantiatedProjectNodesIndex_ - 1;

        boolean found = false;
        // Null slots, left by sequences whose condition was false or by delegates that could not
        // be built, are passed over with no action.
        while (!found && index >= 0) {

            Object item = instantiatedProjectNodes_.get(index);

            if (item != null) {
                if (item instanceof ProjectSequence) {

                    handlePreviousProjectSequence((ProjectSequence)item, index);

                } else if (item instanceof ProjectTask) {

                    handlePreviousProjectTask((ProjectTask)item, index);

                } else if (item instanceof InstallationTask) {

                    // A task slot holds the built InstallationTask, so the ProjectTask at the same
                    // index in projectNodes_ supplies the step update bundle to undo.
                    if (index < projectNodes_.size()) {
                        Object otherItem = projectNodes_.get(index);
                        if (otherItem instanceof ProjectTask) {
                            handlePreviousProjectTask((ProjectTask)otherItem, index);
                        }
                    }

                } else if (item instanceof ProjectPanel) {

                    // ProjectPanel objects sit in slots only when they were recorded outside GUI
                    // mode; passing over them still undoes their step updates.
                    handlePreviousProjectPanel((ProjectPanel)item, index);

                } else if (isGUI && item instanceof InstallationPanelDelegate) {

                    boolean result = true;

                    // The panel's project condition is checked again because values set since the
                    // panel was first shown may now make it false.
                    Object otherItem = projectNodes_.get(index);
                    if (otherItem instanceof ProjectPanel) {
                        ProjectPanel projectPanel = (ProjectPanel)otherItem;
                        result = conditionsMet(projectPanel.getProjectCondition());
                    }

                    InstallationPanelDelegate panel = (InstallationPanelDelegate) item;

                    if (result) {

                        /*
                         * Only if conditions are met do we set up the panel
                         */

                        panel.setBuilder(this);

                        // The same delegate instance built on the way forward is reused, so values
                        // the user entered on it are still there.
                        panel.setInstalledConfiguration(getInstalledConfiguration());

                        panel.setInstallingConfiguration(getInstallingConfiguration());

                        // A false result from the delegate's own conditions can still be
                        // overridden by an ignoreConditionsMet expression on the node or on an
                        // enclosing node.
                        result = conditionsMet(panel);
                        if (!result) {
                            SimpleTreeNode node = projectNodes_.get(index);
                            if (node != null && node instanceof AbstractProjectTreeNode) {
                                result = ignoreConditionsMet((AbstractProjectTreeNode)node);
                            }
                        }
                    }

                    if (result) {
                        // Becoming the current slot here means the next nextSelected starts from
                        // this panel, and the slots above it are visited and built again on the
                        // way forward.
                        projectRunnerUI_.setInstallationPanelDelegate(panel);

                        /*
                         * At this point the panel has been instantiated and displayed
                         */

                        Log.getInstance().logMessage(Level.CONFIG, this, "DISPLAYED InstallationPanelDelegate", panel.getClass().getName());
                        Log.getInstance().logMessage(Level.CONFIG, this, "MESSAGE BUNDLE", panel.getMessageBundle());
                        if (panel instanceof ValidationInstallationPanelDelegate) {
                            Log.getInstance().logMessage(Level.CONFIG, this, "VALIDATION FEATURE", ((ValidationInstallationPanelDelegate) panel).getValidationFeature());
                        }

                        /*
                         * We have reached the end of iterating. Set the index for the instantiated project nodes.
                         */

                        instantiatedProjectNodesIndex_ = index;

                        found = true;
                    } else {
                        // A panel skipped on the way back also has its recorded step updates
                        // undone, just as tasks and sequences do.
                        if (index < projectNodes_.size()) {
                            otherItem = projectNodes_.get(index);
                            if (otherItem instanceof ProjectPanel) {
                                handlePreviousProjectPanel((ProjectPanel)otherItem, index);
                            }
                        }
                    }
                }
            }

            // If no panel qualifies the loop stops below index 0 and the current slot stays as it
            // was, although step updates passed on the way have already been undone.
            index--;
        }
    }

    /**
     * Internal case method for handling the 'NEXT' button selection.
     */
    public void nextSelected() {

        // runCurrentProjectNodes calls this with the index at -1, so the log line marks only
        // user-driven presses and not the first automatic start.
        if (instantiatedProjectNodesIndex_ >= 0) {
            Log.getInstance().logMessage(Level.CONFIG, this, "NEXT SELECTED", null);
        }

        boolean isGUI = isGUI();

        /*
         * First leave the last panel
         */

        if (instantiatedProjectNodesIndex_ >= 0 && instantiatedProjectNodesIndex_ < instantiatedProjectNodes_.size()) {
            Object item = instantiatedProjectNodes_.get(instantiatedProjectNodesIndex_);
            if (isGUI) {
                if (item instanceof InstallationPanelDelegate) {
                    InstallationPanelDelegate panel = (InstallationPanelDelegate) item;
                    // The shown delegate is told it is being left before the walk moves on, so it
                    // can act on its values first.
                    panel.leavePanel();
                }
            }
        }

        /*
         * Iterate to find the next panel, task or sequence
         */

        int index = instantiatedProjectNodesIndex_ + 1;

        boolean found = false;
        while (!found && index < projectNodes_.size()) {

            SimpleTreeNode node = projectNodes_.get(index);

            if (node != null) {

                if (node instanceof ProjectSequence) {

                    // The returned index is the last slot the sequence covers; the increment at
                    // the end of the loop then moves to the node after it, or to its first child
                    // when the condition held.
                    index = handleNextProjectSequence((ProjectSequence)node, index);

                } else if (node instanceof ProjectTask) {

                    // A task never stops the walk; handleNextProjectTask moves the current slot to
                    // the task only when the task actually runs.
                    handleNextProjectTask((ProjectTask) node, index);

                } else if (node instanceof ProjectPanel) {

                    // found is true only when a GUI panel was shown, which is what ends this loop
                    // and leaves the user on that panel.
                    found = handleNextProjectPanel((ProjectPanel) node, index, isGUI);
                    if (found) {
                        InstallationPanelDelegate panel = projectRunnerUI_.getInstallationPanelDelegate();
                        Log.getInstance().logMessage(Level.CONFIG, this, "DISPLAYED InstallationPanelDelegate", panel.getClass().getName());
                        Log.getInstance().logMessage(Level.CONFIG, this, "MESSAGE BUNDLE", panel.getMessageBundle());
                        if (panel instanceof ValidationInstallationPanelDelegate) {
                            Log.getInstance().logMessage(Level.CONFIG, this, "VALIDATION FEATURE", ((ValidationInstallationPanelDelegate) panel).getValidationFeature());
                        }
                    }
                } else if (node instanceof ProjectConsolePanel) {

                    // A console panel reads its answers at once, so the walk goes on after it.
                    handleNextProjectConsolePanel((ProjectConsolePanel) node, index);
                }
            }

            index++;
        }

        // Runs only when the walk reached the end with nothing shown and a reboot is required.
        // Silent mode finishes through doneSelected; otherwise, and only when INSTALLATION_JAR is
        // unset or empty, a reboot panel on Windows or a logout panel elsewhere is built for
        // install or uninstall, based on the major installation state.
        if (!found && index == projectNodes_.size() && isRebootRequired()) {
            InstallationMode installationMode = InstallationStateHelper.getInstallationMode();
            String installationJar = InstallationPropertiesHelper.getProperty("INSTALLATION_JAR", null);
            if (installationMode == InstallationStateHelper.InstallationMode.SILENT_MODE) {
                doneSelected();
            } else {
                OperatingSystem os = new OperatingSystem();
                ProjectPanel projectPanel = new ProjectPanel();
                if (installationJar == null || installationJar.equals("")) {
                    if (WindowsOperatingSystemFamily.isMember(os)) {
                        if (InstallationStateHelper.getMajorInstallationState().equals("UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                            projectPanel.setDelegate(UninstallRebootInstallationPanelDelegate.class.getName());
                        } else {
                            projectPanel.setDelegate(InstallRebootInstallationPanelDelegate.class.getName());
                        }
                    } else if (InstallationStateHelper.getMajorInstallationState().equals("UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                        projectPanel.setDelegate(UninstallLogoutInstallationPanelDelegate.class.getName());
                    } else {
                        projectPanel.setDelegate(InstallLogoutInstallationPanelDelegate.class.getName());
                    }
                    // The extra panel goes to the slot one past the end of projectNodes_, so a new
                    // delegate is built and appended; in console mode isGUI is false and nothing
                    // is shown.
                    found = handleNextProjectPanel(projectPanel, index, isGUI);
                    if (found) {
                        InstallationPanelDelegate panel = projectRunnerUI_.getInstallationPanelDelegate();
                        Log.getInstance().logMessage(Level.CONFIG, this, "DISPLAYED InstallationPanelDelegate", panel.getClass().getName());
                        Log.getInstance().logMessage(Level.CONFIG, this, "MESSAGE BUNDLE", panel.getMessageBundle());
                        if (panel instanceof ValidationInstallationPanelDelegate) {
                            Log.getInstance().logMessage(Level.CONFIG, this, "VALIDATION FEATURE", ((ValidationInstallationPanelDelegate) panel).getValidationFeature());
                        }
                    }
                }
            }
        }
    }

    /**
     * Internal case method for handling the 'CANCEL' button selection.
     */
    public void cancelSelected() {

        Log.getInstance().logMessage(Level.CONFIG, this, "CANCEL SELECTED", null);

        /*
         * Ok to cancel?
         */

        String title;
        // The dialog title and prompt wording follow the major installation state, with uninstall
        // text only when that state is uninstall.
        String prompt;
        if (InstallationStateHelper.getMajorInstallationState().equals("UNINSTALL_MAJOR_INSTALLATION_STATE")) {
            title = getCancelConfirmationTitleUninstallMessage();
            prompt = getCancelConfirmationPromptUninstallMessage();
        } else {
            title = getCancelConfirmationTitleMessage();
            prompt = getCancelConfirmationPromptMessage();
        }

        if (isGUI()) {
            String yes = localizeMessage("CommonMessages", "YES_OPTION");
            String no = localizeMessage("CommonMessages", "NO_OPTION");
            Object[] options = {yes, no};
            // Only two buttons are passed, so the first button, yes, returns YES_OPTION; the
            // default is no, and closing the dialog returns a value that is not YES_OPTION and
            // counts as declined.
            int chosenOption = SwingHelper.showOptionDialog(null,
                                                            prompt,
                                                            title,
                                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                                            JOptionPane.WARNING_MESSAGE,
                                                            null,
                                                            options,
                                                            options[1]);
            if (chosenOption == JOptionPane.YES_OPTION) {

                /*
                 * Abort
                 */

                if (instantiatedProjectNodes_ != null &&
                    instantiatedProjectNodesIndex_ < instantiatedProjectNodes_.size()) {
                    // If the current slot holds a running InstallationTask it is told to cancel
                    // before the process exits.
                    Object item = instantiatedProjectNodes_.get(instantiatedProjectNodesIndex_);
                    if (item instanceof InstallationTask) {
                        InstallationTask installationTask = (InstallationTask)item;
                        installationTask.cancelSelected();
                    }
                }

                /*
                 * Notify the ProjectRunnerListener(s) that a current panel has been completed
                 */

                if (currentProjectPanel_ != null) {
                    // The shown panel's completion is published before exiting, and the field is
                    // cleared so it is not published twice.
                    publishProjectPanelCompleted(currentProjectPanel_);
                    currentProjectPanel_ = null;
                }

                // Status 0 on a confirmed cancel, unlike the -1 used when an error cancels the
                // run.
                System.exit(0);
            } else {
                Log.getInstance().logMessage(Level.CONFIG, this, "CANCEL NOT CONFIRMED", null);
            }
        } else {

            /*
             * Abort
             */

            /*
             * Notify the ProjectRunnerListener(s) that a current panel has been completed
             */

            if (currentProjectPanel_ != null) {
                // Outside GUI mode there is no prompt: the current panel is completed and the
                // process exits with status 0 at once.
                publishProjectPanelCompleted(currentProjectPanel_);
                currentProjectPanel_ = null;
            }

            System.exit(0);
        }
    }

    /**
     * Internal case method for handling the 'DONE' button selection.
     */
    public void doneSelected() {

        Log.getInstance().logMessage(Level.CONFIG, this, "DONE SELECTED", null);

        // isLastProjectItem decides between finishing and acting like Next; when finishing, the
        // shown delegate is left, its completion is published, a reboot is started on Windows when
        // required, and the process exits with status 0.
        if (isLastProjectItem()) {

            /*
             * Leave the last panel
             */

            if (currentProjectPanel_ != null) {

                boolean isGUI = isGUI();

                if (instantiatedProjectNodesIndex_ >= 0 && instantiatedProjectNodesIndex_ < instantiatedProjectNodes_.size()) {
                    Object item = instantiatedProjectNodes_.get(instantiatedProjectNodesIndex_);
                    if (isGUI) {
                        if (item instanceof InstallationPanelDelegate) {
                            InstallationPanelDelegate panel = (InstallationPanelDelegate) item;
                            panel.leavePanel();
                        }
                    }
                }

                /*
                 * Notify the ProjectRunnerListener(s) that a current panel has been completed
                 */

                publishProjectPanelCompleted(currentProjectPanel_);
                currentProjectPanel_ = null;
            }

            try {
                // The reboot is requested only on Windows; elsewhere the run just exits, which
                // matches the logout panel nextSelected shows on other systems.
                if (isRebootRequired()) {
                    SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
                    OperatingSystem os = new OperatingSystem();
                    if (WindowsOperatingSystemFamily.isMember(os)) {
                        systemProcessHelper.shutdown(ShutdownType.REBOOT);
                    }
                }
            } catch(Throwable t) {
                // A failed shutdown request is logged and the process still exits with status 0.
                Log.getInstance().logThrowable(this, "Error in invoking system shutdown", null, t);
            }

            System.exit(0);

        } else {
            nextSelected();
        }
    }

    /*
     * Capture log events if we need to
     */

    public void logEvent(LogEvent event) {
        // Not used.
    }

    public void throwableLogEvent(ThrowableLogEvent event) {
        // Not used.
    }

    public void progressLogEvent(ProgressLogEvent event) {
        // Progress is passed on only while the current slot holds a ProgressPanelDelegate; any
        // other slot ignores the event. handleNextProjectTask registers this listener only while a
        // task runs.
        if (instantiatedProjectNodes_ != null &&
            instantiatedProjectNodesIndex_ >= 0 &&
            instantiatedProjectNodesIndex_ < instantiatedProjectNodes_.size()) {
            Object item = instantiatedProjectNodes_.get(instantiatedProjectNodesIndex_);
            if (item instanceof ProgressPanelDelegate){
                ProgressPanelDelegate panel = (ProgressPanelDelegate)item;
                panel.progressLogEvent(event);
            }
        }
    }

    /**
     * This method initializes the project UI.
     * @param project project
     */
    public void initializeProjectUI(Project project) {

        // Builds the UI once, since it is skipped when one exists. UI_STYLE is set even in silent
        // and console mode, but frames, panels, look and feel and the locale choice happen only in
        // GUI mode.
        if (projectRunnerUI_ == null && project != null) {

            ProjectUI projectUI = project.getProjectUI();

            InstallationPropertiesHelper.setProperty("UI_STYLE", projectUI.getUIStyle());

            /*
             * If was GUI, determine whether there is a splash screen to display.
             * If so, run the splash screen screen.
             *
             * If the user wants to select a locale at install time,
             * keep the splash screen visible until the user selects a locale.
             */

            if (isGUI()) {

                boolean useSystemLookAndFeel = projectUI.getUseSystemLookAndFeel();
                if (useSystemLookAndFeel) {
                    SwingHelper.useSystemLookAndFeel();
                } else {
                    SwingHelper.initializeUI();
                }

                // In embedded mode the panel is built on the calling thread and uiInitialized_ is
                // set first, so runCurrentProjectNodes does not wait at all.
                if (projectRunnerUIEmbedded_) {

                    /*
                     * Notice that we need to tell the ProjectRunner that the
                     * UI has been initialized.
                     */

                    uiInitialized_ = true;

                    ProjectRunnerPanelDelegate projectRunnerPanel = new ProjectRunnerPanelDelegate();
                    projectRunnerPanel.setProjectUI(projectUI);

                    /*
                     * Make sure we trap the callback for the
                     * installing panel.
                     */

                    projectRunnerPanel.setProjectRunnerNavigationListener(this);

                    /*
                     * Set the project runner UI
                     */

                    projectRunnerUI_ = projectRunnerPanel;
                    if (projectRunnerUI_ instanceof ProjectStepsPanelHolder) {
                        ProjectStepsPanelHolder projectStepsPanelHolder = (ProjectStepsPanelHolder) projectRunnerUI_;
                        projectStepsPanelHolder.setProjectStepBundle(getProjectStepBundle());
                    }

                } else {

                    /*
                     * Determine whether the user needs to choose a locale.
                     */

                    boolean promptForLocale = false;
                    // More than one locale the font can render leads to a prompt, exactly one is
                    // selected directly, and none falls back to the configured default. With
                    // supported English and Japanese where the Dialog font cannot render the
                    // Japanese name, only English is choosable and it is selected with no prompt.
                    // Without localization data nothing is selected.
                    LocalizationConfigurationData localizationConfigurationData = projectUI.getLocalizationConfigurationData();
                    if (localizationConfigurationData != null) {
                        List<Locale> supportedLocales = localizationConfigurationData.getSupportedLocales();
                        if (supportedLocales != null) {
                            List<Locale> choosableLocales = getChoosableGUILocales(supportedLocales);
                            if (choosableLocales.size() > 1) {
                                promptForLocale = true;
                            } else if (choosableLocales.size() == 1) {
                                selectLocale(choosableLocales.get(0));
                            } else {
                                selectLocale(localizationConfigurationData.getDefaultLocale());
                            }
                        } else {
                            selectLocale(localizationConfigurationData.getDefaultLocale());
                        }
                    }

                    String splashImageFile = projectUI.getSplashImageSource();
                    int splashDuration = projectUI.getSplashDuration();

                    // The locale prompt exists only in the splash frame, so without a splash image
                    // promptForLocale has no effect and the frame is launched directly.
                    if (splashImageFile != null) {
                        ImageIcon splashImage = IconHelper.getImageIcon(splashImageFile);

                        if (promptForLocale) {
                            /*
                             * Display the splash frame, which lets the user
                             * choose a locale and then launches the project
                             * runner frame.
                             */
                            ProjectRunnerSplashFrame splashFrame = new ProjectRunnerSplashFrame(splashImage, splashDuration, projectUI, this);
                            splashFrame.displaySplashScreen();

                            /*
                             * Block until the project runner UI is set, for at
                             * least 30 seconds and as long as the splash frame
                             * is visible.
                             */
                            int count = 0;
                            while (projectRunnerUI_ == null && (count < 100 || splashFrame.isVisible())) {
                                try {
                                    Thread.sleep(300);
                                } catch(Throwable t) {
                                }
                                count++;
                            }
                        } else {

                            /*
                             * Display the splash screen for the duration provided
                             * Launch the ProjectRunner frame
                             */

                            SplashWindow splashWindow = new SplashWindow(splashImage, splashDuration);
                            // The splash duration is used as milliseconds by Thread.sleep, and
                            // this thread blocks for that long before queuing the frame launch.
                            splashWindow.displaySplashScreen();
                            try {
                                Thread.sleep(splashDuration);
                            } catch(InterruptedException ie) {
                            }
                            // The frame is built on the Swing event thread; runProjectRunner and
                            // runCurrentProjectNodes poll until it sets the UI fields.
                            SwingUtilities.invokeLater(() -> launchProjectRunnerFrame(projectUI));
                        }
                    } else {
                        // The frame is built and shown on the Swing event thread; runProjectRunner
                        // waits for it to be set.
                        SwingUtilities.invokeLater(() -> launchProjectRunnerFrame(projectUI));
                    }
                }
            }
        }
    }

    /**
     * This method runs the specified project sections.
     * @param sections the project sections
     */
    public void runProjectSections(List<ProjectSection> sections) {

        // Replaces any earlier node list with the preorder of each section in turn, so nodes run
        // section by section in the order given.
        projectNodes_ = new ArrayList<>();
        for (ProjectSection section : sections) {
            projectNodes_.addAll(section.preorderSearch());
        }

        runCurrentProjectNodes();
    }

    /**
     * This method runs the specified project section.
     * @param section the project section
     */
    public void runProjectSection(ProjectSection section) {
        // The preorder list is filtered in place by runCurrentProjectNodes, which removes nodes of
        // other kinds through its iterator.
        projectNodes_ = section.preorderSearch();

        runCurrentProjectNodes();
    }

    /**
     * This method gets the project runner mode.
     * @return <code>ProjectRunnerMode</code> project runner mode
     */
    public ProjectRunnerMode getProjectRunnerMode() {
        return projectRunnerMode_;
    }

    /**
     * This method sets the project runner mode.
     * @param projectRunnerMode project runner mode
     */
    public void setProjectRunnerMode(ProjectRunnerMode projectRunnerMode) {
        projectRunnerMode_ = projectRunnerMode;
    }

    /**
     * This method adds project sections to the current Project Runner sequence.
     * @param sectionsToRun This is the project section to append to the current Project RUnner nodes
     */
    public void insertProjectSectionsToSequence(List<ProjectSection> sectionsToRun) {
        insertProjectSectionsToSequence(sectionsToRun, null);
    }

    /**
     * This method adds the sectionsToRun to the current Project Runner sequence.
     * @param sectionsToRun This is the project section to append to the current Project Runner nodes
     * @param panelsTasksToRemove This is the list of panel or task delegates to remove from the Project Runner nodes
     */
    public void insertProjectSectionsToSequence(List<ProjectSection> sectionsToRun, List<String> panelsTasksToRemove) {
        // With a non-empty removal list, nodes whose delegate names appear in it are dropped
        // first; otherwise each section is flattened as it stands. The same four-kind filter as
        // runCurrentProjectNodes is then applied.
        List<SimpleTreeNode> projectNodes = new ArrayList<>();
        if (panelsTasksToRemove != null && panelsTasksToRemove.size() > 0) {
            projectNodes = removePanelsAndTasksFromSequence(sectionsToRun, panelsTasksToRemove);
        } else {
            for (ProjectSection section : sectionsToRun) {
                projectNodes.addAll(section.preorderSearch());
            }
        }

        /*
         * Keep only panels, console panels, tasks and sequences
         */

        Iterator<SimpleTreeNode> iter = projectNodes.iterator();
        while (iter.hasNext()) {
            SimpleTreeNode current = iter.next();
            if (current != null) {
                if (!(current instanceof ProjectPanel) &&
                    !(current instanceof ProjectConsolePanel) &&
                    !(current instanceof ProjectTask) &&
                    !(current instanceof ProjectSequence)) {
                    iter.remove();
                }
            }
        }

        /*
         * Add the project section to the current sequence (Seqeuence, Tasks and Panels only)
         */

        projectNodes_.addAll(instantiatedProjectNodesIndex_ + 1, projectNodes);
    }

    /**
     * This method gets the list of project sections for the specified project given
     * the list of product sections.
     * @param project project
     * @param productSections list of product sections
     * @return <code>List</code> list of project sections.
     */
    public List<ProjectSection> getProjectSections(Project project, List<String> productSections) {
        // Resolves Product:Section strings exactly as runProjectRunner does but returns the
        // sections without running them. Entries are expected in the form main checks; a string
        // without a colon throws ArrayIndexOutOfBoundsException, and an unknown product name
        // yields a null product and a NullPointerException.
        List <ProjectSection> result = new ArrayList<>();
        for (String productSection :productSections) {

            /*
             * Split into the product and its list of sections
             */

            String[] splitProductSection = productSection.split(":");
            String[] sections = splitProductSection[1].split(",");

            // A star applies the section list to every product in product order, so *:Install
            // collects each product's Install section; section names a product lacks are skipped
            // without notice.
            if (splitProductSection[0].equals("*")) {

                /*
                 * Run everything specified
                 */

                List<ProjectProduct> products = project.getProjectProducts();
                for (ProjectProduct product : products) {
                    for (int j = 0; j < sections.length; j++) {
                        ProjectSection section = product.getProjectSection(sections[j]);
                        if (section != null) {
                            result.add(section);
                        }
                    }
                }
            } else {
                ProjectProduct product = project.getProjectProduct(splitProductSection[0]);
                for (int j = 0; j < sections.length; j++) {
                    ProjectSection section = product.getProjectSection(sections[j]);
                    if (section != null) {
                        result.add(section);
                    }
                }
            }
        }


        return result;
    }


    /**
     * This method runs the specified project given the list of product sections.
     * @param project project
     * @param productSections list of product sections
     */
    public void runProjectRunner(Project project, List<String> productSections) {
        // A null project does nothing. Otherwise the order is: store the project, build the UI,
        // wait for it in GUI mode, choose a step bundle, resolve sections and start the walk.
        if (project != null) {

            project_ = project;

            initializeProjectUI(project);

            /*
             * Wait for the project runner UI to initailize.
             * It is considered initialized when either the
             * UI is embedded or the panel for the splash screen
             * can be retrieved.
             */

            if (isGUI()) {
                int count = 0;
                // Waits at most 100 polls of 300 ms, about 30 seconds, and stops early once the UI
                // field is set; after that runCurrentProjectNodes still waits on uiInitialized_
                // with no limit.
                while (projectRunnerUI_ == null && count < 100) {
                    try {
                        Thread.sleep(300);
                    } catch(Throwable t) {
                    }
                    count++;
                }
            }

            ProjectStepBundle projectStepBundle = getProjectStepBundle();
            // A bundle set earlier through setProjectStepBundle is kept; otherwise the mode name
            // picks the bundle, for example INSTALL looks up step bundle ID INSTALL, and a null
            // mode looks up a null ID.
            if (projectStepBundle == null) {

                /*
                 * Look the ProjectStepBundle up
                 */

                String stepBundleID = null;
                ProjectRunnerMode projectRunnerMode = getProjectRunnerMode();
                if (projectRunnerMode != null) {
                    stepBundleID = projectRunnerMode.name();
                }

                ProjectUI projectUI = project.getProjectUI();
                if (projectUI != null) {
                    projectStepBundle = projectUI.getStepBundleByStepBundleID(stepBundleID);
                }

                // Going through the setter also forwards the bundle to a steps panel if the UI
                // already has one.
                setProjectStepBundle(projectStepBundle);
            }

            /*
             * Get project sections
             */

            List<ProjectSection> sectionsToRun = new ArrayList<>();

            for (String productSection : productSections) {

                /*
                 * Split into the product and its list of sections
                 */

                String[] splitProductSection = productSection.split(":");
                String[] sections = splitProductSection[1].split(",");

                // Sections are resolved the same way as in getProjectSections, with a star meaning
                // every product and unknown section names skipped.
                if (splitProductSection[0].equals("*")) {

                    /*
                     * Run everything specified
                     */

                    List<ProjectProduct> products = project.getProjectProducts();
                    for (ProjectProduct product : products) {
                        for (int j = 0; j < sections.length; j++) {
                            ProjectSection section = product.getProjectSection(sections[j]);
                            if (section != null) {
                                sectionsToRun.add(section);
                            }
                        }
                    }
                } else {
                    ProjectProduct product = project.getProjectProduct(splitProductSection[0]);
                    for (int j = 0; j < sections.length; j++) {
                        ProjectSection section = product.getProjectSection(sections[j]);
                        if (section != null) {
                            sectionsToRun.add(section);
                        }
                    }
                }
            }

            runProjectSections(sectionsToRun);
        }
    }

    /**
     * This method returns whether the UI is initialized.
     * @return <code>boolean</code> whether the UI is initialized
     */
    public boolean isUIInitialized() {
        return uiInitialized_;
    }

    /**
     * This method adds a project runner listener.
     * @param listener project runner listener
     */
    public void addProjectRunnerListener(ProjectRunnerListener listener) {
        // Duplicates are ignored; the publish methods clone the Vector, so a listener added or
        // removed during a callback affects only the next notification.
        if (!projectRunnerListeners_.contains(listener)) {
            projectRunnerListeners_.add(listener);
        }
    }

    /**
     * This method removes a project runner listener.
     * @param listener project runner listener
     */
    public void removeProjectRunnerListener(ProjectRunnerListener listener) {
        if (projectRunnerListeners_.contains(listener)) {
            projectRunnerListeners_.remove(listener);
        }
    }

    /**
     * This method gets the project.
     * @return <code>Project</code> the project
     */
    public Project getProject() {
        return project_;
    }

    /**
     * This method determines whether the project is on the last project item.
     * @return <code>boolean</code> whether this project item is the last item
     */
    protected boolean isLastProjectItem() {
        boolean result = false;

        String installationJar = InstallationPropertiesHelper.getProperty("INSTALLATION_JAR", null);
        // True when the current slot is at or just before the end of the node list, or when
        // INSTALLATION_JAR is unset or empty; so with five nodes and the index at 3 Done finishes,
        // while at index 2 with the property set Done acts like Next.
        if (instantiatedProjectNodesIndex_ == projectNodes_.size() ||
            (instantiatedProjectNodesIndex_ + 1 == projectNodes_.size()) ||
            (installationJar == null || installationJar.equals(""))) {
            result = true;
        }
        return result;
    }

    /**
     * @return <code>String</code> the cancel confirmation title message.
     */
    protected String getCancelConfirmationTitleMessage() {
        // These four messages are protected so a subclass can change the cancel dialog text; each
        // is looked up through localizeMessage in CommonMessages.
        return localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_TITLE");
    }

    /**
     * @return <code>String</code> the cancel confirmation prompt message.
     */
    protected String getCancelConfirmationPromptMessage() {
        return localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_PROMPT");
    }

    /**
     * @return <code>String</code> the cancel confirmation uninstall title message.
     */
    protected String getCancelConfirmationTitleUninstallMessage() {
        return localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_TITLE_UNINSTALL");
    }

    /**
     * @return <code>String</code> the cancel confirmation uninstall prompt message.
     */
    protected String getCancelConfirmationPromptUninstallMessage() {
        return localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_PROMPT_UNINSTALL");
    }

    /**
     * @param installationPanelDelegateClassName installation panel delegate class name
     * @return <code>Object</code> panel
     * @throws ClassNotFoundException if the class could not be found
     * @throws InstantiationException if the class could not be instantiated
     * @throws IllegalAccessException if the class or its nullary constructor is not
     *         accessible
     */
    protected Object constructPanel(String installationPanelDelegateClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Builds the named class through its no-argument constructor; Class.newInstance rethrows
        // any exception that constructor throws, and the caller casts the result to the delegate
        // type it expects.
        Class<?> clazz = Class.forName(installationPanelDelegateClassName);
        return clazz.newInstance();
    }

    /**
     * @param installationTaskClassName installation task class name
     * @return <code>Object</code> task
     * @throws ClassNotFoundException if the class could not be found
     * @throws InstantiationException if the class could not be instantiated
     * @throws IllegalAccessException if the class or its nullary constructor is not
     *         accessible
     */
    protected Object constructTask(String installationTaskClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Same reflective construction as for panels; a subclass can override either hook to build
        // delegates another way.
        Class<?> clazz = Class.forName(installationTaskClassName);
        return clazz.newInstance();
    }

    /**
     * @param projectUI project UI
     */
    void launchProjectRunnerFrame(ProjectUI projectUI) {

        /*
         * Notice that we need to tell the ProjectRunner that the
         * UI has been initialized.
         */

        uiInitialized_ = true;

        // uiInitialized_ is set above before the frame is built, so runCurrentProjectNodes may
        // stop waiting slightly before projectRunnerUI_ is assigned below.
        ProjectRunnerFrame projectRunnerFrame = new ProjectRunnerFrame(projectUI, this);
        ProjectRunnerMode projectRunnerMode =  getProjectRunnerMode();

        // Only install and uninstall modes set a localized title, and only when it is non-empty;
        // other modes and a null mode keep the frame's own title.
        if (projectRunnerMode == ProjectRunnerMode.INSTALL) {
            String installerTitle = projectUI.getLocalizedInstallerTitle();
            if (installerTitle != null && !installerTitle.equals("")) {
                projectRunnerFrame.setTitle(installerTitle);
            }
        } else if (projectRunnerMode == ProjectRunnerMode.UNINSTALL){
            String uninstallerTitle = projectUI.getLocalizedUninstallerTitle();
            if (uninstallerTitle != null && !uninstallerTitle.equals("")) {
                projectRunnerFrame.setTitle(uninstallerTitle);
            }
        }

        projectRunnerFrame.setVisible(true);

        /*
         * Bring the frame to the front.
         */
        projectRunnerFrame.toFront();

        // Assigning the field ends the polling loops in initializeProjectUI and runProjectRunner
        // that wait for a UI.
        projectRunnerUI_ = projectRunnerFrame;

        if (projectRunnerUI_ instanceof ProjectStepsPanelHolder) {
            ProjectStepsPanelHolder projectStepsPanelHolder = (ProjectStepsPanelHolder) projectRunnerUI_;
            projectStepsPanelHolder.setProjectStepBundle(getProjectStepBundle());
        }

        ProjectTaskProgressPanelDelegate projectTaskProgressPanelDelegate = new ProjectTaskProgressPanelDelegate();
        // A default progress panel is shown first, so the frame has content until the first node
        // shows a panel or a task sets its own progress panel.
        projectRunnerUI_.setInstallationPanelDelegate(projectTaskProgressPanelDelegate);
    }

    /**
     * This method selects the specified locale.
     *
     * @param selectedLocale The selected locale.
     */
    private void selectLocale(Locale selectedLocale) {
        // A null locale is ignored. For Locale ja_JP the user.language, user.country and
        // user.variant properties become ja, JP and an empty string, and the JVM default and
        // LocalizationHelper locale are switched as well.
        if (selectedLocale != null) {
            String language = selectedLocale.getLanguage();
            String country = selectedLocale.getCountry();
            String variant = selectedLocale.getVariant();
            System.setProperty("user.language", language);
            System.setProperty("user.country", country);
            System.setProperty("user.variant", variant);
            java.util.Locale.setDefault(selectedLocale);
            LocalizationHelper.setLocale(selectedLocale);
        }
    }

    /**
     * This method removes the panels and tasks from the current sequence if they are found in the list
     * of panelsTasksToRemove.
     * @param sectionsToRun This is the project section to append to the current Project Runner nodes
     * @param panelsTasksToRemove This is the list of panel or task delegates to remove from the Project Runner nodes
     * @return <code>List</code> the remaining project nodes
     */
    private List<SimpleTreeNode> removePanelsAndTasksFromSequence(List<ProjectSection> sectionsToRun,
            List<String> panelsTasksToRemove) {

        // Each flattened node is compared with every name in the list; a panel, console panel or
        // task whose delegate class name equals one of them is dropped, so a name removes that
        // delegate from every section passed in. Sequences are never compared and remain.
        List<SimpleTreeNode> result = new ArrayList<>();
        for (ProjectSection section : sectionsToRun) {
            result.addAll(section.preorderSearch());
        }

        ListIterator<SimpleTreeNode> iter = result.listIterator();
        while (iter.hasNext()) {
            SimpleTreeNode current = iter.next();
            if (current != null) {
                Iterator<String> panelsTasksToRemoveIter = panelsTasksToRemove.iterator();
                while (panelsTasksToRemoveIter.hasNext()) {
                    String delegate = panelsTasksToRemoveIter.next();
                    if (current instanceof ProjectPanel) {
                        String installationPanelDelegate = ((ProjectPanel)current).getDelegate();
                        if (delegate.equals(installationPanelDelegate)) {
                            iter.remove();
                        }
                    } else if (current instanceof ProjectConsolePanel) {
                        String installationConsolePanelDelegate = ((ProjectConsolePanel)current).getDelegate();
                        if (delegate.equals(installationConsolePanelDelegate)) {
                            iter.remove();
                        }
                    } else if (current instanceof ProjectTask) {
                        String installationTaskDelegate = ((ProjectTask)current).getDelegate();
                        if (delegate.equals(installationTaskDelegate)) {
                            iter.remove();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * This method runs the current project nodes.
     */
    private void runCurrentProjectNodes() {

        // In GUI mode this waits in one-second polls, with no time limit, until a UI reports
        // itself initialized.
        boolean isGUI = isGUI();
        if (isGUI) {

            /*
             * In order to be a good host we need to wait until the UI has been initialized.
             */

            while (!isUIInitialized()) {
                try {
                    Thread.sleep(1000);
                } catch(Throwable t) {
                }
            }
        }

        /*
         * At this point we know we can continue with processing
         */

        instantiatedProjectNodes_ = new ArrayList<>();
        // Starting at -1 makes the first nextSelected begin at slot 0 and build the instantiated
        // list from empty; the undo list is not cleared but its slots are overwritten as the walk
        // reaches them.
        instantiatedProjectNodesIndex_ = -1;

        /*
         * Keep only panels, console panels, tasks and sequences
         */

        Iterator<SimpleTreeNode> iter = projectNodes_.iterator();
        while (iter.hasNext()) {
            SimpleTreeNode current = iter.next();
            if (current != null) {
                // Only panels, console panels, tasks and sequences remain, which is the set
                // getDescendantCount counts, so a sequence's descendant count matches the slots
                // its subtree takes; null entries are kept.
                if (!(current instanceof ProjectPanel) &&
                    !(current instanceof ProjectConsolePanel) &&
                    !(current instanceof ProjectTask) &&
                    !(current instanceof ProjectSequence)) {
                    iter.remove();
                }
            }
        }

        /*
         * Now we are at point where we can invoke next.
         */

        nextSelected();
    }

    /**
     * This method aids in the determination if conditions are met based on whether
     * the project condition is ignored.
     * @param node project tree node
     * @return <code>boolean</code> whether conditions are met based on a project node that can ignore
     *         conditions
     */
    private boolean ignoreConditionsMet(AbstractProjectTreeNode node) {

        // Looks for an ignoreConditionsMet expression on the node, then on each enclosing project
        // node in turn, and defaults to false. A sequence marked true therefore lets every panel
        // or task inside it run even when the delegate's own conditions are false; the project
        // condition is still checked earlier.
        boolean result = false;

        ExpressionPropertyBundle expressionPropertyBundle = node.getExpressionPropertyBundle();

        boolean found = false;
        if (expressionPropertyBundle != null) {
            Expression<?> expression = expressionPropertyBundle.getExpressionProperty("ignoreConditionsMet", null);
            if (expression != null) {
                try {
                    result = ((Boolean)expression.evaluate()).booleanValue();
                    found = true;
                } catch(Throwable t) {
                    // A failed evaluation, including a result that is not a Boolean and fails the
                    // cast, is logged and treated as absent, so the search moves on to the parent.
                    Log.getInstance().logThrowable(this, "Failed to evaluate ignoreConditionsMet", expression.toString(), t);
                }
            }
        }
        if (!found) {
            TreeNode parent = node.getParent();
            if (parent != null && parent instanceof AbstractProjectTreeNode) {
                result = ignoreConditionsMet((AbstractProjectTreeNode)parent);
            }
        }

        return result;
    }

    /**
     * This method handles the previous project sequence based on the index value.
     * @param projectSequence project sequence
     * @param index index
     */
    private void handlePreviousProjectSequence(ProjectSequence projectSequence, int index) {

        if (projectSequence != null) {
            // The three handlePrevious helpers differ only in where the bundle comes from; undoing
            // is shared below.
            handlePreviousProjectStepUpdateBundle(projectSequence.getStepUpdateBundle(), index);
        }
    }

    /**
     * This method handles the previous project task based on the index value.
     * @param projectTask project task
     * @param index index
     */
    private void handlePreviousProjectTask(ProjectTask projectTask, int index) {

        if (projectTask != null) {
            handlePreviousProjectStepUpdateBundle(projectTask.getStepUpdateBundle(), index);
        }
    }

    /**
     * This method handles the previous project panel based on the index value.
     * @param projectPanel project panel
     * @param index index
     */
    private void handlePreviousProjectPanel(ProjectPanel projectPanel, int index) {

        if (projectPanel != null) {
            handlePreviousProjectStepUpdateBundle(projectPanel.getStepUpdateBundle(), index);
        }
    }

    /**
     * This method handles the previous project step update bundle based on the index value.
     * @param projectStepUpdateBundle project step update bundle
     * @param index index
     */
    private void handlePreviousProjectStepUpdateBundle(ProjectStepUpdateBundle projectStepUpdateBundle, int index) {
        // Undo runs only when the node has a bundle and an entry was recorded at this index; the
        // entry is cleared first so passing the index again cannot apply it twice, and it is
        // applied without conditions because it only restores captured values.
        if (projectStepUpdateBundle != null) {
            ProjectStepUpdateBundle undoProjectStepUpdateBundle = undoProjectStepUpdateBundle_.get(index);
            if (undoProjectStepUpdateBundle != null) {
                undoProjectStepUpdateBundle_.set(index, null);
                applyProjectStepUpdateBundleNoConditions(undoProjectStepUpdateBundle);
            }
        }
    }

    /**
     * This method handles the next project step update bundle based on the index value.
     * @param projectStepUpdateBundle project step update bundle
     * @param index index
     */
    private void handleNextProjectStepUpdateBundle(ProjectStepUpdateBundle projectStepUpdateBundle, int index) {

        /*
         * We need to grow the undo structure first
         */

        if (index < undoProjectStepUpdateBundle_.size()) {
            // The undo list is kept one slot per visited index by clearing a stale entry or
            // appending; appending lines up only when index equals the list size, which holds as
            // the forward walk visits indices in order.
            undoProjectStepUpdateBundle_.set(index, null);
        } else {
            undoProjectStepUpdateBundle_.add(null);
        }

        // The bundle's own condition gates all its updates, then each update's condition gates
        // that update.
        if (projectStepUpdateBundle != null) {
            boolean runBundle = true;
            ProjectCondition projectCondition = projectStepUpdateBundle.getProjectCondition();
            if (projectCondition != null) {
                runBundle = conditionsMet(projectCondition);
            }
            if (runBundle) {
                List<ProjectStepUpdate> projectStepUpdates = projectStepUpdateBundle.getStepUpdates();
                if (projectStepUpdates != null) {
                    ProjectStepUpdateBundle applyStepUpdateBundle = new ProjectStepUpdateBundle();
                    ProjectStepUpdateBundle undoProjectStepUpdateBundle = new ProjectStepUpdateBundle();
                    for (ProjectStepUpdate projectStepUpdate : projectStepUpdates) {
                        boolean runProjectStepUpdate = true;
                        projectCondition = projectStepUpdate.getProjectCondition();
                        if (projectCondition != null) {
                            runProjectStepUpdate = conditionsMet(projectCondition);
                        }
                        if (runProjectStepUpdate) {

                            applyStepUpdateBundle.addStepUpdate(projectStepUpdate);

                            // The undo value is captured before any update in the bundle is
                            // applied, so it holds the prior value; if a step display name is
                            // Configure and the update sets Configure (2), the undo entry stores
                            // Configure for Previous to restore. Two updates to the same step and
                            // type both capture the original, and applying them in order restores
                            // it.
                            ProjectStepUpdate undoProjectStepUpdate = calculateUndoProjectStepUpdate(projectStepUpdate);
                            if (undoProjectStepUpdate != null) {
                                undoProjectStepUpdateBundle.addStepUpdate(undoProjectStepUpdate);
                            }
                        }
                    }

                    applyProjectStepUpdateBundleNoConditions(applyStepUpdateBundle);

                    // Stored only when the bundle had an update list; a false bundle condition
                    // leaves the slot null, so Previous has nothing to undo there.
                    undoProjectStepUpdateBundle_.set(index, undoProjectStepUpdateBundle);
                }
            }
        }
    }

    /**
     * This method handles the next project step update bundle based on the index value.
     * @param projectSequence project sequence
     * @param index index
     */
    private void handleNextProjectStepUpdateBundle(ProjectSequence projectSequence, int index) {

        /*
         * Before we go doing anything we need to set undo structures
         * for all descendants.
         */

        if (index < undoProjectStepUpdateBundle_.size()) {
            // Besides clearing or appending this sequence's own slot, a sequence with a false
            // condition appends one empty slot per descendant, so the undo list keeps step with
            // the walk when it jumps over the subtree.
            undoProjectStepUpdateBundle_.set(index, null);
        } else {
            undoProjectStepUpdateBundle_.add(null);
        }

        // The sequence condition is evaluated here and again in handleNextProjectSequence, each
        // time building new condition delegates.
        if (!conditionsMet(projectSequence.getProjectCondition())) {
            int descendantCount = getDescendantCount(projectSequence);
            for (int i = 0; i < descendantCount; i++) {
                undoProjectStepUpdateBundle_.add(null);
            }
        }

        /*
         * Now handle the bundle on sequence
         */

        ProjectStepUpdateBundle projectStepUpdateBundle = projectSequence.getStepUpdateBundle();
        // The sequence's own step updates are gated only by the bundle's condition, not by the
        // sequence condition, so they apply even when the children are skipped.
        if (projectStepUpdateBundle != null) {
            boolean runBundle = true;
            ProjectCondition projectCondition = projectStepUpdateBundle.getProjectCondition();
            if (projectCondition != null) {
                runBundle = conditionsMet(projectCondition);
            }
            if (runBundle) {
                List<ProjectStepUpdate> projectStepUpdates = projectStepUpdateBundle.getStepUpdates();
                if (projectStepUpdates != null) {

                    ProjectStepUpdateBundle applyStepUpdateBundle = new ProjectStepUpdateBundle();
                    ProjectStepUpdateBundle undoProjectStepUpdateBundle = new ProjectStepUpdateBundle();
                    for (ProjectStepUpdate projectStepUpdate : projectStepUpdates) {
                        boolean runProjectStepUpdate = true;
                        projectCondition = projectStepUpdate.getProjectCondition();
                        if (projectCondition != null) {
                            runProjectStepUpdate = conditionsMet(projectCondition);
                        }
                        if (runProjectStepUpdate) {

                            applyStepUpdateBundle.addStepUpdate(projectStepUpdate);

                            ProjectStepUpdate undoProjectStepUpdate = calculateUndoProjectStepUpdate(projectStepUpdate);
                            if (undoProjectStepUpdate != null) {
                                undoProjectStepUpdateBundle.addStepUpdate(undoProjectStepUpdate);
                            }
                        }
                    }

                    applyProjectStepUpdateBundleNoConditions(applyStepUpdateBundle);

                    undoProjectStepUpdateBundle_.set(index, undoProjectStepUpdateBundle);
                }
            }
        }
    }

    /**
     * This method applies the step updates of the bundle without evaluating conditions.
     * @param projectStepUpdateBundle project step update bundle
     */
    private void applyProjectStepUpdateBundleNoConditions(ProjectStepUpdateBundle projectStepUpdateBundle) {

        // Does nothing without a step bundle; updates naming a step ID the bundle does not know
        // are ignored.
        if (projectStepUpdateBundle != null && projectStepBundle_ != null) {
            List<ProjectStepUpdate> projectStepUpdates = projectStepUpdateBundle.getStepUpdates();
            if (projectStepUpdates != null) {
                for (ProjectStepUpdate projectStepUpdate : projectStepUpdates) {
                    if (projectStepUpdate != null) {
                        String stepID = projectStepUpdate.getStepID();
                        ProjectStep projectStep = projectStepBundle_.getStepByStepID(stepID);
                        if (projectStep != null) {
                            ProjectStepUpdateType projectStepUpdateType = projectStepUpdate.getStepUpdateType();
                            String stepUpdateValue = projectStepUpdate.getStepUpdateValue();

                            if (projectStepUpdateType == ProjectStepUpdateType.STEP_DISPLAY_NAME) {
                                // The display name is set as given, including null.
                                projectStep.setStepDisplayName(stepUpdateValue);
                                Log.getInstance().logConfigMessage(this, "Set step display name for step " + stepID, stepUpdateValue);
                            } else if (projectStepUpdateType == ProjectStepUpdateType.STEP_STATE) {
                                try {
                                    ProjectStepState projectStepState = null;
                                    if (stepUpdateValue != null) {
                                        // valueOf requires the exact enum constant name, case
                                        // included; a null value clears the state, and an unknown
                                        // name throws, is logged, and leaves the step unchanged.
                                        projectStepState = ProjectStepState.valueOf(stepUpdateValue);
                                    }
                                    projectStep.setStepState(projectStepState);
                                    Log.getInstance().logConfigMessage(this, "Set step state for step " + stepID, stepUpdateValue);
                                } catch(Throwable t) {
                                    Log.getInstance().logThrowable(this, "Unable to decode ProjectStepState string", stepUpdateValue, t);
                                }
                            } else if (projectStepUpdateType == ProjectStepUpdateType.STEP_VISIBLE) {
                                // The step's current visibility is passed as decodeBoolean's
                                // second argument, and the decided value is logged before it is
                                // set.
                                boolean stepVisible = StringHelper.decodeBoolean(stepUpdateValue, projectStep.getStepVisible());
                                Log.getInstance().logConfigMessage(this, "Set step visible for step " + stepID, StringHelper.encodeBoolean(stepVisible));
                                projectStep.setStepVisible(stepVisible);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method calculates the Undo ProjectSteUpdate
     */
    private ProjectStepUpdate calculateUndoProjectStepUpdate(ProjectStepUpdate projectStepUpdate) {
        // Builds the inverse of an update: same step and type, with the step's value as it is now.
        // The ID gains an _undo suffix, so u1 becomes u1_undo. Null is returned without a step
        // bundle, for an unknown step ID, or for any other update type, and such updates are not
        // undone.
        ProjectStepUpdate result = null;

        if (projectStepUpdate != null && projectStepBundle_ != null) {
            String stepID = projectStepUpdate.getStepID();
            ProjectStep currentProjectStep = projectStepBundle_.getStepByStepID(stepID);
            if (currentProjectStep != null) {

                result = new ProjectStepUpdate();
                String id = projectStepUpdate.getID();
                if (id != null) {
                    result.setID(id + "_undo");
                }
                result.setStepID(stepID);
                ProjectStepUpdateType stepUpdateType = projectStepUpdate.getStepUpdateType();
                result.setStepUpdateType(stepUpdateType);

                if (stepUpdateType == ProjectStepUpdateType.STEP_DISPLAY_NAME) {
                    String currentStepDisplayName = currentProjectStep.getStepDisplayName();
                    result.setStepUpdateValue(currentStepDisplayName);
                } else if (stepUpdateType == ProjectStepUpdateType.STEP_STATE) {
                    ProjectStepState stepState = currentProjectStep.getStepState();
                    if (stepState == null) {
                        // A missing state is recorded as a null value, which
                        // applyProjectStepUpdateBundleNoConditions turns back into a null state.
                        result.setStepUpdateValue(null);
                    } else {
                        result.setStepUpdateValue(stepState.name());
                    }
                } else if (stepUpdateType == ProjectStepUpdateType.STEP_VISIBLE) {
                    boolean currentStepVisible = currentProjectStep.getStepVisible();
                    // Visibility is stored in the same string form decodeBoolean reads when the
                    // undo entry is applied.
                    result.setStepUpdateValue(StringHelper.encodeBoolean(currentStepVisible));
                } else {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * This method determines whether the specified project condition is met.
     *
     * @param projectCondition projectCondition
     * @return <code>boolean</code> whether the specified project condition is met
     */
    private boolean conditionsMet(ProjectCondition projectCondition) {

        // Overload resolution picks this version whenever the argument's static type is
        // ProjectCondition; the Object version below handles delegates. A null condition counts as
        // met.
        boolean result = true;

        if (projectCondition != null) {
            InstallationConditionDelegate installationCondition = constructCondition(projectCondition);
            if (installationCondition == null) {

                // If any node of the condition tree cannot be built the whole condition is treated
                // as false.
                result = false;

            } else {

                // Validation covers the whole tree; any SEVERE message makes the condition false
                // without evaluating it.
                result = validate(installationCondition);
                if (!result) {
                    Log.getInstance().logSevereMessage(installationCondition, "Failed validating condition", "Condition will be treated as false");
                } else {

                    String majorInstallationState = InstallationStateHelper.getMajorInstallationState();

                    if (EqualsHelper.nullableEquals(majorInstallationState, "INSTALL_MAJOR_INSTALLATION_STATE")) {
                        if (InstallationStateHelper.hasInstallFailed()) {
                            // After a failed install in install state, a condition marked to skip
                            // on install failure becomes false and the short-circuit below does
                            // not call its conditionsMet; uninstall works the same way with its
                            // own flag.
                            result = !installationCondition.skipOnFeatureInstallFailure();
                        }
                    } else if (EqualsHelper.nullableEquals(majorInstallationState, "UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                        if (InstallationStateHelper.hasUninstallFailed()) {
                            result = !installationCondition.skipOnFeatureUninstallFailure();
                        }
                    }

                    result = result && installationCondition.conditionsMet();
                }
            }
        }

        return result;
    }

    /**
     * This method constructs a <code>InstallationCondition</code> from
     * the specified <code>ProjectCondition</code>.
     *
     * @param projectCondition projectCondition
     * @return <code>InstallationCondition</code> installation condition
     */
    @SuppressWarnings({"cast", "RedundantCast"})
    private InstallationConditionDelegate constructCondition(ProjectCondition projectCondition) {

        // Builds the condition delegate by reflection and wires it to this runner, both
        // configurations and the shared tokens resolver. Only the three reflective exceptions are
        // caught and logged, leaving null; a ClassCastException or a failure inside a setter
        // propagates to the caller.
        InstallationConditionDelegate result = null;

        String installationConditionDelegateClassName = projectCondition.getDelegate();

        try {
            Class<?> clazz = Class.forName(installationConditionDelegateClassName);

            result = (InstallationConditionDelegate)clazz.newInstance();

            result.setBuilder(this);

            result.setInstalledConfiguration(getInstalledConfiguration());

            result.setInstallingConfiguration(getInstallingConfiguration());

            result.addTokensResolver(tokensResolver_);

            // Runs on every evaluation, so the condition's properties are copied again into system
            // properties and the installing configuration each time the condition is checked.
            dealWithProperties(projectCondition.getPropertyBundle());

            /*
             * Pass along clones of the parameters
             */

            List<ConditionParameter> originalParameters = projectCondition.getParameters();
            List<ConditionParameter> parameters = new ArrayList<>();
            if (originalParameters != null) {
                for (ConditionParameter parameter : originalParameters) {
                    // Each parameter is cloned so a delegate changing its parameters cannot alter
                    // the project model used by later evaluations.
                    parameters.add(CloneHelper.nullableClone(parameter));
                }
            }
            result.setParameters(parameters);

        } catch (ClassNotFoundException cnfe) {
            Log.getInstance().logThrowable(this, "InstallationConditionDelegate not found", installationConditionDelegateClassName, cnfe);
        } catch (InstantiationException ie) {
            Log.getInstance().logThrowable(this, "InstallationConditionDelegate could not be instantiated", installationConditionDelegateClassName, ie);
        } catch (IllegalAccessException iae) {
            Log.getInstance().logThrowable(this, "InstallationConditionDelegate or its nullary constructor is not available", installationConditionDelegateClassName, iae);
        }

        /*
         * Now pickup the children.
         */

        if (result != null) {
            // Child ProjectCondition nodes are built recursively and attached in order; other
            // child kinds are ignored. One child that cannot be built sets result to null, which
            // ends the loop and rejects the whole tree.
            Enumeration<SimpleTreeNode> conditionEnum = projectCondition.children();
            while (result != null && conditionEnum.hasMoreElements()) {
                SimpleTreeNode childNode = conditionEnum.nextElement();
                if (childNode != null) {
                    if (childNode instanceof ProjectCondition) {
                        ProjectCondition childCondition = (ProjectCondition) childNode;
                        InstallationConditionDelegate childInstallationCondition = constructCondition(childCondition);
                        if (childInstallationCondition == null) {
                            result = null;
                        } else {
                            result.addChildCondition(childInstallationCondition);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * This method validates the specified condition.
     * @param installationCondition installationCondition
     * @return <code>boolean</code> whether the specified condition is validated
     */
    private boolean validate(InstallationConditionDelegate installationCondition) {
        // Every message is logged at its own level and any SEVERE message anywhere in the tree
        // gives false; the non-short-circuit and-assignment makes every child validate and log
        // even after a failure.
        boolean result = true;
        LocalizationList validateResult = installationCondition.validate();
        if (validateResult != null && validateResult.size() > 0) {
            Iterator<LocalizationMessage> validateResultIter = validateResult.iterator();
            while (validateResultIter.hasNext()) {
                LocalizationMessage message = validateResultIter.next();
                String detail = message.evaluate("CommonMessages");
                Level level = message.getLevel();
                Log.getInstance().logMessage(level, installationCondition, message.toString(), detail);

                if (level != null && level.equals(Level.SEVERE)) {
                    result = false;
                }
            }
        }

        /*
         * Iterate all children
         */

        List<InstallationConditionDelegate> childConditions = installationCondition.getChildConditions();
        if (childConditions != null) {
            Iterator<InstallationConditionDelegate> childConditionsIter = childConditions.iterator();
            while (childConditionsIter.hasNext()) {
                InstallationConditionDelegate childCondition = childConditionsIter.next();
                result &= validate(childCondition);
            }
        }

        return result;
    }

    /**
     * This method handles the next project sequence based on the index value.
     * @param projectSequence project sequence
     * @param index index
     * @return <code>int</code> index to the next item to process
     */
    private int handleNextProjectSequence(ProjectSequence projectSequence, int index) {

        // A sequence has no delegate, so the ProjectSequence itself fills its slot and becomes the
        // current index. A false condition fills the next descendant-count slots with null and
        // moves the index to the last of them; a sequence at 4 with three descendants fills 5 to 7
        // and returns 7, so the walk resumes at 8. A true condition returns 4 and the walk enters
        // the first child.
        if (projectSequence != null) {
            handleNextProjectStepUpdateBundle(projectSequence, index);
        }

        /*
         * We insert the Project Sequence object into the instantiated
         * project nodes as we don't want this to be instantiated again
         */

        if (index == instantiatedProjectNodes_.size()) {
            instantiatedProjectNodes_.add(projectSequence);
        } else {
            instantiatedProjectNodes_.set(index, projectSequence);
        }
        instantiatedProjectNodesIndex_ = index;

        /*
         * Now evaluate the conditions and if they are false
         * then we need to now skip the children.
         */

        if (projectSequence != null && !conditionsMet(projectSequence.getProjectCondition())) {
            int descendantCount = getDescendantCount(projectSequence);
            for (int i = 0; i < descendantCount; i++) {
                instantiatedProjectNodesIndex_++;
                if (instantiatedProjectNodesIndex_ == instantiatedProjectNodes_.size()) {
                    instantiatedProjectNodes_.add(null);
                } else {
                    instantiatedProjectNodes_.set(instantiatedProjectNodesIndex_, null);
                }
            }
        }

        return instantiatedProjectNodesIndex_;
    }

    /**
     * This method handles the next project task based on the index value.
     * @param projectTask project task
     * @param index index
     */
    private void handleNextProjectTask(ProjectTask projectTask, int index) {

        // In GUI mode a task ends the shown panel, so its completion is published before the task
        // starts.
        if (isGUI() && currentProjectPanel_ != null) {
            publishProjectPanelCompleted(currentProjectPanel_);
            currentProjectPanel_ = null;
        }

        if (projectTask != null) {

            // Step updates apply even when the task later cannot be built or its conditions are
            // false.
            handleNextProjectStepUpdateBundle(projectTask.getStepUpdateBundle(), index);

            String installationTaskClassName = projectTask.getDelegate();
            try {

                InstallationTask task = null;

                // A missing class or wrong type is logged and leaves the task null, while
                // instantiation and access errors reach the outer catch and cancel the run through
                // doCancel.
                try {
                    task = (InstallationTask)constructTask(installationTaskClassName);
                    Log.getInstance().logMessage(Level.CONFIG, this, "CREATED InstallationTask", installationTaskClassName);
                } catch (ClassNotFoundException cnfe) {
                    Log.getInstance().logThrowable(this, "InstallationTask not found", installationTaskClassName, cnfe);
                } catch (ClassCastException cce) {
                    Log.getInstance().logThrowable(this, "InstallationTask wrong class type", installationTaskClassName, cce);
                }
                // The slot is filled, with null if construction failed, before any condition check
                // so the instantiated list stays aligned with projectNodes_.
                if (index == instantiatedProjectNodes_.size()) {
                    instantiatedProjectNodes_.add(task);
                } else {
                    instantiatedProjectNodes_.set(index, task);
                }
                // The task runs only when it was built, its project condition holds, and its own
                // conditions, or an ignoreConditionsMet override, allow it.
                if (task != null && conditionsMet(projectTask.getProjectCondition())) {
                    try {
                        dealWithProperties(projectTask.getPropertyBundle());

                        // Registering for log events while the task runs is what routes progress
                        // events to progressLogEvent; the finally block removes the registration
                        // however the task ends.
                        Log.getInstance().addLogEventListener(this);

                        task.addInstallationTaskListener(this);

                        /*
                         * Make sure we set the InstallationPanelDelegateBuilder first
                         */

                        task.setBuilder(this);

                        task.setInstalledConfiguration(getInstalledConfiguration());

                        task.setInstallingConfiguration(getInstallingConfiguration());

                        /*
                         * If the task fails for one reason of another make sure it is reported
                         */

                        boolean result = conditionsMet(task);
                        if (!result) {
                            result = ignoreConditionsMet(projectTask);
                        }
                        if (result) {

                            // The current slot moves to the task only when it runs, so Previous
                            // and cancel see it as current while its thread is active.
                            instantiatedProjectNodesIndex_ = index;

                            handleProjectTaskProgressPanel(projectTask);

                            publishProjectTaskStarted(projectTask);

                            // runTask blocks until the task finishes and throws a RuntimeException
                            // if its thread ends without finishing, which the catch below handles
                            // as a task failure.
                            runTask(task, installationTaskClassName);

                            publishProjectTaskCompleted(projectTask);
                        }
                    } catch(Throwable t) {
                        String localizedMessage = localizeMessage("CommonMessages", "ERROR_EXECUTING_INSTALLATION_TASK");
                        // doCancel shows the error and ends the process with status -1, so the
                        // failure notice after it is reached only when that exit does not happen
                        // and doCancel returns.
                        doCancel("Error occurred while executing InstallationTask: " + installationTaskClassName + ": " + t.getMessage(), localizedMessage, t);

                        publishProjectTaskFailed(projectTask, t);
                    } finally {
                        Log.getInstance().removeLogEventListener(this);
                    }
                }
            } catch(Throwable t) {
                try {
                    String localizedMessage = localizeMessage("CommonMessages", "ERROR_CREATING_INSTALLATION_TASK");
                    doCancel("Error occurred while creating InstallationTask: " + installationTaskClassName + ": " + t.getMessage(), localizedMessage, t);
                } catch(Throwable ex) {
                    Log.getInstance().logThrowable(this, Level.WARNING.getName(), null, ex);
                }
            }
        }
    }

    /**
     * This method handles the progress panel based on project task.
     * @param projectTask project task
     */
    private void handleProjectTaskProgressPanel(ProjectTask projectTask) {
        // Does nothing without a UI, as in silent or console mode. A task's progress renderer
        // names a panel class built by reflection with cloned parameters; any failure is logged
        // and the default panel with no parameters is used.
        if (projectRunnerUI_ != null) {
            ProjectTaskProgressPanelDelegate projectTaskProgressPanelDelegate = null;
            ProjectProgressRenderer progressRenderer = projectTask.getProgressRenderer();
            if (progressRenderer != null) {
                String progressRendererDelegate = progressRenderer.getDelegate();
                try {
                    @SuppressWarnings("cast")
                    Class<?> clazz = Class.forName(progressRendererDelegate);
                    projectTaskProgressPanelDelegate = (ProjectTaskProgressPanelDelegate)clazz.newInstance();

                    /*
                     * Set the parameters
                     */

                    List<ProjectParameter> originalParameters = progressRenderer.getParameters();
                    List<ProjectParameter> parameters = new ArrayList<>();
                    if (originalParameters != null) {
                        for (ProjectParameter parameter : originalParameters) {
                            parameters.add(CloneHelper.nullableClone(parameter));
                        }
                    }
                    projectTaskProgressPanelDelegate.setParameters(parameters);

                } catch (ClassNotFoundException cnfe) {
                    Log.getInstance().logThrowable(this, "ProjectTaskProgressPanelDelegate not found", progressRendererDelegate, cnfe);
                } catch (InstantiationException ie) {
                    Log.getInstance().logThrowable(this, "ProjectTaskProgressPanelDelegate could not be instantiated", progressRendererDelegate, ie);
                } catch (IllegalAccessException iae) {
                    Log.getInstance().logThrowable(this, "ProjectTaskProgressPanelDelegate or its nullary constructor is not available", progressRendererDelegate, iae);
                } catch (ClassCastException cce) {
                    Log.getInstance().logThrowable(this, "ProjectTaskProgressPanelDelegate wrong class type", progressRendererDelegate, cce);
                } catch(Throwable t) {
                    Log.getInstance().logThrowable(this, Level.WARNING.getName(), null, t);
                }
            }
            if (projectTaskProgressPanelDelegate == null) {

                /*
                 * Fall back to the default progress panel
                 */

                projectTaskProgressPanelDelegate = new ProjectTaskProgressPanelDelegate();

                /*
                 * Set the parameters
                 */

                List<ProjectParameter> parameters = new ArrayList<>();
                projectTaskProgressPanelDelegate.setParameters(parameters);
            }
            projectTaskProgressPanelDelegate.setProjectRunnerUI(projectRunnerUI_);
            projectTaskProgressPanelDelegate.setBuilder(this);
            projectTaskProgressPanelDelegate.setInstalledConfiguration(getInstalledConfiguration());
            projectTaskProgressPanelDelegate.setInstallingConfiguration(getInstallingConfiguration());
            projectTaskProgressPanelDelegate.addTokensResolver(tokensResolver_);

            // A SEVERE validation message is logged, but the panel is still shown.
            boolean validateBooleanResult = true;

            LocalizationList validateResult = projectTaskProgressPanelDelegate.validate();
            if (validateResult != null && validateResult.size() > 0) {
                Iterator<LocalizationMessage> validateResultIter = validateResult.iterator();
                while (validateResultIter.hasNext()) {

                    LocalizationMessage message = validateResultIter.next();
                    String detail = message.evaluate("CommonMessages");
                    Level level = message.getLevel();
                    Log.getInstance().logMessage(level, projectTaskProgressPanelDelegate, message.toString(), detail);

                    if (level != null && level.equals(Level.SEVERE)) {
                        validateBooleanResult = false;
                    }
                }
            }

            if (!validateBooleanResult) {
                Log.getInstance().logSevereMessage(projectTaskProgressPanelDelegate, "Failed validating ProjectTaskProgressPanelDelegate", null);
            }

            projectRunnerUI_.setInstallationPanelDelegate(projectTaskProgressPanelDelegate);
        }
    }

    /**
     * This method handles the next project panel based on the index value.
     * @param projectPanel project panel
     * @param index index
     * @param isGUI whether is GUI mode
     * @return <code>boolean</code> whether project panel was processed
     */
    private boolean handleNextProjectPanel(ProjectPanel projectPanel, int index, boolean isGUI) {
        // Returns true only when a GUI panel was shown, which is what stops nextSelected's loop.
        // The previous panel's completion is published first and the node's step updates are
        // applied before any condition is checked.
        boolean result = false;

        if (currentProjectPanel_ != null) {
            publishProjectPanelCompleted(currentProjectPanel_);
            currentProjectPanel_ = null;
        }

        if (projectPanel != null) {

            handleNextProjectStepUpdateBundle(projectPanel.getStepUpdateBundle(), index);

            if (isGUI) {
                String installationPanelDelegateClassName = projectPanel.getDelegate();
                try {
                    InstallationPanelDelegate panel = null;

                    // A slot that already exists, from an earlier pass over this index, is reused
                    // as the delegate, so values entered on it survive moving back and forward.
                    if (index < instantiatedProjectNodes_.size()) {

                        /*
                         * Reuse the InstallationPanelDelegate
                         */

                        panel = (InstallationPanelDelegate)instantiatedProjectNodes_.get(index);

                    } else {

                        try {
                            // Unlike tasks, instantiation and access errors land in the catch-all
                            // below here, so a panel that cannot be built only leaves a null slot
                            // and the walk moves on.
                            panel = (InstallationPanelDelegate)constructPanel(installationPanelDelegateClassName);
                            Log.getInstance().logInfoMessage(this, "CREATED InstallationPanelDelegate", installationPanelDelegateClassName);
                            // A panel is added when it was built; if construction fails, a null
                            // slot is made below, so later indices stay in step with projectNodes_.
                            instantiatedProjectNodes_.add(panel);
                        } catch (ClassNotFoundException cnfe) {
                            Log.getInstance().logThrowable(this, "InstallationPanelDelegate not found", installationPanelDelegateClassName, cnfe);
                        } catch (ClassCastException cce) {
                            Log.getInstance().logThrowable(this, "InstallationPanelDelegate wrong class type", installationPanelDelegateClassName, cce);
                        } catch(Throwable t) {
                            Log.getInstance().logThrowable(this, Level.WARNING.getName(), null, t);
                        }
                        if (index == instantiatedProjectNodes_.size()) {
                            instantiatedProjectNodes_.add(null);
                        }
                    }

                    // A false project condition leaves the panel unshown and the walk continues,
                    // though its slot and step updates remain.
                    if (panel != null && conditionsMet(projectPanel.getProjectCondition())) {

                        /*
                         * Only if conditions are met do we set the InstallationPanelDelegateBuilder, all other
                         * properties should be passed to the InstallationPanelDelegateBuilder via the
                         * install configuration.
                         */

                        panel.setBuilder(this);

                        panel.setInstalledConfiguration(getInstalledConfiguration());

                        panel.setInstallingConfiguration(getInstallingConfiguration());

                        // The delegate's own conditions come second and can be overridden by an
                        // ignoreConditionsMet expression on the node or an enclosing node.
                        result = conditionsMet(panel);
                        if (!result) {
                            result = ignoreConditionsMet(projectPanel);
                        }
                        if (result) {

                            /*
                             * Notify the ProjectRunnerListener(s) that a new panel has been instantiated
                             */

                            currentProjectPanel_ = projectPanel;

                            // The panel is recorded as current before listeners are told it
                            // started, and its completion is published when the next panel, task
                            // or console panel is reached, or on cancel or Done.
                            publishProjectPanelStarted(projectPanel);

                            instantiatedProjectNodesIndex_ = index;

                            projectRunnerUI_.setInstallationPanelDelegate(panel);
                        }
                    }
                } catch(Throwable t) {
                    // An error after construction, for example in a setter, a condition or the
                    // display, cancels the run through doCancel.
                    String localizedMessage = localizeMessage("CommonMessages", "ERROR_CREATING_INSTALLATION_PANEL_DELEGATE");
                    doCancel("Error occurred while creating InstallationPanel: " + installationPanelDelegateClassName + ": " + t.getMessage(), localizedMessage, t);

                    publishProjectPanelFailed(projectPanel, t);
                }
            } else {
                // Outside GUI mode the ProjectPanel itself fills the slot only when the slot does
                // not exist yet, and false is returned so the walk continues past it.
                if (index == instantiatedProjectNodes_.size()) {
                    instantiatedProjectNodes_.add(projectPanel);
                }
            }
        }

        return result;
    }

    /**
     * This method handles the next project console panel based on the index value. Only in
     * console mode is the panel built and run; in the other modes it is only recorded to keep the
     * indices lined up, as a panel is without a GUI.
     * @param projectConsolePanel project console panel
     * @param index index
     */
    private void handleNextProjectConsolePanel(ProjectConsolePanel projectConsolePanel, int index) {

        if (currentProjectPanel_ != null) {
            publishProjectPanelCompleted(currentProjectPanel_);
            currentProjectPanel_ = null;
        }

        if (projectConsolePanel != null) {

            // Step updates are applied in every mode, even where the console panel does not run.
            handleNextProjectStepUpdateBundle(projectConsolePanel.getStepUpdateBundle(), index);

            Object item = projectConsolePanel;

            if (isConsole()) {
                String consolePanelDelegateClassName = projectConsolePanel.getDelegate();
                try {
                    ConsoleInstallationPanelDelegate panel = null;

                    try {
                        // A missing class or wrong type is logged and leaves the panel null;
                        // instantiation and access errors go to the outer catch and cancel the
                        // run.
                        panel = (ConsoleInstallationPanelDelegate)constructPanel(consolePanelDelegateClassName);
                        Log.getInstance().logMessage(Level.CONFIG, this, "CREATED ConsoleInstallationPanelDelegate", consolePanelDelegateClassName);
                    } catch (ClassNotFoundException cnfe) {
                        Log.getInstance().logThrowable(this, "ConsoleInstallationPanelDelegate not found", consolePanelDelegateClassName, cnfe);
                    } catch (ClassCastException cce) {
                        Log.getInstance().logThrowable(this, "ConsoleInstallationPanelDelegate wrong class type", consolePanelDelegateClassName, cce);
                    }
                    // The slot holds the built delegate in console mode, or null if construction
                    // failed, instead of the ProjectConsolePanel recorded in other modes.
                    item = panel;

                    if (panel != null && conditionsMet(projectConsolePanel.getProjectCondition())) {

                        panel.setBuilder(this);

                        panel.setInstalledConfiguration(getInstalledConfiguration());

                        panel.setInstallingConfiguration(getInstallingConfiguration());

                        boolean result = conditionsMet(panel);
                        if (!result) {
                            result = ignoreConditionsMet(projectConsolePanel);
                        }
                        if (result) {

                            // The current slot moves to the console panel only when it runs.
                            instantiatedProjectNodesIndex_ = index;

                            publishProjectConsolePanelStarted(projectConsolePanel);

                            // All console panels of a run read from the same reader, so input
                            // buffered by one is not lost to the next.
                            if (consoleReader_ == null) {
                                consoleReader_ = new BufferedReader(new InputStreamReader(System.in));
                            }
                            // Blocks until the panel has written its prompts and read its answers;
                            // the walk then resumes.
                            panel.runConsolePanel(System.out, consoleReader_);

                            publishProjectConsolePanelCompleted(projectConsolePanel);
                        }
                    }
                } catch(Throwable t) {
                    String localizedMessage = localizeMessage("CommonMessages", "ERROR_CREATING_INSTALLATION_PANEL_DELEGATE");
                    // A failure while building or running the console panel cancels the run
                    // through doCancel.
                    doCancel("Error occurred while running ConsolePanel: " + consolePanelDelegateClassName + ": " + t.getMessage(), localizedMessage, t);

                    publishProjectConsolePanelFailed(projectConsolePanel, t);
                }
            }

            // Appends at the end or overwrites an existing slot, keeping the instantiated list
            // aligned with projectNodes_.
            if (index == instantiatedProjectNodes_.size()) {
                instantiatedProjectNodes_.add(item);
            } else {
                instantiatedProjectNodes_.set(index, item);
            }
        }
    }

    /**
     * This method deals with the properties from the property bundle by creating
     * System properties.
     * @param propertyBundle property bundle
     */
    private void dealWithProperties(PropertyBundle propertyBundle) {
        // When the protected flag is set, which is its default, each property is exported as a
        // system property under the install prefix; either way it is also copied into the
        // installing configuration's property bundle. i counts properties so a failure is logged
        // with its position; a null name or value makes System.setProperty throw
        // NullPointerException, which is caught and logged.
        int i = 0;

        /*
         * Only add project system properties if needed
         */

        if (projectTasksRequireSystemProperties_) {
            Iterator<Property> iter = propertyBundle.iterator();
            while (iter.hasNext()) {
                Property property = iter.next();
                try {
                    System.setProperty("bmc.install." + property.getName(), property.getValue());
                    Log.getInstance().logMessage(Level.CONFIG, this, "Property", "key=" + property.getName() + ",value=" + property.getValue());
                } catch(Throwable t) {
                    Log.getInstance().logThrowable(this, "Error dealing with property " + Integer.toString(i), property.getName() + "=" + property.getValue(), t);
                }
                i++;
            }
        }

        /*
         * Also copy the properties into the installing configuration
         */

        try {
            InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
            if (installingConfiguration != null) {
                Iterator<Property> iter = propertyBundle.iterator();
                while (iter.hasNext()) {
                    Property property = iter.next();
                    installingConfiguration.getPropertyBundle().setProperty(property);
                }
            }
        } catch(Exception e) {
        }
    }

    /**
     * This method aids in the determination of conditions being met. If the
     *   installation state is install and the install has failed, then the
     *   condition is met if the skipOnFeatureInstallFailure option is set to false.
     *   Similarly, if the installation state is uninstall and the uninstall has
     *   failed, then the condition is met if the skipOnFeatureUninstallFailure option
     *   is set to false.
     *
     * @param delegate delegate
     * @return <code>boolean</code> whether conditions are met
     */
    private boolean conditionsMet(Object delegate) {

        // Applies the same failure rule as the condition version to tasks and panel delegates:
        // after a failed install or uninstall, a delegate marked to skip on that failure is false
        // without being asked. Any other object counts as met.
        boolean result = true;

        String majorInstallationState = InstallationStateHelper.getMajorInstallationState();

        if (delegate instanceof InstallationTask) {

            InstallationTask delegate2 = (InstallationTask)delegate;

            if (EqualsHelper.nullableEquals(majorInstallationState, "INSTALL_MAJOR_INSTALLATION_STATE")) {
                if (InstallationStateHelper.hasInstallFailed()) {
                    result = !delegate2.skipOnFeatureInstallFailure();
                }
            } else if (EqualsHelper.nullableEquals(majorInstallationState, "UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                if (InstallationStateHelper.hasUninstallFailed()) {
                    result = !delegate2.skipOnFeatureUninstallFailure();
                }
            }

            result = result && delegate2.conditionsMet();

        } else if (delegate instanceof InstallationPanelDelegate) {

            InstallationPanelDelegate delegate2 = (InstallationPanelDelegate)delegate;

            if (EqualsHelper.nullableEquals(majorInstallationState, "INSTALL_MAJOR_INSTALLATION_STATE")) {
                if (InstallationStateHelper.hasInstallFailed()) {
                    result = !delegate2.skipOnFeatureInstallFailure();
                }
            } else if (EqualsHelper.nullableEquals(majorInstallationState, "UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                if (InstallationStateHelper.hasUninstallFailed()) {
                    result = !delegate2.skipOnFeatureUninstallFailure();
                }
            }

            result = result && delegate2.conditionsMet();

        }

        return result;
    }

    /**
     * This method runs the installation task in a background thread
     *    of its own and waits for it to finish.
     *
     * @param task task
     * @param installationTaskClassName installationTaskClassName
     */
    private void runTask(final InstallationTask task, final String installationTaskClassName) {

        // The task runs on its own thread while this thread polls every 500 ms until the task
        // reports finished or its thread dies; a task taking 1.2 seconds is noticed at the third
        // poll, about 1.5 seconds in.
        Log.getInstance().logMessage(Level.CONFIG, this, "STARTED InstallationTask", installationTaskClassName);

        Log.getInstance().logMessage(Level.CONFIG, this, "MESSAGE BUNDLE", task.getMessageBundle());
        if (task instanceof ValidationTask) {
            Log.getInstance().logMessage(Level.CONFIG, this, "VALIDATION DISPLAY MESSAGE BUNDLE", ((ValidationTask)task).getValidationDisplayMessageBundle());
            Log.getInstance().logMessage(Level.CONFIG, this, "VALIDATION FEATURE", ((ValidationTask)task).getValidationFeature());
        }

        Thread thread = new Thread(task);
        // The task class is appended to the thread name so the thread can be identified in thread
        // dumps and logs.
        thread.setName(thread.getName() + " -- Task: " + installationTaskClassName);

        //
        //  Let's wait
        //
        boolean finished = false;

        // The AtomicReference carries an exception thrown on the task thread over to this waiting
        // thread.
        final AtomicReference<Throwable> taskUncaughtException = new AtomicReference<>();
        thread.setUncaughtExceptionHandler(new UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                taskUncaughtException.set(e);
                Log.getInstance().logSevereMessage(ProjectRunner.this, "InstallationTask [" + installationTaskClassName + "] uncaught exception thrown, cancelling install.", e.toString());
            }
        });

        thread.start();

        while (!finished && thread.isAlive()) {
            try {
                Thread.sleep(500);
            } catch(InterruptedException ie) {
                //
                //  Allow to ask if done
                //
            }
            try {
                // A cancellation reported here logs it, interrupts the task thread and ends the
                // process with status -1.
                checkCanceled();
            } catch(Exception e) {
                if (task.isFinished()) {
                    Log.getInstance().logMessage(Level.CONFIG, this, "COMPLETED InstallationTask", installationTaskClassName);
                }
                String message;
                if (InstallationStateHelper.getMajorInstallationState().equals("UNINSTALL_MAJOR_INSTALLATION_STATE")) {
                    message = localizeMessage("CommonMessages", "CANCELED_UNINSTALLER");
                } else {
                    message = localizeMessage("CommonMessages", "CANCELED_INSTALLER");
                }
                Log.getInstance().logMessage(Level.CONFIG, this, "CANCELED build", message);
                try {
                    thread.interrupt();
                } catch(Exception e2) {
                    Log.getInstance().logThrowable(this, "Failed to interrupt task", installationTaskClassName, e2);
                }

                System.exit(-1);
            }

            // The loop ends as soon as the task reports finished, even if its thread has not
            // exited yet.
            finished = task.isFinished();
        }

        // Checking again after the loop covers a task that finished between the last poll and its
        // thread's exit.
        if (task.isFinished()) {
            Log.getInstance().logMessage(Level.CONFIG, this, "COMPLETED InstallationTask", installationTaskClassName);
        } else {

            Throwable thrown = taskUncaughtException.get();

            if (thrown != null) {
                Log.getInstance().logThrowable(this, "Uncaught exception from task", installationTaskClassName, thrown);
                // A thread that ended without finishing raises a RuntimeException, with the
                // uncaught exception as cause when there was one, which handleNextProjectTask
                // turns into doCancel.
                throw new RuntimeException("Error occurred while executing " + installationTaskClassName, thrown);
            } else {
                throw new RuntimeException("Child thread terminated while executing " + installationTaskClassName + " and did not set finished to true");
            }
        }

    }

    /**
     * This method cancels the install given a message.
     *
     * @param message message
     * @param localizedMessage localized message
     * @param t throwable
     */
    private void doCancel(String message, String localizedMessage, Throwable t) {
        // Logs the error, shows a generic title with the localized message formatted as HTML, then
        // exits with status -1. If any of this throws, the error is logged, a different title is
        // shown, and the method returns without exiting.
        try {
            // The leading line break puts the message on a line of its own in the log.
            Log.getInstance().logThrowable(this, "\r\n" + message, null, t);

            String errorMessage = localizeMessage("CommonMessages", "ERROR_DURING_INSTALLATION_TASK_ACTION");

            String formattedMessage = format(localizedMessage);

            displayUserMessage(errorMessage, formattedMessage, JOptionPane.ERROR_MESSAGE);

            cancel();
        } catch(Throwable ex) {
            Log.getInstance().logThrowable(this, "Error canceling installer", null, ex);

            String errorMessage = localizeMessage("CommonMessages", "ERROR_CANCELING_INSTALLATION_TASK_ACTION");

            String formattedMessage = format(localizedMessage);

            displayUserMessage(errorMessage, formattedMessage, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method aids in the cancel operation.
     */
    private void cancel() {
        // Status -1 marks an error cancel, while Cancel and Done exit with 0.
        System.exit(-1);
    }

    /**
     * This method checks on whether the install has been canceled.
     *   Cancellation is currently never reported.
     */
    private void checkCanceled() {
        return;
    }

    /**
     * This method formats the exception message. The data
     *    needs to be HTML encoded so that the
     *    help rendered in the JEditorPane is readable.
     *
     * @param message message
     * @return <code>String</code> the formatted message
     */
    private String format(String message) {

        // Plain text is HTML-escaped and wrapped in a table 400 wide so long messages wrap in the
        // dialog; text already containing /html in any case is passed through as is, and null is
        // returned unchanged.
        String result = message;

        if (message != null) {

            /*
             * Don't wrap an HTML document
             */

            if (message.toLowerCase().indexOf("/html") < 0) {
                String data = HTMLHelper.encode(message);
                result = HTMLFormatter.wrapInHTMLTable(data, 400);
            }

        }
        return result;
    }

    /**
     * This method is a convenience method for getting localized
     * resource bundle keys.
     *
     * @param messageBundle messageBundle
     * @param resourceKey resourceKey
     * @return <code>String</code> the localized message
     */
    private String localizeMessage(String messageBundle, String resourceKey) {

        // The key is first parsed as a LocalizationMessage and evaluated against the bundle; any
        // failure falls back to LocalizationHelper. A result equal to the key is logged as not
        // localized and still returned, so the key itself is shown.
        String result;

        try {

            LocalizationMessage message = LocalizationMessage.parseLocalizationMessage(resourceKey);
            result = message.evaluate(messageBundle);

        } catch(Throwable t) {

            result = LocalizationHelper.localizeMessage(messageBundle, resourceKey);

        }

        if (result.equals(resourceKey)) {

            Log.getInstance().logInfoMessage(this, Level.INFO.getName(), "Unable to localize [" + resourceKey + "]");

        }

        return result;
    }

    /**
     * This method displays a user message.
     *
     * @param title title
     * @param message message
     * @param type type
     */
    private void displayUserMessage(String title, String message, int type) {

        // In GUI mode a dialog with no parent window is shown; otherwise the title and then the
        // message are printed, so formatted messages appear with their HTML markup.
        if (isGUI()) {

            SwingHelper.showMessageDialog(null,
                                          message,
                                          title,
                                          type);

        } else {

            System.out.println(title);

            System.out.println(message);

        }
    }

    /**
     * This method determines if it is running in silent mode. If it is running
     * in SILENT MODE, then no GUI's are created and all activities are run
     * to silent defaults.
     *
     * @return <code>boolean</code> whether in GUI mode
     */
    private boolean isGUI() {

        // Only silent and console mode count as non-GUI, so AWT and Swing modes both count as GUI.
        boolean result = true;

        InstallationMode currentMode = InstallationStateHelper.getInstallationMode();

        if (currentMode.equals(InstallationStateHelper.InstallationMode.SILENT_MODE) ||
            currentMode.equals(InstallationStateHelper.InstallationMode.CONSOLE_MODE)) {
            result = false;
        }

        return result;
    }

    /**
     * This method determines if it is running in console mode. If it is running
     * in CONSOLE MODE, then text is generated to the console and user responses
     * are sourced from the console as well.
     *
     * @return <code>boolean</code> whether in console mode
     */
    private boolean isConsole() {

        // Console panels run only in this mode; silent mode skips them and records the
        // ProjectConsolePanel instead.
        boolean result = false;

        InstallationMode currentMode = InstallationStateHelper.getInstallationMode();

        if (currentMode.equals(InstallationStateHelper.InstallationMode.CONSOLE_MODE)) {
            result = true;
        }

        return result;
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectTask has been
     * started.
     * @param task project task
     */
    private void publishProjectTaskStarted(ProjectTask task) {
        // The listener Vector is cloned while holding this runner's lock, and the copy is
        // iterated, so listeners added or removed during a callback take part only from the next
        // notification.
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectTaskStarted(task);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectTask has been
     * completed.
     * @param task project task
     */
    private void publishProjectTaskCompleted(ProjectTask task) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectTaskCompleted(task);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectTask has failed.
     * @param task project task
     * @param t throwable
     */
    private void publishProjectTaskFailed(ProjectTask task, Throwable t) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectTaskFailed(task, t);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectPanel has been
     * instantiated.
     * @param panel project panel
     */
    private void publishProjectPanelStarted(ProjectPanel panel) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectPanelStarted(panel);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectPanel has been
     * completed.
     * @param panel project panel
     */
    private void publishProjectPanelCompleted(ProjectPanel panel) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectPanelCompleted(panel);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectPanel has failed.
     * @param panel project panel
     * @param t throwable
     */
    private void publishProjectPanelFailed(ProjectPanel panel, Throwable t) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            listener.projectPanelFailed(panel, t);
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectConsolePanel has been
     * instantiated.
     * @param consolePanel project console panel
     */
    private void publishProjectConsolePanelStarted(ProjectConsolePanel consolePanel) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            // Console panel events go only to listeners that also implement
            // ProjectRunnerListener2; other listeners are skipped without error.
            if (listener instanceof ProjectRunnerListener2) {
                ProjectRunnerListener2 listener2 = (ProjectRunnerListener2)listener;
                listener2.projectConsolePanelStarted(consolePanel);
            }
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectConsolePanel has been
     * completed.
     * @param consolePanel project console panel
     */
    private void publishProjectConsolePanelCompleted(ProjectConsolePanel consolePanel) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener) iter.next();
            if (listener instanceof ProjectRunnerListener2) {
                ProjectRunnerListener2 listener2 = (ProjectRunnerListener2)listener;
                listener2.projectConsolePanelCompleted(consolePanel);
            }
        }
    }

    /**
     * This method notifies the ProjectRunnerListener(s) that a ProjectConsolePanel has failed.
     * @param consolePanel project console panel
     * @param t throwable
     */
    private void publishProjectConsolePanelFailed(ProjectConsolePanel consolePanel, Throwable t) {
        Vector<?> listeners;
        synchronized (this) {
            listeners = (Vector<?>)projectRunnerListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()){
            ProjectRunnerListener listener = (ProjectRunnerListener)iter.next();
            if (listener instanceof ProjectRunnerListener2) {
                ProjectRunnerListener2 listener2 = (ProjectRunnerListener2)listener;
                listener2.projectConsolePanelFailed(consolePanel, t);
            }
        }
    }

    /**
     * This method returns the descendant count of the simple tree node.
     *
     * @param node node
     * @return <code>int</code> descendant count
     */
    private int getDescendantCount(SimpleTreeNode node) {
        // Counts panels, console panels, tasks and sequences at any depth, recursing through nodes
        // of other kinds too, which matches the filter in runCurrentProjectNodes. A sequence
        // holding a task and a nested sequence with two panels gives 1 + 1 + 2 = 4 slots.
        int result = 0;

        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SimpleTreeNode child = node.getChildAt(i);
            if ((child instanceof ProjectPanel) ||
                (child instanceof ProjectConsolePanel) ||
                (child instanceof ProjectTask) ||
                (child instanceof ProjectSequence)) {
                result++;
            }
            result = result + getDescendantCount(child);
        }

        return result;
    }

    /**
     * Caps reads from the wrapped stream at size bytes, so a parser sees end of stream at the end
     * of one payload entry; read_ counts the bytes taken so far.
     */
    private static class SizedInputStream extends InputStream {

        public SizedInputStream(InputStream inputStream, long size) {
            inputStream_ = inputStream;
            size_ = size;
            read_ = 0;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Requests at most the remaining bytes; with size 10, read_ 8 and len 1024 it asks for
            // 2 and the next call returns -1. When the wrapped stream reports end, read_ is still
            // advanced by the amount requested.
            int result = -1;
            long difference = size_ - read_;
            if (difference == 0) {
                result = -1;
            } else if (difference > len) {
                result = inputStream_.read(b, off, len);
                if (result >= 0) {
                    read_ = read_ + result;
                } else {
                    read_ = read_ + len;
                }
            } else {
                result = inputStream_.read(b, off, (int)difference);
                if (result >= 0) {
                    read_ = read_ + result;
                } else {
                    read_ = read_ + (int)difference;
                }
            }
            return result;
        }

        @Override
        public int read() throws IOException {
            // The byte is counted before the wrapped read, so read_ also advances when that read
            // returns -1.
            long difference = size_ - read_;
            int result;
            if (difference == 0) {
                result = -1;
            } else {
                read_ = read_ + 1;
                result = inputStream_.read();
            }
            return result;
        }

        @Override
        public long skip(long n) throws IOException {
            long result = 0;
            if (n > 0) {
                long difference = size_ - read_;
                if (difference > n) {
                    read_ = read_ + n;
                    result = inputStream_.skip(n);
                } else if (difference > 0) {
                    read_ = read_ + difference;
                    result = inputStream_.skip(difference);
                }
            }
            return result;
        }

        @Override
        public int available() throws IOException {
            // Reports the bytes left under the cap, not what the wrapped stream can deliver
            // without blocking.
            long difference = size_ - read_;
            return (int)difference;
        }

        @Override
        public void close() throws IOException {
            // Only the counters are zeroed, so later reads return -1; the wrapped stream is left
            // open, and getLoggedArgs closes its buffered and file streams itself.
            read_ = 0;
            size_ = 0;
        }

        private InputStream inputStream_;

        /**
         * The cap in bytes, taken from the payload entry header's size.
         */
        private long size_;

        private long read_;

    }

    /**
     * The ProjectRunnerMode enumeration reflects the mode
     *     of the ProjectRunner.
     */
    public enum ProjectRunnerMode {

        /** INSTALL maps to the 'install' option. */
        INSTALL,

        /** UNINSTALL maps to the 'uninstall' option. */
        UNINSTALL,

        /** HEALTH_CHECK maps to the 'health_check' option. */
        HEALTH_CHECK
    }

    /**
     * Static, so every runner instance shares these bundles through the instance accessors above.
     */
    private static PropertyBundle sharedPropertyBundle_;

    private static DataStructureBundle sharedDataStructureBundle_;

    /**
     * Static, so the launcher executable is logged and stored in the installing configuration once
     * per JVM, whatever the number of runner instances.
     */
    private static boolean loggedLauncherExecutable_ = false;

    /** field projectTasksRequireSystemProperties */
    protected boolean projectTasksRequireSystemProperties_ = true;

    /**
     * Set by runProjectRunner before the UI is built and returned by getProject.
     */
    private Project project_;

    /**
     * Stays null in silent and console mode, where panel display and progress panels are skipped;
     * otherwise set once, by the embedded panel or by launchProjectRunnerFrame.
     */
    private ProjectRunnerUI projectRunnerUI_;

    /**
     * Target of every step update and source of every undo value; while it is null, updates and
     * undo capture do nothing.
     */
    private ProjectStepBundle projectStepBundle_;

    /**
     * One slot per index of projectNodes_, holding the inverse updates applied at that index, or
     * null when nothing was applied or it has been undone.
     */
    private List<ProjectStepUpdateBundle> undoProjectStepUpdateBundle_ = new ArrayList<>();

    /**
     * Chosen at construction; true builds an embedded panel with no splash or locale prompt.
     */
    private boolean projectRunnerUIEmbedded_;

    /**
     * The filtered preorder list of panels, console panels, tasks and sequences; its indices are
     * shared with the instantiated and undo lists.
     */
    private List<SimpleTreeNode> projectNodes_;

    /**
     * -1 before the first node, then the slot of the last shown panel, run task, run console panel
     * or visited sequence; it stays 0 from construction until runCurrentProjectNodes resets it.
     */
    private int instantiatedProjectNodesIndex_;

    /**
     * Per index, the built InstallationTask or GUI panel delegate, a console delegate in console
     * mode, or the ProjectPanel, ProjectConsolePanel or ProjectSequence node itself, or null for a
     * skipped sequence descendant or a failed construction.
     */
    private List<Object> instantiatedProjectNodes_;

    private ProjectRunnerMode projectRunnerMode_;

    /**
     * Set by launchProjectRunnerFrame or the embedded branch of initializeProjectUI, and polled by
     * runCurrentProjectNodes before the walk starts.
     */
    private boolean uiInitialized_;

    /**
     * The ProjectPanel on screen; it is cleared after its completion is published, so one
     * completion is sent per display.
     */
    private ProjectPanel currentProjectPanel_;

    private Vector<ProjectRunnerListener> projectRunnerListeners_;

    /**
     * <code>ProjectRunnerTokensResolver</code> is an inner class that resolves
     *     tokens for a Project.
     */
    private class ProjectRunnerTokensResolver implements TokensResolver {

        /**
         * The ProjectRunnerTokensResolver constructor
         */
        public ProjectRunnerTokensResolver() {
        }

        /**
         * Replaces ${name} tokens with values from the installing configuration's property bundle
         * as it is at the time of the call, then passes the result through StringResolver; with
         * INSTALL_DIR set to /opt/x, ${INSTALL_DIR}/bin becomes /opt/x/bin. Properties added by
         * dealWithProperties after a delegate was built are therefore seen.
         */
        public String resolveTokens(String data) {
            PropertyBundle propertyBundle = getInstallingConfiguration().getPropertyBundle();
            Properties replacements = ReplacementHelper.createReplacementProperties(propertyBundle, "${", "}");
            String result = ReplacementHelper.replace(data, replacements, false);
            return StringResolver.resolve(result);
        }
    }

    /**
     * One resolver instance is shared by every condition delegate and progress panel this runner
     * builds.
     */
    private ProjectRunnerTokensResolver tokensResolver_ = new ProjectRunnerTokensResolver();

    /**
     * Set only by main from the launcher properties; null makes getLauncherExecutable use the base
     * class value.
     */
    private String launcherExecutable_;

    /** The console input read by the console panels, made on first use. */
    private BufferedReader consoleReader_;

    /**
     * A copy of the arguments left after stripping the launcher's JVM arguments, stored in the
     * installing configuration together with the launcher path.
     */
    private List<String> launcherArguments_;

}
