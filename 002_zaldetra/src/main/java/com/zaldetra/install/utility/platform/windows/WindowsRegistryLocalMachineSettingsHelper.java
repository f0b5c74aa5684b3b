/*
 * Static helpers for HKEY_LOCAL_MACHINE settings used during installs: readers for single values
 * under the Windows NT and Windows CurrentVersion keys, builders for uninstall key paths, and
 * removal of an uninstall entry from both registry views. Every reader builds a fresh key, asks
 * the RegistryHelper instance for one named value, and returns its string or null when the value
 * is absent. The class cannot be instantiated.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

public final class WindowsRegistryLocalMachineSettingsHelper {

    /**
     * Parent of per-product uninstall entries; getUninstallRegistryKey appends the entry name
     * after a backslash.
     */
    private static final String UNINSTALL_PATH = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    private static final String WINDOWS_NT_CURRENTVERSION_PATH = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
    private static final String WINDOWS_CURRENTVERSION_PATH = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion";

    public static int removeUninstallEntry(String uninstallKey) {
        // -1 is returned for a null or empty name and when no helper instance is available, so it
        // marks "nothing attempted" rather than a registry error code.
        int result = -1;
        if ((uninstallKey != null) && !uninstallKey.equals("")) {
            RegistryHelper registryHelper = RegistryHelper.getInstance();
            if (registryHelper != null) {
                RegistryKey key = WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(uninstallKey);
                // Deletes the same key twice with the last flag false and then true, so an entry
                // in either registry view is removed.
                int result1 = registryHelper.deleteRegistryKey(key, true, false);
                int result2 = registryHelper.deleteRegistryKey(key, true, true);
                // Success from either call counts as overall success, because the entry normally
                // exists in only one view.
                if ((result1 == RegistryHelper.REGISTRY_ERROR_SUCCESS) || (result2 == RegistryHelper.REGISTRY_ERROR_SUCCESS)) {
                    result = RegistryHelper.REGISTRY_ERROR_SUCCESS;
                } else {
                    OperatingSystem os = new OperatingSystem();
                    // When both deletions fail, a 64-bit OS reports the error from the first call
                    // (flag false) and any other OS reports the error from the second (flag true).
                    if (WindowsOperatingSystemFamily.is64Bit(os)) {
                        result = result1;
                    } else {
                        result = result2;
                    }
                }
            }
        }
        return result;
    }

    /**
     * No validation of the name: a null name yields a path ending in "\null", and an empty one
     * points at the Uninstall key itself.
     */
    public static RegistryKey getUninstallRegistryKey(String uninstallKey) {
        return new RegistryKey(
                RegistryKey.HKEY_LOCAL_MACHINE,
                UNINSTALL_PATH + "\\" + uninstallKey);
    }

    /**
     * Returns the raw string value, or null when the value is absent; no parsing or decoding is
     * done here.
     */
    public static String getWindowsNTCSDVersion() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_NT_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "CSDVersion");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    public static String getWindowsNTCurrentBuildNumber() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_NT_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "CurrentBuildNumber");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    public static String getWindowsNTCurrentVersion() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_NT_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "CurrentVersion");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    public static String getWindowsNTPathName() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_NT_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "PathName");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    public static String getWindowsNTSystemRoot() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_NT_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "SystemRoot");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    /**
     * Reads from the Windows CurrentVersion key rather than the Windows NT one used by the methods
     * above.
     */
    public static String getWindowsCommonFilesDir() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "CommonFilesDir");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    public static String getWindowsProgramFilesDir() {
        String result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                WINDOWS_CURRENTVERSION_PATH);
        RegistryValue value = registryHelper.readRegistryValue(key, "ProgramFilesDir");
        if (value != null) {
            result = value.getValue();
        }
        return result;
    }

    @Deprecated
    public static RegistryKey get64BitUninstallRegistryKey(String uninstallKey) {
        return new RegistryKey(
                RegistryKey.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + uninstallKey);
    }

    /**
     * Private so the class stays a holder of static methods only.
     */
    private WindowsRegistryLocalMachineSettingsHelper() {
    }
}
