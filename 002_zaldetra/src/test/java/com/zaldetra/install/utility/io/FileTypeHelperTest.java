package com.zaldetra.install.utility.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.install.utility.io.FileTypeHelper.FileExecutableFormat;
import com.zaldetra.install.utility.io.FileTypeHelper.FileExecutableMachineType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Executable format and machine type detection from a file's leading bytes.
 */
public class FileTypeHelperTest {

    /**
     * Generated inputs go to a fresh folder per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainPrintsFormatAndMachineTypeOfEachFile() throws IOException {
        File text = folder.newFile("README.md");
        FileHelper.writeStringToFile("# not an executable\n", text);

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer. The original stream is restored in
        // finally, so a failure in main cannot leave System.out redirected for later tests.
        System.setOut(new PrintStream(buffer, true));
        try {
            FileTypeHelper.main(new String[] {"/bin/ls", text.getPath()});
        } finally {
            System.setOut(out);
        }

        // The expected machine follows the host: /bin/ls is expected to be an aarch64 ELF when
        // os.arch says so, and x86-64 otherwise.
        String machine = "aarch64".equals(System.getProperty("os.arch")) ? "ELF_AARCH64" : "ELF_X86_64";
        List<String> printed = new ArrayList<String>();
        for (String line : buffer.toString().split("\\R")) {
            // Only the result lines count, so any other output of main does not break the
            // comparison.
            if (line.startsWith("FileExecutable")) {
                printed.add(line);
            }
        }
        assertEquals(Arrays.asList("FileExecutableFormat=ELF", "FileExecutableMachineType=" + machine,
                "FileExecutableFormat=UNKNOWN", "FileExecutableMachineType=UNKNOWN"), printed);
    }

    @Test
    public void headersDecideFormatAndByteOrderOfTheMachineField() throws IOException {
        // ELF, big-endian (EI_DATA 2): e_machine 0x002B is SPARCV9
        byte[] elf = new byte[64];
        // Byte 5 is EI_DATA and picks the byte order of the e_machine field at bytes 18-19.
        // Big-endian 0x00,0x2B reads as 0x002B, and little-endian 0x3E,0x00 reads as 0x003E.
        elf[0] = 0x7F; elf[1] = 'E'; elf[2] = 'L'; elf[3] = 'F'; elf[5] = 2;
        elf[18] = 0x00; elf[19] = 0x2B;
        File elfBig = write("big.elf", elf);
        assertEquals(FileExecutableFormat.ELF, FileTypeHelper.getExecutableFormat(elfBig));
        assertEquals(FileExecutableMachineType.ELF_SPARCV9, FileTypeHelper.getExecutableMachineType(elfBig));

        // ELF, little-endian (EI_DATA 1): e_machine 0x3E 0x00 is X86_64
        elf[5] = 1; elf[18] = 0x3E; elf[19] = 0x00;
        assertEquals(FileExecutableMachineType.ELF_X86_64,
                FileTypeHelper.getExecutableMachineType(write("little.elf", elf)));

        // PE: the pointer at 0x3C (beyond the first 61 bytes) leads to "PE\0\0" and the machine 0x8664
        byte[] pe = new byte[80];
        // 0x3C holds the little-endian offset 0x40 of the new header. Bytes 0x42-0x43 stay zero to
        // complete "PE\0\0". The machine 0x8664 is stored low byte first as 0x64,0x86.
        pe[0] = 'M'; pe[1] = 'Z'; pe[0x3C] = 0x40;
        pe[0x40] = 'P'; pe[0x41] = 'E'; pe[0x44] = 0x64; pe[0x45] = (byte) 0x86;
        File peFile = write("a.exe", pe);
        assertEquals(FileExecutableFormat.PE, FileTypeHelper.getExecutableFormat(peFile));
        assertEquals(FileExecutableMachineType.PE_AMD64, FileTypeHelper.getExecutableMachineType(peFile));

        // NE: the format is known, the machine type is not
        pe[0x40] = 'N';
        File neFile = write("b.exe", pe);
        assertEquals(FileExecutableFormat.NE, FileTypeHelper.getExecutableFormat(neFile));
        // For NE the machine type is null, not UNKNOWN.
        assertNull(FileTypeHelper.getExecutableMachineType(neFile));

        // A file shorter than the header is read as zeros: unknown
        assertEquals(FileExecutableFormat.UNKNOWN, FileTypeHelper.getExecutableFormat(write("short", new byte[] {'M', 'Z'})));

        try {
            FileTypeHelper.getExecutableFormat(new File(folder.getRoot(), "missing"));
            fail("a missing file must throw");
        } catch (IOException expected) {
            // A missing file is reported as an IOException naming the absence, not as UNKNOWN.
            assertTrue(expected.getMessage().contains("does not exist"));
        }
    }

    @Test
    public void peHeaderBehindALargeDosStubIsFound() throws IOException {
        // The pointer at 0x3C is 0x0100, little-endian.
        byte[] pe = new byte[0x110];
        // 0x00,0x01 read little-endian is 0x0100 = 256. The 0x110-byte file therefore puts the
        // signature past the first 256 bytes, so the header lookup must follow the pointer instead
        // of scanning a fixed prefix.
        pe[0] = 'M'; pe[1] = 'Z'; pe[0x3C] = 0x00; pe[0x3D] = 0x01;
        pe[0x100] = 'P'; pe[0x101] = 'E'; pe[0x104] = 0x64; pe[0x105] = (byte) 0x86;
        File peFile = write("stub.exe", pe);
        assertEquals(FileExecutableFormat.PE, FileTypeHelper.getExecutableFormat(peFile));
        assertEquals(FileExecutableMachineType.PE_AMD64, FileTypeHelper.getExecutableMachineType(peFile));
    }

    private File write(String name, byte[] bytes) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileHelper.writeBytesToFile(bytes, file);
        return file;
    }
}
