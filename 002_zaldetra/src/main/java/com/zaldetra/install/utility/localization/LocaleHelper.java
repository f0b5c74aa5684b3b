package com.zaldetra.install.utility.localization;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The LocaleHelper class provides a set of utility operations for use when
 * working with <code>Locale</code> objects.
 * 
 */
public final class LocaleHelper
{

   /**
    * Prefix that marks the named-constant form, as in "Locale.US", which decodeLocale passes to
    * parseNamedLocale.
    */
   public static final String LOCALE_PREFIX = "Locale.";



   /**
    * Decodes the supplied string into a Locale instance. The inverse
    * operation of this method is specified as encodeLocale. No error occurs
    * if <code>locale</code> is null.
    * 
    * @param locale
    *           The string form of the locale.
    * @return A locale object equivalent to the given code.
    */
   public static Locale decodeLocale(String locale)
   {
      // The result locale.
      Locale result = null;

      // Only decode non-null locale strings.
      if (locale != null)
      {
         // The string used for parsing is the trimmed version of the locale
         // string.
         String localeText = locale.trim();

         // Is the locale string in the name format?
         if (localeText.startsWith(LOCALE_PREFIX))
         {
            // Named forms never fail here. An unknown name becomes the system default locale, not
            // null.
            result = parseNamedLocale(localeText);
         }
         else
         {
            // Base the locale's language, country and variant information on
            // the result of parsing the string.
            String language = "";
            String country = "";
            String variant = "";

            // Find the underscore separating the language code from the
            // country/variant.
            int index = localeText.indexOf("_");
            // Splits on underscores as language_country_variant. For example, "en_US_WIN" gives
            // en/US/WIN, "en" gives language only, and "_US" gives an empty language with country
            // US.
            if (index < 0)
            {
               // There was no underscore. This indicates that there is only
               // the language in the string.
               language = localeText;
            }
            else
            {
               // There at least the language. Get the language portion of the
               // locale string. If the underscore appears at the first index,
               // no language component was provided.
               if (index != 0)
               {
                  language = localeText.substring(0, index);
               }

               // Now work with only the part of the locale string to the right
               // of the underscore following the "Language" section.
               localeText = localeText.substring(index + 1);

               // Look for a second underscore.
               index = localeText.indexOf("_");
               if (index < 0)
               {
                  // There is a language/country combination, but no variant.
                  country = localeText;
               }
               else
               {
                  // There are language, country and variant code fields. Get
                  // the country portion of the locale string. If the
                  // underscore appears at the first index, no country
                  // component was provided.
                  if (index != 0)
                  {
                     country = localeText.substring(0, index);
                  }

                  // The remainder of the input string is for the variant.
                  variant = localeText.substring(index + 1);
               }
            }

            // Create the locale with the resulting language, country and
            // variant.
            result = new Locale(language, country, variant);
         }
      }

      return result;
   }

   /**
    * Encodes the given locale as a string. The inverse operation of this
    * method is specified as decodeLocale.
    * 
    * @param locale
    *           The locale instance.
    */
   public static String encodeLocale(Locale locale)
   {
      String result = null;

      if (locale != null)
      {
         // Locale.toString() joins the fields with underscores, which decodeLocale splits apart
         // again.
         result = locale.toString();
      }

      return result;
   }
   
   /**
    * Attempts to parse the supplied string into the [<tt>Locale.</tt>]
    * <tt>STATIC_FIELD_MEMBER</tt> form of a locale object and returns the
    * locale. System-default locale is returned if parsing is unsuccessful.
    * 
    * Does not use any Locale encoding schemes!
    * 
    * @param localeName
    * @return The {@link Locale} object.
    */
   public static Locale parseNamedLocale(String localeName)
   {
      Locale result = null;

      if (localeName != null)
      {
         String localeConstant = localeName.trim();
         if (localeConstant.startsWith(LOCALE_PREFIX))
         {
            localeConstant = localeConstant.substring(LOCALE_PREFIX.length());
         }

         // Only CANADA is matched without regard to case; every other name must be upper case
         // exactly. An unmatched name returns Locale.getDefault().
         if (localeConstant.equalsIgnoreCase("CANADA"))
         {
            result = Locale.CANADA;
         }
         else if (localeConstant.equals("CANADA_FRENCH"))
         {
            result = Locale.CANADA_FRENCH;
         }
         else if (localeConstant.equals("CHINA"))
         {
            result = Locale.CHINA;
         }
         else if (localeConstant.equals("CHINESE"))
         {
            result = Locale.CHINESE;
         }
         else if (localeConstant.equals("ENGLISH"))
         {
            result = Locale.ENGLISH;
         }
         else if (localeConstant.equals("FRANCE"))
         {
            result = Locale.FRANCE;
         }
         else if (localeConstant.equals("FRENCH"))
         {
            result = Locale.FRENCH;
         }
         else if (localeConstant.equals("GERMAN"))
         {
            result = Locale.GERMAN;
         }
         else if (localeConstant.equals("GERMANY"))
         {
            result = Locale.GERMANY;
         }
         else if (localeConstant.equals("ITALIAN"))
         {
            result = Locale.ITALIAN;
         }
         else if (localeConstant.equals("ITALY"))
         {
            result = Locale.ITALY;
         }
         else if (localeConstant.equals("JAPAN"))
         {
            result = Locale.JAPAN;
         }
         else if (localeConstant.equals("JAPANESE"))
         {
            result = Locale.JAPANESE;
         }
         else if (localeConstant.equals("KOREA"))
         {
            result = Locale.KOREA;
         }
         else if (localeConstant.equals("KOREAN"))
         {
            result = Locale.KOREAN;
         }
         else if (localeConstant.equals("PRC"))
         {
            result = Locale.PRC;
         }
         else if (localeConstant.equals("SIMPLIFIED_CHINESE"))
         {
            result = Locale.SIMPLIFIED_CHINESE;
         }
         else if (localeConstant.equals("TAIWAN"))
         {
            result = Locale.TAIWAN;
         }
         else if (localeConstant.equals("TRADITIONAL_CHINESE"))
         {
            result = Locale.TRADITIONAL_CHINESE;
         }
         else if (localeConstant.equals("UK"))
         {
            result = Locale.UK;
         }
         else if (localeConstant.equals("US"))
         {
            result = Locale.US;
         }
         else
         {
            result = Locale.getDefault();
         }
      }
      return result;
   }

   /**
    * Selects the best matching locale from the supplied list, according to
    * the matching priorities listed below.
    * 
    * <ol>
    * <li>Locale matching the <code>locale</code>
    * country, language and variant codes.</li>
    * <li>Locale matching the <code>locale</code>
    * country and language codes.</li>
    * <li>Locale matching the <code>locale</code>
    * language code.</li>
    * <li>Locale found having no country or language codes.</li>
    * <li>Locale matching the <code>defaultLocale</code>
    * country, language and variant codes.</li>
    * <li>Locale matching the <code>defaultLocale</code>
    * country and language codes.</li>
    * <li>Locale matching the <code>defaultLocale</code>
    * language code.</li>
    * </ol>
    * 
    * @param locale
    *           The locale to match.
    * @param defaultLocale
    *           The default locale to match.
    * @param locales
    *           The list of supported locales.
    * @return The best matching locale from the supported list, or null if no
    *         match was found.
    */
   public static Locale findBestLocaleMatch(Locale locale,
                                            Locale defaultLocale,
                                            List<Locale> locales)
   {
      // The result
      Locale result = null;

      // The language, country and variant associated with the locale to match.
      String localeLanguage = null;
      String localeCountry = null;
      String localeVariant = null;

      // The language, country and variant associated with the default locale
      // to match.
      String defaultLocaleLanguage = null;
      String defaultLocaleCountry = null;
      String defaultLocaleVariant = null;

      // The keys to be used determine locale matching. "" represents a locale
      // with no country or language information.
      String[] patterns;

      // The locale found for each pattern, in the order of the patterns.
      Locale[] results;

      // The language, country and variant parts of each locale in the
      // supported locale list.
      String currentLocaleLanguage;
      String currentLocaleCountry;
      String currentLocaleVariant;

      // Scratch value used while building the keys of the current locale.
      String currentKey;

      // Parse the language, country and variant field from the locale and save
      // for later reference. Note that java.util.Locale guarantees that the
      // language/country/variant return non-null values.
      if (locale != null)
      {
         // Get the language portion of the locale code.
         localeLanguage = locale.getLanguage();
         if (localeLanguage == null)
         {
            localeLanguage = "";
         }

         // Get the country portion of the locale code.
         localeCountry = locale.getCountry();
         if (localeCountry == null)
         {
            localeCountry = "";
         }

         // Get the variant portion of the locale code.
         localeVariant = locale.getVariant();
         if (localeVariant == null)
         {
            localeVariant = "";
         }
      }

      // Parse the language, country and variant field from the default locale
      // and save for later reference. Note that java.util.Locale guarantees
      // that the language/country/variant return non-null values.
      if (defaultLocale != null)
      {
         // Get the language portion of the locale code.
         defaultLocaleLanguage = defaultLocale.getLanguage();
         if (defaultLocaleLanguage == null)
         {
            defaultLocaleLanguage = "";
         }

         // Get the country portion of the locale code.
         defaultLocaleCountry = defaultLocale.getCountry();
         if (defaultLocaleCountry == null)
         {
            defaultLocaleCountry = "";
         }

         // Get the variant portion of the locale code.
         defaultLocaleVariant = defaultLocale.getVariant();
         if (defaultLocaleVariant == null)
         {
            defaultLocaleVariant = "";
         }
      }

      // Create the keys to be used to make the locale selection.
      String localeFullKey = localeLanguage + "_" + localeCountry + "_" + localeVariant;
      String localeLanguageCountryKey = localeLanguage + "_" + localeCountry;
      String localeLanguageKey = localeLanguage;
      String emptyKey = "";
      String defaultFullKey = defaultLocaleLanguage + "_" + defaultLocaleCountry + "_" +
                              defaultLocaleVariant;
      String defaultLanguageCountryKey = defaultLocaleLanguage + "_" + defaultLocaleCountry;
      String defaultLanguageKey = defaultLocaleLanguage;

      // List the keys in the order they are to be examined.
      patterns = new String[] { localeFullKey,
                               localeLanguageCountryKey,
                               localeLanguageKey,
                               emptyKey,
                               defaultFullKey,
                               defaultLanguageCountryKey,
                               defaultLanguageKey };

      // Create result array entries for each pattern field.
      results = new Locale[patterns.length];

      // Iterate through the supported locales.
      Iterator<Locale> localesIter = locales.iterator();
      // Stops early once result is set, but result is only set after the loop, so every supported
      // locale is examined. A later locale overwrites an earlier one in the same slot.
      while (result == null &&
             localesIter.hasNext())
      {
         // Get the current locale and determine what fields it contains.
         Locale currentLocale = localesIter.next();
         currentLocaleLanguage = "";
         currentLocaleCountry = "";
         currentLocaleVariant = "";

         // Parse the language, country and variant field from the current
         // supported locale and save for later reference. Note that
         // java.util.Locale guarantees that the language/country/variant
         // return non-null values.
         if (currentLocale != null)
         {
            // Get the language portion of the locale code.
            currentLocaleLanguage = currentLocale.getLanguage();
            if (currentLocaleLanguage == null)
            {
               currentLocaleLanguage = "";
            }

            // Get the country portion of the locale code.
            currentLocaleCountry = currentLocale.getCountry();
            if (currentLocaleCountry == null)
            {
               currentLocaleCountry = "";
            }

            // Get the variant portion of the locale code.
            currentLocaleVariant = currentLocale.getVariant();
            if (currentLocaleVariant == null)
            {
               currentLocaleVariant = "";
            }
         }

         currentKey = currentLocaleLanguage + "_" + currentLocaleCountry + "_" + currentLocaleVariant;
         String currentFullKey = currentKey;

         currentKey = currentLocaleLanguage + "_" + currentLocaleCountry;
         String currentLanguageCountryKey = currentKey;

         currentKey = currentLocaleLanguage;
         String currentLanguageKey = currentKey;

         // A complete and exact match of the locale to be matched.
         if (currentFullKey.equals(localeFullKey))
         {
            results[0] = currentLocale;
         }

         // A locale having a language and country set to that of the locale
         // to be matched.
         else if (currentLanguageCountryKey.equals(localeLanguageCountryKey))
         {
            results[1] = currentLocale;
         }

         // A locale having a language set to that of the locale to be matched.
         else if (currentLanguageKey.equals(localeLanguageKey))
         {
            results[2] = currentLocale;
         }

         // A non-empty locale may still match the default locale.
         else if ((currentLocale != null) &&
                  !encodeLocale(currentLocale).equals(""))
         {
            if (currentFullKey.equals(defaultFullKey))
            {
               results[4] = currentLocale;
            }
            else if (currentLanguageCountryKey.equals(defaultLanguageCountryKey))
            {
               results[5] = currentLocale;
            }
            else if (currentLanguageKey.equals(defaultLanguageKey))
            {
               results[6] = currentLocale;
            }
         }

         // A supported locale having no country and language.
         else
         {
            results[3] = currentLocale;
         }
      }

      // Select the first array element having a non-null value. Since this is
      // an ordered list, this element represents the "best" fit.
      for (int i = 0;
           (result == null) && (i < results.length);
           i++)
      {
         if (results[i] != null)
         {
            result = results[i];
         }
      }
      return result;
   }

   /**
    * Constructor. No instances can be created from this class.
    */
   private LocaleHelper()
   {
   }

}
