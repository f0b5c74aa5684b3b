package com.zaldetra.install.utility.time;

/**
 * Define the interface for objects that wish to receive notification when the
 * date of a <code>DateModel</code> has changed.
 */
public interface DateModelListener
{

   /** This method is called when the date has changed in a date model.
    *  The, possibly null, <code>event</code> object contains information about
    *  what has changed, in addition to the identity of the change source.
    *  Implementations of this method should be as fast as possible, as it's
    *  called from the thread that changed the date.
    */    
   public void dateChanged(DateEvent event);


   /** This method is called when the minimum date has changed in a date model.
    *  The, possibly null, <code>event</code> object contains information about
    *  what has changed, in addition to the identity of the change source.
    *  Implementations of this method should be as fast as possible, as it is
    *  called from the thread that changed the date.
    */
   public void minimumDateChanged(DateEvent event);


   /** This method is called when the maximum date has changed in a date model.
    *  The, possibly null, <code>event</code> object contains information about
    *  what has changed, in addition to the identity of the change source.
    *  Implementations of this method should be as fast as possible, as it is
    *  called from the thread that changed the date.
    */
   public void maximumDateChanged(DateEvent event);


   /** This method is called when the locale has changed in a date model.
    *  The, possibly null, <code>event</code> object contains information about
    *  what has changed, in addition to the identity of the change source.
    *  Implementations of this method should be as fast as possible, as it is
    *  called from the thread that changed the date.
    */
   public void localeChanged(DateEvent event);


}
