package com.zaldetra.install.utility.platform.windows.terminalservices;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Provides utility functions for dealing with Microsoft Windows terminal services.
 */
public final class TerminalServicesHelper
    implements
        LocalizationConstants, //
        ProcessListener
{
//    ------------------------------------------------------------------------
//    Members
//    ------------------------------------------------------------------------

    /** The localization key for the terminal services ensure use temp folders per session is not disabled message. */
    public static final String TERMINAL_SERVICES_USE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED =
        "TERMINAL_SERVICES_USE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED";

    /** The localization key for the terminal services ensure delete temp folders per session is not disabled message. */
    public static final String TERMINAL_SERVICES_DELETE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED =
        "TERMINAL_SERVICES_DELETE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED";

    /** The localization key for the terminal services setup step header message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_HEADER =
        "TERMINAL_SERVICES_SETUP_STEP_HEADER";

    /** The localization key for the terminal services setup step 1 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_1 = "TERMINAL_SERVICES_SETUP_STEP_1";

    /** The localization key for the terminal services setup step 2 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_2 = "TERMINAL_SERVICES_SETUP_STEP_2";

    /** The localization key for the terminal services setup step 3 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_3 = "TERMINAL_SERVICES_SETUP_STEP_3";

    /** The localization key for the terminal services setup step 4 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_4 = "TERMINAL_SERVICES_SETUP_STEP_4";

    /** The localization key for the terminal services setup step 5 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_5 = "TERMINAL_SERVICES_SETUP_STEP_5";

    /** The localization key for the terminal services setup step 6 message. */
    public static final String TERMINAL_SERVICES_SETUP_STEP_6 = "TERMINAL_SERVICES_SETUP_STEP_6";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 1 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_1 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_1";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 2 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_2 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_2";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 3 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_3 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_3";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 4 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_4 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_4";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 5 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_5 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_5";

    /**
     * The localization key for the terminal services setup Vista/Longhorn step 6 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_6 =
        "TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_6";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 1 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_1 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_1";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 2 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_2 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_2";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 3 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_3 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_3";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 4 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_4 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_4";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 5 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_5 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_5";

    /**
     * The localization key for the terminal services setup 7/2008 R2 step 6 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_7_2008R2_STEP_6 =
        "TERMINAL_SERVICES_SETUP_7_2008R2_STEP_6";

    /**
     * The localization key for the terminal services setup 8/2012 step 1 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_1 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_1";

    /**
     * The localization key for the terminal services setup 8/2012 step 2 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_2 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_2";

    /**
     * The localization key for the terminal services setup 8/2012 step 3 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_3 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_3";

    /**
     * The localization key for the terminal services setup 8/2012 step 4 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_4 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_4";

    /**
     * The localization key for the terminal services setup 8/2012 step 5 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_5 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_5";

    /**
     * The localization key for the terminal services setup 8/2012 step 6 message.
     */
    public static final String TERMINAL_SERVICES_SETUP_8_2012_STEP_6 =
        "TERMINAL_SERVICES_SETUP_8_2012_STEP_6";

    /** The terminal services registry path. */
    private static final String TERMINAL_SERVICES_REGISTRY_PATH =
        "SYSTEM\\CurrentControlSet\\Control\\Terminal Server";

    /** The name of the PerSessionTempDir registry value. */
    private static final String REGISTRY_VALUE_TEMP_FOLDERS_PER_SESSION = "PerSessionTempDir";

    /** The name of the DeleteTempDirsOnExit registry value. */
    private static final String REGISTRY_VALUE_DELETE_TEMP_DIRS_ON_EXIT = "DeleteTempDirsOnExit";

    /** The implementation instance. */
    private static TerminalServicesHelper impl_ = null;

//    ------------------------------------------------------------------------
//    Methods
//    ------------------------------------------------------------------------

    /**
     * Retrieves the {@link TerminalServicesHelper} instance.
     *
     * @return The {@link TerminalServicesHelper} instance. Null on non-Windows systems.
     */
    public static TerminalServicesHelper getInstance()
    {
        // The instance is created lazily and the check is not synchronized, so two threads calling
        // this at once may each build an instance; the class holds no state, so either one serves.
        // On non-Windows systems impl_ stays null and the operating system is probed again on
        // every call.
        if (impl_ == null)
        {
            OperatingSystem os = new OperatingSystem();

            // Only Windows family members get an instance, which is why callers must check for a
            // null return before using any other method.
            if (WindowsOperatingSystemFamily.isMember(os))
            {
                impl_ = new TerminalServicesHelper();
            }
        }

        return impl_;
    }

    /**
     * Determines if this is a terminal services session.
     *
     * @return True if this is a terminal services session. False otherwise.
     */
    public boolean isTerminalServicesSession()
    {
        boolean result = false;

        try
        {
            String commandPath = CommandLineHelper.getUtilitiesDirectory();
            // The tool path is resolved relative to the utilities directory, so the result depends
            // on that directory being set up before this is called.
            File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath = osTool.getAbsolutePath();

            // If the path has a space in it, then put quotes around it.
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            String[] commandArray =
                {
                    osToolPath, "-terminal_services", "-is_terminal_services_session"
                };
            List<String> commandList = Arrays.asList(commandArray);

            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(commandList);

            // The tool reports its answer on standard output, and that text is read only once the
            // process has been run here.
            interactiveProcessHelper.execute();

            int returnCode = interactiveProcessHelper.exitValue();

            // A nonzero exit code leaves the result false, so a failing tool is treated the same
            // as not being in a terminal services session.
            if (returnCode == 0)
            {
                // The output is trimmed before decoding because trailing line breaks from the tool
                // would otherwise stop it matching a boolean; any text that does not decode falls
                // back to false.
                result =
                    StringHelper.decodeBoolean(interactiveProcessHelper.getOutput().trim(), false);
            }

            // The captured output is cleared after reading so the helper does not keep it beyond
            // this call.
            interactiveProcessHelper.clearOutput();
        }
        catch (Exception e)
        {
            // Any failure, such as a missing tool or an error launching it, is logged and
            // swallowed, and the method answers false instead of throwing.
            Log
                .getInstance()
                .logThrowable(TerminalServicesHelper.class,
                    "Failed to determine if terminal services session", null, e);
        }

        return result;
    }

    /**
     * Ensures that terminal services has been setup correctly to perform an installation.
     *
     * @return The messages related to issues encountered with terminal services.
     */
    public LocalizationList validateTerminalServices()
    {
        LocalizationList result = new LocalizationList();

        // Registry checks run only inside a terminal services session; outside one, or when no
        // registry helper is available, an empty list is returned, meaning nothing to report.
        if (isTerminalServicesSession())
        {
            RegistryHelper registryHelper = RegistryHelper.getInstance();

            if (registryHelper != null)
            {
                // The key is opened under hive code 2, which is handed to the RegistryKey
                // constructor unchanged.
                RegistryKey key =
                    new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, TERMINAL_SERVICES_REGISTRY_PATH);

                RegistryValue value =
                    registryHelper.readRegistryValue(key, REGISTRY_VALUE_TEMP_FOLDERS_PER_SESSION);
                if (value != null)
                {
                    String tempFoldersPerSession = value.getValue();

                    // Any value other than the exact string "00000000" counts as not disabled, so
                    // an absent value or a null value string raises no message, while a
                    // differently formatted zero would.
                    if ((tempFoldersPerSession != null)
                        && (!tempFoldersPerSession.equals("00000000")))
                    {
                        result
                            .addLocalizationMessage(new LocalizationMessage("CommonMessages",
                                TERMINAL_SERVICES_USE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED));
                    }
                }

                // The same key is reused for the second value, and each check adds its own
                // message, so the list can hold zero, one or two entries.
                value =
                    registryHelper.readRegistryValue(key, REGISTRY_VALUE_DELETE_TEMP_DIRS_ON_EXIT);
                if (value != null)
                {
                    String deleteTempDirsOnExit = value.getValue();

                    if ((deleteTempDirsOnExit != null)
                        && (!deleteTempDirsOnExit.equals("00000000")))
                    {
                        result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                            TERMINAL_SERVICES_DELETE_TEMP_FOLDERS_PER_SESSION_NOT_DISABLED));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Retrieves the terminal services resolution steps header.
     *
     * @return The terminal services resolution steps header.
     */
    public LocalizationMessage getResolutionHeader()
    {
        return new LocalizationMessage("CommonMessages", TERMINAL_SERVICES_SETUP_STEP_HEADER);
    }

    /**
     * Retrieves the terminal services resolution steps.
     *
     * @return The terminal services resolution steps.
     */
    public LocalizationList getResolutionSteps()
    {
        LocalizationList result = new LocalizationList();
        OperatingSystem os = new OperatingSystem();

        // The branches are tested newest first and each picks one set of six steps; a Windows
        // version matching none of them falls through to the generic steps in the last branch.
        if (WindowsOperatingSystemFamily.is8(os) || WindowsOperatingSystemFamily.is2012(os)
            || WindowsOperatingSystemFamily.is8Dot1(os)
            || WindowsOperatingSystemFamily.is2012R2(os))
        {
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_1));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_2));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_3));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_4));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_5));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_8_2012_STEP_6));
        }
        else if (WindowsOperatingSystemFamily.is7(os) || WindowsOperatingSystemFamily.is2008R2(os))
        {
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_1));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_2));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_3));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_4));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_5));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_7_2008R2_STEP_6));
        }
        else if (WindowsOperatingSystemFamily.isVista(os) || WindowsOperatingSystemFamily.is2008(os))
        {
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_1));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_2));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_3));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_4));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_5));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_VISTA_LONGHORN_STEP_6));
        }
        else
        {
            // This default also covers Windows versions newer than those tested above, which
            // receive these generic steps.
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_1));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_2));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_3));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_4));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_5));
            result.addLocalizationMessage(new LocalizationMessage("CommonMessages",
                TERMINAL_SERVICES_SETUP_STEP_6));
        }

        return result;
    }

    /**
     * Private constructor because this class is a singleton.
     */
    private TerminalServicesHelper()
    {
    }

    // Implementation of ProcessListener interface.
    public void receiveNormalMessage(String message)
    {
    }

    /**
     * The process listener callbacks do nothing, so output from processes this helper listens to
     * is ignored.
     */
    public void receiveErrorMessage(String message)
    {
    }

    public void sendMessage(String message) throws IOException
    {
        // Unused
    }
}
