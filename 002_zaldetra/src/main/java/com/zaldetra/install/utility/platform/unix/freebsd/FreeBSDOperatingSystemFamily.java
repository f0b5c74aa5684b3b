package com.zaldetra.install.utility.platform.unix.freebsd;

import com.zaldetra.install.utility.platform.OperatingSystem;

import java.util.Locale;

/**
 * Static checks over an OperatingSystem; each returns false rather than failing on a null os, name
 * or architecture.
 */
public final class FreeBSDOperatingSystemFamily
{
  /**
   * Returns true if the given OperatingSystem is a member of the FreeBSD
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
        // Case-insensitive substring match, so any name containing "freebsd" in any case counts;
        // Locale.US keeps upper-casing stable under locales such as Turkish.
        if (name.toUpperCase(Locale.US).contains("FREEBSD"))
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the given OperatingSystem is a member of the FreeBSD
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
        // Plain substring test: an architecture string holding both "32" and "64" makes both
        // is32Bit and is64Bit true.
        if (architecture.indexOf("32") >= 0)
        {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Returns true if the given OperatingSystem is a member of the FreeBSD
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
   * Private constructor to keep this class from being instantiated.
   */
  private FreeBSDOperatingSystemFamily()
  {
  }
}
