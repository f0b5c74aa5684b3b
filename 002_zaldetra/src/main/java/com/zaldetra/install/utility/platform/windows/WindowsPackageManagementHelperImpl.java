/*
 * Answers package and service-pack queries on Windows by reading HKEY_LOCAL_MACHINE through the
 * shared RegistryHelper instance. Service-pack lookups first classify the running system: plain NT
 * groups hotfix subkeys by their "Service Pack" value, versions starting with "6." decode the
 * CSDVersion value, and other NT-subfamily versions walk the Updates tree named after the product
 * name. Package queries list the subkeys of the Component Based Servicing Packages key, passing
 * the OS bitness flag to the helper. Patch queries throw on every call, and systems outside the NT
 * subfamily get null or an empty list from the service-pack methods.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.AbstractPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.OsServicePackUpdate;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WindowsPackageManagementHelperImpl extends AbstractPackageManagementHelperImpl {

    @Override
    public OsServicePack getOsServicePack(String servicePackName) throws PlatformException {
        OsServicePack result = null;
        if (servicePackName != null) {
            OperatingSystem os = new OperatingSystem();
            if (WindowsOperatingSystemFamily.isNTSubfamily(os)) {
                if (WindowsOperatingSystemFamily.isNT(os)) {
                    result = this.getOsServicePackNT(servicePackName);
                } else {
                    String version = os.getVersion();
                    // Only the version prefix decides between the two non-NT branches, so "6.1"
                    // and "6.3" both take the CSDVersion path, while any version not starting with
                    // "6." reads the Updates tree instead.
                    if (version.startsWith("6.")) {
                        result = this.getOsServicePack6Dot(servicePackName);
                    } else {
                        result = this.getOsServicePackPostNT(servicePackName);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<OsServicePack> getOsServicePacks() throws PlatformException {
        OperatingSystem os = new OperatingSystem();
        // Starts as an empty list so a system outside the NT subfamily yields an empty list rather
        // than null.
        List<OsServicePack> result = new ArrayList<OsServicePack>();
        if (WindowsOperatingSystemFamily.isNTSubfamily(os)) {
            if (WindowsOperatingSystemFamily.isNT(os)) {
                result = this.getOsServicePacksNT();
            } else {
                String version = os.getVersion();
                if (version.startsWith("6.")) {
                    result = this.getOsServicePacks6Dot();
                } else {
                    result = this.getOsServicePacksPostNT();
                }
            }
        }
        return result;
    }

    @Override
    public boolean isPatchInstalled(String patch) throws PlatformException {
        OperatingSystem os = new OperatingSystem();
        // Always throws, after building an OperatingSystem only to name it in the message; callers
        // must catch PlatformException rather than test a return value.
        throw new PlatformException("isPatchInstalled() not implemented on " + os.toString());
    }

    @Override
    public List<OsPatch> getPatches() throws PlatformException {
        OperatingSystem os = new OperatingSystem();
        // Same as isPatchInstalled: there is no successful path, only the exception naming the OS.
        throw new PlatformException("getPatches() not implemented on " + os.toString());
    }

    @Override
    public boolean isPackageInstalled(String packageInstance) throws PlatformException {
        boolean result = false;
        if (packageInstance != null) {
            RegistryHelper registryHelper = RegistryHelper.getInstance();
            RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                    "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Component Based Servicing\\Packages");
            OperatingSystem os = new OperatingSystem();
            // The bitness flag goes with the read so the subkey names come from the view the
            // helper picks for this OS.
            boolean is64Bit = WindowsOperatingSystemFamily.is64Bit(os);
            String[] subkeyNames = registryHelper.readRegistrySubkeyNames(key, is64Bit);
            if (subkeyNames != null) {
                // The !result condition ends the loop at the first match, so the result is true as
                // soon as any subkey qualifies.
                for (int i = 0; !result && (i < subkeyNames.length); i++) {
                    // A prefix match, not equality: "Pkg" matches subkeys "Pkg~A~B" and "PkgX",
                    // and an empty string matches whenever at least one subkey exists.
                    if (subkeyNames[i].startsWith(packageInstance)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<OsPackage> getPackages() throws PlatformException {
        List<OsPackage> result = new ArrayList<OsPackage>();
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Component Based Servicing\\Packages");
        OperatingSystem os = new OperatingSystem();
        boolean is64Bit = WindowsOperatingSystemFamily.is64Bit(os);
        // The key is read as a whole object so its subkeys can be walked below; a missing key
        // leaves the list empty.
        RegistryKey packagesKey = registryHelper.readRegistryKey(key, true, is64Bit);
        if (packagesKey != null) {
            List<RegistryKey> packages = packagesKey.getSubkeys();
            if (packages != null) {
                for (RegistryKey current : packages) {
                    String name = current.getName();
                    // The full subkey name serves as the package instance, which keeps it usable
                    // as an argument to isPackageInstalled.
                    String packageInstance = name;
                    String category = null;
                    if (name != null) {
                        // Category is taken from the first "~" token only when there are at least
                        // three tokens: "A~B~C" gives "A", "A~B" gives null, and "A~B~~" also
                        // gives null because split drops trailing empty strings.
                        String[] tokens = name.split("~");
                        if (tokens.length > 2) {
                            category = tokens[0];
                        }
                    }
                    // No separate description is read from the registry; the raw name is reused.
                    String description = name;
                    OsPackage osPackage = new OsPackage(packageInstance, category, description);
                    result.add(osPackage);
                }
            }
        }
        return result;
    }

    /**
     * Builds the whole NT list and scans it; there is no break, so if two packs shared a name the
     * last one would be returned.
     */
    private OsServicePack getOsServicePackNT(String servicePackName) {
        OsServicePack result = null;
        List<OsServicePack> osServicePacks = this.getOsServicePacksNT();
        if (osServicePacks != null) {
            Iterator<OsServicePack> iter = osServicePacks.iterator();
            while (iter.hasNext()) {
                OsServicePack current = iter.next();
                // nullableEquals lets a pack with a null name be compared without a
                // NullPointerException.
                if (EqualsHelper.nullableEquals(current.getName(), servicePackName)) {
                    result = current;
                }
            }
        }
        return result;
    }

    private OsServicePack getOsServicePackPostNT(String servicePackName) {
        OsServicePack result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion");
        // The product name selects the branch of the Updates tree; without a ProductName value the
        // result stays null.
        RegistryValue value = registryHelper.readRegistryValue(key, "ProductName");
        if (value != null) {
            String productName = value.getValue();
            if (productName != null) {
                String microsoftStart = "MICROSOFT ";
                // The uppercase copy in Locale.US makes the prefix test case-insensitive without
                // locale-specific casing, while the substring is cut from the original string:
                // "Microsoft Windows XP" loses its 10-character prefix and becomes "Windows XP".
                if (productName.toUpperCase(java.util.Locale.US).startsWith(microsoftStart)) {
                    productName = productName.substring(microsoftStart.length());
                }
                key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                        "SOFTWARE\\Microsoft\\Updates\\" + productName + "\\" + servicePackName);
                RegistryKey servicePackKey = registryHelper.readRegistryKey(key, true);
                // A present key with no subkeys still yields a pack, just with no updates; an
                // absent key yields null.
                if (servicePackKey != null) {
                    result = new OsServicePack(servicePackName);
                    List<RegistryKey> servicePackUpdateKeys = servicePackKey.getSubkeys();
                    if (servicePackUpdateKeys != null) {
                        Iterator<RegistryKey> iter = servicePackUpdateKeys.iterator();
                        while (iter.hasNext()) {
                            RegistryKey current = iter.next();
                            String name = current.getName();
                            String description = null;
                            // Description, InstalledBy and InstalledDate are each optional and
                            // stay null when the value is missing.
                            RegistryValue registryValue = current.getValue("Description");
                            if (registryValue != null) {
                                description = registryValue.getValue();
                            }
                            String installedBy = null;
                            registryValue = current.getValue("InstalledBy");
                            if (registryValue != null) {
                                installedBy = registryValue.getValue();
                            }
                            String installedDate = null;
                            registryValue = current.getValue("InstalledDate");
                            if (registryValue != null) {
                                installedDate = registryValue.getValue();
                            }
                            OsServicePackUpdate servicePackUpdate =
                                    new OsServicePackUpdate(name, description, installedBy, installedDate);
                            result.addServicePackUpdate(servicePackUpdate);
                        }
                    }
                }
            }
        }
        return result;
    }

    private OsServicePack getOsServicePack6Dot(String servicePackName) {
        OsServicePack result = null;
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SYSTEM\\CurrentControlSet\\Control\\Windows");
        RegistryValue value = registryHelper.readRegistryValue(key, "CSDVersion");
        if (value != null) {
            String csdVersion = value.getValue();
            // Integer division by 256 drops the low byte: a decoded 512 gives 2 and the name
            // "Service Pack 2", while any value below 256 gives 0 and no pack.
            int servicePackNumber = RegistryValue.decodeDWord(csdVersion) / 256;
            // Only the pack actually installed can match, and case is ignored, so "service pack 2"
            // matches but "Service Pack 1" does not when 2 is installed.
            if ((servicePackNumber > 0) && servicePackName.equalsIgnoreCase("Service Pack " + servicePackNumber)) {
                // The returned pack carries the canonical "Service Pack N" name rather than the
                // caller's spelling, and no updates.
                result = new OsServicePack("Service Pack " + servicePackNumber);
            }
        }
        return result;
    }

    /**
     * Turns every hotfix subkey into an update and files it under a pack named "SP" plus that
     * hotfix's "Service Pack" value; for example values "3", "3" and "4" give packs SP3 with two
     * updates and SP4 with one.
     */
    private List<OsServicePack> getOsServicePacksNT() {
        List<OsServicePack> result = new ArrayList<OsServicePack>();
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        // Read all hotfixes
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Hotfix");
        RegistryKey hotFixes = registryHelper.readRegistryKey(key, true);
        if (hotFixes != null) {
            List<RegistryKey> subkeys = hotFixes.getSubkeys();
            if (subkeys != null) {
                // The map finds the existing pack for a name, while the list keeps packs in the
                // order their first hotfix appears.
                HashMap<String, OsServicePack> servicePacks = new HashMap<String, OsServicePack>();
                Iterator<RegistryKey> iter = subkeys.iterator();
                while (iter.hasNext()) {
                    RegistryKey hotfix = iter.next();
                    String name = hotfix.getName();
                    String description = null;
                    RegistryValue registryValue = hotfix.getValue("Fix Description");
                    if (registryValue != null) {
                        description = registryValue.getValue();
                    }
                    String installedBy = null;
                    registryValue = hotfix.getValue("Installed By");
                    if (registryValue != null) {
                        installedBy = registryValue.getValue();
                    }
                    String installedDate = null;
                    registryValue = hotfix.getValue("Installed On");
                    if (registryValue != null) {
                        installedDate = registryValue.getValue();
                    }
                    OsServicePackUpdate servicePackUpdate =
                            new OsServicePackUpdate(name, description, installedBy, installedDate);
                    // A hotfix without a "Service Pack" value goes into a pack named just "SP"; a
                    // value whose string is null would be appended as "null".
                    String servicePackName = "SP";
                    registryValue = hotfix.getValue("Service Pack");
                    if (registryValue != null) {
                        servicePackName += registryValue.getValue();
                    }
                    OsServicePack servicePack = servicePacks.get(servicePackName);
                    if (servicePack == null) {
                        servicePack = new OsServicePack(servicePackName);
                        result.add(servicePack);
                        servicePacks.put(servicePackName, servicePack);
                    }
                    servicePack.addServicePackUpdate(servicePackUpdate);
                }
                // The map was only a lookup aid for grouping; the packs themselves live on in the
                // returned list.
                servicePacks.clear();
            }
        }
        return result;
    }

    /**
     * Two-level walk: each subkey of the product's Updates key becomes a pack, and each of its
     * subkeys becomes one update in that pack.
     */
    private List<OsServicePack> getOsServicePacksPostNT() {
        List<OsServicePack> result = new ArrayList<OsServicePack>();
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion");
        RegistryValue value = registryHelper.readRegistryValue(key, "ProductName");
        if (value != null) {
            String productName = value.getValue();
            if (productName != null) {
                String microsoftStart = "MICROSOFT ";
                // Same "MICROSOFT " stripping as getOsServicePackPostNT, so both methods look
                // under the same product subkey.
                if (productName.toUpperCase(java.util.Locale.US).startsWith(microsoftStart)) {
                    productName = productName.substring(microsoftStart.length());
                }
                key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                        "SOFTWARE\\Microsoft\\Updates\\" + productName);
                RegistryKey servicePacksKey = registryHelper.readRegistryKey(key, true);
                if (servicePacksKey != null) {
                    List<RegistryKey> servicePacks = servicePacksKey.getSubkeys();
                    if (servicePacks != null) {
                        Iterator<RegistryKey> iter = servicePacks.iterator();
                        while (iter.hasNext()) {
                            RegistryKey current = iter.next();
                            String servicePackName = current.getName();
                            OsServicePack servicePack = new OsServicePack(servicePackName);
                            List<RegistryKey> servicePackUpdateKeys = current.getSubkeys();
                            if (servicePackUpdateKeys != null) {
                                Iterator<RegistryKey> iter2 = servicePackUpdateKeys.iterator();
                                while (iter2.hasNext()) {
                                    RegistryKey current2 = iter2.next();
                                    String name = current2.getName();
                                    String description = null;
                                    RegistryValue registryValue = current2.getValue("Description");
                                    if (registryValue != null) {
                                        description = registryValue.getValue();
                                    }
                                    String installedBy = null;
                                    registryValue = current2.getValue("InstalledBy");
                                    if (registryValue != null) {
                                        installedBy = registryValue.getValue();
                                    }
                                    String installedDate = null;
                                    registryValue = current2.getValue("InstalledDate");
                                    if (registryValue != null) {
                                        installedDate = registryValue.getValue();
                                    }
                                    OsServicePackUpdate servicePackUpdate = new OsServicePackUpdate(name, description,
                                            installedBy, installedDate);
                                    servicePack.addServicePackUpdate(servicePackUpdate);
                                }
                            }
                            // Added after its updates are collected, and added even when it has
                            // none.
                            result.add(servicePack);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Yields at most one pack, since the registry here records only a single installed number.
     */
    private List<OsServicePack> getOsServicePacks6Dot() {
        List<OsServicePack> result = new ArrayList<OsServicePack>();
        RegistryHelper registryHelper = RegistryHelper.getInstance();
        RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE,
                "SYSTEM\\CurrentControlSet\\Control\\Windows");
        RegistryValue value = registryHelper.readRegistryValue(key, "CSDVersion");
        if (value != null) {
            String csdVersion = value.getValue();
            int servicePackNumber = RegistryValue.decodeDWord(csdVersion) / 256;
            // A decoded value below 256 produces 0 and leaves the list empty.
            if (servicePackNumber > 0) {
                OsServicePack servicePack = new OsServicePack("Service Pack " + servicePackNumber);
                result.add(servicePack);
            }
        }
        return result;
    }

}
