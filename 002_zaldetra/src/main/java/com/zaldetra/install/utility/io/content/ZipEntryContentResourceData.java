/*
 * Holds a ZipEntry's metadata: ContentResourceData's name, size, modification time and directory
 * flag, plus comment, compressed size, compression method, CRC and extra bytes.
 * populateFromZipEntry copies all of them in one pass. JarEntryContentResourceData extends this
 * type and repeats the same copying in its own populate, clone, equals and toString, without
 * calling these. Here too, clone, equals and toString walk the same nine values, and hashCode
 * hashes the toString text.
 */
package com.zaldetra.install.utility.io.content;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.zip.ZipEntry;

public class ZipEntryContentResourceData extends ContentResourceData
	{
	//
	// Data
	//
	private String comment_;
	private long compressedSize_;
	/**
	 * Holds ZipEntry's raw method value, such as ZipEntry.STORED (0) or ZipEntry.DEFLATED (8), or
	 * -1 when the entry leaves it unspecified.
	 */
	private int compressionMethod_;
	private long crc_;
	/**
	 * Stores whatever array is handed in, and getExtra returns that same array. Writing into it
	 * after the call changes this object's equality and hash.
	 */
	private byte[] extra_;
	//
	// Constructors
	//
	public ZipEntryContentResourceData()
		{
		super();
		}
	//
	// Properties
	//
	public void populateFromZipEntry(ZipEntry zipEntry)
		{
		// A null zipEntry throws NullPointerException at getName, before any setter runs. Values
		// the entry does not know, such as a size, compressed size or CRC not yet read, come back
		// as -1 and are stored unchanged. For example, size -1 then prints as "size=-1".
		setName(zipEntry.getName());
		setSize(zipEntry.getSize());
		setLastModified(zipEntry.getTime());
		setIsDirectory(zipEntry.isDirectory());
		setComment(zipEntry.getComment());
		setCompressedSize(zipEntry.getCompressedSize());
		setCompressionMethod(zipEntry.getMethod());
		setCrc(zipEntry.getCrc());
		setExtra(zipEntry.getExtra());
		}
	public String getComment()
		{
		return comment_;
		}
	public void setComment(String comment)
		{
		comment_ = comment;
		}
	public long getCompressedSize()
		{
		return compressedSize_;
		}
	public void setCompressedSize(long compressedSize)
		{
		compressedSize_ = compressedSize;
		}
	public int getCompressionMethod()
		{
		return compressionMethod_;
		}
	public void setCompressionMethod(int compressionMethod)
		{
		compressionMethod_ = compressionMethod;
		}
	public long getCrc()
		{
		return crc_;
		}
	public void setCrc(long crc)
		{
		crc_ = crc;
		}
	public byte[] getExtra()
		{
		return extra_;
		}
	public void setExtra(byte[] extra)
		{
		extra_ = extra;
		}
	//
	// Cloneable/equals/toString
	//
	@Override
	public ZipEntryContentResourceData clone()
		{
		// Builds a fresh ZipEntryContentResourceData through the setters. A subclass that does not
		// override this method gets back a plain ZipEntryContentResourceData without its own
		// fields. Name, comment and extra go through CloneHelper; the numbers copy by value.
		String name = CloneHelper.nullableClone(getName());
		long size = getSize();
		long lastModified = getLastModified();
		boolean isDirectory = getIsDirectory();
		String comment = CloneHelper.nullableClone(getComment());
		long compressedSize = getCompressedSize();
		int compressionMethod = getCompressionMethod();
		long crc = getCrc();
		byte[] extra = CloneHelper.nullableClone(getExtra());

		ZipEntryContentResourceData result = new ZipEntryContentResourceData();

		result.setName(name);
		result.setSize(size);
		result.setLastModified(lastModified);
		result.setIsDirectory(isDirectory);
		result.setComment(comment);
		result.setCompressedSize(compressedSize);
		result.setCompressionMethod(compressionMethod);
		result.setCrc(crc);
		result.setExtra(extra);

		return(result);
		}
	@Override
	public boolean equals(Object obj)
		{
		boolean result = false;

		// instanceof also admits subclasses. A JarEntryContentResourceData passes this test and is
		// compared on these nine values only, leaving out its attributes, certificates and
		// signers.
		if((obj != null) && (obj instanceof ZipEntryContentResourceData))
			{
			ZipEntryContentResourceData zipEntryContentResourceData = (ZipEntryContentResourceData)obj;

			String name = getName();
			String otherName = zipEntryContentResourceData.getName();
			long size = getSize();
			long otherSize = zipEntryContentResourceData.getSize();
			long lastModified = getLastModified();
			long otherLastModified = zipEntryContentResourceData.getLastModified();
			boolean isDirectory = getIsDirectory();
			boolean otherIsDirectory = zipEntryContentResourceData.getIsDirectory();
			String comment = getComment();
			String otherComment = zipEntryContentResourceData.getComment();
			long compressedSize = getCompressedSize();
			long otherCompressedSize = zipEntryContentResourceData.getCompressedSize();
			int compressionMethod = getCompressionMethod();
			int otherCompressionMethod = zipEntryContentResourceData.getCompressionMethod();
			long crc = getCrc();
			long otherCrc = zipEntryContentResourceData.getCrc();
			byte[] extra = getExtra();
			byte[] otherExtra = zipEntryContentResourceData.getExtra();

			if(EqualsHelper.nullableEquals(name, otherName) &&
				(size == otherSize) &&
				(lastModified == otherLastModified) &&
				(isDirectory == otherIsDirectory) &&
				EqualsHelper.nullableEquals(comment, otherComment) &&
				(compressedSize == otherCompressedSize) &&
				(compressionMethod == otherCompressionMethod) &&
				(crc == otherCrc) &&
				EqualsHelper.nullableEquals(extra, otherExtra))
				{
				result = true;
				}
			}

		return(result);
		}
	@Override
	public int hashCode()
		{
		// The hash is that of the toString text, which includes the class name. Changing any
		// field, including bytes inside the extra array, changes the hash.
		return(toString().hashCode());
		}
	@Override
	public String toString()
		{
		StringBuilder result = new StringBuilder();

		// The text has the form "[class=...,name=a/b.txt,size=-1,...,crc=-1,extra=...]". The extra
		// bytes are rendered by ToStringHelper, and a null comment prints as "null".
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",size=" + getSize());
		result.append(",lastModified=" + getLastModified());
		result.append(",isDirectory=" + getIsDirectory());
		result.append(",comment=" + getComment());
		result.append(",compressedSize=" + getCompressedSize());
		result.append(",compressionMethod=" + getCompressionMethod());
		result.append(",crc=" + getCrc());
		result.append(",extra=" + ToStringHelper.toString(getExtra()));
		result.append("]");

		return(result.toString());
		}
	}
