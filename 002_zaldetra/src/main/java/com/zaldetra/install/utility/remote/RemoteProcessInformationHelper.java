package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.List;

/**
 * This class is used to perform remote process operations. The actual implementation is specified by
 * the system property <code>com.zaldetra.install.utility.remote.RemoteProcessInformationHelper.impl</code>.
 *
 */
public class RemoteProcessInformationHelper {
    /**
     * The name of the property that is used to determine the fully qualified class name of the
     * implementation of this class to use.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote." +
        "RemoteProcessInformationHelper.impl";
    private ProcessListener processListener_;

    private AbstractRemoteProcessInformationHelperImpl impl_;

    /**
     * Gets the {@link ProcessListener} that will be notified as processes are launched, raise
     * errors if the process fails, and receive any output buffer lines.
     *
     * @return The {@link ProcessListener} that will be notified as processes are launched, raise
     *         errors if the process fails, and receive any output buffer lines.
     */
    public ProcessListener getProcessListener() {
        return processListener_;
    }

    /**
     * Sets the {@link ProcessListener} that will be notified as processes are launched, raise
     * errors if the process fails, and receive any output buffer lines.
     *
     * @param processListener The {@link ProcessListener} that will be notified as processes are
     *                        launched, raise errors if the process fails, and receive any output buffer lines.
     */
    public void setProcessListener(ProcessListener processListener) {
        processListener_ = processListener;

        // Before the first operation no implementation is loaded, so the listener is only stored.
        // getImpl() passes it on.
        if (impl_ != null) {
            impl_.setProcessListener(processListener_);
        }
    }

    /**
     * Executes the process specified in a remote server.
     *
     * @param serverConnectionInformation   The {@link ServerConnectionInformation} information that is required
     *                                      to execute the process on the remote machine specified.
     * @param remoteProcessInformation      The process to execute and its attributes.
     * @return the {@link RemoteProcessInformation} representing the
     *         process that was executed on the remote system.
     * @throws InterruptedException  Thrown if the process is interrupted.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public RemoteProcessInformation execute(ServerConnectionInformation serverConnectionInformation,
                                            RemoteProcessInformation remoteProcessInformation) throws InterruptedException, 
                                                                                                      IOException, 
                                                                                                      PlatformException, 
                                                                                                      Exception {
        // Delegates directly. The RemoteProcessInformation that is returned comes from the
        // implementation.
        return getImpl().execute(serverConnectionInformation, remoteProcessInformation);
    }

    /**
     * Get the list of {@link SystemProcess} on the specified remote system.
     *
     * @param serverConnectionInformation The {@link ServerConnectionInformation} information that is required
     *                                    to query the remote machine for the processes.
     * @return The list of {@link SystemProcess} objects returned from the remote system.
     * @throws InterruptedException  Thrown if the process is interrupted.
     * @throws IOException           Thrown if an I/O error occurs.
     * @throws PlatformException     Thrown if the underlying operating system is not supported.
     * @throws Exception             Thrown if the implementation fails to load.
     */
    public List<SystemProcess> getRemoteProcessList(ServerConnectionInformation serverConnectionInformation)
        throws InterruptedException, IOException, PlatformException, Exception {
        return getImpl().getRemoteProcessList(serverConnectionInformation);
    }

    /**
     * Loads the implementation on first use only. The class named by the property must have a
     * public no-argument constructor and extend AbstractRemoteProcessInformationHelperImpl.
     */
    private AbstractRemoteProcessInformationHelperImpl getImpl() throws Exception {
        if (impl_ == null) {
            // The property is only consulted while nothing is loaded. Later changes to it do not
            // affect this instance.
            String className = System.getProperty(IMPL_CLASS_NAME);

            // An unset property leaves impl_ null. Null is returned and the lookup is retried on
            // the next call.
            if (className != null) {
                Class<?> clazz;
                clazz = Class.forName(className);
                Object o = clazz.newInstance();
                impl_ = (AbstractRemoteProcessInformationHelperImpl) o;
            }
        }

        // The listener is re-applied on every call, so one set before loading still reaches the
        // implementation.
        if (impl_ != null) {
            impl_.setProcessListener(getProcessListener());
        }

        return impl_;
    }
}
