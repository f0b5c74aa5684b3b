package com.zaldetra.install.utility.io.zip;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.helper.InstallerWindowsHelper;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * {@link ZipHelper} provides a means to interact and create zip streams. There are 2 major
 * techniques for creating zips.
 * </p>
 * <p>
 * The first way is by using relative paths. Paths provided to the zip creation method are
 * converted to relative paths and added to the zip as follows:
 * </p>
 * <ul>
 * <li>file path(s) are converted to paths relative to the passed file or directory.</li>
 * <li>when file paths are directories, the directory prefix is removed.</li>
 * </ul>
 * <p>
 * The second is to keep the files using their absolute paths but prefix them with the <code>./
 * </code> string to denote that they are absolute. This resolves to the following operations:
 * </p>
 * <ul>
 * <li>file path(s) are prefixed with a <code>./</code> string.</li>
 * <li>when file paths are directories, the directory prefix is kept.</li>
 * </ul>
 * <p>
 * The previous mentioned approaches are not in place when the zip file already exists and needs
 * to be opened (i.e. uncompress). In this case the entry names are used as they are.
 * </p>
 */
public final class ZipHelper {
    /**
     * The default buffer size used when dealing with streams.
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Compressed the passed bytes using Zip compression.
     * 
     * @param unCompressedData
     *            The data to compress.
     * @return The compressed (Zip) version of the passed data.
     * 
     * @throws IOException
     *             Thrown is there is a problem compressing the data.
     */
    public static byte[] compress(final byte[] unCompressedData) throws IOException {
        byte[] result = null;

        ByteArrayOutputStream baos = null;
        ZipOutputStream zos = null;
        try {
            baos = new ByteArrayOutputStream();
            zos = new ZipOutputStream(baos);
            zos.putNextEntry(new ZipEntry("data"));
            zos.write(unCompressedData);
            zos.closeEntry();
            zos.finish();
            result = baos.toByteArray();
        }
        finally {
            if (zos != null) {
                try {
                    zos.close();
                }
                catch (final Throwable t) { }
            }
            if (baos != null) {
                try {
                    baos.close();
                }
                catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * Uncompresses the passed bytes using UnZip.
     * 
     * @param compressedData
     *            The data to uncompress.
     * @return The unzipped version of the passed data.
     * 
     * @throws IOException
     *             Thrown if there is a problem uncompressing the data.
     */
    public static byte[] uncompress(final byte[] compressedData) throws IOException {
        byte[] result = null;

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        ZipInputStream zis = null;
        try {
            baos = new ByteArrayOutputStream();
            bais = new ByteArrayInputStream(compressedData);
            zis = new ZipInputStream(bais);
            zis.getNextEntry();

            final byte[] buffer = new byte[ZipHelper.BUFFER_SIZE];
            int bytesRead = 0;
            while ((bytesRead = zis.read(buffer)) >= 0) {
                baos.write(buffer, 0, bytesRead);
            }

            result = baos.toByteArray();
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bais != null) {
                try {
                    bais.close();
                }
                catch (final Throwable t) { }
            }
            if (baos != null) {
                try {
                    baos.close();
                }
                catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * <p>
     * Process an input zip file, and minimally generate a new zip as an output stream.
     * </p>
     * <p>
     * The first pass through the input zip file can provide the following set of operations:
     * <ul>
     * <li>filtering out entries</li>
     * <li>mapping entries to new entries</li>
     * </ul>
     * </p>
     * <p>
     * The second pass adds any additonal files to the new output zip.
     * </p>
     * 
     * @param inputStream
     *            The input zip stream.
     * @param outputStream
     *            Where to write new zip.
     * @param filter
     *            The logic of which entries to keep or strip (can be NULL).
     * @param mapper
     *            The logic of how to map each kept entry (can be NULL).
     * @param additions
     *            The logic for generating files that goes into the output zip.
     * 
     * @throws IOException
     * 
     * @see ZipEntryFilter
     * @see ZipEntryMapper
     * @see ZipEntrySource
     */
    public static void process(final InputStream inputStream,
                               final OutputStream outputStream,
                               final ZipEntryFilter filter,
                               final ZipEntryMapper mapper,
                               final ZipEntrySource additions) throws IOException {

        BufferedInputStream bis = null;
        ZipInputStream zis = null;
        ZipOutputStream zos = null;
        final byte[] data = new byte[ZipHelper.BUFFER_SIZE];

        try {
            bis = new BufferedInputStream(inputStream);
            zis = new ZipInputStream(bis);
            zos = new ZipOutputStream(outputStream);

            // This placeholder is always overwritten by the first read, before it is tested.
            int bufferLength = Integer.MIN_VALUE;
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // A null filter keeps every entry.
                if (filter != null && !filter.accept(zipEntry)) {
                    continue;
                }

                ZipEntry outputZipEntry = new ZipEntry(zipEntry);
                outputZipEntry.setCompressedSize(-1);
                if (mapper != null) {
                    // A null mapper writes each kept entry under a copy of its original ZipEntry.
                    outputZipEntry = mapper.map(zipEntry);
                }

                zos.putNextEntry(outputZipEntry);
                bufferLength = zis.read(data);
                while (bufferLength > 0) {
                    zos.write(data, 0, bufferLength);
                    bufferLength = zis.read(data);
                }

                zos.closeEntry();
            }

            // The additions are written after all kept input entries, so they come last in the
            // output.
            if (additions != null) {
                while ((zipEntry = additions.getNextEntry()) != null) {
                    InputStream is = null;
                    zos.putNextEntry(zipEntry);
                    try {
                        is = additions.getInputStreamForCurrentEntry();
                        bufferLength = is.read(data);
                        while (bufferLength > 0) {
                            zos.write(data, 0, bufferLength);
                            bufferLength = is.read(data);
                        }
                    }
                    finally {
                        // The entry is closed even if the source stream fails, leaving the output
                        // stream ready for the next entry.
                        zos.closeEntry();
                        if (is != null) {
                            try {
                                is.close();
                            }
                            catch (final Throwable t) { }
                        }
                    }
                }
            }
        }
        finally {
            if (zos != null) {
                try {
                    zos.close();
                }
                catch (final Throwable t) { }
            }
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Zip up all of the passed files using the absolute path scheme (entries prefixed with
     * <code>./</code>). See the class description for more details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param filesToZip
     *            The collection of files to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void zipUpFiles(final File outputZipFile, final Collection<File> filesToZip)
            throws IOException {
        // The collection is copied into an array, and its iteration order becomes the order of
        // entries.
        ZipHelper.zipUpFiles(outputZipFile, filesToZip.toArray(new File[filesToZip.size()]));
    }

    /**
     * <p>
     * Zip up all of the passed files using the absolute path scheme (entries prefixed with
     * <code>./</code>). The current log file is added last. See the class description for more
     * details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param filesToZip
     *            The collection of files to zip.
     * @param logFiles
     *            TRUE to include the files inside of the log.
     * @param startMessage
     *            The message for the starting to zip the files.
     * @param endMessage
     *            The message for the ending to zip the files.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void zipUpFiles(final File outputZipFile,
                                  final Collection<File> filesToZip,
                                  final boolean logFiles,
                                  final String startMessage,
                                  final String endMessage) throws IOException {
        ZipHelper.zipUpFiles(outputZipFile, filesToZip.toArray(new File[filesToZip.size()]),
            logFiles, startMessage, endMessage);
    }

    /**
     * <p>
     * Zip up all of the passed files using the absolute path scheme (entries prefixed with
     * <code>./</code>). See the class description for more details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param filesToZip
     *            The array of files to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void zipUpFiles(final File outputZipFile, final File[] filesToZip)
            throws IOException {
        final List<String> seenFiles = new ArrayList<String>();
        final byte[] buffer = new byte[ZipHelper.BUFFER_SIZE];
        ZipOutputStream zos = null;
        File fileToZip = null;

        try {
            zos = new ZipOutputStream(new FileOutputStream(outputZipFile));
            for (int i = 0; i < filesToZip.length; i++) {
                fileToZip = filesToZip[i];
                try {
                    // A failure on one file is logged and the remaining files are still attempted.
                    zipUpFileAbsolute(zos, fileToZip, buffer, seenFiles);
                }
                catch (final IOException ioe) {
                    final String message = ioe.getMessage();
                    final Log log = Log.getInstance();
                    log.logWarningMessage(ZipHelper.class, "WARNING: Could not add "
                            + fileToZip.getPath(), "to the zip file " + outputZipFile);
                    if (message != null) {
                        log.logWarningMessage(ZipHelper.class, "Reason", message);
                    }
                }
            }
        }
        finally {
            if (zos != null) {
                try {
                    zos.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Zip up all of the passed files using the absolute path scheme (entries prefixed with
     * <code>./</code>). The current log file is added last. See the class description for more
     * details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param filesToZip
     *            The array of files to zip.
     * @param logFiles
     *            TRUE to include the files inside of the log.
     * @param startMessage
     *            The message for the starting to zip the files.
     * @param endMessage
     *            The message for the ending to zip the files.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void zipUpFiles(final File outputZipFile,
                                  final File[] filesToZip,
                                  final boolean logFiles,
                                  final String startMessage,
                                  final String endMessage) throws IOException {
        final List<String> seenFiles = new ArrayList<String>();
        final byte[] buffer = new byte[ZipHelper.BUFFER_SIZE];
        ZipOutputStream zos = null;
        File fileToZip = null;

        try {
            zos = new ZipOutputStream(new FileOutputStream(outputZipFile));

            int status;
            final Log log = Log.getInstance();
            String logFileLocation = BaseLogManager.getLogFileLocation();
            // An empty location means no log file is added at the end.
            if (logFileLocation == null) {
                logFileLocation = "";
            }

            if (logFiles) {
                log.logInfoMessage(ZipHelper.class, startMessage, null);
            }

            for (int i = 0; i < filesToZip.length; i++) {
                fileToZip = filesToZip[i];

                // The log file is skipped here so that it is added last, after the start and end
                // messages have been written to it.
                if (fileToZip.getAbsolutePath().equals(logFileLocation)) {
                    continue;
                }

                try {
                    status = zipUpFileAbsolute(zos, fileToZip, buffer, seenFiles);

                    if (logFiles) {
                        // Status 1 means the file or directory existed. 0 means it was missing.
                        if (status == 1) {
                            log.logInfoMessage(ZipHelper.class, "Adding file "
                                    + filesToZip[i].getAbsolutePath(), "Done");
                        }
                        else {
                            log.logInfoMessage(ZipHelper.class, "Adding file "
                                    + filesToZip[i].getAbsolutePath(), "Not found");
                        }
                    }
                }
                catch (final IOException ioe) {
                    final String message = ioe.getMessage();
                    log.logWarningMessage(ZipHelper.class, "WARNING: Could not add "
                            + fileToZip.getPath(), "to the zip file " + outputZipFile);

                    if (message != null) {
                        log.logWarningMessage(ZipHelper.class, "Reason", message);
                    }
                }
            }

            final File report = new File(logFileLocation);
            if (logFiles) {
                if (report.exists()) {
                    log.logInfoMessage(ZipHelper.class, "Adding file " + report.getAbsolutePath(),
                        "Done");
                }
                else {
                    log.logInfoMessage(ZipHelper.class, "Adding file " + report.getAbsolutePath(),
                        "Not found");
                }

                log.logInfoMessage(ZipHelper.class, endMessage, null);
            }

            // seenFiles prevents a second copy if the log was reachable through a listed
            // directory.
            if (logFileLocation.length() > 0) {
                try {
                    ZipHelper.zipUpFileAbsolute(zos, report, buffer, seenFiles);
                }
                catch (final IOException ioe) {
                    final String message = ioe.getMessage();
                    log.logWarningMessage(ZipHelper.class, "WARNING: Could not add "
                            + report.getPath(), "to the zip file " + outputZipFile);
                    if (message != null) {
                        log.logWarningMessage(ZipHelper.class, "Reason", message);
                    }
                }
            }
        }
        finally {
            if (zos != null) {
                try {
                    zos.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Zip up the passed file using a relative path coversion sheme. Unzipping any outputted zip
     * file, results in the relative adjusted directory and file tree. See the class description for
     * more details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param fileToZip
     *            The file to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void createZip(final File outputZipFile, final File fileToZip)
            throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputZipFile);
            ZipHelper.createZip(fos, fileToZip);
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Zip up the passed files using a relative path coversion sheme. Unzipping any outputted zip
     * file, results in the relative adjusted directory and file tree. See the class description for
     * more details.
     * </p>
     * 
     * @param outputZipFile
     *            The zip file to write to.
     * @param filesToZip
     *            The collection of files to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void createZip(final File outputZipFile, final Collection<File> filesToZip)
            throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputZipFile);
            ZipHelper.createZip(fos, filesToZip);
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Zip up the passed file using a relative path coversion sheme. Unzipping any outputted zip
     * file, results in the relative adjusted directory and file tree. See the class description for
     * more details.
     * </p>
     * 
     * @param outputStream
     *            The zip output stream to write to.
     * @param fileToZip
     *            The file to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void createZip(final OutputStream outputStream, final File fileToZip)
            throws IOException {
        // This wraps the single file as a one-item collection, so the relative naming rules are
        // the same.
        ZipHelper.createZip(outputStream, Arrays.asList(fileToZip));
    }

    /**
     * <p>
     * Zip up the passed files using a relative path coversion sheme. Unzipping any outputted zip
     * file, results in the relative adjusted directory and file tree. See the class description for
     * more details.
     * </p>
     * 
     * @param outputStream
     *            The zip output stream to write to.
     * @param filesToZip
     *            The collection of files to zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    public static void createZip(final OutputStream outputStream, final Collection<File> filesToZip)
            throws IOException {
        final List<String> seenFiles = new ArrayList<String>();
        final byte[] buffer = new byte[ZipHelper.BUFFER_SIZE];
        ZipOutputStream zos = null;

        try {
            zos = new ZipOutputStream(outputStream);

            for (final File file : filesToZip) {
                // A null path marks each item as top level, so its own directory name is not part
                // of the entry names.
                ZipHelper.zipUpFileRelative(zos, null, file, buffer, seenFiles);
            }
        }
        finally {
            if (zos != null) {
                try {
                    zos.close();
                }
                catch (final Throwable t) { }
            }
        }
    }

    /**
     * <p>
     * Get a listing of files/entries inside the zip file. If a base directory is passed, each entry
     * is appended to that base directory. This should only be used on zip files that were created
     * using a relative directory format.
     * </p>
     * 
     * @param is
     *            the source zip file stream.
     * @param baseDirectory
     *            The base directory to append (can be NULL -- leaves relative).
     * @return a list of files inside the source zip stream.
     * @throws IOException
     */
    public static List<File> getFileList(final InputStream is, final File baseDirectory)
            throws IOException {
        final List<File> result = new ArrayList<File>();
        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        try {
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);
            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (baseDirectory == null) {
                    // Entry names are used exactly as stored in the zip.
                    result.add(new File(zipEntry.getName()));
                }
                else {
                    result.add(new File(baseDirectory, zipEntry.getName()));
                }
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * <p>
     * Get a listing of files/entries inside the zip file. If a base directory is passed, each entry
     * is appended to that base directory. This should only be used on zip files that were created
     * using a relative directory format.
     * </p>
     * 
     * @param source
     *            the source zip file.
     * @param baseDirectory
     *            The base directory to append (can be NULL -- leaves relative).
     * @return a list of files inside the source zip.
     * @throws IOException
     */
    public static List<File> getFileList(final File source, final File baseDirectory)
            throws IOException {
        final List<File> result = new ArrayList<File>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(source, ZipFile.OPEN_READ);
            final Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            ZipEntry zipEntry = null;

            while (zipFileEntries.hasMoreElements()) {
                zipEntry = zipFileEntries.nextElement();

                if (baseDirectory == null) {
                    result.add(new File(zipEntry.getName()));
                }
                else {
                    result.add(new File(baseDirectory, zipEntry.getName()));
                }
            }
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * <p>
     * Unzip the passed stream. If any single entry had problems being saved, thrown an
     * IOException but continue processing the rest. All files are created with their original
     * dates.
     * </p>
     * 
     * @param is
     *            The zip stream to unzip.
     * @param outputDirectory
     *            The directory to unzip too.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void unzipFile(final InputStream is, final File outputDirectory)
            throws FileNotFoundException, IOException {
        IOException ioError = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        final byte[] data = new byte[ZipHelper.BUFFER_SIZE];
        ZipEntry zipEntry = null;
        try {
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);
            while ((zipEntry = zis.getNextEntry()) != null) {
                try {
                    final File outputFile = ZipHelper.resolveEntryFile(outputDirectory,
                        zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        outputFile.mkdirs();
                    }
                    else {
                        FileHelper.createFile(outputFile);
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        int count = 0;
                        try {
                            fos = new FileOutputStream(outputFile);
                            bos = new BufferedOutputStream(fos, ZipHelper.BUFFER_SIZE);
                            while ((count = zis.read(data, 0, ZipHelper.BUFFER_SIZE)) != -1) {
                                bos.write(data, 0, count);
                            }
                            bos.flush();
                        }
                        finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                }
                                catch (final Throwable t) { }
                            }
                            if (fos != null) {
                              try {
                                fos.close();
                              }
                              catch (final Throwable t) { }
                            }

                        }
                        // This is applied after the streams are closed, so a later close cannot
                        // overwrite the timestamp.
                        outputFile.setLastModified(zipEntry.getTime());
                    }
                }
                catch (final IOException ioe) {
                    // Only the last failure is kept and rethrown after all entries are attempted.
                    ioError = ioe;
                }
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
        }

        if (ioError != null) {
            throw ioError;
        }
    }

    /**
     * <p>
     * Unzip the passed zip file. If any single entry had problems being saved, thrown an
     * IOException and stop processing the rest. All files are created with their original dates.
     * </p>
     * 
     * @param source
     *            The zip file to unzip.
     * @param outputDirectory
     *            The directory to unzip too.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void unzipFile(final File source, final File outputDirectory)
            throws FileNotFoundException, IOException {
        IOException ioError = null;
        BufferedInputStream bis = null;
        ZipFile zipFile = null;
        ZipEntry zipEntry = null;
        String currentEntry = null;

        try {
            zipFile = new ZipFile(source, ZipFile.OPEN_READ);
            final Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            // A stored error ends the loop, so this variant stops at the first failing entry.
            while (zipFileEntries.hasMoreElements() && (ioError == null)) {
                try {
                    zipEntry = zipFileEntries.nextElement();
                    currentEntry = zipEntry.getName();

                    final File destinationFile = ZipHelper.resolveEntryFile(outputDirectory,
                        currentEntry);
                    if (zipEntry.isDirectory()) {
                        destinationFile.mkdirs();
                    }
                    else {
                        FileHelper.createFile(destinationFile);
                        try {
                            bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                            int currentByte = -1;
                            final byte[] data = new byte[ZipHelper.BUFFER_SIZE];
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try {
                                fos = new FileOutputStream(destinationFile);
                                bos = new BufferedOutputStream(fos, ZipHelper.BUFFER_SIZE);
                                while ((currentByte = bis.read(data, 0, ZipHelper.BUFFER_SIZE)) != -1) {
                                    bos.write(data, 0, currentByte);
                                }
                                bos.flush();
                            }
                            finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    }
                                    catch (final Throwable t) { }
                                    bos = null;
                                }
                                if (fos != null) {
                                    try {
                                    fos.close();
                                    }
                                    catch (final Throwable t) { }
                                    fos = null;
                                }
                            }
                            // This is applied after the output streams are closed, so the
                            // timestamp is not overwritten.
                            destinationFile.setLastModified(zipEntry.getTime());
                        }
                        finally {
                            if (bis != null) {
                                try {
                                    bis.close();
                                }
                                catch (final Throwable t) { }
                                bis = null;
                            }
                        }
                    }
                }
                catch (final FileNotFoundException fnfe) {
                    ioError = fnfe;
                }
                catch (final IOException ioe) {
                    ioError = ioe;
                }
            }
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (final Throwable t) { }
            }
        }

        if (ioError != null) {
            throw ioError;
        }
    }

    /**
     * <p>
     * Unzip the passed zip file, reporting progress to the listener. If any single entry had
     * problems being saved, thrown an IOException but continue processing the rest. All files are
     * created with their original dates.
     * </p>
     * 
     * @param source
     *            The zip file to unzip.
     * @param outputDirectory
     *            The directory to unzip too.
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void unzipFile(final File source,
                                 final File outputDirectory,
                                 final ProgressListener listener,
                                 final int startProgress,
                                 final int stopProgress) throws FileNotFoundException, IOException {
        IOException ioError = null;

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        long totalBytes = 0;
        try {
            fis = new FileInputStream(source);
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);

            ZipEntry zipEntry = null;
            while ((zipEntry = zis.getNextEntry()) != null) {
                // getSize is -1 when the stream header carries no size. That entry is read through
                // here just to count its bytes.
                if (zipEntry.getSize() >= 0) {
                    totalBytes += zipEntry.getSize();
                }
                else {
                    // Size unknown: read the entry to count its bytes
                    int count = 0;
                    final byte[] data = new byte[ZipHelper.BUFFER_SIZE];
                    while ((count = zis.read(data, 0, ZipHelper.BUFFER_SIZE)) != -1) {
                        totalBytes += count;
                    }
                }
            }

            // This prevents a division by zero in the scale when all entries are empty.
            if (totalBytes == 0) {
                totalBytes = 1;
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (final Throwable t) { }
            }
        }

        final double difference = stopProgress - startProgress;

        // Scale the bytes read to a value between 0 and the progress range
        final double scale = difference / totalBytes;
        double totalBytesRead = 0;
        int lastValue = -1;
        final byte[] data = new byte[ZipHelper.BUFFER_SIZE];

        try {
            // This is a second, independent pass, because the first pass has consumed the stream.
            fis = new FileInputStream(source);
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
            ZipEntry zipEntry = null;

            while ((zipEntry = zis.getNextEntry()) != null) {
                try {
                    final File outputFile = ZipHelper.resolveEntryFile(outputDirectory,
                        zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        outputFile.mkdirs();
                    }
                    else {
                        FileHelper.createFile(outputFile);
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        int count = 0;
                        try {
                            fos = new FileOutputStream(outputFile);
                            bos = new BufferedOutputStream(fos, ZipHelper.BUFFER_SIZE);
                            while ((count = zis.read(data, 0, ZipHelper.BUFFER_SIZE)) != -1) {
                                bos.write(data, 0, count);

                                totalBytesRead += count;
                                final int value = (int) (totalBytesRead * scale);
                                // Updates are sent only when the integer progress changes, not
                                // once per buffer. The listener must be non-null whenever any file
                                // entry has data.
                                if (value != lastValue) {
                                    listener.progressUpdated(startProgress + value);
                                    lastValue = value;
                                }
                            }

                            bos.flush();
                        }
                        finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                }
                                catch (final Throwable t) { }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                }
                                catch (final Throwable t) { }
                            }

                        }
                        outputFile.setLastModified(zipEntry.getTime());
                    }
                }
                catch (final IOException ioe) {
                    // Only the last failure is kept and rethrown. Extraction of later entries
                    // continues.
                    ioError = ioe;
                }
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (final Throwable t) { }
            }
        }

        if (ioError != null) throw ioError;
    }

    /**
     * Retrieves a single file contained within a zip file.
     * 
     * @param zipFile
     *            the source zip file.
     * @param entryName
     *            the name of the entry in the zip file that is to be retrieved.
     * 
     * @return the contents of the file if contains within the zip; NULL otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading the zip file and/or extracting the file from
     *             the zip file.
     */
    public static byte[] readFileFromZip(final File zipFile, final String entryName)
            throws IOException {
        byte[] bytes = null;
        ZipFile inZipFile = null;

        try {
            inZipFile = new ZipFile(zipFile);

            final File entryNameFile = new File(entryName);
            final Enumeration<? extends ZipEntry> enumeration = inZipFile.entries();

            // An empty entry yields a zero-length array, which is non-null, so the search stops
            // there too.
            while ((bytes == null) && enumeration.hasMoreElements()) {
                final ZipEntry zipEntry = enumeration.nextElement();
                final File currentZipEntryFile = new File(zipEntry.getName());

                // File.compareTo compares the abstract pathnames, so separators are normalised per
                // platform. On Windows the comparison also ignores case.
                if (currentZipEntryFile.compareTo(entryNameFile) == 0) {
                    InputStream is = null;
                    ByteArrayOutputStream baos = null;
                    try {
                        is = inZipFile.getInputStream(zipEntry);
                        final byte[] buffer = new byte[128 * 1024];
                        baos = new ByteArrayOutputStream();

                        int bytesRead = 0;
                        while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }

                        bytes = baos.toByteArray();
                    }
                    finally {
                        if (baos != null) {
                            try {
                                baos.close();
                            }
                            catch (final Throwable t) { }
                        }
                        if (is != null) {
                          try {
                            is.close();
                          }
                          catch (final Throwable t) { }
                        }
                    }
                }
            }
        }
        finally {
            if (inZipFile != null) {
                try {
                    inZipFile.close();
                }
                catch (final Throwable t) { }
            }
        }

        return bytes;
    }

    /**
     * Retrieves a single file contained within a zip file.
     * 
     * @param is
     *            the source zip file.
     * @param entryName
     *            the name of the entry in the zip file that is to be retrieved.
     * 
     * @return the contents of the file if contains within the zip; NULL otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading the zip file and/or extracting the file from
     *             the zip file.
     */
    public static byte[] readFileFromZip(final InputStream is, final String entryName)
            throws IOException {
        byte[] bytes = null;

        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        try {
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);

            final File entryNameFile = new File(entryName);
            ZipEntry zipEntry = zis.getNextEntry();
            while ((bytes == null) && (zipEntry != null)) {
                final File currentZipEntryFile = new File(zipEntry.getName());
                if (currentZipEntryFile.compareTo(entryNameFile) == 0) {
                    final byte[] buffer = new byte[128 * 1024];
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();

                        int bytesRead = 0;
                        while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }

                        bytes = baos.toByteArray();
                    }
                    finally {
                        if (baos != null) {
                            try {
                                baos.close();
                            }
                            catch (final Throwable t) { }
                        }
                    }
                }
                else {
                    zipEntry = zis.getNextEntry();
                }
            }
        }
        finally {
            if (zis != null) {
              try {
                zis.close();
              }
              catch (final Throwable t) { }
            }

            if (bis != null) {
              try {
                bis.close();
              }
              catch (final Throwable t) { }
            }
        }

        return bytes;
    }

    /**
     * Retrieves an uncompressed version of the single file.
     * 
     * @param zipFilename
     *            the zip file to retrieve the file from.
     * @param fileToRead
     *            the file to retrieve from the zip file.
     * 
     * @return the uncompressed version of the file; NULL if it is not found.
     * 
     * @throws IOException
     *             Thrown if there is a problem with obtaining the file through the zip file.
     */
    public static byte[] readFileFromZip(final File zipFilename, final File fileToRead)
            throws IOException {
        byte[] fileData = null;

        ZipFile zipFile = null;
        boolean found = false;
        try {
            zipFile = new ZipFile(zipFilename, ZipFile.OPEN_READ);
            final Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            while (zipFileEntries.hasMoreElements() && !found) {
                final ZipEntry zipEntry = zipFileEntries.nextElement();
                // Directory entries are never returned, even if their name matches.
                if (!zipEntry.isDirectory()) {
                    final File currentFileEntry = new File(zipEntry.getName());

                    if (currentFileEntry.compareTo(fileToRead) == 0) {
                        found = true;
                        try {
                            int currentBytes = 0;

                            InputStream is = null;
                            BufferedInputStream bis = null;
                            try {
                                is = zipFile.getInputStream(zipEntry);
                                bis = new BufferedInputStream(is);

                                // getSize is -1 when unknown. The cast and the clamp keep the
                                // initial buffer capacity at 32 or more.
                                int size = (int) zipEntry.getSize();
                                if (size < 32) {
                                    size = 32;
                                }

                                ByteArrayOutputStream baos = null;
                                try {
                                    baos = new ByteArrayOutputStream(size);
                                    final byte[] data = new byte[ZipHelper.BUFFER_SIZE];

                                    while ((currentBytes = bis.read(data, 0, ZipHelper.BUFFER_SIZE)) != -1) {
                                        baos.write(data, 0, currentBytes);
                                    }

                                    fileData = baos.toByteArray();
                                }
                                finally {
                                    if (baos != null) {
                                        try {
                                            baos.close();
                                        }
                                        catch (final Throwable t) { }
                                    }
                                }
                            }
                            finally {
                                if (bis != null) {
                                    try {
                                        bis.close();
                                    }
                                    catch (final Throwable t) { }
                                    bis = null;
                                }
                                if (is != null) {
                                  try {
                                    is.close();
                                  }
                                  catch (final Throwable t) { }
                                }
                            }
                        }
                        catch (final IOException ioe) {
                            // Rethrown as is. The finally still closes the zip.
                            throw ioe;
                        }
                    }
                }
            }
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (final Throwable t) { }
            }
        }

        return fileData;
    }

    /**
     * Retrieves an uncompressed version of the single file.
     * 
     * @param is
     *            the input stream for the zip.
     * @param fileToRead
     *            the file to retrieve from the zip file.
     * 
     * @return the uncompressed version of the file; NULL if it is not found.
     * 
     * @throws IOException
     *             Thrown if there is a problem with obtaining the file through the zip file.
     */
    public static byte[] readFileFromZip(final InputStream is, final File fileToRead)
            throws IOException {
        byte[] bytes = null;

        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        try {
            bis = new BufferedInputStream(is);
            zis = new ZipInputStream(bis);

            ZipEntry zipEntry = zis.getNextEntry();
            while ((bytes == null) && (zipEntry != null)) {
                final File currentZipEntryFile = new File(zipEntry.getName());
                if (currentZipEntryFile.compareTo(fileToRead) == 0) {
                    final byte[] buffer = new byte[128 * 1024];
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();

                        int bytesRead = 0;
                        while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }

                        bytes = baos.toByteArray();
                    }
                    finally {
                        if (baos != null) {
                            try {
                                baos.close();
                            }
                            catch (final Throwable t) { }
                        }
                    }
                }
                else {
                    zipEntry = zis.getNextEntry();
                }
            }
        }
        finally {
            if (zis != null) {
              try {
                zis.close();
              }
              catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (final Throwable t) { }
            }
        }

        return bytes;
    }

    /**
     * Extracts an uncompressed version of the single file from a zip file.
     * 
     * @param zipFilename
     *            the zip file containing uncompressed file.
     * @param fileToRead
     *            the file inside of the zip that is to be extracted.
     * @param fileToWrite
     *            where to save the extracted file.
     * 
     * @throws IOException
     *             Thrown if there is a problem with obtaining the file through the zip file and/or
     *             writing and preserving the it to the new location.
     */
    public static void extractFileFromZip(final File zipFilename,
                                          final File fileToRead,
                                          final File fileToWrite) throws IOException {
        final byte[] fileData = ZipHelper.readFileFromZip(zipFilename, fileToRead);

        if (fileData != null) {
            FileHelper.createFile(fileToWrite);

            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(fileToWrite);
                bos = new BufferedOutputStream(fos, ZipHelper.BUFFER_SIZE);
                bos.write(fileData, 0, fileData.length);
                bos.flush();
            }
            finally {
                if (bos != null) {
                    try {
                        bos.close();
                    }
                    catch (final Throwable t) { }
                }
                if (fos != null) {
                    try {
                      fos.close();
                    }
                    catch (final Throwable t) { }
                }

            }

            ZipFile zipFile = null;
            boolean found = false;
            try {
                // The zip is opened a second time only to copy the entry's timestamp onto the
                // written file.
                zipFile = new ZipFile(zipFilename, ZipFile.OPEN_READ);
                final Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
                while (zipFileEntries.hasMoreElements() && !found) {
                    final ZipEntry zipEntry = zipFileEntries.nextElement();
                    if (!zipEntry.isDirectory()) {
                        final File currentFileEntry = new File(zipEntry.getName());

                        if (currentFileEntry.compareTo(fileToRead) == 0) {
                            found = true;
                            fileToWrite.setLastModified(zipEntry.getTime());
                        }
                    }
                }
            }
            finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    }
                    catch (final Throwable t) { }
                }
            }
        }
    }

    /**
     * Extracts an uncompressed version of the single file from a zip file.
     * 
     * @param is
     *            the input stream of the zip.
     * @param fileToRead
     *            the file inside of the zip that is to be extracted.
     * @param fileToWrite
     *            where to save the extracted file.
     * 
     * @throws IOException
     *             Thrown if there is a problem with obtaining the file through the zip file and/or
     *             writing the it to the new location.
     */
    public static void extractFileFromZip(final InputStream is,
                                          final File fileToRead,
                                          final File fileToWrite) throws IOException {
        final byte[] fileData = ZipHelper.readFileFromZip(is, fileToRead);
        if (fileData != null) {
            FileHelper.createFile(fileToWrite);

            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(fileToWrite);
                bos = new BufferedOutputStream(fos, ZipHelper.BUFFER_SIZE);
                bos.write(fileData, 0, fileData.length);
                bos.flush();
            }
            finally {
                if (bos != null) {
                    try {
                        bos.close();
                    }
                    catch (final Throwable t) { }
                }
                if (fos != null) {
                  try {
                    fos.close();
                  }
                  catch (final Throwable t) { }
                }
            }
        }
    }

    /**
     * Retrieves a single file contained within a zip file.
     * 
     * @param zipData
     *            the source zip file as a byte stream.
     * @param entryName
     *            the name of the entry in the zip file that is to be retrieved.
     * 
     * @return the contents of the file if contains within the zip; NULL otherwise.
     * 
     * @throws IOException
     *             Thrown if the data is NULL or there is a problem reading the zip file and/or
     *             extracting the file from the zip file.
     */
    public static byte[] readFileFromZip(final byte[] zipData, final String entryName)
            throws IOException {
        byte[] bytes = null;

        // Null data is reported as an IOException rather than failing inside the stream
        // constructor.
        if (zipData == null) { throw new IOException("Unable to use null data source"); }

        ByteArrayInputStream bais = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        try {
            bais = new ByteArrayInputStream(zipData);
            bis = new BufferedInputStream(bais);
            zis = new ZipInputStream(bis);

            final File entryNameFile = new File(entryName);
            ZipEntry zipEntry = zis.getNextEntry();
            while ((bytes == null) && (zipEntry != null)) {
                final File currentZipEntryFile = new File(zipEntry.getName());
                if (currentZipEntryFile.compareTo(entryNameFile) == 0) {
                    final byte[] buffer = new byte[128 * 1024];
                    ByteArrayOutputStream baos = null;

                    try {
                        baos = new ByteArrayOutputStream();
                        int bytesRead = 0;
                        while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }

                        bytes = baos.toByteArray();
                    }
                    finally {
                        if (baos != null) {
                            try {
                                baos.close();
                            }
                            catch (final Throwable t) { }
                        }
                    }
                }
                else {
                    zipEntry = zis.getNextEntry();
                }
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                  bis.close();
                }
                catch (final Throwable t) { }
            }
            if (bais != null) {
              try {
                bais.close();
              }
              catch (final Throwable t) { }
            }
        }

        return bytes;
    }

    /**
     * Retrieves the names of all the entries in the specified zip file.
     * 
     * @param source
     *            the source zip file.
     * @return A list of entry names. An empty list is retuned if there are no entries.
     * 
     * @throws FileNotFoundException
     *             Thrown if the source file is not found.
     * @throws IOException
     *             Thrown if the is a problem reading from the zip file.
     */
    public static List<String> getZipEntryNames(final File source) throws FileNotFoundException,
            IOException {
        final List<String> result = new ArrayList<String>();

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(source, ZipFile.OPEN_READ);
            final Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            ZipEntry zipEntry = null;
            String currentEntry = null;
            while (zipFileEntries.hasMoreElements()) {
                zipEntry = zipFileEntries.nextElement();
                currentEntry = zipEntry.getName();

                result.add(currentEntry);
            }
        }
        finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * Retrieves the names of all the entries in the specified zip file passed as a byte stream.
     * 
     * @param zipData
     *            the zip file as a byte data stream.
     * @return A list of entry names. An empty list is returned if there are no entries.
     * 
     * @throws IOException
     *             Thrown if the data is NULL or there is a problem reading from the zip file.
     */
    public static List<String> getZipEntryNames(final byte[] zipData) throws IOException {
        final List<String> result = new ArrayList<String>();

        // Null data is reported as an IOException rather than failing inside the stream
        // constructor.
        if (zipData == null) { throw new IOException("Unable to use null data source"); }

        ByteArrayInputStream bais = null;
        BufferedInputStream bis = null;
        ZipInputStream zis = null;

        try {
            bais = new ByteArrayInputStream(zipData);
            bis = new BufferedInputStream(bais);
            zis = new ZipInputStream(bis);

            ZipEntry zipEntry = null;
            String currentEntry = null;
            // The names are listed in stream order, which may include entries that a central
            // directory would not list.
            zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                currentEntry = zipEntry.getName();

                result.add(currentEntry);

                zipEntry = zis.getNextEntry();
            }
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (final Throwable t) { }
            }
            if (bis != null) {
                try {
                  bis.close();
                }
                catch (final Throwable t) { }
            }
            if (bais != null) {
              try {
                bais.close();
              }
              catch (final Throwable t) { }
            }
        }

        return result;
    }

    /**
     * Determines if the specified entry is located inside of the passed zip file. The entry must
     * match the file location exactly.
     * 
     * @param zipFile
     *            the zip file to use.
     * @param entryName
     *            the entry to look for in the zip.
     * 
     * @return TRUE if the file is in the zip; FALSE otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading the zip file.
     */
    public static boolean contains(final File zipFile, final String entryName) throws IOException {
        // The whole entry is read just to test presence. An empty entry still counts as present.
        return ZipHelper.readFileFromZip(zipFile, entryName) != null;
    }

    /**
     * Determines if the specified class file is located inside of the passed zip file. The class
     * file's folder structure must reside and match that of the file.
     * 
     * @param zipFile
     *            the zip file to use.
     * @param className
     *            the class to look for (e.g. com.zaldetra.MyClass).
     * 
     * @return TRUE if the class file is in the zip; FALSE otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading the zip file.
     */
    public static boolean containsClass(final File zipFile, final String className)
            throws IOException {
        // For example, "com.x.My" becomes "com/x/My.class".
        return ZipHelper.contains(zipFile, className.replace('.', '/') + ".class");
    }

    /**
     * Determines and returns the first zip file in the collection that contains the specified file.
     * 
     * @param zipFiles
     *            the list of zip files to search.
     * @param entryName
     *            the file to look for (e.g. <code>/path/to/file/file.txt</code> ).
     * 
     * @return the first zip file containing the specified file; NULL otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading one of the zip files.
     */
    public static File getFileContaining(final Collection<File> zipFiles, final String entryName)
            throws IOException {
        File found = null;
        final Iterator<File> iter = zipFiles.iterator();

        // Zips are tried in iteration order and the first match wins. An IOException from any one
        // of them stops the search.
        while ((found == null) && iter.hasNext()) {
            final File current = iter.next();
            if (ZipHelper.contains(current, entryName)) {
                found = current;
            }
        }

        return found;
    }

    /**
     * Creates a new instance of <code>ZipHelper</code>. Prevent outside instantiations and extending
     * this class.
     */
    private ZipHelper() { }

    /**
     * <p>
     * Zip up the passed file or directory. When a file, simply zip the file based on its absolute
     * location. When a directory, zip each of its children the same way.
     * </p>
     * 
     * @param zipOutputStream
     *            The zip stream.
     * @param fileToZip
     *            The file or directory to zip.
     * @param buffer
     *            The buffer to use.
     * @param seenFiles
     *            The files that were already in the zip.
     * 
     * @return 1 if the file or directory exists; 0 otherwise.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    private static int zipUpFileAbsolute(final ZipOutputStream zipOutputStream,
                                         final File fileToZip,
                                         final byte[] buffer,
                                         final List<String> seenFiles) throws IOException {
        int result = 0;

        // A missing file returns 0 and adds nothing. An existing directory returns 1 even when it
        // is empty.
        if (fileToZip.exists()) {
            if (fileToZip.isFile()) {
                final String entryName = ZipHelper.createEntryNameFromFile(fileToZip);
                ZipHelper.addFile(seenFiles, zipOutputStream, fileToZip, buffer, entryName);
            }
            else if (fileToZip.isDirectory()) {
                final File[] filesToZip = fileToZip.listFiles();
                // listFiles returns null on an I/O error, and such a directory is silently
                // skipped.
                if (filesToZip != null) {
                    for (int i = 0; i < filesToZip.length; i++) {
                        ZipHelper.zipUpFileAbsolute(zipOutputStream, filesToZip[i], buffer, seenFiles);
                    }
                }
            }

            result = 1;
        }

        return result;
    }

    /**
     * <p>
     * Zip up the passed file or directory. When a file, simply zip the file based on the directory
     * path passed. When a directory, update the path and zip the directory lower.
     * </p>
     * 
     * @param zipOutputStream
     *            The zip stream.
     * @param path
     *            The path used to created entry names for each file.
     * @param fileToZip
     *            The file or directory to zip.
     * @param buffer
     *            The buffer to use.
     * @param seenFiles
     *            The files that were already in the zip.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    private static void zipUpFileRelative(final ZipOutputStream zipOutputStream,
                                          final String path,
                                          final File fileToZip,
                                          final byte[] buffer,
                                          final List<String> seenFiles) throws IOException {
        if (fileToZip.exists()) {
            // At the top level the path is null, so the adjusted path is "". Children of a
            // top-level directory therefore get bare names and the directory prefix is dropped.
            // For example, zipping "conf" holding "a/b.txt" gives entry "a/b.txt".
            String adjustedPath = ZipHelper.createEntryNameFromFilenameAndPath(fileToZip.getName(),
                path);
            if (fileToZip.isFile()) {
                // For first file added, if the path is empty, meaning
                // we didn't have to adjust it, at least attach its
                // simple filename
                if (adjustedPath.equals("")) {
                    adjustedPath = fileToZip.getName();
                }
                ZipHelper.addFile(seenFiles, zipOutputStream, fileToZip, buffer, adjustedPath);
            }
            else if (fileToZip.isDirectory()) {
                final File[] files = fileToZip.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        ZipHelper.zipUpFileRelative(zipOutputStream, adjustedPath, files[i], buffer,
                            seenFiles);
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Add the passed file to the zip under the given entry name, unless it was already added. On
     * Windows, a locked file is first copied to a temporary file and added from there.
     * </p>
     * 
     * @param seenFiles
     *            The files that were already in the zip.
     * @param zipOutputStream
     *            The zip stream.
     * @param fileToZip
     *            The file to zip.
     * @param buffer
     *            The buffer to use.
     * @param entryName
     *            The name of the file to add.
     * 
     * @throws IOException
     *             Thrown if there is a problem generating the zip file.
     */
    private static void addFile(final List<String> seenFiles,
                                final ZipOutputStream zipOutputStream,
                                final File fileToZip,
                                final byte[] buffer,
                                final String entryName) throws IOException {

        final String absolutePath = fileToZip.getAbsolutePath();
        // Duplicates are detected by absolute path, not by entry name. The same file reached twice
        // (for example, listed and also inside a listed directory) is written once.
        if (!seenFiles.contains(absolutePath)) {
            FileInputStream fis = null;
            File temporaryFile = null;

            try {
                int bufferLength = Integer.MIN_VALUE;

                IOException initialReadException = null;
                // The first buffer is read before the entry is opened. A failed read can then
                // switch to a copy without leaving a half-written entry in the zip.
                fis = new FileInputStream(fileToZip);
                try {
                    bufferLength = fis.read(buffer);
                }
                catch (final IOException ioe) {
                    initialReadException = ioe;
                }

                // The read failure is rethrown unchanged unless the system is Windows and the file
                // is reported as locked.
                if (initialReadException != null) {
                    final OperatingSystem os = new OperatingSystem();
                    final InstallerWindowsHelper installerWindowsHelper = InstallerWindowsHelper.getInstance();
                    if (WindowsOperatingSystemFamily.isMember(os)
                            && installerWindowsHelper.isFileLocked(absolutePath)) {
                        final String temporaryDirectory = FileHelper.getTemporaryDirectory();
                        // nanoTime keeps concurrent or repeated copies from sharing a name.
                        temporaryFile = new File(temporaryDirectory, "InstallZipHelper"
                                + System.nanoTime() + ".temp");
                        final String temporaryFileAbsolutePath = temporaryFile.getAbsolutePath();
                        final boolean result = installerWindowsHelper.copyFile(absolutePath,
                            temporaryFileAbsolutePath);
                        // A failed copy aborts this file. The caller of zipUpFiles logs the
                        // failure and carries on.
                        if (!result) {
                            throw new IOException("Unable to make copy of locked file [ "
                                    + absolutePath + " ] to add to zip");
                        }

                        fis.close();
                        fis = new FileInputStream(temporaryFileAbsolutePath);
                        bufferLength = fis.read(buffer);
                    }
                    else {
                        throw initialReadException;
                    }
                }

                final ZipEntry zipEntry = new ZipEntry(entryName);
                // The timestamp comes from the original file, not from the temporary copy.
                zipEntry.setTime(fileToZip.lastModified());
                zipOutputStream.putNextEntry(zipEntry);
                while (bufferLength > 0) {
                    zipOutputStream.write(buffer, 0, bufferLength);
                    bufferLength = fis.read(buffer);
                }
                zipOutputStream.closeEntry();
                // The path is recorded only after the entry is complete, so a failed file can be
                // retried later.
                seenFiles.add(absolutePath);
            }
            finally {
                // The temporary copy is removed whether or not the entry was written.
                if (temporaryFile != null) {
                    temporaryFile.delete();
                }
                if (fis != null) {
                  try {
                    fis.close();
                  }
                  catch (final Throwable t) { }
                }
            }
        }
    }

    /**
     * Creates the zip file entry name from the passed file's canonical (or absolute) path. Any
     * root (e.g. C:\, /) is stripped and the resulting entry name is prefixed with a
     * '<code>./</code>' (using the platform separator).
     * 
     * @param fileToZip
     *            The file to zip.
     * 
     * @return The entry namle of the file.
     * 
     * @throws IOException
     *             Declared for problems obtaining the file path.
     */
    private static String createEntryNameFromFile(final File fileToZip) throws IOException {
        String entryFileName;

        try {
            // Canonical paths collapse links and "..", so two routes to the same file give the
            // same entry name. The absolute path is the fallback if that fails.
            entryFileName = fileToZip.getCanonicalPath();
        }
        catch (final Throwable t) {
            entryFileName = fileToZip.getAbsolutePath();
        }

        String result = null;
        // UNC paths have no entry in File.listRoots(), so they are handled separately.
        if (entryFileName.startsWith("\\\\")) {
            // The pattern matches a single backslash, so only the first of the two leading
            // backslashes is replaced. quoteReplacement is needed because a backslash separator is
            // special in replacement text.
            result = entryFileName.replaceFirst("\\\\", Matcher.quoteReplacement("." + File.separator));
        }
        else {
            final File[] roots = File.listRoots();
            String root = null;
            // There is no break, so when several roots match, the last one in the list wins. For
            // example, "/home/a/f" with root "/" gives "./home/a/f", and "C:\d\f" with root "C:\"
            // gives ".\d\f".
            for (int i = 0; i < roots.length; i++) {
                root = roots[i].getAbsolutePath();
                if (entryFileName.startsWith(root)) {
                    result = "." + File.separator + entryFileName.substring(root.length());
                }
            }
        }
        
        // If no root matched, the whole path is kept under the "./" prefix.
        if (result == null) {
        	result = "." + File.separator + entryFileName;
        }

        return result;
    }

    /**
     * Creates the zip entry name from the passed parameters. If the path is empty, just use the
     * filename.
     * 
     * @param filename
     *            The unqualified filename to be zipped.
     * @param path
     *            The path to which the file belongs. Empty means at root. NULL results in an empty
     *            entry name.
     * 
     * @return The entry name of the file relative to zip.
     * 
     * @throws IOException
     *             Declared for problems adjusting the path.
     */
    private static String createEntryNameFromFilenameAndPath(final String filename,
                                                             final String path) throws IOException {
        String result;
        // Null marks the top-level item, whose own name must not become a prefix.
        if (path == null) {
            result = "";
        }
        else if (path.equals("")) {
            result = filename;
        }
        else {
            // "/" is used regardless of platform, because zip entry names use forward slashes.
            result = path + "/" + filename;
        }
        return result;
    }

    /**
     * Resolves the passed entry name against the output directory, making sure the resulting file
     * lies within that directory.
     * 
     * @param outputDirectory
     *            The directory being unzipped to.
     * @param entryName
     *            The name of the zip entry.
     * 
     * @return The file the entry is to be written to.
     * 
     * @throws IOException
     *             Thrown if the entry resolves to a location outside of the output directory.
     */
    private static File resolveEntryFile(final File outputDirectory, final String entryName)
            throws IOException {
        // The canonical paths resolve any ".." and symbolic links before the check. For example,
        // base "/out" with entry "../etc/x" resolves to "/etc/x" and is rejected.
        final File outputFile = new File(outputDirectory, entryName);
        // A null output directory means the entries are checked against the current working
        // directory.
        final String basePath = (outputDirectory == null ? new File("") : outputDirectory)
                .getCanonicalPath();
        final String outputPath = outputFile.getCanonicalPath();
        // The trailing separator stops a sibling such as "/outside" from passing as a child of
        // "/out".
        final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath
                + File.separator;
        // An entry that resolves to the output directory itself (for example "./") is allowed
        // through.
        if (!outputPath.equals(basePath) && !outputPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry [ " + entryName
                    + " ] resolves outside of the output directory");
        }
        return outputFile;
    }
}
