package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.IOException;

/**
 * This class is used to obtain information about the operating system of a remote system.
 * The actual implementation is specified by the system property <code>com.zaldetra.install.utility.
 * remote.RemoteOperatingSystemHelper.impl</code>.
 *
 */
public class RemoteOperatingSystemHelper {
    /**
     * The name of the property that is used to determine the fully qualified class name of the
     * implementation of this class to use.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote." +
        "RemoteOperatingSystemHelper.impl";

    /**
     * Defaults to 30000 ms, which is 30 seconds, unless setTimeout is called.
     */
    private long timeout_ = 30000;

    private AbstractRemoteOperatingSystemHelperImpl impl_;

    /**
     * Gets the timeout in milliseconds to wait for remote operating system commands to complete.
     *
     * @return The timeout in milliseconds to wait for remote operating system commands to complete.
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

        // Before the first call no implementation exists, so the value is only stored. getImpl()
        // applies it later.
        if (impl_ != null) {
            impl_.setTimeout(timeout_);
        }
    }

    /**
     * Get the remote operating system.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information
     *                                    that will be used to specify the remote system.
     * @return the remote {@link OperatingSystem}.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public OperatingSystem getRemoteOperatingSystem(ServerConnectionInformation
        serverConnectionInformation) throws IOException, PlatformException, Exception {
        return getImpl().getRemoteOperatingSystem(serverConnectionInformation);
    }

    /**
     * Loads the implementation on first use only. The class named by the property must have a
     * public no-argument constructor and extend AbstractRemoteOperatingSystemHelperImpl.
     */
    private AbstractRemoteOperatingSystemHelperImpl getImpl() throws Exception {
        if (impl_ == null) {
            String className = System.getProperty(IMPL_CLASS_NAME);

            // An unset property leaves impl_ null, so null is returned and the lookup is retried
            // on the next call.
            if (className != null) {
                Class<?> clazz = Class.forName(className);
                Object o = clazz.newInstance();
                impl_ = (AbstractRemoteOperatingSystemHelperImpl) o;
            }
        }

        // The current timeout is re-applied on every call, so a value set before loading still
        // reaches the implementation.
        if (impl_ != null) {
            impl_.setTimeout(getTimeout());
        }

        return impl_;
    }
}
