package com.zaldetra.install.utility.extractor;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.StringHelper;

import java.text.ParseException;

/**
 * The header information for a payload entry.
 * <ul>
 * <li>size - the size of the payload entry in bytes</li>
 * <li>path - the absolute installation path of the payload entry</li>
 * <li>type - the type of payload entry</li>
 * <li>unpackedSize - if the payload entry is a compressed file, the size of the uncompressed file</li>
 * <li>offset - the offset of the payload entry</li>
 * </ul>
 */
public class PayloadEntryHeader implements PublicallyCloneable<PayloadEntryHeader>
{
	/**
	 * The type of payload entry header
	 */
	public enum PayloadEntryHeaderType
	{
		COMMAND_LAUNCHER_CONFIGURATION,
		EXTERNAL_COMMAND_LAUNCHER_CONFIGURATION,
		EXTERNAL_JVM_LAUNCHER_CONFIGURATION,
		JVM_LAUNCHER_CONFIGURATION,
		FILE,
		DIRECTORY,
		GZ,
		TAR,
		TAR_GZ,
		ZIP
	}
	
	/**
	 * Parses the specified payload entry header and returns an instance of <em>PayloadEntryHeader</em>.
	 * 
	 * @param line the payload entry header
	 * 
	 * @return an instance of <em>PayloadEntryHeader</em> with the specified payload entry header
	 * 
	 * @throws ParseException if there was a problem parsing the specified payload entry header
	 */
	public static PayloadEntryHeader parsePayloadEntryHeader(String line) throws ParseException
	{
		PayloadEntryHeader result = new PayloadEntryHeader();
		
		// The result is created before this check, but nothing is returned on null input.
		if (line == null) throw new ParseException("Input line cannot be null", -1);
		String data = line.trim();
		
		// Brackets are stripped only when both are present, which accepts the form produced by
		// toString as well as a bare list.
		if ((data.startsWith("[")) && (data.endsWith("]")))
		{
			data = data.substring(1, data.length() - 1);
		}
		
		// Tokens are split on every comma with no escaping, so a path containing a comma is cut
		// short at the comma and the rest is ignored as an unknown token.
		String[] tokens = data.split(",");
		for (String token : tokens)
		{
			// Tokens are not trimmed, so "size=1, path=x" leaves " path=x" matching no prefix, and
			// it is silently dropped; unknown keys are skipped the same way.
			if (token.startsWith("size="))
			{
				String value = token.substring(5);
				result.setSize(StringHelper.decodeLong(value, 0l, 0l));
			}
			else if (token.startsWith("path="))
			{
				String value = token.substring(5);
				result.setPath(value);
			}
			else if (token.startsWith("type="))
			{
				String value = token.substring(5);
				try
				{
					// valueOf needs the exact constant name, such as "TAR_GZ"; any other spelling
					// or case is reported as a ParseException naming the whole token.
					result.setType(PayloadEntryHeaderType.valueOf(value));
				}
				catch(Throwable t)
				{
					throw new ParseException("Invalid type: " + token, -1);
				}
			}
			else if (token.startsWith("unpackedSize="))
			{
				// Offsets are the lengths of the prefixes: 5 for "size=", "path=" and "type=", 13
				// for "unpackedSize=", 7 for "offset=".
				String value = token.substring(13);
				result.setUnpackedSize(StringHelper.decodeLong(value, -1l, -1l));
			}
			else if (token.startsWith("offset="))
			{
				String value = token.substring(7);
				result.setOffset(StringHelper.decodeLong(value, -1l, -1l));
			}
		}
		
		return(result);
	}
	
	/**
	 * The payload entry size
	 */
	private long size_ = 0l;
	/**
	 * The payload entry path
	 */
	private String path_;
	/**
	 * The payload entry type
	 */
	private PayloadEntryHeaderType type_ = PayloadEntryHeaderType.FILE;
	/**
	 * The payload entry uncompressed size
	 */
	private long unpackedSize_ = -1l;
	/**
	 * The payload entry offset
	 */
	private long offset_ = -1l;
	
	/**
	 * @return the size
	 */
	public long getSize()
	{
		return(size_);
	}
	
	/**
	 * @param size the size to set
	 */
	public void setSize(long size)
	{
		size_ = size;
	}
	
	/**
	 * @return the installation path of the file
	 */
	public String getPath()
	{
		return(path_);
	}
	
	/**
	 * @param path the path to set
	 */
	public void setPath(String path)
	{
		path_ = path;
	}
	
	/**
	 * @return the type
	 */
	public PayloadEntryHeaderType getType()
	{
		return(type_);
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(PayloadEntryHeaderType type)
	{
		type_ = type;
	}
	
	/**
	 * @return the unpackedSize
	 */
	public long getUnpackedSize()
	{
		return(unpackedSize_);
	}

	/**
	 * @param unpackedSize the unpackedSize to set
	 */
	public void setUnpackedSize(long unpackedSize)
	{
		unpackedSize_ = unpackedSize;
	}

	/**
	 * @return the offset
	 */
	public long getOffset()
	{
		return(offset_);
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(long offset)
	{
		offset_ = offset;
	}

	/**
	 * {@inheritDoc }
	 */
	@Override
	public PayloadEntryHeader clone()
	{
		long size = getSize();
		// Size, offsets and the enum type are copied directly; only the path goes through the
		// nullable clone.
		String path = CloneHelper.nullableClone(getPath());
		PayloadEntryHeaderType type = getType();
		long unpackedSize = getUnpackedSize();
		long offset = getOffset();
		
		PayloadEntryHeader result = new PayloadEntryHeader();
		
		result.setSize(size);
		result.setPath(path);
		result.setType(type);
		result.setUnpackedSize(unpackedSize);
		result.setOffset(offset);
		
		return(result);
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if ((obj != null) && (obj instanceof PayloadEntryHeader))
		{
			PayloadEntryHeader payloadEntryHeader = (PayloadEntryHeader) obj;
			
			long size = getSize();
			long otherSize = payloadEntryHeader.getSize();

			String path = getPath();
			String otherPath = payloadEntryHeader.getPath();
			
			PayloadEntryHeaderType type = getType();
			PayloadEntryHeaderType otherType = payloadEntryHeader.getType();

			long unpackedSize = getUnpackedSize();
			long otherUnpackedSize = payloadEntryHeader.getUnpackedSize();

			long offset = getOffset();
			long otherOffset = payloadEntryHeader.getOffset();
			
			if (
				(size == otherSize)
				&&
				EqualsHelper.nullableEquals(path, otherPath)
				&&
				(type == otherType)
				&&
				(unpackedSize == otherUnpackedSize)
				&&
				(offset == otherOffset)
			)
			{
				result = true;
			}
		}
		
		return(result);
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public int hashCode()
	{
		// Hashing the toString form keeps hashCode consistent with equals, since toString prints
		// every field that equals compares.
		return(toString().hashCode());
	}
	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		long unpackedSize = getUnpackedSize();
		long offset = getOffset();
		
		result.append("[");
		result.append("size=" + getSize());
		result.append(",path=" + getPath());
		result.append(",type=" + getType());
		// Negative values are left out, matching the -1 defaults that parsing restores when the
		// key is absent, so a parse of this output gives back equal values.
		if (unpackedSize >= 0)
		{
			result.append(",unpackedSize=" + unpackedSize);
		}
		if (offset >= 0)
		{
			result.append(",offset=" + offset);
		}
		result.append("]");
		
		return(result.toString());
	}
}
