/*
 * Builds the per-disk directory tree of an installer from a media registry. For each media it
 * writes Disk<N>/files/media.properties, then places each selected media file there, either
 * copying plain files and directories or generating gzip, tar and zip archives on the fly.
 * Selection runs in two stages: components whose conditions survive the launcher bundler
 * properties name the media resource IDs to use, and precomputed condition maps for media
 * resources and media files decide what inside them is kept. Archives are produced by writer
 * threads that fill a pipe while the caller reads the other end, so nested archives form chains of
 * threads and pipes. Failures, including those in writer threads, clear the shared success_ flag
 * and overwrite lastErrorMessage_ instead of stopping the build. The exceptions are IOExceptions
 * from loading replacement properties or from streaming an archive for a FILE output, which
 * propagate out of build.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.shared.ArchitectureInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanAndInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanNotInstallationCondition;
import com.zaldetra.install.condition.shared.BooleanOrInstallationCondition;
import com.zaldetra.install.condition.shared.LinuxDistributionInstallationCondition;
import com.zaldetra.install.condition.shared.LocaleInstallationCondition;
import com.zaldetra.install.condition.shared.PlatformInstallationCondition;
import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.configuration.shared.ReplacementHelper;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFile;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFiles;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResource;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResourceComparator;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.resource.DirectoryResource;
import com.zaldetra.install.utility.io.resource.FileResource;
import com.zaldetra.install.utility.io.resource.GZResource;
import com.zaldetra.install.utility.io.resource.Resource;
import com.zaldetra.install.utility.io.resource.ResourceComparator;
import com.zaldetra.install.utility.io.resource.ResourceSet;
import com.zaldetra.install.utility.io.resource.TarResource;
import com.zaldetra.install.utility.io.resource.ZipResource;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilter;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterDelegate;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;
import com.zaldetra.install.utility.io.tar.TarOutputStream;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * This class uses a configuration to construct the deliverable disk
 * installation media.
 */
public class DiskInstallerMediaBuilder implements ConfigurationConstants
{
	//  Static property attributes
	private static final String ARCHITECTURE_CONDITION_DELEGATE =
		ArchitectureInstallationCondition.class.getName();
	/**
	 * Fully qualified class names that filter and checkCanExclude compare, after trimming, with a
	 * condition's delegate string to choose how each condition node is handled. A delegate equal
	 * to none of these is dropped by filter and never excludes anything in checkCanExclude.
	 */
	private static final String BOOLEAN_AND_CONDITION_DELEGATE =
		BooleanAndInstallationCondition.class.getName();
	private static final String BOOLEAN_NOT_CONDITION_DELEGATE =
		BooleanNotInstallationCondition.class.getName();
	private static final String BOOLEAN_OR_CONDITION_DELEGATE =
		BooleanOrInstallationCondition.class.getName();
	private static final String LINUX_DISTRIBUTION_CONDITION_DELEGATE =
		LinuxDistributionInstallationCondition.class.getName();
	private static final String LOCALE_CONDITION_DELEGATE =
		LocaleInstallationCondition.class.getName();
	private static final String PLATFORM_CONDITION_DELEGATE =
		PlatformInstallationCondition.class.getName();

	/**
	 * Reader end handed to callers of the archive getInputStream methods: a FilterInputStream over
	 * the PipedInputStream that a writer thread fills. Closing it sets notifyCalled_ and wakes any
	 * writer waiting on the pipe's monitor. The writer checks that flag before it closes its
	 * PipedOutputStream.
	 */
	class ResourceInputStream
	extends FilterInputStream
	{
		/**
		 * Notifies while holding the pipe's monitor before closing, so a writer thread blocked in
		 * pipedInputStream.wait() can go on to close the output end. The flag is set inside the
		 * same lock under which the writer reads it.
		 */
		public void close()
		throws IOException
		{
			synchronized (pipedInputStream_)
			{
				pipedInputStream_.notifyAll();
				notifyCalled_ = true;
			}
			super.close();
		}

		public boolean isNotifyCalled()
		{
			return notifyCalled_;
		}

		/**
		 * Keeps its own reference to the pipe because close synchronizes on that object, the same
		 * monitor the writer thread waits on.
		 */
		protected ResourceInputStream(PipedInputStream pipedInputStream)
		{
			super(pipedInputStream);
			pipedInputStream_ = pipedInputStream;
		}

		private boolean notifyCalled_ = true;
		private PipedInputStream pipedInputStream_;
	}

	/**
	 * This method builds a disk installer based on the specified configuration.
	 * @param diskInstallerDirectory The directory in which to build the disk installer.
	 * @return true if the disk installer was built without errors.
	 * @throws Exception Thrown if there is a problem building this bundle.
	 */
	boolean build(File diskInstallerDirectory)
	throws Exception
	{
		// success_ is reset on each call, and every later step only ever sets it to false. The
		// return value is therefore true only if no step, in this thread or in a writer thread,
		// recorded a failure.
		success_ = true;
		// Must run before any path is resolved, because resolveTokens reads replacementProperties_
		// and every resolved path and entry name in this class goes through it.
		initializeReplacementProperties();
		// IDs of media resources referenced by components whose conditions cannot be excluded. A
		// media resource whose ID is absent from this list is skipped entirely, whatever its own
		// condition says.
		List<String> mediaResourceIDs = getMediaResourceIDs(launcherBundlerProperties_);
		// Tracks resource IDs already written across all media. The first media file that names a
		// resource produces output, and later media files naming the same resource, even on
		// another disk, are skipped. For example, if Disk1 and Disk2 both list resource r1, only
		// the Disk1 file is built.
		List<String> processedResourceIDs = new ArrayList<String>();
		List<Resource> resources = new ArrayList<Resource>(mediaRegistry_.getResources());
		ResourceComparator resourceComparator = new ResourceComparator();
		Collections.sort(resources, resourceComparator);
		// The registry's resource list is replaced by a sorted copy, so later getResource scans
		// walk the resources in ResourceComparator order.
		mediaRegistry_.setResources(resources);
		Map<String, Boolean> mediaResourceProjectConditionMap = new HashMap<String, Boolean>();
		Map<String, Boolean> mediaFileProjectConditionMap = new HashMap<String, Boolean>();
		// Fills both maps, with true meaning include. It also assigns generated IDs to conditioned
		// media resources that lack one and to every media file without an ID, so the lookups by
		// ID below find their entries.
		getMediaFileProjectConditionMap(mediaRegistry_, mediaResourceProjectConditionMap, mediaFileProjectConditionMap);

		// With no resources nothing can be resolved, so the build fails up front without creating
		// any media directories.
		if (!resources.isEmpty())
		{
			// Iterate over the medias
			List<Media> medias = mediaRegistry_.getMedias();
			// Each media gets its properties file before its files are processed, even when none
			// of its resources end up included.
			for (Media currentMedia : medias)
			{
				// Sort the current media resources
				List<MediaResource> mediaResources = new ArrayList<MediaResource>(currentMedia.getMediaResources());
				MediaResourceComparator mediaResourceComparator = new MediaResourceComparator();
				// The media's resource list is replaced by a sorted copy, which fixes the order in
				// which its resources, and so its files, are visited.
				Collections.sort(mediaResources, mediaResourceComparator);
				currentMedia.setMediaResources(mediaResources);
				createMediaPropertiesFile(diskInstallerDirectory, currentMedia);

				// Iterate over the media resources
				for (MediaResource currentMediaResource: mediaResources)
				{
					String currentMediaResourceID = currentMediaResource.getID();
					// A media resource without an ID cannot be matched to any component reference
					// and is skipped. This includes resources without a condition, which never
					// receive a generated ID.
					if (currentMediaResourceID != null && mediaResourceIDs.contains(currentMediaResourceID))
					{
						// Every resource with a condition was decided up front. The fallback
						// covers resources absent from the map, such as those without a condition;
						// getCanExclude returns false for a null condition, so these are included.
						Boolean includeMediaResource = mediaResourceProjectConditionMap.get(currentMediaResourceID);
						if (includeMediaResource == null)
						{
							ProjectCondition currentMediaResourceCondition = currentMediaResource.getProjectCondition();
							includeMediaResource = !getCanExclude(currentMediaResourceCondition, launcherBundlerProperties_);
						}

						if (includeMediaResource)
						{
							MediaFiles mediaFiles = currentMediaResource.getMediaFiles();
							for (MediaFile currentMediaFile : mediaFiles)
							{
								String currentMediaFileID = currentMediaFile.getID();
								// Media file decisions were made up front and account for the
								// parent chain and for exclusion of the owning resource. The
								// fallback, for a file missing from the map, checks only the
								// file's own condition.
								Boolean includeMediaFile = mediaFileProjectConditionMap.get(currentMediaFileID);
								if (includeMediaFile == null)
								{
									ProjectCondition currentMediaFileCondition = currentMediaFile.getProjectCondition();
									includeMediaFile = !getCanExclude(currentMediaFileCondition, launcherBundlerProperties_);
								}

								if (includeMediaFile)
								{
									String resourceID = currentMediaFile.getResourceID();
									// A null or empty resource ID produces nothing, and a repeated
									// ID is skipped as described for processedResourceIDs. The ID
									// is marked processed before the write, so a failed write is
									// not retried by a later media file.
									if (resourceID != null && resourceID.length() != 0 && !processedResourceIDs.contains(resourceID))
									{
										processedResourceIDs.add(resourceID);
										MediaFile.MediaFileFormat fileFormat = currentMediaFile.getMediaFileFormat();
										// Dispatches on the declared output format. Each handler
										// accepts only certain resource types and records a
										// failure for any other type.
										switch (fileFormat)
										{
											case DIRECTORY:
												processMediaFileDIRECTORY(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
											case FILE:
												processMediaFileFILE(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
											case GZ:
												processMediaFileGZ(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
											case TAR:
												processMediaFileTAR(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
											case TAR_GZ:
												processMediaFileTARGZ(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
											case ZIP:
												processMediaFileZIP(currentMedia, currentMediaFile, diskInstallerDirectory);
												break;
										}
									}
								}
							}
						}
					}
				}
			}
			Log.getInstance().logConfigMessage(
				this,
				"Disk installer directory built",
				diskInstallerDirectory.getAbsolutePath());
		}
		else
		{
			// Recorded as the latest error and returned as a failure; no media directory or
			// properties file is created.
			lastErrorMessage_ = "Media registry does not contain any resources";
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				mediaRegistry_.toString());
			success_ = false;
		}
		return success_;
	}

	/**
	 * Returns the message of the most recent failure from any step or thread, or "unknown error"
	 * if nothing has failed since construction. build does not reset it, so after a successful
	 * build it may still hold an earlier build's message.
	 */
	String getLastErrorMessage()
	{
		return lastErrorMessage_;
	}

	/**
	 * This method copies the specified FileResource to the target file.
	 * Failures are logged and recorded as the last error.
	 * @param fileResource The FileResource to copy.
	 * @param destinationFile The destination to copy the specified FileResource.
	 */
	private void copyResourceFile(FileResource fileResource, File destinationFile)
	{
		boolean keepDate = true;
		// Resolves the source with no parent resource sets, so only the resource's own path, after
		// token replacement, locates the file. An IOException is recorded rather than thrown, so
		// the build goes on with the remaining files.
		String sourcePath = getResolvedPath(fileResource);
		File sourceFile = new File(sourcePath);

		try
		{
			FileHelper.copyFile(
				sourceFile,
				destinationFile,
				keepDate);
			Log.getInstance().logInfoMessage(
				this,
				"Copied file " + sourceFile.getAbsolutePath(),
				"Destination=" + destinationFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			lastErrorMessage_ = "Failed to copy file " + sourceFile.getAbsolutePath() + ", " +
			 "destination=" + destinationFile.getAbsolutePath();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				"resourceID=" + fileResource.getID(),
				e);
			success_ = false;
		}
	}

	/**
	 * This method copies the bytes read from the input stream to the output stream.
	 *
	 * @param source    A valid input stream.
	 * @param destination   A valid output stream.
	 * @throws IOException If there is a problem reading from the specified input stream or writing to the specified output stream.
	 */
	private void copyStreams(InputStream source, OutputStream destination)
		throws IOException
	{
		// Reads until read returns -1. For a pipe fed by a writer thread that happens only after
		// the writer closes its PipedOutputStream, so this call blocks until the whole archive has
		// been produced. Both streams are closed here with close errors ignored, and callers may
		// close them again.
		try
		{
			byte[] buffer = new byte[1024]; // Adjust if you want
			int bytesRead;
			while ((bytesRead = source.read(buffer)) != -1)
			{
				destination.write(buffer, 0, bytesRead);
			}
		}
		finally
		{
			if (source != null)
			{
				try
				{
					source.close();
				}
				catch (IOException ioe)
				{ }
			}
			if (destination != null)
			{
				try
				{
					destination.close();
				}
				catch (IOException ioe)
				{ }
			}
		}
	}

	private void createMediaPropertiesFile(File diskInstallerDirectory, Media media)
	{
		// Every output for media number N goes under Disk<N>/files. For media number 3, this file
		// is <diskInstallerDirectory>/Disk3/files/media.properties.
		File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
		File destinationFile = new File(destinationDirectory, "media.properties");
		Log.getInstance().logConfigMessage(
			this,
			"Creating media.properties",
			destinationFile.getAbsolutePath());

		//	Create the properties configuration file
		PropertiesConfigurationFile mediaPropertiesFile = new PropertiesConfigurationFile();
		mediaPropertiesFile.addProperty("media.id", media.getID());

		//	Save the media properties file
		try
		{
			// A save failure of any exception type is recorded and does not stop the build; the
			// media's files are still processed afterwards.
			mediaPropertiesFile.save(destinationFile);
		}
		catch (Exception e)
		{
			lastErrorMessage_ = "Failed to create output file - " + destinationFile.getAbsolutePath();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				"media.id=" + media.getID(),
				e);
			success_ = false;
		}
	}

	private ResourceSet[] getCurrentParentResourceSets(
		ResourceSet[] parentResourceSets,
		List<ResourceSet> resourceSetChildren)
	{
		// Builds the chain of resource sets whose bases apply inside an archive: the parents
		// followed by all of the archive's child sets. With no parents the result is just the
		// children, so three child sets give a three-element array. Two parents and three children
		// give five elements, parents first.
		ResourceSet[] result = new ResourceSet[parentResourceSets.length];
		if (parentResourceSets.length == 0)
		{
			result = resourceSetChildren.toArray(result);
		}
		else
		{
			int index = parentResourceSets.length + resourceSetChildren.size();
			result = new ResourceSet[index];
			ResourceSet[] resourceSetChildrenArray = resourceSetChildren.toArray(new ResourceSet[resourceSetChildren.size()]);
			System.arraycopy(parentResourceSets, 0, result, 0, parentResourceSets.length);
			System.arraycopy(resourceSetChildrenArray, 0, result, parentResourceSets.length, resourceSetChildrenArray.length);
		}
		return result;
	}

	/**
	 * This method joins the bases of the specified resource sets into a single
	 * token-resolved path using forward slashes.
	 */
	private String getEffectiveBase(ResourceSet[] parentResourceSets)
	{
		String result = null;
		if (parentResourceSets != null)
		{
			// Joins non-empty bases in order, adding '/' only before a relative base that follows
			// text not already ending in a separator. A base that starts with a separator is
			// appended directly and does not start a new root. For bases "${root}", "lib" and
			// "/x", the joined text before token resolution is "${root}/lib/x".
			StringBuilder buffer = new StringBuilder();
			for (ResourceSet parentResourceSet : parentResourceSets)
			{
				String base = parentResourceSet.getBase();
				if (base != null && base.length() > 0)
				{
					//	Insert a separator between relative bases.
					if (!base.startsWith("/") && !base.startsWith("\\") && buffer.length() > 0)
					{
						char c = buffer.charAt(buffer.length() - 1);
						if (c != '/' && c != '\\')
						{
							buffer.append('/');
						}
					}
					buffer.append(base);
				}
			}
			result = buffer.toString();
			// Tokens are resolved only after joining, then backslashes become forward slashes.
			// Callers can therefore compare and concatenate using '/' alone.
			result = resolveTokens(result);
			result = result.replace('\\', '/');
		}
		return result;
	}

	private InputStream getInputStream(ResourceSet[] parentResourceSets, Resource resource)
	throws IOException
	{
		// Dispatches on the runtime type of the resource; a resource of any other type, such as a
		// DirectoryResource, yields null.
		InputStream result = null;
		if (resource instanceof FileResource)
		{
			result = getInputStream(parentResourceSets, (FileResource)resource);
		}
		else if (resource instanceof GZResource)
		{
			result = getInputStream(parentResourceSets, (GZResource)resource);
		}
		if (resource instanceof TarResource)
		{
			result = getInputStream(parentResourceSets, (TarResource)resource);
		}
		if (resource instanceof ZipResource)
		{
			result = getInputStream(parentResourceSets, (ZipResource)resource);
		}
		return result;
	}

	/**
	 * This method returns the InputStream for the specified FileResource.
	 * @param fileResource The FileResource from which to read data.
	 * @return The InputStream for the specified FileResource.
	 * @throws IOException Thrown if the source file is missing, not a normal file or unreadable.
	 */
	private FileInputStream getInputStream(ResourceSet[] parentResourceSets, FileResource fileResource)
	throws IOException
	{
		FileInputStream result = null;
		// Resolves the path against the joined bases of the parent sets, so the same resource can
		// open different files depending on the archive chain through which it is reached.
		String sourcePath = getResolvedPath(parentResourceSets, fileResource);
		// The checks below run in order, so the exception names the first problem found: a missing
		// path, then a directory, then anything that is not a normal file, then an unreadable
		// file.
		File sourceFile = new File(sourcePath);

		//	Confirm that the specified path is reasonable.
		if (!sourceFile.exists())
		{
			throw new IOException("No such source file: " + sourceFile.getAbsolutePath());
		}
		else if (sourceFile.isDirectory())
		{
			throw new IOException("Source file cannot be a directory: " + sourceFile.getAbsolutePath());
		}
		else if (!sourceFile.isFile())
		{
			throw new IOException("Source file must be a normal file: " + sourceFile.getAbsolutePath());
		}
		else if (!sourceFile.canRead())
		{
			throw new IOException("Source file is unreadable: " + sourceFile.getAbsolutePath());
		}

		result = new FileInputStream(sourceFile);
		return result;
	}

	private ResourceInputStream getInputStream(
		final ResourceSet[] parentResourceSets,
		final GZResource					gzResource)
	throws IOException
	{
		// Returns the reader end at once and compresses in a new thread. A PipedOutputStream write
		// blocks once the pipe buffer is full until the reader drains it. Writing on the caller's
		// thread would therefore stall as soon as the output outgrew that buffer.
		PipedInputStream pipedInputStream = new PipedInputStream();
		final PipedOutputStream destination = new PipedOutputStream(pipedInputStream);
		final ResourceInputStream resourceInputStream = new ResourceInputStream(pipedInputStream);
		Thread thread = new Thread(
			new Runnable()
			{
				public void run()
				{
					try
					{
						// Only a FileResource or TarResource child is compressed. For a
						// TarResource child, the tar itself comes from another writer thread and
						// pipe, so the two threads form a chain.
						Resource child = gzResource.getChild();
						if (child instanceof FileResource)
						{
							gzipFile(parentResourceSets, (FileResource)child);
						}
						else if (child instanceof TarResource)
						{
							gzipTar(parentResourceSets, (TarResource)child);
						}
						else
						{
							// A child that is neither a FileResource nor a TarResource is recorded
							// as an error.
							lastErrorMessage_ = "GZResource child must be a FileResource or TarResource, resourceID=" + gzResource.getID();
							Log.getInstance().logSevereMessage(this, lastErrorMessage_, null);
							success_ = false;
						}
						// After compressing, the writer waits on the pipe's monitor unless the
						// reader has already closed, and only then closes its end in the finally
						// block.
						synchronized (pipedInputStream)
						{
							try
							{
								if (!resourceInputStream.isNotifyCalled())
								{
									pipedInputStream.wait();
								}
							}
							catch (InterruptedException e)
							{ }
						}
					}
					finally
					{
						// Closing the output end makes the reader's read return -1 once the buffer
						// is drained. This runs even when compression failed, so the reader sees a
						// short stream and build sees the failure through success_.
						if (destination != null)
						{
							try
							{
								destination.close();
							}
							catch (Exception e)
							{ }
						}
					}
				}

				/**
				 * Use this method to efficiently write a gzip stream
				 * @param source An InputStream to be written to the output stream.
				 * @param destination An OutputStream to which the InputStream will be written.
				 * @throws IOException Thrown if there is a problem reading from the source or writing to the destination.
				 */
				protected void writeGzipStream(InputStream source, OutputStream destination)
				throws IOException
				{
					GZIPOutputStream gzipOutputStream = null;
					try
					{
						gzipOutputStream = new GZIPOutputStream(destination);
						byte[] buffer = new byte[1024]; // Adjust if you want
						int bytesRead;
						while ((bytesRead = source.read(buffer)) != -1)
						{
							gzipOutputStream.write(buffer, 0, bytesRead);
						}
					}
					finally
					{
						if (source != null)
						{
							try
							{
								source.close();
							}
							catch (IOException ioe)
							{ }
						}
						// Closing the GZIPOutputStream writes the gzip trailer and also closes the
						// PipedOutputStream under it. The trailer must be written for the reader
						// to receive a complete gzip stream.
						if (gzipOutputStream != null)
						{
							try
							{
								gzipOutputStream.close();
							}
							catch (IOException ioe)
							{ }
						}
					}
				}

				/**
				 *  This function writes the gzipped contents of the FileResource to the PipedOutputStream.
				 */
				private void gzipFile(
					ResourceSet[]	parentResourceSets,
					FileResource	fileResource)
				{
					// The path is resolved here only for logging; getInputStream resolves it again
					// and runs the existence and readability checks. An IOException is recorded,
					// and the thread still goes on to wait and close the pipe.
					String sourcePath = getResolvedPath(parentResourceSets, fileResource);
					File sourceFile = new File(sourcePath);
					InputStream source = null;
					try
					{
						source = getInputStream(parentResourceSets, fileResource);
						writeGzipStream(source, destination);
						Log.getInstance().logConfigMessage(
							this,
							"GZipped file",
							sourceFile.getAbsolutePath());
					}
					catch (IOException e)
					{
						lastErrorMessage_ =
							"Failed to gzip file - " + sourceFile.getAbsolutePath();
							Log.getInstance().logThrowable(
								this,
								lastErrorMessage_,
								"resourceID=" + fileResource.getID(),
								e);
							success_ = false;
					}
					finally
					{
						if (source != null) { try { source.close(); } catch (Throwable t) { } }
					}
				}

				/**
				 *  This function writes the gzipped contents of the TarResource to the PipedOutputStream.
				 */
				private void gzipTar(
					ResourceSet[]	parentResourceSets,
					TarResource		tarResource)
				{
					InputStream source = null;
					try
					{
						// Reads the tar produced by another writer thread, so this thread blocks
						// on that pipe while it compresses.
						source = getInputStream(parentResourceSets, tarResource);
						writeGzipStream(source, destination);
						Log.getInstance().logConfigMessage(
							this,
							"GZipped tar",
							tarResource.getEntryName());
					}
					catch (IOException e)
					{
						lastErrorMessage_ =
							"Failed to gzip tar - " + tarResource.getEntryName() +
							", resourceID=" + tarResource.getID();
							Log.getInstance().logThrowable(
								this,
								lastErrorMessage_,
								null,
								e);
							success_ = false;
					}
					finally
					{
						if (source != null) { try { source.close(); } catch (Throwable t) { } }
					}
				}
			});
		thread.start();
		return resourceInputStream;
	}

	private InputStream getInputStream(
		final ResourceSet[] parentResourceSets,
		final TarResource	tarResource)
	throws IOException
	{
		// As in the gzip variant, the caller receives the reader end at once, while a new thread
		// writes a tar stream of every child resource into the pipe.
		final PipedInputStream pipedInputStream = new PipedInputStream();
		final PipedOutputStream destination = new PipedOutputStream(pipedInputStream);
		final ResourceInputStream resourceInputStream = new ResourceInputStream(pipedInputStream);
		new Thread
		(
			new Runnable()
			{
				public void run()
				{
					String entryName = null;
					TarOutputStream tarOutputStream = null;
					try
					{
						// The base of every child set joins the chain used for every child. Each
						// child's entry name and source path are therefore computed with the bases
						// of all the archive's child sets, not only the set that contains it.
						tarOutputStream = new TarOutputStream(destination);
						List<ResourceSet> resourceSetChildren = tarResource.getResourceSetChildren();
						ResourceSet[] currentParentResourceSets =
							getCurrentParentResourceSets(parentResourceSets, resourceSetChildren);
						// Entry names already written. The first resource producing a given name
						// wins and later ones are skipped, both at this level and during directory
						// expansion.
						List<String> seenFiles = new ArrayList<String>();
						for (ResourceSet currentResourceSet : resourceSetChildren)
						{
							List<Resource> currentResourceChildren = currentResourceSet.getResourceChildren();
							for (Resource currentChildResource : currentResourceChildren)
							{
								// The name is computed before the type checks and kept in
								// entryName, so a failure can be logged together with the entry
								// that was being processed.
								entryName = getZipOrTarEntryName(currentParentResourceSets, currentChildResource);
								// Files and directories are read from disk. Gzip, tar and zip
								// children are generated by their own writer threads and stored as
								// single entries.
								if (currentChildResource instanceof FileResource && !seenFiles.contains(entryName))
								{
									tarFileResource(
										currentParentResourceSets,
										(FileResource)currentChildResource,
										entryName,
										seenFiles,
										tarOutputStream);
								}
								else if
								(
									currentChildResource instanceof DirectoryResource &&
									!seenFiles.contains(entryName)
								)
								{
									tarDirectoryResource(
										currentParentResourceSets,
										(DirectoryResource)currentChildResource,
										entryName,
										seenFiles,
										tarOutputStream);
								}
								else if (currentChildResource instanceof GZResource && !seenFiles.contains(entryName))
								{
									tarResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, tarOutputStream);
								}
								else if (currentChildResource instanceof TarResource && !seenFiles.contains(entryName))
								{
									tarResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, tarOutputStream);
								}
								else if (currentChildResource instanceof ZipResource && !seenFiles.contains(entryName))
								{
									tarResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, tarOutputStream);
								}
							}
						}
						// The writer waits on the pipe's monitor unless the reader has already
						// closed, before the finally block closes the streams.
						synchronized (pipedInputStream)
						{
							try
							{
								if (!resourceInputStream.isNotifyCalled())
								{
									pipedInputStream.wait();
								}
							}
							catch (InterruptedException e)
							{ }
						}
					}
					catch (Exception e)
					{
						// Any exception ends the whole archive: the remaining children are not
						// written and the failure is recorded. The finally block still closes the
						// streams, so the reader receives a truncated tar.
						lastErrorMessage_ = "Error processing TarResource, resourceID=" + tarResource.getID();
						Log.getInstance().logThrowable(
							this,
							lastErrorMessage_,
							entryName,
							e);
						success_ = false;
					}
					finally
					{
						// The tar stream is closed before the pipe, so anything it writes on close
						// reaches the reader. Closing the pipe afterwards ends the reader's
						// stream.
						if (tarOutputStream != null)
						{
							try
							{
								tarOutputStream.close();
							}
							catch (IOException ioe)
							{ }
						}
						if (destination != null)
						{
							try
							{
								destination.close();
							}
							catch (Exception e)
							{ }
						}
					}
				}

				protected long getEntrySize(
					ResourceSet[]	parentResourceSets,
					Resource		resource)
				throws IOException
				{
					// A tar header needs the entry size before the data, but a generated archive
					// has no size on disk. The resource is therefore streamed once just to count
					// bytes, then streamed again when it is written. For example, a nested zip of
					// 5,000 bytes is produced twice, and 5000 is cached.
					long result = 0;
					if (resourceSizeMap_.containsKey(resource))
					{
						result = resourceSizeMap_.get(resource);
					}
					else
					{
						InputStream source = getInputStream(parentResourceSets, resource);
						try
						{
							byte[] buffer = new byte[1024]; // Adjust if you want
							int bytesRead;
							while ((bytesRead = source.read(buffer)) != -1)
							{
								result += bytesRead;
							}

							// resourceSizeMap_ is static, so a cached size is reused for every
							// later lookup with an equal key, in any builder, for the life of the
							// class.
							resourceSizeMap_.put(resource, result);
						}
						finally
						{
							if (source != null)
							{
								try
								{
									source.close();
								}
								catch (IOException ioe)
								{ }
							}
						}
					}
					return result;
				}

				/**
				 * Use this method to efficiently write a tar entry to an output stream.
				 * @param tarEntryInputStream An InputStream to be written to the output stream.
				 * @param tarOutputStream A TarOutputStream to which the InputStream will be written.
				 * @throws IOException Thrown if there is a problem reading from the source or writing to the destination.
				 */
				protected void writeTarEntryToStream(InputStream tarEntryInputStream, TarOutputStream tarOutputStream)
				throws IOException
				{
					// closeEntry runs in the finally block even after a failed read, and the input
					// stream is closed only after closeEntry. If closeEntry throws, the input
					// close is skipped and the error is ignored.
					try
					{
						byte[] buffer = new byte[1024]; // Adjust if you want
						int bytesRead;
						while ((bytesRead = tarEntryInputStream.read(buffer)) != -1)
						{
							tarOutputStream.write(buffer, 0, bytesRead);
						}
					}
					finally
					{
						if (tarOutputStream != null)
						{
							try
							{
								tarOutputStream.closeEntry();
								if (tarEntryInputStream != null)
								{
									try
									{
										tarEntryInputStream.close();
									}
									catch (IOException ioe)
									{ }
								}
							}
							catch (IOException ioe)
							{ }
						}
					}
				}

				/**
				 * The GNU specification defines a process whereby the TarInputStream can
				 * get the full filename of the entry it contains, which the name may be
				 * greater than 100 characters.  In order to provide for this possibility,
				 * we need to add another header to the tar output stream in this situation.
				 * The name of this new Header must be '././@LongLink', with the contents
				 * filled with the full filename.
				 * @param entry The current entry
				 * @param entryName The name of the current entry
				 * @param tarOutputStream The Tar Output Stream to which we will write
				 */
				private void handlePotentialTarEntryLongName(
					TarEntry.TarEntryPosixFormat	entry,
					String							entryName,
					TarOutputStream					tarOutputStream)
				throws IOException
				{
					String desiredFullName = entryName;
					int length = desiredFullName.length();
					// Names of 100 or more characters get a long-name entry. For a 150-character
					// ASCII name, a ././@LongLink entry holding 151 bytes (the name plus a NUL) is
					// written first. The real header then carries only the first 100 characters.
					if (length > 99)
					{
						TarEntry.TarEntryPosixFormat entryLongName = new TarEntry.TarEntryPosixFormat("././@LongLink");
						entryLongName.setMode(33188);
						byte[] bytes = (desiredFullName + '\0').getBytes("UTF-8");
						// The size counts UTF-8 bytes rather than characters, so a name containing
						// non-ASCII characters gets a size larger than its length plus one.
						entryLongName.setSize(bytes.length);
						entryLongName.setTypeFlag(TarEntry.TYPE_FLAG_LONG_NAME);
						// Tar headers store modification time in seconds, hence milliseconds
						// divided by 1000.
						entryLongName.setModifyTime((System.currentTimeMillis() / 1000));
						// The checksum is computed only after every other header field is set,
						// because it covers the whole header.
						entryLongName.setChecksum(entryLongName.computeChecksum());
						tarOutputStream.putNextEntry(entryLongName);
						tarOutputStream.write(bytes);
						tarOutputStream.closeEntry();
						// The real entry's name is cut to 100 characters and its prefix cleared,
						// so the full name comes only from the preceding long-name entry. Its
						// checksum is recomputed because the header changed.
						entry.setName(desiredFullName.substring(0, 100));
						entry.setPrefix("");
						entry.setChecksum(entry.computeChecksum());
					}
				}

				private void tarDirectoryResource(
					ResourceSet[]		parentResourceSets,
					DirectoryResource	directoryResource,
					String				entryName,
					List<String>		seenFiles,
					TarOutputStream	tarOutputStream)
				throws IOException
				{
					// isDirectoryEmpty stays true unless at least one existing file, or one
					// subdirectory other than the first listed item, is handled. An empty result
					// is recorded, and the thrown IOException then ends the whole archive.
					boolean isDirectoryEmpty = true;
					// getMatchedFiles lists the base directory first when no filter is set or the
					// filter accepts it, followed by the contents in depth-first order.
					List<File> flattenedFiles = getMatchedFiles(parentResourceSets, directoryResource);
					boolean firstFile = true;
					for (File currentFile : flattenedFiles)
					{
						if (currentFile.exists())
						{
							String currentFilePath = currentFile.getAbsolutePath();
							if (currentFile.isFile())
							{
								// Each file becomes a FileResource with an absolute path. Its
								// entry name is that path minus the parent chain's base, and
								// tarFileResource gets no parent sets because the path is already
								// complete. For base /src/app and file /src/app/lib/a.jar, the
								// entry is lib/a.jar.
								FileResource currentFileResource = new FileResource();
								currentFileResource.setPath(currentFilePath);
								String currentEntryName = getZipOrTarEntryName(parentResourceSets, currentFileResource);
								tarFileResource(
									EMPTY_RESOURCE_SETS,
									currentFileResource,
									currentEntryName,
									seenFiles,
									tarOutputStream);

								isDirectoryEmpty = false;
							}
							else if (currentFile.isDirectory() && !firstFile)
							{
								// Every directory except the first listed item becomes a
								// header-only entry. Its name gets a trailing '/', and duplicates
								// are checked using that form.
								DirectoryResource currentDirectoryResource = new DirectoryResource();
								currentDirectoryResource.setPath(currentFilePath);
								String currentEntryName = getZipOrTarEntryName(parentResourceSets, currentDirectoryResource);
								if (!currentEntryName.endsWith("/"))
								{
									currentEntryName = currentEntryName + '/';
								}

								if (!seenFiles.contains(currentEntryName))
								{
									TarEntry.TarEntryPosixFormat tarEntry =
										new TarEntry.TarEntryPosixFormat(currentFile, currentEntryName);
									handlePotentialTarEntryLongName(tarEntry, currentEntryName, tarOutputStream);
									tarOutputStream.putNextEntry(tarEntry);
									seenFiles.add(currentEntryName);
									Log.getInstance().logInfoMessage(
										this,
										"Included directory " + currentFilePath,
										"Entry=" + currentEntryName);
								}
								isDirectoryEmpty = false;
							}
						}
						// firstFile clears after the first item whatever its type. Only a
						// directory in first position is skipped, which is the base directory
						// itself whenever getMatchedFiles lists it.
						firstFile = false;
					}

					if (isDirectoryEmpty)
					{
						lastErrorMessage_ = "Error processing directory, resourceID=" + directoryResource.getID() +
							", " + directoryResource.getPath();
						Log.getInstance().logSevereMessage(this, lastErrorMessage_, null);
						success_ = false;
						throw new IOException("No Files in specified directory - " +
							new File(getResolvedPath(parentResourceSets, directoryResource)).getAbsolutePath());
					}
				}

				private void tarFileResource(
					ResourceSet[]	parentResourceSets,
					FileResource	fileResource,
					String			entryName,
					List<String>	seenFiles,
					TarOutputStream	tarOutputStream)
				throws IOException
				{
					// Rechecked here because directory expansion calls this method directly,
					// without the caller's seenFiles check.
					if (!seenFiles.contains(entryName))
					{
						String sourcePath = getResolvedPath(parentResourceSets, fileResource);
						File sourceFile = new File(sourcePath);
						InputStream source = null;
						TarEntry.TarEntryPosixFormat tarEntry = new TarEntry.TarEntryPosixFormat(sourceFile, entryName);
						try
						{
							// Order matters here. The long-name entry must reach the stream before
							// the real entry is put. The source is opened before putNextEntry, so
							// a missing or unreadable file fails before the real header is
							// written, though after any long-name entry.
							handlePotentialTarEntryLongName(tarEntry, entryName, tarOutputStream);
							source = getInputStream(parentResourceSets, fileResource);
							tarOutputStream.putNextEntry(tarEntry);
							writeTarEntryToStream(source, tarOutputStream);
							// The name is recorded only after the data has been written; a failed
							// write leaves it unrecorded, and the exception ends the archive.
							seenFiles.add(entryName);
							Log.getInstance().logInfoMessage(
								this,
								"Added File to Tar " + sourceFile.getAbsolutePath(),
								"Entry=" + entryName);
						}
						finally
						{
							if (source != null)
							{
								try
								{
									source.close();
								}
								catch (IOException ioe)
								{ }
							}
						}
					}
				}

				private void tarResource(
					ResourceSet[]	parentResourceSets,
					Resource		resource,
					String			entryName,
					List<String>	seenFiles,
					TarOutputStream	tarOutputStream)
				throws IOException
				{
					InputStream source = null;
					// Built from the name alone, so the size must be set explicitly. It is set
					// before the long-name step, whose checksum recomputation then covers it, and
					// the resource's stream is reopened for the data.
					TarEntry.TarEntryPosixFormat tarEntry = new TarEntry.TarEntryPosixFormat(entryName);
					try
					{
						long entrySize = getEntrySize(parentResourceSets, resource);
						tarEntry.setSize(entrySize);
						handlePotentialTarEntryLongName(tarEntry, entryName, tarOutputStream);
						source = getInputStream(parentResourceSets, resource);
						tarOutputStream.putNextEntry(tarEntry);
						writeTarEntryToStream(source, tarOutputStream);
						seenFiles.add(entryName);

						if (resource instanceof TarResource)
						{
							Log.getInstance().logInfoMessage(
								this,
								"Added resource to Tar",
								"Entry=" + ((TarResource)resource).getEntryName());
						}
						else
						{
							Log.getInstance().logInfoMessage(
								this,
								"Added tar entry for " + resource.getID(),
								"Entry=" + entryName);
						}
					}
					catch (IOException e)
					{
						throw e;
					}
					finally
					{
						if (source != null)
						{
							try
							{
								source.close();
							}
							catch (IOException ioe)
							{ }
						}
					}
				}
			}
		).start();
		Log.getInstance().logConfigMessage(
			this,
			"Processing tar resource " + tarResource.getID(),
			tarResource.getEntryName());
		return resourceInputStream;
	}

	private InputStream getInputStream(
		final ResourceSet[] parentResourceSets,
		final ZipResource zipResource)
	throws IOException
	{
		// Same pipe-and-thread arrangement as the tar variant, but writing a zip stream. Zip
		// entries need no size up front, so each generated child archive is streamed only once.
		PipedInputStream pipedInputStream = new PipedInputStream();
		final PipedOutputStream destination = new PipedOutputStream(pipedInputStream);
		final ResourceInputStream resourceInputStream = new ResourceInputStream(pipedInputStream);
		Thread thread = new Thread
		(new Runnable()
			{
				public void run()
				{
					String entryName = null;
					ZipOutputStream zipOutputStream = null;
					try
					{
						zipOutputStream = new ZipOutputStream(destination);
						List<ResourceSet> resourceSetChildren = zipResource.getResourceSetChildren();
						ResourceSet[] currentParentResourceSets =
							getCurrentParentResourceSets(parentResourceSets, resourceSetChildren);
						List<String> seenFiles = new ArrayList<String>();
						for (ResourceSet currentResourceSet : resourceSetChildren)
						{
							List<Resource> currentResourceChildren = currentResourceSet.getResourceChildren();
							for (Resource currentChildResource : currentResourceChildren)
							{
								entryName = getZipOrTarEntryName(currentParentResourceSets, currentChildResource);
								if (currentChildResource instanceof FileResource && !seenFiles.contains(entryName))
								{
									zipFileResource(
										currentParentResourceSets,
										(FileResource)currentChildResource,
										entryName,
										seenFiles,
										zipOutputStream);
								}
								else if
								(
									currentChildResource instanceof DirectoryResource &&
									!seenFiles.contains(entryName)
								)
								{
									// Directory expansion takes no entry name of its own; the
									// names come from each matched file.
									zipDirectoryResource(
										currentParentResourceSets,
										(DirectoryResource)currentChildResource,
										seenFiles,
										zipOutputStream);
								}
								else if (currentChildResource instanceof GZResource && !seenFiles.contains(entryName))
								{
									zipResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, zipOutputStream);
								}
								else if (currentChildResource instanceof TarResource && !seenFiles.contains(entryName))
								{
									zipResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, zipOutputStream);
								}
								else if (currentChildResource instanceof ZipResource && !seenFiles.contains(entryName))
								{
									zipResource(currentParentResourceSets, currentChildResource, entryName, seenFiles, zipOutputStream);
								}
							}
						}
						synchronized (pipedInputStream)
						{
							try
							{
								if (!resourceInputStream.isNotifyCalled())
								{
									pipedInputStream.wait();
								}
							}
							catch (InterruptedException e)
							{ }
						}
					}
					catch (Exception e)
					{
						// As in the tar variant, any exception ends the archive; the failure is
						// recorded and the finally block still closes the streams, so the reader
						// receives a truncated zip.
						lastErrorMessage_ = "Error processing ZipResource, resourceID=" + zipResource.getID();
						Log.getInstance().logThrowable(
							this,
							lastErrorMessage_,
							entryName,
							e);
						success_ = false;
					}
					finally
					{
						// Closing the ZipOutputStream writes the zip central directory. This must
						// happen before the pipe closes for the reader to get a complete archive.
						if (zipOutputStream != null)
						{
							try
							{
								zipOutputStream.close();
							}
							catch (IOException ioe)
							{ }
						}
						if (destination != null)
						{
							try
							{
								destination.close();
							}
							catch (Exception e)
							{ }
						}
					}
				}

				/**
				 * Use this method to efficiently write a zip entry to an output stream.
				 * @param zipEntryInputStream An InputStream to be written to the output stream.
				 * @param zipOutputStream A ZipOutputStream to which the InputStream will be written.
				 * @throws IOException Thrown if there is a problem reading from the source or writing to the destination.
				 */
				protected void writeZipEntryToStream(InputStream zipEntryInputStream, ZipOutputStream zipOutputStream)
				throws IOException
				{
					// closeEntry runs in the finally block even when copying fails. The entry
					// input is closed only after closeEntry succeeds, and errors from either close
					// are ignored.
					try
					{
						byte[] buffer = new byte[1024];
						int bytesRead;
						while ((bytesRead = zipEntryInputStream.read(buffer)) != -1)
						{
							zipOutputStream.write(buffer, 0, bytesRead);
						}
					}
					finally
					{
						if (zipOutputStream != null)
						{
							try
							{
								zipOutputStream.closeEntry();
								if (zipEntryInputStream != null)
								{
									try
									{
										zipEntryInputStream.close();
									}
									catch (IOException ioe)
									{ }
								}
							}
							catch (IOException ioe)
							{ }
						}
					}
				}

				private void zipDirectoryResource(
					ResourceSet[]		parentResourceSets,
					DirectoryResource	directoryResource,
					List<String>		seenFiles,
					ZipOutputStream		zipOutputStream)
				throws Exception
				{
					// Same traversal as the tar version, with the first listed directory skipped.
					// A directory that yields no entries is not treated as an error here.
					List<File> flattenedFiles = getMatchedFiles(parentResourceSets, directoryResource);
					boolean firstFile = true;
					for (File currentFile : flattenedFiles)
					{
						if (currentFile.exists())
						{
							String currentFilePath = currentFile.getAbsolutePath();
							if (currentFile.isFile())
							{
								FileResource currentFileResource = new FileResource();
								currentFileResource.setPath(currentFilePath);
								String entryName = getZipOrTarEntryName(parentResourceSets, currentFileResource);
								if (!seenFiles.contains(entryName))
								{
									zipFileResource(
										EMPTY_RESOURCE_SETS,
										currentFileResource,
										entryName,
										seenFiles,
										zipOutputStream);
								}
							}
							else if (currentFile.isDirectory() && !firstFile)
							{
								DirectoryResource currentDirectoryResource = new DirectoryResource();
								currentDirectoryResource.setPath(currentFilePath);
								String entryName = getZipOrTarEntryName(parentResourceSets, currentDirectoryResource);
								if (!entryName.endsWith("/"))
								{
									entryName = entryName + '/';
								}

								if (!seenFiles.contains(entryName))
								{
									// ZipEntry treats a name ending in '/' as a directory, so this
									// entry is written with no data.
									ZipEntry zipEntry = new ZipEntry(entryName);
									zipOutputStream.putNextEntry(zipEntry);
									seenFiles.add(entryName);
									Log.getInstance().logInfoMessage(
										this,
										"Included directory " + currentFilePath,
										"Entry=" + entryName);
								}
							}
						}
						firstFile = false;
					}
				}

				private void zipFileResource(
					ResourceSet[]	parentResourceSets,
					FileResource	fileResource,
					String			entryName,
					List<String>	seenFiles,
					ZipOutputStream	zipOutputStream)
				throws Exception
				{
					// Both callers check seenFiles before calling, so this method does not check
					// it again. The source is opened before the entry is put, so a missing or
					// unreadable file fails before any entry header is written.
					String sourcePath = getResolvedPath(parentResourceSets, fileResource);
					File sourceFile = new File(sourcePath);
					InputStream source = null;
					ZipEntry zipEntry = new ZipEntry(entryName);
					try
					{
						source = getInputStream(parentResourceSets, fileResource);
						zipOutputStream.putNextEntry(zipEntry);
						writeZipEntryToStream(source, zipOutputStream);
						seenFiles.add(entryName);
						Log.getInstance().logConfigMessage(
							this,
							"Zipped file " + sourceFile.getAbsolutePath(),
							"Entry=" + entryName);
					}
					finally
					{
						if (source != null)
						{
							try
							{
								source.close();
							}
							catch (IOException ioe)
							{ }
						}
					}
				}

				private void zipResource(
					ResourceSet[]	parentResourceSets,
					Resource		resource,
					String			entryName,
					List<String>	seenFiles,
					ZipOutputStream	zipOutputStream)
				throws IOException
				{
					// The generated archive is stored as one entry by reading its pipe to the end.
					// Errors inside the nested writer thread are recorded by that thread and show
					// up here only as a shorter stream.
					InputStream source = getInputStream(parentResourceSets, resource);
					try
					{
						ZipEntry zipEntry = new ZipEntry(entryName);
						zipOutputStream.putNextEntry(zipEntry);
						writeZipEntryToStream(source, zipOutputStream);
						seenFiles.add(entryName);
						if (resource instanceof TarResource)
						{
							Log.getInstance().logInfoMessage(
								this,
								"Zipped resource ",
								"Entry=" + ((TarResource)resource).getEntryName());
						}
						else
						{
							Log.getInstance().logInfoMessage(
								this,
								"Added zip entry for " + resource.getID(),
								"Entry=" + entryName);
						}
					}
					finally
					{
						if (source != null)
						{
							try
							{
								source.close();
							}
							catch (IOException ioe)
							{ }
						}
					}
				}
			});
		thread.start();
		return resourceInputStream;
	}

	private List<File> getMatchedFiles(File baseDirectory)
	{
		// Depth-first listing in which each child is added before its descendants, with siblings
		// in listFiles order. listFiles returns null for a non-directory or on an I/O error,
		// giving an empty list. For a/ holding b/ (with c.txt) and d.txt, the result includes b,
		// then b/c.txt, with d.txt placed by listFiles order.
		List<File> result = new ArrayList<File>();
		File[] children = baseDirectory.listFiles();
		if (children != null && children.length > 0)
		{
			for (int i = 0; i < children.length; i++)
			{
				File currentChild = children[i];
				result.add(currentChild);
				if (currentChild.isDirectory())
				{
					result.addAll(getMatchedFiles(currentChild));
				}
			}
		}
		return result;
	}

	private List<File> getMatchedFiles(File baseDirectory, ResourceFileFilterDelegate resourceFileFilterDelegate)
	{
		List<File> result = new ArrayList<File>();
		File[] children = baseDirectory.listFiles();
		if (children != null && children.length > 0)
		{
			for (int i = 0; i < children.length; i++)
			{
				File currentChild = children[i];
				// The filter decides only which items are returned. Every subdirectory is
				// descended into whether or not it was accepted, so an accepted file inside a
				// rejected directory is still listed.
				if (resourceFileFilterDelegate.accept(currentChild))
				{
					result.add(currentChild);
				}
				if (currentChild.isDirectory())
				{
					result.addAll(getMatchedFiles(currentChild, resourceFileFilterDelegate));
				}
			}
		}
		return result;
	}

	private List<File> getMatchedFiles(
		ResourceSet[]		parentResourceSets,
		DirectoryResource	directoryResource)
	{
		List<File> result = new ArrayList<File>();
		File baseDirectory = new File(getResolvedPath(parentResourceSets, directoryResource));

		ResourceFileFilter resourceFileFilter = directoryResource.getResourceFileFilter();
		ResourceFileFilterDelegate resourceFileFilterDelegate = null;
		// A filter that cannot be constructed comes back null, and the unfiltered branch then
		// lists everything under the base.
		if (resourceFileFilter != null)
		{
			resourceFileFilterDelegate = constructResourceFileFilter(resourceFileFilter);
		}

		if (resourceFileFilterDelegate != null)
		{
			if (resourceFileFilterDelegate.accept(baseDirectory))
			{
				result.add(baseDirectory);
			}
			result.addAll(getMatchedFiles(baseDirectory, resourceFileFilterDelegate));
		}
		else
		{
			// Without a filter the base directory always comes first, which the directory
			// expanders rely on to skip it.
			result.add(baseDirectory);
			result.addAll(getMatchedFiles(baseDirectory));
		}

		return result;
	}

	/**
	 * This method returns a ResourceFileFilterDelegate with a clone of the specified ResourceFileFilter
	 */
	private ResourceFileFilterDelegate constructResourceFileFilter(ResourceFileFilter resourceFileFilter)
	{
		ResourceFileFilterDelegate result = null;
		String resourceFileFilterDelegateClassName = resourceFileFilter.getDelegate();
		try
		{
			// The delegate class is loaded by name and created through its no-argument
			// constructor. Each failure is logged and leaves result null, which getMatchedFiles
			// treats as no filter.
			Class<?> clazz = Class.forName(resourceFileFilterDelegateClassName);
			result = (ResourceFileFilterDelegate)clazz.newInstance();
			// The delegate gets tokensResolver_, which applies StringResolver only, without the
			// replacement properties.
			result.addTokensResolver(tokensResolver_);

			//	Set the current ResourceFileFilter parameters.
			List<ResourceFileFilterParameter> originalParameters = resourceFileFilter.getParameters();
			// Each parameter goes through CloneHelper.nullableClone into a new list, which is
			// handed to the delegate in place of the filter's own list.
			List<ResourceFileFilterParameter> parameters = new ArrayList<ResourceFileFilterParameter>();
			if (originalParameters != null)
			{
				for (ResourceFileFilterParameter parameter : originalParameters)
				{
					parameters.add(CloneHelper.nullableClone(parameter));
				}
			}
			result.setParameters(parameters);
		}
		catch (ClassNotFoundException cnfe)
		{
			Log.getInstance().logThrowable(
				this,
				"ResourceFileFilterDelegate not found", resourceFileFilterDelegateClassName,
				cnfe);
		}
		catch (InstantiationException ie)
		{
			Log.getInstance().logThrowable(
				this,
				"ResourceFileFilterDelegate could not be instantiated",
				resourceFileFilterDelegateClassName,
				ie);
		}
		catch (IllegalAccessException iae)
		{
			Log.getInstance().logThrowable(
				this,
				"ResourceFileFilterDelegate or its nullary constructor is not available",
				resourceFileFilterDelegateClassName,
				iae);
		}
		// Children are built only when the parent was created. A child that fails to build is left
		// out, so the parent runs with fewer child filters.
		if (result != null)
		{
			//	Recursively construct the child filters.
			List<ResourceFileFilter> resourceFileFilterChildren = resourceFileFilter.getResourceFileFilterChildren();
			if (resourceFileFilterChildren != null)
			{
				for (ResourceFileFilter resourceFileFilterChild : resourceFileFilterChildren)
				{
					ResourceFileFilterDelegate childFilter = constructResourceFileFilter(resourceFileFilterChild);
					if (childFilter != null)
					{
						result.addChildFilter(childFilter);
					}
				}
			}
			// Validation problems are logged as a single warning, with messages joined by the line
			// separator. The delegate is still returned and used.
			LocalizationList localizationList = result.validate();
			if (localizationList != null)
			{
				String[] messages = localizationList.evaluate("CommonMessages");
				String ls = SystemProperties.getLineSeparator();
				StringBuilder buffer = new StringBuilder();
				for (int i = 0 ; i < messages.length ; i++)
				{
					buffer.append(messages[i]);
					if (i != messages.length - 1)
					{
						buffer.append(ls);
					}
				}
				if (buffer.length() > 0)
				{
					Log.getInstance().logWarningMessage(
						this,
						"Validation issue with " + resourceFileFilterDelegateClassName,
						buffer.toString());
				}
			}
		}
		return result;
	}

	private String getResolvedPath(DirectoryResource directoryResource)
	{
		return getResolvedPath(EMPTY_RESOURCE_SETS, directoryResource);
	}

	private String getResolvedPath(FileResource fileResource)
	{
		return getResolvedPath(EMPTY_RESOURCE_SETS, fileResource);
	}

	/**
	 * Joins the effective base and the resource path with a single '/' and then resolves tokens
	 * over the whole string. For effective base "/build" and path "lib/x", the result is
	 * "/build/lib/x"; a base ending in '/' gets no extra slash. Backslashes in the path itself are
	 * kept.
	 */
	private String getResolvedPath(ResourceSet[] parentResourceSets, DirectoryResource directoryResource)
	{
		//	Construct the source path
		String result = "";
		String effectiveBase = getEffectiveBase(parentResourceSets);
		if (effectiveBase != null && effectiveBase.length() > 0)
		{
			result = result + effectiveBase;
			if (!result.endsWith("/"))
			{
				result = result + '/';
			}
		}
		result = result + directoryResource.getPath();
		result = resolveTokens(result);
		return result;
	}

	/**
	 * Same construction as the DirectoryResource overload, applied to file resources.
	 */
	private String getResolvedPath(ResourceSet[] parentResourceSets, FileResource fileResource)
	{
		//	Construct the source path
		String result = "";
		String effectiveBase = getEffectiveBase(parentResourceSets);
		if (effectiveBase != null && effectiveBase.length() > 0)
		{
			result = result + effectiveBase;
			if (!result.endsWith("/"))
			{
				result = result + '/';
			}
		}
		result = result + fileResource.getPath();
		result = resolveTokens(result);
		return result;
	}

	private Resource getResource(String resourceID)
	{
		// Linear scan with no early exit, so when several resources share an ID, the last one in
		// the sorted list is returned. A missing ID gives null, which every caller reports as a
		// failure.
		Resource result = null;
		List<Resource> resources = mediaRegistry_.getResources();
		for (Resource currentResource : resources)
		{
			if (resourceID.equals(currentResource.getID()))
			{
				result = currentResource;
			}
		}
		return result;
	}

	private String getZipOrTarEntryName(ResourceSet[] parentResourceSets, Resource resource)
	{
		// An explicit entry name wins. Otherwise files and directories use their path relative to
		// the parent chain's base, and a gzip resource appends .gz to its child's name, so a gzip
		// of lib/a.jar becomes lib/a.jar.gz. Tar and zip resources use only their own entry name.
		String result = null;
		if (resource != null)
		{
			if (resource instanceof FileResource)
			{
				FileResource fileResource = (FileResource)resource;
				String entryName = fileResource.getEntryName();
				if (entryName != null)
				{
					result = entryName;
				}
				else
				{
					result = fileResource.getPath();
					result = removeEffectiveBase(parentResourceSets, result);
				}
			}
			else if (resource instanceof DirectoryResource)
			{
				DirectoryResource directoryResource = (DirectoryResource)resource;
				String entryName = directoryResource.getEntryName();
				if (entryName != null)
				{
					result = entryName;
				}
				else
				{
					result = directoryResource.getPath();
					result = removeEffectiveBase(parentResourceSets, result);
				}
			}
			else if (resource instanceof GZResource)
			{
				GZResource gzResource = (GZResource)resource;
				String entryName = gzResource.getEntryName();
				if (entryName != null)
				{
					result = entryName;
				}
				else
				{
					result = getZipOrTarEntryName(parentResourceSets, gzResource.getChild());
					if (result != null)
					{
						result = result + ".gz";
					}
				}
			}
			else if (resource instanceof TarResource)
			{
				TarResource tarResource = (TarResource)resource;
				String entryName = tarResource.getEntryName();
				result = entryName;
			}
			else if (resource instanceof ZipResource)
			{
				ZipResource zipResource = (ZipResource)resource;
				String entryName = zipResource.getEntryName();
				result = entryName;
			}

			// The ID fallback also applies when removeEffectiveBase leaves an empty name, as with
			// a path equal to the base: base /build and path /build give "".
			if (result == null || result.length() == 0)
			{
				//	In some unusual situations, we may have to reference the resource ID.
				result = resource.getID();
			}
		}

		return result;
	}

	/**
	 * This method reads replacement properties from the files named by the system properties
	 * replacement.properties.n, where n = 1, 2, ..., until one is not defined.
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ParseException
	 */
	private void initializeReplacementProperties()
	throws FileNotFoundException, IOException, ParseException
	{
		Properties properties = new Properties();
		String key = "replacement.properties.";
		// Numbering starts at 1 and stops at the first undefined number, so with .1 and .3 defined
		// but not .2, only the first file is read. A defined number whose file does not exist is
		// skipped without stopping the scan.
		int index = 1;
		String propertyFile = System.getProperty(key + index);
		if (propertyFile == null)
		{
			Log.getInstance().logWarningMessage(this, key + index + " not defined", null);
		}
		else
		{
			while (propertyFile != null)
			{
				File file = new File(propertyFile);
				if (file.exists())
				{
					Log.getInstance().logConfigMessage(
						DiskInstallerMediaBuilder.class,
						key + index,
						propertyFile);

					PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
					propertiesConfigurationFile.parse(file);
					Properties propertiesConfigurationFileProperties = propertiesConfigurationFile.toProperties();
					Set<Map.Entry<Object, Object>> entrySet = propertiesConfigurationFileProperties.entrySet();
					for (Map.Entry<Object, Object> entry : entrySet)
					{
						// All files are merged into one Properties, so a later file overwrites an
						// earlier value for the same key.
						properties.put(entry.getKey(), entry.getValue());
					}
				}
				index++;
				propertyFile = System.getProperty(key + index);
			}
		}
		replacementProperties_ = ReplacementHelper.createReplacementProperties(properties, "${", "}");
		File file = new File("");
		// basedir is set last under the literal key ${basedir}, replacing any value the helper
		// produced for that key. new File("") resolves to the current working directory.
		replacementProperties_.setProperty("${basedir}", file.getAbsolutePath());
	}

	private boolean isGzipFile(File sourceFile)
	{
		boolean result = true;
		FileInputStream fis = null;
		GZIPInputStream gis = null;

		try
		{
			// Constructing a GZIPInputStream reads and checks the gzip header, so a file without
			// one fails here. Any Throwable, including a missing file, is logged and gives false.
			fis = new FileInputStream(sourceFile);
			gis = new GZIPInputStream(fis);
			gis.available();
		}
		catch (Throwable t)
		{
			String path = sourceFile == null ? null : sourceFile.getAbsolutePath();
			Log.getInstance().logThrowable(
				this,
				"Unable to handle source file as a gzip",
				path,
				t);
			result = false;
		}
		finally
		{
			if (gis != null) { try { gis.close(); } catch (Throwable t) { } }
			if (fis != null) { try { fis.close(); } catch (Throwable t) { } }
		}

		return result;
	}

	private boolean isTarFile(File sourceFile)
	{
		boolean result = true;
		FileInputStream fis = null;
		TarInputStream tis = null;

		try
		{
			// Any Throwable while opening the file, constructing the TarInputStream or calling
			// available counts as not a tar; it is logged and gives false.
			fis = new FileInputStream(sourceFile);
			tis = new TarInputStream(fis);
			tis.available();
		}
		catch (Throwable t)
		{
			String path = sourceFile == null ? null : sourceFile.getAbsolutePath();
			Log.getInstance().logThrowable(
				this,
				"Unable to handle source file as a tar",
				path,
				t);
			result = false;
		}
		finally
		{
			if (tis != null) { try { tis.close(); } catch (Throwable t) { } }
			if (fis != null) { try { fis.close(); } catch (Throwable t) { } }
		}

		return result;
	}

	private boolean isZipFile(File sourceFile)
	{
		boolean result = true;
		try
		{
			ZipFile zipFile = null;
			try
			{
				// Walks every entry of the archive, so a file that opens but has an unreadable
				// entry list can still fail. Any Throwable is logged and gives false.
				zipFile = new ZipFile(sourceFile, ZipFile.OPEN_READ);
				Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
				while (zipFileEntries.hasMoreElements())
				{
					zipFileEntries.nextElement();
				}
			}
			finally
			{
				if (zipFile != null)
				{
					try
					{
						zipFile.close();
					}
					catch (Throwable t)
					{ }
				}
			}
		}
		catch (Throwable t)
		{
			String path = sourceFile == null ? null : sourceFile.getAbsolutePath();
			Log.getInstance().logThrowable(
				this,
				"Unable to handle source file as a zip",
				path,
				t);
			result = false;
		}

		return result;
	}

	private void processMediaFileDIRECTORY(Media media, MediaFile mediaFile, File diskInstallerDirectory)
	{
		String resourceID = mediaFile.getResourceID();
		String destinationPath = mediaFile.getFile();
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			boolean keepDate = true;
			boolean preserveExistingFiles = false;
			String sourcePath = getResolvedPath((DirectoryResource)resource);
			File sourceDirectory = new File(sourcePath);
			File destinationDirectoryParent = new File(
				diskInstallerDirectory,
				"Disk" + media.getMediaNumber() + "/files");
			File destinationDirectory = new File(
				destinationDirectoryParent,
				destinationPath);
			try
			{
				FileHelper.copyDirectory(
					sourceDirectory,
					destinationDirectory,
					keepDate,
					preserveExistingFiles);
				Log.getInstance().logConfigMessage(
					this,
					"Copied directory " + sourceDirectory.getAbsolutePath(),
					"Destination = " + destinationDirectory.getAbsolutePath());
			}
			catch (IOException e)
			{
				lastErrorMessage_ = "Failed to copy directory " + sourceDirectory.getAbsolutePath() + ", " +
				 "destination=" + destinationDirectory.getAbsolutePath();
				Log.getInstance().logThrowable(
					this,
					lastErrorMessage_,
					"resourceID=" + resourceID,
					e);
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				destinationPath);
			success_ = false;
		}
	}

	private void processMediaFileFILE(Media media, MediaFile mediaFile, File diskInstallerDirectory)
	throws IOException
	{
		String resourceID = mediaFile.getResourceID();
		String destinationPath = mediaFile.getFile();
		File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			File destinationFile = new File(destinationDirectory, destinationPath);
			// A FileResource is copied, and its copy failures are recorded. A generated archive is
			// streamed into the destination, and IOExceptions while streaming it propagate out of
			// build.
			if (resource instanceof FileResource)
			{
				copyResourceFile((FileResource)resource, destinationFile);
			}
			else if
			(
				resource instanceof GZResource	||
				resource instanceof TarResource	||
				resource instanceof ZipResource
			)
			{
				// The destination file is created before the archive stream is opened.
				FileHelper.createFile(destinationFile);
				BufferedInputStream bis = null;
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				InputStream inputStream = null;

				try
				{
					inputStream = getInputStream(EMPTY_RESOURCE_SETS, resource);
					bis = new BufferedInputStream(inputStream);
					fos = new FileOutputStream(destinationFile);
					bos = new BufferedOutputStream(fos);

					// Copies in BUFFER_SIZE chunks until the pipe reports end of stream, which
					// happens once the writer thread closes its end.
					byte[] data = new byte[BUFFER_SIZE];
					int count;
					while ((count = bis.read(data)) != -1)
					{
						bos.write(data, 0, count);
					}
					// Flushes the buffered output before the finally block closes the streams.
					bos.flush();
					Log.getInstance().logConfigMessage(
						this,
						"Built resource " + resourceID,
						"Destination=" + destinationFile.getAbsolutePath());
				}
				finally
				{
					// bis wraps the pipe reader, so closing it closes inputStream as well, and the
					// later inputStream close repeats that. Close errors are ignored throughout.
					if (bis != null)
					{
						try
						{
							bis.close();
						}
						catch (Throwable t)
						{ }
					}
					if (bos != null)
					{
						try
						{
							bos.close();
						}
						catch (Throwable t)
						{ }
					}
					if (fos != null)
					{
						try
						{
							fos.close();
						}
						catch (Throwable t)
						{ }
					}
					if (inputStream != null)
					{
						try
						{
							inputStream.close();
						}
						catch (Throwable t)
						{ }
					}
				}
			}
			else
			{
				lastErrorMessage_ = "Resource for an output of type FILE must be a FileResource, GzResource, TarResource, or ZipResource";
				Log.getInstance().logSevereMessage(
					this,
					lastErrorMessage_,
					"resourceID=" + resourceID);
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				destinationPath);
			success_ = false;
		}
	}

	private void processMediaFileGZ(Media media, MediaFile mediaFile, File diskInstallerDirectory)
	throws IOException
	{
		String destinationPath = mediaFile.getFile();
		String resourceID = mediaFile.getResourceID();
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			// A GZResource is compressed on the fly. A FileResource is copied unchanged only if it
			// opens as gzip; otherwise the media file fails.
			if (resource instanceof GZResource)
			{
				processResourceGZ(media, (GZResource)resource, diskInstallerDirectory, destinationPath);
			}
			else if (resource instanceof FileResource)
			{
				FileResource fileResource = (FileResource)resource;
				String sourcePath = getResolvedPath(fileResource);
				File sourceFile = new File(sourcePath);
				if (isGzipFile(sourceFile))
				{
					File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
					File destinationFile = new File(destinationDirectory, destinationPath);
					copyResourceFile(fileResource, destinationFile);
				}
				else
				{
					lastErrorMessage_ = "Resource must be a gzip file, resourceID=" + resource.getID();
					Log.getInstance().logSevereMessage(
						this,
						lastErrorMessage_,
						null);
					success_ = false;
				}
			}
			else
			{
				lastErrorMessage_ = "Resource must either be a GZResource or a FileResource" +
					", resourceID=" + resource.getID();
				Log.getInstance().logSevereMessage(
					this,
					lastErrorMessage_,
					null);
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				destinationPath);
			success_ = false;
		}
	}

	private void processMediaFileTAR(Media media, MediaFile mediaFile, File diskInstallerDirectory)
	throws IOException
	{
		String destinationPath = mediaFile.getFile();
		String resourceID = mediaFile.getResourceID();
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			// A TarResource is generated on the fly. A FileResource is copied unchanged only if
			// isTarFile accepts it; otherwise the media file fails.
			if (resource instanceof TarResource)
			{
				processResourceTar(media, (TarResource)resource, diskInstallerDirectory, destinationPath);
			}
			else if (resource instanceof FileResource)
			{
				FileResource fileResource = (FileResource)resource;
				String sourcePath = getResolvedPath(fileResource);
				File sourceFile = new File(sourcePath);
				if (isTarFile(sourceFile))
				{
					File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
					File destinationFile = new File(destinationDirectory, destinationPath);
					copyResourceFile(fileResource, destinationFile);
				}
				else
				{
					// Like the sibling formats, the TAR failures here are logged and recorded in
					// success_ and lastErrorMessage_.
					lastErrorMessage_ = "Resource must be a tar file, resourceID=" + resource.getID();
					Log.getInstance().logSevereMessage(
						this,
						"Resource must be a tar file",
						"resourceID=" + resource.getID());
					success_ = false;
				}
			}
			else
			{
				lastErrorMessage_ = "Resource must either be a TarResource or a FileResource, resourceID=" + resource.getID();
				Log.getInstance().logSevereMessage(
					this,
					"Resource must either be a TarResource or a FileResource",
					"resourceID=" + resource.getID());
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				"Could not find Resource with resourceID=" + resourceID,
				"destination=" + destinationPath);
			success_ = false;
		}
	}

	private void processMediaFileTARGZ(
		Media media,
		MediaFile mediaFile,
		File diskInstallerDirectory)
	throws IOException
	{
		String destinationPath = mediaFile.getFile();
		String resourceID = mediaFile.getResourceID();
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			// A GZResource goes through processResourceTARGZ. A FileResource is copied as is, with
			// no format check at this point.
			if (resource instanceof GZResource)
			{
				processResourceTARGZ(media, (GZResource)resource, diskInstallerDirectory, destinationPath, EMPTY_RESOURCE_SETS);
			}
			else if (resource instanceof FileResource)
			{
				File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
				File destinationFile = new File(destinationDirectory, destinationPath);
				copyResourceFile((FileResource)resource, destinationFile);
			}
			else
			{
				lastErrorMessage_ = "Resource for a TAR_GZ media format must be a GZResource" +
					" or FileResource, resourceID=" + resourceID;
				Log.getInstance().logSevereMessage(
					this,
					lastErrorMessage_,
					null);
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				"destination=" + destinationPath);
			success_ = false;
		}
	}

	private void processMediaFileZIP(Media media, MediaFile mediaFile, File diskInstallerDirectory)
	throws IOException
	{
		String destinationPath = mediaFile.getFile();
		String resourceID = mediaFile.getResourceID();
		Resource resource = getResource(resourceID);
		if (resource != null)
		{
			// A ZipResource is generated on the fly. A FileResource is copied unchanged only if it
			// opens as a zip and its entries can be read.
			if (resource instanceof ZipResource)
			{
				processResourceZip(media, (ZipResource)resource, diskInstallerDirectory, destinationPath);
			}
			else if (resource instanceof FileResource)
			{
				FileResource fileResource = (FileResource)resource;
				String sourcePath = getResolvedPath(fileResource);
				File sourceFile = new File(sourcePath);
				if (isZipFile(sourceFile))
				{
					File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
					File destinationFile = new File(destinationDirectory, destinationPath);
					copyResourceFile(fileResource, destinationFile);
				}
				else
				{
					lastErrorMessage_ = "Resource must be a zip file, resourceID=" + resource.getID();
					Log.getInstance().logSevereMessage(
						this,
						lastErrorMessage_,
						null);
					success_ = false;
				}
			}
			else
			{
				lastErrorMessage_ = "Resource must either be a ZipResource" +
					" or a FileResource, resourceID=" + resource.getID();
				Log.getInstance().logSevereMessage(
					this,
					lastErrorMessage_,
					null);
				success_ = false;
			}
		}
		else
		{
			lastErrorMessage_ = "Could not find Resource with resourceID=" + resourceID;
			Log.getInstance().logSevereMessage(
				this,
				lastErrorMessage_,
				destinationPath);
			success_ = false;
		}
	}

	private void processResourceGZ(Media media, GZResource gzResource, File diskInstallerDirectory, String destinationPath)
	{
		Log.getInstance().logConfigMessage(this, "Processing GZResource", gzResource.getID());
		// Records IOExceptions from setting up the output, such as an existing file that cannot be
		// deleted. Errors inside the writer thread are recorded by that thread.
		try
		{
			writeResourceOutputFile(media, gzResource, diskInstallerDirectory, destinationPath);
		}
		catch (IOException e)
		{
			lastErrorMessage_ = "Failed to create output file, resourceID=" + gzResource.getID();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				null,
				e);
			success_ = false;
		}
	}

	private void processResourceTar(
		Media				media,
		TarResource			tarResource,
		File				diskInstallerDirectory,
		String				destinationPath)
	{
		Log.getInstance().logInfoMessage(this, "Processing TarResource", tarResource.getID());
		try
		{
			writeResourceOutputFile(
				media,
				tarResource,
				diskInstallerDirectory,
				destinationPath);
		}
		catch (IOException e)
		{
			lastErrorMessage_ = "Failed to create output file, resourceID=" + tarResource.getID();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				null,
				e);
			success_ = false;
		}
	}

	private void processResourceTARGZ(
		Media				media,
		GZResource			gzResource,
		File				diskInstallerDirectory,
		String				destinationPath,
		ResourceSet[]		parentResourceSets)
	{
		Log.getInstance().logConfigMessage(this, "Processing TAR GZ with GZResource", gzResource.getID());
		Resource child = gzResource.getChild();
		// Only a FileResource child is checked for being a tar. A failed check is recorded, but
		// the gzip is still written, and other child types pass without any check.
		if (child instanceof FileResource)
		{
			FileResource fileResource = (FileResource)child;
			String sourcePath = getResolvedPath(fileResource);
			File sourceFile = new File(sourcePath);
			if (!isTarFile(sourceFile))
			{
				lastErrorMessage_ = "FileResource, resourceID=" +
					child.getID() + ", must be a tar file, source=" + sourceFile.getAbsolutePath();
				Log.getInstance().logSevereMessage(
					this,
					lastErrorMessage_,
					null);
				success_ = false;
			}
		}

		// Output is written regardless of the tar check above; setup errors are recorded, not
		// thrown.
		try
		{
			writeResourceOutputFile(media, gzResource, diskInstallerDirectory, destinationPath);
		}
		catch (IOException e)
		{
			lastErrorMessage_ = "Failed to create output file, resourceID=" + gzResource.getID();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				null,
				e);
			success_ = false;
		}
	}

	private void processResourceZip(
		Media				media,
		ZipResource			zipResource,
		File				diskInstallerDirectory,
		String				destinationPath)
	{
		Log.getInstance().logInfoMessage(this, "Processing ZipResource", zipResource.getID());
		try
		{
			writeResourceOutputFile(media, zipResource, diskInstallerDirectory, destinationPath);
		}
		catch (IOException e)
		{
			lastErrorMessage_ = "Failed to create output file, resourceID=" + zipResource.getID();
			Log.getInstance().logThrowable(
				this,
				lastErrorMessage_,
				null,
				e);
			success_ = false;
		}
	}

	private String removeEffectiveBase(ResourceSet[] parentResourceSets, String path)
	{
		String result = null;
		if (path != null)
		{
			// Resolves tokens and converts to forward slashes first, so the comparison with the
			// already-normalized base also works for paths written with backslashes. Base C:/build
			// and path C:\build\lib\a.jar give lib/a.jar once the leading slash is stripped.
			result = resolveTokens(path);
			result = result.replace('\\', '/');
			String effectiveBase = getEffectiveBase(parentResourceSets);
			if (effectiveBase != null && effectiveBase.length() > 0)
			{
				if (result.startsWith(effectiveBase))
				{
					result = result.substring(effectiveBase.length());
				}
				else
				{
					// The second attempt collapses doubled slashes in the base. getEffectiveBase
					// produces them when one base ends with a separator and the next begins with
					// one.
					String effectiveBase2 = effectiveBase.replace("//", "/");
					if (result.startsWith(effectiveBase2))
					{
						result = result.substring(effectiveBase2.length());
					}
				}
			}
		}
		// A path that does not start with the base is kept whole, minus any leading slash, so an
		// absolute path outside the base becomes a name such as opt/x/a.jar.
		if (result != null && result.startsWith("/"))
		{
			result = result.substring(1, result.length());
		}
		return result;
	}

	private String resolveTokens(String data)
	{
		// Applies the replacement properties first, then StringResolver on the result; every path
		// and entry name in this class passes through both steps.
		String result = ReplacementHelper.replace(data, replacementProperties_, false);
		return StringResolver.resolve(result);
	}

	private void writeResourceOutputFile(
			Media				media,
			Resource			resource,
			File				diskInstallerDirectory,
			String				destinationPath)
		throws IOException
	{
		File destinationDirectory = new File(diskInstallerDirectory, "Disk" + media.getMediaNumber() + "/files");
		File destinationFile = new File(destinationDirectory, destinationPath);
		// Creates missing parent directories and removes any existing file first. If deletion
		// fails, an IOException is thrown before any stream is opened, and the caller records it.
		File destinationParentFolder = destinationFile.getParentFile();
		if (!destinationParentFolder.exists())
		{
			FileHelper.createDirectory(destinationParentFolder);
		}
		if (destinationFile.exists())
		{
			if (!destinationFile.delete())
			{
				throw new IOException("Existing file " + destinationFile.getAbsolutePath() + " could not be deleted.");
			}
			Log.getInstance().logInfoMessage(
				this,
				"Deleting file",
				destinationFile.getAbsolutePath());
		}

		FileOutputStream destination = null;
		InputStream source = null;
		Log.getInstance().logInfoMessage(
			this,
			"Opening output file",
			destinationFile.getAbsolutePath());
		try
		{
			// The stream comes from a writer thread, and copyStreams blocks until that thread
			// closes its end.
			source = getInputStream(EMPTY_RESOURCE_SETS, resource);
			destination = new FileOutputStream(destinationFile);
			copyStreams(source, destination);
			Log.getInstance().logInfoMessage(
				this,
				"Created output file",
				destinationFile.getAbsolutePath());
		}
		finally
		{
			if (destination != null) { try { destination.close(); } catch (Throwable t) { } }
			if (source != null) { try { source.close(); } catch (Throwable t) { } }
		}
	}

	/**
	 * Get the list of components matching the condition in the launcher bundler properties
	 * @return the list of components matching the condition
	 */
	private List<ProjectComponent> getFilteredProjectComponents(LauncherBundlerProperties			launcherBundlerProperties)
	{
		// Collects components across all products without duplicates, keeping each one whose
		// condition cannot be excluded.
		List<ProjectComponent> result = new ArrayList<ProjectComponent>();
		List<ProjectProduct> projectProducts = project_.getProjectProducts();
		if (projectProducts != null)
		{
			for (ProjectProduct projectProduct : projectProducts)
			{
				ProjectComponentBundle projectComponentBundle = projectProduct.getProjectComponentBundle();
				if (projectComponentBundle != null)
				{
					for (ProjectComponent projectComponent : projectComponentBundle)
					{
						if (!result.contains(projectComponent))
						{
							ProjectCondition condition = projectComponent.getProjectCondition();
							boolean canExclude;
							try
							{
								canExclude = getCanExclude(condition, launcherBundlerProperties);
								if (!canExclude)
								{
									result.add(projectComponent);
								}
							}
							catch (Throwable t)
							{
								Log.getInstance().logThrowable(
									this,
									"Failed to check ProjectComponent condition",
									condition == null ? null : condition.toString(),
									t);
								// When the condition check throws, the component is logged and
								// kept, so errors lean toward inclusion.
								result.add(projectComponent);
							}
						}
					}
				}
			}
		}
		return result;
	}

	private List<String> getMediaResourceIDs(LauncherBundlerProperties			launcherBundlerProperties)
	{
		// Union of the media resource references of the kept components, in first-seen order,
		// without duplicates.
		List<String> result = new ArrayList<String>();
		List<ProjectComponent> projectComponents = getFilteredProjectComponents(launcherBundlerProperties);
		for (ProjectComponent projectComponent: projectComponents)
		{
			List<MediaResourceReference> mediaResourceReferences = projectComponent.getMediaResourceReferences();
			if (mediaResourceReferences != null)
			{
				for (MediaResourceReference mediaResourceReference: mediaResourceReferences)
				{
					String mediaResourceID = mediaResourceReference.getID();
					if (!result.contains(mediaResourceID))
					{
						result.add(mediaResourceID);
					}
				}
			}
		}
		return result;
	}

	private Map<String, Boolean> getMediaFileProjectConditionMap(
		MediaRegistry			mediaRegistry,
		Map<String, Boolean>	mediaResourceProjectConditionMap,
		Map<String, Boolean>	mediaFileProjectConditionMap)
	{
		Map<String, MediaFile> mediaFileIDMediaFileMap = new HashMap<String, MediaFile>();
		List<Media> medias = mediaRegistry.getMedias();
		for (Media currentMedia : medias)
		{
			List<MediaResource> mediaResources = currentMedia.getMediaResources();
			for (MediaResource currentMediaResource : mediaResources)
			{
				// canExclude resets for each media resource. A resource without a condition leaves
				// it false and gets no map entry, so build decides that resource later.
				boolean canExclude = false;
				ProjectCondition mediaResourceProjectCondition = currentMediaResource.getProjectCondition();
				if (mediaResourceProjectCondition != null)
				{
					canExclude = getCanExclude(mediaResourceProjectCondition, launcherBundlerProperties_);
					String mediaResourceID = currentMediaResource.getID();
					if (mediaResourceID == null || mediaResourceID.length() == 0)
					{
						// Generated IDs are written back into the registry objects, so build's
						// later lookups by ID use the same values.
						mediaResourceID = "mediaResourceDynamicID" + GuidHelper.getInstance().getGuidString();
						currentMediaResource.setID(mediaResourceID);
					}
					mediaResourceProjectConditionMap.put(mediaResourceID, !canExclude);
				}

				MediaFiles mediaFiles = currentMediaResource.getMediaFiles();
				for (MediaFile currentMediaFile : mediaFiles)
				{
					String mediaFileID = currentMediaFile.getID();
					if (mediaFileID == null || mediaFileID.length() == 0)
					{
						mediaFileID = "mediaFileDynamicID" + GuidHelper.getInstance().getGuidString();
						currentMediaFile.setID(mediaFileID);
					}
					// Files of an excluded resource are forced to false, so their own conditions
					// are never checked. All other files are queued for evaluation together with
					// their parents.
					if (canExclude)
					{
						mediaFileProjectConditionMap.put(mediaFileID, false);
					}
					else
					{
						mediaFileIDMediaFileMap.put(mediaFileID, currentMediaFile);
					}
				}
			}
		}

		// Evaluating through the parent chain also fills entries for parents, so the containsKey
		// check skips files already decided by an earlier recursion.
		for (Map.Entry<String, MediaFile> entry : mediaFileIDMediaFileMap.entrySet())
		{
			String mediaFileID = entry.getKey();
			if (!mediaFileProjectConditionMap.containsKey(mediaFileID))
			{
				evaluateMediaFileProjectCondition(mediaFileIDMediaFileMap, mediaFileProjectConditionMap, mediaFileID);
			}
		}
		return mediaFileProjectConditionMap;
	}

	private boolean evaluateMediaFileProjectCondition(
		Map<String, MediaFile>	mediaFileIDMediaFileMap,
		Map<String, Boolean>	mediaFileProjectConditionMap,
		String					mediaFileID)
	{
		// A null ID, reached above a file with no parent, counts as included. A file is included
		// only when its parent chain is included and its own condition cannot be excluded, and
		// each result is memoized. If parent A was forced false, child B is false without checking
		// B's condition; if A is true but B's condition excludes, B is false.
		boolean result = true;
		if (mediaFileID != null)
		{
			Boolean conditionValue = mediaFileProjectConditionMap.get(mediaFileID);
			if (conditionValue != null)
			{
				result = conditionValue.booleanValue();
			}
			else
			{
				MediaFile mediaFile = mediaFileIDMediaFileMap.get(mediaFileID);
				String parentMediaFileID = mediaFile.getParentMediaFileID();
				result = evaluateMediaFileProjectCondition(mediaFileIDMediaFileMap, mediaFileProjectConditionMap, parentMediaFileID);
				if (result)
				{
					ProjectCondition mediaFileCondition = mediaFile.getProjectCondition();
					result = !getCanExclude(mediaFileCondition, launcherBundlerProperties_);
				}
				mediaFileProjectConditionMap.put(mediaFileID, result);
			}
		}

		return result;
	}

	private boolean getCanExclude(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		// Returns true only when the condition definitely excludes. A null condition, null
		// launcher properties, or properties whose four lists are all null or empty mean nothing
		// can be excluded.
		boolean result = false;
		if (condition != null)
		{
			boolean ignoreCheckEntirely = false;
			if (launcherBundlerProperties == null)
			{
				ignoreCheckEntirely = true;
			}
			else
			{
				List<String> architectures = launcherBundlerProperties.getArchitectures();
				List<String> linuxDistributions = launcherBundlerProperties.getLinuxDistributions();
				List<String> locales = launcherBundlerProperties.getLocales();
				List<String> platforms = launcherBundlerProperties.getPlatforms();
				if
				(
					(architectures == null	|| architectures.size() == 0) &&
					(linuxDistributions == null	|| linuxDistributions.size() == 0) &&
					(locales == null	|| locales.size() == 0) &&
					(platforms == null	|| platforms.size() == 0)
				)
				{
					ignoreCheckEntirely = true;
				}
			}

			if (!ignoreCheckEntirely)
			{
				try
				{
					// The condition tree is first pruned to the dimensions that have values, and
					// if nothing remains the answer is false. Exceptions from either step are
					// logged and give false, so errors lean toward inclusion.
					ProjectCondition filteredCondition = filter(condition, launcherBundlerProperties);
					if (filteredCondition != null)
					{
						try
						{
							result = checkCanExclude(filteredCondition, launcherBundlerProperties);
						}
						catch (Throwable t)
						{
							Log.getInstance().logThrowable(
								this,
								"Failed to checkCanExclude",
								condition == null ? null : condition.toString(),
								t);
						}
					}
				}
				catch (Throwable t)
				{
					Log.getInstance().logThrowable(
						this,
						"Failed to filter",
						condition == null ? null : condition.toString(),
						t);
				}
			}
		}
		return result;
	}

	private ProjectCondition filter(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		// Returns a pruned copy of the condition tree. Leaves survive only when the launcher
		// properties list a non-blank value for their dimension; AND and OR keep only surviving
		// children and vanish if none survive; NOT survives only with its first child. An unknown
		// delegate gives null. For AND(platform, locale) with only platforms given, the result is
		// AND(platform).
		ProjectCondition result = null;
		if (condition != null)
		{
			String conditionDelegate = condition.getDelegate();
			if (conditionDelegate != null)
			{
				conditionDelegate = conditionDelegate.trim();
				if (conditionDelegate.length() > 0)
				{
					if (conditionDelegate.equals(ARCHITECTURE_CONDITION_DELEGATE))
					{
						result = filterArchitectureCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(BOOLEAN_AND_CONDITION_DELEGATE))
					{
						result = filterBooleanAndCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(BOOLEAN_NOT_CONDITION_DELEGATE))
					{
						result = filterBooleanNotCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(BOOLEAN_OR_CONDITION_DELEGATE))
					{
						result = filterBooleanOrCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(LINUX_DISTRIBUTION_CONDITION_DELEGATE))
					{
						result = filterLinuxDistributionCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(LOCALE_CONDITION_DELEGATE))
					{
						result = filterLocaleCondition(condition, launcherBundlerProperties);
					}
					else if (conditionDelegate.equals(PLATFORM_CONDITION_DELEGATE))
					{
						result = filterPlatformCondition(condition, launcherBundlerProperties);
					}
				}
			}
		}
		return result;
	}

	private ProjectCondition filterArchitectureCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		// Keeps a childless clone of the condition when some listed architecture is non-blank
		// after trimming. A null or all-blank list drops the condition.
		List<String> architectures = launcherBundlerProperties.getArchitectures();
		if (architectures != null)
		{
			boolean test = false;
			Iterator<String> architecturesIter = architectures.iterator();
			while (architecturesIter.hasNext() && !test)
			{
				String architecture = architecturesIter.next();
				if (architecture != null && architecture.trim().length() > 0)
				{
					test = true;
				}
			}
			if (test)
			{
				result = cloneNoChildren(condition);
			}
		}
		return result;
	}

	private ProjectCondition filterBooleanAndCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		// The clone is created on the first surviving child, so an AND with no surviving children
		// returns null.
		ProjectCondition result = null;
		int childCount = condition.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(i);
			ProjectCondition filteredChild = filter(child, launcherBundlerProperties);
			if (filteredChild != null)
			{
				if (result == null)
				{
					result = cloneNoChildren(condition);
				}
				result.add(filteredChild);
			}
		}
		return result;
	}

	private ProjectCondition filterBooleanNotCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		int childCount = condition.getChildCount();
		// Only the first child is considered, and any others are left out of the copy.
		if (childCount > 0)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(0);
			ProjectCondition filteredChild = filter(child, launcherBundlerProperties);
			if (filteredChild != null)
			{
				result = cloneNoChildren(condition);
				result.add(filteredChild);
			}
		}

		return result;
	}

	private ProjectCondition filterBooleanOrCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		int childCount = condition.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(i);
			ProjectCondition filteredChild = filter(child, launcherBundlerProperties);
			if (filteredChild != null)
			{
				if (result == null)
				{
					result = cloneNoChildren(condition);
				}
				result.add(filteredChild);
			}
		}
		return result;
	}

	private ProjectCondition filterLinuxDistributionCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		// Keeps a childless clone only when some listed distribution is non-blank after trimming.
		List<String> linuxDistributions = launcherBundlerProperties.getLinuxDistributions();
		if (linuxDistributions != null)
		{
			boolean test = false;
			Iterator<String> linuxDistributionsIter = linuxDistributions.iterator();
			while (linuxDistributionsIter.hasNext() && !test)
			{
				String linuxDistribution = linuxDistributionsIter.next();
				if (linuxDistribution != null && linuxDistribution.trim().length() > 0)
				{
					test = true;
				}
			}
			if (test)
			{
				result = cloneNoChildren(condition);
			}
		}
		return result;
	}

	private ProjectCondition filterLocaleCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		// Keeps a childless clone only when some listed locale is non-blank after trimming.
		List<String> locales = launcherBundlerProperties.getLocales();
		if (locales != null)
		{
			boolean test = false;
			Iterator<String> localesIter = locales.iterator();
			while (localesIter.hasNext() && !test)
			{
				String locale = localesIter.next();
				if (locale != null && locale.trim().length() > 0)
				{
					test = true;
				}
			}
			if (test)
			{
				result = cloneNoChildren(condition);
			}
		}
		return result;
	}

	private ProjectCondition filterPlatformCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		ProjectCondition result = null;
		// Keeps a childless clone only when some listed platform is non-blank after trimming.
		List<String> platforms = launcherBundlerProperties.getPlatforms();
		if (platforms != null)
		{
			boolean test = false;
			Iterator<String> platformsIter = platforms.iterator();
			while (platformsIter.hasNext() && !test)
			{
				String platform = platformsIter.next();
				if (platform != null && platform.trim().length() > 0)
				{
					test = true;
				}
			}
			if (test)
			{
				result = cloneNoChildren(condition);
			}
		}
		return result;
	}

	private ProjectCondition cloneNoChildren(ProjectCondition condition)
	{
		// Removes index 0 as many times as the clone has children, leaving it childless so that
		// filter can add back only the pruned children.
		ProjectCondition result = condition.clone();
		int childCount = result.getChildCount();
		for (int i = 0 ; i < childCount ; i++)
		{
			result.remove(0);
		}
		return result;
	}

	/**
	 * Check for an installation condition in a list of installation parameters.
	 * @param condition
	 * @return true if no listed installation parameters match
	 */
	private boolean checkCanExclude(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		// true means exclude. A delegate matching none of the known names gives false. Any
		// exception, including an invalid regular expression in a parameter value, is logged and
		// gives false.
		boolean result = false;
		try
		{
			String conditionDelegate = condition.getDelegate().trim();
			if (conditionDelegate.equals(ARCHITECTURE_CONDITION_DELEGATE))
			{
				result = checkCanExcludeArchitectureCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(BOOLEAN_AND_CONDITION_DELEGATE))
			{
				result = checkCanExcludeBooleanAndCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(BOOLEAN_NOT_CONDITION_DELEGATE))
			{
				result = checkCanExcludeBooleanNotCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(BOOLEAN_OR_CONDITION_DELEGATE))
			{
				result = checkCanExcludeBooleanOrCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(LINUX_DISTRIBUTION_CONDITION_DELEGATE))
			{
				result = checkCanExcludeLinuxDistributionCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(LOCALE_CONDITION_DELEGATE))
			{
				result = checkCanExcludeLocaleCondition(condition, launcherBundlerProperties);
			}
			else if (conditionDelegate.equals(PLATFORM_CONDITION_DELEGATE))
			{
				result = checkCanExcludePlatformCondition(condition, launcherBundlerProperties);
			}
		}
		catch (Throwable t)
		{
			Log.getInstance().logThrowable(
				this,
				"Failed to checkCanExclude",
				condition == null ? null : condition.toString(),
				t);
		}
		return result;
	}

	private boolean checkCanExcludeArchitectureCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;
		List<String> architectures = launcherBundlerProperties.getArchitectures();
		// Excludes only when architectures were given, the condition has an architecture
		// parameter, and no listed value matches it. A missing parameter or an empty list gives
		// false.
		if (architectures != null && architectures.size() > 0)
		{
			String architectureParameterValue = getParameterValue(condition, "architecture");
			if (architectureParameterValue != null)
			{
				architectureParameterValue = architectureParameterValue.trim();
				Iterator<String> architecturesIter = architectures.iterator();
				boolean found = false;
				// An UNLISTED parameter matches a listed value that is either UNLISTED itself or
				// not one of ArchitectureInstallationCondition.ARCHITECTURES.
				if (architectureParameterValue.equals("UNLISTED"))
				{
					while
					(
						architecturesIter.hasNext()	&&
						!found
					)
					{
						String architecture = architecturesIter.next().trim();
						if (architecture.length() > 0)
						{
							//	Check for direct match.
							if (architectureParameterValue.equals(architecture))
							{
								found = true;
							}
							//	Labeled 'Unlisted', but actually check for unlisted system properties.
							else if (isUnlistedArchitectureValue(architecture))
							{
								found = true;
							}
						}
					}
				}
				else
				{
					// For a parameter outside that known list, a listed UNLISTED value also
					// matches, alongside exact and pattern matches.
					if (isUnlistedArchitectureValue(architectureParameterValue))
					{
						//	We may need to use a Pattern to search for the architecture parameter value.
						Pattern pattern = null;
						while
						(
							architecturesIter.hasNext() &&
							!found
						)
						{
							String architecture = architecturesIter.next().trim();
							if (architecture.length() > 0)
							{
								//	Check for direct match.
								if (architectureParameterValue.equals(architecture))
								{
									found = true;
								}
								//	An 'UNLISTED' architecture matches an unlisted parameter value.
								else if (architecture.equals("UNLISTED"))
								{
									found = true;
								}
								else if (pattern == null)
								{
									// The parameter is compiled as a regular expression at the
									// first listed value that is not an exact match. It is then
									// tested with find on that value and each later one, so it can
									// match anywhere: a parameter of 64 matches a listed amd64.
									pattern = Pattern.compile(architectureParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(architecture);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
					else
					{
						//	We may need to use a Pattern to search for the architecture parameter value.
						Pattern pattern = null;
						while
						(
							architecturesIter.hasNext() &&
							!found
						)
						{
							String architecture = architecturesIter.next().trim();
							if (architecture.length() > 0)
							{
								//	Check for direct match.
								if (architectureParameterValue.equals(architecture))
								{
									found = true;
								}
								else if (pattern == null)
								{
									pattern = Pattern.compile(architectureParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(architecture);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
				}
				// No match means the selected architectures exclude this condition.
				if (!found)
				{
					result = true;
				}
			}
		}
		return result;
	}

	private boolean checkCanExcludeBooleanAndCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;
		int childCount = condition.getChildCount();
		for (int i = 0 ; i < childCount && !result ; i++)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(i);
			result |= checkCanExclude(child, launcherBundlerProperties);
		}
		return result;
	}

	private boolean checkCanExcludeBooleanNotCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;

		int childCount = condition.getChildCount();
		if (childCount > 0)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(0);
			result = !checkCanExclude(child, launcherBundlerProperties);
		}

		return result;
	}

	private boolean checkCanExcludeBooleanOrCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = true;
		int childCount = condition.getChildCount();
		for (int i = 0 ; i < childCount && result ; i++)
		{
			ProjectCondition child = (ProjectCondition)condition.getChildAt(i);
			result &= checkCanExclude(child, launcherBundlerProperties);
		}
		return result;
	}

	private boolean checkCanExcludeLinuxDistributionCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;
		List<String> linuxDistributions = launcherBundlerProperties.getLinuxDistributions();
		if (linuxDistributions != null && linuxDistributions.size() > 0)
		{
			// Same three-way rule as architectures, using the distribution parameter and
			// LinuxDistributionInstallationCondition.DISTRIBUTIONS as the known list.
			String distributionParameterValue = getParameterValue(condition, "distribution");
			if (distributionParameterValue != null)
			{
				distributionParameterValue = distributionParameterValue.trim();
				Iterator<String> linuxDistributionsIter = linuxDistributions.iterator();
				boolean found = false;
				// An UNLISTED parameter matches a listed UNLISTED value or any listed distribution
				// outside the known list.
				if (distributionParameterValue.equals("UNLISTED"))
				{
					while
					(
						linuxDistributionsIter.hasNext() &&
						!found
					)
					{
						String linuxDistribution = linuxDistributionsIter.next().trim();
						if (linuxDistribution.length() > 0)
						{
							//	Check for direct match.
							if (distributionParameterValue.equals(linuxDistribution))
							{
								found = true;
							}
							//	Labeled 'Unlisted', but actually check for unlisted system properties.
							else if (isUnlistedLinuxDistributionValue(linuxDistribution))
							{
								found = true;
							}
						}
					}
				}
				else
				{
					// For a parameter outside the known list, a listed UNLISTED value also
					// matches.
					if (isUnlistedLinuxDistributionValue(distributionParameterValue))
					{
						//	We may need to use a Pattern to search for the distribution parameter value.
						Pattern pattern = null;
						while
						(
							linuxDistributionsIter.hasNext() &&
							!found
						)
						{
							String linuxDistribution = linuxDistributionsIter.next().trim();
							if (linuxDistribution.length() > 0)
							{
								//	Check for direct match.
								if (distributionParameterValue.equals(linuxDistribution))
								{
									found = true;
								}
								//	An 'UNLISTED' distribution matches an unlisted parameter value.
								else if (linuxDistribution.equals("UNLISTED"))
								{
									found = true;
								}
								else if (pattern == null)
								{
									// Compiled at the first non-exact listed value and tested with
									// find, so the parameter matches anywhere within a listed
									// distribution.
									pattern = Pattern.compile(distributionParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(linuxDistribution);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
					else
					{
						//	We may need to use a Pattern to search for the distribution parameter value.
						Pattern pattern = null;
						while
						(
							linuxDistributionsIter.hasNext() &&
							!found
						)
						{
							String linuxDistribution = linuxDistributionsIter.next().trim();
							if (linuxDistribution.length() > 0)
							{
								//	Check for direct match.
								if (distributionParameterValue.equals(linuxDistribution))
								{
									found = true;
								}
								else if (pattern == null)
								{
									pattern = Pattern.compile(distributionParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(linuxDistribution);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
				}
				if (!found)
				{
					result = true;
				}
			}
		}
		return result;
	}

	private boolean checkCanExcludeLocaleCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;
		List<String> locales = launcherBundlerProperties.getLocales();
		if (locales != null && locales.size() > 0)
		{
			String localeParameterValue = getParameterValue(condition, "locale");
			if (localeParameterValue != null)
			{
				localeParameterValue = localeParameterValue.trim();
				Iterator<String> localesIter = locales.iterator();
				boolean found = false;

				// Both sides are decoded with LocaleHelper.decodeLocale and compared by language,
				// country and variant, with null parts read as empty.
				Locale decodedLocaleParameterValue = LocaleHelper.decodeLocale(localeParameterValue);
				String decodedLanguage = decodedLocaleParameterValue.getLanguage();
				if (decodedLanguage == null)
				{
					decodedLanguage = "";
				}
				String decodedCountry = decodedLocaleParameterValue.getCountry();
				if (decodedCountry == null)
				{
					decodedCountry = "";
				}
				String decodedVariant = decodedLocaleParameterValue.getVariant();
				if (decodedVariant == null)
				{
					decodedVariant = "";
				}
				while (localesIter.hasNext() && !found)
				{
					String locale = localesIter.next().trim();
					if (locale.length() > 0)
					{
						Locale currentLocale = LocaleHelper.decodeLocale(locale);
						String currentLanguage = currentLocale.getLanguage();
						if (currentLanguage == null)
						{
							currentLanguage = "";
						}
						String currentCountry = currentLocale.getCountry();
						if (currentCountry == null)
						{
							currentCountry = "";
						}
						String currentVariant = currentLocale.getVariant();
						if (currentVariant == null)
						{
							currentVariant = "";
						}
						// A listed locale with only a language matches any parameter in that
						// language. One with a country needs the same country, and then either no
						// variant or the same variant. So a listed locale decoding to en alone
						// matches a parameter decoding to en with US, while a listed en with US
						// does not match a parameter of en alone.
						if (currentLanguage.equals(decodedLanguage))
						{
							if (currentCountry.equals(""))
							{
								if (currentVariant.equals(""))
								{
									found = true;
								}
							}
							else if (currentCountry.equals(decodedCountry))
							{
								if
								(
									currentVariant.equals("") ||
									currentVariant.equals(decodedVariant)
								)
								{
									found = true;
								}
							}
						}
					}
				}
				if (!found)
				{
					result = true;
				}
			}
		}
		return result;
	}

	private boolean checkCanExcludePlatformCondition(ProjectCondition condition, LauncherBundlerProperties launcherBundlerProperties)
	{
		boolean result = false;
		List<String> platforms = launcherBundlerProperties.getPlatforms();
		if (platforms != null && platforms.size() > 0)
		{
			// Same three-way rule as architectures, using the platform parameter and
			// PlatformInstallationCondition.PLATFORMS as the known list.
			String platformParameterValue = getParameterValue(condition, "platform");
			if (platformParameterValue != null)
			{
				platformParameterValue = platformParameterValue.trim();
				Iterator<String> platformsIter = platforms.iterator();
				boolean found = false;
				// An UNLISTED parameter matches a listed UNLISTED value or any listed platform
				// outside the known list.
				if (platformParameterValue.equals("UNLISTED"))
				{
					while
					(
						platformsIter.hasNext() &&
						!found
					)
					{
						String platform = platformsIter.next().trim();
						if (platform.length() > 0)
						{
							//	Check for direct match.
							if (platformParameterValue.equals(platform))
							{
								found = true;
							}
							//	Labeled 'Unlisted', but actually check for unlisted system properties.
							else if (isUnlistedPlatformValue(platform))
							{
								found = true;
							}
						}
					}
				}
				else
				{
					// For a parameter outside the known list, a listed UNLISTED value also
					// matches.
					if (isUnlistedPlatformValue(platformParameterValue))
					{
						//	We may need to use a Pattern to search for the platform parameter value.
						Pattern pattern = null;
						while
						(
							platformsIter.hasNext() &&
							!found
						)
						{
							String platform = platformsIter.next().trim();
							if (platform.length() > 0)
							{
								//	Check for direct match.
								if (platformParameterValue.equals(platform))
								{
									found = true;
								}
								//	An 'UNLISTED' platform matches an unlisted parameter value.
								else if (platform.equals("UNLISTED"))
								{
									found = true;
								}
								else if (pattern == null)
								{
									// Compiled at the first non-exact listed value and tested with
									// find, so the parameter matches anywhere within a listed
									// platform.
									pattern = Pattern.compile(platformParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(platform);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
					else
					{
						//	We may need to use a Pattern to search for the platform parameter value.
						Pattern pattern = null;
						while
						(
							platformsIter.hasNext() &&
							!found
						)
						{
							String platform = platformsIter.next().trim();
							if (platform.length() > 0)
							{
								//	Check for direct match.
								if (platformParameterValue.equals(platform))
								{
									found = true;
								}
								else if (pattern == null)
								{
									pattern = Pattern.compile(platformParameterValue);
								}
								if (pattern != null)
								{
									Matcher matcher = pattern.matcher(platform);
									if (matcher.find())
									{
										found = true;
									}
								}
							}
						}
					}
				}
				if (!found)
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * This method gets the ConditionParameter value or null for the specified name.
	 * @param parameterName The name of the ConditionParameter of interest.
	 * @return The value of the matching ConditionParameter or null if not defined.
	 */
	private String getParameterValue(ProjectCondition condition, String parameterName)
	{
		String result = null;
		// The first parameter with an exactly equal name wins; later parameters with the same name
		// are ignored.
		List<ConditionParameter> parameters = condition.getParameters();
		Iterator<ConditionParameter> iter = parameters.iterator();
		boolean found = false;
		while (iter.hasNext() && !found)
		{
			ConditionParameter currentParameter = iter.next();
			String currentParameterName = currentParameter.getName();
			if (currentParameterName.equals(parameterName))
			{
				found = true;
				result = currentParameter.getValue();
			}
		}
		return result;
	}

	private boolean isUnlistedArchitectureValue(String architecture)
	{
		// true for a non-null value absent from ArchitectureInstallationCondition.ARCHITECTURES,
		// compared exactly and case-sensitively; null gives false.
		boolean result = false;
		if (architecture != null)
		{
			result = true;
			for
			(
				int i = 0;
				i < ArchitectureInstallationCondition.ARCHITECTURES.length &&
				 result;
				i++
			)
			{
				if
				(
					architecture.equals(
						ArchitectureInstallationCondition.ARCHITECTURES[i])
				)
				{
					result = false;
				}
			}
		}
		return result;
	}

	private boolean isUnlistedLinuxDistributionValue(String distribution)
	{
		// true for a non-null value absent from
		// LinuxDistributionInstallationCondition.DISTRIBUTIONS, compared exactly; null gives
		// false.
		boolean result = false;
		if (distribution != null)
		{
			result = true;
			for
			(
				int i = 0;
				i < LinuxDistributionInstallationCondition.DISTRIBUTIONS.length &&
				 result;
				i++
			)
			{
				if
				(
					distribution.equals(
						LinuxDistributionInstallationCondition.DISTRIBUTIONS[i])
				)
				{
					result = false;
				}
			}
		}
		return result;
	}

	private boolean isUnlistedPlatformValue(String platform)
	{
		// true for a non-null value absent from PlatformInstallationCondition.PLATFORMS, compared
		// exactly; null gives false.
		boolean result = false;
		if (platform != null)
		{
			result = true;
			for
			(
				int i = 0;
				i < PlatformInstallationCondition.PLATFORMS.length &&
				 result;
				i++
			)
			{
				if
				(
					platform.equals(
						PlatformInstallationCondition.PLATFORMS[i])
				)
				{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Passed where a path is already complete or a resource is top level, so getEffectiveBase adds
	 * no base.
	 */
	private static final ResourceSet[] EMPTY_RESOURCE_SETS = new ResourceSet[0];
	/**
	 * Copy buffer size used when a FILE output is built from a generated archive.
	 */
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Static, so cached entry sizes outlive a single builder and are shared by every instance. Tar
	 * writer threads both read and write it.
	 */
	private static Map<Resource, Long> resourceSizeMap_ = new HashMap<Resource, Long>();

	/**
	 * Resolver handed to file filter delegates. It applies StringResolver only, without the
	 * replacement properties that resolveTokens also uses.
	 */
	private class DiskInstallerMediaBuilderTokensResolver
	implements TokensResolver
	{
		public DiskInstallerMediaBuilderTokensResolver(){}

		public String resolveTokens(String data)
		{
			return StringResolver.resolve(data);
		}
	}

	
	/**
	 * Source of products and components for getMediaResourceIDs.
	 */
	private Project 					project_;
	private MediaRegistry				mediaRegistry_;
	/**
	 * Selected architectures, distributions, locales and platforms. When null, no condition can
	 * exclude anything.
	 */
	private LauncherBundlerProperties	launcherBundlerProperties_;
	private Properties 					replacementProperties_;
	/**
	 * Cleared by any failure in this builder or its writer threads, and reset only at the start of
	 * build.
	 */
	private boolean						success_;
	/**
	 * Overwritten by each failure, so it holds the latest message, not the first.
	 */
	private String						lastErrorMessage_;

	private DiskInstallerMediaBuilderTokensResolver tokensResolver_;

	/**
	 * Only stores the collaborators; replacement properties are not loaded until build runs.
	 */
	DiskInstallerMediaBuilder(Project					project,
		MediaRegistry				mediaRegistry,
		LauncherBundlerProperties   launcherBundlerProperties)
	{
		super();
		lastErrorMessage_ = "unknown error";
		tokensResolver_ = new DiskInstallerMediaBuilderTokensResolver();
		project_ = project;
		mediaRegistry_ = mediaRegistry;
		launcherBundlerProperties_ = launcherBundlerProperties;
	}

}
