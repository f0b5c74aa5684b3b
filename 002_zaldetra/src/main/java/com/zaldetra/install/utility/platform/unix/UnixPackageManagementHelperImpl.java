/*
 * Supplies the operating system's service packs, patches and installed packages by forwarding each
 * query to a helper for one Unix flavour. The helper is chosen on first use by testing the running
 * system against the AIX, HP-UX, Linux, OS X and Solaris families in that order, and is then kept
 * for the life of this object. A system that matches none of them makes every query fail with
 * PlatformException.
 */
package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.platform.AbstractPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisPackageManagementHelperImpl;

import java.util.List;

public class UnixPackageManagementHelperImpl extends
        AbstractPackageManagementHelperImpl
{
    @Override
    public List<OsServicePack> getOsServicePacks()
            throws PlatformException
    {
        // Each of the three queries resolves the helper first, so a failed detection surfaces as
        // the declared PlatformException rather than as a null dereference.
        return getImpl().getOsServicePacks();
    }

    @Override
    public List<OsPatch> getPatches()
            throws PlatformException
    {
        return getImpl().getPatches();
    }

    @Override
    public List<OsPackage> getPackages()
            throws PlatformException
    {
        return getImpl().getPackages();
    }

    /**
     * Cached delegate. It is null until getImpl succeeds, and it stays null after a failed
     * detection, so the next call runs detection again.
     */
    private AbstractPackageManagementHelperImpl helper_;

    private AbstractPackageManagementHelperImpl getImpl()
            throws PlatformException
    {
        if (helper_ == null)
        {
            OperatingSystem os = new OperatingSystem();
            // The family tests run in a fixed order and the first match wins, so a system accepted
            // by two families gets the earlier family's helper.
            if (AIXOperatingSystemFamily.isMember(os))
            {
                helper_ = new AIXPackageManagementHelperImpl();
            }
            else if (HPUXOperatingSystemFamily.isMember(os))
            {
                helper_ = new HPUXPackageManagementHelperImpl();
            }
            else if (LinuxOperatingSystemFamily.isMember(os))
            {
                helper_ = new LinuxPackageManagementHelperImpl();
            }
            else if (OSXOperatingSystemFamily.isMember(os))
            {
                helper_ = new OSXPackageManagementHelperImpl();
            }
            else if (SolarisOperatingSystemFamily.isMember(os))
            {
                helper_ = new SolarisPackageManagementHelperImpl();
            }
            else
            {
                // The message includes the OperatingSystem's string form, which shows what was
                // detected when no family matched.
                throw new PlatformException("Unable to deal with OperatingSystem: "
                        + os);
            }
        }
        return helper_;
    }
}
