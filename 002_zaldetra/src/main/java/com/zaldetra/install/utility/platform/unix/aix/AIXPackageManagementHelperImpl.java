/*
 * Lists installed AIX software by running system commands and parsing their text output.
 * getPatches runs instfix -ci and turns each colon-separated line into an OsPatch. getPackages
 * runs lslpp -ql all, first rejoining wrapped continuation lines, then uses the most recent Path:
 * heading as the category of the OsPackage entries that follow it. Each command is run by its
 * absolute path when the binary exists in the directory checked, otherwise by bare name. An
 * interrupted run is logged and the list built so far is returned; service packs are not supported
 * and always raise PlatformException.
 */
package com.zaldetra.install.utility.platform.unix.aix;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * {@inheritDoc}
 * @noextend This class is not intended to be subclassed by clients.
 */
public class AIXPackageManagementHelperImpl extends AbstractPackageManagementHelperImpl {

    @Override
    public List<OsServicePack> getOsServicePacks() throws PlatformException {
        // The OperatingSystem is built only to name the platform in the message; every call
        // throws, and no list is ever returned.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException("getOsServicePacks() not implemented on " + os.toString());
    }

    @Override
    public List<OsPatch> getPatches() throws PlatformException {
        List<OsPatch> result = new ArrayList<OsPatch>();
        List<String> outputLines = null;

        try {
            // The absolute /usr/sbin path is used only when that file exists; otherwise the bare
            // name instfix is passed to the process helper.
            String instfixCommand = "instfix";
            File instfixCommandFile = new File("/usr/sbin", instfixCommand);
            if (instfixCommandFile.exists()) {
                instfixCommand = instfixCommandFile.getAbsolutePath();
            }
            String[] commandArray = new String[]{ instfixCommand, "-ci" };
            List<String> commandList = Arrays.asList(commandArray);
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            interactiveProcessHelper.execute();

            outputLines = interactiveProcessHelper.getLines();
            interactiveProcessHelper.clearOutput();

            Iterator<String> iter = outputLines.iterator();
            while (iter.hasNext()) {
                String line = iter.next();
                // colon-separated entries; only lines with at least six fields are used
                String[] tokens = line.split(":");
                // Lines with fewer than six fields are skipped. For a line a:b:c:d:e:f the patch
                // is a, its packages b and its requirements c; fields three to five are not read,
                // and obsoletes and incompatibles are always empty.
                if (tokens.length >= 6) {
                    String patch = tokens[0];
                    String obsoletes = "";
                    String requires = tokens[2];
                    String incompatibles = "";
                    String packages = tokens[1];
                    result.add(new OsPatch(patch, obsoletes, requires, incompatibles, packages));
                }
            }
        }
        catch (InterruptedException ie) {
            Log.getInstance().logThrowable(this, "Unable to get patch list", null, ie);
        }

        return result;
    }

    @Override
    public List<OsPackage> getPackages() throws PlatformException {
        List<OsPackage> result = new ArrayList<OsPackage>();
        List<String> outputLines = null;

        try {
            String lslppCommand = "lslpp";
            File lslppCommandFile = new File("/usr/bin", lslppCommand);
            if (lslppCommandFile.exists()) {
                lslppCommand = lslppCommandFile.getAbsolutePath();
            }
            String[] commandArray = new String[]{ lslppCommand, "-ql", "all" };
            List<String> commandList = Arrays.asList(commandArray);
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            interactiveProcessHelper.execute();

            List<String> rawLines = interactiveProcessHelper.getLines();
            interactiveProcessHelper.clearOutput();
            // Rejoins wrapped output: a line starting with three spaces is appended to the entry
            // being built, a Path: line flushes that entry and is added on its own, and any other
            // line flushes the entry and starts a new one.
            outputLines = new ArrayList<String>();
            String currentLine = null;
            for (String outputLine : rawLines) {
                if (outputLine.startsWith("   ")) {
                    // leading 3 spaces means this should be appended to current line
                    currentLine += " " + outputLine.trim();
                }
                else if (outputLine.startsWith("Path:")) {
                    if (currentLine != null) {
                        outputLines.add(currentLine.trim());
                    }
                    currentLine = null;
                    outputLines.add(outputLine.trim());
                }
                else {
                    if (currentLine != null) {
                        outputLines.add(currentLine.trim());
                    }
                    currentLine = outputLine.trim();
                }
            }
            // Flushes the last entry, which no later line would otherwise add.
            if (currentLine != null) {
                outputLines.add(currentLine.trim());
            }

            Iterator<String> iter = outputLines.iterator();
            // Holds the text after the latest Path: heading, so entries before any heading get an
            // empty category.
            String category = "";
            while (iter.hasNext()) {
                // [path:]? Fileset/Package Level State Description
                String line = iter.next().trim();
                if (line.length() > 0) {
                    String path = "Path:";
                    if (line.startsWith(path)) {
                        category = line.substring(path.length()).trim();
                    }
                    else {
                        String[] words = ParsingHelper.getFirstNWords(line, "", 3);
                        String packageInstance = words[0];
                        line = line.substring(packageInstance.length()).trim();
                        String version = words[1];
                        line = line.substring(version.length()).trim();
                        String state = words[2];
                        String names = line.substring(state.length()).trim();

                        result.add(new OsPackage(packageInstance, category, names));
                    }
                }
            }
        }
        catch (InterruptedException ie) {
            Log.getInstance().logThrowable(this, "Unable to get patch list", null, ie);
        }

        return result;
    }
}
