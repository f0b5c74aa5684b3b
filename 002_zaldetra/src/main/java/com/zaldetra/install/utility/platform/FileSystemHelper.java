package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.unix.UnixFileSystemHelperImpl;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsFileSystemHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * This class provides an abstraction to manipulation of various properties
 * of file system entities.  The operations of interest include:
 * <ul>
 * <li>
 * Changing the ownership of file system entities, either individually
 * or recursively.
 * </li>
 * <li>
 * Changing the group ownership of file system entities, either individually
 * or recursively.
 * </li>
 * <li>
 * Changing the permissions of file system entities, either individually
 * or recursively.
 * </li>
 * <li>
 * Creating symbolic links.
 * </li>
 * <li>
 * Modifying symbolic links.
 * </li>
 * <li>
 * Deleting symbolic links.
 * </li>
 * </ul>
 */
public class FileSystemHelper {
    
    /**
     * This is the underlying helper object that does all the work.  This object is lazily
     * initialized.  An implementation of this class shouldn't, for example, create the
     * UnixFileSystemHelperImpl on construction and fail if the helper is not Unix based.
     */
    
    private AbstractFileSystemHelperImpl helper_;
    
    /**
     * Default constructor.
     */
    
    public FileSystemHelper () {
    }
    
    /**
     * This method checks if the file system is case sensitive.
     * 
     * @return  If the file system is case sensitive.
     */
    
    public boolean isFileSystemCaseSensitive () {
        // When no platform implementation exists for this OS, case sensitivity is assumed, so
        // callers compare names exactly rather than risk treating two distinct files as one.
        boolean result = true;
        
        try
        {
            // The first call to getImpl picks and caches the platform helper; later calls reuse
            // it.
            result = getImpl().isFileSystemCaseSensitive();
        }
        catch ( PlatformException pe )
        {
            // A PlatformException here only means the OS is neither Windows nor Unix family; the
            // conservative answer is true.
            result = true;
        }
        
        return ( result );
    }
    
    /**
     * This method checks if a file can be written by anybody.  If the given file is a directory,
     * the permissions on that directory are checked to assure that no matter what other
     * permissions are on the files contained within the directory, anybody can write to the
     * directory.  Of course this can only return true if the caller has root type permissions.
     *
     * @param       file
     *              The file/directory on which to check for open permissions.
     *
     * @return      true if the file/directory can be written by anybody.
     *
     * @throws      IOException
     *              Thrown if an error occurs while executing command(s).
     *
     * @throws      PlatformException
     *              Thrown if an error occurs (in the platform specific code).
     */

    public boolean allowWrite ( File file )
    throws IOException, PlatformException {
        // Only PlatformException for an unsupported OS comes from getImpl; IOException comes from
        // the platform helper running commands.
        return ( getImpl().allowWrite(file) );
    }
    
    /**
     * This method checks if a file and all files recursively under the file (if it is a directory)
     * can be written by anybody.
     *
     * @param       file
     *              The file/directory on which to check for open permissions.
     *
     * @return      true if the file/directory can be written by anybody.
     *
     * @throws      IOException
     *              Thrown if an error occurs while executing command(s).
     *
     * @throws      PlatformException
     *              Thrown if an error occurs (in the platform specific code).
     */
    
    public boolean allowWriteRecursively ( File file )
    throws IOException, PlatformException {
        // Unlike allowWrite, this walks every entry under a directory, so its cost grows with the
        // size of the tree.
        return ( getImpl().allowWriteRecursively(file) );
    }
    
    /**
     * This method checks if a file can be executed by anybody.  If the given file is a directory,
     * the permissions on that directory are checked to assure that no matter what other
     * permissions are on the files contained within the directory, anybody can execute from the
     * directory or view the directory.  Of course this can only return true if the caller has root type
     * permissions.
     *
     * @param       file
     *              The file/directory on which to check for open permissions.
     *
     * @return      true if the file/directory can be executed/viewed by anybody.
     *
     * @throws      IOException
     *              Thrown if an error occurs while executing command(s).
     *
     * @throws      PlatformException
     *              Thrown if an error occurs (in the platform specific code).
     */

    public boolean allowExecute ( File file )
    throws IOException, PlatformException {
        return ( getImpl().allowExecute(file) );
    }

    /**
     * This method checks if a file can be read by anybody.  If the given file is a directory,
     * the permissions on that directory are checked to assure that no matter what other
     * permissions are on the files contained within the directory, anybody can read from the
     * directory.  Of course this can only return true if the caller has root type permissions.
     *
     * @param       file
     *              The file/directory on which to check for open permissions.
     *
     * @return      true if the file/directory can be read by anybody.
     *
     * @throws      IOException
     *              Thrown if an error occurs while executing command(s).
     *
     * @throws      PlatformException
     *              Thrown if an error occurs (in the platform specific code).
     */

    public boolean allowRead ( File file )
    throws IOException, PlatformException {
        return ( getImpl().allowRead(file) );
    }
    
    /**
     * This method creates a directory if needed.  Then in the case of Unix it recursively changes
     * the owner, the group and the permissions.
     * 
     * @param       directory
     *              The directory to make (with the given owner/group name).
     * 
     * @param       ownerName
     *              The owner's username.
     *              This must be a valid user name on the system.
     *
     * @param       groupName
     *              The owner's group name.
     *              This must be a valid group name on the system and further it must be a group to which the owner has been explicitly added.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @return      true if all went well
     *              false if an error occurred.
     */
    
    public boolean setupDirectory ( File directory, String ownerName, String groupName, String permissions ) {
        // The OS is probed on every call rather than cached, so setupDirectory does not depend on
        // getImpl having run.
        OperatingSystem os = new OperatingSystem();
        boolean result = false;
        
        try
        {
            // Creation failure, including any exception, ends the method with false before
            // ownership or permissions are touched.
            result = FileHelper.createDirectory(directory);
        }
        catch ( Exception e )
        {
            // doesn't matter what we catch (clean up)
            
            result = false;
        }

        // On Windows, and any non-Unix OS, only creation is done and owner, group and permissions
        // are ignored.
        if ( result && (UnixOperatingSystemFamily.isMember(os)) ) 
        {
            
            try
            {
                // Plain assignment, not &=, because result is known true here; each later step
                // must use &= so an earlier failure is not overwritten.
                result = changeOwner(directory, ownerName, true);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }

            // Group is changed after the owner; all three steps run even if an earlier one failed,
            // so the tree is left as close to the target as possible.
            try
            {
                // A thrown exception forces false outright, while a false return is folded in with
                // the earlier result.
                result &= changeGroup(directory, groupName, true);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }
            
            try
            {
                // Permissions are applied recursively here, so every file under the directory gets
                // the same mode string, e.g. "755".
                result &= changePermissions(directory, permissions, true);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }
        }
        
        // True only if creation and, on Unix, all three changes succeeded.
        return ( result );
    }

    /**
     * This method creates a file if needed. Then in the case of Unix it changes the owner, the
     * group and the permissions.
     * 
     * @param       file
     *              The file to make (with the given owner/group name).
     * 
     * @param       ownerName
     *              The owner's username.
     *              This must be a valid user name on the system.
     *
     * @param       groupName
     *              The owner's group name.
     *              This must be a valid group name on the system and further it must be a group to which the owner has been explicitly added.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @return      true if all went well
     *              false if an error occurred.
     */
    
    public boolean setupFile ( File file, String ownerName, String groupName, String permissions ) {
        // Same sequence as setupDirectory but for a single file.
        OperatingSystem os = new OperatingSystem();
        boolean result = false;
        
        try
        {
            // Creation failure, including any exception, ends the method with false before
            // ownership or permissions are touched.
            result = FileHelper.createFile(file);
        }
        catch ( Exception e )
        {
            // doesn't matter what we catch (clean up)
            
            result = false;
        }

        // On non-Unix platforms only creation is performed.
        if ( result && (UnixOperatingSystemFamily.isMember(os)) ) 
        {
            
            try
            {
                // Owner and group use recurse=true even for a plain file; permissions below use
                // recurse=false.
                result = changeOwner(file, ownerName, true);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }

            try
            {
                result &= changeGroup(file, groupName, true);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }
            
            try
            {
                // Non-recursive here, unlike setupDirectory, which applies permissions
                // recursively.
                result &= changePermissions(file, permissions, false);
            }
            catch ( Exception e )
            {
                // doesn't matter what we catch (clean up)
                
                result = false;
            }
        }
        
        return ( result );
    }

    /**
     * This method changes the group ownership of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newGroup
     *              The name of the new group.
     * 
     * @param       recurse
     *              If recursive changes should be done.
     *
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeGroup ( File fileSystemEntity, String newGroup, boolean recurse )
    throws IOException, PlatformException {
        boolean result;
        
        // Dispatches to the one-level or recursive variant; both go through the cached platform
        // helper.
        if ( recurse ) {
            result = changeGroupRecursively(fileSystemEntity, newGroup);
        }
        else {
            result = changeGroup(fileSystemEntity, newGroup);
        }
        
        return ( result );
    }

    /**
     * This method changes the group ownership of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newGroup
     *              The name of the new group.
     * 
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeGroup ( File fileSystemEntity, String newGroup )
    throws IOException, PlatformException {
        return ( getImpl().changeGroup(fileSystemEntity, newGroup) );
    }
    
    /**
     * This method changes recursively the group ownership of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newGroup
     *              The name of the new group.
     * 
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeGroupRecursively ( File fileSystemEntity, String newGroup )
    throws IOException, PlatformException {
        return ( getImpl().changeGroupRecursively(fileSystemEntity, newGroup) );
    }
    
    /**
     * This method changes the owner of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newOwner
     *              The name of the new owner.
     *
     * @param       recurse
     *              If recursive changes should be done.
     * 
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeOwner ( File fileSystemEntity, String newOwner, boolean recurse )
    throws IOException, PlatformException {
        boolean result;
        
        // Dispatches to the one-level or recursive variant; both go through the cached platform
        // helper.
        if ( recurse ) {
            result = changeOwnerRecursively(fileSystemEntity, newOwner);
        }
        else {
            result = changeOwner(fileSystemEntity, newOwner);
        }
        
        return ( result );
    }

    /**
     * This method changes the owner of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newOwner
     *              The name of the new owner.
     * 
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeOwner ( File fileSystemEntity, String newOwner )
    throws IOException, PlatformException {
        return ( getImpl().changeOwner(fileSystemEntity, newOwner) );
    }
    
    /**
     * This method changes recursively the owner of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       newOwner
     *              The name of the new owner.
     * 
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changeOwnerRecursively ( File fileSystemEntity, String newOwner )
    throws IOException, PlatformException {
        return ( getImpl().changeOwnerRecursively(fileSystemEntity, newOwner) );
    }
    
    /**
     * This method changes the permissions of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @param       recurse
     *              If recursive changes should be done.
     *
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changePermissions ( File fileSystemEntity, String permissions, boolean recurse )
    throws IOException, PlatformException {
        boolean result;
        
        // Dispatches to the one-level or recursive variant; both go through the cached platform
        // helper.
        if ( recurse ) {
            result = changePermissionsRecursively(fileSystemEntity, permissions);
        }
        else {
            result = changePermissions(fileSystemEntity, permissions);
        }
        
        return ( result );
    }
    
    /**
     * This method changes the permissions of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changePermissions ( File fileSystemEntity, String permissions )
    throws IOException, PlatformException {
        return ( getImpl().changePermissions(fileSystemEntity, permissions) );
    }
    
    /**
     * This method changes the permissions of a unix file system entity recursively.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @return      true if all went well
     *              false if an error occurred.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean changePermissionsRecursively ( File fileSystemEntity, String permissions )
    throws IOException, PlatformException {
        return ( getImpl().changePermissionsRecursively(fileSystemEntity, permissions) );
    }
    
    /**
     * This method changes the permissions of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @param       recurse
     *              if recursive changes should be done.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public void changePermissionsWithoutComplaint ( File fileSystemEntity, String permissions, boolean recurse )
    throws IOException, PlatformException {
        // The WithoutComplaint variants return nothing, so failures surface only as thrown
        // exceptions.
        if ( recurse ) {
            changePermissionsRecursivelyWithoutComplaint(fileSystemEntity, permissions);
        }
        else {
            changePermissionsWithoutComplaint(fileSystemEntity, permissions);
        }
        
        return;
    }
    
    /**
     * This method changes the permissions of a unix file system entity.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public void changePermissionsWithoutComplaint ( File fileSystemEntity, String permissions )
    throws IOException, PlatformException {
        // No result is returned; only exceptions report problems.
        getImpl().changePermissionsWithoutComplaint(fileSystemEntity, permissions);
        return;
    }
    
    /**
     * This method changes the permissions of a unix file system entity recursively.
     * 
     * @param       fileSystemEntity
     *              The file system entity to change.
     * 
     * @param       permissions
     *              The permission string --like "755".
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public void changePermissionsRecursivelyWithoutComplaint ( File fileSystemEntity, String permissions )
    throws IOException, PlatformException {
        getImpl().changePermissionsRecursivelyWithoutComplaint(fileSystemEntity, permissions);
        return;
    }
    
    /**
     * This method creates the symbolic link.
     * 
     * @param       objectToLinkTo
     *              The object to link to.
     * 
     * @param       link
     *              The symbolic link (name and file).
     *
     * @return      true if the link was created.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean createLink ( File objectToLinkTo, File link )
    throws PlatformException {
        // Throws PlatformException on an unsupported OS instead of returning false.
        return ( getImpl().createLink(objectToLinkTo, link) );
    }
    
    /**
     * This method modifies the symbolic link.
     * 
     * @param       objectToLinkTo
     *              The object to link to.
     * 
     * @param       link
     *              The symbolic link (name and file).
     * @return      true if the link was modified.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean modifyLink ( File objectToLinkTo, File link )
    throws PlatformException {
        return ( getImpl().modifyLink(objectToLinkTo, link) );
    }
    
    /**
     * This method deletes the symbolic link.
     * 
     * @param       link
     *              The link (name and file).
     *
     * @return      true if the link was deleted.
     *
     * @throws      PlatformException
     *              Thrown if error occurs during processing.
     */
    
    public boolean deleteLink ( File link )
    throws PlatformException {
        return ( getImpl().deleteLink(link) );
    }

    /**
     * This deletes a file on the next reboot.  If you are
     * removing a directory, you must mark all the files
     * under the directory to be deleted as well.
     *
     * @param       file
     *              The file to delete if needs be.
     *
     * @return      If the file (successfully) has been marked for deletion.
     */

    public boolean deleteFileOnReboot ( File file ) {
        boolean result;
        
        try
        {
            // An unsupported OS is reported as false rather than thrown, unlike createLink and the
            // other link methods.
            result = getImpl().deleteFileOnReboot(file);
        }
        catch ( PlatformException pe )
        {
            result = false;
        }
        
        return ( result );
    }
    
    /**
     * This deletes a file on the next reboot, optionally marking all of its children as well.
     *
     * @param       file
     *              The file to delete if needs be.
     *
     * @param       markAllChildren
     *              If all the children of the file should be marked too.
     *
     * @return      If the file (successfully) has been marked for deletion.
     */
    
    public boolean deleteFileOnReboot ( File file, boolean markAllChildren ) {
        boolean result;
        
        try
        {
            // An unsupported OS is reported as false rather than thrown; markAllChildren spares
            // the caller from marking a directory's entries one by one.
            result = getImpl().deleteFileOnReboot(file, markAllChildren);
        }
        catch ( PlatformException pe )
        {
            result = false;
        }
        
        return ( result );
    }

    /**
     * This determines if a given file is locked by somebody or not.
     *
     * @param       lockFile
     *              The lock file to check.
     *
     * @param       shared
     *              If a shared lock should be requested.
     *
     * @return      If the given file is locked.
     *
     * @throws      Exception
     *              Thrown if an error occurs while opening the file.
     */

    public boolean isFileLocked ( File lockFile, boolean shared )
    throws Exception {
        // Defaults to locked; only a successfully acquired lock turns this to false.
        boolean result = true;
        
        // A missing file is reported unlocked without creating it, because the "rw" open below
        // would otherwise create it.
        if ( !lockFile.exists() )
        {
            // if the file does not exist then it is not locked!
            
            result = false;
        }
        else
        {
            RandomAccessFile randomAccessFile = null;
            FileChannel fileChannel = null;
            FileLock fileLock = null;
            
            try
            {
                // try lock the file and see what happens
                
                randomAccessFile = new RandomAccessFile(lockFile, "rw");
                fileChannel = randomAccessFile.getChannel();

                try
                {
                    // Covers the whole file from 0 to Long.MAX_VALUE; tryLock returns null instead
                    // of blocking when another process holds a conflicting lock.
                    fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, shared);
                    
                    if ( fileLock != null ) {
                        result = false;
                    }
                }
                catch ( Throwable t )
                {
                    // assume the file is locked
                    
                    result = true;
                }
            }
            finally
            {
                // blindly clean up (can never be too careful)
                
                if ( fileLock != null ) {
                    // Each close swallows its own error so one failure cannot skip the remaining
                    // cleanup.
                    try { fileLock.release(); } catch ( Throwable t ) {}
                }
                if ( fileChannel != null ) {
                    try { fileChannel.close(); } catch ( Throwable t ) {}
                }
                if ( randomAccessFile != null )
                {
                    try { randomAccessFile.close(); } catch ( Throwable t ) {}
                }
            }
        }
        
        return ( result );
    }

    /**
     * This gets the correct underlying implementation class.
     * 
     * @return      The correct underlying implementation class.
     * 
     * @throws      PlatformException
     *              Thrown if an OS is encountered that is not implemented.
     */

    private AbstractFileSystemHelperImpl getImpl ()
    throws PlatformException {
        // Lazy selection means the class can be constructed on any OS; the failure appears only on
        // first use. No synchronization, so concurrent first calls may each build a helper.
        if ( helper_ == null ) {
            OperatingSystem os = new OperatingSystem();
            
            // Windows is checked before Unix, so an OS matching both families gets the Windows
            // helper.
            if ( WindowsOperatingSystemFamily.isMember(os) ) {
                helper_ = new WindowsFileSystemHelperImpl();
            }
            else if ( UnixOperatingSystemFamily.isMember(os) ) {
                helper_ = new UnixFileSystemHelperImpl();
            }
            else {
                // Not cached: every later call on an unsupported OS probes again and throws again.
                throw (
                    new PlatformException(
                        "Unable to deal with OperatingSystem: " + os
                    )
                );
            }
        }
        
        return ( helper_ );
    }
}
