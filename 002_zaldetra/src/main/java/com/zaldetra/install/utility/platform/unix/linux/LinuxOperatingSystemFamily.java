package com.zaldetra.install.utility.platform.unix.linux;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that classify a Linux operating system by its architecture and kernel version
 * string. Every predicate returns false for a null operating system or one outside the Linux
 * family, so callers need no null checks of their own.
 */
public final class LinuxOperatingSystemFamily
{
  /**
   * Get whether an operating system is a member of the
   * operating system family.
   *
   * @param operatingSystem the operating system to check
   *
   * @return true if the operating system is a member of the
   *         operating system family
   */
  public static boolean isMember(OperatingSystem operatingSystem)
  {
    boolean result = false;
    if (operatingSystem != null)
    {
      String name = operatingSystem.getName();
      if (name != null)
      {
        // Membership is a case-sensitive substring test on the name, so any name containing
        // "Linux" counts and "linux" does not.
        if (name.contains("Linux"))
          result = true;
      }
    }
    return result;
  }

  /**
   * Get whether an operating system is 32-bit.
   * @param operatingSystem the operating system to check
   * @return true if the operating system is 32-bit
   */
  public static boolean is32Bit(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      // This goes through getArchitecture rather than reading the field directly, so on the host
      // itself the "uname -m" value replaces the reported architecture.
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        // These are exact, case-sensitive matches, unlike the equalsIgnoreCase checks in the
        // single-architecture predicates below.
        if (architecture.equals("x86") || architecture.equals("i386") ||
            architecture.equals("i686") || architecture.equals("s390"))
        {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Get whether an operating system is 64-bit.
   * @param operatingSystem the operating system to check
   * @return true if the operating system is 64-bit
   */
  public static boolean is64Bit(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        // Any architecture containing "64" counts, so "x86_64", "ia64", "ppc64le" and "mips64" all
        // match. "s390x" and "alpha" have no "64" in their names, so they are listed explicitly.
        if (architecture.equals("s390x") || architecture.equals("alpha") ||
            architecture.indexOf("64") >= 0)
        {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 32-bit x86 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 32-bit x86 architecture
   */
  public static boolean isX86(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equals("x86"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 32-bit i386 architecture.
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 32-bit i386 architecture
   */
  public static boolean isI386(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equals("i386"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 32-bit i686 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 32-bit i686 architecture
   */
  public static boolean isI686(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equals("i686"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a s390 (eServer) architecture.
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a s390 architecture
   */
  public static boolean isS390(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("s390"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a s390x (eServer) architecture.
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a s390x architecture
   */
  public static boolean isS390x(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("s390x"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a alpha architecture.
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a alpha architecture
   */
  public static boolean isAlpha(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("alpha"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an x86_64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an x86_64 architecture
   */
  public static boolean isX86_64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("x86_64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an Itanium (IA64) architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an Itanium (IA64) architecture
   */
  public static boolean isItanium(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("ia64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an AMD64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an AMD64 architecture
   */
  public static boolean isAMD64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("AMD64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an EM64T architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an EM64T architecture
   */
  public static boolean isEM64T(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("EM64T"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an MIPS64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an MIPS64 architecture
   */
  public static boolean isMIPS64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("mips64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an PowerPC64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an PowerPC64 architecture
   */
  public static boolean isPowerPC64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("ppc64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an PowerPC64LE architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an PowerPC64LE architecture
   */
  public static boolean isPowerPC64LE(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("ppc64le"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an Sparc64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an Sparc64 architecture
   */
  public static boolean isSparc64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("sparc64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has an Parisc64 architecture.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has an Parisc64 architecture
   */
  public static boolean isPARISC64(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (isMember(operatingSystem))
    {
      String architecture = getArchitecture(operatingSystem);
      if (architecture != null)
      {
        if (architecture.equalsIgnoreCase("parisc64"))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get the kernel version.
   *
   * @param operatingSystem the operating system to get the
   *        kernal version
   * @return the operating system's kernel version or null if the
   *         kernel version could not be determined
   * @throws ParseException is thrown if the version string could
   *         not be parsed
   */
  public static Version getKernelVersion(OperatingSystem operatingSystem)
    throws ParseException
  {
    // The result is null when the operating system or its version string is null. A non-null
    // version string that Version.parseVersion cannot handle surfaces as a ParseException.
    Version result = null;
    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
        result = Version.parseVersion(version);
    }
    return result;
  }

  /**
   * Get whether an operating system has a 3.x kernel.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 3.x kernel
   */
  public static boolean is3DotXKernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        // The kernel checks below are plain prefix tests on the raw version string and do not call
        // isMember. A "3.10.0" kernel matches is3DotXKernel but not is3Dot0Kernel, and "3.0" with
        // no trailing dot matches neither the 3.0 check nor any other minor-version check.
        if (version.startsWith("3."))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 3.0.x kernel.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 3.0.x kernel
   */
  public static boolean is3Dot0Kernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        if (version.startsWith("3.0."))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 2.x kernel.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 2.x kernel
   */
  public static boolean is2DotXKernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        if (version.startsWith("2."))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 2.6.x kernel.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 2.6.x kernel
   */
  public static boolean is2Dot6Kernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        if (version.startsWith("2.6."))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 2.4.x kernel.
   *
   * @param operatingSystem the operating system to check
   *
   * @return true if the operating system has a 2.4.x kernel
   */
  public static boolean is2Dot4Kernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        if (version.startsWith("2.4."))
          result = true;
      }
    }

    return result;
  }

  /**
   * Get whether an operating system has a 2.2.x kernel.
   *
   * @param operatingSystem the operating system to check
   * @return true if the operating system has a 2.2.x kernel
   */
  public static boolean is2Dot2Kernel(OperatingSystem operatingSystem)
  {
    boolean result = false;

    if (operatingSystem != null)
    {
      String version = operatingSystem.getVersion();
      if (version != null)
      {
        if (version.startsWith("2.2."))
          result = true;
      }
    }

    return result;
  }

  // Prevent any instances from being created
  private LinuxOperatingSystemFamily()
  {
  }

  /**
   * This returns the architecture the operating system reports. When the operating system is Linux
   * and equals the one running this code, it returns the output of "uname -m" instead. That output
   * is cached once per JVM in cachedArchitecture_.
   */
  private static String getArchitecture(OperatingSystem operatingSystem)
  {
    String architecture = null;
    if (operatingSystem != null)
    {
      architecture = operatingSystem.getArchitecture();
      // Determine if the OS is the same as the OS the install engine is running on.
      OperatingSystem myOs = new OperatingSystem();
      // Only the local host can be probed with uname, so a remote or hypothetical operating system
      // keeps its reported architecture.
      if (isMember(operatingSystem) && myOs.equals(operatingSystem))
      {
        // Determine the real architecture.
        if (LinuxOperatingSystemFamily.cachedArchitecture_ == null)
        {
          try
          {
            // /bin/uname is used when it exists. Otherwise the bare name is passed and resolution
            // is left to the PATH.
            String unameCommand = "uname";
            File unameCommandFile = new File("/bin", unameCommand);
            if (unameCommandFile.exists())
              unameCommand = unameCommandFile.getAbsolutePath();
            String[] commandArray = {unameCommand, "-m"};
            List<String> commandList = Arrays.asList(commandArray);

            InteractiveProcessHelper iph = new InteractiveProcessHelper(commandList);
            iph.execute();
            int returnCode = iph.exitValue();
            // Nothing is cached on a nonzero exit or on an exception, so the next call runs uname
            // again.
            if (returnCode == 0)
            {
              // Cache the real architecture since we now have it.
              LinuxOperatingSystemFamily.cachedArchitecture_ =
                iph.getOutput().trim();
            }
            iph.clearOutput();
          }
          catch (Throwable t)
          {
            // Any failure, including an Error, is logged and swallowed, and the reported
            // architecture is used instead.
            Log.getInstance().logThrowable(LinuxOperatingSystemFamily.class,
                                           "Failed to run uname command", null, t);
          }
        }
        if (LinuxOperatingSystemFamily.cachedArchitecture_ != null)
          architecture = LinuxOperatingSystemFamily.cachedArchitecture_;
      }
    }
    return architecture;
  }

  /**
   * This is a static cache with no synchronization. Concurrent first calls may each run uname, and
   * the last one to finish sets the value.
   */
  private static String cachedArchitecture_ = null;
}
