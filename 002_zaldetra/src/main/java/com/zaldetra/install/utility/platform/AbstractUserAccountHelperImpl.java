package com.zaldetra.install.utility.platform;

import java.io.IOException;
import java.util.List;

/**
 * The AbstractUserAccountHelperImpl is an abstract base class with helper methods
 * for creating, deleting, and querying information about users.
 * <p/>
 * This class is independent of platform and should not contain any platform-specific
 * code.  All non-portable features should be implemented in the class' subclasses.
 */
public abstract class AbstractUserAccountHelperImpl {

    /**
     * Account operations take a network context and user details, so they can serve both local and
     * network accounts.
     */
    public abstract boolean validateUser(NetworkInformation networkInfo,
                                         UserInformation userInfo)
            throws PlatformException, IOException;

    public abstract int createUser(NetworkInformation networkInfo,
                                   UserInformation userInfo)
            throws PlatformException, IOException;

    public abstract int deleteUser(NetworkInformation networkInfo,
                                   UserInformation userInfo)
            throws PlatformException, IOException;

    public abstract List<String> getGroups(String username)
            throws PlatformException;

    public abstract String getPrimaryGroup(String username)
            throws PlatformException;

    public abstract int grantPermissionToUser(NetworkInformation networkInfo,
                                              UserInformation userInfo,
                                              Permission userPermission)
            throws PlatformException, IOException;

    public abstract int revokePermissionFromUser(NetworkInformation networkInfo,
                                                 UserInformation userInfo,
                                                 Permission userPermission)
            throws PlatformException, IOException;

    public abstract List<Permission> getUserPermissions(NetworkInformation networkInfo,
                                                        UserInformation userInfo)
            throws PlatformException, IOException;

    /**
     * The overload without a network context looks the user up by name alone.
     */
    public abstract boolean isUserValid(String username)
            throws PlatformException;

    public abstract boolean isUserValid(NetworkInformation networkInfo,
                                        UserInformation userInfo)
            throws PlatformException;

    /**
     * Determines whether this user has administrative privileges
     *
     * @param username the username associated with the account
     * @return true if this user has administrative privileges, false otherwise
     * @throws PlatformException if this could not be determined
     */
    public abstract boolean isPowerUser(String username)
            throws PlatformException;

    /**
     * The overload without arguments refers to the current session's user.
     */
    public abstract String getUserID()
            throws PlatformException;

    public abstract String getUserID(String username)
            throws PlatformException;

    public abstract String getUserID(NetworkInformation networkInfo,
                                     UserInformation userInfo)
            throws PlatformException;

    /**
     * Gets the username associated with the current session
     *
     * @return the username associated with the current session
     * @throws PlatformException if the username cannot be determined
     */
    public abstract String getUsername()
            throws PlatformException;

    /**
     * Returns the user's file-creation mask as a string.
     */
    public abstract String getUMASK(
            String username)
            throws PlatformException;

    public abstract String getHome(String username)
            throws PlatformException;

}
