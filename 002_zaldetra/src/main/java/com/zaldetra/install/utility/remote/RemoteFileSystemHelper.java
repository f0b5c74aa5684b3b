package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.IOException;

/**
 * This class is used to perform remote file system operations. The actual implementation is specified
 * by the system property <code>com.zaldetra.install.utility.remote.RemoteFileSystemHelper.impl</code>.
 *
 */
public class RemoteFileSystemHelper {
    /**
     * The name of the property that is used to determine the fully qualified class name of the
     * implementation of this class to use.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote.RemoteFileSystemHelper." +
            "impl";
    private ProgressListener progressListener_;
    /**
     * Starts at 0 until setTimeout is called. The value is passed to the implementation unchanged.
     */
    private long timeout_;

    private AbstractRemoteFileSystemHelperImpl impl_;

    /**
     * Gets the {@link ProgressListener} that will be notified as file system operation progress is
     * made.
     *
     * @return the {@link ProgressListener} that will be notified as file system operation
     *         progress is made.
     */
    public ProgressListener getProgressListener() {
        return progressListener_;
    }

    /**
     * Sets the {@link ProgressListener} that will be notified as file system operation progress is
     * made.
     *
     * @param progressListener The {@link ProgressListener} that will be notified as file system
     *                         operation progress is made.
     */
    public void setProgressListener(ProgressListener progressListener) {
        progressListener_ = progressListener;

        // Before the first operation there is no implementation yet, so the value is only stored
        // here. getImpl() hands it over later.
        if (impl_ != null) {
            impl_.setProgressListener(progressListener_);
        }
    }

    /**
     * Gets the timeout in milliseconds to wait for remote file system commands to complete.
     *
     * @return the timeout in milliseconds to wait for remote file system commands to complete.
     */
    public long getTimeout() {
        return timeout_;
    }

    /**
     * Sets the timeout in milliseconds to wait for remote file system commands to complete.
     *
     * @param timeout The timeout in milliseconds to wait for remote file system commands to complete.
     */
    public void setTimeout(long timeout) {
        timeout_ = timeout;

        // As with the listener, an implementation loaded later picks this value up in getImpl().
        if (impl_ != null) {
            impl_.setTimeout(timeout_);
        }
    }

    /**
     * Change the permissions of the specified file.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information that is required
     *                                    to connect to the server specified.
     * @param remoteFilePath              The file on the remote operating system.
     * @param permissions                 The permissions to set (i.e. "ugo=rwx" or "ug+rx").
     * @return true if the file permissions were successfully changed, and false otherwise.
     * @throws IOException          Thrown if an I/O error occurs.
     * @throws PlatformException    Thrown if the underlying operating system is not supported.
     * @throws Exception            Thrown if the implementation fails to load.
     */
    public boolean changeRemotePermissions(ServerConnectionInformation serverConnectionInformation,
                                           String remoteFilePath, String permissions)
            throws IOException, PlatformException, Exception {
        return getImpl().changeRemotePermissions(serverConnectionInformation, remoteFilePath, permissions);
    }

    /**
     * Loads the implementation on first use only. The class named by the system property must have
     * a public no-argument constructor and extend AbstractRemoteFileSystemHelperImpl, or this
     * throws.
     */
    private AbstractRemoteFileSystemHelperImpl getImpl() throws Exception {
        if (impl_ == null) {
            // The property is read only while no implementation is loaded. Changing it after the
            // first successful load has no effect on this instance.
            String className = System.getProperty(IMPL_CLASS_NAME);

            // When the property is unset, impl_ stays null, this method returns null, and the next
            // call tries the lookup again.
            if (className != null) {
                Class<?> clazz = Class.forName(className);
                Object o = clazz.newInstance();
                impl_ = (AbstractRemoteFileSystemHelperImpl) o;
            }
        }

        // The stored listener and timeout are pushed to the implementation on every call. A
        // freshly loaded instance therefore gets values that were set before it existed.
        if (impl_ != null) {
            impl_.setProgressListener(getProgressListener());
            impl_.setTimeout(getTimeout());
        }

        return impl_;
    }
}
