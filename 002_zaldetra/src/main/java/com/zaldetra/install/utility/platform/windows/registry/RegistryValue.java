package com.zaldetra.install.utility.platform.windows.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * <b>This class encapsulates the name, value, and data type of a Windows registry value.</b>
 */
public class RegistryValue implements PublicallyCloneable<RegistryValue>
{

	/**
	 * Returns the value as lowercase hex left-padded with zeros to eight digits, so 255 gives
	 * "000000ff" and -1 gives "ffffffff".
	 */
	public static String encodeDWord(int data)
	{
		String result = Integer.toHexString(data).toLowerCase(Locale.US);

		StringBuilder buffer = new StringBuilder();
		int length = result.length();

		// Negative values already yield eight digits from toHexString, so the loop adds nothing
		// for them.
		for (int i = length; i < 8; i++)
		{
			buffer.append('0');
		}

		result = buffer.toString() + result;

		return result;
	}

	/**
	 * Parses the hex text as a long and keeps the low 32 bits, so an encoded negative number such
	 * as "ffffffff" round-trips to -1.
	 */
	public static int decodeDWord(String dWord)
	{
		int result = (int) Long.parseLong(dWord, 16);
		return result;
	}

	/**
	 * Reverses the four bytes before encoding, so 0x12345678 is written as "78563412".
	 */
	public static String encodeDWordBigEndian(int data)
	{
		// The high byte uses an unsigned shift so it lands in the low byte without sign fill; the
		// third term's signed shift is harmless because its mask keeps bit 31 clear.
		int temp = ((data & 0x000000FF) << 24) + ((data & 0x0000FF00) << 8) + ((data & 0x00FF0000) >> 8) + ((data & 0xFF000000) >>> 24);
		return encodeDWord(temp);
	}

	/**
	 * Applies the same byte reversal after parsing, so it inverts encodeDWordBigEndian.
	 */
	public static int decodeDWordBigEndian(String dWord)
	{
		int data = decodeDWord(dWord);
		return ((data & 0x000000FF) << 24) + ((data & 0x0000FF00) << 8) + ((data & 0x00FF0000) >> 8) + ((data & 0xFF000000) >>> 24);
	}

	/**
	 * Sixteen-digit zero-padded lowercase hex of a long, for example 1 gives "0000000000000001".
	 */
	public static String encodeQWord(long data)
	{
		String result = Long.toHexString(data).toLowerCase(Locale.US);

		StringBuilder buffer = new StringBuilder();
		int length = result.length();

		for (int i = length; i < 16; i++)
		{
			buffer.append('0');
		}

		result = buffer.toString() + result;

		return result;
	}

	/**
	 * Sixteen-digit strings above "7fffffffffffffff" throw
	 * NumberFormatException instead of parsing as negative values.
	 */
	public static long decodeQWord(String qWord)
	{
		long result = Long.parseLong(qWord, 16);
		return result;
	}

	/**
	 * Joins entries with a single NUL and, when asked, appends two more NULs. A null list returns
	 * null; an empty list returns "" or just the terminator.
	 */
	public static String encodeMultiSz(List<String> data, boolean includeTerminator)
	{
		String result = null;

		if (data != null)
		{
			StringBuilder buffer = new StringBuilder();

			Iterator<String> iter = data.iterator();

			while (iter.hasNext())
			{
				buffer.append(iter.next());

				// The separator goes only between entries, so a list of "a" and "b" encodes as
				// "a\0b" before the terminator.
				if (iter.hasNext())
				{
					buffer.append(REG_MULTI_SZ_RECORD_SEPARATOR);
				}
			}

			if (includeTerminator)
			{
				buffer.append(REG_MULTI_SZ_TERMINATOR);
			}

			result = buffer.toString();
		}

		return result;
	}

	/**
	 * Splits on NUL after removing one trailing double-NUL terminator. Null input returns null; ""
	 * or a bare terminator returns an empty list.
	 */
	public static List<String> decodeMultiSz(String multiSz)
	{
		List<String> result = null;

		if (multiSz != null)
		{
			String data = multiSz;

			// Only one terminator is removed, so extra trailing NULs come back as empty entries.
			if (data.endsWith(REG_MULTI_SZ_TERMINATOR))
			{
				data = data.substring(0, data.length() - REG_MULTI_SZ_TERMINATOR.length());
			}

			result = new ArrayList<String>();

			char[] c = data.toCharArray();
			int beginIndex = 0;

			for (int i = 0; i < c.length; i++)
			{
				if (c[i] == REG_MULTI_SZ_RECORD_SEPARATOR)
				{
					result.add(data.substring(beginIndex, i));
					beginIndex = i + 1;
				}
			}

			// If a separator was seen, the text after the last separator is always added, even
			// when empty, so "a\0" yields "a" and "".
			if (beginIndex > 0)
			{
				result.add(data.substring(beginIndex, data.length()));
			}
			else if (data.length() > 0)
			{
				result.add(data);
			}
		}

		return result;
	}

	/**
	 * A utility method that translates the OS Specific datatype value to a human readable string.
	 * 
	 * @param datatype
	 *            constant integer value of the registry value datatype.
	 * @param abbreviation
	 *            indicates whether to return the abbreviation for the datatype. If false, returns the full name.
	 * 
	 * @return human readable string of the registry value datatype.
	 */
	public static String translateDatatype(int datatype, boolean abbreviation)
	{
		String result = "";

		if (datatype == REG_NONE)
		{
			result = "REG_NONE";
		}
		else if (datatype == REG_SZ)
		{
			result = "REG_SZ";
		}
		else if (datatype == REG_EXPAND_SZ)
		{
			result = "REG_EXPAND_SZ";
		}
		else if (datatype == REG_BINARY)
		{
			result = "REG_BINARY";
		}
		else if (datatype == REG_DWORD)
		{
			result = "REG_DWORD";
		}
		else if (datatype == REG_DWORD_LITTLE_ENDIAN)
		{
			result = "REG_DWORD_LITTLE_ENDIAN";
		}
		else if (datatype == REG_DWORD_BIG_ENDIAN)
		{
			result = "REG_DWORD_BIG_ENDIAN";
		}
		else if (datatype == REG_LINK)
		{
			result = "REG_LINK";
		}
		else if (datatype == REG_MULTI_SZ)
		{
			result = "REG_MULTI_SZ";
		}
		else if (datatype == REG_RESOURCE_LIST)
		{
			result = "REG_RESOURCE_LIST";
		}
		else if (datatype == REG_FULL_RESOURCE_DESCRIPTOR)
		{
			result = "REG_FULL_RESOURCE_DESCRIPTOR";
		}
		else if (datatype == REG_RESOURCE_REQUIREMENTS_LIST)
		{
			result = "REG_RESOURCE_REQUIREMENTS_LIST";
		}
		else if (datatype == REG_QWORD)
		{
			result = "REG_QWORD";
		}
		else if (datatype == REG_QWORD_LITTLE_ENDIAN)
		{
			result = "REG_QWORD_LITTLE_ENDIAN";
		}

		return result;
	}

	/**
	 * A utility method that translates the human readable datatype value to the OS Specific constant integer value.
	 * 
	 * @param datatype
	 *            human readable string of the registry value datatype.
	 * 
	 * @return constant integer value of the registry value datatype.
	 */
	public static int translateDatatype(String datatype)
	{
		int result = 0;

		if (datatype != null)
		{
			if (datatype.equalsIgnoreCase("REG_NONE"))
			{
				result = REG_NONE;
			}
			else if (datatype.equalsIgnoreCase("REG_SZ"))
			{
				result = REG_SZ;
			}
			else if (datatype.equalsIgnoreCase("REG_EXPAND_SZ"))
			{
				result = REG_EXPAND_SZ;
			}
			else if (datatype.equalsIgnoreCase("REG_BINARY"))
			{
				result = REG_BINARY;
			}
			else if (datatype.equalsIgnoreCase("REG_DWORD"))
			{
				result = REG_DWORD;
			}
			else if (datatype.equalsIgnoreCase("REG_DWORD_LITTLE_ENDIAN"))
			{
				result = REG_DWORD_LITTLE_ENDIAN;
			}
			else if (datatype.equalsIgnoreCase("REG_DWORD_BIG_ENDIAN"))
			{
				result = REG_DWORD_BIG_ENDIAN;
			}
			else if (datatype.equalsIgnoreCase("REG_LINK"))
			{
				result = REG_LINK;
			}
			else if (datatype.equalsIgnoreCase("REG_MULTI_SZ"))
			{
				result = REG_MULTI_SZ;
			}
			else if (datatype.equalsIgnoreCase("REG_RESOURCE_LIST"))
			{
				result = REG_RESOURCE_LIST;
			}
			else if (datatype.equalsIgnoreCase("REG_FULL_RESOURCE_DESCRIPTOR"))
			{
				result = REG_FULL_RESOURCE_DESCRIPTOR;
			}
			else if (datatype.equalsIgnoreCase("REG_RESOURCE_REQUIREMENTS_LIST"))
			{
				result = REG_RESOURCE_REQUIREMENTS_LIST;
			}
			else if (datatype.equalsIgnoreCase("REG_QWORD"))
			{
				result = REG_QWORD;
			}
			else if (datatype.equalsIgnoreCase("REG_QWORD_LITTLE_ENDIAN"))
			{
				result = REG_QWORD_LITTLE_ENDIAN;
			}
		}

		return result;
	}

	/**
	 * Initializes a new instance of the <code>RegistryValue</code>.
	 * 
	 * @param name
	 *            name of the value.
	 * @param value
	 *            value of the value.
	 * @param datatype
	 *            constant integer value of the value datatype.
	 */
	public RegistryValue(String name, String value, int datatype)
	{
		name_ = name;
		value_ = value;
		datatype_ = datatype;
	}

	/**
	 * Gets the name of the value.
	 * 
	 * @return name of the value.
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 * Gets the value.
	 * 
	 * @return value of the value.
	 */
	public String getValue()
	{
		return value_;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            of the value.
	 */
	public void setValue(String value)
	{
		value_ = value;
	}

	/**
	 * Gets the datatype of the value.
	 * 
	 * @return constant integer value of the value datatype.
	 * 
	 * @see #translateDatatype(int, boolean)
	 * @see #translateDatatype(String)
	 */
	public int getDatatype()
	{
		return datatype_;
	}

	/**
	 * Creates a clone of this RegistryValue. The copy contains a reference to copies of the fields of this RegistryValue.
	 * 
	 * @return a clone of this RegistryValue.
	 */
	@Override
	public RegistryValue clone()
	{
		String name = CloneHelper.nullableClone(getName());
		String value = CloneHelper.nullableClone(getValue());
		int datatype = getDatatype();

		return new RegistryValue(name, value, datatype);
	}

	/**
	 * Compares this object against the specified object. The result is true if the argument is not <b>null</b>, the argument is an
	 * instance of the RegistryValue class, and both objects have the same field values.
	 * 
	 * @param obj
	 *            an object to compare this RegistryValue against.
	 * 
	 * @return boolean <b>true</b> if this object is equal to the argument; <b>false</b> otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if ((obj != null) && (obj instanceof RegistryValue))
		{
			RegistryValue registryValue = (RegistryValue) obj;

			String name = getName();
			String otherName = registryValue.getName();

			String value = getValue();
			String otherValue = registryValue.getValue();

			int datatype = getDatatype();
			int otherDatatype = registryValue.getDatatype();

			// Names compare ignoring case while values compare exactly, matching registry naming
			// rules.
			if ((EqualsHelper.nullableEqualsIgnoreCase(name, otherName)) && (EqualsHelper.nullableEquals(value, otherValue)) && (datatype == otherDatatype))
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Gets a hash code for this RegistryValue. The hash code is computed from the case-folded name, the value and the datatype,
	 * so these hash codes satisfy the contract for hash codes (two RegistryValue objects that are equal will have the same hash
	 * code).
	 * 
	 * @return this RegistryValue's hash code.
	 */
	@Override
	public int hashCode()
	{
		String name = getName();
		String value = getValue();
		int result = (name == null) ? 0 : foldName(name).hashCode();
		result = 31 * result + ((value == null) ? 0 : value.hashCode());
		result = 31 * result + getDatatype();
		return result;
	}

	static String foldName(String name)
	{
		StringBuilder buffer = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			buffer.append(Character.toLowerCase(Character.toUpperCase(name.charAt(i))));
		}
		return buffer.toString();
	}

	/**
	 * Gets a string representation of this RegistryValue. The output of this object is a "dump" of this RegistryValue's state.
	 * 
	 * @return a string representation of this RegistryValue.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");

		result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",value=" + getValue());
		result.append(",datatype=" + getDatatype());

		result.append("]");

		return result.toString();
	}

	// Registry Value Datatype Constants
	public static final String REG_MULTI_SZ_TERMINATOR = new String(new char[] { (char) 0, (char) 0 });
	public static final char REG_MULTI_SZ_RECORD_SEPARATOR = (char) 0;

	public static final int REG_NONE = 0;
	public static final int REG_SZ = 1;
	public static final int REG_EXPAND_SZ = 2;
	public static final int REG_BINARY = 3;
	public static final int REG_DWORD = 4;
	/**
	 * Aliases REG_DWORD, so both names carry the same code.
	 */
	public static final int REG_DWORD_LITTLE_ENDIAN = 4;
	public static final int REG_DWORD_BIG_ENDIAN = 5;
	public static final int REG_LINK = 6;
	public static final int REG_MULTI_SZ = 7;
	public static final int REG_RESOURCE_LIST = 8;
	public static final int REG_FULL_RESOURCE_DESCRIPTOR = 9;
	public static final int REG_RESOURCE_REQUIREMENTS_LIST = 10;
	public static final int REG_QWORD = 11;
	/**
	 * Aliases REG_QWORD, so both names carry the same code.
	 */
	public static final int REG_QWORD_LITTLE_ENDIAN = 11;

	private String name_;
	private String value_;
	private int datatype_;
}
