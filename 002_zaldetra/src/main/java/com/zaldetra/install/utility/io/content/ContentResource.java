package com.zaldetra.install.utility.io.content;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Represents a resource that has content. For example, a file on disk has
 * content; and a file in an archive also has content.
 */
@SuppressWarnings({"PMD.CyclomaticComplexity", "PMD.NPathComplexity", "PMD.LongVariable", "PMD.AvoidThrowingRawExceptionTypes", "PMD.AvoidCatchingNPE"})
public class ContentResource implements PublicallyCloneable<ContentResource> {

	public static final String MY_COMPUTER = "[My Computer]";

	private static final int BUFFER_SIZE = 2048;

	/**
	 * This only has more than one element if this object points to an element
	 * within an archive. For example, if this resource refers to
	 * "c:\foo.bar", then this list would only contain one element:
	 * ["c:\foo.bar"]. For example, if this resource refers to "c:\foo.tar.gz"
	 * 's entry "bin/README.txt", then this list would contain two elements:
	 * ["c:\foo.tar.gz", "bin/README.txt"].
	 */
	private List<String> paths_ = new ArrayList<String>();

	// Size cache for archive entries only; it stays valid while the outer file's lastModified
	// equals cachedLastModified_. -1 means nothing cached.
	private Long cachedSize_ = null;
	private long cachedLastModified_ = -1;

	/**
	 * See paths_.
	 */
	public List<String> getPaths() {
		List<String> result = null;
		if (paths_ != null) {
			result = Collections.unmodifiableList(paths_);
		}
		return result;
	}

	/**
	 * See paths_.
	 */
	public void setPaths(final List<String> paths) {
		// Compares string forms, so setting an equal list keeps the cache; paths_ is copied, never
		// aliased to the caller's list, and null clears it.
		String oldPaths = ToStringHelper.toString(paths_);
		String newPaths = ToStringHelper.toString(paths);
		if (!oldPaths.equals(newPaths)) {
			cachedSize_ = null;
			cachedLastModified_ = -1;

			paths_.clear();
			if (paths != null) {
				paths_.addAll(paths);
			}
		}
	}

	/**
	 * See paths_.
	 */
	public boolean addPath(final String path) {
		// Any change to the path chain makes a cached size stale, so both cache fields reset
		// before the list changes.
		cachedSize_ = null;
		cachedLastModified_ = -1;
		return paths_.add(path);
	}

	/**
	 * See paths_.
	 */
	public boolean removePath(final String path) {
		cachedSize_ = null;
		cachedLastModified_ = -1;
		return paths_.remove(path);
	}

	/**
	 * Returns the last path element. See paths_.
	 */
	public String getLastPath() {
		String result = null;

		List<String> paths = getPaths();
		if (paths != null && paths.size() != 0) {
			result = paths.get(paths.size() - 1);
		}

		return result;
	}

	/**
	 * Returns -1 if the size cannot be determined. In most cases, -1 indicates
	 * that one of this object's paths does not exist.
	 * 
	 * @throws IOException
	 *             If an IO error occurres.
	 */
	@SuppressWarnings("unused")
	public long getSize() throws IOException {
		// Only the outer file's timestamp is checked, so an edit inside a nested archive that
		// leaves the outer file untouched still shows the old size.
		long result = -1;

		if (isDirectory()) {
			result = 0;
		} else {
			List<String> paths = getPaths();
			if (paths != null && paths.size() != 0) {

				// The first element is always a real file on disk; every later element names an
				// entry inside the data of the one before it.
				Iterator<String> iter = paths.iterator();

				String fileName = iter.next();
				if (fileName != null) {
					File file = new File(fileName);
					// A missing file also counts as stale, so a deleted archive never reports its
					// last cached size.
					boolean cacheNoLongerValid = (!file.exists())
							|| (file.lastModified() != cachedLastModified_);
					if (cachedSize_ != null && cacheNoLongerValid) {
						cachedSize_ = null;
						cachedLastModified_ = -1;
					}

					if (cachedSize_ != null) {
						result = cachedSize_;
					} else if (file.exists()) {
						// Plain files use File.length() directly and never fill the cache.
						if (paths.size() == 1) {
							result = file.length();
						} else if (!file.isDirectory()) {
							byte[] data = null;
							String entryName = null;
							String parentEntryName = null;
							// Each archive level is read fully into memory; only the last level is
							// measured without keeping its bytes. Example: ["a.tar.gz", "x.zip",
							// "y.txt"] reads x.zip out of a.tar.gz, then measures y.txt inside
							// x.zip.
							entryName = iter.next();
							parentEntryName = entryName;
							data = readEntry(file, entryName);
							// With exactly two paths there is no further level, so the size is the
							// length of the bytes already read and is not cached.
							if (iter.hasNext()) {
								while (iter.hasNext()) {
									if (data != null) {
										entryName = iter.next();
										if (iter.hasNext()) {
											data = readEntry(data,
													parentEntryName, entryName);
										} else {
											result = readEntrySize(data,
													parentEntryName, entryName);
											cachedSize_ = result;
											cachedLastModified_ = file
													.lastModified();
										}
										// The archive type of the next level comes from this
										// entry's name, so it must be updated after each step.
										parentEntryName = entryName;
									} else {
										throw new IOException(
												"Unable to find archive path "
														+ entryName);
									}
								}
							} else {
								if (data != null) {
									result = data.length;
								}
							}
						}
					}
				} else {
					throw new IOException("Cannot point to a null file");
				}
			} else {
				throw new IOException("Cannot point to a null content resource");
			}
		}

		return result;
	}

	/**
	 * Returns null if the contents cannot be found. In most cases, null
	 * indicates that one of this object's paths does not exist.
	 * 
	 * @throws IOException
	 *             If an IO error occurres.
	 */
	@SuppressWarnings("unused")
	public byte[] getContentAsBytes() throws IOException {
		byte[] result = null;
		if (isDirectory()) {
			result = new byte[0];
		} else {
			List<String> paths = getPaths();
			if (paths != null && paths.size() != 0) {

				Iterator<String> iter = paths.iterator();

				// As in getSize, the first path is a disk file and each later path is an entry
				// inside the one before it.
				String fileName = iter.next();
				if (fileName != null) {
					File file = new File(fileName);
					// A missing file or a directory with no trailing slash returns null rather
					// than throwing.
					if (file.exists() && !file.isDirectory()) {
						if (paths.size() == 1) {
							FileInputStream fis = null;
							BufferedInputStream bis = null;
							ByteArrayOutputStream baos = null;
							try {
								fis = new FileInputStream(file);
								bis = new BufferedInputStream(fis);
								byte[] buffer = new byte[65536];
								baos = new ByteArrayOutputStream();
								int bytes = -1;
								while ((bytes = bis.read(buffer, 0,
										buffer.length)) != -1) {
									baos.write(buffer, 0, bytes);
								}
								result = baos.toByteArray();
							} finally {
								if (bis != null) {
									try {
										bis.close();
									} catch (Throwable t) {
										// NOOP.
									}
								}
								if (fis != null) {
									try {
										fis.close();
									} catch (Throwable t) {
										// NOOP.
									}
								}
								if (baos != null) {
									try {
										baos.close();
									} catch (Throwable t) {
										// NOOP.
									}
								}
							}
						} else {

							byte[] data = null;
							String entryName = null;
							String parentEntryName = null;
							entryName = iter.next();
							parentEntryName = entryName;
							// The outer archive's type comes from the disk file's own name; inner
							// levels use the previous entry name.
							data = readEntry(file, entryName);
							int i = 0;
							while (iter.hasNext()) {
								if (data != null) {
									entryName = iter.next();
									data = readEntry(data, parentEntryName,
											entryName);
									parentEntryName = entryName;
									// Counts completed inner levels; it appears only in the error
									// message.
									i++;
								} else {
									throw new IOException(
											"Unable to find archive path " + i
													+ " " + entryName + " from "
													+ toString());
								}
							}

							if (data != null) {
								result = data;
							} else {
								throw new IOException(
										"Unable to find archive path "
												+ entryName);
							}
						}
					}
				} else {
					throw new IOException("Cannot point to a null file");
				}
			} else {
				throw new IOException("Cannot point to a null content resource");
			}
		}

		return result;
	}

	/**
	 * Updates this content resource with the content passed in. This is
	 * currently unimplemented for archives.
	 * 
	 * @throws IOException
	 *             If an IO error occurres.
	 */
	public void setContentAsBytes(final byte[] data) throws IOException {
		List<String> paths = getPaths();
		if (paths != null && paths.size() != 0) {
			Iterator<String> iter = paths.iterator();
			String fileName = iter.next();
			if (fileName != null) {
				File file = new File(fileName);
				if (paths.size() == 1) {
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					try {
						// Overwrites or creates the file; the size cache is left untouched because
						// the next getSize compares the file's new timestamp.
						fos = new FileOutputStream(file);
						bos = new BufferedOutputStream(fos);
						bos.write(data);
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (Throwable t) {
								// NOOP.
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Throwable t) {
								// NOOP.
							}
						}
					}
				} else {
					// Archive entries cannot be written; any chain longer than one path fails
					// here.
					throw new IOException("Updating an archive not supported "
							+ "yet");
				}
			} else {
				throw new IOException("Cannot point to a null file");
			}
		} else {
			throw new IOException("Cannot point to a null content resource");
		}
	}

	/**
	 * Returns true if this object points to an archive.
	 */
	public boolean isArchive() {
		boolean result = false;

		String name = getLastPath();
		if (name != null) {
			String lowerName = name.toLowerCase(Locale.US);
			// The extension list must match readEntry and readEntrySize, or a name counted as an
			// archive here could not be opened.
			if (lowerName.endsWith(".zip") || lowerName.endsWith(".jar")
					|| lowerName.endsWith(".war") || lowerName.endsWith(".ear")) {
				result = true;
			} else if (lowerName.endsWith(".tar.gz")
					|| lowerName.endsWith(".tgz")) {
				result = true;
			} else if (lowerName.endsWith(".tar")) {
				result = true;
			} else if (lowerName.endsWith(".gz")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns true if this object refers to a directory.
	 */
	public boolean isDirectory() {
		boolean result = false;

		String name = getLastPath();
		if (name != null) {
			// Directory status comes from a trailing slash on the last path alone; the disk is
			// never checked.
			if (name.endsWith("\\") || name.endsWith("/")) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns true if this object refers to the root of the filesystem.
	 */
	public boolean isMyComputer() {
		boolean result = false;

		List<String> paths = getPaths();
		if (paths != null && paths.size() == 1) {
			String path = paths.get(0);
			// The marker counts only when it is the sole path; inside a longer chain it is an
			// ordinary name.
			if (MY_COMPUTER.equals(path)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ContentResource clone() {
		// Copies the paths so the clone and the original never share the list. Cached size is not
		// copied and is rebuilt on demand.
		List<String> paths = CloneHelper.nullableCloneString(getPaths());

		ContentResource result = new ContentResource();
		result.setPaths(paths);
		return result;
	}

	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof ContentResource) {
				ContentResource contentResource = (ContentResource) obj;

				List<String> ownPaths = getPaths();
				List<String> otherPaths = contentResource.getPaths();

				if (EqualsHelper.nullableEquals(ownPaths, otherPaths)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns a hash code based on the string value.
	 */
	public int hashCode() {
		// toString holds the same paths that equals compares, so equal objects give equal hash
		// codes.
		return toString().hashCode();
	}

	/**
	 * Prints a string where path's are seperated by an arrow.
	 */
	public String toPrettyString() {
		StringBuilder result = new StringBuilder();
		List<String> paths = getPaths();
		if (paths != null) {
			Iterator<String> iter = paths.iterator();
			while (iter.hasNext()) {
				result.append(iter.next());
				if (iter.hasNext()) {
					result.append("->");
				}
			}
		}
		return result.toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");

		result.append("class=" + this.getClass().getName());
		result.append(",paths=" + ToStringHelper.toString(getPaths()));

		result.append("]");
		return result.toString();
	}

	/**
	 * Reads the size of the entry passed in from the given array of bytes.
	 * Which kind of entry is determined from the file name. -1 is returned if
	 * the file cannot be found.
	 */
	private long readEntrySize(final byte[] data, final String parentEntryName,
			final String entryName) throws IOException {
		long result = -1;
		ByteArrayInputStream bais = null;
		BufferedInputStream bis = null;
		try {
			bais = new ByteArrayInputStream(data);
			bis = new BufferedInputStream(bais);
			result = readEntrySize(bis, parentEntryName, entryName);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. Which
	 * kind of entry is determined from the file name. -1 is returned if the
	 * file cannot be found.
	 */
	private long readEntrySize(final InputStream is,
			final String parentEntryName, final String entryName)
			throws IOException {
		long result = -1;
		// A null parentEntryName throws NullPointerException here; a name with no known extension
		// returns -1.
		String lowerName = parentEntryName.toLowerCase(Locale.US);
		if (lowerName.endsWith(".zip") || lowerName.endsWith(".jar")
				|| lowerName.endsWith(".war") || lowerName.endsWith(".ear")) {
			result = readZipEntrySize(is, entryName);
		} else if (lowerName.endsWith(".tar.gz") || lowerName.endsWith(".tgz")) {
			result = readTarGZEntrySize(is, entryName);
		} else if (lowerName.endsWith(".tar")) {
			result = readTarEntrySize(is, entryName);
		} else if (lowerName.endsWith(".gz")) {
			result = readGZEntrySize(is, entryName);
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. -1 is
	 * returned if the file cannot be found.
	 */
	private long readZipEntrySize(final InputStream is, final String entryName)
			throws IOException {
		long result = -1;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(is);

			File entryNameFile = new File(entryName);
			ZipEntry zipEntry = zis.getNextEntry();
			// Stops at the first match; a later duplicate name is ignored.
			while (result == -1 && zipEntry != null) {
				File currentZipEntryFile = new File(zipEntry.getName());
				// Compared as File objects so separator and case rules follow the platform, e.g.
				// "bin/a.txt" matches "bin\a.txt" on Windows.
				if (currentZipEntryFile.compareTo(entryNameFile) == 0) {
					// A stream-read zip entry can report -1 when the size is stored only after the
					// data, so the bytes are counted instead.
					if (zipEntry.getSize() >= 0) {
						result = zipEntry.getSize();
					} else {
						byte[] buffer = new byte[65536];
						result = 0;
						int bytesRead = -1;
						while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
							result += bytesRead;
						}
					}
				} else {
					zipEntry = zis.getNextEntry();
				}
			}
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. -1 is
	 * returned if the file cannot be found.
	 */
	private long readTarGZEntrySize(final InputStream is,
			final String entryName) throws IOException {
		long result = -1;
		GZIPInputStream gis = null;
		TarInputStream tis = null;
		try {
			gis = new GZIPInputStream(is);
			tis = new TarInputStream(gis);
			// Tar names always use '/', so backslashes in the request are turned into forward
			// slashes before matching.
			String normalizedName = entryName.replace('\\', '/');

			TarEntry tarEntry = getTarEntry(tis, normalizedName);
			if (tarEntry != null) {
				// The tar size field is not used; the entry's bytes are counted by reading them.
				result = 0;
				byte[] tmpBuffer = new byte[BUFFER_SIZE];
				int bytesRead = -1;
				while ((bytesRead = tis.read(tmpBuffer)) > 0) {
					result += bytesRead;
				}
			}
		} finally {
			if (tis != null) {
				try {
					tis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
			if (gis != null) {
				try {
					gis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. -1 is
	 * returned if the file cannot be found.
	 */
	private long readTarEntrySize(final InputStream is, final String entryName)
			throws IOException {
		long result = -1;
		TarInputStream tis = null;
		try {
			tis = new TarInputStream(is);

			String normalizedName = entryName.replace('\\', '/');

			TarEntry tarEntry = getTarEntry(tis, normalizedName);
			if (tarEntry != null) {
				result = 0;
				byte[] tmpBuffer = new byte[BUFFER_SIZE];
				int bytesRead = -1;
				while ((bytesRead = tis.read(tmpBuffer)) > 0) {
					result += bytesRead;
				}
			}
		} finally {
			if (tis != null) {
				try {
					tis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. This
	 * will never be -1, as it is not possible to tell if a GZIP file is null
	 * or not.
	 */
	private long readGZEntrySize(final InputStream is, final String entryName)
			throws IOException {
		// Plain GZIP holds one unnamed stream, so entryName is ignored and the result is the whole
		// decompressed length, never -1.
		long result = 0;
		GZIPInputStream gzis = null;
		try {
			gzis = new GZIPInputStream(is);

			byte[] tmpBuffer = new byte[BUFFER_SIZE];
			int bytesRead = -1;
			// The test is >= 0 so a zero-length read does not end the count early; it adds
			// nothing.
			while ((bytesRead = gzis.read(tmpBuffer)) >= 0) {
				result += bytesRead;
			}

		} finally {
			if (gzis != null) {
				try {
					gzis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given file. Which
	 * kind of entry is determined from the file name. Null is returned if the
	 * file cannot be found.
	 */
	private byte[] readEntry(final File file, final String entryName)
			throws IOException {
		byte[] result = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			// Only the file's short name picks the archive type, so a .zip file renamed with
			// another extension is not read as an archive.
			String parentEntryName = file.getName();
			result = readEntry(bis, parentEntryName, entryName);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given array of bytes.
	 * Which kind of entry is determined from the file name. Null is returned if
	 * the file cannot be found.
	 */
	private byte[] readEntry(final byte[] data, final String parentEntryName,
			final String entryName) throws IOException {
		byte[] result = null;
		ByteArrayInputStream bais = null;
		BufferedInputStream bis = null;
		try {
			bais = new ByteArrayInputStream(data);
			bis = new BufferedInputStream(bais);
			result = readEntry(bis, parentEntryName, entryName);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
			if (bais != null) {
				try {
					bais.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. Which
	 * kind of entry is determined from the file name. Null is returned if the
	 * file cannot be found. Note that this method may close the stream you
	 * pass in.
	 */
	private byte[] readEntry(final InputStream is,
			final String parentEntryName, final String entryName)
			throws IOException {
		byte[] result = null;
		String lowerName = parentEntryName.toLowerCase(Locale.US);
		if (lowerName.endsWith(".zip") || lowerName.endsWith(".jar")
				|| lowerName.endsWith(".war") || lowerName.endsWith(".ear")) {
			result = readZipEntry(is, entryName);
		} else if (lowerName.endsWith(".tar.gz") || lowerName.endsWith(".tgz")) {
			result = readTarGZEntry(is, entryName);
		} else if (lowerName.endsWith(".tar")) {
			result = readTarEntry(is, entryName);
		} else if (lowerName.endsWith(".gz")) {
			result = readGZEntry(is, entryName);
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. Null is
	 * returned if the file cannot be found.
	 */
	@SuppressWarnings("all")
	private byte[] readZipEntry(final InputStream is, final String entryName)
			throws IOException {
		byte[] result = null;
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(is);

			File entryNameFile = new File(entryName);
			ZipEntry zipEntry = zis.getNextEntry();
			// result becomes non-null once the match is read, which ends the loop without moving
			// to the next entry.
			while (result == null && zipEntry != null) {
				File currentZipEntryFile = new File(zipEntry.getName());
				// Uses the same platform File comparison as readZipEntrySize, so sizes and
				// contents match the same entry.
				if (currentZipEntryFile.compareTo(entryNameFile) == 0) {
					byte[] buffer = new byte[65536];
					ByteArrayOutputStream baos = null;
					try {
						baos = new ByteArrayOutputStream();
						int bytesRead = -1;
						while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1) {
							baos.write(buffer, 0, bytesRead);
						}
						result = baos.toByteArray();
					} finally {
						if (baos != null) {
							try {
								baos.close();
							} catch (Throwable t) {
								// NOOP.
							}
						}
					}
				} else {
					zipEntry = zis.getNextEntry();
				}
			}
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. Null is
	 * returned if the file cannot be found.
	 */
	private byte[] readTarGZEntry(final InputStream is, final String entryName)
			throws IOException {
		byte[] result = null;
		GZIPInputStream gis = null;
		TarInputStream tis = null;
		try {
			gis = new GZIPInputStream(is);
			tis = new TarInputStream(gis);
			String normalizedName = entryName.replace('\\', '/');

			TarEntry tarEntry = getTarEntry(tis, normalizedName);
			if (tarEntry != null) {
				ByteArrayOutputStream baos = null;
				try {
					baos = new ByteArrayOutputStream();
					byte[] tmpBuffer = new byte[BUFFER_SIZE];
					int bytesRead = -1;
					while ((bytesRead = tis.read(tmpBuffer)) > 0) {
						baos.write(tmpBuffer, 0, bytesRead);
					}
					result = baos.toByteArray();
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (Throwable t) {
							// NOOP.
						}
					}
				}
			}
		} finally {
			if (tis != null) {
				try {
					tis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
			if (gis != null) {
				try {
					gis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream. Null is
	 * returned if the file cannot be found.
	 */
	private byte[] readTarEntry(final InputStream is, final String entryName)
			throws IOException {
		byte[] result = null;
		TarInputStream tis = null;
		try {
			tis = new TarInputStream(is);

			String normalizedName = entryName.replace('\\', '/');

			TarEntry tarEntry = getTarEntry(tis, normalizedName);
			if (tarEntry != null) {
				ByteArrayOutputStream baos = null;
				try {
					baos = new ByteArrayOutputStream();
					byte[] tmpBuffer = new byte[BUFFER_SIZE];
					int bytesRead = -1;
					while ((bytesRead = tis.read(tmpBuffer)) > 0) {
						baos.write(tmpBuffer, 0, bytesRead);
					}
					result = baos.toByteArray();
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (Throwable t) {
							// NOOP.
						}
					}
				}
			}
		} finally {
			if (tis != null) {
				try {
					tis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file name passed in as an entry from the given stream.This will
	 * never be null, as it is not possible to tell if a GZIP file is null or
	 * not.
	 */
	private byte[] readGZEntry(final InputStream is, final String entryName)
			throws IOException {
		byte[] result = null;
		GZIPInputStream gis = null;
		try {
			gis = new GZIPInputStream(is);

			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] tmpBuffer = new byte[BUFFER_SIZE];
				int bytesRead = -1;
				// The loop ends on the first read of 0 bytes as well as end of stream; entryName
				// is ignored as in readGZEntrySize.
				while ((bytesRead = gis.read(tmpBuffer)) > 0) {
					baos.write(tmpBuffer, 0, bytesRead);
				}
				result = baos.toByteArray();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Throwable t) {
						// NOOP.
					}
				}
			}

		} finally {
			if (gis != null) {
				try {
					gis.close();
				} catch (Throwable t) {
					// NOOP.
				}
			}
		}
		return result;
	}

	/**
	 * Advances the tar stream to the entry with the given name and returns it,
	 * or null if there is none. This method handles long names correctly.
	 */
	private TarEntry getTarEntry(final TarInputStream tis, final String entryName)
			throws IOException {
		TarEntry result = null;

		String longName = null;
		// A long-name entry ('L') carries the real name of the entry that follows it, so that name
		// must be kept for exactly one step.
		TarEntry entry = tis.getNextEntry();
		while (result == null && entry != null) {
			String fullName = entry.getFullName();
			if (longName != null) {
				// A pending long name replaces the header's possibly cut-off name for this entry
				// only.
				fullName = longName;
			}

			char typeFlag = entry.getTypeFlag();
			// 'L' marks an entry whose content is the long name of the next entry.
			if (typeFlag == 'L') {
				longName = readStreamAsString(tis);
				if (longName != null) {
					// Trimming strips whitespace and the NUL padding that ends the stored name.
					longName = longName.trim();
				}
			} else {
				if (EqualsHelper.nullableEquals(fullName, entryName)) {
					result = entry;
				}
				// Cleared after any normal entry so a long name never carries past the entry it
				// belongs to.
				longName = null;
			}

			// The stream is left on the matching entry, so the caller's next reads return that
			// entry's data.
			if (result == null) {
				entry = tis.getNextEntry();
			}
		}

		return result;
	}

	/**
	 * Reads the stream passed in as UTF-8 as a string.
	 */
	private static String readStreamAsString(final InputStream is)
			throws IOException {
		// Reads until the current entry's data ends, here the body of a long-name entry in the tar
		// stream.
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[1024];
		int read;
		while ((read = reader.read(buffer)) != -1) {
			builder.append(buffer, 0, read);
		}
		return builder.toString();
	}
}
