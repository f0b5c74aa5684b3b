package com.zaldetra.install.utility.datastructure;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.encode.Base64;
import com.zaldetra.install.utility.platform.OperatingSystem;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DataStructurePrimitive - contains utilities to interact with data structures
 * primitives.
 */
public class DataStructurePrimitive extends AbstractDataStructureElement
		implements PublicallyCloneable<DataStructurePrimitive> {

	/**
	 * STRING_DATATYPE - constant used to specify a string value.
	 */
	public static final String STRING_DATATYPE = "String";

	/**
	 * CHAR_DATATYPE - constant used to specify a char value.
	 */
	public static final String CHAR_DATATYPE = "char";

	/**
	 * BOOLEAN_DATATYPE - constant used to specify a boolean value.
	 */
	public static final String BOOLEAN_DATATYPE = "boolean";

	/**
	 * BYTE_DATATYPE - constant used to specify a byte value.
	 */
	public static final String BYTE_DATATYPE = "byte";

	/**
	 * SHORT_DATATYPE - constant used to specify a short value.
	 */
	public static final String SHORT_DATATYPE = "short";

	/**
	 * INT_DATATYPE - constant used to specify an int value.
	 */
	public static final String INT_DATATYPE = "int";

	/**
	 * LONG_DATATYPE - constant used to specify a long value.
	 */
	public static final String LONG_DATATYPE = "long";

	/**
	 * FLOAT_DATATYPE - constant used to specify a float value.
	 */
	public static final String FLOAT_DATATYPE = "float";

	/**
	 * DOUBLE_DATATYPE - constant used to specify a double value.
	 */
	public static final String DOUBLE_DATATYPE = "double";

	/**
	 * PERCENT_DATATYPE - constant used to specify a percent value.
	 */
	public static final String PERCENT_DATATYPE = "percent";

	/**
	 * CURRENCY_DATATYPE - constant used to specify a currency value.
	 */
	public static final String CURRENCY_DATATYPE = "currency";

	/**
	 * BASE_64_DATATYPE - constant used to specify a base 64 value.
	 */
	public static final String BASE_64_DATATYPE = "Base64";

	/**
	 * OPERATING_SYSTEM_DATATYPE - constant used to specify an operating system
	 * value.
	 */
	public static final String OPERATING_SYSTEM_DATATYPE = "OperatingSystem";

	/**
	 * DISK_SPACE_DATATYPE - constant used to specify a disk space value.
	 */
	public static final String DISK_SPACE_DATATYPE = "DiskSpace";

	/**
	 * DATE_DATATYPE - constant used to specify a date value.
	 */
	public static final String DATE_DATATYPE = "Date";

	/**
	 * TIME_DATATYPE - constant used to specify a time value.
	 */
	public static final String TIME_DATATYPE = "Time";

	/**
	 * DATE_TIME_DATATYPE - constant used to specify a date/time value.
	 */
	public static final String DATE_TIME_DATATYPE = "DateTime";

	/**
	 * Constructor used to create a data structure primitive node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param datatype
	 *            datatype of the node.
	 * @param value
	 *            value of the node.
	 */
	public DataStructurePrimitive(String id, String datatype, String value) {
		super(id, datatype);

		this.value_ = value;
	}

	/**
	 * Constructor used to create a data structure primitive node.
	 * 
	 * @param id
	 *            id of the node
	 * @param datatype
	 *            datatype of the node
	 * @param datatypeArguments
	 *            additional datatype arguments that correspond to the datatype
	 *            of the node.
	 * @param value
	 *            value of the node.
	 */
	public DataStructurePrimitive(String id, String datatype,
			String[] datatypeArguments, String value) {
		super(id, datatype, datatypeArguments);

		this.value_ = value;
	}

	/**
	 * createString - method used to create a string node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param value
	 *            value of the node.
	 * @return node.
	 */
	public static DataStructurePrimitive createString(String id, String value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				STRING_DATATYPE, value);
		return result;
	}

	/**
	 * createChar - method used to create a char node.
	 * 
	 * @param id
	 *            of the node
	 * @param value
	 *            of the node
	 * @return result node.
	 */
	public static DataStructurePrimitive createChar(String id, char value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				CHAR_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createBoolean - method used to create a boolean node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param value
	 *            value of the node.
	 * @return result node.
	 */
	public static DataStructurePrimitive createBoolean(String id, boolean value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				BOOLEAN_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createByte - method used to create a byte node.
	 * 
	 * @param id
	 *            id of the node
	 * @param value
	 *            value of the node
	 * @return result node.
	 */
	public static DataStructurePrimitive createByte(String id, byte value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				BYTE_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createShort - method used to create a short node.
	 * 
	 * @param id
	 *            id of the node
	 * @param value
	 *            value of the node
	 * @return result node.
	 */
	public static DataStructurePrimitive createShort(String id, short value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				SHORT_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createInt - method used to create an int node.
	 * 
	 * @param id
	 *            of the node
	 * @param value
	 *            of the node
	 * @return result node
	 */
	public static DataStructurePrimitive createInt(String id, int value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				INT_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createLong - method used to create a long node.
	 * 
	 * @param id
	 *            of the node
	 * @param value
	 *            value of the node
	 * @return result node.
	 */
	public static DataStructurePrimitive createLong(String id, long value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				LONG_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createFloat - method used to create a float node.
	 * 
	 * @param id
	 *            of the node
	 * @param value
	 *            of the node
	 * @return result node.
	 */
	public static DataStructurePrimitive createFloat(String id, float value) {
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				FLOAT_DATATYPE, String.valueOf(value));
		return result;
	}

	/**
	 * createDouble - method used to create a double node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param value
	 *            of the double.
	 * @return result node.
	 */
	public static DataStructurePrimitive createDouble(String id, double value) {
		// Double.toString keeps full precision and produces text that Double.parseDouble in
		// readDouble can read back exactly.
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				DOUBLE_DATATYPE, Double.toString(value));
		return result;
	}

	/**
	 * createPercent - method used to create a percent node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param value
	 *            of the node
	 * @return result node
	 */
	public static DataStructurePrimitive createPercent(String id, double value) {
		// The percent formatter multiplies by 100 and rounds to whole percent, so 0.256 is stored
		// as "26%"; readPercent parses it back to 0.26, not the original value.
		NumberFormat formatter = NumberFormat.getPercentInstance(Locale.US);
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				PERCENT_DATATYPE, formatter.format(value));
		return result;
	}

	/**
	 * createCurrency - method used to create a currency node.
	 * 
	 * @param id
	 *            of the node.
	 * @param value
	 *            of the node.
	 * @return result node.
	 */
	public static DataStructurePrimitive createCurrency(String id, double value) {
		// Formatting uses the US currency symbol and two decimals, so 1234.5 becomes "$1,234.50";
		// readCurrency expects that same US form, and negative amounts round-trip only if both
		// sides use the same locale rules.
		NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
		DataStructurePrimitive result = new DataStructurePrimitive(id,
				CURRENCY_DATATYPE, formatter.format(value));
		return result;
	}

	/**
	 * createBase64 - method used to create a base64 node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param value
	 *            to be encoded in base64.
	 * @return result node.
	 */
	public static DataStructurePrimitive createBase64(String id, String value) {
		DataStructurePrimitive result = null;
		// A null value yields a null node rather than a node with a null value; callers must
		// handle a null return.
		if (value != null) {
			result = new DataStructurePrimitive(id, BASE_64_DATATYPE, Base64
					.getInstance().encode(value));
		}
		return result;
	}

	/**
	 * createOperatingSystem - method used to create an operating system node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param os
	 *            object containing the operating system details.
	 * @return result node.
	 * @see OperatingSystem
	 */
	public static DataStructurePrimitive createOperatingSystem(String id,
			OperatingSystem os) {
		DataStructurePrimitive result = null;
		// A null operating system yields a null node, not a node holding null.
		if (os != null) {
			result = new DataStructurePrimitive(id, OPERATING_SYSTEM_DATATYPE,
					os.toEncodedString());
		}
		return result;
	}

	/**
	 * createDiskSpace - method used to create a disk space node.
	 * 
	 * @param id
	 *            of the node.
	 * @param diskSpace
	 *            object containing the disk space values.
	 * @return node.
	 * @see DiskSpace
	 */
	public static DataStructurePrimitive createDiskSpace(String id,
			DiskSpace diskSpace) {
		DataStructurePrimitive result = null;
		// A null disk space yields a null node, not a node holding null.
		if (diskSpace != null) {
			result = new DataStructurePrimitive(id, DISK_SPACE_DATATYPE,
					diskSpace.getEncodedSize());
		}
		return result;
	}

	/**
	 * createDiskSpace - method used to create a disk space node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param diskSpace
	 *            object containing disk space values.
	 * @param displaySystem
	 *            style used to encode the disk space node.
	 * @return the node.
	 * @see DiskSpace
	 */
	public static DataStructurePrimitive createDiskSpace(String id,
			DiskSpace diskSpace, int displaySystem) {
		DataStructurePrimitive result = null;

		if (diskSpace != null) {
			// The display system is recorded as a datatype argument so the node remembers which
			// encoding style produced the stored size.
			String[] datatypeArguments = { Integer.toString(displaySystem) };
			result = new DataStructurePrimitive(id, DISK_SPACE_DATATYPE,
					datatypeArguments, diskSpace.getEncodedSize(displaySystem));
		}
		return result;
	}

	/**
	 * createDate - method used to create a date node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param date
	 *            object containing date values.
	 * @param dateFormat
	 *            DateFormat style corresponding to how the date is to be
	 *            displayed.
	 * @return the node.
	 */
	public static DataStructurePrimitive createDate(String id, Date date,
			int dateFormat) {
		DataStructurePrimitive result = null;

		// A null date yields a null node; the same holds for createTime and createDateTime.
		if (date != null) {
			String[] datatypeArguments = { Integer.toString(dateFormat) };
			// The dateFormat style is kept only as a datatype argument; the stored text always
			// uses this fixed US pattern so readDate can parse it regardless of the requested
			// style.
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy",
					Locale.US);
			String dateStr = formatter.format(date);
			result = new DataStructurePrimitive(id, DATE_DATATYPE,
					datatypeArguments, dateStr);
		}
		return result;
	}

	/**
	 * createTime - method used to create a time node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param date
	 *            object containing time values
	 * @param timeFormat
	 *            DateFormat style corresponding to how the time is to be
	 *            displayed.
	 * @return the node.
	 */
	public static DataStructurePrimitive createTime(String id, Date date,
			int timeFormat) {
		DataStructurePrimitive result = null;

		if (date != null) {
			String[] datatypeArguments = { Integer.toString(timeFormat) };
			// Hours are on a 12-hour clock with an AM/PM marker and a numeric zone offset, so
			// 13:05:09 UTC is stored as "01:05:09 PM +0000"; dropping the "a" or "Z" would make
			// the time ambiguous when read back.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"hh:mm:ss a Z", Locale.US);
			String dateStr = formatter.format(date);
			result = new DataStructurePrimitive(id, TIME_DATATYPE,
					datatypeArguments, dateStr);
		}

		return result;
	}

	/**
	 * createDateTime - method used to create a date/time node.
	 * 
	 * @param id
	 *            id of the node.
	 * @param date
	 *            object containing date/time values.
	 * @param dateFormat
	 *            DateFormat style corresponding to how the date is to be
	 *            displayed.
	 * @param timeFormat
	 *            DateFormat style corresponding to how the time is to be
	 *            displayed.
	 * @return the node.
	 */
	public static DataStructurePrimitive createDateTime(String id, Date date,
			int dateFormat, int timeFormat) {
		DataStructurePrimitive result = null;

		if (date != null) {
			String[] datatypeArguments = { Integer.toString(dateFormat),
					Integer.toString(timeFormat) };
			// This pattern must stay identical to the one in readDateTime, otherwise stored values
			// stop parsing and readers silently fall back to their defaults.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"MMM dd yyyy hh:mm:ss a Z", Locale.US);
			String dateStr = formatter.format(date);
			result = new DataStructurePrimitive(id, DATE_TIME_DATATYPE,
					datatypeArguments, dateStr);
		}

		return result;
	}

	/**
	 * readString - method used to read the string from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null.
	 * @return the string value contained within the primitive data structure.
	 */
	public static String readString(DataStructurePrimitive primitive,
			String defaultValue) {
		String result = defaultValue;
		if (primitive != null) {
			result = primitive.getValue();
		}
		return result;
	}

	/**
	 * readChar - method used to read the char from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            read.
	 * @return char value contained within the primitive data structure.
	 */
	public static char readChar(DataStructurePrimitive primitive,
			char defaultValue) {
		char result = defaultValue;
		if (primitive != null) {
			try {
				// An empty value throws StringIndexOutOfBoundsException and a null value throws
				// NullPointerException; both are caught and give the default. Only the first
				// character is read, so "yes" reads as 'y'.
				result = primitive.getValue().charAt(0);
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readBoolean - method used to read the boolean from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null.
	 * @return boolean value contained within the primitive data structure.
	 */
	public static boolean readBoolean(DataStructurePrimitive primitive,
			boolean defaultValue) {
		boolean result = defaultValue;
		if (primitive != null) {
			try {
				// parseBoolean never throws; any text other than "true" in any letter case,
				// including null, gives false rather than the default.
				result = Boolean.parseBoolean(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readByte - method used to read the byte from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return byte value contained within the primitive data structure.
	 */
	public static byte readByte(DataStructurePrimitive primitive,
			byte defaultValue) {
		byte result = defaultValue;
		if (primitive != null) {
			try {
				// Text outside -128..127, non-numeric text or null is caught and gives the default
				// instead of wrapping around.
				result = Byte.parseByte(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readShort - method used to read the short from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return short value contained within the primitive data structure.
	 */
	public static short readShort(DataStructurePrimitive primitive,
			short defaultValue) {
		short result = defaultValue;
		if (primitive != null) {
			try {
				result = Short.parseShort(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readInt - method used to read the int from the data structure provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return int value contained within the primitive data structure.
	 */
	public static int readInt(DataStructurePrimitive primitive, int defaultValue) {
		int result = defaultValue;
		if (primitive != null) {
			try {
				// Overflowing, blank, decimal or null text throws NumberFormatException, which is
				// caught so the default is returned.
				result = Integer.parseInt(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readLong - method used to read the long from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return long value contained within the primitive data structure.
	 */
	public static long readLong(DataStructurePrimitive primitive,
			long defaultValue) {
		long result = defaultValue;
		if (primitive != null) {
			try {
				result = Long.parseLong(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readFloat - method used to read the float from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return float value contained within the primitive data structure.
	 */
	public static float readFloat(DataStructurePrimitive primitive,
			float defaultValue) {
		float result = defaultValue;
		if (primitive != null) {
			try {
				// Float.parseFloat throws NullPointerException on null; it is caught here along
				// with malformed text.
				result = Float.parseFloat(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readDouble - method used to read the double from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return double value contained within the primitive data structure.
	 */
	public static double readDouble(DataStructurePrimitive primitive,
			double defaultValue) {
		double result = defaultValue;
		if (primitive != null) {
			try {
				result = Double.parseDouble(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readPercent - method used to read the percent from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return value contained within the primitive data structure.
	 */
	public static double readPercent(DataStructurePrimitive primitive,
			double defaultValue) {
		double result = defaultValue;
		if (primitive != null) {
			NumberFormat formatter = NumberFormat.getPercentInstance(Locale.US);
			try {
				// NumberFormat.parse requires the "%" suffix and divides by 100, so "26%" yields
				// 0.26 while a bare "26" fails and returns the default.
				Number number = formatter.parse(primitive.getValue());
				result = number.doubleValue();
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readCurrency - method used to read the currency from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return value contained within the primitive data structure.
	 */
	public static double readCurrency(DataStructurePrimitive primitive,
			double defaultValue) {
		double result = defaultValue;
		if (primitive != null) {
			NumberFormat formatter = NumberFormat
					.getCurrencyInstance(Locale.US);
			try {
				// Parsing needs the US currency form with its leading "$", so a plain "1234.50"
				// throws ParseException and the default is returned.
				Number number = formatter.parse(primitive.getValue());
				result = number.doubleValue();
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readBase64 - method used to read the base 64 from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null.
	 * @return decoded value contained within the primitive data structure.
	 */
	public static String readBase64(DataStructurePrimitive primitive,
			String defaultValue) {
		String result = defaultValue;
		// Unlike the numeric readers, decoding is not guarded, so a primitive with a bad or null
		// value can propagate an exception instead of returning the default.
		if (primitive != null) {
			// The bytes are turned into a string with the platform default charset, so non-ASCII
			// text may not survive the round trip between machines with different charsets.
			result = new String(Base64.getInstance().decode(
					primitive.getValue()));
		}
		return result;
	}

	/**
	 * readOperatingSystem - method used to read the operating system from the
	 * data structure provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null.
	 * @return operating system contained within the primitive data structure.
	 */
	public static OperatingSystem readOperatingSystem(
			DataStructurePrimitive primitive, OperatingSystem defaultValue) {
		OperatingSystem result = defaultValue;
		if (primitive != null) {
			// The default is used only when the primitive is null; a present but unreadable value
			// is handed straight to fromEncodedString.
			result = OperatingSystem.fromEncodedString(primitive.getValue());
		}
		return result;
	}

	/**
	 * readDiskSpace - method used to read disk space from the
	 * dataStructurePrimitive.
	 * 
	 * @param primitive
	 *            to read the disk space from.
	 * @param defaultValue
	 *            to return if the primitive is null.
	 * @return the disk space read.
	 */
	public static DiskSpace readDiskSpace(DataStructurePrimitive primitive,
			DiskSpace defaultValue) {
		DiskSpace result = defaultValue;
		if (primitive != null) {
			// As in readOperatingSystem, the default covers only a null primitive; the stored text
			// is passed to the DiskSpace constructor as is.
			result = new DiskSpace(primitive.getValue());
		}
		return result;
	}

	/**
	 * readDate - method used to read the date from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return value contained within the primitive data structure.
	 */
	public static Date readDate(DataStructurePrimitive primitive,
			Date defaultValue) {
		Date result = defaultValue;
		if (primitive != null) {
			try {
				// A new formatter is made on every call because SimpleDateFormat is not
				// thread-safe; the shared DATE_FORMAT constant would need outside synchronization.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"MMM dd yyyy", Locale.US);
				// The parse fails, and the default is returned, unless the text matches the exact
				// pattern written by createDate.
				result = formatter.parse(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readTime - method used to read the time from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return value contained within the primitive data structure.
	 */
	public static Date readTime(DataStructurePrimitive primitive,
			Date defaultValue) {
		Date result = defaultValue;
		if (primitive != null) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"hh:mm:ss a Z", Locale.US);
				// A time-only string parses to that time on 1 January 1970, adjusted by the stored
				// zone offset.
				result = formatter.parse(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * readDateTime - method used to read the date/time from the data structure
	 * provided.
	 * 
	 * @param primitive
	 *            data structure primitive to read from.
	 * @param defaultValue
	 *            value to return in the event primitive is null or cannot be
	 *            parsed.
	 * @return value contained within the primitive data structure.
	 */
	public static Date readDateTime(DataStructurePrimitive primitive,
			Date defaultValue) {
		Date result = defaultValue;
		if (primitive != null) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"MMM dd yyyy hh:mm:ss a Z", Locale.US);
				result = formatter.parse(primitive.getValue());
			} catch (Exception e) {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * getValue - method used to retrieve value of node.
	 * 
	 * @return value of node.
	 * @see DataStructurePrimitive
	 */
	public String getValue() {
		return this.value_;
	}

	/**
	 * setValue - method used to set the value of node.
	 * 
	 * @param value
	 *            to be set.
	 * @see DataStructurePrimitive
	 */
	public void setValue(String value) {
		this.value_ = value;
	}

	/**
	 * clone - method used to clone the DataStructurePrimitive.
	 * 
	 * @see DataStructurePrimitive
	 * @return cloned version of DataStructurePrimitive object.
	 */
	@Override
	public DataStructurePrimitive clone() {
		// Every field is copied on its own so the clone shares no datatype argument array with the
		// original and changes to one do not reach the other.
		String id = CloneHelper.nullableClone(this.getID());
		String datatype = CloneHelper.nullableClone(this.getDatatype());
		String[] datatypeArguments = CloneHelper.nullableClone(this
				.getDatatypeArguments());
		String value = CloneHelper.nullableClone(this.getValue());

		DataStructurePrimitive result = new DataStructurePrimitive(id,
				datatype, datatypeArguments, value);
		return result;
	}

	/**
	 * equals - method used to compare DataStructurePrimitive objects and
	 * determine if they are the same.
	 * 
	 * @param obj
	 *            the other object to compare DataStructurePrimitive with.
	 * @see DataStructurePrimitive
	 * @return <b>true</b> if both represent the same data structure primitive
	 *         value.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// The instanceof test already rejects null; a subclass instance can compare equal to this
		// class but not the reverse if the subclass overrides equals.
		if (obj != null && obj instanceof DataStructurePrimitive) {
			DataStructurePrimitive dataStructurePrimitive = (DataStructurePrimitive) obj;

			String id = this.getID();
			String otherID = dataStructurePrimitive.getID();

			String datatype = this.getDatatype();
			String otherDatatype = dataStructurePrimitive.getDatatype();

			String[] datatypeArguments = this.getDatatypeArguments();
			String[] otherDatatypeArguments = dataStructurePrimitive
					.getDatatypeArguments();

			String value = this.getValue();
			String otherValue = dataStructurePrimitive.getValue();

			// All four fields must match for equality, and datatype arguments are compared element
			// by element, so two nodes with equal but separate arrays are equal.
			if (EqualsHelper.nullableEquals(id, otherID)
					&& EqualsHelper.nullableEquals(datatype, otherDatatype)
					&& EqualsHelper.nullableEquals(datatypeArguments,
							otherDatatypeArguments)
					&& EqualsHelper.nullableEquals(value, otherValue)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * hashCode - method used to generate a hash code for this
	 * DataStructurePrimitive node.
	 * 
	 * @see DataStructurePrimitive
	 * @return hash code for node.
	 */
	@Override
	public int hashCode() {
		// The hash comes from toString, which covers the same four fields equals compares, so
		// equal nodes give equal hashes; changing either method alone breaks that contract.
		return this.toString().hashCode();
	}

	/**
	 * toString - method used to emit this DataStructurePrimitive node as a
	 * String.
	 * 
	 * @return string representation of the node.
	 * @see DataStructurePrimitive
	 */
	@Override
	public String toString() {
		// The output feeds hashCode, so any change to its layout or field set changes every hash
		// code and must be kept in step with equals.
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("id=" + this.getID());
		result.append(",datatype=" + this.getDatatype());
		result.append(",datatypeArguments="
				+ ToStringHelper.toString(this.getDatatypeArguments()));
		result.append(",value=" + this.getValue());
		result.append("]");

		return result.toString();
	}

	/**
	 * DATE_FORMAT - constant used to represent date format syntax.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MMM dd yyyy", Locale.US);

	/**
	 * TIME_FORMAT - constant used to represent time format syntax.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"hh:mm:ss a Z", Locale.US);

	/**
	 * DATE_TIME_FORMAT - constant used to represent date/time format syntax.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
			"MMM dd yyyy hh:mm:ss a Z", Locale.US);

	/**
	 * value_ - string value of the node.
	 * 
	 * @see DataStructurePrimitive
	 */
	private String value_;
}
