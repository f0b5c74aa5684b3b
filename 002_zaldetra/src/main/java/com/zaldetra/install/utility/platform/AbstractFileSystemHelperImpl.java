/*
 * Declares platform-specific file operations as abstract methods with no shared code: granting
 * read, write and execute access, and changing owner, group and permissions, each change also
 * having a recursive variant. It also declares creating, retargeting and removing links and
 * deleting files at reboot. Most methods report success through a boolean, while the two
 * WithoutComplaint methods return nothing and can signal trouble only by throwing.
 */
package com.zaldetra.install.utility.platform;

import java.io.File;
import java.io.IOException;

public abstract class AbstractFileSystemHelperImpl {
    public abstract boolean isFileSystemCaseSensitive();

    public abstract boolean allowWrite(File fileOrDirectoryToModify)
            throws IOException, PlatformException;

    public abstract boolean allowWriteRecursively(File fileOrDirectoryToModify)
            throws IOException, PlatformException;

    public abstract boolean allowExecute(File fileOrDirectoryToModify)
            throws IOException, PlatformException;

    public abstract boolean allowRead(File fileOrDirectoryToModify)
            throws IOException, PlatformException;

    public abstract boolean changeGroup(File fileOrDirectoryToModify,
                                        String groupName)
            throws IOException, PlatformException;

    public abstract boolean changeGroupRecursively(File fileOrDirectoryToModify,
                                                   String groupName)
            throws IOException, PlatformException;

    public abstract boolean changeOwner(File fileOrDirectoryToModify,
                                        String username)
            throws IOException, PlatformException;

    public abstract boolean changeOwnerRecursively(File fileOrDirectoryToModify,
                                                   String username)
            throws IOException, PlatformException;

    /**
     * permissionString is passed through as text; its format is defined by the subclass.
     */
    public abstract boolean changePermissions(File fileOrDirectoryToModify,
                                              String permissionString)
            throws IOException, PlatformException;

    public abstract boolean changePermissionsRecursively(File fileOrDirectoryToModify,
                                                         String permissionString)
            throws IOException, PlatformException;


    /**
     * Unlike changePermissions, these return void, so a failure can show only as an IOException or
     * PlatformException.
     */
    public abstract void changePermissionsWithoutComplaint(File fileOrDirectoryToModify,
                                                           String permissionString)
    throws IOException, PlatformException;

    public abstract void changePermissionsRecursivelyWithoutComplaint(
            File fileOrDirectoryToModify, String permissionString)
    throws IOException, PlatformException;

    /**
     * The link methods declare only PlatformException, not IOException.
     */
    public abstract boolean createLink(File link, File target) throws PlatformException;

    public abstract boolean modifyLink(File link, File newTarget) throws PlatformException;

    public abstract boolean deleteLink(File link) throws PlatformException;

    public abstract boolean deleteFileOnReboot(File file);

    /**
     * Overloads the one-argument deleteFileOnReboot with a force flag; neither form declares a
     * checked exception, so failure is reported only through the boolean.
     */
    public abstract boolean deleteFileOnReboot(File file, boolean force);
}
