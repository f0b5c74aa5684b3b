package com.zaldetra.install.utility.io;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.filter.AllFileFilter;
import com.zaldetra.install.utility.io.filter.FileFilterSearch;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public final class FileHelper
    implements ConfigurationConstants {

    /**
     * Returns the path of file relative to baseFile. Both files are resolved to their canonical
     * path (or their absolute path if that fails) first. E.g. for file /root/a/b.txt and baseFile
     * /root the relative path is a/b.txt. The relative path has no trailing separator.
     * 
     * @param file
     * @param baseFile
     * @return String
     */
    public static String getRelativePath(File file, File baseFile) {
        String fileName;
        try {
            fileName = file.getCanonicalPath();
        } catch (Throwable t) { // fall back to the absolute path
            fileName = file.getAbsolutePath();
        }

        String baseFileName;
        try {
            baseFileName = baseFile.getCanonicalPath();
        } catch (Throwable t) { // fall back to the absolute path
            baseFileName = baseFile.getAbsolutePath();
        }
        return getRelativePath(fileName, baseFileName, File.separator);
    }

    public static String getRelativePath(String fileName, String baseFileName, String fileSeparator) {
        String[] fileComponents = fileName.split(Pattern.quote(fileSeparator));
        String[] baseComponents = baseFileName.split(Pattern.quote(fileSeparator));

        // Skip over common components
        int index;
        for (index = 0; index < fileComponents.length && index < baseComponents.length
                && fileComponents[index].equals(baseComponents[index]); index++) {
        }

        // For the remaining components of base path add ".." - that
        // will navigate from the baseFileName up to the place where the remaining components of the
        // fileName start
        StringBuilder result = new StringBuilder();
        if (index != baseComponents.length) {
            for (int i = index; i < baseComponents.length; i++) {
                result.append(".." + fileSeparator);
            }
        }
        // For the remaining components of the fileName just descent down the hierarchy
        for (; index < fileComponents.length; index++) {
            result.append(fileComponents[index] + fileSeparator);
        }

        // Clean up trailing separators
        if (result.length() > 0 && !fileName.endsWith("/") && !fileName.endsWith("\\")) {
            result.delete(result.length() - fileSeparator.length(), result.length());
        }
        return result.toString();
    }

    /**
     * Creates a directory including all missing parent directories.
     * 
     * @param directory
     * @return boolean true if the directory exists afterwards, false if a non-directory file is in
     *         the way or the creation failed
     */
    public static boolean createDirectory(File directory)
        throws IOException {
        boolean result = true;
        if (directory.exists()) {
            if (directory.isDirectory()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            File file = new File(directory, "DummyFile.extension");
            result = createFile(file);
            result &= deleteFile(file);
        }
        return result;
    }

    /**
     * This method creates a new file on the file system. If the file already exists, this method
     * leaves the file untouched.
     * 
     * @param file File to create
     * @return boolean true if the file was created or exists, otherwise false
     * @throws IOException File could not be created.
     */
    public static boolean createFile(final File file)
        throws IOException {
        boolean result = false;

        if (file != null) {
            result = true;

            if (!file.exists()) {
                // create the parent directories
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    result = parentFile.mkdirs();
                }

                if (result) {
                    try {
                        result = file.createNewFile(); // try to create the file
                    } catch (IOException ioe) {
                        try {
                            Thread.sleep(1000); // sleep 1 sec
                        } catch (Throwable t) {
                            // ignore
                        }
                        result = file.createNewFile(); // try again
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method copies one file to another file. The destination file's directories are created,
     * if necessary.
     * 
     * @param sourceFile File to copy.
     * @param destinationFile File to copy the content of the source file to.
     * 
     * @exception IOException if the copy fails, or the destination is in an unwriteable filesystem
     *            location, or a unreadable source location.
     */
    public static void copyFile(File sourceFile, File destinationFile)
        throws IOException {
        copyFile(sourceFile, destinationFile, false);
    }

    /**
     * Copies a file to a new location, optionally preserving the file date.
     * <p>
     * This method copies the contents of the specified source file to the specified destination
     * file. The destination file's parent directory is created if it does not exist.
     * 
     * @param sourceFile an existing file to copy, must not be null
     * @param destinationFile the new file, must not be null
     * @param keepDate if set to <code>true</code> the file date will be preserved
     * @throws NullPointerException if source or destination is null
     * @throws IOException if source or destination is invalid
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFile(File sourceFile, File destinationFile, boolean keepDate)
        throws IOException {
        FileInputStream source = null;
        FileOutputStream destination = null;
        try {
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                throw new IOException("No such source file: " + sourceFile.getAbsolutePath());
            }
            if (!sourceFile.canRead()) {
                throw new IOException("Source file is unreadable: " + sourceFile.getAbsolutePath());
            }

            if (destinationFile.exists()) {
                if (!destinationFile.isFile()) {
                    throw new IOException("Destination is not a file: " + destinationFile.getAbsolutePath());
                }
                if (!destinationFile.canWrite()) {
                    throw new IOException("Destination file is unwriteable: " + destinationFile.getAbsolutePath());
                }
            } else {
                File parent = FileHelper.getParentDirectory(destinationFile);
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }

            source = new FileInputStream(sourceFile);
            destination = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = source.read(buffer)) != -1) {
                destination.write(buffer, 0, bytesRead);
            }
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ioe) {
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException ioe) {
                }
            }
        }
        if (keepDate) {
            long lastModified = sourceFile.lastModified();
            destinationFile.setLastModified(lastModified);
        }
    }

    /**
     * This method copies one file to a directory . The destination file's directories are created,
     * if necessary.
     * 
     * @param sourceFile File to copy.
     * @param destinationDirectory Directory to copy the source file to.
     * 
     * @exception IOException if the copy fails, or the destination is in an unwriteable filesystem
     *            location, or a unreadable source location.
     */
    public static void copyFileToDirectory(File sourceFile, File destinationDirectory)
        throws IOException {
        copyFileToDirectory(sourceFile, destinationDirectory, false);
    }

    /**
     * Copies a file into a directory, optionally preserving the file date.
     * <p>
     * This method copies the contents of the specified source file to a file with the same name
     * inside the destination directory. The destination directory is created if it does not exist.
     * 
     * @param sourceFile an existing file to copy, must not be null
     * @param destinationDirectory the target directory, must not be null
     * @param keepDate if set to <code>true</code> the file date will be preserved
     * @throws NullPointerException if source or destination is null
     * @throws IOException if source or destination is invalid
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFileToDirectory(File sourceFile, File destinationDirectory, boolean keepDate)
        throws IOException {

        File destinationFile = new File(destinationDirectory, sourceFile.getName());

        FileInputStream source = null;
        FileOutputStream destination = null;
        try {
            if (!sourceFile.exists() || !sourceFile.isFile()) {
                throw new IOException("No such source file: " + sourceFile.getAbsolutePath());
            }

            if (!sourceFile.canRead()) {
                throw new IOException("Source file is unreadable: " + sourceFile.getAbsolutePath());
            }

            if (destinationDirectory.exists()) {
                if (!destinationDirectory.isDirectory()) {
                    throw new IOException("Destination is not a directory: "
                            + destinationDirectory.getAbsolutePath());
                }
                if (!destinationDirectory.canWrite()) {
                    throw new IOException("Destination directory is unwriteable: "
                            + destinationDirectory.getAbsolutePath());
                }

            } else {
                destinationDirectory.mkdirs();
                if (!destinationDirectory.canWrite()) {
                    throw new IOException("Destination directory is unwriteable: "
                            + destinationDirectory.getPath());
                }
            }

            source = new FileInputStream(sourceFile);
            destination = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = source.read(buffer)) != -1) {
                destination.write(buffer, 0, bytesRead);
            }
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ioe) {
                }
            }

            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException ioe) {
                }
            }
        }

        if (keepDate) {
            long lastModified = sourceFile.lastModified();
            destinationFile.setLastModified(lastModified);
        }
    }

    /**
     * Copies a list of files to a new directory. The destination directory (and its parents) will
     * be created if it does not exist. Files that do not exist are skipped.
     * <p>
     * Multiple files with the same name will be overwritten. The last file inside the
     * <code>sourceFiles</code> list wins!
     * 
     * @param sourceFiles a list of existing files to copy, must not be null
     * @param destinationDirectory the target directory, must not be null
     * @throws NullPointerException if destinationDirectory is <code>null</code>
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFilesToDirectory(List<File> sourceFiles, File destinationDirectory)
        throws IOException {
        copyFilesToDirectory(sourceFiles, destinationDirectory, false);
    }

    /**
     * Copies a list of files to a new directory, optionally preserving the file dates.
     * <p>
     * Files that do not exist are skipped. The destination directory is created if it does not
     * exist.
     * 
     * @param sourceFiles a list of existing files to copy, must not be null
     * @param destinationDirectory the target directory, must not be null
     * @param keepDate if set to <code>true</code> the file dates will be preserved
     * @throws NullPointerException if destinationDirectory is <code>null</code>
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFilesToDirectory(List<File> sourceFiles, File destinationDirectory,
            boolean keepDate) throws IOException {
        for (Iterator<File> iter = sourceFiles.iterator(); iter.hasNext();) {
            File currentFile = iter.next();
            if (currentFile.exists()) {
                copyFileToDirectory(currentFile, destinationDirectory, keepDate);
            }
        }
    }

    /**
     * Copies only the files accepted by the filter to a new location.
     * <p>
     * Missing destination directories are created.
     * <p>
     * The directory structure will be preserved!
     * 
     * @param sourceFile an existing file (or directory hierarchy) to copy, must not be <code>null</code>
     * @param filter the filter specifying what files to copy
     * @param destinationDirectory the target directory, must not be <code>null</code>
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFilteredFiles(File sourceFile, FileFilter filter, File destinationDirectory)
        throws IOException {
        copyFilteredFiles(sourceFile, filter, destinationDirectory, false);
    }

    /**
     * Copies only the files accepted by the filter to a new location, optionally preserving the
     * file dates.
     * <p>
     * Missing destination directories are created.
     * <p>
     * The directory structure will be preserved!
     * 
     * @param sourceFile an existing file (or directory hierarchy) to copy, must not be <code>null</code>
     * @param filter the filter specifying what files to copy
     * @param destinationDirectory the target directory, must not be <code>null</code>
     * @param keepDate if set to <code>true</code> the file dates will be preserved
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyFilteredFiles(File sourceFile, FileFilter filter, File destinationDirectory,
            boolean keepDate) throws IOException {

        if (sourceFile != null && filter != null) {
            File targetDirectory = destinationDirectory;
            if (sourceFile.isDirectory()) {
                File[] children = sourceFile.listFiles(filter);
                if (null != children) {
                    targetDirectory = new File(targetDirectory, sourceFile.getName());

                    for (int i = 0; i < children.length; i++) {
                        copyFilteredFiles(children[i], filter, targetDirectory, keepDate);
                    }
                }
            } else {
                if (filter.accept(sourceFile)) {
                    copyFileToDirectory(sourceFile, targetDirectory, keepDate);
                }
            }
        }
    }

    /**
     * Copies the content of a directory recursively to a new location.
     * <p>
     * This method copies the contents of the specified source directory to the specified
     * destination directory, recursively. The destination directory is created.
     * 
     * @param sourceDirectory the source directory from where the files are copied.
     * @param destinationDirectory the new directory to which the files are copied.
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyDirectory(File sourceDirectory, File destinationDirectory)
        throws IOException {
        copyDirectory(sourceDirectory, destinationDirectory, false, false);
    }

    /**
     * Copies the content of a directory recursively to a new location, optionally preserving the
     * file dates.
     * 
     * @param sourceDirectory the source directory from where the files are copied.
     * @param destinationDirectory the new directory to which the files are copied.
     * @param keepDate if set to <code>true</code> the file date will be preserved
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyDirectory(File sourceDirectory, File destinationDirectory, boolean keepDate)
        throws IOException {
        copyDirectory(sourceDirectory, destinationDirectory, keepDate, false);
    }

    /**
     * Copies the content of a directory recursively to a new location, optionally preserving the
     * file dates and existing destination files.
     * <p>
     * This method copies the contents of the specified source directory to the specified
     * destination directory, recursively. The destination directory and its parents are created.
     * 
     * @param sourceDirectory the source directory from where the files are copied.
     * @param destinationDirectory the new directory to which the files are copied.
     * @param keepDate if set to <code>true</code> the file date will be preserved
     * @param preserve if set to <code>true</code> files already existing in the destination are
     *            not overwritten
     * @throws IOException if an IO error occurs during copying
     */
    public static void copyDirectory(File sourceDirectory, File destinationDirectory, boolean keepDate,
            boolean preserve) throws IOException {

        File source = null;
        File destination = null;

        if ((!sourceDirectory.exists()) || (!sourceDirectory.isDirectory())) {
            throw new IOException("No such source directory: " + sourceDirectory.getAbsolutePath());
        }

        if (!sourceDirectory.canRead()) {
            throw new IOException("Source is unreadable: " + sourceDirectory.getAbsolutePath());
        }

        if (destinationDirectory.exists()) {
            if (!destinationDirectory.isDirectory()) {
                throw new IOException("Destination is not a directory: " + destinationDirectory.getAbsolutePath());
            }
            if (!destinationDirectory.canWrite()) {
                throw new IOException("Destination directory is unwriteable: "
                        + destinationDirectory.getAbsolutePath());
            }
        } else {
            // get the parent file of the destination directory
            File parent = FileHelper.getParentDirectory(destinationDirectory);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!parent.canWrite()) {
                throw new IOException("Destination directory is unwriteable: " + parent.getPath());
            }

            destinationDirectory.mkdir();
        }

        File[] entries = sourceDirectory.listFiles();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                source = entries[i];
                destination = new File(destinationDirectory, source.getName());
                if (source.isDirectory()) {
                    copyDirectory(source, destination, keepDate, preserve);
                } else if (!preserve || !destination.exists()) {
                    copyFile(source, destination, keepDate);
                }
            }
        }

        if (keepDate) {
            // keep source directory timestamp
            long lastModified;
            lastModified = sourceDirectory.lastModified();
            destinationDirectory.setLastModified(lastModified);
        }
    }

    /**
     * This method deletes all files inside a file/directory matching a certain filter.
     * 
     * @param file
     * @param filter
     * @return boolean true if all matching files were deleted
     */
    public static boolean deleteFilteredFiles(File file, FileFilter filter) {
        boolean result = true;
        if (file != null && filter != null) {

            // traverse into subdirectories - no matter what filter tells
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        result = result && deleteFilteredFiles(children[i], filter);
                    }
                }
            }

            // filtering on the way back up again.
            if (filter.accept(file)) {
                result = (result && file.delete());
            }
        }
        return result;
    }

    /**
     * Deletes the given file if it has no children and continues with its parent directories as
     * long as they are empty as well.
     * 
     * @param file
     * @return boolean
     */
    public static boolean deleteEmptyDirectoriesUpToRoot(File file) {
        boolean result = true;
        if (file != null) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                // delete the directory
                File parentFile = file.getParentFile();
                result &= deleteFile(file);
                result &= deleteEmptyDirectoriesUpToRoot(parentFile);
            }
        }
        return result;
    }

    /**
     * Traverses a directory hierarchy and deletes all empty directories <b>AFTER</b> traversing
     * into all subdirectories. For this reason this function is really very inefficient and you
     * should consider "<code>deleteEmptyDirectoriesUpToRoot</code>" instead.
     * 
     * @param file
     * @return boolean
     */
    public static boolean deleteEmptyDirectoriesStartingAtRoot(File file) {
        boolean result = true;
        if (file != null) {
            // check if the current file has children and if so descent down the hierarchy to
            // delete the children
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    File currentFile = children[i];
                    result &= deleteEmptyDirectoriesStartingAtRoot(currentFile);
                }
            }

            // before actually deleting traverse into the current directory again to see whether all
            // files have been deleted or skipped
            children = file.listFiles();
            if (file.isDirectory() && (children == null || children.length == 0)) {
                result &= deleteFile(file);
            }
        }
        return result;
    }

    /**
     * This method deletes a file or directory from the filesystem. On UNIX platforms "rm -rf" is
     * used as a fallback.
     * 
     * @param file File to delete.
     */
    public static boolean deleteFile(File file) {
        boolean result = true;
        if (file != null) {
            result = deleteFileInternal(file);
            if (!result) {
                OperatingSystem os = new OperatingSystem();
                if (UnixOperatingSystemFamily.isMember(os)) {
                    try {
                        String rmCommand = "rm";
                        File rmCommandFile = new File("/usr/bin", rmCommand);
                        if (rmCommandFile.exists()) {
                            rmCommand = rmCommandFile.getAbsolutePath();
                        }
                        ProcessBuilder processBuilder = new ProcessBuilder(rmCommand, "-rf", file.getAbsolutePath());
                        processBuilder.directory(new File("/"));
                        Process process = processBuilder.start();
                        process.waitFor();
                        // Always return true if there is no file afterwards.
                        if (!file.exists()) {
                            result = true;
                        }
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method reads all lines from a file.
     * 
     * @param file File to handle.
     * @param trim the trim this method will trim each line.
     * @return List contains all lines.
     * 
     * @exception IOException unable to read file.
     */
    public static List<String> readLines(File file, boolean trim)
        throws IOException {
        return readLines(file, null, trim);
    }

    /**
     * This method reads all lines from a file.
     * 
     * @param file File to handle.
     * @param charsetName the charset to use, or <code>null</code> for the platform default
     * @return List contains all lines.
     * 
     * @exception IOException unable to read file.
     */
    public static List<String> readLines(File file, String charsetName)
        throws IOException {
        List<String> result = new ArrayList<String>();

        FileInputStream fis = null;
        InputStreamReader isw = null;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(file);
            if (charsetName == null) {
                isw = new InputStreamReader(fis);
            } else {
                isw = new InputStreamReader(fis, charsetName);
            }
            reader = new BufferedReader(isw);
            String line;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (isw != null) {
                try {
                    isw.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * This method reads all lines that match the filter from a file.
     * <p>
     * You can specify <code>null</code> for the filter to match all lines.
     * <p>
     * The file is always read with UTF-8 encoding!
     * 
     * @param file the file to handle.
     * @param filter the filter implementation deciding whether or not to add a line to the result
     *            (can be <code>null</code>)
     * @param trim the trim this method will trim each line.
     * @return List contains all matching lines.
     * 
     * @exception IOException unable to read file.
     */
    public static List<String> readLines(File file, FileLineFilter filter, boolean trim)
        throws IOException {
        return readLines(file, filter, trim, 0);
    }

    /**
     * This method reads all lines that match the filter from a file.
     * <p>
     * You can specify <code>null</code> for the filter to match all lines.
     * <p>
     * The file is always read with UTF-8 encoding!
     * 
     * @param file the file to handle.
     * @param filter the filter implementation deciding whether or not to add a line to the result
     *            (can be <code>null</code>)
     * @param trim the trim this method will trim each line.
     * @param skipBytes number of bytes to skip at the beginning of the file
     * @return List contains all matching lines.
     * 
     * @exception IOException unable to read file.
     */
    public static List<String> readLines(File file, FileLineFilter filter, boolean trim, int skipBytes)
        throws IOException {
        List<String> result = new ArrayList<String>();

        FileInputStream fis = null;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(file);
            if (skipBytes > 0) {
                fis.skip(skipBytes);
            }
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (trim) {
                    line = line.trim();
                }
                if (filter != null && !filter.acceptLine(line)) {
                    continue;
                }
                result.add(line);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }

        return result;
    }

    /**
     * Moves the specified files to the destination directory. Each file is renamed; if that fails
     * it is copied and the source is deleted once the copy exists.
     * 
     * @param sourceFiles
     * @param destinationDirectory
     * @throws IOException
     */
    public static void moveFiles(List<File> sourceFiles, File destinationDirectory)
        throws IOException {

        for (Iterator<File> iter = sourceFiles.iterator(); iter.hasNext();) {
            File sourceFile = iter.next();
            File targetFile = new File(destinationDirectory, sourceFile.getName());
            if (sourceFile.renameTo(targetFile) == false) {
                copyFileToDirectory(sourceFile, destinationDirectory);
                // only delete the source once the copy is there
                if (targetFile.exists()) {
                    sourceFile.delete();
                }
            }
        }
    }

    /**
     * Move directories from source directory to target directory.
     * 
     * @param sourceDirectory source directory
     * @param destinationDirectory target directory
     * @return Return true if the files were moved successfully, else false.
     * @throws IOException
     */
    public static boolean moveDirectories(File sourceDirectory, File destinationDirectory)
        throws IOException {
        boolean success = true;

        String fileName = "";
        if (sourceDirectory.exists()) {
            try {
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }
                AllFileFilter filter = new AllFileFilter();
                List<File> fileList = FileFilterSearch.findMatches(sourceDirectory, filter, false);
                for (Iterator<File> iter = fileList.iterator(); iter.hasNext();) {
                    File entry = iter.next();
                    if (entry.isDirectory()) {
                        File newDir = new File(destinationDirectory, entry.getName());
                        success &= moveDirectories(entry, newDir);
                        // delete empty directories
                        entry.delete();
                    } else {
                        copyFileToDirectory(entry, destinationDirectory);
                        entry.delete();
                    }
                }
            } catch (IOException ioe) {
                Log.getInstance().logThrowable(FileHelper.class, "Failed to copy file to directory",
                        fileName + " ==> " + destinationDirectory, ioe);
                success = false;
            }

        }
        return success;
    }

    /**
     * Move directories from source directory to target directory, optionally keeping the file
     * dates of the source files.
     * 
     * @param sourceDirectory source directory
     * @param destinationDirectory target directory
     * @param keepDate Flag indicating if the file dates are to be preserved.
     * @return Return true if the files were moved successfully, else false.
     * @throws IOException
     */
    public static boolean moveDirectories(File sourceDirectory, File destinationDirectory, boolean keepDate)
        throws IOException {
        boolean success = true;

        String fileName = "";
        if (sourceDirectory.exists()) {
            try {
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }
                AllFileFilter filter = new AllFileFilter();
                List<File> fileList = FileFilterSearch.findMatches(sourceDirectory, filter, false);
                for (Iterator<File> iter = fileList.iterator(); iter.hasNext();) {
                    File entry = iter.next();
                    if (entry.isDirectory()) {
                        File newDir = new File(destinationDirectory, entry.getName());
                        success &= moveDirectories(entry, newDir, keepDate);
                        // delete empty directories
                        entry.delete();
                    } else {
                        copyFileToDirectory(entry, destinationDirectory, keepDate);
                        entry.delete();
                    }
                }
            } catch (IOException ioe) {
                Log.getInstance().logThrowable(FileHelper.class, "Failed to copy file to directory",
                        fileName + " ==> " + destinationDirectory, ioe);
                success = false;
            }

        }
        return success;
    }

    /**
     * This method reads all contents of a file as a byte array.
     * 
     * @param file the file to read in.
     * @return byte[] the content of the file as a byte array.
     * @throws IOException 
     */
    public static byte[] readBytes(File file)
        throws IOException {
        byte[] result;

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[65536];
            int bytes;
            baos = new ByteArrayOutputStream();
            while ((bytes = fis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, bytes);
            }
            result = baos.toByteArray();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * This method checks if a specific line is in a file.
     * 
     * @param file File to handle.
     * @param line Line to search.
     * @return boolean true means the line is in the file, otherwise false.
     * @throws IOException unable to read file.
     */
    public static boolean containsLine(File file, String line)
        throws IOException {
        boolean result = false;

        List<String> lines = readLines(file, false);

        Iterator<String> i = lines.iterator();
        while (i.hasNext() && !result) {
            String current = i.next();
            if (line.equals(current)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * This method checks if a line in a file matches a specific expression.
     * 
     * @param file File to handle.
     * @param lineRegExp Expression a whole line has to match.
     * @return boolean true means a line of the file matches the expression, otherwise false.
     * @throws IOException unable to read file.
     */
    public static boolean matchesLine(File file, String lineRegExp)
        throws IOException {
        boolean result = false;

        Pattern pattern = Pattern.compile(lineRegExp);

        List<String> lines = readLines(file, false);

        Iterator<String> i = lines.iterator();
        while (i.hasNext() && !result) {
            String current = i.next();
            if (pattern.matcher(current).matches()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * This method append a line to a file.
     * 
     * @param file File to handle.
     * @param line Line to append.
     * @throws IOException unable to read or write file.
     */
    public static void appendLine(File file, String line)
        throws IOException {
        List<String> lines = readLines(file, false);
        lines.add(line);
        writeLines(lines, file);
    }

    /**
     * This method inserts a line in a file before another line or after them. If the search line
     * is not found, the line is appended.
     * 
     * @param file File to handle.
     * @param line Line to insert.
     * @param searchLine Line before/after the line is insert.
     * @param before boolean true means "insert before searchLine", otherwise "insert after
     *            searchLine".
     * @throws IOException unable to read or write file.
     */
    public static void insertLine(File file, String line, String searchLine, boolean before)
        throws IOException {
        List<String> lines = readLines(file, false);
        List<String> linesModified = new ArrayList<String>();

        Iterator<String> i = lines.iterator();
        boolean done = false;
        while (i.hasNext()) {
            String current = i.next();
            if (!done && searchLine.equals(current)) {
                if (before) {
                    linesModified.add(line);
                    linesModified.add(current);
                } else {
                    linesModified.add(current);
                    linesModified.add(line);
                }
                done = true;
            } else {
                linesModified.add(current);
            }
        }
        if (!done) {
            linesModified.add(line);
        }
        writeLines(linesModified, file);
    }

    /**
     * This method delete the first matching line from a file.
     * 
     * @param file File to handle.
     * @param line Line to delete.
     * @throws IOException unable to read or write file.
     */
    public static void deleteLine(File file, String line)
        throws IOException {
        List<String> lines = readLines(file, false);

        Iterator<String> i = lines.iterator();
        boolean done = false;
        while (i.hasNext() && !done) {
            String current = i.next();
            if (line.equals(current)) {
                lines.remove(current);
                writeLines(lines, file);
                done = true;
            }
        }
    }

    /**
     * This method reads a full stream into a string
     * 
     * @param is the stream to read
     * @return String containing the contents of the stream
     */
    public static String readStreamAsString(InputStream is)
        throws IOException {
        String result = null;

        if (is != null) {

            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                isr = new InputStreamReader(is, "UTF-8");
                reader = new BufferedReader(isr);

                StringBuilder stringFile = new StringBuilder();

                char[] buffer = new char[1024];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    stringFile.append(buffer, 0, read);
                }

                result = stringFile.toString();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable t) {
                        // ignore
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }

        }
        return result;
    }

    /**
     * This method reads a full stream into a byte array.
     * 
     * @param is the stream to read
     * @return byte[] containing the contents of the stream
     */
    public static byte[] readStreamAsBytes(InputStream is)
        throws IOException {

        byte[] result = null;

        if (is != null) {
            result = new byte[0];
            byte[] buffer = new byte[1024];
            int read;
            int offset = 0;
            while ((read = is.read(buffer, offset, 1024)) > 0) {
                byte[] grown = new byte[result.length + read];
                for (int i = 0; i < result.length; i++) {
                    grown[i] = result[i];
                }
                for (int j = 0; j < read; j++) {
                    grown[result.length + j] = buffer[j];
                }
                result = grown;
            }

        }
        return result;
    }

    /**
     * This method reads takes an InputStream and writes the contents to a file.
     * 
     * @param is the InputStream to read
     * @param outputFile the file to write the InputStream content into.
     */
    public static void writeStreamToFile(InputStream is, File outputFile)
        throws IOException {
        createFile(outputFile);

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(fos);

            byte[] data = new byte[BUFFER_SIZE];
            int count;

            while ((count = bis.read(data)) != -1) {
                bos.write(data, 0, count);
            }

            bos.flush();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * This method writes a given string into a file.
     * <p>
     * The file is always written with UTF-8 encoding!
     * 
     * @param data String data to be written
     * @param outputFile File to write with a charset of "UTF-8"
     */
    public static void writeStringToFile(String data, File outputFile)
        throws IOException {
        writeStringToFile(data, outputFile, "UTF-8");
    }

    /**
     * This method writes a given string into a file.
     * 
     * @param data String data to be written
     * @param outputFile File to write with a specific charSetName
     * @param charSetName The charset selected to write the file.
     */
    public static void writeStringToFile(String data, File outputFile, String charSetName)
        throws IOException {
        createFile(outputFile);

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        OutputStreamWriter osw = null;

        try {
            fos = new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(fos);
            osw = new OutputStreamWriter(bos, charSetName);

            osw.write(data);
            osw.flush();
        } finally {

            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * This method writes an array of bytes into a file.
     * 
     * @param bytes byte array to write into the file.
     * @param file File to write.
     * 
     * @exception IOException error writing file.
     */
    public static void writeBytesToFile(byte[] bytes, File file)
        throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * This method writes a list of lines into a file using the system dependent line separator.
     * <p>
     * The file is always written with UTF-8 encoding!
     * 
     * @param lines a list of strings
     * @param outputFile File that is written
     * 
     * @exception IOException error writing file.
     */
    public static void writeLines(List<String> lines, File outputFile)
        throws IOException {

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try {
            createFile(outputFile);
            fos = new FileOutputStream(outputFile);
            osw = new OutputStreamWriter(fos, "UTF-8");
            writer = new BufferedWriter(osw);
            Iterator<String> iter = lines.iterator();
            while (iter.hasNext()) {
                String current = iter.next();
                writer.write(current);
                writer.newLine();
            }
            writer.flush();
        } catch (IOException ioe) {
            Log.getInstance().logWarningMessage(FileHelper.class, "IOException occurred while writing to file",
                    outputFile.toString());
            throw ioe;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * This method writes a list of lines into a file using the specified line separator. If the
     * line separator is <code>null</code> the system line separator is used.
     * <p>
     * The file is always written with UTF-8 encoding!
     * 
     * @param lines a list of strings
     * @param outputFile File that is written
     * @param lineSeparator the line separator to use (can be <code>null</code>)
     * 
     * @exception IOException error writing file.
     */
    public static void writeLines(List<String> lines, File outputFile, String lineSeparator)
        throws IOException {

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;

        String ls = lineSeparator;

        if (ls == null) {
            ls = SystemProperties.getLineSeparator();
        }

        try {
            createFile(outputFile);
            fos = new FileOutputStream(outputFile);
            osw = new OutputStreamWriter(fos, "UTF-8");
            writer = new BufferedWriter(osw);
            Iterator<String> iter = lines.iterator();
            while (iter.hasNext()) {
                String current = iter.next();
                writer.write(current);
                writer.write(ls);
            }
            writer.flush();
        } catch (IOException ioe) {
            Log.getInstance().logWarningMessage(FileHelper.class, "IOException occurred while writing to file",
                    outputFile.toString());
            throw ioe;
        } finally {

            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
    }

    /**
     * This method replaces all occurrences of a string in a file.
     * 
     * @param file File to handle.
     * @param from Text to search.
     * @param to Text to replace.
     * @throws IOException unable to read or write file.
     */
    public static void replace(File file, String from, String to)
        throws IOException {

        if (from == null || to == null || from.equals(to)) {
            return;
        }

        List<String> replacedLines = new ArrayList<String>();

        List<String> lines = readLines(file, false);
        Iterator<String> iter = lines.iterator();
        int fromLength = from.length();
        int toLength = to.length();
        int index = 0;
        while (iter.hasNext()) {
            String line = iter.next();
            while ((index = line.indexOf(from, index)) >= 0) {
                String start = "";
                if (index > 0) {
                    start = line.substring(0, index);
                }
                String end = "";
                if (index + fromLength != line.length()) {
                    end = line.substring(index + fromLength);
                }
                line = start + to + end;
                // continue searching behind the inserted replacement
                index = start.length() + toLength;
            }
            index = 0;
            replacedLines.add(line);
        }
        writeLines(replacedLines, file);
    }

    /**
     * This method replaces all occurrences of a string in a file. The search is not case
     * sensitive.
     * 
     * @param file File to handle.
     * @param from Text to search.
     * @param to Text to replace.
     * @throws IOException unable to read or write file.
     */
    public static void replaceIgnoreCase(File file, String from, String to)
        throws IOException {

        if (from == null || to == null || from.equals(to)) {
            return;
        }

        List<String> replacedLines = new ArrayList<String>();

        List<String> lines = readLines(file, false);
        Iterator<String> iter = lines.iterator();
        int fromLength = from.length();
        int toLength = to.length();
        int index = 0;
        while (iter.hasNext()) {
            String line = iter.next();
            while (line.length() - index >= fromLength) {
                if (line.regionMatches(true, index, from, 0, fromLength)) {
                    String start = "";
                    if (index > 0) {
                        start = line.substring(0, index);
                    }
                    String end = "";
                    if (index + fromLength != line.length()) {
                        end = line.substring(index + fromLength);
                    }
                    line = start + to + end;
                    // continue searching behind the inserted replacement
                    index = start.length() + toLength;
                } else {
                    index++;
                }
            }
            index = 0;
            replacedLines.add(line);
        }
        writeLines(replacedLines, file);
    }

    /**
     * Add a StreamProvider to the list.
     * 
     * @param listener
     */
    public static synchronized void addFileHelperInputStreamProvider(FileHelperInputStreamProvider listener) {
        if (!inputStreamProviders_.contains(listener))
            inputStreamProviders_.add(listener);
    }

    /**
     * Add a StreamProvider to the list if an instance of a streamProvider created by the same Class is not already in
     * the list.
     * 
     * @param provider
     */
    public static synchronized void addClassLevelFileHelperInputStreamProvider(
            FileHelperInputStreamProvider provider) {

        boolean foundOne = false;

        Iterator<FileHelperInputStreamProvider> iter = inputStreamProviders_.iterator();
        while (iter.hasNext() && !foundOne) {
            FileHelperInputStreamProvider current = iter.next();
            if (current.getClass().equals(provider.getClass())) {
                foundOne = true;
            }
        }

        if (!foundOne)
            inputStreamProviders_.add(provider);
    }

    /**
     * Remove a StreamProvider from the list.
     * 
     * @param listener
     */
    public static synchronized void removeFileHelperInputStreamProvider(FileHelperInputStreamProvider listener) {
        if (inputStreamProviders_.contains(listener))
            inputStreamProviders_.remove(listener);
    }

    /**
     * Get an InputStream representing the specified file. First the file is looked up as a class
     * path resource. If this fails the registered FileHelperInputStreamProviders are tried in the
     * order they were added.
     * 
     * @param file
     * @return InputStream
     */
    public static InputStream getInputStream(String file) {
        InputStream is = null;
        is = FileHelper.class.getResourceAsStream(file);

        if (is == null) { // not found as resource, try the registered providers
            Vector<FileHelperInputStreamProvider> providers = new Vector<FileHelperInputStreamProvider>();

            // Copy the list so as not to hold the lock on the list while we interrogate the
            // providers
            synchronized (FileHelper.class) {
                providers.addAll(inputStreamProviders_);
            }

            for (Iterator<FileHelperInputStreamProvider> iter = providers.iterator(); iter.hasNext()
                    && is == null;) {
                FileHelperInputStreamProvider current = iter.next();
                is = current.getInputStream(file);
            }
        }
        return is;
    }

    /**
     * Get an InputStream for a file located in the package of the given class.
     * 
     * @param clazz
     * @param file
     * @return InputStream
     */
    public static InputStream getInputStream(Class<?> clazz, String file) {
        String path = FileHelper.getPackagePath(clazz);
        String fullPath = path;
        if (file != null) {
            if (path.equals("/") && file.startsWith("/")) {
                fullPath = file;
            } else {
                fullPath = path + file;
            }
        }
        return FileHelper.getInputStream(fullPath);
    }

    /**
     * Returns the canonical path of the file (or the absolute path if that fails), an empty
     * string for <code>null</code>.
     */
    public static String fullName(File file) {
        String fullName;
        if (file != null) {
            try {
                fullName = file.getCanonicalPath();
            } catch (IOException ioe) {
                fullName = file.getAbsolutePath();
            }
        } else {
            fullName = "";
        }
        return fullName;
    }

    /**
     * Strip the parent directory off the front of the file/directory name.
     */
    public static String relativeName(File parent, File file) {
        String fullName = fullName(file);
        String fullParentName = fullName(parent);

        String relativeName = fullName;

        if (fullName.startsWith(fullParentName) == true) {
            relativeName = fullName.substring(fullParentName.length());
        }

        return relativeName;
    }

    /**
     * Get the parent File of the File specified. If the file has no parent, the root directory is
     * returned for absolute paths and the user directory otherwise.
     * 
     * @param file
     * @return File
     */
    public static File getParentDirectory(File file) {
        File parent = file.getParentFile();
        if (parent == null) {
            if (file.isAbsolute()) {
                parent = new File(File.separator);
            } else {
                parent = new File(SystemProperties.getUserDir());
            }
        }
        return parent;
    }

    /**
     * Get file extension (end of filename after last dot)
     * 
     * @param file
     * @return a filename extension
     */
    public static String getFileExtension(File file) {
        String extension = null;
        String filename = file.getName();
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
            extension = filename.substring(i + 1);
        }
        return extension;
    }

    /**
     * Returns the java.io.tmpdir directory, or the user local temporary directory if that is not
     * set or not writable.
     * 
     * @return String
     */
    public static String getTemporaryDirectory() {
        String result = SystemProperties.getJavaIOTmpdir();
        // fall back to the user local directory if the default is not writable
        if (result == null || !new File(result).canWrite()) {
            result = getUserLocalTemporaryDirectory();
        }
        return result;
    }

    /**
     * Retrieve the current user's ~/tmp directory
     * 
     * @return String
     */
    public static String getUserLocalTemporaryDirectory() {
        String result = SystemProperties.getUserHome();
        if (!result.endsWith("/") && !result.endsWith("\\")) {
            result += SystemProperties.getFileSeparator();
        }
        return result + "tmp";
    }

    public static String getPackagePath(Class<?> clazz) {
        String result = "";
        if (clazz != null) {
            // Retrieve the package of the given class
            result = clazz.getPackage().getName();

            // Replace all dots by slashes
            result = result.replace('.', '/');
        }

        // Needs to start with a slash to be an absolute resource path
        return "/" + result;
    }

    /**
     * Checks whether the absolute path of the given path consists of US-ASCII characters only,
     * excluding characters not allowed in paths on the current platform.
     * 
     * @param path a file path name
     * @return boolean true if the absolute path of the specified file contains only characters
     *         from the US-ASCII charset.
     */
    public static boolean isAsciiCharacterSetAbsolutePath(final String path) {
        boolean result = false;

        OperatingSystem os = new OperatingSystem();

        final String absolutePath = new File(path).getAbsolutePath();
        
        if (WindowsOperatingSystemFamily.isMember(os)) {
            Matcher matcher = WINDOWS_ASCII_FILE_PATH.matcher(absolutePath);
            result = matcher.find();
        } else {
            Matcher matcher = UNIX_ASCII_FILE_PATH.matcher(absolutePath);
            result = matcher.find();
        }

        return result;
    }

    /**
     * This method computes an Adler-32 checksum for a file.
     * <p>
     * Note that a checksum is not a digest in the sense of the MD5 or SHA-(2) functions!
     * 
     * @param file
     * @return <code>-1</code> in case of error
     */
    public static long computeChecksum(File file) {
        long result;

        FileInputStream fis = null;
        CheckedInputStream cis = null;

        try {
            fis = new FileInputStream(file);
            cis = new CheckedInputStream(fis, new Adler32());

            byte[] readBuffer = new byte[1024];

            int read;
            do {
                read = cis.read(readBuffer);
            } while (read >= 0); // read -1 means end of stream.

            result = cis.getChecksum().getValue();
        } catch (Throwable t) {
            result = -1;
        } finally {
            if (cis != null) {
                try {
                    cis.close();
                } catch (java.io.IOException ioe) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (java.io.IOException ioe) {
                }
            }
        }

        return result;
    }

    /**
     * Private constructor, utility class with static methods only.
     */
    private FileHelper() {
        super();
    }

    private static boolean deleteFileInternal(File file) {
        boolean result = true;
        if (file != null) {
            boolean x = file.isDirectory();
            if (x) { // Always delete children first
                File[] children = file.listFiles();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        result &= deleteFileInternal(children[i]);
                    }
                }
            }
            // Now delete the file itself.
            result &= file.delete();
        }
        return result;
    }

    public static final Pattern WINDOWS_ASCII_FILE_PATH = Pattern.compile("^[\\u0001-\\u007F&&[^/?<>|*]]+$");

    public static final Pattern UNIX_ASCII_FILE_PATH = Pattern.compile("^[\\u0001-\\u007F&&[^\\?<>|*]]+$");

    private static final int BUFFER_SIZE = 2048;

    private static Vector<FileHelperInputStreamProvider> inputStreamProviders_ = new Vector<FileHelperInputStreamProvider>();

}
