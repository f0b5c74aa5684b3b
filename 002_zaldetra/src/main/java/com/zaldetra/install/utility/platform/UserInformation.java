package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.encode.Credentials;

/**
 * This class contains information about a user.
 */
public class UserInformation implements PublicallyCloneable<UserInformation> {
        
    /**
     * The credentials used in the performance of the action.
     */
    private Credentials credentials_;
    
    /**
     * Indicates whether or not the user identifier is located locally
     * (this machine) or not.
     */
    private boolean local_;
    
    /**
     * The value of the user identifier.
     */
    private String userID_;
    
    /**
     * The user's comment.
     */
    private String userComment_;
    
    /**
     * The user's home directory.
     */
    private String userHomeDirectory_;
    
    /**
     * The user's script path.
     */
    private String userScriptPath_;
    
    /**
     * The constructor.
     */
    public UserInformation() {
    }
    
    /**
     * Gets the credentials used in the performance of the action.
     */
    public Credentials getCredentials() {
        return credentials_;
    }
    
    /**
     * Sets the credentials used in the performance of the action.
     *
     * @param credentials The new credentials used in the performance of the
     *                    action.
     */
    public void setCredentials(final Credentials credentials) {
        credentials_ = credentials;
    }
    
    /**
     * Indicates whether or not the user identifier is located locally
     * (this machine) or not.
     */
    public boolean getLocal() {
        return local_;
    }
    
    /**
     * Sets whether or not the user identifier is located locally
     * (this machine) or not.
     *
     * @param local The new value for local.
     */
    public void setLocal(final boolean local) {
        local_ = local;
    }
    
    /**
     * Gets the value of the user identifier.
     */
    public String getUserID() {
        return userID_;
    }
    
    /**
     * Sets the value of the user identifier.
     *
     * @param userID The new value of the user identifier.
     */
    public void setUserID(final String userID) {
        userID_ = userID;
    }
    
    /**
     * Gets the user comment
     */
    public String getUserComment() {
        return userComment_;
    }
    
    /**
     * Sets the User comment.
     *
     * @param userComment The user's comment - whatever is desired.
     */
    public void setUserComment(final String userComment) {
        userComment_ = userComment;
    }
    
    /**
     * Gets the user's home directory.
     */
    public String getUserHomeDirectory() {
        return userHomeDirectory_;
    }
    
    /**
     * Sets the UserHomeDirectory (home).
     *
     * @param userHomeDirectory The user's home directory.
     */
    public void setUserHomeDirectory(final String userHomeDirectory) {
        userHomeDirectory_ = userHomeDirectory;
    }
    
    /**
     * Gets the user's script path.
     */
    public String getUserScriptPath() {
        return userScriptPath_;
    }
    
    /**
     * Sets the UserScriptPath (login_script).
     *
     * @param userScriptPath The user's script path.
     */
    public void setUserScriptPath(final String userScriptPath) {
        userScriptPath_ = userScriptPath;
    }
    
    /**
     * Gets a cloned value of this object.
     */
    public UserInformation clone() {
        // Clone property values that need cloning.
        Credentials credentials = CloneHelper.nullableClone(getCredentials());
        // The boolean is a primitive and needs no copy.
        boolean local = getLocal();
        String userID = CloneHelper.nullableClone(getUserID());
        String userComment = CloneHelper.nullableClone(getUserComment());
        String userHomeDirectory = CloneHelper.nullableClone(getUserHomeDirectory());
        String userScriptPath = CloneHelper.nullableClone(getUserScriptPath());
        
        // Create a new instance of this class.
        UserInformation result = new UserInformation();
        
        // Initialize the properties of the new instance.
        result.setCredentials(credentials);
        result.setLocal(local);
        result.setUserID(userID);
        result.setUserComment(userComment);
        result.setUserHomeDirectory(userHomeDirectory);
        result.setUserScriptPath(userScriptPath);
        
        return result;
    }
    
    /**
     * Determines whether the parameter object is "equal to" this instance.
     */
    public boolean equals(final Object obj) {
        boolean result = false;
        // Any subclass instance is accepted here as well, because the check uses instanceof rather
        // than comparing classes.
        if (obj != null && obj instanceof UserInformation) {
            // Get the values to be compared.
            UserInformation inst = (UserInformation) obj;
            
            Credentials credentials = getCredentials();
            Credentials otherCredentials = inst.getCredentials();
            
            boolean local = getLocal();
            boolean otherLocal = inst.getLocal();
            
            String userID = getUserID();
            String otherUserID = inst.getUserID();
            
            String userComment = getUserComment();
            String otherUserComment = inst.getUserComment();
            
            String userHomeDirectory = getUserHomeDirectory();
            String otherUserHomeDirectory = inst.getUserHomeDirectory();
            
            String userScriptPath = getUserScriptPath();
            String otherUserScriptPath = inst.getUserScriptPath();
            
            // Compare and determine equality.
            if (EqualsHelper.nullableEquals(credentials, otherCredentials) &&
                local == otherLocal &&
                EqualsHelper.nullableEquals(userID, otherUserID) &&
                EqualsHelper.nullableEquals(userComment, otherUserComment) &&
                EqualsHelper.nullableEquals(userHomeDirectory, otherUserHomeDirectory) &&
                EqualsHelper.nullableEquals(userScriptPath, otherUserScriptPath)) {
                
                // Every field must match, and null matches only null.
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Gets this object's hash code value.
     */
    public int hashCode() {
        // The hash is derived from toString, which prints the same fields that equals compares, so
        // equal objects give equal hashes as long as Credentials prints consistently with its own
        // equals.
        return this.toString().hashCode();
    }
    
    /**
     * Gets the textual representation of this instance.
     *
     * @return
     * A <code>String</code> value representing the state of this object.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + this.getClass().getName());
        // Credentials are included in this text and therefore in the hash code as well.
        result.append(",credentials=" + getCredentials());
        result.append(",local=" + getLocal());
        result.append(",userID=" + getUserID());
        result.append(",userComment=" + getUserComment());
        result.append(",userHomeDirectory=" + getUserHomeDirectory());
        result.append(",userScriptPath=" + getUserScriptPath());
        result.append("]");
        
        return result.toString();
    }
}
