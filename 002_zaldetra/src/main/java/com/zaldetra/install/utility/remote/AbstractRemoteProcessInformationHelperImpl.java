package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.List;

/**
 * This class defines the methods that a remote process 
 * implementation provides. Messages received are forwarded to the 
 * registered ProcessListener.
 *
 */
public abstract class AbstractRemoteProcessInformationHelperImpl implements ProcessListener{

    /**
     * Output lines from remote processes are forwarded here; null means the lines are discarded.
     */
    private ProcessListener processListener_;
    
    /**
     * Constructor
     */
    public AbstractRemoteProcessInformationHelperImpl() {
    	super();
    }
	
    /**
     * This method executes a process on the remote server.
     * @param serverConnectionInformation Server connection information.
     * @param remoteProcessInformation remote process information.
     * @return the remote process information.
     * @throws IOException if problem occurs with the IO.
     * @throws InterruptedException if the execution is interrupted.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract RemoteProcessInformation execute( ServerConnectionInformation serverConnectionInformation, RemoteProcessInformation remoteProcessInformation ) throws InterruptedException, IOException, PlatformException;
    		
    /**
     * This method gets the process list from a remote server.
     * @param serverConnectionInformation Server connection information.
     * @return the list of processes on the remote server.
     * @throws InterruptedException if the operation is interrupted.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract List<SystemProcess> getRemoteProcessList( ServerConnectionInformation serverConnectionInformation ) throws InterruptedException, IOException, PlatformException;
    
    public ProcessListener getProcessListener(){
    	return processListener_;
    }
    
    public void setProcessListener(ProcessListener processListener){
    	processListener_ = processListener;
    }
    
    public void receiveNormalMessage(String line) {
        // Holding the lock serializes delivery, so normal and error lines never reach the listener
        // concurrently.
        synchronized (this) {
            try{
                ProcessListener processListener = this.getProcessListener();
                if ( processListener != null ){
                	processListener.receiveNormalMessage(line);
                }
            }
            catch(Throwable t){}
        }    
    }
    
    public void receiveErrorMessage(String line) {
        synchronized (this) {
        	try{
                ProcessListener processListener = this.getProcessListener();
                if ( processListener != null ){
                	processListener.receiveErrorMessage(line);
                }
        	}
        	catch(Throwable t){}
        }    
    }    

    /**
     * Input to remote processes is not supported at this level; lines sent here are ignored.
     */
    public void sendMessage(String line) throws IOException {
    	//Nothing to do
    }    

}
