package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Holds the supported locales and the default locale used to choose a locale with
 * LocaleHelper.findBestLocaleMatch.
 */
public class LocalizationConfigurationData
   implements PublicallyCloneable<LocalizationConfigurationData>
{

   private List<Locale> supportedLocales_;

   private Locale defaultLocale_;



   /**
    * Creates a new localization configuration.
    */
   public LocalizationConfigurationData()
   {
      // Create the list used to store the supported locales.
      supportedLocales_ = new ArrayList<Locale>();
   }



   /**
    * 
    * @return An unmodifiable view of the supported locales, or null if there
    *         is no list.
    */
   public List<Locale> getSupportedLocales()
   {
      List<Locale> result = null;

      if (supportedLocales_ != null)
      {
         // Callers get a read-only view that still reflects later changes to the stored list.
         result = Collections.unmodifiableList(supportedLocales_);
      }

      // Return an unmodifiable version of the list.
      return result;
   }

   /**
    * Update the current list of supported locales.
    * 
    * @param supportedLocales
    *           The list of supported locales.
    */
   public void setSupportedLocales(List<Locale> supportedLocales)
   {
      // The list is stored as given, not copied. Later changes by the caller show through, and
      // passing null leaves no list.
      supportedLocales_ = supportedLocales;
   }

   /**
    * Add a supported locale.
    * 
    * @param supportedLocale
    *           The locale to add.
    */
   public boolean addSupportedLocale(Locale supportedLocale)
   {
      if (supportedLocales_ == null)
      {
         // A list set to null is recreated when the next locale is added.
         supportedLocales_ = new ArrayList<Locale>();
      }
      return supportedLocales_.add(supportedLocale);
   }

   /**
    * This operation allows the locale to be removed from the supported list.
    * 
    * @param supportedLocale
    *           The locale to remove.
    * @return true if the locale was removed.
    */
   public boolean removeSupportedLocale(Locale supportedLocale)
   {
      boolean result = false;

      if (supportedLocales_ != null)
      {
         result = supportedLocales_.remove(supportedLocale);
      }
      return result;
   }

   public Locale getDefaultLocale()
   {
      return defaultLocale_;
   }

   public void setDefaultLocale(Locale defaultLocale)
   {
      defaultLocale_ = defaultLocale;
   }

   /*
    * (non-JavaDoc)
    * 
    * @see
    * com.zaldetra.install.utility.PublicallyCloneable#clone()
    */
   @Override
   public LocalizationConfigurationData clone()
   {
      // Create a deep clones of each of the properties (if it is not null).
      List<Locale> supportedLocales = CloneHelper.nullableCloneLocale(getSupportedLocales());
      Locale defaultLocale = CloneHelper.nullableClone(getDefaultLocale());

      LocalizationConfigurationData result = new LocalizationConfigurationData();
      result.setSupportedLocales(supportedLocales);
      result.setDefaultLocale(defaultLocale);

      // Return the result.
      return result;
   }

   /*
    * (non-JavaDoc)
    * 
    * @see
    * com.zaldetra.install.utility.PublicallyCloneable#equals(java.lang.Object)
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;

      // Determine if the object has a valid type.
      if ((obj != null) &&
          (obj instanceof LocalizationConfigurationData))
      {
         LocalizationConfigurationData localizationConfigurationData = (LocalizationConfigurationData)obj;

         // Equality compares the lists in order, so the same locales in a different order are not
         // equal.
         List<Locale> supportedLocales = getSupportedLocales();
         List<Locale> otherSupportedLocales =
            localizationConfigurationData.getSupportedLocales();

         Locale defaultLocale = getDefaultLocale();
         Locale otherDefaultLocale = localizationConfigurationData.getDefaultLocale();

         // If all of the fields have the same value, the objects are equal.
         if (EqualsHelper.nullableEquals(supportedLocales,
                                         otherSupportedLocales) &&
             EqualsHelper.nullableEquals(defaultLocale,
                                         otherDefaultLocale))
         {
            result = true;
         }
      }

      return result;
   }

   /*
    * (non-JavaDoc)
    * 
    * @see com.zaldetra.install.utility.PublicallyCloneable#hashCode()
    */
   @Override
   public int hashCode()
   {
      // The hash comes from toString(), which covers both fields that equals compares.
      return toString().hashCode();
   }

   /**
    * Returns a string representation of this object.
    */
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());

      result.append(",supportedLocales=" + ToStringHelper.toString(getSupportedLocales()));
      result.append(",defaultLocale=" + getDefaultLocale());

      result.append("]");

      return result.toString();
   }

}
