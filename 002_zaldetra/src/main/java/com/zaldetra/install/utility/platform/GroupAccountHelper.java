package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.platform.unix.UnixGroupAccountHelperImpl;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsGroupAccountHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.IOException;
import java.util.List;

/**
 * This class provides functionality to manipulate information for group accounts.
 * The work is delegated to a platform specific implementation.  The functionality
 * it provides includes:
 * <ul>
 * <li>
 * Create groups.
 * </li>
 * <li>
 * Delete groups.
 * </li>
 * <li>
 * Grant and revoke group permissions.
 * </li>
 * <li>
 * Add a user to and remove a user from a group.
 * </li>
 * </ul>
 */

public class GroupAccountHelper {
    
    /**
     * Chosen lazily by getImpl, so constructing this class never fails on an unsupported OS.
     */
    private AbstractGroupAccountHelperImpl helper_;
    
    /**
     * Default constructor.
     */

    public GroupAccountHelper () {
    }
    
    /**
     * This method creates a group.
     * 
     * @param       networkInformation
     *              The network information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */
    
    public int createGroup ( NetworkInformation networkInformation, GroupInformation groupInformation )
    throws PlatformException, IOException {
        // Returns the platform command's exit code; zero vs nonzero meaning is left to the caller.
        return ( getImpl().createGroup(networkInformation, groupInformation) );
    }
    
    /**
     * This method deletes a group.
     *
     * @param       networkInformation
     *              The network information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */
    
    public int deleteGroup ( NetworkInformation networkInformation, GroupInformation groupInformation )
    throws PlatformException, IOException {
        return ( getImpl().deleteGroup(networkInformation, groupInformation) );
    }
    
    /**
     * This grants a particular permission to the group.
     * 
     * @param       networkInformation
     *              The network information.
     * 
     * @param       groupInformation
     *              The group information.
     *
     * @param       permission
     *              The permission to grant.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */
    
    public int grantPermissionToGroup ( NetworkInformation networkInformation, GroupInformation groupInformation, Permission permission )
    throws PlatformException, IOException {
        return ( getImpl().grantPermissionToGroup(networkInformation, groupInformation, permission) );
    }
    
    /**
     * This revokes a particular permission from the group.
     * 
     * @param       networkInformation
     *              The network information.
     * 
     * @param       groupInformation
     *              The group information.
     *
     * @param       permission
     *              The permission to revoke.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */
    
    public int revokePermissionFromGroup ( NetworkInformation networkInformation, GroupInformation groupInformation, Permission permission )
    throws PlatformException, IOException {
        return ( getImpl().revokePermissionFromGroup(networkInformation, groupInformation, permission) );
    }
    
    /**
     * This method gets the permissions associated with a group.
     *
     * @param       networkInformation
     *              The network information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The permissions for the given group.
     *
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * 
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */
    
    public List<Permission> getGroupPermissions ( NetworkInformation networkInformation, GroupInformation groupInformation )
    throws PlatformException, IOException {
        return ( getImpl().getGroupPermissions(networkInformation, groupInformation) );
    }
    
    /**
     * This method determines if a network group is valid or not.
     * 
     * @param       networkInformation
     *              The network information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      true if the group is a valid network group.
     *
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */

    public boolean isGroupValid ( NetworkInformation networkInformation, GroupInformation groupInformation )
    throws PlatformException {
        // Returns a boolean rather than an exit code, and declares no IOException.
        return ( getImpl().isGroupValid(networkInformation, groupInformation) );
    }

    /**
     * This method gets the group id for a network group.
     * 
     * @param       networkInformation
     *              The network information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The group id as a string.
     *
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */

    public String getGroupID ( NetworkInformation networkInformation, GroupInformation groupInformation )
    throws PlatformException {
        // The id is returned as a string because its format differs between platforms.
        return ( getImpl().getGroupID(networkInformation, groupInformation) );
    }

    /**
     * This method adds a user to a group.
     * 
     * @param       networkInformation
     *              The network information.
     *
     * @param       userInformation
     *              The user information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * 
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */

    public int addUserToGroup ( NetworkInformation networkInformation, UserInformation userInformation, GroupInformation groupInformation )
    throws PlatformException, IOException {
        return ( getImpl().addUserToGroup(networkInformation, userInformation, groupInformation) );
    }
    
    /**
     * This method removes a user from a group.
     * 
     * @param       networkInformation
     *              The network information.
     *
     * @param       userInformation
     *              The user information.
     *
     * @param       groupInformation
     *              The group information.
     * 
     * @return      The exit code.
     * 
     * @throws      IOException
     *              Thrown if IOException occurs during processing.
     * 
     * @throws      PlatformException
     *              Thrown if there is a platform problem (error setting up for the given platform).
     */

    public int removeUserFromGroup ( NetworkInformation networkInformation, UserInformation userInformation, GroupInformation groupInformation )
    throws PlatformException, IOException {
        return ( getImpl().removeUserFromGroup(networkInformation, userInformation, groupInformation) );
    }

    /**
     * This gets the correct underlying implementation class.
     * 
     * @return      The correct underlying implementation class.
     * 
     * @throws      PlatformException
     *              Thrown if an OS is encountered that is not implemented.
     */

    private AbstractGroupAccountHelperImpl getImpl ()
    throws PlatformException {
        // Same lazy, unsynchronized selection as FileSystemHelper; the helper is built once per
        // instance and an unsupported OS throws on every call.
        if ( helper_ == null ) {
            
            OperatingSystem os = new OperatingSystem();
            
            // Windows is tested before Unix, so an OS matching both gets the Windows helper.
            if ( WindowsOperatingSystemFamily.isMember(os) ) {
                helper_ = new WindowsGroupAccountHelperImpl();
            }
            else if ( UnixOperatingSystemFamily.isMember(os) ) {
                helper_ = new UnixGroupAccountHelperImpl();
            }
            else {
                throw ( new PlatformException("Unable to deal with OperatingSystem: " + os) );
            }
        }
        
        return ( helper_ );
    }
}
