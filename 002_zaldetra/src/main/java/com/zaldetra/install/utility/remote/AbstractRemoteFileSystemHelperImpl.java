package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.IOException;

/**
 * This class defines the methods that a remote file system 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteFileSystemHelperImpl implements ProgressListener {

    /**
     * Progress reports are forwarded here; with no listener they are dropped.
     */
    private ProgressListener progressListener_;
    
    private long timeout_;
    
    /**
     * Constructor
     */
    public AbstractRemoteFileSystemHelperImpl() {
    	super();
    }
    
    public ProgressListener getProgressListener(){
    	return progressListener_;
    }
    
    public void setProgressListener(ProgressListener progressListener){
    	progressListener_=progressListener;
    }
    
    /**
     * Unlike the file helper, no progress value is kept here, only forwarded.
     */
    public void progressUpdated( int progress ){
        if ( progressListener_ != null ){
        	progressListener_.progressUpdated(progress);
        }
    }
    
    public long getTimeout(){
        return this.timeout_;
    }
    
    /**
     * The timeout is in milliseconds and defaults to 0.
     */
    public void setTimeout(long milliseconds){
        this.timeout_ = milliseconds;
    }	

    /**
     * This method simply sets the file permissions on a remote file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the path the remote file on the remote server.
     * @param permissions the permissions to set.
     * @return True if the permissions were successfully changed.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean changeRemotePermissions( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, String permissions ) throws IOException, PlatformException;
    
}
