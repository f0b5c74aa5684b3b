package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.IOException;

/**
 * This class defines the methods that a remote environment variable 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteEnvironmentVariableHelperImpl {

    /**
     * The timeout is in milliseconds and defaults to 0 until setTimeout is called; the wrapping
     * helper pushes its own value in before each call.
     */
    private long timeout_;
    
    /**
     * Constructor
     */
    public AbstractRemoteEnvironmentVariableHelperImpl() {
    	super();
    }

    public long getTimeout(){
        return this.timeout_;
    }
    
    /**
     * Subclasses read this value through getTimeout to limit remote calls.
     */
    public void setTimeout(long milliseconds){
        this.timeout_ = milliseconds;
    }    
	
    /**
     * This method simply returns all the Environment Variables found on the 
     * remote server for the given scope. 
     * @param serverConnectionInformation Server connection information.
     * @param scope the scope of the Environment Variables.
     * @return The EnvironmentVariableBundle representing the set of Environment Variables. 
     * @throws IOException if any problem occurs with the remote IO
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
	public abstract EnvironmentVariableBundle getEnvironmentVariables( ServerConnectionInformation serverConnectionInformation, int scope ) throws IOException, PlatformException, Exception;

    /**
     * This method simply returns all the Environment Variables found on the 
     * remote server. 
     * @param serverConnectionInformation Server connection information.
     * @return The EnvironmentVariableBundle representing the set of Environment Variables. 
     * @throws IOException if any problem occurs with the remote IO
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
	public abstract EnvironmentVariableBundle getEnvironmentVariables( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException, Exception;
	
    /**
     * This method simply returns a specific Environment Variable
     * found on the remote server. 
     * @param serverConnectionInformation Server connection information.
     * @param name the name of the Environment Variable that is desired.
     * @param scope the scope of the Environment Variable.
     * @return The EnvironmentVariable that is desired. 
     * @throws IOException if any problem occurs with the remote IO
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
	public abstract EnvironmentVariable getEnvironmentVariable( ServerConnectionInformation serverConnectionInformation, String name, int scope ) throws PlatformException, IOException, Exception;

}
