package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.diskspace.DiskSpace;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The LocalizationHelper class is used to perform various operations
 * associated with fetching and manipulating resources in locale-specific
 * resource strings.
 * 
 */
public final class LocalizationHelper
   implements LocalizationConstants
{

   /**
    * The current locale.
    */
   private static Locale locale_;

   /**
    * The string to use when displaying the smallest possible value displayed
    * given the maximum number of fraction digits.
    */
   private static String precisionString_;

   public static Locale getLocale()
   {
      if (locale_ == null)
      {
         // Resolved the first time it is needed and then kept, so later changes to the JVM default
         // are not seen. setLocale(null) brings back this lazy default.
         locale_ = Locale.getDefault();
      }
            
      return locale_;
   }

   public static void setLocale(Locale locale)
   {
      locale_ = locale;
      // The cached precision string depends on the locale's number format, so it is dropped when
      // the locale changes.
      precisionString_ = null;
   }
   
   /**
    * Localizes the message using the current locale.
    */
   public static String localizeMessage(String messageBundle, String resourceKey)
   {
      return localizeMessage(messageBundle, resourceKey, null);
   }

   /**
    * Localizes the message using the current locale.
    * 
    * @param resourceArguments May be null
    */
   public static String localizeMessage(String messageBundle, String resourceKey, String[] resourceArguments)
   {
      // On any failure the key itself is returned, whether the bundle is missing, the key is
      // missing or formatting fails.
      String result = resourceKey;

      if (resourceKey != null)
      {
         if (messageBundle != null)
         {
            try
            {
               // Get the appropriate resource bundle and return the message associated
               // with the key.
               ResourceBundle bundle = ResourceBundle.getBundle(messageBundle, LocalizationHelper.getLocale());
               if (bundle != null)
               {
                  // Attempt to get the object as a string.
                  try
                  {
                     result = bundle.getString(resourceKey);
                  }
                  catch (ClassCastException cce)
                  {
                     // On failure, attempt to get the object and treat
                     // it like an object.
                     result = bundle.getObject(resourceKey).toString();
                  }
               }
            }
            catch (MissingResourceException mre)
            {
               
               // Could not load the resource bundle or the key.
               result = resourceKey;
            }
         }

         // Determine if any arguments were specified that need to be applied to
         // the key.
         if (resourceArguments != null)
         {
            // Use a message format to apply the arguments to the found key.
            MessageFormat formatter = new MessageFormat("");

            try
            {
               // Avoid using the single-quote character since it is a special
               // character used by the message formatter.
               result = result.replace("'", "''");

               // Apply the pattern and process the replacements.
               formatter.applyPattern(result);
               result = formatter.format(resourceArguments);
            }
            catch (IllegalArgumentException iae)
            {
               // A malformed pattern falls back to the raw key, without the arguments applied.
               result = resourceKey;
            }
         }
      }
      
      return result;
   }

   public static String formatBytes(DiskSpace diskSpace)
   {
      String encodedSize = diskSpace.getEncodedSize();
      
      // The encoded size is taken as a number optionally followed by a unit token that doubles as
      // the resource key. For example, "1" uses "byte", "5" uses "bytes" and "3 KB" uses "KB".
      String[] tokens = encodedSize.split(" ");
      
      long size = Long.parseLong(tokens[0]);

      String resourceKey = "bytes";
      if (size == 1 &&
          tokens.length == 1)
      {
         resourceKey = "byte";
      }
      else if (tokens.length > 1)
      {
         resourceKey = tokens[1];
      }
      
      String stringSize = format(size);

      String messageBundle = COMMON_MESSAGES;
      String[] resourceArguments = new String[] { stringSize };
      encodedSize = localizeMessage(messageBundle, resourceKey, resourceArguments);

      return encodedSize;
   }

   public static String formatBytes(DiskSpace diskSpace, int style)
   {
      String encodedSize = diskSpace.getEncodedSize(style);
      
      String[] tokens = encodedSize.split(" ");
      
      long size = Long.parseLong(tokens[0]);

      String resourceKey = "bytes";
      if (size == 1 &&
          tokens.length == 1)
      {
         resourceKey = "byte";
      }
      else if (tokens.length > 1)
      {
         resourceKey = tokens[1];
      }
      
      String stringSize = format(size);

      String messageBundle = COMMON_MESSAGES;
      String[] resourceArguments = new String[] { stringSize };
      encodedSize = localizeMessage(messageBundle, resourceKey, resourceArguments);

      return encodedSize;
   }
   
   public static String formatDate(Date date, int style)
   {
      DateFormat format = DateFormat.getDateInstance(style, LocalizationHelper.getLocale());
      return format.format(date);
   }

   public static String formatTime(Date time, int style)
   {
      DateFormat format = DateFormat.getTimeInstance(style, LocalizationHelper.getLocale());
      return format.format(time);
   }
   
   public static String formatDateTime(Date dateTime, int dateStyle, int timeStyle)
   {
      DateFormat format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, LocalizationHelper.getLocale());
      return format.format(dateTime);
   }

   public static String formatCurrency(double value)
   {
      NumberFormat format = NumberFormat.getCurrencyInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }

   public static String formatPercent(double value)
   {
      NumberFormat format = NumberFormat.getPercentInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }
   
   public static String format(double value)
   {
      return getNumberFormat().format(value);
   }
   
   public static String format(float value)
   {
      return getNumberFormat().format(value);
   }
   
   public static String format(long value)
   {
      NumberFormat format = NumberFormat.getIntegerInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }
   

   public static String format(int value)
   {
      NumberFormat format = NumberFormat.getIntegerInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }
   
   public static String format(short value)
   {
      NumberFormat format = NumberFormat.getIntegerInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }
   
   public static String format(byte value)
   {
      NumberFormat format = NumberFormat.getIntegerInstance(LocalizationHelper.getLocale());
      return format.format(value);
   }
   
   public static String format(boolean value)
   {
      String messageBundle = COMMON_MESSAGES;
      return localizeMessage(messageBundle, Boolean.toString(value));
   }
   
   /**
    * Computes and returns a string representation of the smallest possible
    * value that can be displayed based on the number format returned by
    * <tt>getNumberFormat()</tt> and the <tt>maximumFractionDigits</tt> property. 
    *
    * @return The precision string.
    */
   public static String getPrecisionString()
   {
      if (precisionString_ == null)
      {
         // The format is copied so the extra fraction digit does not change the shared settings.
         NumberFormat format = (NumberFormat)getNumberFormat().clone();
         int fractionDigits = format.getMaximumFractionDigits();
         
         format.setMaximumFractionDigits(fractionDigits + 1);
         
         double number = 0.1;
         int base = 1;
         
         for (int i = 0; i < fractionDigits; i++)
         {
            base *= 10;
         }
         
         // With the default maximum of 5 fraction digits, this is 0.1/100000 = 0.000001 shown with
         // 6 digits, one place below what format(double) can show.
         precisionString_ = format.format(number/base);
      }
      
      return precisionString_;
   }
   
   /**
    * Returns the <code>java.text.NumberFormat</code> instance to use when
    * formatting numbers. This interface uses this format instance when
    * formatting double and float numbers.
    * 
    * @return The <code>java.text.NumberFormat</code> instance to use.
    */
   public static NumberFormat getNumberFormat()
   {
      NumberFormat result = NumberFormat.getInstance(LocalizationHelper.getLocale());
      // format(double) and format(float) show between 1 and 5 fraction digits. For example, 2
      // prints as "2.0" in the US locale.
      result.setMaximumFractionDigits(5);
      result.setMinimumFractionDigits(1);
      
      return result;
   }

   private LocalizationHelper()
   {

   }

}
