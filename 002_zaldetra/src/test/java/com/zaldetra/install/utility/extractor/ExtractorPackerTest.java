package com.zaldetra.install.utility.extractor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaldetra.install.utility.extractor.ExtractorPacker.ExtractorSourceType;
import com.zaldetra.install.utility.extractor.PayloadEntryHeader.PayloadEntryHeaderType;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;
import com.zaldetra.install.utility.io.tar.TarOutputStream;
import com.zaldetra.install.utility.io.zip.GZipHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files zipped (ZipHelper), gzipped (GZipHelper) and tarred (TarOutputStream, with a folder and a
 * GNU long name entry as DiskInstallerMediaBuilder writes them) are packed into a UNIX
 * self-extractor next to a plain file; ExtractorUnpacker lists them and unpacks each to the same
 * bytes.
 */
public class ExtractorPackerTest {

    private static final String LONG_NAME = "folder/" + "d".repeat(60) + "/" + "f".repeat(70) + ".txt";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zippedGzippedAndTarredFilesUnpackToTheSameBytes() throws Exception {
        File source = folder.newFolder("source");
        File text = write(source, "folder/a.txt", "alpha\n".getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        File binary = write(source, "folder/data.bin", data);
        File longFile = write(source, LONG_NAME, "long name\n".getBytes(StandardCharsets.UTF_8));

        File zip = new File(folder.getRoot(), "folder.zip");
        ZipHelper.createZip(zip, new File(source, "folder"));
        File gz = new File(folder.getRoot(), "data.bin.gz");
        Files.write(gz.toPath(), GZipHelper.compress(data));
        File tar = new File(folder.getRoot(), "folder.tar");
        try (TarOutputStream tos = new TarOutputStream(new FileOutputStream(tar))) {
            tos.putNextEntry(new TarEntry.TarEntryPosixFormat(new File(source, "folder"), "folder/"));
            putFile(tos, text, "folder/a.txt");
            putFile(tos, binary, "folder/data.bin");
            putFile(tos, longFile, LONG_NAME);
        }
        // The header checksum is the sum of its bytes with the checksum field taken as spaces, so
        // that tar tools accept the archive.
        byte[] header = Arrays.copyOf(Files.readAllBytes(tar.toPath()), 512);
        int checksum = Integer.parseInt(new String(header, 148, 8, StandardCharsets.US_ASCII).trim(), 8);
        Arrays.fill(header, 148, 156, (byte) ' ');
        int sum = 0;
        for (byte b : header) {
            sum += b & 0xFF;
        }
        assertEquals(sum, checksum);

        File extractor = new File(folder.getRoot(), "archives.bin");
        ExtractorPacker packer = new ExtractorPacker(ExtractorSourceType.UNIX, null, extractor);
        packer.appendFile(text, "plain/a.txt");
        packer.appendZip(zip, "zip");
        packer.appendGZ(gz, "gz/data.bin");
        packer.appendTar(tar, "tar");
        packer.close();

        ExtractorUnpacker unpacker = new ExtractorUnpacker(extractor);
        List<PayloadEntryHeader> headers = unpacker.readPayloadEntryHeaders();
        assertEquals(4, headers.size());
        assertEquals(PayloadEntryHeaderType.FILE, headers.get(0).getType());
        assertEquals(text.length(), headers.get(0).getSize());
        assertEquals(PayloadEntryHeaderType.ZIP, headers.get(1).getType());
        assertEquals(zip.length(), headers.get(1).getSize());
        assertEquals(PayloadEntryHeaderType.GZ, headers.get(2).getType());
        assertEquals(data.length, headers.get(2).getUnpackedSize());
        assertEquals(PayloadEntryHeaderType.TAR, headers.get(3).getType());
        assertEquals(tar.length(), headers.get(3).getSize());
        // The long name entry is not counted.
        assertEquals(text.length() + data.length + longFile.length(), headers.get(3).getUnpackedSize());

        File out = folder.newFolder("out");
        unpacker.extractPayload(headers, out, new String[0]);

        assertSame(text, new File(out, "plain/a.txt"));
        assertSame(text, new File(out, "zip/a.txt"));
        assertSame(binary, new File(out, "zip/data.bin"));
        assertSame(longFile, new File(out, "zip/" + LONG_NAME.substring("folder/".length())));
        assertSame(binary, new File(out, "gz/data.bin"));
        assertSame(text, new File(out, "tar/folder/a.txt"));
        assertSame(binary, new File(out, "tar/folder/data.bin"));
        assertSame(longFile, new File(out, "tar/" + LONG_NAME));
    }

    @Test
    public void posixEntryWithALongPathReadsBackWithItsFolder() throws Exception {
        // The POSIX header splits the path into prefix and name; the reader joins them again.
        File file = write(folder.getRoot(), LONG_NAME, "long name\n".getBytes(StandardCharsets.UTF_8));
        File tar = new File(folder.getRoot(), "long.tar");
        try (TarOutputStream tos = new TarOutputStream(new FileOutputStream(tar))) {
            tos.putNextEntry(new TarEntry.TarEntryPosixFormat(file, LONG_NAME));
            tos.write(Files.readAllBytes(file.toPath()));
        }
        try (TarInputStream tis = new TarInputStream(new FileInputStream(tar))) {
            assertEquals(LONG_NAME, tis.getNextEntry().getFullName());
        }
    }

    @Test
    public void extractorWithItsOwnMarkerIsFollowedByThePayload() throws Exception {
        // An extractor program that ends in its own "START OF PAYLOAD" block, at a block start.
        byte[] program = new byte[2048];
        Arrays.fill(program, (byte) ' ');
        byte[] marker = "START OF PAYLOAD".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(marker, 0, program, 1024, marker.length);
        File source = write(folder.getRoot(), "extractor.sh", program);
        File text = write(folder.getRoot(), "a.txt", "alpha\n".getBytes(StandardCharsets.UTF_8));

        File extractor = new File(folder.getRoot(), "own-marker.bin");
        ExtractorPacker packer = new ExtractorPacker(ExtractorSourceType.UNIX, source, extractor);
        packer.appendFile(text, "plain/a.txt");
        packer.close();

        ExtractorUnpacker unpacker = new ExtractorUnpacker(extractor);
        List<PayloadEntryHeader> headers = unpacker.readPayloadEntryHeaders();
        assertEquals(1, headers.size());
        File out = folder.newFolder("out");
        unpacker.extractPayload(headers, out, new String[0]);
        assertSame(text, new File(out, "plain/a.txt"));
    }

    @Test
    public void headerLongerThanOneBlockIsReadFromItsStart() throws Exception {
        String deepPath = ("d".repeat(99) + "/").repeat(11) + "a.txt";
        File text = write(folder.getRoot(), "a.txt", "alpha\n".getBytes(StandardCharsets.UTF_8));

        File extractor = new File(folder.getRoot(), "deep.bin");
        ExtractorPacker packer = new ExtractorPacker(ExtractorSourceType.UNIX, null, extractor);
        packer.appendFile(text, deepPath);
        packer.appendFile(text, "plain/a.txt");
        packer.close();

        List<PayloadEntryHeader> headers = new ExtractorUnpacker(extractor).readPayloadEntryHeaders();
        assertEquals(2, headers.size());
        assertEquals(deepPath, headers.get(0).getPath());
        assertEquals("plain/a.txt", headers.get(1).getPath());
    }

    /**
     * Writes a file entry; a name of 100 characters or more is preceded by a '././@LongLink' entry
     * holding it, as DiskInstallerMediaBuilder does.
     */
    private static void putFile(TarOutputStream tos, File file, String name) throws Exception {
        TarEntry.TarEntryPosixFormat entry = new TarEntry.TarEntryPosixFormat(file, name);
        if (name.length() > 99) {
            TarEntry.TarEntryPosixFormat longLink = new TarEntry.TarEntryPosixFormat("././@LongLink");
            byte[] bytes = (name + '\0').getBytes(StandardCharsets.UTF_8);
            longLink.setSize(bytes.length);
            tos.putNextEntry(longLink);
            tos.write(bytes);
            tos.closeEntry();
            entry.setName(name.substring(0, 100));
            entry.setPrefix("");
        }
        tos.putNextEntry(entry);
        tos.write(Files.readAllBytes(file.toPath()));
        tos.closeEntry();
    }

    private static File write(File directory, String name, byte[] bytes) throws Exception {
        File file = new File(directory, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void assertSame(File expected, File actual) throws Exception {
        assertArrayEquals(actual.getPath(), Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }
}
