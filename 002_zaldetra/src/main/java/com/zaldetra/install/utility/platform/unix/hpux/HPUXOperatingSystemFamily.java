package com.zaldetra.install.utility.platform.unix.hpux;

import com.zaldetra.install.utility.platform.OperatingSystem;

/**
 * Static checks over an OperatingSystem; every method returns false for a null os or a null field.
 */
public final class HPUXOperatingSystemFamily
{
  /**
   * Returns true if the given OperatingSystem is a member of the HPUX
   * operating system family.
   */
  public static boolean isMember(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String name = os.getName();
      if (name != null)
      {
        // Exact, case-sensitive match, unlike the FreeBSD check; "hp-ux" or "HP-UX 11" is not a
        // member.
        if (name.equals("HP-UX"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the given OperatingSystem is a member of the HPUX
   * operating system family and is on a 32-bit architecture.
   */
  public static boolean is32Bit(OperatingSystem os)
  {
    boolean result = false;
    if (isMember(os))
    {
      String architecture = os.getArchitecture();
      if (architecture != null)
      {
        if (architecture.indexOf("32") >= 0)
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the given OperatingSystem is a member of the HPUX
   * operating system family and is on a 64-bit architecture.
   */
  public static boolean is64Bit(OperatingSystem os)
  {
    boolean result = false;
    if (isMember(os))
    {
      String architecture = os.getArchitecture();
      if (architecture != null)
      {
        if (architecture.indexOf("64") >= 0)
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true for an HPUX system whose architecture name starts with "IA".
   */
  public static boolean isItanium(OperatingSystem os)
  {
    boolean result = false;
    if (isMember(os))
    {
      String architecture = os.getArchitecture();
      if (architecture != null)
      {
        // Case-sensitive prefix test, so an architecture such as "ia64" in lower case is not
        // counted as Itanium.
        if (architecture.startsWith("IA"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true for an HPUX system that is not Itanium.
   */
  public static boolean isRISC(OperatingSystem os)
  {
    // Also true when the architecture is null, since isItanium is then false.
    return isMember(os) && (!isItanium(os));
  }

  /**
   * Returns true if the OS version is B.10.20.
   */
  public static boolean is1020(OperatingSystem os)
  {
    // The version checks below do not call isMember, so they match any OS whose version string is
    // exactly equal.
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.10.20"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the OS version is B.11.00.
   */
  public static boolean is11i00(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.11.00"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the OS version is B.11.11.
   */
  public static boolean is11i11(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.11.11"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the OS version is B.11.22.
   */
  public static boolean is11i22(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.11.22"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the OS version is B.11.23.
   */
  public static boolean is11i23(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.11.23"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the OS version is B.11.31.
   */
  public static boolean is11i31(OperatingSystem os)
  {
    boolean result = false;
    if (os != null)
    {
      String version = os.getVersion();
      if (version != null)
      {
        if (version.equals("B.11.31"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Private constructor to keep this class from being instantiated.
   */
  private HPUXOperatingSystemFamily()
  {
  }
}
