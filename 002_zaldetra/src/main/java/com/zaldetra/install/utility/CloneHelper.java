package com.zaldetra.install.utility;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.color.ColorSpace;
import java.awt.font.TextAttribute;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;

/** 
 * A utility class for performing clone operations intelligently over various
 * different kinds of objects.
 * <br><br>
 * First and foremost, this class can handle null and primitive values.
 * Second, there are many methods here that perform cloning for objects
 * available from the standard library that do not implement clone, including
 * objects such as Colors, Strings, and wrapper classes for primitives. 
 * Finally, there is special support for performing cloning even when the
 * compile time type of the object being cloned is an interface (so long as the
 * runtime type implements clone properly).
 * <br><br>
 * This class only covers basic state copying; it does not clone complex
 * object hierarchies.
 */
public final class CloneHelper {

	/** 
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was 
	 * <i>null</i>. This method clones PublicallyCloneable objects using the 
	 * data set's internal clone method, which is implemented from the 
	 * PublicallyCloneable interface.
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static <T extends PublicallyCloneable<? super T>> T nullableClone
			(PublicallyCloneable<T> data) {
		T result = null;
		if(data != null) {
			// Delegates to the object's own clone. The result type comes from the
			// PublicallyCloneable bound, so no cast is needed.
			result = data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static String nullableClone(String data) {
		String result = null;
		if(data != null) {
			// new String always yields a distinct instance, so the result is equal to data but not
			// == to it.
			result = new String(data);
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null is <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data.
	 */
	public static Double nullableClone(Double data) {
		Double result = null;
		if(data != null) {
			// The constructor is used instead of valueOf, so the result is a new instance even for
			// values a cache could share. The same holds for the other wrapper clones below.
			result = new Double(data.doubleValue());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Float nullableClone(Float data) {
		Float result = null;
		if(data != null) {
			result = new Float(data.floatValue());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Long nullableClone(Long data) {
		Long result = null;
		if(data != null) {
			result = new Long(data.longValue());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Integer nullableClone(Integer data) {
		Integer result = null;
		if(data != null) {
			result = new Integer(data.intValue());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Short nullableClone(Short data) {
		Short result = null;
		if(data != null) {
			result = new Short(data.shortValue());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Byte nullableClone(Byte data) {
		Byte result = null;
		if(data != null) {
			result = new Byte(data.byteValue());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Character nullableClone(Character data) {
		Character result = null;
		if(data != null) {
			result = new Character(data.charValue());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new object that represents a clone of the input data
	 */
	public static Boolean nullableClone(Boolean data) {
		Boolean result = null;
		if(data != null) {
			result = new Boolean(data.booleanValue());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static BoundedRangeModel nullableClone(BoundedRangeModel data) {
		BoundedRangeModel result = null;
		if(data != null) {
			try {
				// Reflection is tried first so that a model whose runtime class declares clone is
				// copied as that class.
				result = nullableCloneWithReflection(data);
			} catch(Throwable T) {
				// The fallback is always a DefaultBoundedRangeModel. It copies only value, extent,
				// minimum and maximum, in that constructor order. Any other state of the original
				// is not carried.
				result = new DefaultBoundedRangeModel(data.getValue(),
						data.getExtent(), data.getMinimum(), data.getMaximum());
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Color nullableClone(Color data) {
		Color result = null;
		if(data != null) {
			// With no colour space the colour is treated as RGB and goes through the channel-based
			// branch below.
			int colorSpaceType = ColorSpace.TYPE_RGB;
			ColorSpace colorSpace = data.getColorSpace();
			if(colorSpace != null) {
				colorSpaceType = colorSpace.getType();
			}
			// For any non-RGB space, the clone is rebuilt in that same space so the component
			// values are not converted.
			if(colorSpaceType != ColorSpace.TYPE_RGB) {
				// getComponents returns the colour components followed by alpha. A CMYK colour
				// yields 5 floats: 4 components, then alpha.
				float[] colorComponents = data.getComponents(null);
				// The last slot is dropped here because the float-array constructor takes alpha as
				// a separate argument.
				float[] components = new float[colorComponents.length - 1];
				for(int i = 0; i < colorComponents.length - 1; i++) {
					components[i] = colorComponents[i];
				}
				float alpha = colorComponents[colorComponents.length - 1];
				// Reuses the same ColorSpace instance, so the clone shares it with the original.
				result = new Color(colorSpace, components, alpha);
			} else {
				int r = data.getRed();
				int g = data.getGreen();
				int b = data.getBlue();
				int a = data.getAlpha();
				// These are the exact float components, which can hold more precision than the 0
				// to 255 ints read above.
				float[] colorComponents = data.getComponents(null);
				// This rebuilds the colour from the 8-bit channels to see whether those ints alone
				// reproduce the floats exactly.
				Color testColor = new Color(r, g, b, a);
				float[] testColorComponents = testColor.getComponents(null);
				// The int constructor is used only when it loses nothing. A red of 0.5f becomes
				// 128, and 128/255 is about 0.50196, so that colour fails this test and takes the
				// float branch.
				if(EqualsHelper.nullableEquals(colorComponents, testColorComponents)) {
					result = new Color(r, g, b, a);
				} else {
					float red = colorComponents[0];
					float green = colorComponents[1];
					float blue = colorComponents[2];
					// Alpha is read from the last slot rather than index 3, matching the layout
					// returned by getComponents.
					float alpha = colorComponents[colorComponents.length - 1];
					result = new Color(red, green, blue, alpha);
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Date nullableClone(Date data) {
		Date result = null;
		if(data != null) {
			// The copy carries only the millisecond value, so a subclass passed in comes back as
			// java.sql.Date.
			result = new Date(data.getTime());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static java.util.Date nullableClone(java.util.Date data) {
		java.util.Date result = null;
		if(data != null) {
			// As above, any subclass instance comes back as a plain java.util.Date holding the
			// same milliseconds.
			result = new java.util.Date(data.getTime());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static DateFormat nullableClone(DateFormat data) {
		DateFormat result = null;
		if(data != null) {
			// DateFormat.clone also copies its calendar and number format. Mutating the clone, for
			// example through setTimeZone, does not touch the original.
			result = (DateFormat)data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a new file representing the absolute path of <b>data</b>, or
	 * null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static File nullableClone(File data) {
		File result = null;
		if(data != null) {
			// The clone always holds an absolute path. A relative original is resolved against the
			// current working directory at clone time, so getPath of the clone can differ from the
			// original's.
			result = new File(data.getAbsolutePath());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Font nullableClone(Font data) {
		Font result = null;
		if(data != null) {
			String name = data.getName();
			int style = data.getStyle();
			int size = data.getSize();
			// A plain font is built from name, style and integer size as a candidate clone.
			Font testFont = new Font(name, style, size);
			// Both attribute maps are copied into HashMaps so the comparison uses ordinary map
			// equality on the same map type.
			Map<TextAttribute, Object> attributes =
					new HashMap<TextAttribute, Object>(data.getAttributes());
			Map<TextAttribute, Object> testFontAttributes =
					new HashMap<TextAttribute, Object>(testFont.getAttributes());
			// The plain font is kept only when its attributes match the original exactly. A size
			// of 12.5f reads back as 12 from getSize, so the maps differ and the attribute path is
			// taken. Extra attributes such as underline also lead to the attribute path.
			if(EqualsHelper.nullableEquals(attributes, testFontAttributes)) {
				result = testFont;
			} else {
				// Building from the full attribute map carries over every attribute the original
				// held, including a fractional size.
				result = new Font(attributes);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Insets nullableClone(Insets data) {
		Insets result = null;
		if(data != null) {
			result = (Insets)data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Locale nullableClone(Locale data) {
		Locale result = null;
		if(data != null) {
			result = (Locale) data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>pattern</b>, or null if <b>pattern</b> was <i>
	 * null</i>
	 * 
	 * @param pattern The thing to clone
	 * @return A new clone of <b>pattern</b>
	 */
	public static Pattern nullableClone(Pattern pattern) {
		Pattern result = null;
		if(pattern != null) {
			// Pattern is rebuilt by compiling its source text with the same flags, which yields a
			// new instance that matches the same inputs.
			result = Pattern.compile(pattern.pattern(), pattern.flags());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Properties nullableClone(Properties data) {
		Properties result = null;
		if(data != null) {
			// Properties.clone copies the table, but keys and values are shared. Defaults are also
			// carried by reference.
			result = (Properties)data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Time nullableClone(Time data) {
		Time result = null;
		if(data != null) {
			result = new Time(data.getTime());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Timestamp nullableClone(Timestamp data) {
		Timestamp result = null;
		if(data != null) {
			result = new Timestamp(data.getTime());
			// getTime keeps only millisecond precision, so the nanoseconds are set back
			// explicitly. With nanos of 123456789, only 123000000 would survive without this line.
			result.setNanos(data.getNanos());
		}
		return result; 
	}
	
	/**
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static TimeZone nullableClone(TimeZone data) {
		TimeZone result = null;
		if(data != null) {
			result = (TimeZone)data.clone();
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method will use reflection to call
	 * the clone method. This is useful in cases where the compile time type of
	 * the data is not known, but the runtime type declares a clone method.
	 * <br><br>
	 * For convenience, this method will not throw an exception if <b>data</b>
	 * was <i>null</i>.
	 * 
	 * @throws CloneNotSupportedException
	 * @param data The thing to clone
	 * @return A clone of the data 
	 */
	public static <T> T nullableCloneWithReflection(T data) 
			throws CloneNotSupportedException {
		T result = null;
		try {
			if(data != null) {
				// getDeclaredMethod finds only a clone declared directly on the runtime class. A
				// clone inherited from a superclass is not found, and the lookup fails with
				// NoSuchMethodException.
				Method m = data.getClass().getDeclaredMethod("clone");
				try {
					// This is needed when clone is protected or the class is not public. If the
					// call is refused, the error is ignored and invoke below may then fail with
					// IllegalAccessException.
					m.setAccessible(true);
				}catch(Throwable T) {}
				Object[] args = new Object[0];
				// The cast is unchecked. A clone method returning another type surfaces later at
				// the caller, not here.
				result = (T)m.invoke(data, args);
			}
		} catch(Exception e) {
			// Every checked lookup or invocation failure is rethrown as
			// CloneNotSupportedException. This includes an exception thrown inside clone itself,
			// which arrives wrapped in InvocationTargetException. The message may be null.
			throw new CloneNotSupportedException(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static String[] nullableClone(String[] data) {
		String[] result = null;
		if(data != null) {
			result = new String[data.length];
			// Each element goes through the single-value clone, so null entries stay null and the
			// other entries become new instances. The same pattern is used by the object arrays
			// below.
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Double[] nullableClone(Double[] data) {
		Double[] result = null;
		if(data != null) {
			result = new Double[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static double[] nullableClone(double[] data) {
		double[] result = null;
		if(data != null) {
			result = new double[data.length];
			for(int i = 0; i < result.length; i++) {
				// Primitive elements are copied by value, so the result is independent of data
				// while keeping the same length and order.
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Float[] nullableClone(Float[] data) {
		Float[] result = null;
		if(data != null) {
			result = new Float[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]); 
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static float[] nullableClone(float[] data) {
		float[] result = null;
		if(data != null) {
			result = new float[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Long[] nullableClone(Long[] data) {
		Long[] result = null;
		if(data != null) {
			result = new Long[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static long[] nullableClone(long[] data) {
		long[] result = null;
		if(data != null) {
			result = new long[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Integer[] nullableClone(Integer[] data) {
		Integer[] result = null;
		if(data != null) {
			result = new Integer[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static int[] nullableClone(int[] data) {
		int[] result = null;
		if(data != null) {
			result = new int[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Short[] nullableClone(Short[] data) {
		Short[] result = null;
		if(data != null) {
			result = new Short[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static short[] nullableClone(short[] data) {
		short[] result = null;
		if(data != null) {
			result = new short[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Byte[] nullableClone(Byte[] data) {
		Byte[] result = null;
		if(data != null) {
			result = new Byte[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static byte[] nullableClone(byte[] data) {
		byte[] result = null;
		if(data != null) {
			result = new byte[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Character[] nullableClone(Character[] data) {
		Character[] result = null;
		if(data != null) {
			result = new Character[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static char[] nullableClone(char[] data) {
		char[] result = null;
		if(data != null) {
			result = new char[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static Boolean[] nullableClone(Boolean[] data) {
		Boolean[] result = null;
		if(data != null) {
			result = new Boolean[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	/**
	 * Returns a clone of <b>data</b>. This method also clones the elements of
 	 * <b>data</b>.
	 * 
	 * @param data The thing to clone
	 * @return A new clone of <b>data</b>
	 */
	public static boolean[] nullableClone(boolean[] data) {
		boolean[] result = null;
		if(data != null) {
			result = new boolean[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = data[i];
			}
		}
		return result;
	}
	
	// The following methods all clone array types that already support clone. 
	// At the time of their clone, they clone their elements as well.
	public static Color[] nullableClone(Color[] data) {
		Color[] result = null;
		if(data != null) {
			result = new Color[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Date[] nullableClone(Date[] data) {
		Date[] result = null;
		if(data != null) {
			result = new Date[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static java.util.Date[] nullableClone(java.util.Date[] data) {
		java.util.Date[] result = null;
		if(data != null) {
			result = new java.util.Date[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static DateFormat[] nullableClone(DateFormat[] data) {
		DateFormat[] result = null;
		if(data != null) {
			result = new DateFormat[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static File[] nullableClone(File[] data) {
		File[] result = null;
		if(data != null) {
			result =  new File[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Font[] nullableClone(Font[] data) {
		Font[] result = null;
		if(data != null) {
			result = new Font[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Insets[] nullableClone(Insets[] data) {
		Insets[] result = null;
		if(data != null) {
			result = new Insets[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Locale[] nullableClone(Locale[] data) {
		Locale[] result = null;
		if(data != null) {
			result = new Locale[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Pattern[] nullableClone(Pattern[] data) {
		Pattern[] result = null;
		if(data != null) {
			result = new Pattern[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Properties[] nullableClone(Properties[] data) {
		Properties[] result = null;
		if(data != null) {
			result = new Properties[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Time[] nullableClone(Time[] data) {
		Time[] result = null;
		if(data != null) {
			result = new Time[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static Timestamp[] nullableClone(Timestamp[] data) {
		Timestamp[] result = null;
		if(data != null) {
			result = new Timestamp[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	public static TimeZone[] nullableClone(TimeZone[] data) {
		TimeZone[] result = null;
		if(data != null) {
			result = new TimeZone[data.length];
			for(int i = 0; i < result.length; i++) {
				result[i] = nullableClone(data[i]);
			}
		}
		return result;
	}
	
	// The following methods create a new list with copies of the contents 
	// from another list. Like the scheme supported for Cloning single
	// values, these methods will require a clone method for every non-primitive
	// item in the list. This will be supported for each the standard types.
	/** 
	 * Returns a clone of <b>data</b>, or null if <b>data</b> was <i>null</i>
	 */
	public static <T extends PublicallyCloneable<T>> List<T> nullableClone
			(List<T> data) {
		List<T> result = null;
		if(data != null) {
			// The result is always a new ArrayList, whatever List implementation was passed in. An
			// empty input gives an empty list.
			result = new ArrayList<T>();
			Iterator<T> iter = data.iterator();
			while(iter.hasNext()) {
				// Elements must be non-null. A null element throws NullPointerException here,
				// unlike the typed list methods below, which keep nulls.
				result.add(iter.next().clone());
			}
		}
		return result;
	}
	public static List<String> nullableCloneString(List<String> data) {
		List<String> result = null;
		if(data != null) {
			result = new ArrayList<String>();
			Iterator<String> iter = data.iterator();
			while(iter.hasNext()) {
				// Null entries are kept as null through the single-value clone, so the size and
				// order match the input.
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Double> nullableCloneDouble(List<Double> data) {
		List<Double> result = null;
		if(data != null) {
			result = new ArrayList<Double>();
			Iterator<Double> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Float> nullableCloneFloat(List<Float> data) {
		List<Float> result = null;
		if(data != null) {
			result = new ArrayList<Float>();
			Iterator<Float> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Long> nullableCloneLong(List<Long> data) {
		List<Long> result = null;
		if(data != null) {
			result = new ArrayList<Long>();
			Iterator<Long> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Integer> nullableCloneInteger(List<Integer> data) {
		List<Integer> result = null;
		if(data != null) {
			result = new ArrayList<Integer>();
			Iterator<Integer> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Short> nullableCloneShort(List<Short> data) {
		List<Short> result = null;
		if(data != null) {
			result = new ArrayList<Short>();
			Iterator<Short> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Byte> nullableCloneByte(List<Byte> data) {
		List<Byte> result = null;
		if(data != null) {
			result = new ArrayList<Byte>();
			Iterator<Byte> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Character> nullableCloneCharacter(List<Character> data) {
		List<Character> result = null;
		if(data != null) {
			result = new ArrayList<Character>();
			Iterator<Character> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Boolean> nullableCloneBoolean(List<Boolean> data) {
		List<Boolean> result = null;
		if(data != null) {
			result = new ArrayList<Boolean>();
			Iterator<Boolean> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Color> nullableCloneColor(List<Color> data) {
		List<Color> result = null;
		if(data != null) {
			result = new ArrayList<Color>();
			Iterator<Color> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Date> nullableCloneJavaSqlDate(List<Date> data) {
		List<Date> result = null;
		if(data != null) {
			result = new ArrayList<Date>();
			Iterator<Date> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<java.util.Date> nullableCloneJavaUtilDate(List<java.util.Date> data) {
		List<java.util.Date> result = null;
		if(data != null) {
			result = new ArrayList<java.util.Date>();
			Iterator<java.util.Date> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<DateFormat> nullableCloneDateFormat(List<DateFormat> data) {
		List<DateFormat> result = null;
		if(data != null) {
			result = new ArrayList<DateFormat>();
			Iterator<DateFormat> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<File> nullableCloneFile(List<File> data) {
		List<File> result = null;
		if(data != null) {
			result = new ArrayList<File>();
			Iterator<File> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Font> nullableCloneFont(List<Font> data) {
		List<Font> result = null;
		if(data != null) {
			result = new ArrayList<Font>();
			Iterator<Font> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Insets> nullableCloneInsets(List<Insets> data) {
		List<Insets> result = null;
		if(data != null) {
			result = new ArrayList<Insets>();
			Iterator<Insets> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Locale> nullableCloneLocale(List<Locale> data) {
		List<Locale> result = null;
		if(data != null) {
			result = new ArrayList<Locale>();
			Iterator<Locale> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Pattern> nullableClonePattern(List<Pattern> data) {
		List<Pattern> result = null;
		if(data != null) {
			result = new ArrayList<Pattern>();
			Iterator<Pattern> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Properties> nullableCloneProperties(List<Properties> data) {
		List<Properties> result = null;
		if(data != null) {
			result = new ArrayList<Properties>();
			Iterator<Properties> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Time> nullableCloneTime(List<Time> data) {
		List<Time> result = null;
		if(data != null) {
			result = new ArrayList<Time>();
			Iterator<Time> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<Timestamp> nullableCloneTimestamp(List<Timestamp> data) {
		List<Timestamp> result = null;
		if(data != null) {
			result = new ArrayList<Timestamp>();
			Iterator<Timestamp> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static List<TimeZone> nullableCloneTimeZone(List<TimeZone> data) {
		List<TimeZone> result = null;
		if(data != null) {
			result = new ArrayList<TimeZone>();
			Iterator<TimeZone> iter = data.iterator();
			while(iter.hasNext()) {
				result.add(nullableClone(iter.next()));
			}
		}
		return result;
	}
	public static <T> List<T> nullableCloneWithReflection(List<T> data) 
			throws CloneNotSupportedException {
		try {
			List<T> result = null;
			if(data != null) {
				result = new ArrayList<T>();
				// The first non-null element decides which clone method is used for the whole
				// list.
				T sampleObject = null;
				Iterator<T> iter = data.iterator();
				// This skips leading nulls. If every element is null, or the list is empty, no
				// method is looked up.
				while(sampleObject == null && iter.hasNext()) {
					sampleObject = iter.next();
				}
				Method m = null;
				if(sampleObject != null) {
					// As with single objects, only a clone declared on that element's own class is
					// found. Otherwise the whole call fails with CloneNotSupportedException.
					m = sampleObject.getClass().getDeclaredMethod("clone");
					try {
						m.setAccessible(true);
					}catch(Throwable t) {}
				}
				Object[] args = new Object[0];
				// A fresh iterator restarts from the first element, because the sample search
				// consumed part of the first one.
				iter = data.iterator();
				while(iter.hasNext()) {
					T current = iter.next();
					// Null elements stay null in the same position, so the result has the same
					// size and order as the input.
					if(current == null) {
						result.add(null);
					} else if(m != null) {
						// The method found on the sample's class is invoked on every element. An
						// element of an unrelated class makes invoke throw
						// IllegalArgumentException, which is rethrown as
						// CloneNotSupportedException.
						Object obj = m.invoke(current, args);
						T castObj = (T)obj;
						result.add(castObj);
					} else {
						result.add(null);
					}
				}
			}
			return result;
		} catch(Exception e) {
			// A failure on any element abandons the whole list. No partial result is returned.
			throw new CloneNotSupportedException(e.getMessage());
		}
	}
	
	/**
	 * Private and empty to prevent this class from being constructed.
	 */
	private CloneHelper()
	{
	}
}
