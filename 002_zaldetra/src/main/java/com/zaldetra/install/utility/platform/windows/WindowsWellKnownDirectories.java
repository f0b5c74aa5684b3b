/*
 * Resolves the Windows system drive, system root and Windows directory as File objects. Each
 * public method first rejects non-Windows platforms, then tries the environment variables
 * SystemDrive, SystemRoot and windir through the private lookups, with SystemRoot also falling
 * back to a registry value. getSystemRoot and getWindir try the same two variables in opposite
 * order and, as a last resort, call getSystemDrive and scan its top level for a Windows or Winnt
 * folder. All methods are static and the class cannot be instantiated.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.File;
import java.io.IOException;

public final class WindowsWellKnownDirectories {

  public static File getSystemDrive() throws IOException, PlatformException {
    OperatingSystem os = new OperatingSystem();
    if (WindowsOperatingSystemFamily.isMember(os) == false) {
      throw new PlatformException("getSystemDrive() Not implemented on "
          + os.toString());
    }

    File result = internalGetSystemDrive();
    if (result == null) {

      // Fall back to the root of SystemRoot, then of windir, then to C:
      result = internalGetSystemRoot();
      if (result != null) {
        // Climbs to the top ancestor, e.g. C:\Windows has parent C:\, whose parent is null, so the
        // drive root C:\ becomes the result.
        while (result.getParentFile() != null) {
          result = result.getParentFile();
        }
      } else {
        result = internalGetWindir();
        if (result != null) {
          while (result.getParentFile() != null) {
            result = result.getParentFile();
          }
        } else {
          // Built as C: with no trailing separator, unlike the roots derived by climbing parents
          // above.
          result = new File("C:");
        }
      }
    }

    return result;
  }

  public static File getSystemRoot() throws IOException, PlatformException {
    OperatingSystem os = new OperatingSystem();
    if (WindowsOperatingSystemFamily.isMember(os) == false) {
      throw new PlatformException("getSystemRoot() Not implemented on "
          + os.toString());
    }

    File result = null;
    result = internalGetSystemRoot();
    if (result == null) {
      result = internalGetWindir();
      if (result == null) {

        File systemDrive = getSystemDrive();
        // Children are checked in listing order; the first folder named Windows or Winnt, compared
        // case-insensitively, ends the loop.
        File[] children = systemDrive.listFiles();
        for (int i = 0; i < children.length && result == null; i++) {
          if (children[i].getName().equalsIgnoreCase("Windows")) {
            result = children[i];
          } else if (children[i].getName().equalsIgnoreCase("Winnt")) {
            result = children[i];
          }
        }

        // Neither folder was found, so the result is SystemDrive\Windows without checking that it
        // exists.
        if (result == null) {
          result = new File(systemDrive, "Windows");
        }
      }
    }

    return result;
  }

  public static File getWindir() throws IOException, PlatformException {
    OperatingSystem os = new OperatingSystem();
    if (WindowsOperatingSystemFamily.isMember(os) == false) {
      throw new PlatformException("getWindir() Not implemented on "
          + os.toString());
    }

    File result = null;
    result = internalGetWindir();
    // Same chain as getSystemRoot with the two variables swapped, so windir wins when both are
    // set.
    if (result == null) {
      result = internalGetSystemRoot();
      if (result == null) {

        File systemDrive = getSystemDrive();
        File[] children = systemDrive.listFiles();
        for (int i = 0; i < children.length && result == null; i++) {
          if (children[i].getName().equalsIgnoreCase("Windows")) {
            result = children[i];
          } else if (children[i].getName().equalsIgnoreCase("Winnt")) {
            result = children[i];
          }
        }

        if (result == null) {
          result = new File(systemDrive, "Windows");
        }
      }
    }

    return result;
  }

  // ///////////////////////////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////////////////////////
  // HELPER METHODS
  // ///////////////////////////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////////////////////////

  private static File internalGetSystemDrive() throws IOException,
      PlatformException {

    File result = null;

    EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();

    // Looked up in the evaluated scope; an unset variable yields null, which the public methods
    // take as the cue to try the next source.
    EnvironmentVariable environmentVariable = environmentVariableHelper
        .getEnvironmentVariable(EnvironmentVariable.EVALUATED_SCOPE,
            "SystemDrive");
    if (environmentVariable != null) {
      result = new File(environmentVariable.getValue());
    }

    return result;
  }

  private static File internalGetSystemRoot() throws IOException,
      PlatformException {

    File result = null;

    EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();

    EnvironmentVariable environmentVariable = environmentVariableHelper
        .getEnvironmentVariable(EnvironmentVariable.EVALUATED_SCOPE,
            "SystemRoot");
    if (environmentVariable != null) {
      result = new File(environmentVariable.getValue());
    } else {
      // Without a SystemRoot variable, the system root is read from the local-machine registry
      // settings instead.
      result = new File(WindowsRegistryLocalMachineSettingsHelper
          .getWindowsNTSystemRoot());
    }

    return result;
  }

  private static File internalGetWindir() throws IOException,
      PlatformException {

    File result = null;

    EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();

    EnvironmentVariable environmentVariable = environmentVariableHelper
        .getEnvironmentVariable(EnvironmentVariable.EVALUATED_SCOPE,
            "windir");
    if (environmentVariable != null) {
      result = new File(environmentVariable.getValue());
    }

    return result;
  }

  /**
   * Private so the class only serves as a holder of static lookups.
   */
  private WindowsWellKnownDirectories() {
    // NOTHING TO DO
  }
}
