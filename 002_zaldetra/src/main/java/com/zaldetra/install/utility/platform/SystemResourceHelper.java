package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.UnixSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsSystemResourceHelperImpl;

import java.io.File;

/**
 * This class acts as an entry point for common system resource helper
 * routines. This class is designed to provide transparent support for
 * both Windows and UNIX based hosts.
 */
public class SystemResourceHelper {
        
    /**
     * A <code>AbstractSystemResourceHelperImpl</code> which does the actual
     * work.
     */
    private AbstractSystemResourceHelperImpl helper_;
    
    /**
     * The constructor.
     */
    public SystemResourceHelper() {
    }
    
    /**
     * Get the value of the specified kernel parameter.
     * <p>
     * If the implementation returns <code>null</code>,
     * <code>"0"</code> is returned instead.
     */
    public String getKernelParameter(final String name)
        throws PlatformException {
        
        // The implementation may return null for an unknown parameter; that case is reported as
        // "0", so callers cannot tell a missing parameter from a zero value.
        String result = getImpl().getKernelParameter(name);
        if (result == null) {
            // A null value is not passed on to the caller;
            // "0" is returned instead.
            result = "0";
        }
        return result;
    }
    
    /**
     * Get the value of the specified resource control parameter.
     */
    public long getResourceControlParameter(final String name)
        throws PlatformException {
        
        // Unlike the kernel parameter lookup, no default is applied here; the value and any
        // exception come straight from the implementation.
        return getImpl().getResourceControlParameter(name);
    }
    
    /**
     * Gets the total physical memory.
     *
     * @return The physical memory.
     *
     * @throws PlatformException
     */
    public DiskSpace getPhysicalMemory() throws PlatformException {
        return getImpl().getPhysicalMemory();
    }
    
    /**
     * Gets the available physical memory.
     *
     * @return The available physical memory.
     */
    public DiskSpace getAvailablePhysicalMemory() throws PlatformException {
        return getImpl().getAvailablePhysicalMemory();
    }
    
    /**
     * Gets the total swap space.
     *
     * @return The total swap space.
     */
    public DiskSpace getSwapSpace() throws PlatformException {
        return getImpl().getSwapSpace();
    }
    
    /**
     * Gets the available swap space.
     *
     * @return The available swap space.
     */
    public DiskSpace getAvailableSwapSpace() throws PlatformException {
        return getImpl().getAvailableSwapSpace();
    }
    
    /**
     * Gets the total disk space of the specified partition.
     *
     * @param partition The specified partition.
     *
     * @return The total disk space.
     */
    public DiskSpace getTotalDiskSpace(final File partition) throws PlatformException {
        return getImpl().getTotalDiskSpace(partition);
    }
    
    /**
     * Gets the free disk space of the specified partition.
     *
     * @param partition The specified partition.
     *
     * @return The free disk space.
     */
    public DiskSpace getFreeDiskSpace(final File partition) throws PlatformException {
        return getImpl().getFreeDiskSpace(partition);
    }
    
    /**
     * Normalizes the taken directory path into it's parent partition.
     *
     * @return The appropriate partition.
     */
    public String getPartitionName(final String directory) throws PlatformException {
        // The result of this call is what the statement uses as the partition to query for disk
        // space.
        return getImpl().getPartitionName(directory);
    }
    
    /**
     * Get the implementation responsible for doing the actual work.
     */
    private AbstractSystemResourceHelperImpl getImpl()
        throws PlatformException {
        
        // The implementation is chosen once, on first use, and cached for the life of this object;
        // later calls reuse it even if the host would now be classified differently.
        if (helper_ == null) {
            OperatingSystem os = new OperatingSystem();
            // Windows is tested before UNIX, so a host that both families accept gets the Windows
            // implementation.
            if (WindowsOperatingSystemFamily.isMember(os)) {
                helper_ = new WindowsSystemResourceHelperImpl();
            } else if (UnixOperatingSystemFamily.isMember(os)) {
                helper_ = new UnixSystemResourceHelperImpl();
            } else {
                // Any host outside both families fails here, and so does every public method of
                // this class, since each one goes through this lookup.
                throw new PlatformException("Unable to deal with OperatingSystem: " + os);
            }
        }
        return helper_;
    }
}
