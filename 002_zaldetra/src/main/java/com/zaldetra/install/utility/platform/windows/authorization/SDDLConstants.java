/*
 * Holds SDDL tokens: the single letters that mark the owner, group, DACL and SACL sections, and
 * the flags for protection and automatic inheritance.
 */
package com.zaldetra.install.utility.platform.windows.authorization;

public interface SDDLConstants {
    // Security Descriptor Definition Language (SDDL) Constants
    public static final String SDDL_OWNER = "O";
    public static final String SDDL_GROUP = "G";
    public static final String SDDL_DACL = "D";
    public static final String SDDL_SACL = "S";

    public static final String SDDL_PROTECTED = "P";

    public static final String SDDL_AUTO_INHERIT_REQ = "AR";
    public static final String SDDL_AUTO_INHERITED = "AI";

}
