package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.encode.Base64;
import com.zaldetra.install.utility.platform.OperatingSystem;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * {@link ResourceArgument} represents a representation of a String
 * argument to a resource. It has a predefined range of available
 * types that are naturally supported by {@link LocalizationHelper}
 * to produce a native representation. It also supports custom
 * types.
 * 
 */
public class ResourceArgument
	implements PublicallyCloneable<ResourceArgument>
{
	// Public Static Constants------------------------------------------------
	
	/**
	 * Constant for String datatype.
	 */
	public static final String STRING_DATATYPE = "String";
	
	/**
	 * Constant for char datatype.
	 */
	public static final String CHAR_DATATYPE = "char";
	
	/**
	 * Constant for boolean datatype.
	 */
	public static final String BOOLEAN_DATATYPE = "boolean";
	
	/**
	 * Constant for byte datatype.
	 */
	public static final String BYTE_DATATYPE = "byte";
	
	/**
	 * Constant for short datatype.
	 */
	public static final String SHORT_DATATYPE = "short";
	
	/**
	 * Constant for int datatype.
	 */
	public static final String INT_DATATYPE = "int";
	
	/**
	 * Constant for long datatype.
	 */
	public static final String LONG_DATATYPE = "long";
	
	/**
	 * Constant for float datatype.
	 */
	public static final String FLOAT_DATATYPE = "float";
	
	/**
	 * Constant for double datatype.
	 */
	public static final String DOUBLE_DATATYPE = "double";
	
	/**
	 * The value of this datatype is expected to be a double.
	 */
	public static final String PERCENT_DATATYPE = "percent";
	
	/**
	 * The value of this datatype is expected to be a double.
	 */
	public static final String CURRENCY_DATATYPE = "currency";
	
	/**
	 * The value of the datatype is expected to be Base64 encoded.
	 */
	public static final String BASE_64_DATATYPE = "Base64";
	
	/**
	 * The value of this datatype is an {@link OperatingSystem}.
	 */
	public static final String OPERATING_SYSTEM_DATATYPE = "OperatingSystem";
	
	/**
	 * The value of this datatype is a {@link DiskSpace}.
	 */
	public static final String DISK_SPACE_DATATYPE = "DiskSpace";
	
	/**
	 * The value of this datatype is a date.
	 */
	public static final String DATE_DATATYPE = "Date";
	
	/**
	 * The value of this datatype is a date.
	 */
	public static final String TIME_DATATYPE = "Time";
	
	/**
	 * The value of this datatype is a date.
	 */
	public static final String DATE_TIME_DATATYPE = "DateTime";
	
	// Private Members--------------------------------------------------------
	
	/**
	 * The datatype of the argument.
	 */
	private String datatype_;
	
	/**
	 * The datatype arguments of the argument.
	 */
	private String[] datatypeArguments_;
	
	/**
	 * The String value of the argument.
	 */
	private String value_;
	
	// Constructors-----------------------------------------------------------

	/**
	 * Creates an instance of {@link ResourceArgument} using a default
	 * datatype of its value; a {@link #STRING_DATATYPE} will be assumed.
	 * 
	 * @param value
	 *        The fixed value of the ResourceArgument
	 */
	public ResourceArgument(
		String value)
	{
		// A value given without a datatype is treated as a String and may be written as Base64 by
		// toString if it holds special characters.
		this(STRING_DATATYPE,value);
	}
	
	/**
	 * Creates an instance of {@link ResourceArgument}.
	 * 
	 * @param datatype
	 *        The {@link #getDatatype() datatype} of the ResourceArgument
	 * @param value
	 *        The {@link #getValue() value} of the ResourceArgument
	 */
	public ResourceArgument(
		String datatype,
		String value)
	{
		this(datatype,null,value);
	}
	
	/**
	 * Creates an instance of {@link ResourceArgument}.
	 * 
	 * @param datatype
	 * 		The {@link #getDatatype() datatype} of the ResourceArgument
	 * @param datatypeArguments
	 * 		The {@link #getDatatypeArguments() datatypeArguments} of
	 * 		the ResourceArgument
	 * @param value
	 * 		The {@link #getValue() value} of the ResourceArgument
	 */
	public ResourceArgument(
		String datatype,
		String[] datatypeArguments,
		String value)
	{
		datatype_ = datatype;
		datatypeArguments_ = datatypeArguments;
		value_ = value;
	}
	
	/**
	 * Creates a resource argument for the given operating system.
	 * 
	 * @param os
	 * 		The operating system to create an argument for
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 * 		operating system argument.
	 */
	public static ResourceArgument createResourceArgument(
		OperatingSystem os)
	{
		ResourceArgument result = null;
		if (os != null)
		{
			// A null operating system yields a null argument rather than one holding a null value,
			// and the other factories do the same for null input.
			result = new ResourceArgument(OPERATING_SYSTEM_DATATYPE,os.toEncodedString());
		}
		return result;
	}
	
	/**
	 * Creates a resource argument for the given {@link DiskSpace}.
	 * 
	 * @param diskSpace
	 * 		The disk space to create an argument for
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 * 		disk space argument.
	 */
	public static ResourceArgument createResourceArgument(
		DiskSpace diskSpace)
	{
		ResourceArgument result = null;
		if (diskSpace != null)
		{
			result = new ResourceArgument(DISK_SPACE_DATATYPE,diskSpace.getEncodedSize());
		}
		return result;
	}
	
	/**
	 * Creates a resource argument for the given {@link DiskSpace}.
	 * 
	 * @param diskSpace
	 * 		The disk space to create an argument for
	 * @param bytesFormattingStyle
	 * 		The style to format the bytes.
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 * 		disk space argument.
	 */
	public static ResourceArgument createResourceArgument(
		DiskSpace diskSpace,
		int bytesFormattingStyle)
	{
		ResourceArgument result = null;
		if (diskSpace != null)
		{
			String[] datatypeArguments = new String[]
			{
				Integer.toString(bytesFormattingStyle)
			};
			// The style is kept as its decimal text in the first datatype argument, which is where
			// evaluateDiskSpace reads it back.
			result = new ResourceArgument(DISK_SPACE_DATATYPE,datatypeArguments,diskSpace.getEncodedSize());
		}
		return result;
	}
	
	/**
	 * Creates a resource argument for the given {@link Date}.
	 * 
	 * @param date
	 *        The date to create an argument for
	 * @param dateFormattingStyle
	 * 		The style to format the date.
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 *         date.
	 * 
	 * @see DateFormat#FULL
	 * @see DateFormat#LONG
	 * @see DateFormat#MEDIUM
	 * @see DateFormat#SHORT
	 */
	public static ResourceArgument createDateResourceArgument(
		Date date,
		int dateFormattingStyle)
	{
		ResourceArgument result = null;
		if (date != null)
		{
			String[] datatypeArguments = new String[]
			{
				Integer.toString(dateFormattingStyle)
			};
			String encodedDate = Long.toString(date.getTime());
			result = new ResourceArgument(DATE_DATATYPE,datatypeArguments,encodedDate);
		}
		return result;
	}
	
	/**
	 * Creates a resource argument for the given {@link Date}.
	 * 
	 * @param date
	 *        The date to create an argument for
	 * @param timeFormattingStyle
	 * 		The style to format the time.
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 *         date.
	 * 
	 * @see DateFormat#FULL
	 * @see DateFormat#LONG
	 * @see DateFormat#MEDIUM
	 * @see DateFormat#SHORT
	 */
	public static ResourceArgument createTimeResourceArgument(
		Date date,
		int timeFormattingStyle)
	{
		ResourceArgument result = null;
		if (date != null)
		{
			String[] datatypeArguments = new String[]
			{
				Integer.toString(timeFormattingStyle)
			};
			String encodedDate = Long.toString(date.getTime());
			result = new ResourceArgument(TIME_DATATYPE,datatypeArguments,encodedDate);
		}
		return result;
	}
	
	/**
	 * Creates a resource argument for the given {@link Date}.
	 * 
	 * @param date
	 *        The date to create an argument for
	 * @param dateFormattingStyle
	 * 		The style to format the date.
	 * @param timeFormattingStyle
	 * 		The style to format the time.
	 * 
	 * @return An instance of {@link ResourceArgument} containing the
	 *         date.
	 * 
	 * @see DateFormat#FULL
	 * @see DateFormat#LONG
	 * @see DateFormat#MEDIUM
	 * @see DateFormat#SHORT
	 */
	public static ResourceArgument createDateTimeResourceArgument(
		Date date,
		int dateFormattingStyle,
		int timeFormattingStyle)
	{
		ResourceArgument result = null;
		if (date != null)
		{
			// The order is fixed: the date style goes first and the time style second, matching
			// the indexes evaluateDateTime reads.
			String[] datatypeArguments = new String[]
			{
				Integer.toString(dateFormattingStyle),
				Integer.toString(timeFormattingStyle)
			};
			String encodedDate = Long.toString(date.getTime());
			result = new ResourceArgument(DATE_TIME_DATATYPE,datatypeArguments,encodedDate);
		}
		return result;
	}
	
	// Public Static Methods--------------------------------------------------
	
	/**
	 * Parses the resource argument from a given String.
	 * 
	 * @param resourceArgument
	 *        The String to parse
	 * 
	 * @return The parsed {@link ResourceArgument ResourceArguments}
	 * 
	 * @throws ParseException
	 *         If the resourceArgument was malformed
	 */
	public static ResourceArgument parseResourceArgument(
		String resourceArgument)
	throws ParseException
	{
		if (resourceArgument == null)
		{
			// String concatenation renders the null argument as the text "null", so the message
			// reads "Cannot parse ResourceArgument [null]"; the error offset is always 0.
			throw new ParseException("Cannot parse ResourceArgument [" + resourceArgument + "]",0);
		}
		String datatype = null;
		String[] datatypeArguments = null;
		String value = resourceArgument;
		// A trailing colon is handled before splitting because String.split drops trailing empty
		// tokens, so "int:" would otherwise yield one token and no datatype. A lone ":" gives both
		// datatype and value as null.
		if (resourceArgument.endsWith(":"))
		{
			// Short-circuit
			// Either the datatype is missing or the value is missing.
			// If the datatype is NOT missing, then the remainder will be the datatype.
			if (!resourceArgument.startsWith(":"))
			{
				// Everything before the final colon becomes the datatype, so "a:b:" yields
				// datatype "a:b" rather than splitting at the first colon as the general path
				// does.
				datatype = resourceArgument.substring(0,resourceArgument.length() - 1);
			}
			value = null;
		}
		else
		{
			// Only the first colon separates datatype from value; later colons are joined back in
			// the loop below, so "Base64:a:b" parses to datatype "Base64" and value "a:b". Input
			// with no colon keeps the whole string as the value with a null datatype.
			String[] tokens = resourceArgument.split(":");
			if (tokens.length >= 2)
			{
				datatype = tokens[0];
				value = tokens[1];
				for (int i = 2; i < tokens.length; ++i)
				{
					value += ":" + tokens[i];
				}
			}
		}
		if (datatype != null)
		{
			// Check for datatype arguments
			int openIndex = datatype.indexOf('[');
			int closeIndex = datatype.indexOf(']');
			// Arguments are taken only when '[' is not the first character and a ']' follows it;
			// "int[2,3]" gives datatype "int" and arguments {"2","3"}. Text after ']' is
			// discarded, and "[x]" with nothing before the bracket is kept whole as the datatype.
			if (openIndex > 0 && closeIndex > openIndex)
			{
				String datatypeArgumentString = datatype.substring(openIndex + 1,closeIndex);
				datatypeArguments = datatypeArgumentString.split(",");
				// Remove the arguments from the datatype
				datatype = datatype.substring(0,openIndex);
			}
			// Trimming happens after the brackets are removed, so "int [2]" and "int[2]" both give
			// "int".
			datatype = datatype.trim();
		}
		// Determine if we have any spaces between the arguments
		if (datatypeArguments != null)
		{
			for (int i = 0; i < datatypeArguments.length; ++i)
			{
				// Entries are trimmed in place so "Date[ 1 , 2 ]" yields {"1","2"}, which
				// evaluateDate and the other evaluators then pass to Integer.parseInt.
				datatypeArguments[i] = datatypeArguments[i].trim();
			}
		}
		return new ResourceArgument(datatype,datatypeArguments,value);
	}
	
	// Public Methods---------------------------------------------------------
	
	/**
	 * Evaluates this argument based upon its datatype and arguments.
	 * 
	 * @return The evaluated datatype
	 */
	public String evaluate()
	{
		String datatype = getDatatype();
		String value = getValue();
		String result = value;
		// A null datatype is treated as a String, so the value is returned unchanged.
		if (datatype == null)
		{
			// Default
			datatype = STRING_DATATYPE;
		}
		if (datatype.equals(BOOLEAN_DATATYPE))
		{
			result = evaluateBoolean(value);
		}
		else if (datatype.equals(BYTE_DATATYPE) ||
				 datatype.equals(SHORT_DATATYPE) ||
				 datatype.equals(INT_DATATYPE) ||
				 datatype.equals(LONG_DATATYPE))
		{
			result = evaluateIntegral(value);
		}
		else if ((datatype.equals(FLOAT_DATATYPE) ||
				  datatype.equals(DOUBLE_DATATYPE)))
		{
			result = evaluateFloatingPoint(value);
		}
		else if (datatype.equals(PERCENT_DATATYPE))
		{
			result = evaluatePercent(value);
		}
		else if (datatype.equals(CURRENCY_DATATYPE))
		{
			result = evaluateCurrency(value);
		}
		else if (datatype.equals(BASE_64_DATATYPE))
		{
			result = evaluateBase64(value);
		}
		else if (datatype.equals(OPERATING_SYSTEM_DATATYPE))
		{
			result = evaluateOperatingSystem(value);
		}
		else if (datatype.equals(DISK_SPACE_DATATYPE))
		{
			result = evaluateDiskSpace(value);
		}
		else if (datatype.equals(DATE_DATATYPE))
		{
			result = evaluateDate(value);
		}
		else if (datatype.equals(TIME_DATATYPE))
		{
			result = evaluateTime(value);
		}
		else if (datatype.equals(DATE_TIME_DATATYPE))
		{
			result = evaluateDateTime(value);
		}
		else
		{
			// Could not evaluate...defaulted to string.
		}
		return result;
	}
	
	// Public Accessor Methods------------------------------------------------

	/**
	 * Retrieves the datatype of this ResourceArgument.
	 * 
	 * @return The datatype
	 */
	public String getDatatype() {
		return datatype_;
	}

	/**
	 * Modifies the datatype of this ResourceArgument.
	 * 
	 * @param datatype
	 *        The new datatype
	 */
	public void setDatatype(String datatype) {
		datatype_ = datatype;
	}
	
	/**
	 * Retrieves the datatype arguments of this ResourceArgument.
	 * 
	 * @return the datatype arguments
	 */
	public String[] getDatatypeArguments()
	{
		// The stored array itself is returned, so changes a caller makes to it also change this
		// argument, along with its equality and hash.
		return datatypeArguments_;
	}
	
	/**
	 * Modifies the datatype arguments of this ResourceArgument.
	 * 
	 * @param datatypeArguments
	 *        the new datatype arguments
	 */
	public void setDatatypeArguments(
		String[] datatypeArguments)
	{
		datatypeArguments_ = datatypeArguments;
	}

	/**
	 * Retrieves the value of this ResourceArgument.
	 * 
	 * @return The value
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * Modifies the value of this ResourceArgument.
	 * 
	 * @param value
	 *        The new value
	 */
	public void setValue(String value) {
		value_ = value;
	}

	// Inherited Methods------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public ResourceArgument clone()
	{
		String datatype = CloneHelper.nullableClone(getDatatype());
		// The arguments array is cloned along with the other fields, so a clone and its source can
		// change their arguments separately.
		String[] datatypeArguments = CloneHelper.nullableClone(getDatatypeArguments());
		String value = CloneHelper.nullableClone(getValue());
		return new ResourceArgument(datatype,datatypeArguments,value);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(
		Object obj)
	{
		boolean result = false;
		if (obj != null && obj instanceof ResourceArgument)
		{
			ResourceArgument resourceArgument = (ResourceArgument)obj;
			String datatype = getDatatype();
			String otherDatatype = resourceArgument.getDatatype();
			String[] datatypeArguments = getDatatypeArguments();
			String[] otherDatatypeArguments = resourceArgument.getDatatypeArguments();
			String value = getValue();
			String otherValue = resourceArgument.getValue();
			// Datatype arguments are compared through EqualsHelper rather than by reference, so
			// two arguments parsed from the same text compare equal.
			if (EqualsHelper.nullableEquals(datatype,otherDatatype) &&
				EqualsHelper.nullableEquals(datatypeArguments,otherDatatypeArguments) &&
				EqualsHelper.nullableEquals(value,otherValue))
			{
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The hash comes from the serialized form, which holds datatype, arguments and value, so
		// arguments that are equal serialize identically and hash alike as equals requires.
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		String datatype = getDatatype();
		String[] datatypeArguments = getDatatypeArguments();
		String value = getValue();
		// A plain or untyped string containing ':', ',', '[', ']' or ';' is written as Base64 so
		// that parseResourceArgument can read it back; for example "a:b" becomes "Base64:"
		// followed by the encoding. Any datatype arguments are dropped because Base64 takes none.
		if ((datatype == null || datatype.equals(STRING_DATATYPE))
			&& includesSpecialCharacters(value))
		{
			// We cannot use the default string encoding because it uses colons
			// which would throw off the correct parsing of the ResourceArgument.
			// Instead, we use Base64 by default for any Strings that make use of
			// one or more of these special characters.
			datatype = BASE_64_DATATYPE;
			datatypeArguments = null;
			value = Base64.getInstance().encode(value);
		}
		
		// With a null datatype, only the value is written and no colon is added; parsing such text
		// gives a null datatype unless the value itself contains a colon. A null value is appended
		// as the text "null".
		if (datatype != null)
		{
			result.append(datatype);
			// Print the datatypeArguments
			if (datatypeArguments != null)
			{
				boolean printedOne = false;
				result.append('[');
				for (int i = 0; i < datatypeArguments.length; ++i)
				{
					if (printedOne)
					{
						result.append(',');
					}
					result.append(datatypeArguments[i]);
					printedOne = true;
				}
				result.append(']');
			}
			result.append(":");
		}
		result.append(value);
		return result.toString();
	}
	
	// Private Methods--------------------------------------------------------

	/**
	 * Checks the given value for special characters.
	 * 
	 * @param value
	 * 		The value to check
	 * 
	 * @return <code>true</code> if the value includes special
	 * 		control characters
	 */
	private boolean includesSpecialCharacters(
		String value)
	{
		boolean result = false;
		if (value != null)
		{
			char[] chars = value.toCharArray();
			for (int i = 0; !result && i < chars.length; ++i)
			{
				switch (chars[i])
				{
					case ':':
					case ',':
					case '[':
					case ']':
					case ';':
						result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Evaluates a boolean String.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluateBoolean(
		String value)
	{
		// Boolean.parseBoolean returns false for null or any text other than "true" in any case,
		// so this path never throws.
		boolean boolValue = Boolean.parseBoolean(value);
		return LocalizationHelper.format(boolValue);
	}
	
	/**
	 * Evaluates an integral String.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluateIntegral(
		String value)
	{
		// Byte, short, int and long values are all parsed as long, so the named width is never
		// enforced; a null or non-numeric value throws NumberFormatException out of evaluate.
		long integralValue = Long.parseLong(value);
		return LocalizationHelper.format(integralValue);
	}
	
	/**
	 * Evaluates a floating point String.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluateFloatingPoint(
		String value)
	{
		double doubleValue = Double.parseDouble(value);
		return LocalizationHelper.format(doubleValue);
	}
	
	/**
	 * Evaluates a percent-formatted double.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluatePercent(
		String value)
	{
		double percentValue = Double.parseDouble(value);
		return LocalizationHelper.formatPercent(percentValue);
	}
	
	/**
	 * Evaluates a currency-formatted double.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluateCurrency(
		String value)
	{
		double currencyValue = Double.parseDouble(value);
		return LocalizationHelper.formatCurrency(currencyValue);
	}
	
	/**
	 * Evaluates a value that is encoded using the {@link Base64} encoding.
	 * 
	 * @param value
	 *        The value to evaluate
	 * 
	 * @return The parsed value
	 */
	private String evaluateBase64(
		String value)
	{
		String result;
		try
		{
			// The decoded bytes are read as UTF-8 first; if that throws, the platform default
			// charset is used instead, and a second failure propagates.
			result = new String(Base64.getInstance().decode(value),"UTF-8");
		}
		catch (Throwable t)
		{
			result = new String(Base64.getInstance().decode(value));
		}
		return result;
	}
	
	/**
	 * Evaluates an operating system given its String-encoded form.
	 * 
	 * @param value
	 *        The string-encoded form of the OperatingSystem
	 * 
	 * @return The display form of the parsed {@link OperatingSystem},
	 *         or the value itself if it could not be parsed
	 */
	private String evaluateOperatingSystem(
		String value)
	{
		String result = value;
		// A value that OperatingSystem cannot decode is returned as it stands rather than
		// throwing.
		OperatingSystem os = OperatingSystem.fromEncodedString(value);
		if (os != null)
		{
			result = os.toString();
		}
		return result;
	}
	
	/**
	 * Evaluates an disk space given its String-encoded form.
	 * 
	 * @param value
	 *        The string-encoded form of the DiskSpace
	 * 
	 * @return The formatted {@link DiskSpace}
	 */
	private String evaluateDiskSpace(
		String value)
	{
		String result;
		String[] datatypeArguments = getDatatypeArguments();
		if (datatypeArguments != null && datatypeArguments.length > 0)
		{
			try
			{
				// A disk space style that is not numeric falls back to the default byte format.
				// Date, time and date-time styles, by contrast, let NumberFormatException
				// propagate.
				int style = Integer.parseInt(datatypeArguments[0]);
				result = LocalizationHelper.formatBytes(new DiskSpace(value),style);
			}
			catch (NumberFormatException nfe)
			{
				result = LocalizationHelper.formatBytes(new DiskSpace(value));
			}
		}
		else
		{
			result = LocalizationHelper.formatBytes(new DiskSpace(value));
		}
		return result;
	}

	/**
	 * Evaluates an encoded Date in the specified format:
	 * if nothing is specified, the default value will be used
	 * @param value
	 *        The encoded timestamp
	 * @return The formatted date
	 */
	private String evaluateDate(String value) {
		String[] datatypeArguments = getDatatypeArguments();
		int style;
		if (datatypeArguments != null && datatypeArguments.length > 0)
		{
			// The style is passed on as a DateFormat constant such as DateFormat.LONG; the
			// create*ResourceArgument factories store it with Integer.toString, which makes the
			// round trip exact.
			style =  Integer.parseInt(datatypeArguments[0]);
		}
		else
		{
			style = DateFormat.LONG;
		}

		// The value is epoch milliseconds as written by Long.toString(date.getTime()); for example
		// "0" gives the Date at the epoch.
		long timestamp = Long.parseLong(value);
		String result = LocalizationHelper.formatDate(new Date(timestamp), style);
		return result;
	}
	
	/**
	 * Evaluates an encoded Time in the specified format:
	 * if nothing is specified, the default value will be used
	 * @param value
	 *        The encoded timestamp
	 * @return The formatted time
	 */
	private String evaluateTime(
		String value)
	{
		String[] datatypeArguments = getDatatypeArguments();
		int style;
		if (datatypeArguments != null && datatypeArguments.length > 0)
		{
			style = Integer.parseInt(datatypeArguments[0]);
		}
		else
		{
			style = DateFormat.LONG;
		}

		long timestamp = Long.parseLong(value);
		String result = LocalizationHelper.formatTime(new Date(timestamp),style);
		return result;
	}

	/**
	 * Evaluates an encoded DateTime in the specified format:
	 * if nothing is specified, the default value will be used
	 * @param value
	 *        The encoded timestamp
	 * @return The formatted date and time
	 */
	private String evaluateDateTime(
		String value)
	{
		String[] datatypeArguments = getDatatypeArguments();
		int dateStyle, timeStyle;
		if (datatypeArguments != null && datatypeArguments.length > 0)
		{
			dateStyle = Integer.parseInt(datatypeArguments[0]);
			// A single argument sets only the date style, and the time style stays
			// DateFormat.LONG, so "DateTime[3]" formats the date as SHORT and the time as LONG.
			if(datatypeArguments.length > 1)
				timeStyle = Integer.parseInt(datatypeArguments[1]);
			else
				timeStyle = DateFormat.LONG;
		}
		else
		{
			dateStyle = DateFormat.LONG;
			timeStyle = DateFormat.LONG;
		}

		long timestamp = Long.parseLong(value);
		String result = LocalizationHelper.formatDateTime(new Date(timestamp),dateStyle, timeStyle);
		return result;
	}
}
