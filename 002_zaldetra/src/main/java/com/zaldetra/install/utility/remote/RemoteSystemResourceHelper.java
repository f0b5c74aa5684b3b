package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemMemory;

import java.io.IOException;
import java.util.List;

/**
 * This class is used to obtain system resource information about remote systems such as memory and
 * partition utilization. The actual implementation is specified by the system property
 * <code>com.zaldetra.install.utility.remote.RemoteSystemResourceHelper.impl</code>.
 *
 */
public class RemoteSystemResourceHelper {
    /**
     * The name of the property that is used to determine the fully qualified class name of the
     * implementation of this class to use.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote." +
            "RemoteSystemResourceHelper.impl";

    /**
     * Starts at 0 until setTimeout is called. This differs from RemoteOperatingSystemHelper, which
     * defaults to 30000 ms.
     */
    private long timeout_;
    private AbstractRemoteSystemResourceHelperImpl impl_;

    /**
     * Gets the timeout in milliseconds to wait for remote operating system commands to complete.
     *
     * @return the timeout in milliseconds to wait for remote operating system commands to complete.
     */
    public long getTimeout() {
        return timeout_;
    }

    /**
     * Sets the timeout in milliseconds to wait for remote operating system commands to complete.
     *
     * @param timeout The timeout in milliseconds to wait for remote operating system commands to
     *                complete.
     */
    public void setTimeout(long timeout) {
        timeout_ = timeout;

        // Before the first operation this value is only stored. getImpl() applies it once the
        // implementation is loaded.
        if (impl_ != null) {
            impl_.setTimeout(timeout_);
        }
    }

    /**
     * Gets the {@link SystemMemory} information for the remote system specified.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information
     *                                    that is required to obtain the {@link SystemMemory} from the remote machine specified.
     * @return The {@link SystemMemory} of the system specified.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public SystemMemory getRemoteSystemMemory(ServerConnectionInformation
                                                      serverConnectionInformation) throws IOException, PlatformException, Exception {
        return getImpl().getRemoteSystemMemory(serverConnectionInformation);
    }

    /**
     * Gets a list of all of the {@link Partition} on the specified remote server.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information
     *                                    that is required to obtain the {@link Partition} from the remote machine specified.
     * @return The list of {@link Partition} on the specified remote server.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public List<Partition> getRemotePartitions(ServerConnectionInformation
                                                       serverConnectionInformation) throws IOException, PlatformException, Exception {
        return getImpl().getRemotePartitions(serverConnectionInformation);
    }

    /**
     * Gets the name of the partition that contains the given directory on the specified remote server.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information that
     *                                    is required to obtain the {@link Partition} from the remote machine specified.
     * @param directory The path to the remote directory that has the target partition name.
     * @return The name of the partition that contains the remote directory.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public String getPartitionName(ServerConnectionInformation serverConnectionInformation,
                                   String directory) throws IOException, PlatformException, Exception {
        // All three queries share one lazily loaded implementation and one timeout.
        return getImpl().getPartitionName(serverConnectionInformation, directory);
    }

    /**
     * Loads the implementation on first use only. The class named by the property must have a
     * public no-argument constructor and extend AbstractRemoteSystemResourceHelperImpl.
     */
    private AbstractRemoteSystemResourceHelperImpl getImpl() throws Exception {
        if (impl_ == null) {
            // The property is read only until an implementation has been loaded. Changing it
            // afterwards has no effect on this instance.
            String className = System.getProperty(IMPL_CLASS_NAME);

            // An unset property leaves impl_ null. Null is returned, and the next call repeats the
            // lookup.
            if (className != null) {
                Class<?> clazz;
                clazz = Class.forName(className);
                Object o = clazz.newInstance();
                impl_ = (AbstractRemoteSystemResourceHelperImpl) o;
            }
        }

        // The current timeout is pushed on every call, covering values that were set before the
        // implementation existed.
        if (impl_ != null) {
            impl_.setTimeout(getTimeout());
        }

        return impl_;
    }
}
