/*
 * Captures a JarEntry's metadata: the zip-level fields inherited from ZipEntryContentResourceData,
 * plus the entry's manifest Attributes, certificates and code signers. populateFromJarEntry fills
 * every field from an entry in one pass. The attribute helpers then let callers read and edit the
 * held Attributes, and putAttribute creates the map again if it has become null. clone, equals and
 * toString each cover the same twelve values, and hashCode is the hash of toString, so these four
 * must change together.
 */
package com.zaldetra.install.utility.io.content;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.io.IOException;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;

public class JarEntryContentResourceData extends ZipEntryContentResourceData
	{
	//
	// Data
	//
	private Attributes attributes_ = new Attributes();
	/**
	 * attributes_ starts as an empty Attributes but becomes null through setAttributes(null), so
	 * each attribute helper checks for null. certificates_ and codeSigners_ start null.
	 */
	private Certificate[] certificates_;
	private CodeSigner[] codeSigners_;
	//
	// Constructors
	//
	public JarEntryContentResourceData()
		{
		super();
		}
	//
	// Properties
	//
	public void populateFromJarEntry(JarEntry jarEntry)
		{
		// A null jarEntry throws NullPointerException here, before any field is set. ZipEntry
		// reports -1 for an unknown size, compressed size, time, CRC or method, and such -1 values
		// are stored unchanged.
		setName(jarEntry.getName());
		setSize(jarEntry.getSize());
		setLastModified(jarEntry.getTime());
		setIsDirectory(jarEntry.isDirectory());
		setComment(jarEntry.getComment());
		setCompressedSize(jarEntry.getCompressedSize());
		setCompressionMethod(jarEntry.getMethod());
		setCrc(jarEntry.getCrc());
		setExtra(jarEntry.getExtra());

		try
			{
			// JarEntry.getAttributes reads the owning jar's manifest and returns null when there
			// is none. An IOException during that read is swallowed and also stores null, so the
			// two cases look the same afterward.
			setAttributes(jarEntry.getAttributes());
			}
		catch(IOException ioe)
			{
			setAttributes(null);
			}

		// A JarEntry yields null certificates and code signers until its data has been read to the
		// end, so populating from an entry that has not been read stores null here.
		setCertificates(jarEntry.getCertificates());
		setCodeSigners(jarEntry.getCodeSigners());
		}
	public Attributes getAttributes()
		{
		// Returns the held Attributes object itself, or null, not a copy. Changing it changes this
		// instance, its equality and its hash.
		Attributes result = null;

		if(attributes_ != null)
			{
			result = attributes_;
			}

		return(result);
		}
	public void setAttributes(Attributes attributes)
		{
		attributes_ = attributes;
		}
	public Object putAttribute(Object key, Object value)
		{
		// A put always has a map to write into, even after setAttributes(null) or a failed
		// manifest read. Attributes.put throws ClassCastException unless the key is an
		// Attributes.Name and the value a String. It returns the value the key held before, or
		// null.
		if(attributes_ == null)
			{
			attributes_ = new Attributes();
			}

		return(attributes_.put(key, value));
		}
	public Object getAttribute(Object key)
		{
		Object result = null;

		if(attributes_ != null)
			{
			// get and remove on a null map return null without creating one, so only putAttribute
			// allocates.
			result = attributes_.get(key);
			}

		return(result);
		}
	public Object removeAttribute(Object key)
		{
		Object result = null;

		if(attributes_ != null)
			{
			result = attributes_.remove(key);
			}

		return(result);
		}
	public Certificate[] getCertificates()
		{
		return certificates_;
		}
	public void setCertificates(Certificate[] certificates)
		{
		certificates_ = certificates;
		}
	public CodeSigner[] getCodeSigners()
		{
		return codeSigners_;
		}
	public void setCodeSigners(CodeSigner[] codeSigners)
		{
		codeSigners_ = codeSigners;
		}
	//
	// Cloneable/equals/toString
	//
	@Override
	public JarEntryContentResourceData clone()
		{
		// Name, comment and extra go through CloneHelper. The numeric and boolean values copy by
		// value.
		String name = CloneHelper.nullableClone(getName());
		long size = getSize();
		long lastModified = getLastModified();
		boolean isDirectory = getIsDirectory();
		String comment = CloneHelper.nullableClone(getComment());
		long compressedSize = getCompressedSize();
		int compressionMethod = getCompressionMethod();
		long crc = getCrc();
		byte[] extra = CloneHelper.nullableClone(getExtra());
		Attributes attributes = null;

		//
		// Copy the attributes entry by entry into a new Attributes object.
		//
		Attributes myAttributes = getAttributes();

		if(myAttributes != null)
			{
			// A null source leaves the clone's attributes null, not empty. Keys and values are
			// shared, but the map is new, so putAttribute or removeAttribute on the clone leaves
			// the source's map unchanged.
			attributes = new Attributes();

			Set<Map.Entry<Object, Object>> myEntrySet = myAttributes.entrySet();

			for(Map.Entry<Object, Object> myEntry : myEntrySet)
				{
				attributes.put(myEntry.getKey(), myEntry.getValue());
				}
			}

		//
		// Clone the arrays by reflection; if that fails, share the originals.
		//
		Certificate[] certificates = null;

		try
			{
			// Catching Throwable means any failure of the reflective copy, Errors included, falls
			// back to the source array. The clone may then hold the very same array object as its
			// source, so replacing an element in one shows in the other.
			certificates = CloneHelper.nullableCloneWithReflection(getCertificates());
			}
		catch(Throwable t)
			{
			certificates = getCertificates();
			}

		CodeSigner[] codeSigners = null;

		try
			{
			codeSigners = CloneHelper.nullableCloneWithReflection(getCodeSigners());
			}
		catch(Throwable t)
			{
			codeSigners = getCodeSigners();
			}

		JarEntryContentResourceData result = new JarEntryContentResourceData();

		result.setName(name);
		result.setSize(size);
		result.setLastModified(lastModified);
		result.setIsDirectory(isDirectory);
		result.setComment(comment);
		result.setCompressedSize(compressedSize);
		result.setCompressionMethod(compressionMethod);
		result.setCrc(crc);
		result.setExtra(extra);
		result.setAttributes(attributes);
		result.setCertificates(certificates);
		result.setCodeSigners(codeSigners);

		return(result);
		}
	@Override
	public boolean equals(Object obj)
		{
		boolean result = false;

		// The instanceof test rejects null and any object outside this class and its subclasses.
		// All twelve values must match for the result to become true.
		if((obj != null) && (obj instanceof JarEntryContentResourceData))
			{
			JarEntryContentResourceData jarEntryContentResourceData = (JarEntryContentResourceData)obj;

			String name = getName();
			String otherName = jarEntryContentResourceData.getName();
			long size = getSize();
			long otherSize = jarEntryContentResourceData.getSize();
			long lastModified = getLastModified();
			long otherLastModified = jarEntryContentResourceData.getLastModified();
			boolean isDirectory = getIsDirectory();
			boolean otherIsDirectory = jarEntryContentResourceData.getIsDirectory();
			String comment = getComment();
			String otherComment = jarEntryContentResourceData.getComment();
			long compressedSize = getCompressedSize();
			long otherCompressedSize = jarEntryContentResourceData.getCompressedSize();
			int compressionMethod = getCompressionMethod();
			int otherCompressionMethod = jarEntryContentResourceData.getCompressionMethod();
			long crc = getCrc();
			long otherCrc = jarEntryContentResourceData.getCrc();
			byte[] extra = getExtra();
			byte[] otherExtra = jarEntryContentResourceData.getExtra();
			Attributes attributes = getAttributes();
			Attributes otherAttributes = jarEntryContentResourceData.getAttributes();
			Certificate[] certificates = getCertificates();
			Certificate[] otherCertificates = jarEntryContentResourceData.getCertificates();
			CodeSigner[] codeSigners = getCodeSigners();
			CodeSigner[] otherCodeSigners = jarEntryContentResourceData.getCodeSigners();

			if(EqualsHelper.nullableEquals(name, otherName) &&
				(size == otherSize) &&
				(lastModified == otherLastModified) &&
				(isDirectory == otherIsDirectory) &&
				EqualsHelper.nullableEquals(comment, otherComment) &&
				(compressedSize == otherCompressedSize) &&
				(compressionMethod == otherCompressionMethod) &&
				(crc == otherCrc) &&
				EqualsHelper.nullableEquals(extra, otherExtra) &&
				EqualsHelper.nullableEquals(attributes, otherAttributes) &&
				EqualsHelper.nullableEquals(certificates, otherCertificates) &&
				EqualsHelper.nullableEquals(codeSigners, otherCodeSigners))
				{
				result = true;
				}
			}

		return(result);
		}
	@Override
	public int hashCode()
		{
		// The hash covers the class name and the ToStringHelper text of extra, attributes,
		// certificates and signers. Each call therefore formats every certificate again, and
		// editing the held Attributes changes the hash.
		return(toString().hashCode());
		}
	@Override
	public String toString()
		{
		StringBuilder result = new StringBuilder();

		// Name and comment are concatenated directly, so null prints as "null". Arrays and
		// Attributes are rendered through ToStringHelper.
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
		result.append(",attributes=" + ToStringHelper.toString(getAttributes()));
		result.append(",certificates=" + ToStringHelper.toString(getCertificates()));
		result.append(",codeSigners=" + ToStringHelper.toString(getCodeSigners()));
		result.append("]");

		return(result.toString());
		}
	}
