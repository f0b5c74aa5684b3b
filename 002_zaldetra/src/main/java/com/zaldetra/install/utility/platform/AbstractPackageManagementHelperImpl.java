/*
 * Obtains OS service packs, patches and packages through three abstract methods and builds lookups
 * on them. One lookup finds a service pack by exact name; the other two test whether any installed
 * patch or package starts with a given prefix. Each lookup calls its list method afresh and treats
 * a null list as no match.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.EqualsHelper;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractPackageManagementHelperImpl {
    public abstract List<OsServicePack> getOsServicePacks() throws PlatformException;

    public abstract List<OsPatch> getPatches() throws PlatformException;

    public abstract List<OsPackage> getPackages() throws PlatformException;

    /**
     * The loop does not stop at a match, so if several entries share the name the last one is
     * returned; null comes back when the list is null or nothing matches.
     */
    public OsServicePack getOsServicePack(final String servicePackName) throws PlatformException {
        OsServicePack result = null;
        List<OsServicePack> osServicePacks = getOsServicePacks();
        if (osServicePacks != null) {
            Iterator<OsServicePack> iter = osServicePacks.iterator();
            while (iter.hasNext()) {
                OsServicePack current = iter.next();
                if (EqualsHelper.nullableEquals(current.getName(),
                        servicePackName)) {
                    result = current;
                }
            }
        }
        return result;
    }

    public boolean isPatchInstalled(final String patch) throws PlatformException {
        boolean result = false;
        List<OsPatch> patches = getPatches();
        if (patches != null) {
            Iterator<OsPatch> iter = patches.iterator();
            while (iter.hasNext() && !result) {
                OsPatch current = iter.next();
                // Matching is by prefix, so asking for "123" is true for an installed "123-04";
                // the loop ends at the first match.
                if (current.getPatch().startsWith(patch)) {
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean isPackageInstalled(final String packageInstance) throws PlatformException {
        boolean result = false;
        List<OsPackage> packages = getPackages();
        if (packages != null) {
            Iterator<OsPackage> iter = packages.iterator();
            while (iter.hasNext() && !result) {
                OsPackage current = iter.next();
                // Uses the same prefix rule as patches, applied to each package instance string.
                if (current.getPackageInstance().startsWith(packageInstance)) {
                    result = true;
                }
            }
        }
        return result;
    }
}
