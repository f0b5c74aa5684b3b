package com.zaldetra.install.utility.remote;

import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * This class can be used to manipulate files from a remote box that can be accessed with the given 
 * server information argument. The implementation is chosen 
 * using the system property,
 * <code>com.zaldetra.install.utility.remote.RemoteFileHelper.impl</code>. The synopsis of this system 
 * property is this:</p>
 * <p><b><i>com.zaldetra.install.utility.remote.RemoteFileHelper.impl=className</i></b></p>
 * <p>The comments that follow describe the functionality of this utility class.</p>
 *
 */
public class RemoteFileHelper {

    /**
     * RemoteFileHelper.IMPL_CLASS_NAME is the name of the system property holding the 
     * implementation class for RemoteFileHelper. See AbstractRemoteFileHelperImpl 
     * for a more detailed description about what this sort of implementation is.
     */
    public static final String IMPL_CLASS_NAME = "com.zaldetra.install.utility.remote.RemoteFileHelper.impl";
    
    /**
     * This prefix starts every name built by getTailProcessCommand.
     */
    public static final String TAIL_PROCESS_NAME_PREFIX = "tail-bmc-";
    
    private ProgressListener progressListener_;
    
    private long timeout_;
    
    private AbstractRemoteFileHelperImpl impl_;
    
    /**
     * This method simply gets the progress listener to be used during the 
     * progress update cycle as various methods are being executed.
     * @return the progress listener
     */
    public ProgressListener getProgressListener(){
    	return progressListener_;
    }
    
    /**
     * This method simply sets the progress listener to be used during the 
     * progress update cycle as various methods are being executed.
     * @param progressListener The implementation of the ProgressListener interface.
     */
    public void setProgressListener(ProgressListener progressListener){
    	progressListener_=progressListener;
    	
    	// An impl created earlier is updated at once; otherwise getImpl passes the listener along
    	// when it creates one.
    	if ( impl_ != null ){
            impl_.setProgressListener(progressListener_);
        }
    	
    }
    
    public long getTimeout(){
        return timeout_;
    }
    
    public void setTimeout(long milliseconds){
        timeout_ = milliseconds;
        if ( impl_ != null ){
            impl_.setTimeout(timeout_);
        }
    }

    /**
     * This method validates the remote file system path.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the absolute of the remote folder or file in the remote server file system.
     * @return True is the remote file system path is valid, otherwise false.
     * @throws IOException if any problem occurs with the remote IO
     * @throws PlatformException if any problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public boolean isValidFileSystemPath( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException, Exception {
       
        boolean result = true;
        // A null path counts as valid, and no remote lookup is made for it.
        if ( remoteFilePath != null ){
            // Each call creates a new helper and queries the remote OS again; its timeout is not
            // set from this helper's.
            RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
            OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
            // A path is taken as a Windows path only if it contains ":\\", such as "C:\\temp".
            // Such a path is valid only on a Windows host, and any other path is valid only on a
            // host that is not Windows.
            if ( remoteFilePath.contains(":\\") && !WindowsOperatingSystemFamily.isMember(os) ){
                result = false;
            }
            else if ( !remoteFilePath.contains(":\\") && WindowsOperatingSystemFamily.isMember(os) ){
                result = false;
            }
        }
        return result;
    }
    
    /**
     * This method returns the temp directory location on the remote server.
     * @param serverConnectionInformation remote server location.
     * @return the temp directory.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if any problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public String getTemporaryDirectory( ServerConnectionInformation serverConnectionInformation ) throws IOException, PlatformException, Exception {
        return this.getImpl().getTemporaryDirectory(serverConnectionInformation);
    }
    
    /**
     * This method creates a directory on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteDirectoryPath The Path to be created on the remote server.
     * @return True if the directory was created, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean createRemoteDirectory( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException, Exception {
        return this.getImpl().createRemoteDirectory(serverConnectionInformation, remoteDirectoryPath);
    }
	
    /**
     * This method creates a empty file on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath The path of the file to be created on the remote server.
     * @return True if the file was created, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean createRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException, Exception {
        return this.getImpl().createRemoteFile(serverConnectionInformation, remoteFilePath);
    }

    /**
     * This method copies files from a local location to the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param file The file that will be copied to the remote server.
     * @param remoteFilePath the path of the file that will be created on the remote server.
     * @return True if the local file was successfully copied onto the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean copyLocalFileToRemoteFile( ServerConnectionInformation serverConnectionInformation, File file, String remoteFilePath ) throws IOException, PlatformException, Exception {
        return this.getImpl().copyLocalFileToRemoteFile(serverConnectionInformation, file, remoteFilePath);
    }
    
    /**
     * This method copies files from a local location to the remote directory. 
     * @param serverConnectionInformation remote server location.
     * @param file The file that will be copied to the remote server.
     * @param remoteDirectoryPath the path on the remote server.
     * @return True if the local file was successfully copied onto the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean copyLocalFileToRemoteDirectory( ServerConnectionInformation serverConnectionInformation, File file, String remoteDirectoryPath ) throws IOException, PlatformException, Exception {
        // The separator follows the remote host's OS family, not the local JVM's.
        RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
        OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
        String separator = WindowsOperatingSystemFamily.isMember(os) ? "\\" : "/";
        String remoteFilePath = remoteDirectoryPath + separator + file.getName();
        return this.getImpl().copyLocalFileToRemoteFile(serverConnectionInformation, file, remoteFilePath);
    }
    
    /**
     * This method copies remote file to a local file.
     * @param remoteFilePath the absolute path of the file that will copied from the remote server.
     * @param localFile the absolute path of local file where the remote file will be placed.
     * @return True if the remote file was successfully copied onto the local server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean copyRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile ) throws IOException, PlatformException, Exception {
        return this.getImpl().copyRemoteFileToLocalFile(serverConnectionInformation, remoteFilePath, localFile);
    }

    /**
     * This method copies remote files to a local directory.
     * @param remoteFilePath the absolute path of the file that will copied from the remote server.
     * @param localDirectory the absolute path of local directory where the remote file will be placed.
     * @return True if the remote file was successfully copied onto the local server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean copyRemoteFileToLocalDirectory( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localDirectory ) throws IOException, PlatformException, Exception {
        // Both separators are checked because the remote path may be Windows or Unix style. For
        // example, "/var/log/a.txt" gives index 8 and a local name of "a.txt".
        int forwardSlashIndex = remoteFilePath.lastIndexOf('/');
        int backSlashIndex = remoteFilePath.lastIndexOf( '\\' );
        int index = Math.max(forwardSlashIndex, backSlashIndex);
                    
        String localPath = remoteFilePath;
        // A separator at index 0 is not stripped, so "/a.txt" keeps its leading slash; File(dir,
        // "/a.txt") still resolves under the local directory.
        if ( index > 0 ){
            localPath = localPath.substring(index+1);    
        }
    
        File localFile = new File( localDirectory, localPath );        
        return this.getImpl().copyRemoteFileToLocalFile(serverConnectionInformation, remoteFilePath, localFile);
    }
    
    /**
     * This method deletes a directory on the remote server. 
     * @param serverConnectionInformation Server connection information.
     * @param remoteDirectoryPath the directory on the remote server which will get deleted.
     * @return True if the remote directory was successfully deleted from the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean deleteRemoteDirectory( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException, Exception {
        return this.getImpl().deleteRemoteDirectory(serverConnectionInformation, remoteDirectoryPath);
    }
    
    /**
     * This method deletes a remote file. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath the path of the file that will be deleted on the remote server.
     * @return True if the remote file was successfully deleted.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean deleteRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException, Exception {
        return this.getImpl().deleteRemoteFile(serverConnectionInformation, remoteFilePath);
    }
    
    /**
     * This method determines whether a given directory exists on the remote server.
     * @param serverConnectionInformation remote server location.
     * @param remoteDirectoryPath the directory which will be tested for existance on the remote server.
     * @return True if the remote directory exists, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean doesRemoteDirectoryExist( ServerConnectionInformation serverConnectionInformation, String remoteDirectoryPath ) throws IOException, PlatformException, Exception {
        return this.getImpl().doesRemoteDirectoryExist(serverConnectionInformation, remoteDirectoryPath);
    }
    
    /**
     * This method determines whether a remote file exists on the remote server. 
     * @param serverConnectionInformation remote server location.
     * @param remoteFilePath the path of the file that will be tested for existance on the remote server.
     * @return True if the remote file exists, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public boolean doesRemoteFileExist( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException, Exception {
        return this.getImpl().doesRemoteFileExist(serverConnectionInformation, remoteFilePath);
    }
    
    /**
     * This method returns the size of the remote file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteFilePath the path to the remote file on the remote server.
     * @return the size of the remote file in bytes.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public long getRemoteFileSize( ServerConnectionInformation serverConnectionInformation, String remoteFilePath ) throws IOException, PlatformException, Exception {
        return this.getImpl().getRemoteFileSize(serverConnectionInformation, remoteFilePath);
    }
    
    /**
     * This method uncompresses remote file.
     * @param serverConnectionInformation Server connection information.
     * @param remoteCompressedFilePath the compressed file to be uncompressed on the remote server.
     * @param remoteDestinationDirectory the directory where the contents of the compressed 
     * file shall be uncompressed.
     * @return True if the remote file was successfully uncompressed from the remote server.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs.
     */
    public boolean uncompressRemoteFile( ServerConnectionInformation serverConnectionInformation, String remoteCompressedFilePath, String remoteDestinationDirectory ) throws IOException, PlatformException, Exception {
        return this.getImpl().uncompressRemoteFile(serverConnectionInformation, remoteCompressedFilePath, remoteDestinationDirectory);
    }
	
    /**
     * This method will start a process that will remotely tail a remote file, the contents of the 
     * tail file will be written to the local file.
     * @param serverConnectionInformation server connection information.
     * @param remoteFilePath the absolute path on the remote server where the file exists.
     * @param localFile the absolute path of local file where the remote file shall be written.
     * @return the remote tail information.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public RemoteTailInformation startTailRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile ) throws IOException, PlatformException, Exception {
        return this.getImpl().startTailRemoteFileToLocalFile(serverConnectionInformation, remoteFilePath, localFile);
    }
    

    /**
     * This method will start a process that will remotely tail a remote file, the contents of the 
     * tail file will be written to the local file.
     * @param serverConnectionInformation server connection information.
     * @param remoteFilePath the absolute path on the remote server where the file exists.
     * @param localFile the absolute path of local file where the remote file shall be written.
     * @param offset the number of bytes to skip before tailing the contents.
     * @return the remote tail information.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public RemoteTailInformation startTailRemoteFileToLocalFile( ServerConnectionInformation serverConnectionInformation, String remoteFilePath, File localFile, long offset ) throws IOException, PlatformException, Exception {
        return this.getImpl().startTailRemoteFileToLocalFile(serverConnectionInformation, remoteFilePath, localFile, offset);
    }
    
    /**
     * This method will stop a remote tail process.
     * @param remoteTailInformation information returned by the  
     * startTailRemoteFileToLocalFile(ServerConnectionInformation, String, File) method
     * @return True if the process was successfully stopped, otherwise false.
     * @throws IOException if problem occurs with the IO.
     * @throws PlatformException if problem occurs with the platform.
     * @throws Exception if any other exception occurs. 
     */
    public boolean stopTailRemoteFileToLocalFile( RemoteTailInformation remoteTailInformation ) throws IOException, PlatformException, Exception {
        return this.getImpl().stopTailRemoteFileToLocalFile(remoteTailInformation);
    }
    
    /**
     * This method builds the process name of the tail executable for the given local file:
     * the prefix plus the file name with dots replaced by underscores, followed by 
     * ".exe" on Windows and ".bin" elsewhere.
     * @param localFile the local file the tail is written to.
     * @return the tail process name.
     */
    public static String getTailProcessCommand( File localFile){
        
        String processNameExtension =  ".exe";
        
        // The extension follows the local OS, not the remote one.
        if ( !WindowsOperatingSystemFamily.isMember( new OperatingSystem() ) ){
        	processNameExtension = ".bin";
        }
                
        String processName = TAIL_PROCESS_NAME_PREFIX + localFile.getName();
        // Every dot is replaced, including those in the prefix and file name. For example,
        // "out.log" gives "tail-bmc-out_log", then ".exe" or ".bin" is added after the replacement
        // so the extension keeps its dot.
        processName = processName.replaceAll("\\.", "_" );
        processName += processNameExtension;
        return processName;
    }
    
    /**
     * This method uses reflection to look up the implementation Class name
     * from the system property and create an instance of it.
     * @return the implementation, or null if the system property is not set.
     * @throws Exception if the implementation cannot be created.
     */
    private AbstractRemoteFileHelperImpl getImpl() throws Exception {
        // The impl is created lazily once. The check is not synchronized.
        if (impl_ == null) {
            String className = System.getProperty(IMPL_CLASS_NAME);
            if (className != null) {
                Class<?> clazz = Class.forName(className);
                Object instance = clazz.newInstance();
                impl_ = (AbstractRemoteFileHelperImpl) instance;
            }
        }

        if ( impl_ != null ){
        	// The listener and timeout are reapplied on every call, so later changes made through
        	// the setters always reach the impl.
        	impl_.setProgressListener( this.getProgressListener() );
            impl_.setTimeout( this.getTimeout() );
        }
                
        // This returns null when the system property is unset, so callers that delegate to it
        // throw NullPointerException.
        return impl_;
    }	

}
