/*
 * Unpacks a self-extracting file whose payload follows a marker block, and can run a program from
 * the unpacked content. readPayloadEntryHeaders locates the marker through findStartOfPayload,
 * which caches its offset, and walks bracket-terminated headers whose data is padded to 1024-byte
 * boundaries, recording each entry's data offset. getRequiredExtractionSize turns those headers
 * into a space estimate. extractPayload seeks to each offset and dispatches on entry type: data
 * entries are copied, decompressed or unarchived through a SizedInputStream bounded to the entry,
 * while launcher entries locate a java executable or build a command, run it, and leave its exit
 * code for getExitCode.
 */
package com.zaldetra.install.utility.extractor;

import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.utility.JavaExecutableHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration.JVMValidBitness;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration.JVMValidType;
import com.zaldetra.install.utility.extractor.PayloadEntryHeader.PayloadEntryHeaderType;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Instances are bound to one source file and keep two pieces of state across calls: the cached
 * payload start offset and the exit code of the most recent launched process. The intended call
 * order is readPayloadEntryHeaders, optionally getRequiredExtractionSize, then extractPayload with
 * the headers it returned, and finally getExitCode. The header list carries the data offsets that
 * extractPayload seeks to, so it must come from the same instance and source file.
 */
public class ExtractorUnpacker
{

    /**
     * entry point.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args)
    {
        // Command line: args[0] is the self-extracting file, args[1] the extraction folder, and
        // any further arguments are forwarded unchanged to whatever launcher entry the payload
        // contains.
        try
        {
            // Fewer than two arguments makes one of the array reads throw; the catch at the end
            // prints the stack trace and main returns without calling System.exit.
            File jar = new File(args[0]);
            ExtractorUnpacker unpacker = new ExtractorUnpacker(jar);
            // Headers are read and printed before anything is written, so the printed list and
            // size also serve as a dry run of what extraction will do.
            List<PayloadEntryHeader> payloadEntryHeaders = unpacker
                    .readPayloadEntryHeaders();
            for (PayloadEntryHeader payloadEntryHeader : payloadEntryHeaders)
            {
                System.out.println(payloadEntryHeader);
            }

            // The estimate is only printed; extraction proceeds whether or not the target has that
            // much free space.
            long size = unpacker
                    .getRequiredExtractionSize(payloadEntryHeaders);
            System.out.println(size);

            String extractionFolder = args[1];
            String[] launcherArgs;
            // Forward everything after the first two arguments. Example: arguments {file, dir,
            // "-x", "y"} give launcherArgs {"-x", "y"}, which later follow the configured launcher
            // arguments.
            if (args.length > 2)
            {
                launcherArgs = new String[args.length - 2];
                for (int i = 0; i < launcherArgs.length; i++)
                {
                    launcherArgs[i] = args[i + 2];
                }
            }
            else
            {
                // With exactly two arguments an empty array, not null, is forwarded, so command
                // builders see "no extra arguments" rather than a missing value.
                launcherArgs = new String[0];
            }
            // The extraction directory is created by extractPayload itself, so it need not exist
            // beforehand.
            unpacker.extractPayload(payloadEntryHeaders, new File(
                    extractionFolder), launcherArgs);

            // The exit status is that of the last process a launcher entry ran, or 0 when no
            // launcher ran; a failure to build a launcher command ends the process earlier with
            // status 2.
            int launcherReturnCode = unpacker.getExitCode();
            System.exit(launcherReturnCode);
        }
        catch (Throwable t)
        {
            // Every failure, including missing arguments and I/O or parse errors, ends up here and
            // is only printed.
            t.printStackTrace();
        }
    }

    /**
     * The string which marks the start of the payload.
     */
    private static final String START_OF_PAYLOAD = "START OF PAYLOAD";

    /**
     * Buffer size for I/O operations.
     */
    private static final int BUFFER_SIZE = 2048;

    /**
     * The file to extract.
     */
    private File sourceFile_;

    /**
     * The start of the payload within the source file.
     */
    private long startOfPayload_;

    /**
     * Exit code after runnning a command.
     */
    private int exitCode_;

    /**
     * Constructor.
     * 
     * @param sourceFile
     *            the source file
     */
    public ExtractorUnpacker(File sourceFile)
    {
        super();
        sourceFile_ = sourceFile;
        // -1 is the "not searched yet" sentinel that findStartOfPayload checks; it stays -1 when
        // the marker is never found, so a later call searches again.
        startOfPayload_ = -1;
        // Stays 0 unless a launcher entry actually runs a process and overwrites it.
        exitCode_ = 0;
    }

    /**
     * Read all payload entry headers.
     * 
     * @return the payload entry headers (not null)
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     */
    public List<PayloadEntryHeader> readPayloadEntryHeaders() throws IOException, ParseException
    {
        File sourceFile = getSourceFile();
        // The marker search runs first, even when the source file turns out to be missing, and its
        // result is cached for later calls.
        long payloadStart = findStartOfPayload();
        List<PayloadEntryHeader> result = new ArrayList<PayloadEntryHeader>();
        // A null or missing source file yields an empty list rather than an exception, and
        // extractPayload then has nothing to do.
        if (sourceFile != null && sourceFile.exists())
        {
            RandomAccessFile randomAccessFile = null;
            try
            {
                randomAccessFile = new RandomAccessFile(sourceFile, "r");
                long fileLength = sourceFile.length();
                if (payloadStart < fileLength)
                {
                    // Each header starts on a 1024-byte boundary and its text ends at the first
                    // ']' character; the buffer is one block unless a header spans more.
                    byte[] buffer = new byte[1024];
                    long current = payloadStart;
                    boolean done = false;
                    while (!done)
                    {
                        randomAccessFile.seek(current);
                        // A single read may return fewer bytes than requested even before end of
                        // file; any short read is treated as the end of the header area.
                        int read = randomAccessFile.read(buffer);
                        // Fewer than 1024 bytes left means no complete header block remains, which
                        // ends the walk; trailing partial blocks are ignored.
                        if (read < 1024)
                        {
                            done = true;
                        }
                        else
                        {
                            // The bytes are decoded with the platform default charset, so header
                            // text is expected to be plain ASCII for the ']' search and parsing to
                            // behave the same everywhere.
                            String line = new String(buffer);
                            // No ']' in the block means the header continues into the next block:
                            // reread from the same header start with a buffer one block larger,
                            // repeating until ']' appears or the file runs out. Example: a
                            // 1500-byte header needs a 2048-byte buffer.
                            while (!done && line.indexOf(']') < 0)
                            {
                                byte[] temp = new byte[buffer.length + 1024];
                                randomAccessFile.seek(current);
                                read = randomAccessFile.read(temp);
                                // If the enlarged read comes up short the header is incomplete,
                                // and the whole walk stops without adding it.
                                if (read < temp.length)
                                {
                                    done = true;
                                }
                                else
                                {
                                    buffer = temp;
                                    line = new String(buffer);
                                }
                            }

                            // Reaching here with done still false means a complete header was
                            // found in buffer, whose length is a whole number of blocks.
                            if (!done)
                            {
                                // The whole multi-block text is passed to the parser, including
                                // the padding bytes that follow the ']'.
                                PayloadEntryHeader payloadEntryHeader = PayloadEntryHeader
                                        .parsePayloadEntryHeader(line);
                                // Entry data begins right after the header's blocks. Example: a
                                // one-block header at 4096 puts the data offset at 5120, which
                                // extractPayload later seeks to.
                                current += buffer.length;
                                payloadEntryHeader.setOffset(current);
                                result.add(payloadEntryHeader);
                                // Skip the data and then round up to the next block. Example: data
                                // at 5120 with size 3000 ends at 8120; 8120 % 1024 is 952, so 72
                                // padding bytes bring the next header to 8192. An exact multiple
                                // adds (1024 - 0) % 1024, which is 0.
                                current += payloadEntryHeader.getSize();
                                // the data is padded up to the next 1024 byte boundary
                                current += (1024 - current % 1024) % 1024;
                                // A header that needed a larger buffer must not make the next read
                                // span several blocks, so the buffer goes back to one block.
                                if (buffer.length != 1024)
                                {
                                    buffer = new byte[1024];
                                }
                            }
                        }
                    }
                }
            }
            finally
            {
                // Closing errors are swallowed so they cannot hide an exception already thrown in
                // the try block.
                if (randomAccessFile != null)
                {
                    try
                    {
                        randomAccessFile.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }

        // Headers come back in file order, which is also the order extractPayload processes them
        // in.
        return result;
    }

    /**
     * Get the artifact folder size as an estimate of the maximum size required
     * for extraction.
     * 
     * @param payloadEntryHeaders
     *            the payload entry headers
     * @return the estimated maximum extraction size
     */
    public long getRequiredExtractionSize(List<PayloadEntryHeader> payloadEntryHeaders)
    {
        // Sum of estimated bytes; launcher configurations add nothing because they are run, not
        // written to disk.
        long result = 0;
        if (payloadEntryHeaders != null)
        {
            long getRequiredExtractionSizeMaximumTempSpace = 0;
            for (PayloadEntryHeader payloadEntryHeader : payloadEntryHeaders)
            {
                PayloadEntryHeaderType type = payloadEntryHeader.getType();
                if ((type == PayloadEntryHeaderType.COMMAND_LAUNCHER_CONFIGURATION) ||
                        (type == PayloadEntryHeaderType.EXTERNAL_COMMAND_LAUNCHER_CONFIGURATION) ||
                        (type == PayloadEntryHeaderType.EXTERNAL_JVM_LAUNCHER_CONFIGURATION) ||
                        (type == PayloadEntryHeaderType.JVM_LAUNCHER_CONFIGURATION))
                {
                    // launcher configurations are not counted
                }
                else if (type == PayloadEntryHeaderType.FILE)
                {
                    // Plain files are stored uncompressed, so their stored size is what they
                    // occupy once written.
                    result += payloadEntryHeader.getSize();
                }
                else if (type == PayloadEntryHeaderType.DIRECTORY)
                {
                    // Directories count a fixed 512 bytes each, regardless of how many files later
                    // land in them.
                    result += 512;
                }
                else if (type == PayloadEntryHeaderType.GZ)
                {
                    // A header that knows its unpacked size gives an exact figure; otherwise the
                    // unpacked size is guessed as twice the stored size.
                    if (payloadEntryHeader.getUnpackedSize() > 0)
                    {
                        result += payloadEntryHeader.getUnpackedSize();
                    }
                    else
                    {
                        // Fallback estimate of double the stored size. Example: a 10 MB compressed
                        // entry with no unpacked size counts 20 MB.
                        result += payloadEntryHeader.getSize();
                        result += payloadEntryHeader.getSize();
                    }

                    if (payloadEntryHeader.getSize() > getRequiredExtractionSizeMaximumTempSpace)
                    {
                        getRequiredExtractionSizeMaximumTempSpace = payloadEntryHeader
                                .getSize();
                    }
                }
                else if (type == PayloadEntryHeaderType.TAR)
                {
                    // A tar archive is counted at its stored size, since untarring adds little
                    // beyond the content itself.
                    result += payloadEntryHeader.getSize();
                    if (payloadEntryHeader.getSize() > getRequiredExtractionSizeMaximumTempSpace)
                    {
                        getRequiredExtractionSizeMaximumTempSpace = payloadEntryHeader
                                .getSize();
                    }
                }
                else if (type == PayloadEntryHeaderType.TAR_GZ)
                {
                    // add the estimate for untarring
                    if (payloadEntryHeader.getUnpackedSize() > 0)
                    {
                        // TAR_GZ follows the same rule as GZ: the known unpacked size when given,
                        // otherwise double the compressed size.
                        result += payloadEntryHeader.getUnpackedSize();
                        if (payloadEntryHeader.getUnpackedSize() > getRequiredExtractionSizeMaximumTempSpace)
                        {
                            getRequiredExtractionSizeMaximumTempSpace = payloadEntryHeader
                                    .getUnpackedSize();
                        }
                    }
                    else
                    {
                        result += payloadEntryHeader.getSize();
                        result += payloadEntryHeader.getSize();
                        long temp = payloadEntryHeader.getSize();
                        temp += payloadEntryHeader.getSize();
                        if (temp > getRequiredExtractionSizeMaximumTempSpace)
                        {
                            getRequiredExtractionSizeMaximumTempSpace = temp;
                        }
                    }
                }
                else if (type == PayloadEntryHeaderType.ZIP)
                {
                    if (payloadEntryHeader.getUnpackedSize() > 0)
                    {
                        // ZIP entries use the same rule as GZ: the unpacked size if the header
                        // provides one, else twice the stored size.
                        result += payloadEntryHeader.getUnpackedSize();
                    }
                    else
                    {
                        result += payloadEntryHeader.getSize();
                        result += payloadEntryHeader.getSize();
                    }

                    if (payloadEntryHeader.getSize() > getRequiredExtractionSizeMaximumTempSpace)
                    {
                        getRequiredExtractionSizeMaximumTempSpace = payloadEntryHeader
                                .getSize();
                    }
                }
                else
                {
                    // add the entry size
                    result += payloadEntryHeader.getSize();
                }
            }
        }

        // Example: a 100-byte FILE, one DIRECTORY and a 50-byte GZ with unknown unpacked size add
        // up to 100 + 512 + 100 = 712.
        return result;
    }

    /**
     * Extract the payload.
     * 
     * @param payloadEntryHeaders
     *            the payload entry headers
     * @param extractDirectory
     *            the extraction directory
     * @param args
     *            the command line arguments
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    public void extractPayload(List<PayloadEntryHeader> payloadEntryHeaders,
            File extractDirectory, String[] args) throws IOException,
            ParseException, PlatformException
    {
        // A null list does nothing at all, not even creating the extraction directory.
        if (payloadEntryHeaders != null)
        {
            File sourceFile = getSourceFile();
            // Created before any entry is handled, so each entry can write below it and launchers
            // can use it as a working location.
            FileHelper.createDirectory(extractDirectory);

            int i = 0;
            int size = payloadEntryHeaders.size();
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try
            {
                // One file stream over the source serves every entry; each entry repositions its
                // channel rather than relying on the previous entry having consumed exactly its
                // own bytes.
                fis = new FileInputStream(sourceFile);
                bis = new BufferedInputStream(fis);

                // Progress is logged before and after each entry, so each entry produces two
                // progress lines with the same "i of size" text.
                Log log = Log.getInstance();
                for (PayloadEntryHeader payloadEntryHeader : payloadEntryHeaders)
                {
                    // Percentage before this entry. Example: entry index 3 of 8 gives 3 * 100 / 8
                    // = 37. The division only runs inside the loop, so an empty list never divides
                    // by zero.
                    int step = i * 100 / size;
                    log.logProgress(this, "Unpacking payload entry", Integer
                            .toString(i)
                            + " of " + Integer.toString(size), step);

                    PayloadEntryHeaderType type = payloadEntryHeader.getType();

                    // read this entry's data from its offset, whatever the previous entry left unread
                    fis.getChannel().position(payloadEntryHeader.getOffset());
                    // A fresh buffer is needed after the seek, because the previous wrapper may
                    // still hold bytes it read ahead from the old position.
                    bis = new BufferedInputStream(fis);

                    // Entries are handled strictly in list order, so a launcher entry only sees
                    // the data entries listed before it already unpacked.
                    if (type == PayloadEntryHeaderType.COMMAND_LAUNCHER_CONFIGURATION)
                    {
                        extractPayloadCommandLauncherConfiguration(args,
                                payloadEntryHeader, extractDirectory, bis);
                    }
                    else if (type == PayloadEntryHeaderType.EXTERNAL_COMMAND_LAUNCHER_CONFIGURATION)
                    {
                        // External launcher types read their configuration from a separate file
                        // named by the header path, so the shared stream is not passed to them.
                        extractPayloadExternalCommandLauncherConfiguration(args,
                                payloadEntryHeader, extractDirectory);
                    }
                    else if (type == PayloadEntryHeaderType.EXTERNAL_JVM_LAUNCHER_CONFIGURATION)
                    {
                        extractPayloadExternalJVMLauncherConfiguration(args,
                                payloadEntryHeader, extractDirectory);
                    }
                    else if (type == PayloadEntryHeaderType.JVM_LAUNCHER_CONFIGURATION)
                    {
                        // Inline launcher configurations are parsed from the payload bytes at the
                        // entry's offset, bounded by the entry size.
                        extractPayloadJVMLauncherConfiguration(args,
                                payloadEntryHeader, extractDirectory, bis);
                    }
                    else if (type == PayloadEntryHeaderType.FILE)
                    {
                        // Data entry types receive the freshly positioned stream; each wraps it in
                        // a SizedInputStream so it cannot read into the next entry.
                        extractPayloadFile(payloadEntryHeader, extractDirectory,
                                bis);
                    }
                    else if (type == PayloadEntryHeaderType.DIRECTORY)
                    {
                        // Directory entries have no data to read, so no stream is passed.
                        extractPayloadDirectory(payloadEntryHeader,
                                extractDirectory);
                    }
                    else if (type == PayloadEntryHeaderType.GZ)
                    {
                        extractPayloadGz(payloadEntryHeader, extractDirectory,
                                bis);
                    }
                    else if (type == PayloadEntryHeaderType.TAR)
                    {
                        extractPayloadTar(payloadEntryHeader, extractDirectory,
                                bis);
                    }
                    else if (type == PayloadEntryHeaderType.TAR_GZ)
                    {
                        extractPayloadTarGz(payloadEntryHeader,
                                extractDirectory, bis);
                    }
                    else if (type == PayloadEntryHeaderType.ZIP)
                    {
                        extractPayloadZip(payloadEntryHeader, extractDirectory,
                                bis);
                    }

                    // Percentage after this entry; the last entry reaches 100. Example: index 7 of
                    // 8 gives 8 * 100 / 8 = 100.
                    step = (i + 1) * 100 / size;
                    log.logProgress(this, "Unpacking payload entry", Integer
                            .toString(i)
                            + " of " + Integer.toString(size), step);

                    // increment the counter
                    i++;
                }
            }
            finally
            {
                // Only the most recent buffered wrapper is closed here; the file stream is then
                // closed on its own, and close failures are ignored so they cannot mask an earlier
                // exception.
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Get the exit code.
     * 
     * @return the exit code
     */
    public int getExitCode()
    {
        // Holds the exit value of the last process started by a launcher entry; 0 if none ran.
        return exitCode_;
    }

    /**
     * Find the start of the payload within the file.
     * 
     * @return the offset
     * @throws IOException
     *             on file I/O errors
     */
    private long findStartOfPayload() throws IOException
    {
        // Reuses the cached offset once a search has found the marker.
        long result = startOfPayload_;
        if (result == -1)
        {
            File sourceFile = getSourceFile();
            // A null or missing source file leaves the result at -1.
            if (sourceFile != null && sourceFile.exists())
            {
                RandomAccessFile randomAccessFile = null;
                try
                {
                    randomAccessFile = new RandomAccessFile(sourceFile, "r");
                    long fileLength = sourceFile.length();
                    // The search begins at offset 1024, so a file of 1024 bytes or less can never
                    // contain a recognized marker.
                    if (fileLength > 1024)
                    {
                        // The buffer is exactly as long as the marker text, so only the first
                        // bytes of each candidate block are compared.
                        byte[] buffer = new byte[START_OF_PAYLOAD.length()];
                        // Only block boundaries are checked: 1024, 2048, 3072 and so on; a marker
                        // anywhere else is not found.
                        long current = 1024;
                        boolean done = false;
                        while (!done)
                        {
                            randomAccessFile.seek(current);
                            int read = randomAccessFile.read(buffer);

                            // A short read means the file ends inside this candidate block, which
                            // ends the search without a match.
                            if (read < START_OF_PAYLOAD.length())
                            {
                                done = true;
                            }
                            else
                            {
                                // Decoded with the platform default charset and compared as a
                                // prefix, so the marker must sit at the very start of its block.
                                String line = new String(buffer);
                                if (line.startsWith(START_OF_PAYLOAD))
                                {
                                    // Headers start at the block after the marker's block.
                                    // Example: a marker at 3072 gives a payload start of 4096.
                                    result = current + 1024;
                                    done = true;
                                }
                                else
                                {
                                    current += 1024;
                                }
                            }

                            // Stops once the next candidate lies at or beyond the end of file,
                            // whether or not a match was found.
                            if (current >= fileLength)
                            {
                                done = true;
                            }
                        }
                    }
                }
                finally
                {
                    if (randomAccessFile != null)
                    {
                        try
                        {
                            randomAccessFile.close();
                        }
                        catch (Throwable t)
                        {
                        }
                    }
                }
            }

            // Cached even when -1, which keeps the sentinel and allows a later retry.
            startOfPayload_ = result;
        }

        return result;
    }

    /**
     * Find the JVM to use.
     * 
     * @param extractDirectory
     *            the extraction directory
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     * @throws IOException
     *             on file I/O errors
     * @throws PlatformException
     *             on platform errors
     */
    private String findJVM(File extractDirectory,
            JVMLauncherConfiguration jvmLauncherConfiguration)
            throws IOException, PlatformException
    {
        String result = null;

        Log log = Log.getInstance();

        // search for overridden java executable
        EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
        // The JAVA_EXECUTABLE environment variable, when set to a non-blank value, overrides every
        // configured search path.
        EnvironmentVariable environmentVariable = environmentVariableHelper
                .getEnvironmentVariable(2,
                        "JAVA_EXECUTABLE");
        if (environmentVariable != null
                && environmentVariable.getValue() != null
                && environmentVariable.getValue().trim().length() != 0)
        {
            // The override is used as is: checkJVMValid is not applied, so no existence, version,
            // type or bitness check is made on it.
            result = environmentVariable.getValue();
        }
        else
        {
            // Search paths are tried in configured order, and the loop stops at the first one that
            // yields a valid executable.
            List<String> jvmSearchPaths = jvmLauncherConfiguration
                    .getJVMSearchPaths();
            if (jvmSearchPaths != null)
            {
                // One-based counter used only to name the unrecognized entry in the log, as in
                // "jvm.search.path.3 not recognized".
                int findJVMIndex = 1;
                for (Iterator<String> jvmSearchPathsIter = jvmSearchPaths
                        .iterator(); jvmSearchPathsIter.hasNext()
                        && result == null;)
                {
                    String jvmSearchPath = jvmSearchPathsIter.next();
                    // Entries are matched by prefix, so anything starting with a known keyword
                    // selects that kind of search.
                    if (jvmSearchPath.startsWith("BUNDLED"))
                    {
                        result = findJVMBundled(extractDirectory,
                                jvmLauncherConfiguration);
                    }
                    else if (jvmSearchPath.startsWith("FILE_SYSTEM"))
                    {
                        // Keyword entries that take a value use the form "KEYWORD=value". Example:
                        // "FILE_SYSTEM=/opt/java" yields the root directory /opt/java. A value
                        // that itself contains '=' splits into more than two tokens and the entry
                        // is silently skipped.
                        String[] tokens = jvmSearchPath.split("=");
                        if (tokens.length == 2)
                        {
                            String directory = tokens[1].trim();
                            result = findJVMFileSystem(directory,
                                    jvmLauncherConfiguration);
                        }
                    }
                    else if (jvmSearchPath.startsWith("PATH"))
                    {
                        // PATH needs no value; each directory listed in the PATH environment
                        // variable is tried as a root.
                        result = findJVMPath(jvmLauncherConfiguration);
                    }
                    else if (jvmSearchPath.startsWith("ENVIRONMENT_VARIABLE"))
                    {
                        String[] tokens = jvmSearchPath.split("=");
                        if (tokens.length == 2)
                        {
                            String environmentVariableName = tokens[1].trim();
                            result = findJVMEnvironmentVariable(
                                    environmentVariableName,
                                    jvmLauncherConfiguration);
                        }
                    }
                    else if (jvmSearchPath.startsWith("WINDOWS_REGISTRY"))
                    {
                        // Registry lookup takes no value and only does anything on Windows.
                        result = findJVMWindowsRegistry(jvmLauncherConfiguration);
                    }
                    else if (jvmSearchPath.startsWith("RELATIVE_TO_SELF"))
                    {
                        String[] tokens = jvmSearchPath.split("=");
                        if (tokens.length == 2)
                        {
                            String location = tokens[1].trim();
                            // The location is relative to the directory holding the
                            // self-extracting file, not to the extraction directory.
                            result = findJVMRelativeToSelf(location,
                                    jvmLauncherConfiguration);
                        }
                    }
                    else if (jvmSearchPath.startsWith("DOWNLOAD_URL"))
                    {
                        String[] tokens = jvmSearchPath.split("=");
                        if (tokens.length == 2)
                        {
                            String urlLocation = tokens[1].trim();
                            // Downloading unpacks into the extraction directory, which is why that
                            // directory is passed along.
                            result = findJVMDownloadURL(extractDirectory,
                                    urlLocation, jvmLauncherConfiguration);
                        }
                    }
                    else
                    {
                        // Unknown entries are logged and skipped; the search continues with the
                        // next entry.
                        log.logConfigMessage(this, "jvm.search.path."
                                + findJVMIndex + " not recognized",
                                jvmSearchPath);
                    }
                    findJVMIndex++;
                }
            }
        }

        // Null when no override is set and no search path produced an executable passing
        // checkJVMValid.
        return result;
    }

    /**
     * Find the JVM bundled in the extraction directory.
     * 
     * @param extractDirectory
     *            the extraction directory
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMBundled(File extractDirectory,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            Log.getInstance().logInfoMessage(this,
                    "Looking for JVM bundled", null);
            // The extraction directory itself is searched first, then its "files" subdirectory, so
            // a bundled JVM may sit in either place.
            result = loopJVMExecutablePatterns(extractDirectory,
                    jvmLauncherConfiguration);
            if (result == null)
            {
                result = loopJVMExecutablePatterns(new File(extractDirectory, "files"),
                        jvmLauncherConfiguration);
            }
        }
        catch (Throwable t)
        {
            // Any failure is logged and reported as "not found", letting findJVM continue with the
            // next search path.
            Log.getInstance().logThrowable(this, "Failed to findJVMBundled",
                    null, t);
        }
        return result;
    }

    /**
     * Find the JVM in a directory on the file system.
     * 
     * @param directory
     *            the directory to check
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMFileSystem(String directory,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            Log.getInstance().logInfoMessage(this,
                    "Looking for JVM on file system", directory);
            // The configured directory is the root to which each executable pattern is appended.
            result = loopJVMExecutablePatterns(new File(directory),
                    jvmLauncherConfiguration);
        }
        catch (Throwable t)
        {
            // Errors are logged and turned into a null result so the caller moves on to the next
            // search path.
            Log.getInstance().logThrowable(this,
                    "Failed to findJVMFileSystem", null, t);
        }
        return result;
    }

    /**
     * Find the JVM from the PATH.
     * 
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMPath(JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable environmentVariable = environmentVariableHelper
                    .getEnvironmentVariable(2,
                            "PATH");
            if (environmentVariable != null
                    && environmentVariable.getValue() != null)
            {
                Log.getInstance().logInfoMessage(this,
                        "Looking for JVM in PATH", environmentVariable.getValue());
                // String.split takes a regular expression; the platform path separators ':' and
                // ';' have no special meaning there, so they split literally.
                String pathSeparator = SystemProperties.getPathSeparator();
                String[] tokens = environmentVariable.getValue().split(
                        pathSeparator);
                // Each PATH entry is a root for the executable patterns, and the first entry that
                // yields a valid executable wins. Example: "/usr/bin:/opt/jdk/bin" tries /usr/bin
                // first.
                for (int i = 0; i < tokens.length && result == null; i++)
                {
                    String path = tokens[i];
                    result = loopJVMExecutablePatterns(new File(path),
                            jvmLauncherConfiguration);
                }
            }
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this, "Failed to findJVMPath", null,
                    t);
        }
        return result;
    }

    /**
     * Find the JVM via an environment variable.
     * 
     * @param environmentVariableName
     *            the environment variable name to check
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMEnvironmentVariable(String environmentVariableName,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            Log.getInstance().logInfoMessage(this,
                    "Looking for JVM via environment variable",
                    environmentVariableName);
            // A blank variable name is skipped without a lookup, leaving the result null.
            if (environmentVariableName != null
                    && environmentVariableName.trim().length() != 0)
            {
                EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
                EnvironmentVariable environmentVariable = environmentVariableHelper
                        .getEnvironmentVariable(2,
                                environmentVariableName);
                if (environmentVariable != null
                        && environmentVariable.getValue() != null)
                {
                    // The variable's value is taken as a root directory, and the executable
                    // patterns are resolved below it.
                    result = loopJVMExecutablePatterns(new File(
                            environmentVariable.getValue()),
                            jvmLauncherConfiguration);
                }
            }
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this,
                    "Failed to findJVMEvironmentVariable", null, t);
        }
        return result;
    }

    /**
     * Find the JVM via the Windows registry, if available.
     * 
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMWindowsRegistry(
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            OperatingSystem os = new OperatingSystem();
            // The registry is only consulted on the Windows family; elsewhere the step just logs
            // and returns null.
            if (WindowsOperatingSystemFamily.isMember(os))
            {
                // detect jre, jdk
                RegistryHelper registryHelper = RegistryHelper
                        .getInstance();
                RegistryKey key = new RegistryKey(
                        2, "SOFTWARE\\Javasoft");
                key = registryHelper.readRegistryKey(key, true);
                if (key != null)
                {
                    // Development kit entries are tried before runtime entries, and within each,
                    // child keys are tried in the order the helper returns them.
                    String[] subkeyNames = new String[] {
                            "Java Development Kit", "Java Runtime Environment" };
                    for (int i = 0; result == null && i < subkeyNames.length; i++)
                    {
                        RegistryKey subkey = key
                                .getSubkey(subkeyNames[i]);
                        if (subkey != null)
                        {
                            List<RegistryKey> children = subkey.getSubkeys();
                            if (children != null)
                            {
                                for (int j = 0; result == null
                                        && j < children.size(); j++)
                                {
                                    // Each child key's JavaHome value is used as a root for the
                                    // executable patterns; a child without that value is skipped.
                                    RegistryKey child = children.get(j);
                                    RegistryValue value = child
                                            .getValue("JavaHome");
                                    if (value != null)
                                    {
                                        String javaHome = value.getValue();
                                        result = loopJVMExecutablePatterns(
                                                new File(javaHome),
                                                jvmLauncherConfiguration);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Logged at the finest level, since skipping the registry is normal on non-Windows
                // systems.
                Log.getInstance()
                        .logFinestMessage(
                                this,
                                "Looking for JVM via registry skipped since on UNIX",
                                os.toString());
            }
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this,
                    "Failed to findJVMWindowsRegistry", null, t);
        }
        return result;
    }

    /**
     * Find the JVM relative to the extractor location.
     * 
     * @param relativeLocation
     *            the relative location
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMRelativeToSelf(String relativeLocation,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            File sourceFile = getSourceFile();
            // Resolved against the source file's parent directory. Example: source /tmp/setup.bin
            // and location "jre" give /tmp/jre.
            File location = new File(sourceFile.getParentFile(), relativeLocation);
            Log.getInstance().logInfoMessage(this,
                    "Looking for JVM relative to self", location.getPath());
            result = loopJVMExecutablePatterns(location,
                    jvmLauncherConfiguration);
        }
        catch (Throwable t)
        {
            Log.getInstance().logThrowable(this,
                    "Failed to findJVMRelativeToSelf", null, t);
        }
        return result;
    }

    /**
     * Find the JVM by downloading it at runtime.
     * 
     * @param extractDirectory
     *            the extraction directory
     * @param urlLocation
     *            the URL location
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the JVM path, null if not found
     */
    private String findJVMDownloadURL(File extractDirectory,
            String urlLocation, JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        try
        {
            Log log = Log.getInstance();
            URL url = new URL(urlLocation);
            url.openConnection();
            InputStream is = null;
            BufferedInputStream bis = null;
            try
            {
                is = url.openStream();
                bis = new BufferedInputStream(is);
                // The URL's path is mirrored below the extraction directory. Example: path
                // /dl/jre.tar.gz maps to <extractDirectory>/dl/jre.tar.gz.
                String path = url.getPath();
                File outputFile = new File(extractDirectory, path);
                String name = outputFile.getName();
                // The name is split at its first dot, so "jre.tar.gz" gives prefix "jre" and
                // suffix "tar.gz". A name starting with a dot, or with no dot, counts as having no
                // suffix.
                int index = name.indexOf('.');
                if (index > 0)
                {
                    String prefix = name.substring(0, index);
                    String suffix = name.substring(index + 1);
                    // Lower-cased with a fixed locale so "ZIP" and "zip" match the same branch
                    // under any default locale.
                    suffix = suffix.toLowerCase(Locale.US);
                    File parentFile = outputFile.getParentFile();
                    // For gz the decompressed content is written to <parent>/<prefix>; the archive
                    // formats instead unpack into the parent directory.
                    outputFile = new File(parentFile, prefix);

                    if (suffix.equals("gz"))
                    {
                        GZIPInputStream gis = null;
                        try
                        {
                            // A gz download holds a single compressed file, which is streamed into
                            // outputFile.
                            gis = new GZIPInputStream(bis);

                            FileHelper.createFile(outputFile);
                            BufferedInputStream decompressedStream = null;
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try
                            {
                                decompressedStream = new BufferedInputStream(gis);
                                fos = new FileOutputStream(outputFile);
                                bos = new BufferedOutputStream(fos);

                                byte[] data = new byte[BUFFER_SIZE];
                                int count;
                                while ((count = decompressedStream.read(data)) != -1)
                                {
                                    bos.write(data, 0, count);
                                }
                                bos.flush();
                            }
                            finally
                            {
                                if (decompressedStream != null)
                                {
                                    try
                                    {
                                        decompressedStream.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }

                                if (bos != null)
                                {
                                    try
                                    {
                                        bos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }

                                if (fos != null)
                                {
                                    try
                                    {
                                        fos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }
                            }

                            // After a successful write the whole extraction directory is made
                            // executable, so the downloaded java binary can be started.
                            log.logInfoMessage(this,
                                    "Successfully unzipped JVM download",
                                    urlLocation);

                            FileSystemHelper fileSystemHelper = new FileSystemHelper();
                            fileSystemHelper
                                    .changePermissionsRecursivelyWithoutComplaint(
                                            extractDirectory, "755");

                            // search for the JVM in the unzipped gz
                            result = loopJVMExecutablePatterns(
                                    parentFile,
                                    jvmLauncherConfiguration);
                        }
                        catch (Throwable t)
                        {
                            // Failures are logged at severe level and leave the result null; the
                            // outer catch is not reached.
                            log.logSevereMessage(this,
                                    "Failed to unzip JVM download",
                                    urlLocation);
                        }
                        finally
                        {
                            if (gis != null)
                            {
                                try
                                {
                                    gis.close();
                                }
                                catch (Throwable t)
                                {
                                }
                            }
                        }
                    }
                    else if (suffix.equals("tar"))
                    {
                        TarInputStream tis = null;
                        try
                        {
                            // Tar entries are unpacked below parentFile, the directory mirrored
                            // from the URL path.
                            tis = new TarInputStream(bis);

                            // Holds a long name read from a preceding 'L' entry; it replaces the
                            // next entry's header name and is then cleared.
                            String longName = null;
                            TarEntry entry;
                            while ((entry = tis.getNextEntry()) != null)
                            {
                                String fullName = entry.getFullName();
                                if (longName != null)
                                {
                                    fullName = longName;
                                }

                                char typeFlag = entry.getTypeFlag();
                                // Type 'L' entries carry the following entry's full name as their
                                // content instead of file data, so they are read into longName and
                                // not written to disk.
                                if (typeFlag == 'L')
                                {
                                    // Reads until the tar stream reports the end, relying on it
                                    // ending at the end of the current entry.
                                    longName = readStreamAsString(tis);
                                    if (longName != null)
                                    {
                                        longName = longName.trim();
                                    }
                                    continue;
                                }

                                if (entry.isDirectory())
                                {
                                    // resolveEntryFile rejects names whose canonical path leaves
                                    // parentFile, so entries such as "../x" abort the unpacking
                                    // with an IOException.
                                    FileHelper.createDirectory(resolveEntryFile(parentFile,
                                            fullName));
                                }
                                else
                                {
                                    // extract the file
                                    File entryFile = resolveEntryFile(parentFile, fullName);
                                    FileHelper.createFile(entryFile);
                                    FileOutputStream fos = null;
                                    BufferedOutputStream bos = null;
                                    try
                                    {
                                        fos = new FileOutputStream(entryFile);
                                        bos = new BufferedOutputStream(fos);
                                        byte[] data = new byte[BUFFER_SIZE];
                                        int count;
                                        while ((count = tis.read(data)) != -1)
                                        {
                                            bos.write(data, 0, count);
                                        }
                                        bos.flush();
                                    }
                                    finally
                                    {
                                        if (bos != null)
                                        {
                                            try
                                            {
                                                bos.close();
                                            }
                                            catch (Throwable t)
                                            {
                                            }
                                        }

                                        if (fos != null)
                                        {
                                            try
                                            {
                                                fos.close();
                                            }
                                            catch (Throwable t)
                                            {
                                            }
                                        }
                                    }
                                }

                                // Cleared so the long name applies to exactly one entry.
                                longName = null;
                            }

                            log.logInfoMessage(this,
                                    "Successfully untarred JVM download",
                                    urlLocation);

                            // Permissions are changed on the entire extraction directory, not just
                            // the unpacked tree, before the search below.
                            FileSystemHelper fileSystemHelper = new FileSystemHelper();
                            fileSystemHelper
                                    .changePermissionsRecursivelyWithoutComplaint(
                                            extractDirectory, "755");

                            // search for the JVM in the untarred tar
                            result = loopJVMExecutablePatterns(
                                    parentFile,
                                    jvmLauncherConfiguration);
                        }
                        catch (Throwable t)
                        {
                            log.logSevereMessage(this,
                                    "Failed to untar JVM download",
                                    urlLocation);
                        }
                        finally
                        {
                            if (tis != null)
                            {
                                try
                                {
                                    tis.close();
                                }
                                catch (Throwable t)
                                {
                                }
                            }
                        }
                    }
                    else if (suffix.equals("tar.gz"))
                    {
                        GZIPInputStream gis = null;
                        TarInputStream tis = null;
                        try
                        {
                            // Decompression and untarring are chained on the one download stream,
                            // so the archive is never stored unpacked on disk.
                            gis = new GZIPInputStream(bis);
                            tis = new TarInputStream(gis);

                            String longName = null;
                            TarEntry entry;
                            while ((entry = tis.getNextEntry()) != null)
                            {
                                // Same long-name handling as the tar branch: a preceding 'L'
                                // entry's text replaces this header name.
                                String fullName = entry.getFullName();
                                if (longName != null)
                                {
                                    fullName = longName;
                                }

                                char typeFlag = entry.getTypeFlag();
                                if (typeFlag == 'L')
                                {
                                    longName = readStreamAsString(tis);
                                    if (longName != null)
                                    {
                                        longName = longName.trim();
                                    }
                                    continue;
                                }

                                if (entry.isDirectory())
                                {
                                    FileHelper.createDirectory(resolveEntryFile(parentFile,
                                            fullName));
                                }
                                else
                                {
                                    // extract the file
                                    File entryFile = resolveEntryFile(parentFile, fullName);
                                    FileHelper.createFile(entryFile);
                                    FileOutputStream fos = null;
                                    BufferedOutputStream bos = null;
                                    try
                                    {
                                        fos = new FileOutputStream(entryFile);
                                        bos = new BufferedOutputStream(fos);
                                        byte[] data = new byte[BUFFER_SIZE];
                                        int count;
                                        while ((count = tis.read(data)) != -1)
                                        {
                                            bos.write(data, 0, count);
                                        }
                                        bos.flush();
                                    }
                                    finally
                                    {
                                        if (bos != null)
                                        {
                                            try
                                            {
                                                bos.close();
                                            }
                                            catch (Throwable t)
                                            {
                                            }
                                        }

                                        if (fos != null)
                                        {
                                            try
                                            {
                                                fos.close();
                                            }
                                            catch (Throwable t)
                                            {
                                            }
                                        }
                                    }
                                }

                                longName = null;
                            }

                            log.logInfoMessage(
                                    this,
                                    "Successfully unzipped and untarred JVM download",
                                    urlLocation);

                            FileSystemHelper fileSystemHelper = new FileSystemHelper();
                            fileSystemHelper
                                    .changePermissionsRecursivelyWithoutComplaint(
                                            extractDirectory, "755");

                            // search for the JVM in the untarred tar
                            result = loopJVMExecutablePatterns(
                                    parentFile,
                                    jvmLauncherConfiguration);
                        }
                        catch (Throwable t)
                        {
                            log.logSevereMessage(this,
                                    "Failed to untar JVM download",
                                    urlLocation);
                        }
                        finally
                        {
                            if (tis != null)
                            {
                                try
                                {
                                    tis.close();
                                }
                                catch (Throwable t)
                                {
                                }
                            }

                            if (gis != null)
                            {
                                try
                                {
                                    gis.close();
                                }
                                catch (Throwable t)
                                {
                                }
                            }
                        }
                    }
                    else if (suffix.equals("zip"))
                    {
                        try
                        {
                            ZipInputStream zis = null;
                            try
                            {
                                // Zip entries are read sequentially from the download stream,
                                // resolved below parentFile like tar entries.
                                zis = new ZipInputStream(bis);

                                ZipEntry entry;
                                while ((entry = zis.getNextEntry()) != null)
                                {
                                    File entryFile = resolveEntryFile(parentFile, entry
                                            .getName());
                                    // Directory entries are created with mkdirs; file entries get
                                    // their file created and their bytes copied.
                                    if (entry.isDirectory())
                                    {
                                        entryFile.mkdirs();
                                    }
                                    else
                                    {
                                        FileHelper.createFile(entryFile);
                                        FileOutputStream fos = null;
                                        BufferedOutputStream bos = null;
                                        try
                                        {
                                            fos = new FileOutputStream(entryFile);
                                            bos = new BufferedOutputStream(fos);

                                            byte[] data = new byte[BUFFER_SIZE];
                                            int count;
                                            while ((count = zis.read(data)) != -1)
                                            {
                                                bos.write(data, 0, count);
                                            }
                                            bos.flush();
                                        }
                                        finally
                                        {
                                            if (bos != null)
                                            {
                                                try
                                                {
                                                    bos.close();
                                                }
                                                catch (Throwable t)
                                                {
                                                }
                                            }

                                            if (fos != null)
                                            {
                                                try
                                                {
                                                    fos.close();
                                                }
                                                catch (Throwable t)
                                                {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            finally
                            {
                                if (zis != null)
                                {
                                    try
                                    {
                                        zis.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }
                            }

                            log.logInfoMessage(this,
                                    "Successfully unzipped JVM download",
                                    urlLocation);
                        }
                        catch (Throwable t)
                        {
                            // An unzip failure is only logged; unlike the other archive branches,
                            // permissions and the search below still run afterwards.
                            log.logSevereMessage(this,
                                    "Failed to unzip JVM download",
                                    urlLocation);
                        }

                        // Outside the try, so it runs whether or not unzipping succeeded, letting
                        // partially unpacked content still be searched.
                        FileSystemHelper fileSystemHelper = new FileSystemHelper();
                        fileSystemHelper
                                .changePermissionsRecursivelyWithoutComplaint(
                                        extractDirectory, "755");

                        // search for the JVM in the un-zipped zip
                        result = loopJVMExecutablePatterns(
                                parentFile,
                                jvmLauncherConfiguration);
                    }
                    else
                    {
                        // the suffix is not a supported archive type
                        log.logInfoMessage(this,
                                "A suitable JVM may be available for download",
                                urlLocation);
                    }
                }
                else
                {
                    // there is no suffix
                    log.logInfoMessage(this,
                            "A suitable JVM may be available for download",
                            urlLocation);
                }
            }
            finally
            {
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Catches everything, including malformed URLs and network errors, and reports the
            // download as "not found".
            Log.getInstance().logThrowable(this,
                    "Failed to findJVMDownloadURL", null, t);
        }
        return result;
    }

    /**
     * loop through the executable patterns.
     * 
     * @param file
     *            the file at the top folder location for the JVM
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return the path to the JVM found, null if not found
     */
    private String loopJVMExecutablePatterns(File file,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        String result = null;
        List<String> jvmExecutablePatterns = jvmLauncherConfiguration
                .getJVMExecutablePatterns();
        // Patterns are relative paths tried in configured order below the given root, and the
        // first valid executable ends the loop.
        for (int i = 0; i < jvmExecutablePatterns.size() && result == null; i++)
        {
            String jvmExecutablePattern = jvmExecutablePatterns.get(i);
            // Example: root /opt/jdk and pattern "bin/java.exe" give /opt/jdk/bin/java.exe.
            File javaExecutable = new File(
                    file,
                    jvmExecutablePattern);
            if (checkJVMValid(javaExecutable, jvmLauncherConfiguration))
            {
                result = javaExecutable.getPath();
            }
            else
            {
                // try removing the .exe if it exists
                if (jvmExecutablePattern.endsWith(".exe"))
                {
                    // A pattern ending in ".exe" is retried without those four characters, so one
                    // pattern list serves Windows and Unix. Example: "bin/java.exe" falls back to
                    // "bin/java".
                    javaExecutable = new File(file,
                            jvmExecutablePattern.substring(0, jvmExecutablePattern.length() -
                                    4));
                    if (checkJVMValid(javaExecutable, jvmLauncherConfiguration))
                    {
                        result = javaExecutable.getPath();
                    }
                }
            }
        }

        // Returns the path as built from the root and pattern, not a canonical path.
        return result;
    }

    /**
     * Check if the specified JVM is valid (available and matches requirements).
     * 
     * @param javaExecutable
     *            the java executable
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @return true if the JVM is valid, false otherwise
     */
    private boolean checkJVMValid(File javaExecutable,
            JVMLauncherConfiguration jvmLauncherConfiguration)
    {
        boolean result = false;

        // check for existence
        if (javaExecutable != null && javaExecutable.exists())
        {
            String javaExecutablePath = javaExecutable.getPath();

            // check for version
            JavaExecutableHelper javaExecutableHelper = new JavaExecutableHelper();
            // The version is obtained from the executable through the helper.
            Version version = javaExecutableHelper
                    .getJavaVersionFromJavaExecutable(javaExecutablePath);
            String validVersion = jvmLauncherConfiguration.getJVMValidVersion();
            if (validVersion == null || validVersion.trim().equals(""))
            {
                // A blank or missing required version defaults to "1.5".
                validVersion = "1.5";
            }

            try
            {
                Version requiredVersion = Version.parseVersion(validVersion);
                VersionComparator versionComparator = new VersionComparator(
                        null);
                // Any version equal to or newer than the requirement passes. Example: required
                // "1.6" and found 1.8 gives a non-negative comparison.
                int comparisonResult = versionComparator.compare(version,
                        requiredVersion);
                if (comparisonResult >= 0)
                {
                    result = true;

                    // check type (JRE, JDK - look for javac)
                    JVMValidType jvmValidType = jvmLauncherConfiguration
                            .getJVMValidType();
                    // JDK requires a javac next to the java executable; the Windows family looks
                    // for javac.exe instead.
                    if (jvmValidType == JVMValidType.JDK)
                    {
                        File parentFile = javaExecutable.getParentFile();
                        String name = "javac";
                        OperatingSystem os = new OperatingSystem();
                        if (WindowsOperatingSystemFamily.isMember(os))
                        {
                            name = "javac.exe";
                        }
                        File javacFile = new File(parentFile, name);
                        if (!javacFile.exists())
                        {
                            result = false;
                        }
                    }
                    else if (jvmValidType == JVMValidType.JRE)
                    {
                        // JRE demands the opposite: a java with a javac beside it belongs to a
                        // development kit and is rejected.
                        File parentFile = javaExecutable.getParentFile();
                        String name = "javac";
                        OperatingSystem os = new OperatingSystem();
                        if (WindowsOperatingSystemFamily.isMember(os))
                        {
                            name = "javac.exe";
                        }
                        File javacFile = new File(parentFile, name);
                        if (javacFile.exists())
                        {
                            result = false;
                        }
                    }

                    // check bitness
                    if (result)
                    {
                        // Bitness is only checked for executables that passed the version and type
                        // checks.
                        JVMValidBitness jvmValidBitness = jvmLauncherConfiguration
                                .getJVMValidBitness();
                        // BIT_64 requires a 64-bit executable, BIT_32 requires one that is not
                        // 64-bit, and any other setting accepts both.
                        if (jvmValidBitness == JVMValidBitness.BIT_64)
                        {
                            if (!javaExecutableHelper
                                    .isJavaExecutable64Bit(javaExecutablePath))
                            {
                                result = false;
                            }
                        }
                        else if (jvmValidBitness == JVMValidBitness.BIT_32)
                        {
                            if (javaExecutableHelper
                                    .isJavaExecutable64Bit(javaExecutablePath))
                            {
                                result = false;
                            }
                        }
                    }
                }
            }
            catch (ParseException pe)
            {
                // An unparsable required version is logged and leaves the result false, so no
                // executable is accepted under that configuration.
                Log.getInstance().logThrowable(this, "Failed to parse version",
                        validVersion, pe);
            }
        }

        return result;
    }

    /**
     * Build the JVM launcher command.
     * 
     * @param jvmExecutable
     *            the java executable
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @param args
     *            the command line arguments
     * @param extractDirectory
     *            the extraction directory
     * @return the command, null if there is a problem
     */
    private String[] buildJVMLauncherCommand(String jvmExecutable,
            JVMLauncherConfiguration jvmLauncherConfiguration, String[] args,
            File extractDirectory)
    {
        String[] result = null;

        List<String> command = new ArrayList<String>();
        // The executable comes first; later steps append options in a fixed order: heap sizes,
        // classpath, JVM options, the jar or main class, configured arguments and forwarded
        // arguments, while the property options are inserted right after the executable at the
        // end.
        command.add(jvmExecutable);

        // heap sizes
        String jvmMinimumHeapSize = jvmLauncherConfiguration
                .getJVMMinimumHeapSize();
        String jvmMaximumHeapSize = jvmLauncherConfiguration
                .getJVMMaximumHeapSize();
        // Null means the environment variable is absent; an empty value is different and
        // suppresses the maximum heap option altogether.
        String jvmMaximumHeapSizeEnvironment = null;

        EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
        try
        {
            EnvironmentVariable environmentVariable = environmentVariableHelper
                    .getEnvironmentVariable(2,
                            "JAVA_MAXIMUM_HEAP_SIZE");
            if (environmentVariable != null)
            {
                jvmMaximumHeapSizeEnvironment = environmentVariable.getValue();
            }
        }
        catch (Throwable t)
        {
            // if it fails, we'll just use the properties
        }

        if (jvmMinimumHeapSize != null && jvmMinimumHeapSize.trim().length() != 0)
        {
            // Example: a configured minimum of "256m" adds "-Xms256m".
            command.add("-Xms" + jvmMinimumHeapSize.trim());
        }

        // The environment variable wins whenever it is present, even when blank, in which case
        // neither it nor the configured maximum is added.
        if (jvmMaximumHeapSizeEnvironment != null)
        {
            if (jvmMaximumHeapSizeEnvironment.trim().length() != 0)
            {
                // the environment variable should specify the -Xmx option
                command.add(jvmMaximumHeapSizeEnvironment.trim());
            }
        }
        else
        {
            if (jvmMaximumHeapSize != null && jvmMaximumHeapSize.trim().length() != 0)
            {
                // Example: a configured maximum of "1024m" adds "-Xmx1024m".
                command.add("-Xmx" + jvmMaximumHeapSize.trim());
            }
        }

        // Prepend classpath
        // Classpaths
        String prependClasspath = null;
        // PREPEND_CLASSPATH and APPEND_CLASSPATH environment variables wrap the configured
        // classpath; a lookup failure leaves both null.
        String appendClasspath = null;
        try
        {
            EnvironmentVariable environmentVariable = environmentVariableHelper
                    .getEnvironmentVariable(2,
                            "PREPEND_CLASSPATH");
            if (environmentVariable != null)
            {
                prependClasspath = environmentVariable.getValue();
                if (prependClasspath != null)
                {
                    prependClasspath = prependClasspath.trim();
                }
            }

            environmentVariable = environmentVariableHelper.getEnvironmentVariable(
                    2, "APPEND_CLASSPATH");
            if (environmentVariable != null)
            {
                appendClasspath = environmentVariable.getValue();
                if (appendClasspath != null)
                {
                    appendClasspath = appendClasspath.trim();
                }
            }
        }
        catch (Throwable t)
        {
        }

        StringBuilder classpath = new StringBuilder();

        // A separator is added after the prepended part only when it does not already end with
        // one.
        if (prependClasspath != null && prependClasspath.length() != 0)
        {
            classpath.append(prependClasspath);
            if (!prependClasspath.endsWith(SystemProperties.getPathSeparator()))
            {
                // the path separator of the platform
                classpath.append(SystemProperties.getPathSeparator());
            }
        }

        List<String> jvmClasspaths = jvmLauncherConfiguration
                .getJVMClasspaths();
        if (jvmClasspaths != null)
        {
            // Every configured entry is followed by a separator. Example with ':' as separator:
            // prepend "a.jar", entries ["lib/x.jar"] and append "b.jar" give
            // "a.jar:lib/x.jar:b.jar"; without an append part the result ends in ':'.
            for (String jvmClasspath : jvmClasspaths)
            {
                classpath.append(jvmClasspath);
                // the path separator of the platform
                classpath.append(SystemProperties.getPathSeparator());
            }
        }

        if (appendClasspath != null && appendClasspath.length() != 0)
        {
            classpath.append(appendClasspath);
        }

        // The classpath option is only emitted when at least one part contributed text.
        if (classpath.length() != 0)
        {
            command.add("-classpath");
            command.add(classpath.toString());
        }

        // JVM options
        List<String> jvmOptions = jvmLauncherConfiguration.getJVMOptions();
        if (jvmOptions != null)
        {
            // Debugging options are kept unless the DEBUG environment variable decodes to false; a
            // missing variable or a lookup failure leaves debug on.
            boolean debug = true;
            String debugPort = null;
            String debugSuspend = null;

            try
            {
                EnvironmentVariable environmentVariable = environmentVariableHelper
                        .getEnvironmentVariable(2,
                                "DEBUG");
                if (environmentVariable != null)
                {
                    debug = StringHelper.decodeBoolean(environmentVariable
                            .getValue(), true);
                }

                environmentVariable = environmentVariableHelper
                        .getEnvironmentVariable(2,
                                "DEBUG_PORT");
                if (environmentVariable != null)
                {
                    debugPort = environmentVariable.getValue();
                }

                environmentVariable = environmentVariableHelper
                        .getEnvironmentVariable(2,
                                "DEBUG_SUSPEND");
                if (environmentVariable != null)
                {
                    debugSuspend = environmentVariable.getValue();
                }
            }
            catch (Throwable t)
            {
            }

            for (String jvmOption : jvmOptions)
            {
                // With debugging off, the "-Xdebug" and "-Xrunjdwp" flags are removed from each
                // option. Example: "-Xdebug -Xrunjdwp:transport=dt_socket,address=8000" becomes
                // empty and is then skipped.
                if (!debug)
                {
                    int index;

                    // skip -Xdebug commands
                    index = jvmOption.indexOf("-Xdebug");
                    // "-Xdebug" is seven characters; the text before and after it is joined and
                    // trimmed, so "-Xdebug -Xfoo" becomes "-Xfoo".
                    if (index >= 0)
                    {
                        String head = "";
                        String tail = "";
                        if (index > 0)
                        {
                            head = jvmOption.substring(0, index);
                        }
                        if (index + 7 < jvmOption.length())
                        {
                            tail = jvmOption.substring(index + 7);
                        }
                        jvmOption = head + tail;
                        jvmOption = jvmOption.trim();
                    }

                    // skip -Xrunjdwp commands
                    index = jvmOption.indexOf("-Xrunjdwp");
                    if (index >= 0)
                    {
                        String head = "";
                        String tail = "";
                        if (index > 0)
                        {
                            head = jvmOption.substring(0, index);
                        }
                        // "-Xrunjdwp" is removed together with everything up to the next
                        // whitespace; with no whitespace after it, the rest of the option is
                        // dropped.
                        char[] c = jvmOption.toCharArray();
                        index += 9;
                        for (; index < c.length; index++)
                        {
                            if (Character.isWhitespace(c[index]))
                            {
                                tail = jvmOption.substring(index);
                                // Setting the index to the array length ends the scan after the
                                // first whitespace.
                                index = c.length;
                            }
                        }
                        jvmOption = head + tail;
                        jvmOption = jvmOption.trim();
                    }
                }
                else
                {
                    int index;

                    // With debugging on, only "-Xrunjdwp" options are edited, and only the values
                    // the environment supplies are replaced.
                    index = jvmOption.indexOf("-Xrunjdwp");
                    if (index >= 0)
                    {
                        if (debugPort != null && debugPort.length() > 0)
                        {
                            // replace the port value if specified
                            int addressIndex = jvmOption.indexOf(",address=",
                                    index);
                            if (addressIndex > 0)
                            {
                                addressIndex += 9;
                                String head = jvmOption.substring(0,
                                        addressIndex);
                                String tail = "";
                                char[] c = jvmOption.toCharArray();
                                for (; addressIndex < c.length; addressIndex++)
                                {
                                    if ((c[addressIndex] == ',') ||
                                            Character
                                                    .isWhitespace(c[addressIndex]))
                                    {
                                        tail = jvmOption
                                                .substring(addressIndex);
                                        addressIndex = c.length;
                                    }
                                }
                                // Example: "-Xrunjdwp:server=y,address=8000,suspend=n" with
                                // DEBUG_PORT 5005 becomes
                                // "-Xrunjdwp:server=y,address=5005,suspend=n".
                                jvmOption = head + debugPort + tail;
                            }
                        }

                        if (debugSuspend != null && debugSuspend.length() > 0)
                        {
                            // replace the suspend value if specified
                            int suspendIndex = jvmOption.indexOf(",suspend=",
                                    index);
                            if (suspendIndex > 0)
                            {
                                suspendIndex += 9;
                                String head = jvmOption.substring(0,
                                        suspendIndex);
                                String tail = "";
                                char[] c = jvmOption.toCharArray();
                                for (; suspendIndex < c.length; suspendIndex++)
                                {
                                    if ((c[suspendIndex] == ',') ||
                                            Character
                                                    .isWhitespace(c[suspendIndex]))
                                    {
                                        tail = jvmOption
                                                .substring(suspendIndex);
                                        suspendIndex = c.length;
                                    }
                                }
                                jvmOption = head + debugSuspend + tail;
                            }
                        }
                    }
                }

                // Options emptied by the debug stripping are dropped rather than passed as empty
                // arguments.
                if (jvmOption.length() != 0)
                {
                    command.add(jvmOption);
                }
            }
        }

        // JVM main
        String jvmInvoke = jvmLauncherConfiguration.getJVMInvoke();
        if (jvmInvoke != null && jvmInvoke.trim().length() > 0)
        {
            String[] tokens = jvmInvoke.split("=");
            if (tokens.length == 2)
            {
                String name = tokens[0].trim();
                String value = tokens[1].trim();
                if (name.equals("JAR"))
                {
                    command.add("-jar");
                    command.add(value);
                }
                else if (name.equals("MAIN_CLASS"))
                {
                    command.add(value);
                }
                else
                {
                    Log
                            .getInstance()
                            .logSevereMessage(
                                    this,
                                    "No jar or main class specified, build JVM launcher command failed",
                                    null);
                    // Clearing the list marks the build as failed, so the size check below skips
                    // the rest and null is returned.
                    command.clear();
                }
            }
            else
            {
                Log
                        .getInstance()
                        .logSevereMessage(
                                this,
                                "No jar or main class specified, build JVM launcher command failed",
                                null);
                command.clear();
            }
        }
        else
        {
            Log
                    .getInstance()
                    .logSevereMessage(
                            this,
                            "No jar or main class specified, build JVM launcher command failed",
                            null);
            command.clear();
        }

        // Only a command that survived the invoke check gets arguments; otherwise the result stays
        // null and the caller exits with status 2.
        if (command.size() > 0)
        {
            List<String> jvmArguments = jvmLauncherConfiguration
                    .getJVMArguments();
            if (jvmArguments != null)
            {
                // Configured arguments follow the jar or main class, so the launched program
                // receives them ahead of the forwarded ones.
                for (String jvmArgument : jvmArguments)
                {
                    command.add(jvmArgument);
                }
            }

            // the launcher's own arguments follow the configured ones; this launcher's file and
            // extract directory go to the installer as bmc.install system properties, and the
            // parent's LAUNCHER_EXECUTABLE and EXTRACT_DIRECTORY pairs among the arguments as PARENT_ ones
            command.add(1, "-Dbmc.install.LAUNCHER_EXECUTABLE=" + getSourceFile().getAbsolutePath());
            // Insertion at indexes 1 and 2 places both properties directly after the executable,
            // ahead of heap and classpath options.
            command.add(2, "-Dbmc.install.EXTRACT_DIRECTORY=" + extractDirectory.getAbsolutePath());
            for (int i = 0; args != null && i < args.length; i++)
            {
                // A recognized name used as the last argument has no value after it and is
                // forwarded as an ordinary argument.
                if ((args[i].equals("LAUNCHER_EXECUTABLE") || args[i].equals("EXTRACT_DIRECTORY"))
                        && i + 1 < args.length)
                {
                    // The pre-increment consumes the value as well. Each pair is inserted at index
                    // 3, so with both names given the later pair ends up before the earlier one.
                    // Example: {"EXTRACT_DIRECTORY", "/p", "-v"} yields
                    // "-Dbmc.install.PARENT_EXTRACT_DIRECTORY=/p" at index 3 and "-v" at the end.
                    command.add(3, "-Dbmc.install.PARENT_" + args[i] + "=" + args[++i]);
                }
                else
                {
                    command.add(args[i]);
                }
            }

            // Copied into an array in list order, which is the order passed to the process helper.
            result = new String[command.size()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = command.get(i);
            }
        }

        return result;
    }

    /**
     * Build the command launcher command.
     * 
     * @param commandLauncherConfiguration
     *            the command launcher configuration
     * @param args
     *            the optional additional command line arguments
     * @return the command, null if there is a problem
     */
    private String[] buildCommandLauncherCommand(
            CommandLauncherConfiguration commandLauncherConfiguration,
            String[] args)
    {
        String[] result = null;

        // Configured command arguments come first, starting with the program to run, and extra
        // arguments are appended after them.
        List<String> commandArguments = commandLauncherConfiguration
                .getCommandArguments();
        if (commandArguments != null && commandArguments.size() > 0)
        {
            if (args != null && args.length > 0)
            {
                // Example: configured ["sh", "setup.sh"] and args ["-q"] give ["sh", "setup.sh",
                // "-q"]; i ends at the configured count, so the extra arguments start there.
                result = new String[commandArguments.size() + args.length];
                int i;
                for (i = 0; i < commandArguments.size(); i++)
                {
                    result[i] = commandArguments.get(i);
                }
                for (int j = 0; j < args.length; j++)
                {
                    result[i + j] = args[j];
                }
            }
            else
            {
                result = new String[commandArguments.size()];
                for (int i = 0; i < result.length; i++)
                {
                    result[i] = commandArguments.get(i);
                }
            }
        }
        else
        {
            // without command arguments, use only the additional arguments
            if (args != null)
            {
                // With no configured arguments only the extra arguments remain; an empty args
                // array gives an empty command, while null args give a null result.
                result = new String[args.length];
                for (int i = 0; i < args.length; i++)
                {
                    result[i] = args[i];
                }
            }
        }

        return result;
    }

    /**
     * Run the JVM launcher configuration.
     * 
     * @param extractDirectory
     *            the extraction directory
     * @param jvmLauncherConfiguration
     *            the JVM launcher configuration
     * @param args
     *            the command line arguments
     * @throws IOException
     *             on file I/O errors
     * @throws PlatformException
     *             on platform errors
     * @throws InterruptedException
     *             if the InteractiveProcessHelper is interrupted
     */
    private void runJVMLauncherConfiguration(File extractDirectory,
            JVMLauncherConfiguration jvmLauncherConfiguration, String[] args)
            throws IOException, PlatformException, InterruptedException
    {
        Log log = Log.getInstance();

        // The JVM is searched for each time a launcher entry runs; nothing is cached between
        // entries.
        String findJVMResult = findJVM(extractDirectory,
                jvmLauncherConfiguration);
        // Without a JVM the failure is only logged; exitCode_ keeps its previous value and
        // extraction continues.
        if (findJVMResult == null)
        {
            log.logSevereMessage(this, "Failed to find any suitable JVM to launch",
                    null);
        }
        else
        {
            log.logInfoMessage(this, "Found JVM", findJVMResult);

            String[] launcherCommand = buildJVMLauncherCommand(findJVMResult,
                    jvmLauncherConfiguration, args, extractDirectory);
            if (launcherCommand != null)
            {
                File sourceFile = getSourceFile();
                // The working directory is the folder containing the self-extracting file, not the
                // extraction directory.
                File workingDirectory = sourceFile.getParentFile();

                List<String> commandList = Arrays.asList(launcherCommand);
                // The full command is logged before it runs, at config level.
                Log.getInstance().logConfigMessage(this, "JVM launcher command",
                        StringHelper.encodeCommandLine(commandList));

                InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                        commandList);
                interactiveProcessHelper.setWorkingDirectory(workingDirectory);
                interactiveProcessHelper.execute();

                // The exit value is read right after execute and replaces any earlier code, so
                // main reports the last launcher's result.
                exitCode_ = interactiveProcessHelper.exitValue();

                Log.getInstance().logConfigMessage(this, "Command return code",
                        StringHelper.encodeInt(exitCode_));
            }
            else
            {
                Log.getInstance().logSevereMessage(this,
                        "Failed to generate JVM launcher command", null);
                // An unbuildable command ends the whole process with status 2, skipping any
                // remaining entries.
                System.exit(2);
            }
        }
    }

    /**
     * Run the command launcher configuration.
     * 
     * @param commandLauncherConfiguration
     *            the command launcher configuration
     * @param extractDirectory
     *            the extraction directory
     * @param args
     *            the command line arguments
     * @throws IOException
     *             on file I/O errors
     * @throws PlatformException
     *             on platform errors
     * @throws InterruptedException
     *             if the InteractiveProcessHelper is interrupted
     */
    private void runCommandLauncherConfiguration(
            CommandLauncherConfiguration commandLauncherConfiguration,
            File extractDirectory, String[] args) throws IOException,
            PlatformException, InterruptedException
    {
        String[] launcherCommand = buildCommandLauncherCommand(
                commandLauncherConfiguration, args);
        if (launcherCommand != null)
        {
            // ${EXTRACT_DIRECTORY} and ${LAUNCHER_EXECUTABLE} stand for the extraction directory
            // and the file being extracted
            for (int i = 0; i < launcherCommand.length; i++)
            {
                // Placeholders are replaced in every argument, including forwarded ones. Example:
                // "${EXTRACT_DIRECTORY}/bin/setup" with extraction directory /tmp/x becomes
                // "/tmp/x/bin/setup".
                launcherCommand[i] = launcherCommand[i].replace("${EXTRACT_DIRECTORY}",
                        extractDirectory.getAbsolutePath()).replace(
                        "${LAUNCHER_EXECUTABLE}", getSourceFile().getAbsolutePath());
            }

            File workingDirectory = null;
            // A configured working directory is used as given; otherwise the folder containing the
            // self-extracting file is used.
            if (commandLauncherConfiguration.getCommandWorkingDirectory() != null)
            {
                workingDirectory = new File(commandLauncherConfiguration
                        .getCommandWorkingDirectory());
            }
            else
            {
                File sourceFile = getSourceFile();
                workingDirectory = sourceFile.getParentFile();
            }

            List<String> commandList = Arrays.asList(launcherCommand);
            Log.getInstance().logConfigMessage(this, "Command launcher command",
                    StringHelper.encodeCommandLine(commandList));

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                    commandList);
            interactiveProcessHelper.setWorkingDirectory(workingDirectory);
            interactiveProcessHelper.execute();

            // Overwrites any earlier exit code, so the most recently run launcher determines the
            // final status.
            exitCode_ = interactiveProcessHelper.exitValue();

            Log.getInstance().logConfigMessage(this, "Command return code",
                    StringHelper.encodeInt(exitCode_));
        }
        else
        {
            Log.getInstance().logSevereMessage(this,
                    "Failed to generate command launcher command", null);
            // A null command also ends the whole process with status 2.
            System.exit(2);
        }
    }

    /**
     * Extract command launcher configuration payload entries.
     * 
     * @param args
     *            the command line arguments
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadCommandLauncherConfiguration(
            String[] args,
            PayloadEntryHeader payloadEntryHeader, File extractDirectory,
            InputStream is) throws IOException, ParseException,
            PlatformException
    {
        long size = payloadEntryHeader.getSize();

        SizedInputStream sis = null;
        try
        {
            try
            {
                // Parsing is bounded to this entry's bytes, so the properties parser cannot read
                // into the next entry's header.
                sis = new SizedInputStream(is, size);

                PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                propertiesConfigurationFile.parse(sis);
                CommandLauncherConfiguration commandLauncherConfiguration = CommandLauncherConfiguration
                        .convertFromPropertiesConfigurationFile(propertiesConfigurationFile);

                OperatingSystem os = new OperatingSystem();
                // On Unix-family systems the extraction directory is made executable recursively
                // before running, so unpacked scripts and binaries can start.
                if (UnixOperatingSystemFamily.isMember(os))
                {
                    // fix permissions on unix so we can run
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper
                            .changePermissionsRecursivelyWithoutComplaint(
                                    extractDirectory, "755");
                }

                // run command
                runCommandLauncherConfiguration(commandLauncherConfiguration,
                        extractDirectory, args);
            }
            catch (Throwable t)
            {
                // Any failure, including a failing command, is logged and swallowed;
                // extractPayload then continues with the next entry.
                Log.getInstance().logThrowable(this, "Failed to extract",
                        payloadEntryHeader.getPath(), t);
            }
        }
        finally
        {
            if (sis != null)
            {
                try
                {
                    // Closing the sized view only zeroes its counters, leaving the shared file
                    // stream open for the entries that follow.
                    sis.close();
                }
                catch (Throwable t)
                {
                }
            }
        }
    }

    /**
     * Extract command launcher configuration payload entries which are external
     * to the executable.
     * 
     * @param args
     *            the command line arguments
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadExternalCommandLauncherConfiguration(
            String[] args, PayloadEntryHeader payloadEntryHeader,
            File extractDirectory) throws IOException, ParseException,
            PlatformException
    {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try
        {
            try
            {
                // The path is tried first as given, relative to the current working directory or
                // absolute, and then relative to the folder holding the self-extracting file.
                String path = payloadEntryHeader.getPath();
                File file = new File(path);
                if (!file.exists())
                {
                    file = new File(sourceFile_.getParentFile(), path);
                }

                if (!file.exists())
                {
                    // A missing external file is reported through the catch below, so extraction
                    // continues with the next entry.
                    throw new IOException("External file does not exist " +
                            path);
                }

                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);

                PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                propertiesConfigurationFile.parse(bis);
                CommandLauncherConfiguration commandLauncherConfiguration = CommandLauncherConfiguration
                        .convertFromPropertiesConfigurationFile(propertiesConfigurationFile);

                OperatingSystem os = new OperatingSystem();
                if (UnixOperatingSystemFamily.isMember(os))
                {
                    // fix permissions on unix so we can run
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper
                            .changePermissionsRecursivelyWithoutComplaint(
                                    extractDirectory, "755");
                }

                // run command
                runCommandLauncherConfiguration(commandLauncherConfiguration,
                        extractDirectory, args);
            }
            catch (Throwable t)
            {
                Log.getInstance().logThrowable(this, "Failed to extract",
                        payloadEntryHeader.getPath(), t);
            }
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (Throwable t)
                {
                }
            }

            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Throwable t)
                {
                }
            }
        }
    }

    /**
     * Extract payload entries which are JVM entries and are external to the
     * executable.
     * 
     * @param args
     *            the command line arguments
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadExternalJVMLauncherConfiguration(
            String[] args,
            PayloadEntryHeader payloadEntryHeader, File extractDirectory)
            throws IOException, ParseException, PlatformException
    {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try
        {
            try
            {
                String path = payloadEntryHeader.getPath();
                File file = new File(path);
                // Same lookup order as for external command launchers: the path as given, then
                // beside the self-extracting file.
                if (!file.exists())
                {
                    file = new File(sourceFile_.getParentFile(), path);
                }

                if (!file.exists())
                {
                    throw new IOException("External file does not exist " +
                            path);
                }

                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);

                PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                propertiesConfigurationFile.parse(bis);
                // The external file is parsed as a JVM launcher configuration rather than a
                // command launcher one.
                JVMLauncherConfiguration jvmLauncherConfiguration = JVMLauncherConfiguration
                        .convertFromPropertiesConfigurationFile(propertiesConfigurationFile);

                OperatingSystem os = new OperatingSystem();
                if (UnixOperatingSystemFamily.isMember(os))
                {
                    // fix permissions on unix so we can run
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper
                            .changePermissionsRecursivelyWithoutComplaint(
                                    extractDirectory, "755");
                }

                // run JVM launcher
                runJVMLauncherConfiguration(extractDirectory,
                        jvmLauncherConfiguration, args);
            }
            catch (Throwable t)
            {
                Log.getInstance().logThrowable(this, "Failed to extract",
                        payloadEntryHeader.getPath(), t);
            }
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (Throwable t)
                {
                }
            }

            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Throwable t)
                {
                }
            }
        }
    }

    /**
     * Extract JVM launcher configuration payload entries.
     * 
     * @param args
     *            the command line arguments
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadJVMLauncherConfiguration(String[] args,
            PayloadEntryHeader payloadEntryHeader, File extractDirectory,
            InputStream is) throws IOException, ParseException,
            PlatformException
    {
        long size = payloadEntryHeader.getSize();

        SizedInputStream sis = null;
        try
        {
            try
            {
                sis = new SizedInputStream(is, size);

                PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                propertiesConfigurationFile.parse(sis);
                // Same flow as the inline command launcher, but the parsed settings drive a JVM
                // search and a java command line.
                JVMLauncherConfiguration jvmLauncherConfiguration = JVMLauncherConfiguration
                        .convertFromPropertiesConfigurationFile(propertiesConfigurationFile);

                OperatingSystem os = new OperatingSystem();
                if (UnixOperatingSystemFamily.isMember(os))
                {
                    // fix permissions on unix so we can run
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper
                            .changePermissionsRecursivelyWithoutComplaint(
                                    extractDirectory, "755");
                }

                // run JVM launcher
                runJVMLauncherConfiguration(extractDirectory,
                        jvmLauncherConfiguration, args);
            }
            catch (Throwable t)
            {
                Log.getInstance().logThrowable(this, "Failed to extract",
                        payloadEntryHeader.getPath(), t);
            }
        }
        finally
        {
            if (sis != null)
            {
                try
                {
                    sis.close();
                }
                catch (Throwable t)
                {
                }
            }
        }
    }

    /**
     * Extract payload entries which are files.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadFile(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory, InputStream is) throws IOException,
            ParseException, PlatformException
    {
        // The header path is joined under the extraction directory without the containment check
        // used for archive entries.
        File outputFile = new File(extractDirectory, payloadEntryHeader
                .getPath());
        long size = payloadEntryHeader.getSize();
        // An empty entry only creates the file, without touching the stream.
        if (size == 0)
        {
            FileHelper.createFile(outputFile);
        }
        else
        {
            SizedInputStream sis = null;
            try
            {
                try
                {
                    // Bounded to this entry's size, so the copy loop stops at the entry's end even
                    // though the file stream continues.
                    sis = new SizedInputStream(is, size);

                    // extract the file
                    FileHelper.createFile(outputFile);
                    BufferedInputStream bis = null;
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    try
                    {
                        bis = new BufferedInputStream(sis);
                        fos = new FileOutputStream(outputFile);
                        bos = new BufferedOutputStream(fos);

                        // the sized stream ends with this payload entry
                        byte[] data = new byte[BUFFER_SIZE];
                        int count;
                        while ((count = bis.read(data)) != -1)
                        {
                            bos.write(data, 0, count);
                        }
                        bos.flush();
                    }
                    finally
                    {
                        if (bis != null)
                        {
                            try
                            {
                                // Closing the buffer also closes the sized view, which leaves the
                                // shared file stream untouched.
                                bis.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }

                        if (bos != null)
                        {
                            try
                            {
                                bos.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }

                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }
                    }

                    Log.getInstance().logFineMessage(this, "Extracted FILE",
                            payloadEntryHeader.getPath());
                }
                catch (Throwable t)
                {
                    // A failed copy is logged but not rethrown, so later entries are still
                    // extracted.
                    Log.getInstance().logThrowable(this,
                            "Failed to extract FILE", payloadEntryHeader
                                    .getPath(), t);
                }
            }
            finally
            {
                if (sis != null)
                {
                    try
                    {
                        sis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Extract payload entries which are directories.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadDirectory(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory) throws IOException, ParseException,
            PlatformException
    {
        File directory = new File(extractDirectory, payloadEntryHeader
                .getPath());
        // createDirectory reports failure through its return value; a Throwable is created only so
        // the log entry carries a stack trace.
        if (FileHelper.createDirectory(directory))
        {
            // OK
            Log.getInstance().logFineMessage(this, "Extracted DIRECTORY",
                    payloadEntryHeader.getPath());
        }
        else
        {
            Throwable t = new Throwable("Failed to extract DIRECTORY");
            Log.getInstance().logThrowable(this, "Failed to extract DIRECTORY",
                    payloadEntryHeader.getPath(), t);
        }
    }

    /**
     * Extract payload entries which need to be unzipped.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadGz(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory, InputStream is) throws IOException,
            ParseException, PlatformException
    {
        // The header path names the decompressed output file, under the extraction directory.
        File outputFile = new File(extractDirectory, payloadEntryHeader
                .getPath());
        // make sure the parent directory exists
        FileHelper.createDirectory(outputFile.getParentFile());

        long size = payloadEntryHeader.getSize();
        // A zero-size entry creates only the parent directory; no output file appears, unlike the
        // FILE type.
        if (size > 0)
        {
            SizedInputStream sis = null;
            GZIPInputStream gis = null;
            try
            {
                try
                {
                    sis = new SizedInputStream(is, size);
                    // The gzip decoder reads only the compressed bytes of this entry through the
                    // sized view.
                    gis = new GZIPInputStream(sis);

                    FileHelper.createFile(outputFile);
                    BufferedInputStream bis = null;
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    try
                    {
                        bis = new BufferedInputStream(gis);
                        fos = new FileOutputStream(outputFile);
                        bos = new BufferedOutputStream(fos);

                        byte[] data = new byte[BUFFER_SIZE];
                        int count;
                        while ((count = bis.read(data)) != -1)
                        {
                            bos.write(data, 0, count);
                        }
                        bos.flush();
                    }
                    finally
                    {
                        if (bis != null)
                        {
                            try
                            {
                                bis.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }

                        if (bos != null)
                        {
                            try
                            {
                                bos.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }

                        if (fos != null)
                        {
                            try
                            {
                                fos.close();
                            }
                            catch (Throwable t)
                            {
                            }
                        }
                    }

                    Log.getInstance().logFineMessage(this, "Extracted GZ",
                            payloadEntryHeader.getPath());
                }
                catch (Throwable t)
                {
                    // Corrupt compressed data ends up here and is only logged.
                    Log.getInstance().logThrowable(this, "Failed to extract GZ",
                            payloadEntryHeader.getPath(), t);
                }
            }
            finally
            {
                if (gis != null)
                {
                    try
                    {
                        // Closing the decoder also closes the sized view beneath it, whose close
                        // leaves the shared file stream open.
                        gis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (sis != null)
                {
                    try
                    {
                        sis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Extract payload entries which are untarred.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadTar(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory, InputStream is) throws IOException,
            ParseException, PlatformException
    {
        // For tar entries the header path names a directory root, not a file. Example: path "app"
        // and tar member "bin/run.sh" produce <extractDirectory>/app/bin/run.sh.
        File outputFile = new File(extractDirectory, payloadEntryHeader
                .getPath());
        // make sure the parent directory exists
        FileHelper.createDirectory(outputFile.getParentFile());

        long size = payloadEntryHeader.getSize();
        if (size > 0)
        {
            SizedInputStream sis = null;
            TarInputStream tis = null;
            try
            {
                try
                {
                    sis = new SizedInputStream(is, size);
                    // The tar reader consumes only this entry's bytes through the sized view.
                    tis = new TarInputStream(sis);

                    // Long-name handling: an 'L' member's text becomes the name of the member
                    // after it, then is cleared.
                    String longName = null;
                    TarEntry entry;
                    while ((entry = tis.getNextEntry()) != null)
                    {
                        String fullName = entry.getFullName();
                        if (longName != null)
                        {
                            fullName = longName;
                        }

                        char typeFlag = entry.getTypeFlag();
                        if (typeFlag == 'L')
                        {
                            // Reads the 'L' member to its end and keeps it trimmed, removing the
                            // trailing padding or newline.
                            longName = readStreamAsString(tis);
                            if (longName != null)
                            {
                                longName = longName.trim();
                            }
                            continue;
                        }

                        if (entry.isDirectory())
                        {
                            // Member names pass through resolveEntryFile, so a name escaping the
                            // root throws and aborts the rest of this archive.
                            FileHelper.createDirectory(resolveEntryFile(outputFile,
                                    fullName));
                        }
                        else
                        {
                            // extract the file
                            File entryFile = resolveEntryFile(outputFile, fullName);
                            FileHelper.createFile(entryFile);
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try
                            {
                                fos = new FileOutputStream(entryFile);
                                bos = new BufferedOutputStream(fos);
                                byte[] data = new byte[BUFFER_SIZE];
                                int count;
                                // Reads until the tar stream reports the end of the current
                                // member.
                                while ((count = tis.read(data)) != -1)
                                {
                                    bos.write(data, 0, count);
                                }
                                bos.flush();
                            }
                            finally
                            {
                                if (bos != null)
                                {
                                    try
                                    {
                                        bos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }

                                if (fos != null)
                                {
                                    try
                                    {
                                        fos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }
                            }
                        }

                        longName = null;
                    }

                    // Logged only after every member was unpacked without an exception.
                    Log.getInstance().logFineMessage(this, "Extracted TAR",
                            payloadEntryHeader.getPath());
                }
                catch (Throwable t)
                {
                    Log.getInstance().logThrowable(this,
                            "Failed to extract TAR", payloadEntryHeader
                                    .getPath(), t);
                }
            }
            finally
            {
                if (tis != null)
                {
                    try
                    {
                        tis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (sis != null)
                {
                    try
                    {
                        sis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Extract payload entries which need to be unzipped and untarred.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadTarGz(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory, InputStream is) throws IOException,
            ParseException, PlatformException
    {
        File outputFile = new File(extractDirectory, payloadEntryHeader
                .getPath());
        // make sure the parent directory exists
        FileHelper.createDirectory(outputFile.getParentFile());

        long size = payloadEntryHeader.getSize();
        if (size > 0)
        {
            SizedInputStream sis = null;
            GZIPInputStream gis = null;
            TarInputStream tis = null;
            try
            {
                try
                {
                    sis = new SizedInputStream(is, size);
                    gis = new GZIPInputStream(sis);
                    // Decompression and untarring are chained on the bounded stream, so no
                    // intermediate tar file is written.
                    tis = new TarInputStream(gis);

                    String longName = null;
                    TarEntry entry;
                    while ((entry = tis.getNextEntry()) != null)
                    {
                        String fullName = entry.getFullName();
                        if (longName != null)
                        {
                            fullName = longName;
                        }

                        char typeFlag = entry.getTypeFlag();
                        if (typeFlag == 'L')
                        {
                            // Same long-name handling as the TAR type.
                            longName = readStreamAsString(tis);
                            if (longName != null)
                            {
                                longName = longName.trim();
                            }
                            continue;
                        }

                        if (entry.isDirectory())
                        {
                            // Directory members and file members alike are checked against the
                            // root before anything is created.
                            FileHelper.createDirectory(resolveEntryFile(outputFile,
                                    fullName));
                        }
                        else
                        {
                            // extract the file
                            File entryFile = resolveEntryFile(outputFile, fullName);
                            FileHelper.createFile(entryFile);
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try
                            {
                                fos = new FileOutputStream(entryFile);
                                bos = new BufferedOutputStream(fos);
                                byte[] data = new byte[BUFFER_SIZE];
                                int count;
                                while ((count = tis.read(data)) != -1)
                                {
                                    bos.write(data, 0, count);
                                }
                                bos.flush();
                            }
                            finally
                            {
                                if (bos != null)
                                {
                                    try
                                    {
                                        bos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }

                                if (fos != null)
                                {
                                    try
                                    {
                                        fos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }
                            }
                        }

                        longName = null;
                    }

                    Log.getInstance().logFineMessage(this, "Extracted TAR_GZ",
                            payloadEntryHeader.getPath());
                }
                catch (Throwable t)
                {
                    Log.getInstance().logThrowable(this,
                            "Failed to extract TAR_GZ", payloadEntryHeader
                                    .getPath(), t);
                }
            }
            finally
            {
                if (tis != null)
                {
                    try
                    {
                        tis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (gis != null)
                {
                    try
                    {
                        gis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (sis != null)
                {
                    try
                    {
                        sis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Extract payload entries which are zip archives.
     * 
     * @param payloadEntryHeader
     *            the payload entry header
     * @param extractDirectory
     *            the extraction directory
     * @param is
     *            the input stream
     * @throws IOException
     *             on file I/O errors
     * @throws ParseException
     *             on parsing errors
     * @throws PlatformException
     *             on platform errors
     */
    private void extractPayloadZip(PayloadEntryHeader payloadEntryHeader,
            File extractDirectory, InputStream is) throws IOException,
            ParseException, PlatformException
    {
        File outputFile = new File(extractDirectory, payloadEntryHeader
                .getPath());
        // make sure the parent directory exists
        FileHelper.createDirectory(outputFile.getParentFile());

        // As with tar entries, the header path is the root directory for the zip members.
        long size = payloadEntryHeader.getSize();
        if (size > 0)
        {
            SizedInputStream sis = null;
            ZipInputStream zis = null;
            try
            {
                try
                {
                    sis = new SizedInputStream(is, size);
                    // The zip reader streams members in stored order from the bounded view.
                    zis = new ZipInputStream(sis);

                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null)
                    {
                        // Every member name is checked before use, and a name leaving the root
                        // aborts the rest of this archive.
                        File entryFile = resolveEntryFile(outputFile, entry.getName());
                        if (entry.isDirectory())
                        {
                            // mkdirs also creates missing intermediate directories and its boolean
                            // result is ignored.
                            entryFile.mkdirs();
                        }
                        else
                        {
                            FileHelper.createFile(entryFile);
                            FileOutputStream fos = null;
                            BufferedOutputStream bos = null;
                            try
                            {
                                fos = new FileOutputStream(entryFile);
                                bos = new BufferedOutputStream(fos);

                                byte[] data = new byte[BUFFER_SIZE];
                                int count;
                                // The zip stream reports the end of the current member, so each
                                // file gets exactly its own bytes.
                                while ((count = zis.read(data)) != -1)
                                {
                                    bos.write(data, 0, count);
                                }
                                bos.flush();
                            }
                            finally
                            {
                                if (bos != null)
                                {
                                    try
                                    {
                                        bos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }

                                if (fos != null)
                                {
                                    try
                                    {
                                        fos.close();
                                    }
                                    catch (Throwable t)
                                    {
                                    }
                                }
                            }
                        }
                    }

                    Log.getInstance().logFineMessage(this, "Extracted ZIP",
                            payloadEntryHeader.getPath());
                }
                catch (Throwable t)
                {
                    // Any failure, including a rejected member name, is logged and the rest of
                    // this archive is skipped.
                    Log.getInstance().logThrowable(this,
                            "Failed to extract ZIP", payloadEntryHeader
                                    .getPath(), t);
                }
            }
            finally
            {
                if (zis != null)
                {
                    try
                    {
                        zis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }

                if (sis != null)
                {
                    try
                    {
                        sis.close();
                    }
                    catch (Throwable t)
                    {
                    }
                }
            }
        }
    }

    /**
     * Get the source file.
     * 
     * @return the source file
     */
    private File getSourceFile()
    {
        return sourceFile_;
    }

    /**
     * Read InputStream as a String.
     * 
     * @param is
     *            the InputStream
     * @return the String
     * @throws IOException
     *             on file I/O errors
     */
    private static String readStreamAsString(InputStream is) throws IOException
    {
        // Decodes as UTF-8 until the stream ends; used for tar long names, which are stored as
        // text content.
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder builder = new StringBuilder();
        // 1024 characters per read, half of BUFFER_SIZE.
        char[] buffer = new char[BUFFER_SIZE / 2];
        int read;
        while ((read = reader.read(buffer)) != -1)
        {
            builder.append(buffer, 0, read);
        }

        return builder.toString();
    }

    /**
     * Resolve an archive entry name below a base directory.
     * 
     * @param baseDirectory
     *            the base directory
     * @param entryName
     *            the archive entry name
     * @return the entry file
     * @throws IOException
     *             if the entry resolves outside of the base directory
     */
    private static File resolveEntryFile(File baseDirectory, String entryName)
            throws IOException
    {
        // Canonical paths resolve "." and ".." segments and, on most platforms, symbolic links, so
        // the comparison uses the real locations.
        File entryFile = new File(baseDirectory, entryName);
        String basePath = baseDirectory.getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        // A trailing separator is appended to the base so a sibling sharing a prefix is not
        // accepted. Example: base /x/app must not accept /x/apple/f.
        String prefix = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
        // Example: base /x/app and entry "../etc/f" resolve to /x/etc/f, which fails both checks
        // and throws. An entry resolving to the base itself, such as ".", is accepted.
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix))
        {
            throw new IOException("Archive entry is outside of the target directory "
                    + entryName);
        }
        // The returned file is built from the uncanonicalized name, while the check was done on
        // canonical paths.
        return entryFile;
    }

    /**
     * A view over a shared stream that returns end-of-data after size_ bytes, so each payload
     * entry's reader stops at its own end. It never closes the stream it wraps.
     */
    private class SizedInputStream extends InputStream
    {

        /**
         * The input stream.
         */
        private InputStream inputStream_;

        /**
         * The size.
         */
        private long size_;

        /**
         * The number of bytes read.
         */
        private long read_;

        /**
         * Constructor.
         * 
         * @param inputStream
         *            the input stream
         * @param size
         *            the size
         */
        public SizedInputStream(InputStream inputStream, long size)
        {
            super();
            inputStream_ = inputStream;
            size_ = size;
            // read_ counts bytes consumed through this view; size_ minus read_ is what remains.
            read_ = 0;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] buffer, int off, int len) throws IOException
        {
            int result = -1;
            // Remaining bytes of the entry; zero makes every further read report end-of-data.
            long difference = size_ - read_;
            if (difference == 0)
            {
                result = -1;
            }
            else if (difference > len)
            {
                // More remains than requested, so the full requested length is passed through.
                result = inputStream_.read(buffer, off, len);
                if (result >= 0)
                {
                    read_ += result;
                }
                else
                {
                    // the underlying stream ended, count the requested length
                    // as read
                    read_ += len;
                }
            }
            else
            {
                // At most the remainder is requested. Example: size 3000 with 2048 already read
                // leaves 952, so a 2048-byte request asks for only 952.
                result = inputStream_.read(buffer, off, (int) difference);
                if (result >= 0)
                {
                    read_ += result;
                }
                else
                {
                    // On an early end of the underlying stream the whole remainder is counted, so
                    // the next call returns -1 at once.
                    read_ += (int) difference;
                }
            }
            return result;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#read()
         */
        @Override
        public int read() throws IOException
        {
            int result;
            long difference = size_ - read_;
            if (difference == 0)
            {
                result = -1;
            }
            else
            {
                // The byte is counted before the underlying read, including when that read returns
                // -1.
                read_++;
                result = inputStream_.read();
            }
            return result;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#skip(long)
         */
        @Override
        public long skip(long n) throws IOException
        {
            long result = 0;
            if (n > 0)
            {
                long difference = size_ - read_;
                if (difference > n)
                {
                    read_ += n;
                    // The requested count is added to read_, not the count the underlying skip
                    // reports.
                    result = inputStream_.skip(n);
                }
                else if (difference > 0)
                {
                    // A skip past the end is clamped to the remainder.
                    read_ += difference;
                    result = inputStream_.skip(difference);
                }
            }
            return result;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#available()
         */
        @Override
        public int available() throws IOException
        {
            long difference = size_ - read_;
            // Reports the bytes left in this entry, not what the underlying stream can deliver
            // without blocking.
            return (int) difference;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#close()
         */
        @Override
        public void close() throws IOException
        {
            // Zeroing both counters makes later reads return -1 while the shared stream stays open
            // for the next entry.
            read_ = 0;
            size_ = 0;
        }

    }

}
