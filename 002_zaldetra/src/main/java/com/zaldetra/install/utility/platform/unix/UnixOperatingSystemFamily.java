package com.zaldetra.install.utility.platform.unix;

import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.freebsd.FreeBSDOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;

/**
 * <code>UnixOperatingSystemFamily</code> contains information on the
 * operating systems supported on UNIX and whether or not a given
 * operating system is UNIX and is 32-bit or 64-bit
 */
public final class UnixOperatingSystemFamily
{
   /**
    * Returns true if the given operating system information represents
    * a UNIX os, false otherwise
    *
    * @param os the operating system information
    * @return true if the given operating system information represents
    *         a UNIX os, false otherwise
    */
   public static boolean isMember(OperatingSystem os)
   {
      // A null os, or any OS outside the six families checked below, is not treated as Unix.
      boolean result = false;

      if (os != null)
      {
         // The order of checks only matters if one OS could belong to two families. The first
         // family that matches decides the result.
         if (AIXOperatingSystemFamily.isMember(os))
            result = true;
         else if (FreeBSDOperatingSystemFamily.isMember(os))
            result = true;
         else if (HPUXOperatingSystemFamily.isMember(os))
            result = true;
         else if (LinuxOperatingSystemFamily.isMember(os))
            result = true;
         else if (OSXOperatingSystemFamily.isMember(os))
            result = true;
         else if (SolarisOperatingSystemFamily.isMember(os))
            result = true;
      }

      return result;
   }

   /**
    * Returns true if the given operating system information represents
    * a 32-bit UNIX os, false otherwise
    *
    * @param os the operating system information
    * @return true if the given operating system information represents
    *         a 32-bit UNIX os, false otherwise
    */
   public static boolean is32Bit(OperatingSystem os)
   {
      // Bitness is taken from the first family that matches. An OS that is not in any Unix family,
      // or a null OS, returns false.
      boolean result = false;

      if (os != null)
      {
         if (AIXOperatingSystemFamily.isMember(os))
            result = AIXOperatingSystemFamily.is32Bit(os);
         else if (FreeBSDOperatingSystemFamily.isMember(os))
            result = FreeBSDOperatingSystemFamily.is32Bit(os);
         else if (HPUXOperatingSystemFamily.isMember(os))
            result = HPUXOperatingSystemFamily.is32Bit(os);
         else if (LinuxOperatingSystemFamily.isMember(os))
            result = LinuxOperatingSystemFamily.is32Bit(os);
         else if (OSXOperatingSystemFamily.isMember(os))
            result = OSXOperatingSystemFamily.is32Bit(os);
         else if (SolarisOperatingSystemFamily.isMember(os))
            result = SolarisOperatingSystemFamily.is32Bit(os);
      }

      return result;
   }

   /**
    * Returns true if the given operating system information represents
    * a 64-bit UNIX os, false otherwise
    *
    * @param os the operating system information
    * @return true if the given operating system information represents
    *         a 64-bit UNIX os, false otherwise
    */
   public static boolean is64Bit(OperatingSystem os)
   {
      // Returns false for non-Unix or null input, so a false result does not mean the OS is
      // 32-bit.
      boolean result = false;

      if (os != null)
      {
         if (AIXOperatingSystemFamily.isMember(os))
            result = AIXOperatingSystemFamily.is64Bit(os);
         else if (FreeBSDOperatingSystemFamily.isMember(os))
            result = FreeBSDOperatingSystemFamily.is64Bit(os);
         else if (HPUXOperatingSystemFamily.isMember(os))
            result = HPUXOperatingSystemFamily.is64Bit(os);
         else if (LinuxOperatingSystemFamily.isMember(os))
            result = LinuxOperatingSystemFamily.is64Bit(os);
         else if (OSXOperatingSystemFamily.isMember(os))
            result = OSXOperatingSystemFamily.is64Bit(os);
         else if (SolarisOperatingSystemFamily.isMember(os))
            result = SolarisOperatingSystemFamily.is64Bit(os);
      }

      return result;
   }

   /**
    * <code>UnixOperatingSystemFamily</code> is a private constructor used
    * to ensure that this never gets instantiated externally
    */
   private UnixOperatingSystemFamily()
   {
   }
}
