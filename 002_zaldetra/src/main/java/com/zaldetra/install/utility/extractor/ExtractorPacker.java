/*
 * Builds a self-extracting output file: first an extractor program (a given source file or a
 * bundled resource chosen by ExtractorSourceType), then a "START OF PAYLOAD" marker, then payload
 * entries, each a text header optionally followed by raw content. Every public append method, and
 * close, first calls handleStartOfPayload, which opens the destination stream and writes the
 * extractor and marker only on the first call, so entries follow them in call order. Headers and
 * contents are each padded with spaces to a multiple of 1024 bytes. For the UNIX type, archives
 * are stored whole along with their unpacked size; for the other types they are expanded into
 * individual file and directory entries. close flushes and releases the destination stream.
 */
package com.zaldetra.install.utility.extractor;

import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.utility.extractor.PayloadEntryHeader.PayloadEntryHeaderType;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractorPacker {

	/**
	 * Selects which bundled extractor is written when no source file is given; UNIX also makes the
	 * archive append methods store archives whole. The value's name forms the resource name: UNIX
	 * maps to "/UNIX_Extractor.sh", every other value to "/<NAME>_Extractor.exe".
	 */
	public enum ExtractorSourceType {
		WIN32_AS_INVOKER,
		WIN32_HIGHEST_AVAILABLE,
		WIN32_REQUIRE_ADMINISTRATOR,
		IA64_AS_INVOKER,
		IA64_HIGHEST_AVAILABLE,
		IA64_REQUIRE_ADMINISTRATOR,
		X64_AS_INVOKER,
		X64_HIGHEST_AVAILABLE,
		X64_REQUIRE_ADMINISTRATOR,
		UNIX
	}

	/**
	 * Written after the extractor and searched for by findStartOfPayload; it is exactly 16 bytes,
	 * matching the 16-byte read window used there.
	 */
	private static final String START_OF_PAYLOAD = "START OF PAYLOAD";

	private ExtractorSourceType extractorSourceType_;
	private File sourceFile_;
	private File destinationFile_;
	/**
	 * Once true, handleStartOfPayload does nothing, so the extractor and marker are written only
	 * on the first append or close.
	 */
	private boolean wroteStartOfPayload_;
	/**
	 * Offset just past the marker; -1 means not located yet, which makes findStartOfPayload scan
	 * the destination file.
	 */
	private long startOfPayload_;
	/**
	 * Both streams are created in handleStartOfPayload, so they are null until the first append or
	 * close; every write goes through bos_.
	 */
	private FileOutputStream fos_;
	private BufferedOutputStream bos_;

	/**
	 * Constructor for the ExtractorPacker
	 *
	 * @param extractorSourceType -- The extractor source type (required)
	 * @param sourceFile -- The source file (optional - if not specified then
	 * 	the default extractor will be used)
	 * @param destinationFile -- The destination file (required)
	 */
	public ExtractorPacker(ExtractorSourceType extractorSourceType, File sourceFile, File destinationFile) {

		// Only the source file may be null; in that case handleStartOfPayload writes a bundled
		// extractor resource instead.
		if (extractorSourceType == null) {
			throw new IllegalArgumentException("Extractor source type cannot be null");
		}
		if (destinationFile == null) {
			throw new IllegalArgumentException("Destination file cannot be null");
		}

		extractorSourceType_ = extractorSourceType;
		sourceFile_ = sourceFile;
		destinationFile_ = destinationFile;
		// The -1 sentinel tells findStartOfPayload that no search has been done yet.
		startOfPayload_ = -1;
	}

	/**
	 * Add a command launcher configuration
	 *
	 * @param commandLauncherConfiguration -- The command launcher configuration
	 * @throws IOException
	 */
	public void appendCommandLauncherConfiguration(CommandLauncherConfiguration commandLauncherConfiguration) throws IOException {

		// Must run before any write, since it opens bos_ and, the first time, writes the extractor
		// and marker.
		handleStartOfPayload();

		PropertiesConfigurationFile propertiesConfigurationFile = CommandLauncherConfiguration.convertToPropertiesConfigurationFile(commandLauncherConfiguration);
		// Bytes use the platform default charset; the header size below is this byte count, which
		// can differ from the text's character count.
		byte[] bytes = propertiesConfigurationFile.toString().getBytes();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    payloadEntryHeader.setSize(bytes.length);
	    // A fixed name rather than a caller path, so handlePath is not applied.
	    payloadEntryHeader.setPath("CommandLauncherConfiguration");
	    payloadEntryHeader.setType(PayloadEntryHeaderType.COMMAND_LAUNCHER_CONFIGURATION);
		writePayloadEntryHeader(payloadEntryHeader);

		bos_.write(bytes);

	    // Pads the content to the next 1024-byte multiple; for example, 1500 bytes gives 1024 -
	    // 476 = 548 spaces (2048 in total), while 2048 bytes gives x = 1024 and no padding.
	    int x = 1024 - (bytes.length % 1024);
	    if (x < 1024) {
	    	writePaddingBytes(x);
	    }
	}

	/**
	 * Add an external command launcher configuration file
	 *
	 * @param path -- The path or reference to the external file location
	 * @throws IOException
	 */
	public void appendExternalCommandLauncherConfiguration(String path) throws IOException {

		handleStartOfPayload();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    // Header-only entry: size 0, no content follows, and the path is written exactly as given,
	    // without handlePath normalization.
	    payloadEntryHeader.setSize(0);
	    payloadEntryHeader.setPath(path);
	    payloadEntryHeader.setType(PayloadEntryHeaderType.EXTERNAL_COMMAND_LAUNCHER_CONFIGURATION);
	    writePayloadEntryHeader(payloadEntryHeader);
	}

	/**
	 * Add an external JVM launcher configuration file
	 *
	 * @param path -- The path or reference to the external file location
	 * @throws IOException
	 */
	public void appendExternalJVMLauncherConfiguration(String path) throws IOException {

		handleStartOfPayload();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    // Same header-only layout as the external command launcher entry; only the type differs.
	    payloadEntryHeader.setSize(0);
	    payloadEntryHeader.setPath(path);
	    payloadEntryHeader.setType(PayloadEntryHeaderType.EXTERNAL_JVM_LAUNCHER_CONFIGURATION);
	    writePayloadEntryHeader(payloadEntryHeader);
	}

	/**
	 * Add a JVM launcher configuration
	 *
	 * @param jvmLauncherConfiguration -- The JVM launcher configuration
	 * @throws IOException
	 */
	public void appendJVMLauncherConfiguration(JVMLauncherConfiguration jvmLauncherConfiguration) throws IOException {

		handleStartOfPayload();

		PropertiesConfigurationFile propertiesConfigurationFile = JVMLauncherConfiguration.convertToPropertiesConfigurationFile(jvmLauncherConfiguration);
		byte[] bytes = propertiesConfigurationFile.toString().getBytes();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    payloadEntryHeader.setSize(bytes.length);
	    payloadEntryHeader.setPath("JVMLauncherConfiguration");
	    payloadEntryHeader.setType(PayloadEntryHeaderType.JVM_LAUNCHER_CONFIGURATION);
		writePayloadEntryHeader(payloadEntryHeader);

		bos_.write(bytes);

	    // Same 1024-byte padding rule as the command launcher configuration.
	    int x = 1024 - (bytes.length % 1024);
	    if (x < 1024) {
	    	writePaddingBytes(x);
	    }
	}

	/**
	 * Add a file
	 *
	 * @param file -- The source file
	 * @param path -- The destination path
	 * @throws IOException
	 */
	public void appendFile(File file, String path) throws IOException {

		handleStartOfPayload();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    // The size is taken from the file at this moment; appendFileContents then copies whatever
	    // the file holds when read and pads its actual byte count.
	    payloadEntryHeader.setSize(file.length());
	    payloadEntryHeader.setPath(handlePath(path));
	    payloadEntryHeader.setType(PayloadEntryHeaderType.FILE);
		writePayloadEntryHeader(payloadEntryHeader);

		appendFileContents(file);
	}

	/**
	 * Add a directory
	 *
	 * @param directory -- The directory to add
	 * @param path -- The destination path
	 * @throws IOException
	 */
	public void appendDirectory(File directory, String path) throws IOException {

		handleStartOfPayload();

		// Directory entries are header-only with size 0.
		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
	    payloadEntryHeader.setSize(0);
	    payloadEntryHeader.setPath(handlePath(path));
	    payloadEntryHeader.setType(PayloadEntryHeaderType.DIRECTORY);
		writePayloadEntryHeader(payloadEntryHeader);
	}

	/**
	 * Append GZ
	 *
	 * @param gzFile
	 * @param path
	 * @throws IOException
	 */
	public void appendGZ(File gzFile, String path) throws IOException {

		// UNIX keeps the .gz file whole as a GZ entry carrying both sizes; other types go to
		// appendGZ2, which writes the decompressed data as a plain FILE entry.
		if (getExtractorSourceType() == ExtractorSourceType.UNIX) {

			handleStartOfPayload();

			PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
		    // The compressed length, which is the number of bytes that follow the header.
		    payloadEntryHeader.setSize(gzFile.length());

		    long unpackedSize = 0L;
		    FileInputStream fis = null;
		    BufferedInputStream bis = null;
		    GZIPInputStream gis = null;
		    try {
		    	fis = new FileInputStream(gzFile);
		    	bis = new BufferedInputStream(fis);
		    	gis = new GZIPInputStream(bis);

		    	byte [] b = new byte[1024];
		    	int c;
		    	// Decompresses the whole file only to count its bytes; the data itself is
		    	// discarded.
		    	while ((c = gis.read(b)) != -1) {
		    		unpackedSize = unpackedSize + c;
		    	}

		    } finally {
		    	if (gis != null) {
		    		try { gis.close(); } catch (Throwable t) {}
		    	}
		    	if (bis != null) {
		    		try { bis.close(); } catch (Throwable t) {}
		    	}
		    	if (fis != null) {
		    		try { fis.close(); } catch (Throwable t) {}
		    	}
		    }

		    // Both sizes must be known here because the header is written before the content.
		    payloadEntryHeader.setUnpackedSize(unpackedSize);
		    payloadEntryHeader.setPath(handlePath(path));
		    payloadEntryHeader.setType(PayloadEntryHeaderType.GZ);
			writePayloadEntryHeader(payloadEntryHeader);

			appendFileContents(gzFile);
		} else {

			appendGZ2(gzFile, path);
		}
	}

	/**
	 * Append Tar
	 *
	 * @param tarFile
	 * @param path
	 * @throws IOException
	 */
	public void appendTar(File tarFile, String path) throws IOException {

		if (getExtractorSourceType() == ExtractorSourceType.UNIX) {

			handleStartOfPayload();

			PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
		    // Archive length on disk; the tar bytes are appended unchanged after the header.
		    payloadEntryHeader.setSize(tarFile.length());

		    long unpackedSize = 0L;
		    FileInputStream fis = null;
		    BufferedInputStream bis = null;
		    TarInputStream tis = null;
		    try {
		    	fis = new FileInputStream(tarFile);
		    	bis = new BufferedInputStream(fis);
		    	tis = new TarInputStream(bis);

		    	TarEntry tarEntry;
		    	while ((tarEntry = tis.getNextEntry()) != null) {
		    		char typeflag = tarEntry.getTypeFlag();
		    		// 'L' entries hold a long name, not file data
		    		if (typeflag != 'L') {
		    			// Sums the entry sizes while skipping long-name entries, so tar headers,
		    			// block padding and long names are not counted.
		    			unpackedSize = unpackedSize + tarEntry.getSize();
		    		}
		    	}

		    } finally {
		    	if (tis != null) {
		    		try { tis.close(); } catch (Throwable t) {}
		    	}
		    	if (bis != null) {
		    		try { bis.close(); } catch (Throwable t) {}
		    	}
		    	if (fis != null) {
		    		try { fis.close(); } catch (Throwable t) {}
		    	}
		    }

		    payloadEntryHeader.setUnpackedSize(unpackedSize);
		    payloadEntryHeader.setPath(handlePath(path));
		    payloadEntryHeader.setType(PayloadEntryHeaderType.TAR);
			writePayloadEntryHeader(payloadEntryHeader);

		    appendFileContents(tarFile);
		} else {

			appendTar2(tarFile, path);
		}
	}

	/**
	 * Append Tar GZ
	 *
	 * @param tarGZFile
	 * @param path
	 * @throws IOException
	 */
	public void appendTarGZ(File tarGZFile, String path) throws IOException {

		if (getExtractorSourceType() == ExtractorSourceType.UNIX) {

			handleStartOfPayload();

			PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
		    payloadEntryHeader.setSize(tarGZFile.length());

		    long unpackedSize = 0L;
		    FileInputStream fis = null;
		    BufferedInputStream bis = null;
		    GZIPInputStream gis = null;
		    TarInputStream tis = null;
		    try {
		    	fis = new FileInputStream(tarGZFile);
		    	bis = new BufferedInputStream(fis);
		    	gis = new GZIPInputStream(bis);
		    	// The tar is read through the decompressor, so the sum counts the uncompressed
		    	// entry data.
		    	tis = new TarInputStream(gis);

		    	TarEntry tarEntry;
		    	while ((tarEntry = tis.getNextEntry()) != null) {
		    		char typeflag = tarEntry.getTypeFlag();
		    		// 'L' entries hold a long name, not file data
		    		if (typeflag != 'L') {
		    			unpackedSize = unpackedSize + tarEntry.getSize();
		    		}
		    	}

		    } finally {
		    	if (tis != null) {
		    		try { tis.close(); } catch (Throwable t) {}
		    	}
		    	if (gis != null) {
		    		try { gis.close(); } catch (Throwable t) {}
		    	}
		    	if (bis != null) {
		    		try { bis.close(); } catch (Throwable t) {}
		    	}
		    	if (fis != null) {
		    		try { fis.close(); } catch (Throwable t) {}
		    	}
		    }

		    payloadEntryHeader.setUnpackedSize(unpackedSize);
		    payloadEntryHeader.setPath(handlePath(path));
		    payloadEntryHeader.setType(PayloadEntryHeaderType.TAR_GZ);
			writePayloadEntryHeader(payloadEntryHeader);

		    appendFileContents(tarGZFile);
		} else {

			appendTarGZ2(tarGZFile, path);
		}
	}

	/**
	 * Append Zip
	 *
	 * @param zipFile
	 * @param path
	 * @throws IOException
	 */
	public void appendZip(File zipFile, String path) throws IOException {

		if (getExtractorSourceType() == ExtractorSourceType.UNIX) {

			handleStartOfPayload();

			PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();
		    payloadEntryHeader.setSize(zipFile.length());

		    long unpackedSize = 0L;
		    FileInputStream fis = null;
		    BufferedInputStream bis = null;
		    ZipInputStream zis = null;
		    try {
		    	fis = new FileInputStream(zipFile);
		    	bis = new BufferedInputStream(fis);
		    	zis = new ZipInputStream(bis);

		    	ZipEntry zipEntry;
		    	while ((zipEntry = zis.getNextEntry()) != null) {

		    		// ZipEntry.getSize returns -1 when the local header does not record the size;
		    		// the entry data is then read through to count it.
		    		long size = zipEntry.getSize();
		    		if (size < 0) {
		    			size = 0L;
		    			byte [] b = new byte[1024];
				    	int c;
				    	// ZipInputStream.read returns -1 at the end of the current entry, so this
				    	// loop counts one entry only.
				    	while ((c = zis.read(b)) != -1) {
				    		size = size + c;
				    	}
		    		}
		    		unpackedSize = unpackedSize + size;
		    	}

			} finally {
		    	if (zis != null) {
		    		try { zis.close(); } catch (Throwable t) {}
		    	}
		    	if (bis != null) {
		    		try { bis.close(); } catch (Throwable t) {}
		    	}
		    	if (fis != null) {
		    		try { fis.close(); } catch (Throwable t) {}
		    	}
		    }

		    payloadEntryHeader.setUnpackedSize(unpackedSize);
		    payloadEntryHeader.setPath(handlePath(path));
		    payloadEntryHeader.setType(PayloadEntryHeaderType.ZIP);
			writePayloadEntryHeader(payloadEntryHeader);

			appendFileContents(zipFile);
		} else {

			appendZip2(zipFile, path);
		}
	}

	/**
	 * Close the output stream
	 *
	 * @throws java.io.IOException
	 */
	public void close() throws IOException {

		// Ensures the extractor and marker are written even when nothing was appended.
		handleStartOfPayload();

		if (bos_ != null) {
    		// bos_ is closed first so its buffered bytes reach fos_; errors from either close are
    		// swallowed.
    		try { bos_.close(); } catch (Throwable t) {}
    	}
    	if (fos_ != null) {
    		try { fos_.close(); } catch (Throwable t) {}
    	}
	}

	/**
	 * Converts backslashes to forward slashes, then collapses doubled slashes; for example,
	 * bin\tool becomes bin/tool and a//b becomes a/b.
	 */
	private String handlePath(String path) {
		String result = path.replace('\\', '/');
		result = result.replaceAll("//", "/");
		return result;
	}

	private void writePayloadEntryHeader(PayloadEntryHeader payloadEntryHeader) throws IOException {

		// Header text uses the platform default charset and is padded with spaces to whole
		// 1024-byte blocks; a 200-byte header gets 824 spaces, and a 1024-byte one gets none.
		byte[] bytes = payloadEntryHeader.toString().getBytes();
		bos_.write(bytes);

	    int x = bytes.length % 1024;
	    if (x != 0) {
	    	byte[] y = new byte[1024 - x];
	        Arrays.fill(y, (byte)32);
	        bos_.write(y);
	    }
	}

	/**
	 * Runs once: it opens the destination, copies the extractor, then either finds a marker
	 * already present in it or writes padding and a new marker.
	 */
	private void handleStartOfPayload() throws IOException {

		if (wroteStartOfPayload_ == false) {

			ExtractorSourceType extractorSourceType = getExtractorSourceType();
			File sourceFile = getSourceFile();
			File destinationFile = getDestinationFile();

			// FileOutputStream truncates any existing destination content.
			FileHelper.createFile(destinationFile);
			fos_ = new FileOutputStream(destinationFile);
			bos_ = new BufferedOutputStream(fos_);

			long sourceFileLength = 0L;
			if (sourceFile != null) {

				// Copying is skipped when the source and destination compare equal as paths;
				// otherwise appendFileContents copies the file and pads it to a 1024-byte
				// multiple.
				if (sourceFile.compareTo(destinationFile) != 0) {
					appendFileContents(sourceFile);
				}
				// Rounded up to the next multiple of 1024 to match that padding; for example, 3000
				// becomes 3072.
				sourceFileLength = sourceFile.length();
				int x = (int)(sourceFileLength % 1024);
				if (x != 0) {
					sourceFileLength = sourceFileLength + (1024 - x);
				}

			} else {

				if (extractorSourceType == null) {
					extractorSourceType = ExtractorSourceType.WIN32_HIGHEST_AVAILABLE;
				}
				String file;
				// The resource name comes from the enum name; for example, X64_AS_INVOKER gives
				// "/X64_AS_INVOKER_Extractor.exe".
				if (extractorSourceType == ExtractorSourceType.UNIX) {
					file = "/" + extractorSourceType.name() + "_Extractor.sh";
				} else {
					file = "/" + extractorSourceType.name() + "_Extractor.exe";
				}

				InputStream is = null;
			    BufferedInputStream bis = null;
			    try {
			    	is = FileHelper.getInputStream(ExtractorPacker.class, file);
			        bis = new BufferedInputStream(is);

			        byte [] b = new byte[1024];
			        int c;
			        // Copies the resource without padding and counts its length for the alignment
			        // step below.
			        while ((c = bis.read(b)) != -1) {
			        	bos_.write(b, 0, c);
			        	sourceFileLength = sourceFileLength + c;
			        }

			    } finally {
			    	if (bis != null) {
			    		try { bis.close(); } catch (Throwable t) {}
			    	}
			    	if (is != null) {
			    		try { is.close(); } catch (Throwable t) {}
			    	}
			    }
			}

			// Flushes so the extractor bytes are in the file before findStartOfPayload reads it
			// through a separate RandomAccessFile.
			bos_.flush();
			// If the extractor already contains the marker at a 1024-aligned offset from 1024 on,
			// no new marker is written.
			long startOfPayload = findStartOfPayload();

			if (startOfPayload < 0) {

				// For example, a 3000-byte extractor gives x = 952; 72 spaces bring it to 3072,
				// and then the 16-byte marker plus 1008 spaces fill that block, so the first entry
				// starts at 4096.
				int x = (int)(sourceFileLength % 1024);
				if (x != 0) {
					writePaddingBytes(1024 - x);
				}

				byte[] z = START_OF_PAYLOAD.getBytes();
				bos_.write(z);

				int y = 1024 - z.length;
				writePaddingBytes(y);

				// For the 3000-byte example this is 3000 + 72 + 16 = 3088, the offset just after
				// the marker text, matching the position + 16 that findStartOfPayload returns.
				startOfPayload_ = sourceFileLength + (1024 - x) + z.length;
			}

			// Set whether the marker was found or written, so later calls skip this whole block.
			wroteStartOfPayload_ = true;
		}
	}

	/**
	 * Scans the destination file at 1024-byte boundaries, starting at offset 1024, and returns the
	 * offset just after the marker, or -1 if there is none. The result is stored in
	 * startOfPayload_; a -1 result leaves the field at -1, so a later call would search again.
	 */
	private long findStartOfPayload() throws IOException {

		long startOfPayload = startOfPayload_;
		if (startOfPayload == -1) {

			File destinationFile = getDestinationFile();
			if (destinationFile != null && destinationFile.exists()) {

				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(destinationFile, "r");

					long length = destinationFile.length();
		    		// Files of 1024 bytes or less are not searched, since the first candidate
		    		// offset is 1024.
		    		if (length > 1024) {

		    			byte[] b = new byte[16];
		    			long position = 1024;
		    			boolean done = false;
		    			while (done == false) {
		    				raf.seek(position);
		    				// A short read of fewer than 16 bytes ends the search, because the
		    				// marker cannot fit there.
		    				int x = raf.read(b);
		    				if (x < 16) {
		    					done = true;
		    				} else {
		    					// Decodes with the platform default charset; only a block that
		    					// begins with exactly the marker text matches.
		    					String s = new String(b);
		    					if (s.startsWith(START_OF_PAYLOAD)) {
		    						startOfPayload = position + 16;
		    						done = true;
		    					} else {
		    						position = position + 1024;
		    						// Stops once the next block start is at or past the end of the
		    						// file.
		    						if (position >= length) {
		    							done = true;
		    						}
		    					}
		    				}
		    			}
		    		}

		        } finally {
		        	if (raf != null) {
			    		try { raf.close(); } catch (Throwable t) {}
			    	}
		        }
			}

			startOfPayload_ = startOfPayload;
		}

		return startOfPayload;
	}

	/**
	 * Copies the whole file to bos_, then pads with spaces to the next 1024 multiple, so the
	 * copied region is a whole number of 1024-byte blocks.
	 */
	private void appendFileContents(File file) throws IOException {

		FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    try {
	    	fis = new FileInputStream(file);
	    	bis = new BufferedInputStream(fis);

	    	int totalCount = 0;
	    	byte [] b = new byte[1024];
	    	int c;
	    	while ((c = bis.read(b)) != -1) {

	    		bos_.write(b, 0, c);
		    	totalCount = totalCount + c;
	    	}

	    	int x = 1024 - (totalCount % 1024);
	    	if (x < 1024) {
	    		writePaddingBytes(x);
	    	}

	    } finally {
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	}

	/**
	 * Writes a .gz file as one decompressed FILE entry. The file is decompressed twice: once to
	 * count bytes for the header size, which must be written first, and again to copy the data.
	 */
	private void appendGZ2(File gzFile, String path) throws IOException {

		handleStartOfPayload();

		PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();

	    long unpackedSize = 0L;
	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    GZIPInputStream gis = null;
	    try {
	    	fis = new FileInputStream(gzFile);
	    	bis = new BufferedInputStream(fis);
	    	gis = new GZIPInputStream(bis);

	    	byte [] b = new byte[1024];
	    	int c;
	    	while ((c = gis.read(b)) != -1) {
	    		unpackedSize = unpackedSize + c;
	    	}

	    } finally {
	    	if (gis != null) {
	    		try { gis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	    payloadEntryHeader.setSize(unpackedSize);

	    int x = path.lastIndexOf('.');
	    // Strips a trailing .gz regardless of case; for example, lib/app.jar.GZ becomes
	    // lib/app.jar. The dot must be past index 0, so a path of just ".gz" is kept unchanged.
	    if (x > 0) {

	    	String y = path.substring(x).toLowerCase(Locale.US);
	    	if (y.equals(".gz")) {
	    		path = path.substring(0, x);
	    	}
	    }
	    payloadEntryHeader.setPath(handlePath(path));
	    payloadEntryHeader.setType(PayloadEntryHeaderType.FILE);
		writePayloadEntryHeader(payloadEntryHeader);

		// Reuses the local variables; the first-pass streams were already closed in the finally
		// block above.
		try {
	    	fis = new FileInputStream(gzFile);
	    	bis = new BufferedInputStream(fis);
	    	gis = new GZIPInputStream(bis);

	    	int totalCount = 0;
	    	byte [] b = new byte[1024];
	    	int c;
	    	while ((c = gis.read(b)) != -1) {

	    		bos_.write(b, 0, c);
		    	totalCount = totalCount + c;
	    	}

	    	x = 1024 - (totalCount % 1024);
	    	if (x < 1024) {
	    		writePaddingBytes(x);
	    	}

	    } finally {
	    	if (gis != null) {
	    		try { gis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	}

	/**
	 * Expands a tar into DIRECTORY and FILE entries under the directory part of path; the tar's
	 * own file name in path is dropped.
	 */
	private void appendTar2(File tarFile, String path) throws IOException {

		handleStartOfPayload();

		path = path.replace('\\', '/');
		int x = path.lastIndexOf('/');
		String prefix = "";
		// The prefix keeps its trailing slash; for example, opt/tools/bundle.tar gives
		// "opt/tools/". With no slash, or a slash only at index 0, the prefix is empty.
		if (x > 0) {
			prefix = path.substring(0, x + 1);
		}

	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    TarInputStream tis = null;
	    try {
	    	fis = new FileInputStream(tarFile);
	    	bis = new BufferedInputStream(fis);
	    	tis = new TarInputStream(bis);

	    	// Holds the long name read from a preceding 'L' entry; it replaces the name of the
	    	// next entry only and is cleared once that entry is handled.
	    	String greenName = null;

	    	TarEntry tarEntry;
	    	while ((tarEntry = tis.getNextEntry()) != null) {

	    		// The name is chosen before the type flag is checked, so a pending long name
	    		// applies to the entry that follows the 'L' entry.
	    		String testName = tarEntry.getFullName();
	    		if (greenName != null) {
	    			testName = greenName;
	    		}

	    		char typeflag = tarEntry.getTypeFlag();
	    		// 'L' entries carry the long name of the following entry
	    		if (typeflag == 'L') {
	    			// Reads the rest of the current entry's data as UTF-8; trim removes the
	    			// surrounding characters at or below U+0020, including NUL bytes.
	    			greenName = readStreamAsString(tis);
	    			if (greenName != null) {
	    				greenName = greenName.trim();
	    			}

	    		} else {

	    			greenName = null;

			    	PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();

			    	if (tarEntry.isDirectory()) {

			    		payloadEntryHeader.setSize(0);
			    	    payloadEntryHeader.setPath(handlePath(prefix + testName));
			    	    payloadEntryHeader.setType(PayloadEntryHeaderType.DIRECTORY);
			    	    writePayloadEntryHeader(payloadEntryHeader);

			    	} else {

			    		// The header size comes from the tar header, while the padding below uses
			    		// the bytes actually read.
			    		payloadEntryHeader.setSize(tarEntry.getSize());
			    	    payloadEntryHeader.setPath(handlePath(prefix + testName));
			    	    payloadEntryHeader.setType(PayloadEntryHeaderType.FILE);
			    	    writePayloadEntryHeader(payloadEntryHeader);

			    		// Write the file contents...

			    		int totalCount = 0;
				    	byte [] b = new byte[1024];
				    	int c;
				    	// Reads until -1, which this loop treats as the end of the current tar
				    	// entry.
				    	while ((c = tis.read(b)) != -1) {

				    		bos_.write(b, 0, c);
					    	totalCount = totalCount + c;
				    	}

				    	x = 1024 - (totalCount % 1024);
				    	if (x < 1024) {
				    		writePaddingBytes(x);
				    	}
			    	}
	    		}
	    	}

	    } finally {
	    	if (tis != null) {
	    		try { tis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	}

	/**
	 * Same expansion as appendTar2, except the tar is read through gzip decompression.
	 */
	private void appendTarGZ2(File tarGZFile, String path) throws IOException {

		handleStartOfPayload();

		path = path.replace('\\', '/');
		int x = path.lastIndexOf('/');
		String prefix = "";
		if (x > 0) {
			prefix = path.substring(0, x + 1);
		}

	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    GZIPInputStream gis = null;
	    TarInputStream tis = null;
	    try {
	    	fis = new FileInputStream(tarGZFile);
	    	bis = new BufferedInputStream(fis);
	    	gis = new GZIPInputStream(bis);
	    	tis = new TarInputStream(gis);

	    	String greenName = null;

	    	TarEntry tarEntry;
	    	while ((tarEntry = tis.getNextEntry()) != null) {

	    		String testName = tarEntry.getFullName();
	    		if (greenName != null) {
	    			testName = greenName;
	    		}

	    		char typeflag = tarEntry.getTypeFlag();
	    		// 'L' entries carry the long name of the following entry
	    		if (typeflag == 'L') {
	    			greenName = readStreamAsString(tis);
	    			if (greenName != null) {
	    				greenName = greenName.trim();
	    			}

	    		} else {

	    			greenName = null;

			    	PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();

			    	if (tarEntry.isDirectory()) {

			    		payloadEntryHeader.setSize(0);
			    	    payloadEntryHeader.setPath(handlePath(prefix + testName));
			    	    payloadEntryHeader.setType(PayloadEntryHeaderType.DIRECTORY);
			    	    writePayloadEntryHeader(payloadEntryHeader);

			    	} else {

			    		payloadEntryHeader.setSize(tarEntry.getSize());
			    	    payloadEntryHeader.setPath(handlePath(prefix + testName));
			    	    payloadEntryHeader.setType(PayloadEntryHeaderType.FILE);
			    	    writePayloadEntryHeader(payloadEntryHeader);

			    		// Write the file contents...

			    		int totalCount = 0;
				    	byte [] b = new byte[1024];
				    	int c;
				    	while ((c = tis.read(b)) != -1) {

				    		bos_.write(b, 0, c);
					    	totalCount = totalCount + c;
				    	}

				    	x = 1024 - (totalCount % 1024);
				    	if (x < 1024) {
				    		writePaddingBytes(x);
				    	}
			    	}
	    		}
	    	}

	    } finally {
	    	if (tis != null) {
	    		try { tis.close(); } catch (Throwable t) {}
	    	}
	    	if (gis != null) {
	    		try { gis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	}

	/**
	 * Expands a zip into DIRECTORY and FILE entries under the directory part of path, in two
	 * passes. The first pass builds every header, reading an entry's data when its size is not
	 * recorded; the second reopens the zip and writes each header followed by its data, since a
	 * header's size is written before its content.
	 */
	private void appendZip2(File zipFile, String path) throws IOException {

		handleStartOfPayload();

		path = path.replace('\\', '/');
		int x = path.lastIndexOf('/');
		String prefix = "";
		if (x > 0) {
			prefix = path.substring(0, x + 1);
		}

		FileInputStream fis = null;
	    BufferedInputStream bis = null;
	    ZipInputStream zis = null;
	    try {
	    	List<PayloadEntryHeader> payloadEntryHeaders = new ArrayList<PayloadEntryHeader>();
	    	fis = new FileInputStream(zipFile);
	    	bis = new BufferedInputStream(fis);
	    	zis = new ZipInputStream(bis);

	    	ZipEntry zipEntry;
	    	while ((zipEntry = zis.getNextEntry()) != null) {

		    	PayloadEntryHeader payloadEntryHeader = new PayloadEntryHeader();

		    	if (zipEntry.isDirectory()) {

		    		payloadEntryHeader.setSize(0);
		    	    payloadEntryHeader.setPath(handlePath(prefix + zipEntry.getName()));
		    	    payloadEntryHeader.setType(PayloadEntryHeaderType.DIRECTORY);
		    	    // Headers are kept in entry order, which the second pass relies on.
		    	    payloadEntryHeaders.add(payloadEntryHeader);

		    	} else {

		    		long size = zipEntry.getSize();
		    		if (size < 0) {
		    			size = 0L;
		    			byte [] b = new byte[1024];
				    	int c;
				    	while ((c = zis.read(b)) != -1) {
				    		size = size + c;
				    	}
		    		}

		    		payloadEntryHeader.setSize(size);
		    	    payloadEntryHeader.setPath(handlePath(prefix + zipEntry.getName()));
		    	    payloadEntryHeader.setType(PayloadEntryHeaderType.FILE);
		    	    payloadEntryHeaders.add(payloadEntryHeader);
		    	}
	    	}

	    	// The first-pass streams are closed before the file is reopened; the finally block
	    	// closes these variables again.
	    	if (zis != null) {
	    		try { zis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}

	    	fis = new FileInputStream(zipFile);
	    	// The second pass has no buffering layer, and bis still refers to the closed
	    	// first-pass stream.
	    	zis = new ZipInputStream(fis);

	    	Iterator<PayloadEntryHeader> payloadEntryHeadersIter = payloadEntryHeaders.iterator();

	    	while ((zipEntry = zis.getNextEntry()) != null) {

	    		// Pairs the nth zip entry with the nth header from the first pass; both passes
	    		// read the same file in the same order.
	    		PayloadEntryHeader payloadEntryHeader = payloadEntryHeadersIter.next();

	    		writePayloadEntryHeader(payloadEntryHeader);

	    		// Directory entries write only the header.
	    		if (payloadEntryHeader.getType() == PayloadEntryHeaderType.FILE) {

		    		// Write the file contents...

		    		int totalCount = 0;
			    	byte [] b = new byte[1024];
			    	int c;
			    	while ((c = zis.read(b)) != -1) {

			    		bos_.write(b, 0, c);
				    	totalCount = totalCount + c;
			    	}

			    	x = 1024 - (totalCount % 1024);
			    	if (x < 1024) {
			    		writePaddingBytes(x);
			    	}
	    		}
	    	}

	    } finally {
	    	if (zis != null) {
	    		try { zis.close(); } catch (Throwable t) {}
	    	}
	    	if (bis != null) {
	    		try { bis.close(); } catch (Throwable t) {}
	    	}
	    	if (fis != null) {
	    		try { fis.close(); } catch (Throwable t) {}
	    	}
	    }
	}

	/**
	 * Writes that many spaces (byte 32); zero or negative counts write nothing.
	 */
	private void writePaddingBytes(int paddingBytes) throws IOException {
		if (paddingBytes > 0) {
			byte[] b = new byte[paddingBytes];
	        Arrays.fill(b, (byte)32);
	        bos_.write(b);
		}
	}

	private ExtractorSourceType getExtractorSourceType() {
		return extractorSourceType_;
	}

	private File getSourceFile() {
		return sourceFile_;
	}

	private File getDestinationFile() {
		return destinationFile_;
	}

	/**
	 * Reads the stream to its end (for a tar stream, the end of the current entry) as UTF-8. The
	 * reader is left open; closing it would also close the given stream.
	 */
	private static String readStreamAsString(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder builder = new StringBuilder();
		char[] b = new char[1024];
		int c;
		while ((c = reader.read(b)) != -1) {
			builder.append(b, 0, c);
		}
		return builder.toString();
	}
}
