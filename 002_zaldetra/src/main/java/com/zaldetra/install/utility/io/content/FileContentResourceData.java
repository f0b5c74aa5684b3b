/*
 * Holds a snapshot of a java.io.File's metadata, taken once by populateFromFile and kept apart
 * from the disk afterward. The snapshot is the base type's name, size, modification time and
 * directory flag, plus the read, write, absolute, file and hidden flags. clone, equals and
 * toString each walk the same nine values, and hashCode hashes the toString text. A field added
 * here must therefore be added to all four methods to keep them in step.
 */
package com.zaldetra.install.utility.io.content;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.io.File;

public class FileContentResourceData extends ContentResourceData
	{
	//
	// Data
	//
	private boolean canRead_;
	/**
	 * Each flag is false until populateFromFile or its setter runs, so a fresh object reports an
	 * unreadable, unwritable, non-file entry.
	 */
	private boolean canWrite_;
	private boolean isAbsolute_;
	private boolean isFile_;
	private boolean isHidden_;
	//
	// Constructors
	//
	public FileContentResourceData()
		{
		super();
		}
	//
	// Properties
	//
	public void populateFromFile(File file)
		{
		// The four shared fields and canRead, canWrite, isAbsolute, isFile and isHidden are all
		// filled from the file.
		setName(file.getName());
		// A null file has already thrown NullPointerException at getName above, before any field
		// was set. Each value is read from the file system at this moment. For a file that does
		// not exist, length and lastModified give 0, and isDirectory, isFile, canRead and canWrite
		// give false.
		setSize(file.length());
		setLastModified(file.lastModified());
		setIsDirectory(file.isDirectory());
		setCanRead(file.canRead());
		setCanWrite(file.canWrite());
		setIsAbsolute(file.isAbsolute());
		setIsFile(file.isFile());
		setIsHidden(file.isHidden());
		}
	public boolean getCanRead()
		{
		return canRead_;
		}
	public void setCanRead(boolean canRead)
		{
		canRead_ = canRead;
		}
	public boolean getCanWrite()
		{
		return canWrite_;
		}
	public void setCanWrite(boolean canWrite)
		{
		canWrite_ = canWrite;
		}
	public boolean getIsAbsolute()
		{
		return isAbsolute_;
		}
	public void setIsAbsolute(boolean isAbsolute)
		{
		isAbsolute_ = isAbsolute;
		}
	public boolean getIsFile()
		{
		return isFile_;
		}
	public void setIsFile(boolean isFile)
		{
		isFile_ = isFile;
		}
	public boolean getIsHidden()
		{
		return isHidden_;
		}
	public void setIsHidden(boolean isHidden)
		{
		isHidden_ = isHidden;
		}
	//
	// Cloneable/equals/toString
	//
	@Override
	public FileContentResourceData clone()
		{
		// Builds a fresh FileContentResourceData through the setters rather than Object.clone.
		// Called on a subclass, this method still returns a plain FileContentResourceData. Only
		// the name passes through CloneHelper; the other eight values are primitives and copy by
		// value.
		String name = CloneHelper.nullableClone(getName());
		long size = getSize();
		long lastModified = getLastModified();
		boolean isDirectory = getIsDirectory();
		boolean canRead = getCanRead();
		boolean canWrite = getCanWrite();
		boolean isAbsolute = getIsAbsolute();
		boolean isFile = getIsFile();
		boolean isHidden = getIsHidden();

		FileContentResourceData result = new FileContentResourceData();

		result.setName(name);
		result.setSize(size);
		result.setLastModified(lastModified);
		result.setIsDirectory(isDirectory);
		result.setCanRead(canRead);
		result.setCanWrite(canWrite);
		result.setIsAbsolute(isAbsolute);
		result.setIsFile(isFile);
		result.setIsHidden(isHidden);

		return(result);
		}
	@Override
	public boolean equals(Object obj)
		{
		// The result stays false unless obj passes the instanceof test, which also rejects null,
		// and all nine values match. The name goes through EqualsHelper and the rest compare with
		// ==.
		boolean result = false;

		if((obj != null) && (obj instanceof FileContentResourceData))
			{
			FileContentResourceData fileContentResourceData = (FileContentResourceData)obj;

			String name = getName();
			String otherName = fileContentResourceData.getName();
			long size = getSize();
			long otherSize = fileContentResourceData.getSize();
			long lastModified = getLastModified();
			long otherLastModified = fileContentResourceData.getLastModified();
			boolean isDirectory = getIsDirectory();
			boolean otherIsDirectory = fileContentResourceData.getIsDirectory();
			boolean canRead = getCanRead();
			boolean otherCanRead = fileContentResourceData.getCanRead();
			boolean canWrite = getCanWrite();
			boolean otherCanWrite = fileContentResourceData.getCanWrite();
			boolean isAbsolute = getIsAbsolute();
			boolean otherIsAbsolute = fileContentResourceData.getIsAbsolute();
			boolean isFile = getIsFile();
			boolean otherIsFile = fileContentResourceData.getIsFile();
			boolean isHidden = getIsHidden();
			boolean otherIsHidden = fileContentResourceData.getIsHidden();

			if(EqualsHelper.nullableEquals(name, otherName) &&
				(size == otherSize) &&
				(lastModified == otherLastModified) &&
				(isDirectory == otherIsDirectory) &&
				(canRead == otherCanRead) &&
				(canWrite == otherCanWrite) &&
				(isAbsolute == otherIsAbsolute) &&
				(isFile == otherIsFile) &&
				(isHidden == otherIsHidden))
				{
				result = true;
				}
			}

		return(result);
		}
	@Override
	public int hashCode()
		{
		// The hash is that of the toString text, which holds the class name and all nine values.
		// The string is rebuilt on every call, and changing any field changes the hash, including
		// while the object sits in a hash-based collection.
		return(toString().hashCode());
		}
	@Override
	public String toString()
		{
		StringBuilder result = new StringBuilder();

		// The text has the form
		// "[class=...,name=a.txt,size=12,lastModified=0,isDirectory=false,...,isHidden=false]". A
		// null name concatenates as "null".
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",size=" + getSize());
		result.append(",lastModified=" + getLastModified());
		result.append(",isDirectory=" + getIsDirectory());
		result.append(",canRead=" + getCanRead());
		result.append(",canWrite=" + getCanWrite());
		result.append(",isAbsolute=" + getIsAbsolute());
		result.append(",isFile=" + getIsFile());
		result.append(",isHidden=" + getIsHidden());
		result.append("]");

		return(result.toString());
		}
	}
