/*
 * Holds Windows security identifiers in their string form, S-1- followed by an authority and
 * sub-authority numbers, as public constants, and builds domain-relative identifiers from a
 * caller-supplied domain part. Most constants under NT_AUTHORITY are formed by appending
 * sub-authorities to it, e.g. ADMINISTRATORS becomes S-1-5-32-544. The static methods append a
 * fixed relative identifier after the domain, so each result depends entirely on the string passed
 * in. The class holds no state and cannot be instantiated.
 */
package com.zaldetra.install.utility.platform.windows;

public final class WindowsWellKnownSIDs {

  // ------------------------------------------------
  // BUILT-IN SIDS
  // ------------------------------------------------
  public static final String NULL_AUTHORITY = "S-1-0";
  public static final String NOBODY = "S-1-0-0";

  public static final String WORLD_AUTHORITY = "S-1-1";
  public static final String EVERYONE = "S-1-1-0";

  public static final String LOCAL_AUTHORITY = "S-1-2";
  public static final String LOCAL = "S-1-2-0";

  public static final String CREATOR = "S-1-3";
  public static final String CREATOR_OWNER = "S-1-3-0";
  public static final String CREATOR_GROUP = "S-1-3-1";
  public static final String CREATOR_OWNER_SERVER = "S-1-3-2";
  public static final String CREATOR_OWNER_GROUP = "S-1-3-3";

  public static final String NONUNIQUE_AUTHORITY = "S-1-4";

  /**
   * Base for every constant from DIALUP to NETWORK_CONFIGURATION_OPERATORS and for every domain
   * method below, so changing it changes all of them.
   */
  public static final String NT_AUTHORITY = "S-1-5";
  public static final String DIALUP = NT_AUTHORITY + "-1";
  public static final String NETWORK = NT_AUTHORITY + "-2";
  public static final String BATCH = NT_AUTHORITY + "-3";
  public static final String INTERACTIVE = NT_AUTHORITY + "-4";
  public static final String LOGON_SESSION = NT_AUTHORITY + "-5-X-Y";
  public static final String SERVICE = NT_AUTHORITY + "-6";
  public static final String ANONYMOUS = NT_AUTHORITY + "-7";
  public static final String PROXY = NT_AUTHORITY + "-8";
  public static final String ENTERPRISE_DOMAIN_CONTROLLERS = NT_AUTHORITY + "-9";
  public static final String SELF = NT_AUTHORITY + "-10";
  public static final String AUTHENTICATED_USERS = NT_AUTHORITY + "-11";
  public static final String RESTRICTED = NT_AUTHORITY + "-12";
  public static final String TERMINAL_SERVICE_USER = NT_AUTHORITY + "-13";
  public static final String REMOTE_INTERACTIVE_LOGON = NT_AUTHORITY + "-14";
  public static final String ORGANIZATION = NT_AUTHORITY + "-15";

  public static final String LOCALSYSTEM = NT_AUTHORITY + "-18";
  public static final String LOCALSERVICE = NT_AUTHORITY + "-19";
  public static final String NETWORKSERVICE = NT_AUTHORITY + "-20";

  /**
   * The -32 sub-authority plus a relative number forms the built-in local groups, e.g.
   * S-1-5-32-545 for USERS.
   */
  public static final String ADMINISTRATORS = NT_AUTHORITY + "-32-544";
  public static final String USERS = NT_AUTHORITY + "-32-545";
  public static final String GUESTS = NT_AUTHORITY + "-32-546";
  public static final String POWER_USERS = NT_AUTHORITY + "-32-547";
  public static final String ACCOUNT_OPERATORS = NT_AUTHORITY + "-32-548";
  public static final String SERVER_OPERATORS = NT_AUTHORITY + "-32-549";
  public static final String PRINT_OPERATORS = NT_AUTHORITY + "-32-550";
  public static final String BACKUP_OPERATORS = NT_AUTHORITY + "-32-551";
  public static final String REPLICATOR = NT_AUTHORITY + "-32-552";
  public static final String PRE_WINDOWS_2000_COMPATIBLE_ACCESS = NT_AUTHORITY
      + "-32-554";
  public static final String REMOTE_DESKTOP_USERS = NT_AUTHORITY + "-32-555";
  public static final String NETWORK_CONFIGURATION_OPERATORS = NT_AUTHORITY
      + "-32-556";

  public static final String SITE_SERVER_AUTHORITY = "S-1-6";

  public static final String ITERNET_SITE_AUTHORITY = "S-1-7";

  public static final String EXCHANGE_AUTHORITY = "S-1-8";

  public static final String RESOURCE_MANAGER_AUTHORITY = "S-1-9";

  // ------------------------------------------------
  // DOMAIN-SPECIFIC SIDS
  // ------------------------------------------------
  public static String getAdministrator(String domain) {
    // The domain part is inserted verbatim between dashes with no validation, e.g.
    // getAdministrator("21-1-2-3") returns S-1-5-21-1-2-3-500; a null domain produces the text
    // null in the result.
    return NT_AUTHORITY + "-" + domain + "-500";
  }

  public static String getGuest(String domain) {
    return NT_AUTHORITY + "-" + domain + "-501";
  }

  public static String getKrbtgt(String domain) {
    return NT_AUTHORITY + "-" + domain + "-502";
  }

  public static String getDomainAdmins(String domain) {
    return NT_AUTHORITY + "-" + domain + "-512";
  }

  public static String getDomainUsers(String domain) {
    return NT_AUTHORITY + "-" + domain + "-513";
  }

  public static String getDomainGuests(String domain) {
    return NT_AUTHORITY + "-" + domain + "-514";
  }

  public static String getDomainComputers(String domain) {
    return NT_AUTHORITY + "-" + domain + "-515";
  }

  public static String getDomainControllers(String domain) {
    return NT_AUTHORITY + "-" + domain + "-516";
  }

  public static String getCertPublishers(String domain) {
    return NT_AUTHORITY + "-" + domain + "-517";
  }

  /**
   * Same construction as the domain methods; the parameter name only signals that a root domain's
   * part is expected, and nothing is checked.
   */
  public static String getSchemaAdmins(String rootDomain) {
    return NT_AUTHORITY + "-" + rootDomain + "-518";
  }

  public static String getEnterpriseAdmins(String rootDomain) {
    return NT_AUTHORITY + "-" + rootDomain + "-519";
  }

  public static String getGroupPolicyCreatorOwners(String rootDomain) {
    return NT_AUTHORITY + "-" + rootDomain + "-520";
  }

  public static String getRASAndIASServers(String domain) {
    return NT_AUTHORITY + "-" + domain + "-553";
  }

  /**
   * Private to keep the class a pure holder of constants and static builders.
   */
  private WindowsWellKnownSIDs() {
    // NOTHING TO DO
  }
}
