package com.zaldetra.install.utility.time;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.Log;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Basic implementation of the <code>DateModel</code> Interface.
 */
public class DefaultDateModel implements DateModel
{

   private Date                  date_;
   private Date                  minimumDate_;
   private Date                  maximumDate_;
   private Locale                locale_;
   /**
    * The listener list is a Vector; the fire methods iterate a copy so listeners can add or remove
    * listeners during notification.
    */
   private Vector<DateModelListener> listeners_;


   /**
    * Creates a new instance. The minimum date is set to <code>null</code>,
    * the maximum date is set to <code>null</code>, the locale
    * is set to <code>LocalizationHelper.getLocale()</code>, and the date is
    * set to the current time.
    */
   public DefaultDateModel()
   {
      this(new Date());
   }


   /**
    * Creates a new instance with the given date. The minimum date is set to
    * <code>null</code>, the maximum date is set to <code>null</code>, and
    * the locale is set to <code>LocalizationHelper.getLocale()</code>.
    *
    * @param date The date value.
    */
   public DefaultDateModel(Date date)
   {
      this(date, null, null);
   }


   /**
    * Creates a new instance with the given date, minimum date 
    * and maximum date. The locale is set to
    * <code>LocalizationHelper.getLocale()</code>.
    *
    * @param date The date value.
    * @param minimumDate The minimum date.
    * @param maximumDate The maximum date.
    */
   public DefaultDateModel(Date date, Date minimumDate, Date maximumDate)
   {
      this(date, minimumDate, maximumDate, LocalizationHelper.getLocale());
   }
     


   /**
    * Creates a new instance with the given date, minimum and maximum 
    * date, and locale.
    *
    * @param date The date value.
    * @param minimumDate The minimum date.
    * @param maximumDate The maximum date.
    * @param locale The locale.
    */
   public DefaultDateModel(Date   date, 
                           Date   minimumDate, 
                           Date   maximumDate, 
                           Locale locale)
   {
      // Nothing enforces minimumDate <= date <= maximumDate; the bounds are only stored and
      // reported.
      date_ = date;
      minimumDate_ = minimumDate;
      maximumDate_ = maximumDate;
      locale_ = locale;
      listeners_ = new Vector<DateModelListener>();
   }


   /** 
    * @see com.zaldetra.install.utility.time.DateModel#getDate()
    */
   public Date getDate()
   {
      return date_;
   }


   /** 
    * @see com.zaldetra.install.utility.time.DateModel#setDate(Date date)
    */
   public void setDate(Date date)
   {
      Date oldDate = date_;
      // The field is assigned before listeners run, so a listener that calls getDate sees the new
      // value.
      date_ = date;

      // Events fire only on a real change. Setting an equal Date, or null over null, notifies no
      // one.
      if (!EqualsHelper.nullableEquals(oldDate, date))
      {
         DateEvent event = new DateEvent(this);
         this.fireDateChanged(event);
      }
   }


   /** 
    * @see com.zaldetra.install.utility.time.DateModel#getMinimumDate()
    */
   public Date getMinimumDate()
   {
      return minimumDate_;
   }


   /**
    *  @see com.zaldetra.install.utility.time.DateModel#setMinimumDate(Date)
    */
   public void setMinimumDate(Date minimumDate)
   {
      Date oldMinimumDate = minimumDate_;
      minimumDate_ = minimumDate;

      if (!EqualsHelper.nullableEquals(oldMinimumDate, minimumDate))
      {
         DateEvent event = new DateEvent(this);
         this.fireMinimumDateChanged(event);
      }
   }


   /** 
    * @see com.zaldetra.install.utility.time.DateModel#getMaximumDate()
    */
   public Date getMaximumDate()
   {
      return maximumDate_;
   }


   /**
    * @see com.zaldetra.install.utility.time.DateModel#setMaximumDate(Date)
    */
   public void setMaximumDate(Date maximumDate)
   {
      Date oldMaximumDate = maximumDate_;
      maximumDate_ = maximumDate;

      if (!EqualsHelper.nullableEquals(oldMaximumDate, maximumDate))
      {
         DateEvent event = new DateEvent(this);
         this.fireMaximumDateChanged(event);
      }
   }


   /** 
    * @see com.zaldetra.install.utility.time.DateModel#getLocale()
    */
   public Locale getLocale()
   {
      return locale_;
   }


   /**  
    * @see com.zaldetra.install.utility.time.DateModel#setLocale(Locale)
    */
   public void setLocale(Locale locale)
   {
      Locale oldLocale = locale_;
      locale_ = locale;

      if (!EqualsHelper.nullableEquals(oldLocale, locale))
      {
         DateEvent event = new DateEvent(this);
         this.fireLocaleChanged(event);
      }
   }


   /**  
    * @see com.zaldetra.install.utility.time.DateModel#addDateModelListener(DateModelListener)
    */
   public synchronized void addDateModelListener(DateModelListener listener)
   {
      // Duplicates are ignored, so a listener is called at most once per event however often it is
      // added.
      if (!listeners_.contains(listener))
      {
         listeners_.add(listener);
      }
   }


   /**  
    * @see com.zaldetra.install.utility.time.DateModel#removeDateModelListener(DateModelListener)
    */
   public synchronized void removeDateModelListener(DateModelListener 
                                                    listener)
   {
      if (listeners_.contains(listener))
      {
         listeners_.remove(listener);
      }
   }


   /* fire date changed event */
   private void fireDateChanged(DateEvent event)
   {
      Vector<?> listeners;

      // This locks Log.class, while add and remove lock this instance, so the copy is not
      // serialized against them by that lock; the Vector's own synchronization covers the clone.
      synchronized (Log.class)
      {
         // Iterating a copy means listeners added or removed during dispatch do not affect the
         // current notification.
         listeners = (Vector<?>)listeners_.clone();
      }

      Iterator<?> iter = listeners.iterator();
	
      while (iter.hasNext())
      {   
         DateModelListener listener = (DateModelListener)iter.next();
         // An exception from one listener stops delivery to the rest and propagates to the setter,
         // after the field has already changed.
         listener.dateChanged(event);
      }
   }


   /* fire minimum date changed event */
   private void fireMinimumDateChanged(DateEvent event)
   {
      Vector<?> listeners;

      synchronized (Log.class)
      {
         listeners = (Vector<?>)listeners_.clone();
      }

      Iterator<?> iter = listeners.iterator();
	
      while (iter.hasNext())
      {   
         DateModelListener listener = (DateModelListener)iter.next();
         listener.minimumDateChanged(event);
      }
   }


   /* fire maximum date changed event */
   private void fireMaximumDateChanged(DateEvent event)
   {
      Vector<?> listeners;

      synchronized (Log.class)
      {
         listeners = (Vector<?>)listeners_.clone();
      }

      Iterator<?> iter = listeners.iterator();
	
      while (iter.hasNext())
      {   
         DateModelListener listener = (DateModelListener)iter.next();
         listener.maximumDateChanged(event);
      }
   }


   /* fire locale changed event */
   private void fireLocaleChanged(DateEvent event)
   {
      Vector<?> listeners;

      synchronized (Log.class)
      {
         listeners = (Vector<?>)listeners_.clone();
      }

      Iterator<?> iter = listeners.iterator();
	
      while (iter.hasNext())
      {   
         DateModelListener listener = (DateModelListener)iter.next();
         listener.localeChanged(event);
      }
   }

}
