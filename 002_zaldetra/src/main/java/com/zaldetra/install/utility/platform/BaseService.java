package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.services.ServicesHelper;

import java.io.File;

/**
 * The BaseService class is the default implementation of the Service interface.
 * It is designed to work with the real system service as implemented by this operating
 * system.
 */
public class BaseService implements Service {


    /**
     * Instantiates a base service object with the specified service name.
     *
     * @param serviceName represents the service name.
     */
    public BaseService(String serviceName) {
        // With no executable path, toString falls back to the service name.
        this(serviceName, null);
    }

    /**
     * Instantiates a base service object with the specified service name and
     * full path to the executable image.
     *
     * @param serviceName       represents the service name.
     * @param executableImagePath represents the full path to the service's
     *                            executable image.
     */
    public BaseService(String serviceName, String executableImagePath) {
        this.serviceName_ = serviceName;
        this.executablePath_ = executableImagePath;
        // The operating system is detected once, here; isInstalled uses it to choose between the
        // Windows and Unix checks.
        this.os_ = new OperatingSystem();

        // initialize the default number of times to loop on the service
        // checking the state after a start.
        startWaitCount_ = 5;

        // initialize the default number of times to loop on the service
        // checking the state after a stop.
        stopWaitCount_ = 5;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isInstalled() throws Exception {
        boolean proxyServicePresent = false;

        String serviceName = getServiceName();

        // Windows asks the service manager. Every other OS is checked by looking for an init
        // script named after the service.
        if (WindowsOperatingSystemFamily.isMember(os_)) { // OS is member of Windows family
            ServicesHelper servicesHelper = ServicesHelper.getInstance();

            // the service is installed if it can be looked up by name
            if (servicesHelper.getInstalledService(serviceName) != null) {
                proxyServicePresent = true;
            }
            // OS is assumed member of Unix family
        } else {

            // check if the init script exists
            File daemonScript = new File("/etc/init.d/", serviceName);
            if (daemonScript.exists()) {
                proxyServicePresent = true;
            }
        }

        return proxyServicePresent;
    }


    /**
     * {@inheritDoc}
     */
    public int install() throws Exception {
        throw new Exception("Cannot install a generic system service");
    }


    /**
     * {@inheritDoc}
     */

    public int start() throws Exception {
        // Returns the helper's start result, forced to 0 if the state reaches 4. It is -1 when
        // there is no helper or the service was not found. A service that is already running
        // returns 0 without being started again.
        int result = -1;
        String serviceName = getServiceName();
        // initalize the state to be invalid.
        int state = ServicesHelper.NOT_INSTALLED_SERVICE_STATE;
        ServicesHelper servicesHelper = ServicesHelper.getInstance();

        if (servicesHelper != null) {
            // get the current state of the service that we are dealing with
            state = servicesHelper.getServiceState(serviceName);

            // only start if the service was found and is not already running
            // or starting; otherwise return the default value.
            if ((state != ServicesHelper.NOT_INSTALLED_SERVICE_STATE) &&
                    (state != ServicesHelper.STARTED_SERVICE_STATE) &&
                    (state != ServicesHelper.STARTING_SERVICE_STATE)) {
                result = servicesHelper.start(serviceName);

                // Poll until the service switches states or the wait count runs out.
                int count = 0;
                do {
                    // Sleeps before each check, so even a quick start takes at least 5 seconds.
                    Thread.sleep(5000);
                    state = servicesHelper.getServiceState(serviceName);
                    Log.getInstance().logInfoMessage(this,
                            "Starting " + serviceName, "State=" + ServicesHelper.translateState(state));
                    count++;
                } while ((state != ServicesHelper.STARTED_SERVICE_STATE) && (state != ServicesHelper.STOPPED_SERVICE_STATE) && checkStartWaitCount(count));
            }
        }

        if (state == ServicesHelper.STARTED_SERVICE_STATE)
            result = 0;
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public int stop() throws Exception {
        // Returns 0 whenever the final state is 1, including a service that was already stopped.
        // Otherwise it returns the helper's stop result, or -1.
        int result = -1;
        ServicesHelper servicesHelper = ServicesHelper.getInstance();

        if (servicesHelper != null) {
            String serviceName = getServiceName();
            int state = servicesHelper.getServiceState(serviceName);

            // only stop if the service was found and is not already stopped
            // or stopping
            if ((state != ServicesHelper.NOT_INSTALLED_SERVICE_STATE) &&
                    (state != ServicesHelper.STOPPED_SERVICE_STATE) &&
                    (state != ServicesHelper.STOPPING_SERVICE_STATE)) {

                result = servicesHelper.stop(serviceName);

                int count = 0;
                do {
                    Thread.sleep(5000);
                    state = servicesHelper.getServiceState(serviceName);
                    Log.getInstance().logInfoMessage(this,
                            "Stopping " + serviceName, "State=" + ServicesHelper.translateState(state));
                    count++;
                } while ((state != ServicesHelper.STOPPED_SERVICE_STATE) && (checkStopWaitCount(count)));
            }

            if (state == ServicesHelper.STOPPED_SERVICE_STATE)
                result = 0;
        }
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public int uninstall() throws Exception {
        throw new Exception("Cannot uninstall a generic system service");
    }


    /**
     * {@inheritDoc}
     */
    public String getExecutablePath() {
        return executablePath_;
    }


    /**
     * {@inheritDoc}
     */
    public String getServiceName() {
        return serviceName_;
    }


    /**
     * {@inheritDoc}
     */
    public void setServiceName(String serviceName) {
        this.serviceName_ = serviceName;
    }


    /**
     * {@inheritDoc}
     */
    public int getStartWaitCount() {
        return startWaitCount_;
    }


    /**
     * {@inheritDoc}
     */
    public void setStartWaitCount(int startWaitCount) {
        this.startWaitCount_ = startWaitCount;
    }


    /**
     * {@inheritDoc}
     */
    public int getStopWaitCount() {
        return stopWaitCount_;
    }


    /**
     * {@inheritDoc}
     */
    public void setStopWaitCount(int stopWaitCount) {
        this.stopWaitCount_ = stopWaitCount;
    }


    /**
     * {@inheritDoc}
     */
    public int setDescription(String description) {
        int result = -1;
        String serviceName = getServiceName();
        ServicesHelper servicesHelper = ServicesHelper.getInstance();

        if (servicesHelper != null) {
            result = servicesHelper.setServiceDescription(serviceName, description);
        }
        return result;
    }


    /**
     * {@inheritDoc}
     */
    public int setDisplayName(String displayName) {
        int result = -1;
        String serviceName = getServiceName();
        ServicesHelper servicesHelper = ServicesHelper.getInstance();

        if (servicesHelper != null) {
            result = servicesHelper.setServiceDisplayName(serviceName, displayName);
        }
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return (executablePath_ != null) ? executablePath_ : serviceName_;
    }

    // a negative wait count means wait indefinitely
    private boolean checkStartWaitCount(int count) {
        boolean result = false;
        int startWaitCount = getStartWaitCount();
        if (startWaitCount < 0)
            result = true;
        else if (count < startWaitCount)
            result = true;
        return result;
    }

    /**
     * Same rule as checkStartWaitCount, applied to the stop wait count.
     */
    private boolean checkStopWaitCount(int count) {
        boolean result = false;
        int stopWaitCount = getStopWaitCount();
        if (stopWaitCount < 0)
            result = true;
        else if (count < stopWaitCount)
            result = true;

        return result;
    }

    protected OperatingSystem os_;
    private int startWaitCount_;
    private int stopWaitCount_;
    private String serviceName_;
    protected String executablePath_;
}
