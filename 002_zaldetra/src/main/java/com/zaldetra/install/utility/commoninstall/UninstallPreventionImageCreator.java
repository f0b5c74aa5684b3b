/*
 * Builds two kinds of image directory from a set of registered package creators, keyed by package
 * name. The installable image unpacks the coexistence zip archives from a source directory, then
 * writes install.ctl from fixed platform entries plus each package's control and dictionary
 * entries. Each package then writes itself under Products, and a start_install script comes last.
 * The uninstallable image writes uninstall.ctl and a start_uninstall script that runs an
 * uninstaller found under the base directory. The operating system detected at construction picks
 * every platform branch, and all builders read the shared package map, so packages must be
 * registered before an image is created.
 */
package com.zaldetra.install.utility.commoninstall;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Creates installable and uninstallable images for the registered
 * uninstall prevention packages.
 * <p/>
 * To install the packages:
 * 1. Create an image using createInstallableImage()
 * 2. Execute the start_install.(sh|cmd) script in the image
 */
public class UninstallPreventionImageCreator {
    /**
     * Registered packages keyed by getPackageName(); a HashMap, so the control files list packages
     * in hash order, not in the order of the add calls.
     */
    private Map<String, UninstallPreventionPackageCreator> packageMap_;
    /**
     * Detected once when the object is built; every platform branch in the control-file and script
     * writers tests this same instance.
     */
    private OperatingSystem os_;
    /**
     * Set only by createInstallableImage and read by unzipInstallableImageBase, so it stays null
     * until the first installable build.
     */
    private File imageSource_;
    /**
     * Base directory with trailing separators removed; it feeds the control-file base entries and
     * the uninstaller path in the uninstall script.
     */
    private String bmcBase_;

    /**
     * A null argument fails at trim() with a NullPointerException.
     */
    public UninstallPreventionImageCreator(String bmcBase) {
        // strip trailing slashes and backslashes
        bmcBase_ = bmcBase.trim().replaceAll("/+$", "").replaceAll("\\\\+$", "");
        packageMap_ = new HashMap<String, UninstallPreventionPackageCreator>();
        os_ = new OperatingSystem();
    }

    /**
     * Wraps the arguments in a new package creator and registers it through
     * add(UninstallPreventionPackageCreator), so both overloads share the same keying rule.
     */
    public void add(
            String parentName,
            String parentCode,
            String productCode,
            String packageVersion,
            String[] components) {
        add(
                new UninstallPreventionPackageCreator(
                        parentName,
                        parentCode,
                        productCode,
                        packageVersion,
                        components));
    }

    public void add(UninstallPreventionPackageCreator packageInstance) {
        // A second package with the same name replaces the first, so each name appears at most
        // once in the control files and the Products directory.
        packageMap_.put(packageInstance.getPackageName(), packageInstance);
    }

    public void remove(UninstallPreventionPackageCreator packageInstance) {
        // Removes by name, so any registered package with the same name is dropped, not only this
        // exact instance.
        remove(packageInstance.getPackageName());
    }

    public void remove(String packageName) {
        // A name that is not registered leaves the map unchanged and raises no error.
        packageMap_.remove(packageName);
    }

    /**
     * Builds the complete installable image in imagePath, using the zip archives found in
     * imageSource.
     */
    public void createInstallableImage(
            File imagePath,
            File imageSource) throws
            FileNotFoundException,
            IOException {
        // Must be stored before unzipInstallableImageBase runs, because that method reads the
        // field rather than taking the source as a parameter.
        imageSource_ = imageSource;

        // Throws IOException if the directory is missing and cannot be created; an existing path
        // is used as it is.
        createImagePath(imagePath);

        // Unzipping runs before install.ctl is written, so a control file of the same name from
        // the archives is replaced by the generated one.
        unzipInstallableImageBase(imagePath);

        // install.ctl is overwritten, so building twice into the same directory replaces the
        // earlier contents rather than adding a second copy.
        writeControlFile(
                new File(
                        imagePath,
                        "install.ctl"),
                getInstallControlFileContents());

        File productPath = new File(
                imagePath,
                "Products");
        // The mkdir result is ignored, so an existing Products directory from an earlier build is
        // reused.
        productPath.mkdir();
        createProductPackages(productPath);

        // Runs last; the script points at install.exe or install.sh inside the image, which the
        // unzip step is expected to have supplied.
        createStartInstallScript(imagePath);
    }

    /**
     * Builds only the control file and start script; no archives are unpacked and no package files
     * are written.
     */
    public void createUninstallableImage(File imagePath) throws
            FileNotFoundException,
            IOException {
        createImagePath(imagePath);

        File controlFile = new File(
                imagePath,
                "uninstall.ctl");
        // The file is overwritten here as well, so regenerating into the same directory replaces
        // the earlier entries.
        writeControlFile(
                controlFile,
                getUninstallControlFileContents());

        // The control file is passed in so the script can refer to its canonical path.
        createStartUninstallScript(
                imagePath,
                controlFile);
    }

    private void unzipInstallableImageBase(File imagePath) throws
            FileNotFoundException,
            IOException {
        // Every listed archive name is resolved against imageSource_ and unpacked into the same
        // image root, so a later archive can overwrite files from an earlier one.
        String[] fileNames =
                CommonInstallProductsHelper.getCoexistenceZipFileNames();

        for (int i = 0; i < fileNames.length; i += 1) {
            ZipHelper.unzipFile(
                    new File(imageSource_, fileNames[i]),
                    imagePath);
        }
    }

    /**
     * Section order is header, package entries, target, common settings, dictionary entries; the
     * uninstall contents keep the same order but drop the header and target sections.
     */
    private String getInstallControlFileContents() {
        StringBuilder controlFileBuffer = new StringBuilder("");

        appendControlFileHeader(controlFileBuffer);
        appendControlFileProductHeader(controlFileBuffer);
        appendControlFileTarget(controlFileBuffer);
        appendControlFileFooter(controlFileBuffer);
        appendControlFileProductFooter(controlFileBuffer);

        return controlFileBuffer.toString();
    }

    /**
     * Omits the platform product lines and the target and host settings, so it lists only the
     * registered packages and the common base settings.
     */
    private String getUninstallControlFileContents() {
        StringBuilder controlFileBuffer = new StringBuilder("");

        appendControlFileProductHeader(controlFileBuffer);
        appendControlFileFooter(controlFileBuffer);
        appendControlFileProductFooter(controlFileBuffer);

        return controlFileBuffer.toString();
    }

    /**
     * Loop through all of the packageMap_ entries and call their
     * createPackage method to create the install image components.
     */
    private void createProductPackages(File productPath) throws
            FileNotFoundException,
            IOException {
        Iterator<UninstallPreventionPackageCreator> packageIterator =
                packageMap_.values().iterator();

        while (packageIterator.hasNext()) {
            UninstallPreventionPackageCreator packageInstance =
                    packageIterator.next();

            // Each package writes into the same Products directory; an exception from any package
            // stops the loop and leaves the image partly built.
            packageInstance.createPackage(productPath);
        }
    }

    private void writeControlFile(
            File controlFile,
            String controlFileContents) throws
            FileNotFoundException,
            IOException {
        FileOutputStream fos = null;
        PrintStream controlFilePrintStream = null;

        try {
            // Append is off, so an existing control file is truncated before the new contents are
            // written.
            fos = new FileOutputStream(
                    controlFile,
                    false /* append disabled */);
            controlFilePrintStream = new PrintStream(fos);

            // println adds one platform line separator after the already separator-terminated
            // contents.
            controlFilePrintStream.println(controlFileContents);
        } finally {
            // Closing the print stream also closes fos; the second close and any errors from
            // closing are ignored, so only failures from opening or writing reach the caller.
            if (controlFilePrintStream != null) {
                try {
                    controlFilePrintStream.close();
                } catch (Throwable t) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Writes two products common to all platforms, then the platform's product lines, each as a
     * PRODUCT= line followed by a "# DESC=" line with entries separated by blank lines.
     */
    private void appendControlFileHeader(StringBuilder controlFileBuffer) {
        String ls = SystemProperties.getLineSeparator();

        controlFileBuffer.append(
                "PRODUCT=itools");
        controlFileBuffer.append(ls);
        controlFileBuffer.append(
                "# DESC=&Install Toolset");
        controlFileBuffer.append(ls);
        controlFileBuffer.append(ls);

        controlFileBuffer.append(
                "PRODUCT=uninst_common");
        controlFileBuffer.append(ls);
        controlFileBuffer.append(
                "# DESC=&Common Install for Common");
        controlFileBuffer.append(ls);
        controlFileBuffer.append(ls);

        // Solaris, AIX and HP-UX each list the two shared Unix products, then one product specific
        // to the platform.
        if (SolarisOperatingSystemFamily.isMember(os_)) {
            // Unix
            controlFileBuffer.append("PRODUCT=uninst_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_scr_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            // SPARC maps to uninst_s25 and x86 to uninst_s86; the Solaris description line follows
            // either way.
            if (SolarisOperatingSystemFamily.isSparc(os_)) {
                // Solaris (Sparc)
                controlFileBuffer.append(
                        "PRODUCT=uninst_s25");
            } else if (SolarisOperatingSystemFamily.isX86(os_)) {
                // Solaris (x86)
                controlFileBuffer.append(
                        "PRODUCT=uninst_s86");
            }
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Solaris");
            controlFileBuffer.append(ls);
        } else if (WindowsOperatingSystemFamily.isMember(os_)) {
            // Windows
            controlFileBuffer.append(
                    "PRODUCT=uninst_nt");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Windows");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "PRODUCT=uninst_scr_nt");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Windows");
            controlFileBuffer.append(ls);
        } else if (AIXOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("PRODUCT=uninst_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_scr_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_a41");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for AIX");
            controlFileBuffer.append(ls);
        } else if (HPUXOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("PRODUCT=uninst_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_scr_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_h00");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for HP-UX");
            controlFileBuffer.append(ls);
        } else if (LinuxOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("PRODUCT=uninst_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);

            controlFileBuffer.append("PRODUCT=uninst_scr_ux");
            controlFileBuffer.append(ls);
            controlFileBuffer.append(
                    "# DESC=&Common Install for Unix Common");
            controlFileBuffer.append(ls);

            // Both s390 and s390x map to uninst_lbi; every other Linux processor gets uninst_l22.
            if (LinuxOperatingSystemFamily.isS390(os_)
                    || LinuxOperatingSystemFamily.isS390x(os_)) {
                controlFileBuffer.append(ls);
                controlFileBuffer.append("PRODUCT=uninst_lbi");
                controlFileBuffer.append(ls);
                controlFileBuffer.append(
                        "# DESC=&Common Install for Linux s390");
                controlFileBuffer.append(ls);
            } else {
                controlFileBuffer.append(ls);
                controlFileBuffer.append("PRODUCT=uninst_l22");
                controlFileBuffer.append(ls);
                controlFileBuffer.append(
                        "# DESC=&Common Install for Linux x86");
                controlFileBuffer.append(ls);
            }
        }

        // This ends the last platform entry with a blank line, so the package entries that follow
        // start as a separate block.
        controlFileBuffer.append(ls);
    }

    /**
     * Emits each package's own control-file entry followed by a blank line; with no packages
     * registered, nothing is appended.
     */
    private void appendControlFileProductHeader(StringBuilder controlFileBuffer) {
        String ls = SystemProperties.getLineSeparator();

        Iterator<UninstallPreventionPackageCreator> packageIterator =
                packageMap_.values().iterator();

        while (packageIterator.hasNext()) {
            UninstallPreventionPackageCreator packageInstance =
                    packageIterator.next();

            controlFileBuffer.append(packageInstance.getControlFileEntry());
            controlFileBuffer.append(ls);
            controlFileBuffer.append(ls);
        }
    }

    /**
     * The target line carries the OsType test for the detected family, then the host and target
     * placeholder settings follow.
     */
    private void appendControlFileTarget(StringBuilder controlFileBuffer) {
        String ls = SystemProperties.getLineSeparator();

        // The family tests run in the same order as in appendControlFileHeader, so the target line
        // always agrees with the product lines written there.
        if (SolarisOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[TARGET] OsType(\"==\", \"SunOS\")");
        } else if (WindowsOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[TARGET] OsType(\"==\", \"Windows\")");
        } else if (AIXOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[TARGET] OsType(\"==\", \"AIX\")");
        } else if (HPUXOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[TARGET] OsType(\"==\", \"HP-UX\")");
        } else if (LinuxOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[TARGET] OsType(\"==\", \"Linux\")");
        }
        // These two separators are written even when no family matched and no target line was
        // appended.
        controlFileBuffer.append(ls);
        controlFileBuffer.append(ls);

        // The three host settings (architecture, OS and service pack) are written only for
        // Windows; every platform gets the two target settings below.
        if (WindowsOperatingSystemFamily.isMember(os_)) {
            controlFileBuffer.append("[SETP]/NT/HOST/ARCH=REPLACE");
            controlFileBuffer.append(ls);

            controlFileBuffer.append("[SETP]/NT/HOST/OS=REPLACE");
            controlFileBuffer.append(ls);

            controlFileBuffer.append("[SETP]/NT/HOST/SP=REPLACE");
            controlFileBuffer.append(ls);
        }

        controlFileBuffer.append("[SETP]/BMC/PATROL/TARGET=REPLACE");
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/BMC/PERFORM/TARGET=REPLACE");
        controlFileBuffer.append(ls);
    }

    /**
     * Shared by the install and uninstall contents, so both carry the same base directory and mode
     * settings.
     */
    private void appendControlFileFooter(StringBuilder controlFileBuffer) {
        String ls = SystemProperties.getLineSeparator();
        String fs = SystemProperties.getFileSeparator();

        // The release version is fixed here and does not depend on the registered packages.
        controlFileBuffer.append("[SETP]/BMC/PATROL/RELEASEVERSION=7.4");
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/BMC/BASE=");
        controlFileBuffer.append(bmcBase_);
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/NP/BMC/CTL/CREATOR=CI");
        controlFileBuffer.append(ls);

        // INSTBASE is the base with one file separator appended, for example "/opt/x" becomes
        // "/opt/x/" on Unix; NOSLASH below keeps the trimmed value.
        controlFileBuffer.append("[SETP]/BMC/INSTBASE=");
        controlFileBuffer.append(bmcBase_);
        controlFileBuffer.append(fs);
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/BMC/INSTBASE/NOSLASH="
                + bmcBase_);
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/NP/BMC/MAYBE=TRUE");
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/NP/BMC/CI/INSTALL_MODE=EXPORT");
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/NP/BMC/CI/INSTALL_TYPE=CUSTOM");
        controlFileBuffer.append(ls);

        // The uninstall directory name "Uninstall" matches the first path element the uninstall
        // script uses to find its uninstaller under the base directory.
        controlFileBuffer.append("[SETP]/BMC/UNINSTALL/DIR=Uninstall");
        controlFileBuffer.append(ls);

        controlFileBuffer.append("[SETP]/BMC/KMDS=FALSE");
        controlFileBuffer.append(ls);
    }

    /**
     * Appends each package's product-family dictionary entry on its own line; these close both
     * kinds of control file.
     */
    private void appendControlFileProductFooter(StringBuilder controlFileBuffer) {
        String ls = SystemProperties.getLineSeparator();

        Iterator<UninstallPreventionPackageCreator> packageIterator =
                packageMap_.values().iterator();

        while (packageIterator.hasNext()) {
            UninstallPreventionPackageCreator packageInstance =
                    packageIterator.next();

            controlFileBuffer.append(
                    packageInstance.getProductFamilyDictionaryEntry());
            controlFileBuffer.append(ls);
        }
    }

    /**
     * Writes start_uninstall.cmd on Windows or start_uninstall.sh elsewhere, each running the
     * uninstaller silently against the given control file and logging to UninstallLog.log in the
     * image.
     */
    private void createStartUninstallScript(
            File imagePath,
            File controlFile) throws
            FileNotFoundException,
            IOException {
        File uninstallLog = new File(imagePath, "UninstallLog.log");
        String uninstallLogPath;
        try {
            // getCanonicalPath can throw an IOException; the absolute path is used instead, so the
            // script still gets a full path.
            uninstallLogPath = uninstallLog.getCanonicalPath();
        } catch (Throwable t) {
            uninstallLogPath = uninstallLog.getAbsolutePath();
        }
        String controlFilePath;
        try {
            controlFilePath = controlFile.getCanonicalPath();
        } catch (Throwable t) {
            controlFilePath = controlFile.getAbsolutePath();
        }

        if (WindowsOperatingSystemFamily.isMember(os_)) {
            File thorinstBinary = new File(
                    bmcBase_, "Uninstall/Install/instbin/thorinst.exe");
            String thorinstBinaryPath;
            try {
                thorinstBinaryPath = thorinstBinary.getCanonicalPath();
            } catch (Throwable t) {
                thorinstBinaryPath = thorinstBinary.getAbsolutePath();
            }

            File scriptFile = new File(imagePath, "start_uninstall.cmd");

            FileOutputStream fos = null;
            PrintStream scriptPrintStream = null;

            try {
                // An existing script of the same name is overwritten.
                fos = new FileOutputStream(scriptFile);

                scriptPrintStream = new PrintStream(
                        fos,
                        true /* autoflush enabled */);

                scriptPrintStream.println("@echo off");
                scriptPrintStream.println("");
                // Each path is wrapped in double quotes so cmd treats paths with spaces as single
                // arguments.
                scriptPrintStream.println(
                        "\"" + thorinstBinaryPath + "\"" +
                        " -uninstall \"" + controlFilePath + "\"" +
                        " -log \"" + uninstallLogPath + "\"" +
                        " -silent");
            } finally {
                if (scriptPrintStream != null) {
                    try {
                        scriptPrintStream.close();
                    } catch (Throwable t) {

                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                    }
                }
            }
        } else {
            // Unix-y OS

            File thorinstBinary = new File(
                    bmcBase_, "Uninstall/Install/instbin/thorinst.sh");
            String thorinstBinaryPath;
            try {
                thorinstBinaryPath = thorinstBinary.getCanonicalPath();
            } catch (Throwable t) {
                thorinstBinaryPath = thorinstBinary.getAbsolutePath();
            }

            File scriptFile = new File(imagePath, "start_uninstall.sh");

            FileOutputStream fos = null;
            PrintStream scriptPrintStream = null;

            try {
                fos = new FileOutputStream(scriptFile);

                scriptPrintStream = new PrintStream(
                        fos,
                        true /* autoflush enabled */);

                scriptPrintStream.println("#!/bin/sh");
                scriptPrintStream.println("");
                // The environment variable is cleared and exported before the uninstaller runs, so
                // it is not passed on from the caller's shell.
                scriptPrintStream.println(
                        "unset BMC_INSTALL_PRED_OVR");
                scriptPrintStream.println(
                        "export BMC_INSTALL_PRED_OVR");
                scriptPrintStream.println("");
                // The command is split over three lines with backslash continuations; these paths
                // are written without quotes.
                scriptPrintStream.println(
                        thorinstBinaryPath + " \\");
                scriptPrintStream.println(
                        "-uninstall " + controlFilePath + " \\");
                scriptPrintStream.println(
                        "-log " + uninstallLogPath + " -silent");
                scriptPrintStream.println("");
                // The script exits with the uninstaller's status, so a caller can detect failure.
                scriptPrintStream.println("exit $?");
            } finally {
                if (scriptPrintStream != null) {
                    try {
                        scriptPrintStream.close();
                    } catch (Throwable t) {

                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Writes start_install.cmd on Windows or start_install.sh elsewhere; both change into the
     * image directory and run its installer with a log at InstallLog.log.
     */
    private void createStartInstallScript(File imagePath) throws
            FileNotFoundException,
            IOException {
        File installLog = new File(imagePath, "InstallLog.log");
        String imagePathPath;
        try {
            // The image directory is resolved so the script works from any current directory.
            imagePathPath = imagePath.getCanonicalPath();
        } catch (Throwable t) {
            imagePathPath = imagePath.getAbsolutePath();
        }
        String installLogPath;
        try {
            installLogPath = installLog.getCanonicalPath();
        } catch (Throwable t) {
            installLogPath = installLog.getAbsolutePath();
        }

        if (WindowsOperatingSystemFamily.isMember(os_)) {
            File startupBinary = new File(imagePath, "install.exe");
            String startupBinaryPath;
            try {
                startupBinaryPath = startupBinary.getCanonicalPath();
            } catch (Throwable t) {
                startupBinaryPath = startupBinary.getAbsolutePath();
            }

            File scriptFile = new File(imagePath, "start_install.cmd");

            FileOutputStream fos = null;
            PrintStream scriptPrintStream = null;

            try {
                fos = new FileOutputStream(scriptFile);

                scriptPrintStream = new PrintStream(
                        fos,
                        true /* autoflush enabled */);

                scriptPrintStream.println("@echo off");
                scriptPrintStream.println("");
                // Changing into the image first lets the installer find install.ctl and the
                // Products directory with relative paths.
                scriptPrintStream.println(
                        "cd \"" + imagePathPath + "\"");
                scriptPrintStream.println(
                        "\"" + startupBinaryPath + "\"" +
                        " -log \"" + installLogPath + "\"");
            } finally {
                if (scriptPrintStream != null) {
                    try {
                        scriptPrintStream.close();
                    } catch (Throwable t) {

                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                    }
                }
            }
        } else {
            // Unix-y OS

            File startupBinary = new File(imagePath, "install.sh");
            String startupBinaryPath;
            try {
                startupBinaryPath = startupBinary.getCanonicalPath();
            } catch (Throwable t) {
                startupBinaryPath = startupBinary.getAbsolutePath();
            }

            File scriptFile = new File(imagePath, "start_install.sh");

            FileOutputStream fos = null;
            PrintStream scriptPrintStream = null;

            try {
                fos = new FileOutputStream(scriptFile);

                scriptPrintStream = new PrintStream(
                        fos,
                        true /* autoflush enabled */);

                scriptPrintStream.println("#!/bin/sh");
                scriptPrintStream.println("");
                scriptPrintStream.println(
                        "unset BMC_INSTALL_PRED_OVR");
                scriptPrintStream.println(
                        "export BMC_INSTALL_PRED_OVR");
                scriptPrintStream.println("");
                scriptPrintStream.println(
                        "cd " + imagePathPath);
                // Grants execute permission to everything in the image, including the installer,
                // before it is started.
                scriptPrintStream.println(
                        "chmod -R 755 " + imagePathPath);
                scriptPrintStream.println("");
                // The installer runs from inside the image, and "exit $?" below returns its
                // status.
                scriptPrintStream.println(
                        startupBinaryPath + " -log " + installLogPath);
                scriptPrintStream.println("");
                scriptPrintStream.println("exit $?");
            } finally {
                if (scriptPrintStream != null) {
                    try {
                        scriptPrintStream.close();
                    } catch (Throwable t) {

                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * An existing path, whether or not it is a directory, is accepted without any check.
     */
    private void createImagePath(File imagePath) throws
            IOException {
        if (!imagePath.exists()) {
            // mkdirs also creates missing parents; a false result is turned into an IOException
            // naming the absolute path.
            if (imagePath.mkdirs() == false) {
                throw new IOException(
                        "Could not create installable image root directory ["
                        + imagePath.getAbsolutePath() + "]");
            }
        }
    }
}
