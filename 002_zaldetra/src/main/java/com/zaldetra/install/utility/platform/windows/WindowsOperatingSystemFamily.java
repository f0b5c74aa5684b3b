package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

/** This class provides information about the Windows family of
 * operating systems.
 * <p>
 * Membership in the family is decided by the "Windows " prefix of the
 * operating-system name.  Individual releases are told apart by the
 * operating-system name and version and, for releases sharing a
 * version number, by the product name read from the registry.
 * Architecture checks use the operating system's reported
 * architecture, or the registry's PROCESSOR_ARCHITECTURE value when
 * the given operating system is the local one.
 * <p>
 * Besides the family test (<code>isMember(...)</code>), there are
 * subfamily tests (<code>isNTSubfamily(...)</code>,
 * <code>is9xSubfamily(...)</code>), tests for specific releases and
 * tests for specific architectures.
 *
 * @see OperatingSystem
 * @see com.zaldetra.install.utility.platform.windows.registry.RegistryHelper
 *
 */
public final class WindowsOperatingSystemFamily {
    /** Tells whether or not the given OS platform is a member of the Windows OS family.
     *
     * @return true if the given OS platform is a member of the Windows OS family, false otherwise
     *
     */
    public static boolean isMember(
        final OperatingSystem operatingSystem
    ) {
        boolean isMember = false;

        if (operatingSystem != null) {
            final String operatingSystemName = operatingSystem.getName();
            if (operatingSystemName != null) {
                // The trailing space is part of the prefix, so a name of just "Windows" or
                // "WindowsXP" is not a member; a null operating system or null name also yields
                // false.
                if (operatingSystemName.startsWith("Windows ")) {
                    isMember = true;
                }
            }
        }

        return isMember;
    }

    /** Tells whether the given operating system is 32-bit or not.
     *
     * @return true if the given operating system is deemed "32-bit", false otherwise
     *
     */
    public static boolean is32Bit(
        final OperatingSystem operatingSystem
    ) {
        boolean is32Bit = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                // Unlike isX86, isIA32 and isI386, these comparisons are case-sensitive, so "X86"
                // or "I386" make isWin32 true but this method false.
                if (
                    architecture.equals("x86") ||
                    architecture.equals("IA-32") ||
                    architecture.equals("i386")
                ) {
                    is32Bit = true;
                }
            }
        }

        return is32Bit;
    }

    /** Tells whether the given operating system is 64-bit or not.
     *
     * @return true if the given operating system is deemed "64-bit", false otherwise
     *
     */
    public static boolean is64Bit(
        final OperatingSystem operatingSystem
    ) {
        boolean is64Bit = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                // Any architecture string containing "64" counts, so "AMD64", "x86_64", "IA-64",
                // "ia64" and "EM64T" all make this true, while "Itanium" alone does not.
                if (architecture.indexOf("64") >= 0) {
                    is64Bit = true;
                }
            }
        }

        return is64Bit;
    }

    /** Tells whether the given operating system is 32-bit Windows or not.
     *
     * @return true if the given operating system represents a
     *   32-bit Windows variant, false otherwise
     *
     */
    public static boolean isWin32(
        final OperatingSystem operatingSystem
    ) {
        // A true result from any of the three case-insensitive checks is enough; each of them
        // already requires Windows family membership.
        return
            WindowsOperatingSystemFamily.isX86(operatingSystem)  ||
            WindowsOperatingSystemFamily.isIA32(operatingSystem) ||
            WindowsOperatingSystemFamily.isI386(operatingSystem);
    }

    /** Tells whether the given operating system is x86 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the x86 architecture, false otherwise
     *
     */
    public static boolean isX86(
        final OperatingSystem operatingSystem
    ) {
        boolean isX86 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("x86")) {
                    isX86 = true;
                }
            }
        }

        return isX86;
    }

    /** Tells whether the given operating system is IA-32 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the IA-32 architecture, false otherwise
     *
     */
    public static boolean isIA32(
        final OperatingSystem operatingSystem
    ) {
        boolean isIA32 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("IA-32")) {
                    isIA32 = true;
                }
            }
        }

        return isIA32;
    }

    /** Tells whether the given operating system reports the i386 architecture or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the i386 architecture, false otherwise
     *
     */
    public static boolean isI386(
        final OperatingSystem operatingSystem
    ) {
        boolean isI386 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("i386")) {
                    isI386 = true;
                }
            }
        }

        return isI386;
    }

    /** Tells whether the given operating system is in Intel's 64-bit architectural family.
     *
     * @return true if the given operating system represents an
     *   operating system on any of Intel's 64-bit architectures,
     *   false otherwise
     *
     */
    public static boolean isIntel64Bit(
        final OperatingSystem operatingSystem
    ) {
        // Both IA-64 spellings and "Itanium" are accepted; "ia64" and "IA-64" differ by the
        // hyphen, so both forms are checked.
        return
            WindowsOperatingSystemFamily.isIA64(operatingSystem) ||
            WindowsOperatingSystemFamily.isItanium(operatingSystem);
    }

    /** Tells whether the given operating system is IA-64 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the IA-64 architecture, false otherwise
     *
     */
    public static boolean isIA64(
        final OperatingSystem operatingSystem
    ) {
        boolean isIA64 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("IA-64")) {
                    isIA64 = true;
                }
            }
        }

        return isIA64;
    }

    /** Tells whether the given operating system is on the Itanium
     * architecture.
     *
     * @return true if the given operating system represents an
     *   operating system on the Itanium architecture, false
     *   otherwise
     *
     */
    public static boolean isItanium(
        final OperatingSystem operatingSystem
    ) {
        boolean isItanium = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);

            if (architecture != null) {
                // "ia64" without a hyphen and "Itanium" are matched here, while "IA-64" with the
                // hyphen is left to isIA64.
                if (
                    architecture.equalsIgnoreCase("ia64") ||
                    architecture.equalsIgnoreCase("Itanium")
                ) {
                    isItanium = true;
                }
            }
        }

        return isItanium;
    }

    /** Tells whether the given operating system is in the family of operating
     * systems deemed as "AMD64".
     *
     * @return true if the given operating system represents an operating system
     *   on one of the AMD64-compatible architectures, false otherwise
     *
     */
    public static boolean isAMD64Bit(
        final OperatingSystem operatingSystem
    ) {
        // Any of the four 64-bit x86 spellings counts; isEM64T alone does not require Windows
        // family membership.
        return
            WindowsOperatingSystemFamily.isAMD64(operatingSystem) ||
            WindowsOperatingSystemFamily.isX86_64(operatingSystem) ||
            WindowsOperatingSystemFamily.isX64(operatingSystem) ||
            WindowsOperatingSystemFamily.isEM64T(operatingSystem);
    }

    /** Tells whether the given operating system is 64-bit AMD64 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the AMD64 architecture, false otherwise
     *
     */
    public static boolean isAMD64(
        final OperatingSystem operatingSystem
    ) {
        boolean isAMD64 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("AMD64")) {  // Windows x64
                    isAMD64 = true;
                }
            }
        }

        return isAMD64;
    }

    /** Tells whether the given operating system is x86_64 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the x86_64 architecture, false
     *   otherwise
     *
     */
    public static boolean isX86_64(
        final OperatingSystem operatingSystem
    ) {
        boolean isX86_64 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("x86_64")) {  // Windows x64
                    isX86_64 = true;
                }
            }
        }

        return isX86_64;
    }

    /** Tells whether the given operating system is x64 or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the x64 architecture, false otherwise
     *
     */
    public static boolean isX64(
        final OperatingSystem operatingSystem
    ) {
        boolean isX64 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("X64")) {
                    isX64 = true;
                }
            }
        }

        return isX64;
    }

    /** Tells whether the given operating system is EM64T or not.
     *
     * @return true if the given operating system represents an
     *   operating system on the EM64T architecture, false otherwise
     *
     */
    public static boolean isEM64T(
        final OperatingSystem operatingSystem
    ) {
        boolean isEM64T = false;

        // This test does not require Windows family membership, only a non-null operating system,
        // so a non-Windows operating system reporting "EM64T" also yields true.
        if (operatingSystem != null) {
            final String architecture = WindowsOperatingSystemFamily.getArchitecture(operatingSystem);
            if (architecture != null) {
                if (architecture.equalsIgnoreCase("EM64T")) {
                    isEM64T = true;
                }
            }
        }

        return isEM64T;
    }

    /** Tells whether the given operating system is in the Windows
     * NT operating-system subfamily or not.
     *
     * @return true if the given operating system represents an
     *   operating system in the Windows NT operating-system
     *   subfamily, false otherwise
     *
     */
    public static boolean isNTSubfamily(
        final OperatingSystem operatingSystem
    ) {
        boolean isNTSubfamily = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();
            if (operatingSystemVersion != null) {
                // decided by the OS version rather than by the individual isXXX(...) methods;
                // version 4.0 is shared with Windows 95, so 9x-subfamily members are excluded
                if (
                    operatingSystemVersion.startsWith("4.0") &&
                    !WindowsOperatingSystemFamily.is9xSubfamily(operatingSystem)
                ) {
                    isNTSubfamily = true;
                }
                else if (operatingSystemVersion.startsWith("5.")) {
                    isNTSubfamily = true;
                }
                else if (operatingSystemVersion.startsWith("6.")) {
                    isNTSubfamily = true;
                }
            }
        }

        return isNTSubfamily;
    }

    /** Tells whether the given operating system is in the
     * Windows 9x operating-system subfamily or not.
     *
     * @return true if the given operating system represents an
     *   operating system in the Windows 9x operating-system
     *   subfamily, false otherwise
     *
     */
    public static boolean is9xSubfamily(
        final OperatingSystem operatingSystem
    ) {
        boolean is9xSubfamily = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();
            if (operatingSystemName != null) {
                /* Checks operating-system name and version explicitly (and treats
                 * CE-based operating systems specially).
                 */
                if (operatingSystemName.startsWith("Windows 9")) {
                    if (
                        operatingSystemVersion != null &&
                        (
                            operatingSystemVersion.equals("4.0") ||   // Windows 95
                            operatingSystemVersion.equals("4.10")     // Windows 98
                        )
                    ) {
                        is9xSubfamily = true;
                    }
                }
                else if (operatingSystemName.startsWith("Windows M")) {
                    if (
                        operatingSystemVersion != null &&
                        (
                            operatingSystemVersion.equals("4.90")    // Windows ME
                        )
                    ) {
                        is9xSubfamily = true;
                    }
                }
                else if (operatingSystemName.equals("Windows CE")) {  // special test...
                    is9xSubfamily = true;
                }
            }
        }

        return is9xSubfamily;
    }

    /** Tells whether the given operating-system platform is Windows
     * Server 2012 R2, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows Server 2012 R2,
     *   false otherwise
     *
     */
    public static boolean is2012R2(
        final OperatingSystem operatingSystem
    ) {
        boolean is2012R2 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                // Version "6.3" is shared with is8Dot1, so the registry product name decides; for
                // a non-local operating system the product name is null and this is always false.
                if (operatingSystemVersion.equals("6.3")) {  // Windows 2012 R2

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        if (formattedProductName.indexOf("2012") >= 0) {  // Windows Server 2012 R2

                            is2012R2 = true;
                        }
                    }
                }
            }
        }

        return is2012R2;
    }

    /** Tells whether the given operating-system platform is Windows
     * 8.1, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 8.1,
     *   false otherwise
     *
     */
    public static boolean is8Dot1(
        final OperatingSystem operatingSystem
    ) {
        boolean is8Dot1 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                if (operatingSystemVersion.equals("6.3")) {  // Windows 8.1

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        // Any product name containing the digit "8" passes, so the check rests on
                        // product names for version "6.3" holding an "8" only for this release.
                        if (formattedProductName.indexOf("8") >= 0) {  // Windows 8.1

                            is8Dot1 = true;
                        }
                    }
                }
            }
        }

        return is8Dot1;
    }

    /** Tells whether the given operating-system platform is Windows
     * Server 2012, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows Server 2012,
     *   false otherwise
     *
     */
    public static boolean is2012(
        final OperatingSystem operatingSystem
    ) {
        boolean is2012 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                // Version "6.2" is shared with is8, so only the product name containing "2012"
                // separates the two; without a product name this is false.
                if (operatingSystemVersion.equals("6.2")) {  // Windows 2012

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        if (formattedProductName.indexOf("2012") >= 0) {  // Windows Server 2012

                            is2012 = true;
                        }
                    }
                }
            }
        }

        return is2012;
    }

    /** Tells whether the given operating-system platform is Windows
     * 8, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 8,
     *   false otherwise
     *
     */
    public static boolean is8(
        final OperatingSystem operatingSystem
    ) {
        boolean is8 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                if (operatingSystemVersion.equals("6.2")) {  // Windows 8

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        // Any "8" in the product name passes; a "6.2" product name with "2012" and
                        // no "8" fails this test and passes is2012 instead.
                        if (formattedProductName.indexOf("8") >= 0) {  // Windows 8

                            is8 = true;
                        }
                    }
                }
            }
        }

        return is8;
    }

    /** Tells whether the given operating-system platform is Windows
     * Server 2008 R2, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows Server 2008 R2,
     *   false otherwise
     *
     */
    public static boolean is2008R2(
        final OperatingSystem operatingSystem
    ) {
        boolean is2008R2 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                // Version "6.1" is shared with is7; the product name containing "2008" decides,
                // and it is available only for the local operating system.
                if (operatingSystemVersion.equals("6.1")) {  // Windows 2008 R2

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        if (formattedProductName.indexOf("2008") >= 0) {  // Windows Server 2008 R2

                            is2008R2 = true;
                        }
                    }
                }
            }
        }

        return is2008R2;
    }

    /** Tells whether the given operating-system platform is Windows
     * 7, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 7,
     *   false otherwise
     *
     */
    public static boolean is7(
        final OperatingSystem operatingSystem
    ) {
        boolean is7 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                if (operatingSystemVersion.equals("6.1")) {  // Windows 7

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        // The product name must contain "7"; for a non-local operating system the
                        // product name is null, so this is always false.
                        if (formattedProductName.indexOf("7") >= 0) {  // Windows 7

                            is7 = true;
                        }
                    }
                }
            }
        }

        return is7;
    }

    /** Tells whether the given operating-system platform is Windows
     * Server 2008, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows Server 2008,
     *   false otherwise
     *
     */
    public static boolean is2008(
        final OperatingSystem operatingSystem
    ) {
        boolean is2008 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemVersion != null) {
                // Version "6.0" is also Vista's; only a product name containing "2008" marks the
                // server release, whereas isVista decides by the operating-system name and needs
                // no registry.
                if (operatingSystemVersion.equals("6.0")) {  // Windows 2008

                    final String formattedProductName = WindowsOperatingSystemFamily.getProductName(operatingSystem);
                    if (formattedProductName != null) {
                        if (formattedProductName.indexOf("2008") >= 0) {  // Windows Server 2008

                            is2008 = true;
                        }
                    }
                }
            }
        }

        return is2008;
    }

    /** Tells whether the given operating-system platform is Windows
     * Vista, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows Vista,
     *   false otherwise
     *
     */
    public static boolean isVista(
        final OperatingSystem operatingSystem
    ) {
        boolean isVista = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (
                operatingSystemName != null &&
                operatingSystemName.startsWith("Windows Vista")
            ) {
                if (
                    operatingSystemVersion != null &&
                    operatingSystemVersion.equals("6.0")
                ) {  // Windows Vista

                    isVista = true;
                }
            }
        }

        return isVista;
    }

    /** Tells whether the given operating-system platform is Windows 2003,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 2003,
     *   false otherwise
     *
     */
    public static boolean is2003(
        final OperatingSystem operatingSystem
    ) {
        boolean is2003 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            // This name check repeats the family test already done by isMember, so any Windows
            // name with version "5.2" is counted.
            if (
                operatingSystemName != null &&
                operatingSystemName.startsWith("Windows ")
            ) {
                if (
                    operatingSystemVersion != null &&
                    operatingSystemVersion.equals("5.2")
                ) {  // Windows 2003
                    is2003 = true;
                }
            }
        }

        return is2003;
    }

    /** Tells whether the given operating-system platform is Windows XP,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows XP,
     *   false otherwise
     *
     */
    public static boolean isXP(
        final OperatingSystem operatingSystem
    ) {
        boolean isXP = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemName != null) {
                // Names "Windows NT" and "Windows 2000" are accepted as well as names starting
                // with "Windows X", so a system reporting one of these names with version "5.1" is
                // still XP.
                if (
                    operatingSystemName.equals("Windows NT")     ||
                    operatingSystemName.equals("Windows 2000")   ||
                    operatingSystemName.startsWith("Windows X")
                ) {
                    if (
                        operatingSystemVersion != null &&
                        operatingSystemVersion.equals("5.1")
                    ) {  // Windows XP
                        isXP = true;
                    }
                }
            }
        }

        return isXP;
    }

    /** Tells whether the given operating-system platform is Windows 2000,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 2000,
     *   false otherwise
     *
     */
    public static boolean is2000(
        final OperatingSystem operatingSystem
    ) {
        boolean is2000 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemName != null) {
                // A "Windows NT" name with version "5.0" is also reported as Windows 2000.
                if (
                    operatingSystemName.equals("Windows NT")   ||
                    operatingSystemName.equals("Windows 2000")
                ) {
                    if (
                        operatingSystemVersion != null &&
                        operatingSystemVersion.equals("5.0")
                    ) {  // Windows 2000
                        is2000 = true;
                    }
                }
            }
        }

        return is2000;
    }

    /** Tells whether the given operating-system platform is Windows NT,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows NT,
     *   false otherwise
     *
     */
    public static boolean isNT(
        final OperatingSystem operatingSystem
    ) {
        boolean isNT = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (operatingSystemName != null) {
                if (operatingSystemName.equals("Windows NT")) {
                    if (
                        operatingSystemVersion != null &&
                        operatingSystemVersion.equals("4.0")
                    ) {  // Windows NT
                        isNT = true;
                    }
                }
            }
        }

        return isNT;
    }

    /** Tells whether the given operating-system platform is Windows
     * CE, or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows CE,
     *   false otherwise
     *
     */
    public static boolean isCE(
        final OperatingSystem operatingSystem
    ) {
        boolean isCE = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();

            if (operatingSystemName != null) {
                if (operatingSystemName.equals("Windows CE")) {
                    isCE = true;
                }
            }
        }

        return isCE;
    }

    /** Tells whether the given operating-system platform is Windows ME,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows ME,
     *   false otherwise
     *
     */
    public static boolean isME(
        final OperatingSystem operatingSystem
    ) {
        boolean isME = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            // Names starting with "Windows 9" are accepted alongside "Windows M", so the version
            // "4.90" alone decides ME within those names.
            if (
                operatingSystemName != null &&
                (
                    operatingSystemName.startsWith("Windows 9") ||
                    operatingSystemName.startsWith("Windows M")
                )
            ) {
                if (
                    operatingSystemVersion != null &&
                    operatingSystemVersion.equals("4.90")
                ) {  // Windows ME
                    isME = true;
                }
            }
        }

        return isME;
    }

    /** Tells whether the given operating-system platform is Windows 98,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 98,
     *   false otherwise
     *
     */
    public static boolean is98(
        final OperatingSystem operatingSystem
    ) {
        boolean is98 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            if (
                operatingSystemName != null &&
                operatingSystemName.startsWith("Windows 9")
            ) {
                if (
                    operatingSystemVersion != null &&
                    operatingSystemVersion.equals("4.10")
                ) {  // Windows 98
                    is98 = true;
                }
            }
        }

        return is98;
    }

    /** Tells whether the given operating-system platform is Windows 95,
     * or not.
     *
     * @param operatingSystem the operating system to test
     *
     * @return true if the given operating-system is Windows 95,
     *   false otherwise
     *
     */
    public static boolean is95(
        final OperatingSystem operatingSystem
    ) {
        boolean is95 = false;

        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            final String operatingSystemName = operatingSystem.getName();
            final String operatingSystemVersion = operatingSystem.getVersion();

            // The name must equal "Windows 95" exactly, unlike is98 and is9xSubfamily, which
            // accept any name starting with "Windows 9".
            if (
                operatingSystemName != null &&
                operatingSystemName.equals("Windows 95")
            ) {
                if (
                    operatingSystemVersion != null &&
                    operatingSystemVersion.equals("4.0")
                ) {  // Windows 95
                    is95 = true;
                }
            }
        }

        return is95;
    }



    /**
     * Obtain the operation system product name from the registry
     *
     */
    private static String getProductName(
        final OperatingSystem operatingSystem
    ) {
        String productName = null;

        if (operatingSystem != null) {
            // The product name is only read from the registry when the given operating system
            // equals a freshly built OperatingSystem, so for any other (remote or described)
            // operating system this method returns null and every release test that needs a
            // product name is false.
            final OperatingSystem myOperatingSystem = new OperatingSystem();

            if (
                WindowsOperatingSystemFamily.isMember(operatingSystem) &&
                myOperatingSystem.equals(operatingSystem)
            ) {  // requested OS config is local OS

                // consult the respective registry entry to find the product name (if possible):
                if (WindowsOperatingSystemFamily.cachedProductName_ == null) {
                    final RegistryHelper registryHelper = RegistryHelper.getInstance();

                    final String registryPath =
                        "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
                    final RegistryKey currentVersionRegistryKey =
                        new RegistryKey(
                            RegistryKey.HKEY_LOCAL_MACHINE,
                            registryPath
                        );
                    final String registryValueName = "ProductName";
                    final RegistryValue value =
                        registryHelper.readRegistryValue(
                            currentVersionRegistryKey,
                            registryValueName
                        );
                    if (value != null) {
                        WindowsOperatingSystemFamily.cachedProductName_ = value.getValue();
                    }
                }

                if (WindowsOperatingSystemFamily.cachedProductName_ != null) {
                    productName =
                       WindowsOperatingSystemFamily.cachedProductName_;
                }
            }
        }

        return productName;
    }

    /**
     * Obtain the operation system architecture, from the registry, if
     *   possible, when the given operating system is the local one;
     *   otherwise the operating system's own architecture is used.
     *
     */
    private static String getArchitecture(
        final OperatingSystem operatingSystem
    ) {
        String architecture = null;

        if (operatingSystem != null) {
            // The operating system's own reported architecture is the default; it is replaced only
            // when the registry yields a value for the local operating system.
            architecture =
                operatingSystem.getArchitecture();

            // Equality with a freshly built OperatingSystem is the test for "this is the local
            // machine"; only then is the registry consulted.
            final OperatingSystem myOperatingSystem = new OperatingSystem();

            if (
                WindowsOperatingSystemFamily.isMember(operatingSystem) &&
                myOperatingSystem.equals(operatingSystem)
            ) {  // requested OS config is local OS

                // consult the respective registry entry to find the architecture (if possible):
                if (WindowsOperatingSystemFamily.cachedArchitecture_ == null) {
                    final RegistryHelper registryHelper = RegistryHelper.getInstance();

                    final String registryPath =
                        "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
                    final RegistryKey environmentRegistryKey =
                        new RegistryKey(
                            RegistryKey.HKEY_LOCAL_MACHINE,
                            registryPath
                        );
                    final String registryValueName = "PROCESSOR_ARCHITECTURE";
                    final RegistryValue value =
                        registryHelper.readRegistryValue(
                            environmentRegistryKey,
                            registryValueName
                        );
                    if (value != null) {
                       final String valueValue = value.getValue();
                       if (valueValue != null) {
                          WindowsOperatingSystemFamily.cachedArchitecture_ = valueValue;
                       }
                    }
                }

                if (WindowsOperatingSystemFamily.cachedArchitecture_ != null) {
                    architecture =
                       WindowsOperatingSystemFamily.cachedArchitecture_;
                }
            }
        }

        return architecture;
    }



    /**
     * Enforce static class.
     *
     */
    private WindowsOperatingSystemFamily() {
        // nothing to do...
    }



    /**
     * These caches are plain static fields written without synchronization; they hold only values
     * of the local machine and are filled lazily by getProductName and getArchitecture.
     */
    private static String cachedProductName_ = null;
    private static String cachedArchitecture_ = null;
}
