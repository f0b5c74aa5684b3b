package com.zaldetra.install.utility.time;

import java.util.TimeZone;

/**
 * Helper class for the time zones.
 */
public final class TimeZoneHelper
{

   /**
    * Gets a time zone instance for the given string id. If the given id is
    * {@code null}, then the default time zone is returned.
    *
    * @param value The string id of a time zone,
    *              such as returned from TimeZone.getID().
    *
    * @return A time zone instance.
    *
    * @see java.util.TimeZone#getDefault
    */
   public static TimeZone decodeTimeZone(String value)
   {
      // The default zone is read on each call, so it reflects any later change to
      // TimeZone.setDefault.
      TimeZone result = TimeZone.getDefault();

      if (value != null)
      {
         // An unrecognized id does not fail; TimeZone.getTimeZone returns GMT instead, so typos
         // decode silently.
         result = TimeZone.getTimeZone(value);
      }

      return result;
   }


   /**
    * Encodes a time zone object to a string. The result can be passed
    * to {@code decodeTimeZone} to retrieve the time zone.
    *
    * @param timeZone The time zone to encode.
    *
    * @return A string representation of the object or null if the object
    *         is null.
    */
   public static String encodeTimeZone(TimeZone timeZone)
   {
      String result = null;

      if (timeZone != null)
      {
         // The id is returned, not a display name, so the result round-trips through
         // decodeTimeZone; a null zone encodes to null and decodes to the default zone.
         result = timeZone.getID();
      }

      return result;
   }


   /*
    * Constructor is private because all methods are static.
    */
   private TimeZoneHelper()
   {
      // do nothing
   }
   
}
