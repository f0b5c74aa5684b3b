package com.zaldetra.install.utility.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import org.junit.Test;

/**
 * The operating system as stored in data structures and classified by the families.
 */
public class OperatingSystemTest {

    @Test
    public void storedFormsReadBackToAnEqualOperatingSystem() throws IncompatibleDataStructureException {
        OperatingSystem windows = new OperatingSystem("amd64", "Windows Server 2019", "10.0");
        DataStructurePrimitive primitive = DataStructurePrimitive.createOperatingSystem("os", windows);
        assertEquals(windows, DataStructurePrimitive.readOperatingSystem(primitive, null));

        OperatingSystem partial = new OperatingSystem(null, "Linux", null);
        assertEquals(partial, OperatingSystem.fromEncodedString(partial.toEncodedString()));
        assertEquals("Linux", partial.toString());

        DataStructure structure = windows.convertToDataStructure("operatingSystem", windows);
        assertEquals(windows, new OperatingSystem().convertFromDataStructure(structure));

        // text that is no encoded operating system
        assertNull(OperatingSystem.fromEncodedString("Linux 6.1"));
        assertNull(OperatingSystem.fromEncodedString(null));
    }

    @Test
    public void familiesClassifyTheLocalAndOtherOperatingSystems() {
        OperatingSystem local = new OperatingSystem();
        assertTrue(LinuxOperatingSystemFamily.isMember(local));
        assertTrue(UnixOperatingSystemFamily.isMember(local));
        assertFalse(WindowsOperatingSystemFamily.isMember(local));
        assertTrue(UnixOperatingSystemFamily.is64Bit(local));

        OperatingSystem linux32 = new OperatingSystem("i686", "Linux", "2.6.32");
        assertTrue(LinuxOperatingSystemFamily.is32Bit(linux32));
        assertTrue(LinuxOperatingSystemFamily.is2Dot6Kernel(linux32));
        assertFalse(LinuxOperatingSystemFamily.is64Bit(linux32));
    }
}
