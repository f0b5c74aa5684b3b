/*
 * Holds the two-letter aliases that SDDL accepts in place of a full SID string for well-known
 * accounts and groups, such as built-in administrators, local system or everyone. An alias of this
 * kind can fill the account field that AccessControlEntry reads and writes as plain text. Several
 * aliases use the same letters as other SDDL codes, so a code's meaning depends on the field it
 * appears in.
 */
package com.zaldetra.install.utility.platform.windows.authorization;

public interface SDDLUserAliases {
    // Security Descriptor Definition Language (SDDL) Constants
    public static final String SDDL_DOMAIN_ADMINISTRATORS = "DA";
    public static final String SDDL_DOMAIN_GUESTS = "DG";
    public static final String SDDL_DOMAIN_USERS = "DU";
    public static final String SDDL_ENTERPRISE_DOMAIN_CONTROLLERS = "ED";
    public static final String SDDL_DOMAIN_DOMAIN_CONTROLLERS = "DD";
    public static final String SDDL_DOMAIN_COMPUTERS = "DC";
    public static final String SDDL_BUILTIN_ADMINISTRATORS = "BA";
    public static final String SDDL_BUILTIN_GUESTS = "BG";
    public static final String SDDL_BUILTIN_USERS = "BU";
    public static final String SDDL_LOCAL_ADMIN = "LA";
    public static final String SDDL_LOCAL_GUEST = "LG";
    public static final String SDDL_ACCOUNT_OPERATORS = "AO";
    public static final String SDDL_BACKUP_OPERATORS = "BO";
    public static final String SDDL_PRINTER_OPERATORS = "PO";
    public static final String SDDL_SERVER_OPERATORS = "SO";
    public static final String SDDL_AUTHENTICATED_USERS = "AU";
    public static final String SDDL_PERSONAL_SELF = "PS";
    public static final String SDDL_CREATOR_OWNER = "CO";
    public static final String SDDL_CREATOR_GROUP = "CG";
    public static final String SDDL_LOCAL_SYSTEM = "SY";
    public static final String SDDL_POWER_USERS = "PU";
    /**
     * "WD" also serves as the SDDL_WRITE_DAC right code, and "RC", "SA" and "AU" likewise appear
     * among right, flag or type codes, so only the field position tells them apart.
     */
    public static final String SDDL_EVERYONE = "WD";
    public static final String SDDL_REPLICATOR = "RE";
    public static final String SDDL_INTERACTIVE = "IU";
    public static final String SDDL_NETWORK = "NU";
    public static final String SDDL_SERVICE = "SU";
    public static final String SDDL_RESTRICTED_CODE = "RC";
    public static final String SDDL_ANONYMOUS = "AN";
    public static final String SDDL_SCHEMA_ADMINISTRATORS = "SA";
    public static final String SDDL_CERT_SERV_ADMINISTRATORS = "CA";
    public static final String SDDL_RAS_SERVERS = "RS";
    public static final String SDDL_ENTERPRISE_ADMINS = "EA";
    public static final String SDDL_GROUP_POLICY_ADMINS = "PA";
    public static final String SDDL_ALIAS_PREW2KCOMPACC = "RU";
    public static final String SDDL_LOCAL_SERVICE = "LS";
    public static final String SDDL_NETWORK_SERVICE = "NS";
    public static final String SDDL_REMOTE_DESKTOP = "RD";
    public static final String SDDL_NETWORK_CONFIGURATION_OPS = "NO";
    public static final String SDDL_PERFMON_USERS = "MU";
    public static final String SDDL_PERFLOG_USERS = "LU";
}
