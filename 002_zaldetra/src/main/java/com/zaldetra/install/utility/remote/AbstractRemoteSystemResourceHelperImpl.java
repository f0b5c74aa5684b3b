package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemMemory;

import java.io.IOException;
import java.util.List;

/**
 * This class defines the methods that a remote system resource 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteSystemResourceHelperImpl {

    /**
     * The timeout is in milliseconds and defaults to 0 until it is set.
     */
    private long timeout_;
    
    /**
     * Constructor
     */
    public AbstractRemoteSystemResourceHelperImpl() {
        super();
    }

    public long getTimeout(){
        return this.timeout_;
    }
    
    /**
     * Subclasses read this value through getTimeout to limit remote queries.
     */
    public void setTimeout(long milliseconds){
        this.timeout_ = milliseconds;
    }	
	
    /**
     * This method returns the memory capacity for the remote system.
     * @return The memory capacity represented in a SystemMemory object.
	 * @throws IOException if any problem occurs with the remote IO
	 * @throws PlatformException if problem occurs with the platform.
     */
    public abstract SystemMemory getRemoteSystemMemory( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException;
	
    /**
     * This method returns the Partitions installed in the remote computer.
     * @return a List of Partition objects.
	 * @throws IOException if any problem occurs with the remote IO
	 * @throws PlatformException if problem occurs with the platform.
     */	
	public abstract List<Partition> getRemotePartitions( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException;
	
    /**
     * This method returns the name of the given partition on the remote server.
     * @throws IOException if any problem occurs with the remote IO
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract String getPartitionName( ServerConnectionInformation serverConnectionInformation, String partitionName ) throws IOException, PlatformException;
	
}
