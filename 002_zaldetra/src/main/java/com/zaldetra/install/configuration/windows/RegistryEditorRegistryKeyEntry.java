package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;

/**
 * Represents a Windows Registry Editor RegistryKey entry.
 */
public class RegistryEditorRegistryKeyEntry extends AbstractEntry
{
	// Public Static Constants

	public static final int TYPE = 103;
	
	// Private Members
	
	/**
	 * Whether or not the RegistryKey is to be deleted (vs. created if it doesn't exist)
	 */
	private boolean isDelete_;
	/**
	 * The RegistryKey
	 */
	private RegistryKey registryKey_;

	/**
	 * Constructor.
	 * 
	 * @param isDelete whether or not the RegistryKey is to be deleted.
	 * @param registryKey the RegistryKey.
	 */
	public RegistryEditorRegistryKeyEntry(boolean isDelete, RegistryKey registryKey) 
	{
		super();
				
		// Initialize members
		isDelete_ = isDelete;
		registryKey_ = registryKey;
	}

	/**
	 * Returns the type of the entry.
	 * 
	 * @return the type of the entry.
	 */
	public int getType() 
	{
		return TYPE;
	}

	/**
	 * Gets whether or not the RegistryKey is to be deleted.
	 * 
	 * @return whether or not the RegistryKey is to be deleted.
	 */
	public boolean getIsDelete() 
	{
		return isDelete_;
	}
	
	/**
	 * Sets whether or not the RegistryKey is to be deleted.
	 * 
	 * @param isDelete whether or not the RegistryKey is to be deleted.
	 */
	public void setIsDelete(boolean isDelete) 
	{
		isDelete_ = isDelete;
	}
	
	/**
	 * Gets the RegistryKey.
	 * 
	 * @return the RegistryKey.
	 */
	public RegistryKey getRegistryKey() 
	{
		return registryKey_;
	}
	
	/**
	 * Returns a cloned copy of this RegistryEditorRegistryKeyEntry.
	 * 
	 * @return a cloned copy of this RegistryEditorRegistryKeyEntry.
	 */
	public RegistryEditorRegistryKeyEntry clone() 
	{
		boolean isDelete;
		RegistryKey registryKey;
		
		isDelete = getIsDelete();
		registryKey = CloneHelper.nullableClone(getRegistryKey());
		return new RegistryEditorRegistryKeyEntry(isDelete, registryKey);
	}
	
	/**
	 * Returns true if the object is equal to this RegistryEditorRegistryKeyEntry.
	 * 
	 * @param obj object to compare to.
	 * @return true if the object is equal to this RegistryEditorRegistryKeyEntry; otherwise
	 * false.
	 */
	public boolean equals(Object obj) 
	{
		boolean result;
		
		result = false;
		if ((obj != null) && (obj instanceof RegistryEditorRegistryKeyEntry)) 
		{
			RegistryEditorRegistryKeyEntry entry;
			boolean isDelete;
			boolean otherIsDelete;
			RegistryKey registryKey;
			RegistryKey otherRegistryKey;
			
			entry = (RegistryEditorRegistryKeyEntry)obj;
			isDelete = getIsDelete();
			otherIsDelete = entry.getIsDelete();
			registryKey = getRegistryKey();
			otherRegistryKey = entry.getRegistryKey();
			if ((isDelete == otherIsDelete) &&
				EqualsHelper.nullableEquals(registryKey, otherRegistryKey)) 
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns the hash code value for this object.
	 * 
	 * @return the hash code value for this object
	 */
	public int hashCode() 
	{
		// The hash comes from the UTF-16LE text form, which holds the delete flag, hive and path,
		// the same fields equals() compares.
		return toString().hashCode();
	}
	
	/**
	 * Returns the entire contents of this RegistryEditorRegistryKeyEntry as a string.
	 * 
	 * @return the contents as a string.
	 */
	public String toString() 
	{
		return toString("UTF-16LE"); 
	}
	
	/**
	 * Returns the entire contents of this RegistryEditorRegistryKeyEntry as a string
	 * in the specified character set encoding.
	 * @param charsetName the name of the character set.
	 * @return the contents as a string.
	 */
	public String toString(String charsetName) 
	{
		StringBuilder result;
		RegistryKey registryKey;
		boolean isASCII;
		String path;
		
		result = new StringBuilder();
		registryKey = getRegistryKey();
		isASCII = EqualsHelper.nullableEquals(charsetName, "US-ASCII");
		// registryKey must not be null here; a key entry built with null fails in toString() and
		// so in hashCode().
		path = registryKey.getPath();
		result.append("[");
		if (getIsDelete()) 
		{
			result.append("-");
		}
		// The hive is written in its long form, e.g. HKEY_LOCAL_MACHINE, which keeps the output
		// readable by parseRegeditRegistryKeyEntry.
		result.append((RegistryKey.translateHKEY(registryKey.getHeadKey(), false)));
		result.append("\\");
		if (isASCII) 
		{
			// In US-ASCII output the path goes through mapToASCII so that characters above 255
			// become '?' before the writer encodes it.
			path = mapToASCII(path);
		}
		result.append(path);
		result.append("]");
		return result.toString();
	}
	
	// Replaces characters above 255 with '?'.
	private String mapToASCII(String value) 
	{
		char[] c;
		StringBuilder buffer;
		
		c = value.toCharArray();
		buffer = new StringBuilder(c.length);
		for (int i = 0; i < c.length; i++) 
		{
			// Characters 128 to 255 are kept as they are, so the US-ASCII writer itself still
			// replaces them.
			if (c[i] > 255) 
			{
				buffer.append('?');
			}
			else 
			{
				buffer.append(c[i]);
			}
		}
		return buffer.toString();
	}
}
