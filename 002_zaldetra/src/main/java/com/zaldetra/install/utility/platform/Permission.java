/*
 * Models a named permission with an optional string value, classified as an account right or a
 * privilege. The type is mostly derived from the name. setPermissionName first looks for an exact
 * match in ACCOUNT_RIGHT_NAMES or PRIVILEGE_NAMES, then clears the type for a null name, then
 * falls back to the "Right" and "Privilege" suffixes. Every constructor ends in setPermissionName,
 * so a type passed in explicitly survives only for names that none of those rules recognise.
 * Equality, ordering and hashing all use the type, name and value together.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.CompareToHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class Permission
  implements Comparable<Permission>, PublicallyCloneable<Permission>
{
  /**
   * The value is null, and the type comes from the name through the two-argument constructor.
   */
  public Permission(String permissionName)
  {
    this(permissionName, null);
  }
  
  public Permission(String permissionName, String permissionValue)
  {
    // A non-listed name gets PRIVILEGE here, but setPermissionName may still change it. For
    // example, "SeFooRight" starts as PRIVILEGE and ends as ACCOUNT_RIGHT through the suffix rule,
    // and a null name ends with a null type.
    this(
          (isAccountRightPermissionName(permissionName)) ?
           PermissionType.ACCOUNT_RIGHT : PermissionType.PRIVILEGE,
          permissionName,
          permissionValue
        );
  }
  
  public Permission(
                    PermissionType permissionType,
                    String permissionName,
                    String permissionValue
                   )
  {
    // The type is set before the name on purpose, because setPermissionName can overwrite it.
    // (ACCOUNT_RIGHT, "SeDebugPrivilege", v) ends as PRIVILEGE, while (ACCOUNT_RIGHT, "Custom", v)
    // keeps ACCOUNT_RIGHT. Swapping these two calls would let the explicit type always win.
    setPermissionType(permissionType);
    setPermissionName(permissionName);
    setPermissionValue(permissionValue);
  }
  
  public PermissionType getPermissionType()
  {
    return(permissionType_);
  }
  
  /**
   * The type is not checked against the current name, and a later setPermissionName call can
   * replace it.
   */
  public void setPermissionType(PermissionType permissionType)
  {
    permissionType_ = permissionType;
  }
  
  public String getPermissionName()
  {
    return(permissionName_);
  }
  
  public void setPermissionName(String permissionName)
  {
    permissionName_ = permissionName;
    
    // The list lookups accept null and return false, so they can run before the null check. The
    // null check must come before endsWith, which would throw on null.
    if (isAccountRightPermissionName(permissionName))
    {
      permissionType_ = PermissionType.ACCOUNT_RIGHT;
    }
    else if (isPrivilegePermissionName(permissionName))
    {
      permissionType_ = PermissionType.PRIVILEGE;
    }
    else if (permissionName == null)
    {
      // A null name clears any earlier type, so such a permission sorts first in compareTo.
      permissionType_ = null;
    }
    else if (permissionName.endsWith("Right")) 
    {
      permissionType_ = PermissionType.ACCOUNT_RIGHT;
    }
    else if (permissionName.endsWith("Privilege")) 
    {
      permissionType_ = PermissionType.PRIVILEGE;
    }
  }
  
  public String getPermissionValue()
  {
    return(permissionValue_);
  }
  
  public void setPermissionValue(String permissionValue)
  {
    permissionValue_ = permissionValue;
  }
  
  /**
   * Orders by type first, with a null type before any non-null type, then by name, then by value.
   * Names and values are compared only when the types are the same constant.
   */
  public int compareTo(Permission other)
  {
    int result = 0;
    PermissionType type = getPermissionType();
    PermissionType otherType = other.getPermissionType();
    
    // Enum constants are single instances, so identity comparison is enough here, including when
    // both types are null.
    if (type != otherType)
    {
      if (type == null)
      {
        result = -1;
      }
      else if (otherType == null)
      {
        result = 1;
      }
      else
      {
        // Enum compareTo follows declaration order, so ACCOUNT_RIGHT sorts before PRIVILEGE.
        // Reordering the enum changes this ordering.
        result = type.compareTo(otherType);
      }
    }
    else
    {
      String name = getPermissionName();
      String otherName = other.getPermissionName();
      
      result = CompareToHelper.nullableCompareTo(name, otherName);
      
      if (result == 0)
      {
        String value = getPermissionValue();
        String otherValue = other.getPermissionValue();
        
        result = CompareToHelper.nullableCompareTo(value, otherValue);
      }
    }
    
    return(result);
  }
  
  /**
   Create a deep-copy clone of this instance.
   @return a deep-copy clone of this instance.
   */
  public Permission clone()
  {
    // The enum constant is reused as is. The constructor applies it and then lets
    // setPermissionName reclassify from the copied name.
    PermissionType permissionType = getPermissionType();
    String permissionName = CloneHelper.nullableClone(getPermissionName());
    String permissionValue = CloneHelper.nullableClone(getPermissionValue());
    
    return(new Permission(permissionType, permissionName, permissionValue));
  }
  
  /**
   Determines if this is deeply equivalent to the specified Object.
   @param obj the Object to be tested.
   @return whether this is deeply equivalent to the specified Object.
   */
  public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && (obj instanceof Permission))
    {
      Permission permission = (Permission)obj;
      PermissionType type = getPermissionType();
      PermissionType otherType = permission.getPermissionType();
      String name = getPermissionName();
      String otherName = permission.getPermissionName();
      String value = getPermissionValue();
      String otherValue = permission.getPermissionValue();

      // Uses the same three fields as compareTo, so equal instances compare as 0.
      if (
           (type == otherType) &&
           EqualsHelper.nullableEquals(name, otherName) &&
           EqualsHelper.nullableEquals(value, otherValue)
         )
      {
        result = true;
      }
    }
    
    return(result);
  }
  
  /**
   Get the hashCode for this instance.
   @return the hashCode for this instance.
   */
  public int hashCode()
  {
    // toString includes the class name, type, name and value, so equal instances of the same class
    // hash alike.
    return(toString().hashCode());
  }
  
  /**
   Return the String representation of this instance.
   @return the String representation of this instance.
   */
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    result.append("[");
    result.append("class="+getClass().getName());
    result.append(",permissionType="+getPermissionType());
    result.append(",permissionName="+getPermissionName());
    result.append(",permissionValue="+getPermissionValue());
    result.append("]");
    
    return(result.toString());
  }
  
  /**
   * Declaration order is significant because compareTo relies on it.
   */
  public static enum PermissionType
  {
    ACCOUNT_RIGHT,
    PRIVILEGE;
  }
  
  /**
   * Performs a linear, case-sensitive, exact search of ACCOUNT_RIGHT_NAMES. It returns false for
   * null, and the !result guard ends the loop at the first match.
   */
  private static boolean isAccountRightPermissionName(String permissionName)
  {
    boolean result = false;
    
    if (permissionName != null)
    {
      for (int i = 0; (!result) && (i < ACCOUNT_RIGHT_NAMES.length); i++)
      {
        if (permissionName.equals(ACCOUNT_RIGHT_NAMES[i]))
        {
          result = true;
        }
      }
    }
    
    return(result);
  }
  
  /**
   * Works like isAccountRightPermissionName, but searches PRIVILEGE_NAMES.
   */
  private static boolean isPrivilegePermissionName(String permissionName)
  {
    boolean result = false;
    
    if (permissionName != null)
    {
      for (int i = 0; (!result) && (i < PRIVILEGE_NAMES.length); i++)
      {
        if (permissionName.equals(PRIVILEGE_NAMES[i]))
        {
          result = true;
        }
      }
    }
    
    return(result);
  }
  
  public static final String SE_BATCH_LOGON_NAME = "SeBatchLogonRight";
  public static final String SE_DENY_BATCH_LOGON_NAME =
    "SeDenyBatchLogonRight";
  public static final String SE_DENY_INTERACTIVE_LOGON_NAME =
    "SeDenyInteractiveLogonRight";
  public static final String SE_DENY_NETWORK_LOGON_NAME =
    "SeDenyNetworkLogonRight";
  public static final String SE_DENY_REMOTE_INTERACTIVE_LOGON_NAME =
    "SeDenyRemoteInteractiveLogonRight";
  public static final String SE_DENY_SERVICE_LOGON_NAME =
    "SeDenyServiceLogonRight";
  public static final String SE_INTERACTIVE_LOGON_NAME =
    "SeInteractiveLogonRight";
  public static final String SE_NETWORK_LOGON_NAME =
    "SeNetworkLogonRight";
  public static final String SE_REMOTE_INTERACTIVE_LOGON_NAME =
    "SeRemoteInteractiveLogonRight";
  public static final String SE_SERVICE_LOGON_NAME =
    "SeServiceLogonRight";
  
  /**
   * Consulted by isAccountRightPermissionName. Every entry ends in "Right", so the suffix rule
   * alone would give these names the same type.
   */
  public static final String[] ACCOUNT_RIGHT_NAMES =
  {
    SE_BATCH_LOGON_NAME,
    SE_DENY_BATCH_LOGON_NAME,
    SE_DENY_INTERACTIVE_LOGON_NAME,
    SE_DENY_NETWORK_LOGON_NAME,
    SE_DENY_REMOTE_INTERACTIVE_LOGON_NAME,
    SE_DENY_SERVICE_LOGON_NAME,
    SE_INTERACTIVE_LOGON_NAME,
    SE_NETWORK_LOGON_NAME,
    SE_REMOTE_INTERACTIVE_LOGON_NAME,
    SE_SERVICE_LOGON_NAME,
  };
  
  public static final String SE_ASSIGNPRIMARYTOKEN_NAME =
    "SeAssignPrimaryTokenPrivilege";
  public static final String SE_AUDIT_NAME =
    "SeAuditPrivilege";
  public static final String SE_BACKUP_NAME =
    "SeBackupPrivilege";
  public static final String SE_CHANGE_NOTIFY_NAME =
    "SeChangeNotifyPrivilege";
  public static final String SE_CREATE_GLOBAL_NAME =
    "SeCreateGlobalPrivilege";
  public static final String SE_CREATE_PAGEFILE_NAME =
    "SeCreatePagefilePrivilege";
  public static final String SE_CREATE_PERMANENT_NAME =
    "SeCreatePermanentPrivilege";
  public static final String SE_CREATE_SYMBOLIC_LINK_NAME =
    "SeCreateSymbolicLinkPrivilege";
  public static final String SE_CREATE_TOKEN_NAME =
    "SeCreateTokenPrivilege";
  public static final String SE_DEBUG_NAME =
    "SeDebugPrivilege";
  public static final String SE_ENABLE_DELEGATION_NAME =
    "SeEnableDelegationPrivilege";
  public static final String SE_IMPERSONATE_NAME =
    "SeImpersonatePrivilege";
  public static final String SE_INC_BASE_PRIORITY_NAME =
    "SeIncreaseBasePriorityPrivilege";
  public static final String SE_INCREASE_QUOTA_NAME =
    "SeIncreaseQuotaPrivilege";
  public static final String SE_INC_WORKING_SET_NAME =
    "SeIncreaseWorkingSetPrivilege";
  public static final String SE_LOAD_DRIVER_NAME =
    "SeLoadDriverPrivilege";
  public static final String SE_LOCK_MEMORY_NAME =
    "SeLockMemoryPrivilege";
  public static final String SE_MACHINE_ACCOUNT_NAME =
    "SeMachineAccountPrivilege";
  public static final String SE_MANAGE_VOLUME_NAME =
    "SeManageVolumePrivilege";
  public static final String SE_PROF_SINGLE_PROCESS_NAME =
    "SeProfileSingleProcessPrivilege";
  public static final String SE_RELABEL_NAME =
    "SeRelabelPrivilege";
  public static final String SE_REMOTE_SHUTDOWN_NAME =
    "SeRemoteShutdownPrivilege";
  public static final String SE_RESTORE_NAME =
    "SeRestorePrivilege";
  public static final String SE_SECURITY_NAME =
    "SeSecurityPrivilege";
  public static final String SE_SHUTDOWN_NAME =
    "SeShutdownPrivilege";
  public static final String SE_SYNC_AGENT_NAME =
    "SeSyncAgentPrivilege";
  public static final String SE_SYSTEM_ENVIRONMENT_NAME =
    "SeSystemEnvironmentPrivilege";
  public static final String SE_SYSTEM_PROFILE_NAME =
    "SeSystemProfilePrivilege";
  public static final String SE_SYSTEMTIME_NAME =
    "SeSystemtimePrivilege";
  public static final String SE_TAKE_OWNERSHIP_NAME =
    "SeTakeOwnershipPrivilege";
  public static final String SE_TCB_NAME =
    "SeTcbPrivilege";
  public static final String SE_TIME_ZONE_NAME =
    "SeTimeZonePrivilege";
  public static final String SE_TRUSTED_CREDMAN_ACCESS_NAME =
    "SeTrustedCredManAccessPrivilege";
  public static final String SE_UNDOCK_NAME =
    "SeUndockPrivilege";
  public static final String SE_UNSOLICITED_INPUT_NAME =
    "SeUnsolicitedInputPrivilege";
  
  /**
   * Consulted by isPrivilegePermissionName. Every entry ends in "Privilege", matching the suffix
   * fallback in setPermissionName.
   */
  public static final String[] PRIVILEGE_NAMES =
  {
    SE_ASSIGNPRIMARYTOKEN_NAME,
    SE_AUDIT_NAME,
    SE_BACKUP_NAME,
    SE_CHANGE_NOTIFY_NAME,
    SE_CREATE_GLOBAL_NAME,
    SE_CREATE_PAGEFILE_NAME,
    SE_CREATE_PERMANENT_NAME,
    SE_CREATE_SYMBOLIC_LINK_NAME,
    SE_CREATE_TOKEN_NAME,
    SE_DEBUG_NAME,
    SE_ENABLE_DELEGATION_NAME,
    SE_IMPERSONATE_NAME,
    SE_INC_BASE_PRIORITY_NAME,
    SE_INCREASE_QUOTA_NAME,
    SE_INC_WORKING_SET_NAME,
    SE_LOAD_DRIVER_NAME,
    SE_LOCK_MEMORY_NAME,
    SE_MACHINE_ACCOUNT_NAME,
    SE_MANAGE_VOLUME_NAME,
    SE_PROF_SINGLE_PROCESS_NAME,
    SE_RELABEL_NAME,
    SE_REMOTE_SHUTDOWN_NAME,
    SE_RESTORE_NAME,
    SE_SECURITY_NAME,
    SE_SHUTDOWN_NAME,
    SE_SYNC_AGENT_NAME,
    SE_SYSTEM_ENVIRONMENT_NAME,
    SE_SYSTEM_PROFILE_NAME,
    SE_SYSTEMTIME_NAME,
    SE_TAKE_OWNERSHIP_NAME,
    SE_TCB_NAME,
    SE_TIME_ZONE_NAME,
    SE_TRUSTED_CREDMAN_ACCESS_NAME,
    SE_UNDOCK_NAME,
    SE_UNSOLICITED_INPUT_NAME,
  };
  
  /**
   * Null only after a null name, or when set directly.
   */
  private PermissionType permissionType_;
  private String permissionName_;
  /**
   * Optional and null when the one-argument constructor is used. It still takes part in ordering,
   * equality and hashing.
   */
  private String permissionValue_;
}
