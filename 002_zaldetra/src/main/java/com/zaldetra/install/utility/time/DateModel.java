package com.zaldetra.install.utility.time;

import java.util.Date;
import java.util.Locale;

/**
 * Represents a model for a date format.
 */
public interface DateModel
{

   /**
    * Gets the current date.
    *
    * @return The current date.
    */
   public Date getDate();


   /**
    * Sets the date.
    *
    * @param date The new date.
    */
   public void setDate(Date date);


   /**
    * Gets the minimum date for which this model is valid. If no minimum
    * date is explicitly set, then the default is <code>null</code>.
    *
    * @return The current minimum date.
    */
   public Date getMinimumDate();


   /**
    * Sets the minimum date for which this model is valid.
    *
    * @param minimumDate The new minimum date.
    */
   public void setMinimumDate(Date minimumDate);


   /**
    * Gets the maximum date for which this model is valid. If no maximum
    * date is explicitly set, then the default is <code>null</code>.
    *
    * @return The current maximum date.
    */
   public Date getMaximumDate();


   /**
    * Sets the maximum date for which this model is valid.
    *
    * @param maximumDate The new maximum date.
    */
   public void setMaximumDate(Date maximumDate);


   /**
    * Gets the model's current locale.
    *
    * @return The current locale.
    */
   public Locale getLocale();


   /**
    * Sets the model's current locale.
    *
    * @param locale The new locale.
    */
   public void setLocale(Locale locale);


   /**
    * Adds a listener for <code>DateEvent</code>s posted by this model.
    *
    * @param listener The observer to add.
    */
   public void addDateModelListener(DateModelListener listener);


   /**
    * Removes a listener from this model.
    *
    * @param listener The observer to remove.
    */
   public void removeDateModelListener(DateModelListener listener);


}
