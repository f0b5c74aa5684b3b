package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import org.junit.Test;

/**
 * The operating system classified by the families.
 */
public class OperatingSystemTest {

    @Test
    public void familiesClassifyTheLocalAndOtherOperatingSystems() {
        // The no-argument form describes the machine running the test, so these asserts hold only
        // on 64-bit Linux.
        OperatingSystem local = new OperatingSystem();
        assertTrue(LinuxOperatingSystemFamily.isMember(local));
        assertTrue(UnixOperatingSystemFamily.isMember(local));
        assertFalse(WindowsOperatingSystemFamily.isMember(local));
        assertTrue(UnixOperatingSystemFamily.is64Bit(local));

        // The arguments are architecture, name and version; nothing here depends on the local
        // machine.
        OperatingSystem linux32 = new OperatingSystem("i686", "Linux", "2.6.32");
        assertTrue(LinuxOperatingSystemFamily.is32Bit(linux32));
        assertTrue(LinuxOperatingSystemFamily.is2Dot6Kernel(linux32));
        assertFalse(LinuxOperatingSystemFamily.is64Bit(linux32));
    }

    @Test
    public void osx10Dot10IsNotTheRelease10Dot1() {
        OperatingSystem yosemite = new OperatingSystem("x86_64", "Mac OS X", "10.10.5");
        assertTrue(OSXOperatingSystemFamily.is10Dot10(yosemite));
        // "10.10.5" must not count as 10.1 just because its text starts with "10.1".
        assertFalse(OSXOperatingSystemFamily.is10Dot1(yosemite));
        assertTrue(OSXOperatingSystemFamily.is10Dot1(new OperatingSystem("ppc", "Mac OS X", "10.1.5")));
    }
}
