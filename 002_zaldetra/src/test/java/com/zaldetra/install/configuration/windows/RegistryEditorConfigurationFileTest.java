package com.zaldetra.install.configuration.windows;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A regedit (.reg) file, in both the REGEDIT4 (ASCII) and version 5 (UTF-16) forms, parsed into
 * its keys and values and saved back unchanged.
 */
public class RegistryEditorConfigurationFileTest {

    private static final String LS = System.getProperty("line.separator");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void regFilesParseToKeysAndValuesAndSaveBackUnchanged() throws Exception {
        String text = "REGEDIT4" + LS
                + LS
                + "; agent settings" + LS
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Agent]" + LS
                + "\"InstallDir\"=\"C:\\\\Program Files\\\\Agent\"" + LS
                + "\"Port\"=dword:00001f90" + LS
                + "@=\"default\"" + LS
                + LS
                + "[-HKEY_CURRENT_USER\\Software\\Example\\Old]" + LS;
        File file = folder.newFile("agent.reg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));

        RegistryEditorConfigurationFile reg = new RegistryEditorConfigurationFile();
        reg.parse(file);
        assertEquals(RegistryEditorVersionEntry.REGEDIT4, reg.getRegistryEditorVersionEntry());

        List<RegistryEditorRegistryKeyEntry> keys = new ArrayList<RegistryEditorRegistryKeyEntry>();
        List<RegistryValue> values = new ArrayList<RegistryValue>();
        for (AbstractEntry entry : reg.getEntries()) {
            if (entry instanceof RegistryEditorRegistryKeyEntry) {
                keys.add((RegistryEditorRegistryKeyEntry) entry);
            } else if (entry instanceof RegistryEditorRegistryValueEntry) {
                values.add(((RegistryEditorRegistryValueEntry) entry).getRegistryValue());
            }
        }
        assertEquals(2, keys.size());
        assertEquals("SOFTWARE\\Example\\Agent", keys.get(0).getRegistryKey().getPath());
        assertFalse(keys.get(0).getIsDelete());
        assertTrue(keys.get(1).getIsDelete());
        assertEquals(3, values.size());
        assertEquals("InstallDir", values.get(0).getName());
        assertEquals("C:\\Program Files\\Agent", values.get(0).getValue());
        assertEquals(RegistryValue.REG_SZ, values.get(0).getDatatype());
        assertEquals(RegistryValue.REG_DWORD, values.get(1).getDatatype());
        assertEquals("00001f90", values.get(1).getValue());
        assertNull(values.get(2).getName());

        File copy = folder.newFile("copy.reg");
        reg.save(copy);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));

        // Version 5 files are UTF-16 with a byte order mark, and are saved the same way.
        String text5 = text.replace("REGEDIT4", "Windows Registry Editor Version 5.00");
        File file5 = folder.newFile("agent5.reg");
        Files.write(file5.toPath(), ("\uFEFF" + text5).getBytes(StandardCharsets.UTF_16LE));
        RegistryEditorConfigurationFile reg5 = new RegistryEditorConfigurationFile();
        reg5.parse(file5);
        assertEquals(RegistryEditorVersionEntry.WINDOWS_REGISTRY_EDITOR_VERSION_5_00, reg5.getRegistryEditorVersionEntry());
        File copy5 = folder.newFile("copy5.reg");
        reg5.save(copy5);
        assertArrayEquals(Files.readAllBytes(file5.toPath()), Files.readAllBytes(copy5.toPath()));
    }

    @Test
    public void quotedValueKeepsItsTrailingBackslash() throws Exception {
        String text = "REGEDIT4" + LS
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Agent]" + LS
                + "\"InstallDir\"=\"C:\\\\Program Files\\\\Agent\\\\\"" + LS;
        File file = folder.newFile("dir.reg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));

        RegistryEditorConfigurationFile reg = new RegistryEditorConfigurationFile();
        reg.parse(file);
        String value = null;
        for (AbstractEntry entry : reg.getEntries()) {
            if (entry instanceof RegistryEditorRegistryValueEntry) {
                value = ((RegistryEditorRegistryValueEntry) entry).getRegistryValue().getValue();
            }
        }
        assertEquals("C:\\Program Files\\Agent\\", value);
    }

    @Test
    public void dwordWithTheHighBitSetDecodes() throws Exception {
        String text = "REGEDIT4" + LS
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Agent]" + LS
                + "\"Mask\"=dword:ffffffff" + LS;
        File file = folder.newFile("mask.reg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));

        RegistryEditorConfigurationFile reg = new RegistryEditorConfigurationFile();
        reg.parse(file);
        String value = null;
        for (AbstractEntry entry : reg.getEntries()) {
            if (entry instanceof RegistryEditorRegistryValueEntry) {
                value = ((RegistryEditorRegistryValueEntry) entry).getRegistryValue().getValue();
            }
        }
        assertEquals(-1, RegistryValue.decodeDWord(value));
        assertEquals(value, RegistryValue.encodeDWord(RegistryValue.decodeDWord(value)));
    }

    @Test
    public void deletedValueIsWrittenAsDeleted() throws Exception {
        String text = "REGEDIT4" + LS
                + "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Example\\Agent]" + LS
                + "\"Old\"=-" + LS;
        File file = folder.newFile("old.reg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));

        RegistryEditorConfigurationFile reg = new RegistryEditorConfigurationFile();
        reg.parse(file);
        assertEquals(text, reg.toString());

        RegistryEditorRegistryValueEntry entry = new RegistryEditorRegistryValueEntry(true,
                new RegistryValue("Port", "00001f90", RegistryValue.REG_DWORD));
        assertEquals("\"Port\"=-", entry.toString());
    }
}
