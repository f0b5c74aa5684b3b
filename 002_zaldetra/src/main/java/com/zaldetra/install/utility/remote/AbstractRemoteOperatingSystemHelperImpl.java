package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.IOException;

/**
 * This class defines the methods that a remote operating system 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteOperatingSystemHelperImpl {

    /**
     * The timeout is in milliseconds and defaults to 0 until it is set.
     */
    private long timeout_;
    
    /**
     * Constructor 
     */
    public AbstractRemoteOperatingSystemHelperImpl(){
    	super();
    }
    
    public long getTimeout(){
        return timeout_;
    }
    
    /**
     * Subclasses read this value through getTimeout to limit the remote query.
     */
    public void setTimeout(long milliseconds){
        timeout_ = milliseconds;
    }
    
	/**
	 * This method returns the operating system information for the remote server.
	 * 
     * @param serverConnectionInformation server connection information.
	 * @return OperatingSystem information.
	 * @throws IOException if any problem occurs with the remote IO
	 * @throws PlatformException if problem occurs with the platform.
	 */
	public abstract OperatingSystem getRemoteOperatingSystem( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException;
	
}
