package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisSystemResourceHelperImpl;

import java.io.File;

/**
 * UnixSystemResourceHelperImpl is the concrete implementation for
 * SystemResourceHelper.
 */
public class UnixSystemResourceHelperImpl extends
		AbstractSystemResourceHelperImpl {

	/**
	 * Platform-specific helper that every public method delegates to. It stays null until
	 * getImpl() first succeeds.
	 */
	private AbstractSystemResourceHelperImpl helper_;

	public UnixSystemResourceHelperImpl() {
	}

	/**
	 * Returns the associated kernel parameter.
	 * 
	 * @param parameterName
	 *            kernel parameter name
	 * @return the associated kernel parameter
	 * @throws PlatformException
	 *             if fails
	 */
	public String getKernelParameter(String parameterName)
			throws PlatformException {
		// Every query below forwards unchanged to the detected platform helper. Units, parsing and
		// error cases belong to that helper, and the first call may throw if the platform is not
		// supported.
		return getImpl().getKernelParameter(parameterName);
	}

	/**
	 * Returns resource control parameter (ulimit related).
	 * 
	 * @param parameterName
	 *            reource control parameter name
	 * @return resource control parameter (ulimit related)
	 * @throws PlatformException
	 *             if fails
	 */
	public long getResourceControlParameter(String parameterName)
			throws PlatformException {
		return getImpl().getResourceControlParameter(parameterName);
	}

	/**
	 * Returns total physical memory.
	 * 
	 * @return total physical memory
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getPhysicalMemory() throws PlatformException {
		return getImpl().getPhysicalMemory();
	}

	/**
	 * Returns available physical memory (aka *free* memory).
	 * 
	 * @return available physical memory (aka *free* memory)
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getAvailablePhysicalMemory() throws PlatformException {
		return getImpl().getAvailablePhysicalMemory();
	}

	/**
	 * Returns total swap space.
	 * 
	 * @return total swap space
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getSwapSpace() throws PlatformException {
		return getImpl().getSwapSpace();
	}

	/**
	 * Returns available swap space.
	 * 
	 * @return available swap space
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getAvailableSwapSpace() throws PlatformException {
		return getImpl().getAvailableSwapSpace();
	}

	/**
	 * Returns maximum capacity of the disk partition containing the provided
	 * directory.
	 * 
	 * @param partition
	 *            disk partition
	 * @return maximum capacity of the disk partition
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getTotalDiskSpace(File partition) throws PlatformException {
		return getImpl().getTotalDiskSpace(partition);
	}

	/**
	 * Returns free space of the disk partition containing the provided
	 * directory (without user restrictions).
	 * 
	 * @param partition
	 *            disk partition
	 * @return free space of the disk partition
	 * @throws PlatformException
	 *             if fails
	 */
	public DiskSpace getFreeDiskSpace(File partition) throws PlatformException {
		return getImpl().getFreeDiskSpace(partition);
	}

	/**
	 * Return partition name of the partition containing the provided
	 * directory.
	 * 
	 * @param directory directory
	 * @return partition name of the partition containing the provided
	 *         directory
	 * @throws PlatformException
	 *             if fails
	 */
	public String getPartitionName(String directory) throws PlatformException {
		return getImpl().getPartitionName(directory);
	}

	/**
	 * Picks the platform helper on first use and caches it in helper_, so every later call reuses
	 * the same instance. The family checks run in order and the first match wins. On an
	 * unrecognised system nothing is cached, so each call repeats the detection and throws
	 * PlatformException again.
	 */
	private AbstractSystemResourceHelperImpl getImpl()
			throws PlatformException {

		if (helper_ == null) {

			OperatingSystem os = new OperatingSystem();

			if (AIXOperatingSystemFamily.isMember(os)) {

				helper_ = new AIXSystemResourceHelperImpl();

			} else if (HPUXOperatingSystemFamily.isMember(os)) {

				helper_ = new HPUXSystemResourceHelperImpl();

			} else if (LinuxOperatingSystemFamily.isMember(os)) {

				helper_ = new LinuxSystemResourceHelperImpl();

			} else if (OSXOperatingSystemFamily.isMember(os)) {

				helper_ = new OSXSystemResourceHelperImpl();

			} else if (SolarisOperatingSystemFamily.isMember(os)) {

				helper_ = new SolarisSystemResourceHelperImpl();

			} else {
				throw new PlatformException(
						"Unable to deal with OperatingSystem: " + os);
			}
		}

		return helper_;

	}

}
