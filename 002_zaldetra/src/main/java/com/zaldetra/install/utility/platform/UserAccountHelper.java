package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.UnixUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsUserAccountHelperImpl;

import java.io.IOException;
import java.util.List;

/**
 * This class acts as an entry point for common user account helper
 * routines. This class is designed to provide transparent support for
 * both Windows and UNIX based hosts.
 */
public class UserAccountHelper {
        
    /**
     * A <code>AbstractUserAccountHelperImpl</code> which does the actual
     * work.
     */
    private AbstractUserAccountHelperImpl helper_;
    
    /**
     * The constructor.
     */
    public UserAccountHelper() {
    }
    
    /**
     * Determines if a user has the correct credentials on the host or not.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to validate with.
     */
    public boolean validateUser(final NetworkInformation networkInformation,
                                final UserInformation userInformation)
            throws PlatformException, IOException {
        
        boolean result = false;
        if (userInformation != null) {
            result = getImpl().validateUser(networkInformation, userInformation);
        } else {
            // A null user is rejected here before the implementation is looked up, so the platform
            // is not checked for that case.
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Creates a user.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to add.
     */
    public int createUser(final NetworkInformation networkInformation, final UserInformation userInformation) throws PlatformException,
    IOException {
        final int result;
        if (userInformation != null) {
            result = getImpl().createUser(networkInformation, userInformation);
        } else {
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Removes a user.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to delete.
     */
    public int deleteUser(final NetworkInformation networkInformation, final UserInformation userInformation) throws PlatformException,
    IOException {
        final int result;
        if (userInformation != null) {
            result = getImpl().deleteUser(networkInformation, userInformation);
        } else {
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Gets the list of groups the given user belongs to.
     *
     * @param user The user to query.
     *
     * @return
     * A <code>List</code> of group names (<code>String</code>) the given
     * user belongs to; otherwise, <code>null</code> if @param user is
     * <code>null</code>.
     *
     * @throws PlatformException
     */
    public List<String> getGroups(final String user) throws PlatformException {
        // A null user gives null instead of an exception, unlike the methods that take a
        // UserInformation.
        List<String> result = null;
        if (user != null) {
            result = getImpl().getGroups(user);
        }
        return result;
    }
    
    /**
     * Gets the primary group of the given user.
     *
     * @param user The account to get the primary group from.
     *
     * @return The primary group of the given user; otherwise,
     * <code>null</code> if @param user is <code>null</code>.
     *
     * @throws PlatformException
     */
    public String getPrimaryGroup(final String user) throws PlatformException {
        String result = null;
        if (user != null) {
            result = getImpl().getPrimaryGroup(user);
        }
        return result;
    }
    
    /**
     * Grants a permission to a user.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information.
     * @param permission The permission to give the user.
     */
    public int grantPermissionToUser(final NetworkInformation networkInformation,
                                     final UserInformation userInformation,
                                     final Permission permission)
            throws PlatformException, IOException {
        // Both arguments are required; user information is checked first, so when both are null
        // the message names the user information.
        int result = 0;
        if (userInformation != null) {
            if (permission != null) {
                result = getImpl().grantPermissionToUser(networkInformation, userInformation, permission);
            } else {
                throw new NullPointerException("Permission must be not null");
            }
        } else {
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Revokes a permission from a user.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information.
     * @param permission The permission to take from the user.
     */
    public int revokePermissionFromUser(final NetworkInformation networkInformation,
                                        final UserInformation userInformation,
                                        final Permission permission)
            throws PlatformException, IOException {
        // The same checks apply here as for granting, in the same order.
        int result = 0;
        if (userInformation != null) {
            if (permission != null) {
                result = getImpl().revokePermissionFromUser(networkInformation, userInformation, permission);
            } else {
                throw new NullPointerException("Permission must be not null");
            }
        } else {
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Retrieves the permissions that the given user has.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to validate with.
     */
    public List<Permission> getUserPermissions(final NetworkInformation networkInformation,
                                               final UserInformation userInformation)
            throws PlatformException, IOException {
        List<Permission> result = null;
        if (userInformation != null) {
            result = getImpl().getUserPermissions(networkInformation, userInformation);
        } else {
            throw new NullPointerException("User Information must be not null");
        }
        return result;
    }
    
    /**
     * Determines if this user is valid on the current host.
     *
     * @param user The user name.  If <code>null</code>, then
     *             <code>false</code> is returned.
     */
    public boolean isUserValid(final String user) throws PlatformException {
        boolean result = false;
        if (user != null) {
            result = getImpl().isUserValid(user);
        }
        return result;
    }
    
    /**
     * Determines if this user is valid.
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to validate with.
     *
     * @throws PlatformException
     */
    public boolean isUserValid(final NetworkInformation networkInformation,
                               final UserInformation userInformation) throws PlatformException {
        // Nothing is checked here; null arguments are passed straight to the implementation.
        return getImpl().isUserValid(networkInformation, userInformation);
    }
    
    /**
     * Determines whether or not this user has privileges equivelent to Windows
     * Power User.
     *
     * @param user The user name.  If <code>null</code>, then
     *             <code>false</code> is returned.
     *
     * @throws PlatformException
     *
     * @deprecated This method is deprecated.
     */
    @Deprecated
    public boolean isPowerUser(final String user) throws PlatformException {
        // A null user is treated as not privileged rather than as an error.
        boolean result = false;
        if (user != null) {
            result = getImpl().isPowerUser(user);
        }
        return result;
    }
    
    /**
     * Gets a user ID from the platform implementation.
     *
     * @return
     * Returns the <code>String</code> value representing the user's
     * identifier.
     */
    public String getUserID() throws PlatformException {
        return getImpl().getUserID();
    }
    
    /**
     * Gets user's UserID (user's identifier).
     *
     * @param user The user.
     *
     * @return
     * Returns the <code>String</code> value representing the user's identifier;
     * otherwise, <code>null</code> if @param user is <code>null</code>.
     */
    public String getUserID(final String user) throws PlatformException {
        String result = null;
        if (user != null) {
            result = getImpl().getUserID(user);
        }
        return result;
    }
    
    /**
     * Gets user's UserID (user's identifier).
     *
     * @param networkInformation The information about the asset being
     *                           executed on.
     * @param userInformation The user information to validate with.
     *
     * @return
     * Returns the <code>String</code> value representing the user's identifier.
     */
    public String getUserID(final NetworkInformation networkInformation,
                            final UserInformation userInformation) throws PlatformException {
        // Unlike the single-user overload, nulls are not checked here.
        return getImpl().getUserID(networkInformation, userInformation);
    }
    
    /**
     * Gets the name of the current user.
     */
    public String getUsername() throws PlatformException {
        return getImpl().getUsername();
    }
    
    /**
     * Gets the User file creation mask (UMASK) for the given user.
     *
     * @param user The user being used as a basis for the UMASK.
     *
     * @return
     * The umask; otherwise, <code>null</code> if @param user is
     * <code>null</code>.
     *
     * @throws PlatformException
     */
    public String getUMASK(final String user) throws PlatformException {
        String result = null;
        if (user != null) {
            result = getImpl().getUMASK(user);
        }
        return result;
    }
    
    /**
     * Gets the specified user's home directory.
     *
     * @param user The user.
     *
     * @return
     * The home directory.
     *
     * @throws PlatformException
     */
    public String getHome(final String user) throws PlatformException {
        // This method does no null check, unlike the other single-user queries in this class.
        return getImpl().getHome(user);
    }
    
    /**
     * Get the implementation responsible for doing the actual work.
     */
    private AbstractUserAccountHelperImpl getImpl()
        throws PlatformException {
        
        if (helper_ == null) {
            OperatingSystem os = new OperatingSystem();
            // As in the resource helper, Windows wins when a host belongs to both families, and
            // the choice is cached after the first call.
            if (WindowsOperatingSystemFamily.isMember(os)) {
                helper_ = new WindowsUserAccountHelperImpl();
            } else if (UnixOperatingSystemFamily.isMember(os)) {
                helper_ = new UnixUserAccountHelperImpl();
            } else {
                throw new PlatformException("Unable to deal with OperatingSystem: " + os);
            }
        }
        return helper_;
    }
}
