package com.zaldetra.install.utility.platform.unix.linux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.platform.unix.linux.LinuxDistributionHelper.LinuxDistributionType;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The Linux distribution this machine runs, as the release files under /etc name it.
 */
public class LinuxDistributionHelperTest {

    @Test
    public void theDistributionIsNamedAsEtcOsReleaseNamesIt() throws Exception {
        Properties osRelease = new Properties();
        try (InputStream in = new FileInputStream("/etc/os-release")) {
            osRelease.load(in);
        }
        // os-release values may be quoted; the quotes are stripped before comparing with the
        // bundle.
        String id = osRelease.getProperty("ID").replace("\"", "");
        String prettyName = osRelease.getProperty("PRETTY_NAME").replace("\"", "");

        PropertyBundle bundle = LinuxDistributionHelper.getDistributionPropertyBundle();
        // The bundle holds each os-release key under the prefix "os-release_", and the whole file
        // under "os-release".
        assertEquals(id, bundle.getProperty("os-release_ID").getValue());
        assertEquals(prettyName, bundle.getProperty("os-release_PRETTY_NAME").getValue());
        assertTrue(bundle.getProperty("os-release").getValue().contains("PRETTY_NAME="));

        LinuxDistributionType type = LinuxDistributionHelper.getLinuxDistributionType();
        // Only Debian and Ubuntu get a distribution type check; on other systems only the bundle
        // is checked.
        if (id.equals("debian")) {
            // Debian has /etc/debian_version and no release file of its own
            assertEquals(LinuxDistributionType.DEBIAN, type);
            assertTrue(LinuxDistributionHelper.isDebianVariant());
            assertTrue(bundle.getProperty("debian_version") != null);
        } else if (id.equals("ubuntu")) {
            assertEquals(LinuxDistributionType.UBUNTU, type);
        }
    }
}
