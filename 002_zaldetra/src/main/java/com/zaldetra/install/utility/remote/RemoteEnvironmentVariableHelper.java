package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.IOException;

/**
 * This class can be used to obtain information of Environment Variables from 
 * a remote box that can be accessed with the given server information argument. The 
 * implementation is chosen using the system property,
 * <code>com.zaldetra.install.utility.remote.RemoteEnvironmentVariableHelper.impl</code>. The synopsis 
 * of this system property is this:</p>
 * <p><b><i>com.zaldetra.install.utility.remote.RemoteEnvironmentVariableHelper.impl=className</i></b></p>
 * <p>The comments that follow describe the functionality of this utility class.</p>
 *
 */
public class RemoteEnvironmentVariableHelper {

    /**
     * RemoteEnvironmentVariableHelper.IMPL_CLASS_NAME is the name of the system property 
     * holding the implementation class for RemoteEnvironmentVariableHelper. See 
     * AbstractRemoteEnvironmentVariableHelperImpl for a more detailed description 
     * about what this sort of implementation is.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote.RemoteEnvironmentVariableHelper.impl";

    private AbstractRemoteEnvironmentVariableHelperImpl impl_;
    private long timeout_;

    /**
     * If the system property is unset, getImpl returns null and this call throws
     * NullPointerException.
     */
    public EnvironmentVariableBundle getEnvironmentVariables( ServerConnectionInformation serverConnectionInformation, int scope ) throws IOException, PlatformException, Exception {
        return this.getImpl().getEnvironmentVariables(serverConnectionInformation, scope);
    }

    public EnvironmentVariableBundle getEnvironmentVariables( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException, Exception {
        return this.getImpl().getEnvironmentVariables(serverConnectionInformation);
    }

    public EnvironmentVariable getEnvironmentVariable( ServerConnectionInformation serverConnectionInformation, String name, int scope ) throws IOException, PlatformException, Exception {
        return this.getImpl().getEnvironmentVariable(serverConnectionInformation, name, scope);
    }
    
    public long getTimeout(){
        return timeout_;
    }
    
    public void setTimeout(long milliseconds){
        // The value is also pushed to an impl that already exists; getImpl applies it again on
        // every call anyway.
        timeout_ = milliseconds;
        if ( impl_ != null ){
            impl_.setTimeout(timeout_);
        }
    }

    /**
     * This method uses reflection to look up the implementation Class name
     * from the system property and create an instance of it.
     * @return the implementation, or null if the system property is not set.
     * @throws Exception if the implementation cannot be created.
     */
    private AbstractRemoteEnvironmentVariableHelperImpl getImpl() throws Exception {
        // The impl is created lazily once and then reused. The check is not synchronized, so
        // concurrent first calls may each create an instance.
        if (impl_ == null) {
            String className = System.getProperty(IMPL_CLASS_NAME);
            if (className != null) {
                Class<?> clazz = Class.forName(className);
                // The class needs a public no-argument constructor; a class of the wrong type
                // fails at the cast with ClassCastException.
                Object instance = clazz.newInstance();
                impl_ = (AbstractRemoteEnvironmentVariableHelperImpl) instance;
            }
        }

        if (impl_ != null) {
            // The timeout is reapplied on every call, so a change made through setTimeout always
            // reaches the impl.
            impl_.setTimeout(this.getTimeout());
        }
        
        return impl_;
    }
}
