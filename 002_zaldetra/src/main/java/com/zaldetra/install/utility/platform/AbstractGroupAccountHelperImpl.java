/*
 * Declares group-account management as abstract methods: creating and deleting a group, granting,
 * revoking and listing its permissions, checking that it is valid, looking up its ID, and adding
 * or removing users. Every method takes a NetworkInformation alongside the GroupInformation, so
 * each call carries the network context the caller chose. No state or shared code is kept here;
 * all behavior comes from subclasses.
 */
package com.zaldetra.install.utility.platform;

import java.io.IOException;
import java.util.List;

/**
 * <p>The AbstractGroupAccountHelperImpl class is an abstract base class with helper
 * methods for creating, deleting, and querying information about groups.
 * <p/>
 * This class is independent of platform and should not contain any platform-specific code.
 * All non-portable features should be implemented in the class' subclasses.
 */
public abstract class AbstractGroupAccountHelperImpl {

    /**
     * Methods that change a group return an int status code from the subclass, while the queries
     * return a boolean, String or List.
     */
    public abstract int createGroup(NetworkInformation networkInfo,
                                    GroupInformation groupInfo)
            throws PlatformException, IOException;

    public abstract int deleteGroup(NetworkInformation networkInfo,
                                    GroupInformation groupInfo)
            throws PlatformException, IOException;

    public abstract int grantPermissionToGroup(NetworkInformation networkInfo,
                                               GroupInformation groupInfo,
                                               Permission permission)
            throws PlatformException, IOException;

    public abstract int revokePermissionFromGroup(NetworkInformation networkInfo,
                                                  GroupInformation groupInfo,
                                                  Permission permission)
            throws PlatformException, IOException;

    public abstract List<Permission> getGroupPermissions(NetworkInformation networkInfo,
                                                        GroupInformation groupInfo)
            throws PlatformException, IOException;

    /**
     * isGroupValid and getGroupID declare only PlatformException, unlike the methods that change a
     * group, which also declare IOException.
     */
    public abstract boolean isGroupValid(NetworkInformation networkInfo,
                                         GroupInformation groupInfo)
            throws PlatformException;

    public abstract String getGroupID(NetworkInformation networkInfo,
                                      GroupInformation groupInfo)
            throws PlatformException;


    /**
     * Membership changes take the network context first, then the user, then the group.
     */
    public abstract int addUserToGroup(NetworkInformation networkInfo,
                                       UserInformation userInfo,
                                       GroupInformation groupInfo)
            throws PlatformException, IOException;

    public abstract int removeUserFromGroup(NetworkInformation networkInfo,
                                            UserInformation userInfo,
                                            GroupInformation groupInfo)
            throws PlatformException, IOException;
}
