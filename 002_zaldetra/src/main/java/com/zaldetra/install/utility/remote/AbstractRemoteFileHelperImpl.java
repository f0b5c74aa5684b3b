package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * This class defines the methods that a remote file 
 * implementation provides.
 *
 */
public abstract class AbstractRemoteFileHelperImpl implements ProgressListener {

    /**
     * Progress reports are forwarded here; this may be null, in which case progress is only
     * recorded.
     */
    private ProgressListener progressListener_;
    private long timeout_;
    /**
     * This holds the last progress value reported. It starts at 0.
     */
    private int progress_;
    
    /**
     * Constructor
     */
    public AbstractRemoteFileHelperImpl() {
    	super();
    }

    
    public ProgressListener getProgressListener(){
    	return progressListener_;
    }
    
    public void setProgressListener(ProgressListener progressListener){
    	progressListener_=progressListener;
    }
    
    /**
     * The listener is notified before the value is stored, so a listener that calls getProgress
     * sees the previous value.
     */
    public void progressUpdated( int progress ){
    	
        if ( progressListener_ != null ){
        	progressListener_.progressUpdated(progress);
        }
        
        // The value is stored even with no listener, so getProgress works without one.
        this.progress_ = progress;
    }
    
    /**
     * Returns the last value passed to progressUpdated, or 0 if none has been passed yet.
     */
    public int getProgress(){
    	return progress_;
    }
	
    public long getTimeout(){
        return timeout_;
    }
    
    /**
     * The timeout is in milliseconds. RemoteFileHelper overwrites it from its own value on each
     * call.
     */
    public void setTimeout(long milliseconds){
        timeout_=milliseconds;
    }
    
    /**
     * This method returns the temp directory location on the remote server.
     * @param serverConnectionInformation remote server location.
     * @return the temp directory.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if any problem occurs with the platform.
     */
    public abstract String getTemporaryDirectory( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException;
	
    /**
     * This method creates a directory on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteDirectoryPath The Path to be created on the remote server.
     * @return True if the directory was created, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean createRemoteDirectory( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException;
    
    /**
     * This method creates a empty file on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath The path of the file to be created on the remote server.
     * @return True if the file was created, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean createRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException;
    
    /**
     * This method copies files from a local location to the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param file The file that will be copied to the remote server.
     * @param remoteFilePath the path of the file that will be created on the remote server.
     * @return True if the local file was successfully copied onto the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean copyLocalFileToRemoteFile( ServerConnectionInformation serverConnectionInformation, File file, String remoteFilePath ) throws IOException, PlatformException;
    
    /**
     * This method copies remote file to a local file.
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath the absolute path of the file that will copied from the remote server.
     * @param localFile the absolute path of local file where the remote file will be placed.
     * @return True if the remote file was successfully copied onto the local server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean copyRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile ) throws IOException, PlatformException;
    
    /**
     * This method deletes a directory on the remote server. 
     * @param serverConnectionInformation Server connection information.
     * @param remoteDirectoryPath the directory on the remote server which will get deleted.
     * @return True if the remote directory was successfully deleted from the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean deleteRemoteDirectory( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException;
    
    /**
     * This method deletes a remote file. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath the path of the file that will be deleted on the remote server.
     * @return True if the remote file was successfully deleted.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean deleteRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException;
    
    /**
     * This method determines whether a given directory exists on the remote server.
     * @param serverConnectionInformation remote server location.
     * @param remoteDirectoryPath the directory which will be tested for existance on the remote server.
     * @return True if the remote directory exists, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean doesRemoteDirectoryExist( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException;
    
    /**
     * This method determines whether a remote file exists on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath the path of the file that will be tested for existance on the remote server.
     * @return True if the remote file exists, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean doesRemoteFileExist( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException;
    
    /**
     * This method returns the size of the remote file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the path to the remote file on the remote server.
     * @return the size of the remote file in bytes.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract long getRemoteFileSize( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException;
	
    /**
     * This method uncompresses remote file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteCompressedFilePath the compressed file to be uncompressed on the remote server.
     * @param remoteDestinationDirectory the directory where the contents of the compressed 
     * file shall be uncompressed.
     * @return True if the remote file was successfully uncompressed from the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean uncompressRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteCompressedFilePath, String remoteDestinationDirectory ) throws IOException, PlatformException;
    
    /**
     * This method will start a process that will remotely tail a remote file, the contents of the 
     * tail file will be written to the local file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the absolute path on the remote server where the file exists.
     * @param localFile the absolute path of local file where the remote file shall be written.
     * @return the remote tail information.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract RemoteTailInformation startTailRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile ) throws IOException, PlatformException;
    
    
    /**
     * This method will start a process that will remotely tail a remote file, the contents of the 
     * tail file will be written to the local file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the absolute path on the remote server where the file exists.
     * @param localFile the absolute path of local file where the remote file shall be written.
     * @param offset the number of bytes to skip before starting to tail content.
     * @return the remote tail information.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract RemoteTailInformation startTailRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile, long offset ) throws IOException, PlatformException;
    
    
    /**
     * This method will stop a remote tail process.
     * @param remoteTailInformation information returned by the  
     * startTailRemoteFileToLocalFile(ServerConnectionInformation, String, File) method
     * @return True if the process was successfully stopped, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     */
    public abstract boolean stopTailRemoteFileToLocalFile( RemoteTailInformation remoteTailInformation ) throws IOException, PlatformException;

}
