package com.zaldetra.install.utility.time;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.math.interval.AbstractInterval;
import com.zaldetra.install.utility.math.interval.IntervalBoundaryInclusivity;

import java.util.Date;

/**
 * Represents a range of dates.
 */
public class DateRange extends AbstractInterval<Date>
   implements PublicallyCloneable<DateRange>
{
   /**
    * Creates a new instance with the given start and end points.
    *
    * @param start         The start point
    *
    * @param end           The end point
    *
    */
   public DateRange(Date start,
                    Date end )
   {
      // This form leaves the inclusivity of both ends to AbstractInterval's defaults.
      super(start, end);
   }
   /**
    * Creates a new instance with the given start point, end point,
    * and their respective inclusivity.
    *
    * @param startInclusivity The inclusivity of the lower endpoint
    *
    * @param start            The start point
    *
    * @param end              The end point
    *
    * @param endInclusivity   The inclusivity of the upper endpoint
    */
   public DateRange(IntervalBoundaryInclusivity startInclusivity,
                    Date                        start,
                    Date                        end,
                    IntervalBoundaryInclusivity endInclusivity)
   {
      super(startInclusivity, start, end, endInclusivity);
   }


   /**
    * Determines if the given date value falls within this date range.
    * The comparison will be made using the date's time in milliseconds.
    * A null date value will always return false. A null start or end point
    * leaves that side of the range unbounded.
    *
    * @param date The date value to test.
    *
    * @return True if the date falls within this date range, false otherwise.
    */
   public boolean contains(Date date)
   {
      boolean result = false;

      if (date != null)
      {
         result = true;

         // The test compares raw millisecond values, so two Dates at the same instant compare
         // equal regardless of subclass or time zone.
         long time = date.getTime();
         Date start = getStart();
         Date end = getEnd();

         if (start != null)
         {
            long startDateTime = start.getTime();
            IntervalBoundaryInclusivity startInclusivity =
               getStartInclusivity();

            // For an inclusive start, time equal to the start is inside; for any other inclusivity
            // value the start itself is excluded. For example, with start 1000 the time 1000 is
            // inside only when INCLUSIVE.
            if (startInclusivity == IntervalBoundaryInclusivity.INCLUSIVE)
            {
               if (time < startDateTime)
               {
                  result = false;
               }
            }
            else
            {
               if (time <= startDateTime)
               {
                  result = false;
               }
            }
         }

         // Both bounds are always checked. If start is later than end, no date passes, and nothing
         // rejects such a range.
         if (end != null)
         {
            long endDateTime = end.getTime();
            IntervalBoundaryInclusivity endInclusivity =
               getEndInclusivity();

            if (endInclusivity == IntervalBoundaryInclusivity.INCLUSIVE)
            {
               if (time > endDateTime)
               {
                  result = false;
               }
            }
            else
            {
               if (time >= endDateTime)
               {
                  result = false;
               }
            }
         }
      }

      return result;
   }


   /**
    * Gets a clone of this instance. The returned instance is completely
    * independent of this one; i.e., changing it's contents will not change
    * the contents of this one .
    *
    * @return A clone of this instance as a new object.
    */

   public DateRange clone()
   {
      // The inclusivity values are shared rather than copied, because they are compared by
      // identity in equals.
      IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
      Date start = CloneHelper.nullableClone(getStart());
      Date end = CloneHelper.nullableClone(getEnd());
      IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();

      return new DateRange(startInclusivity, start, end, endInclusivity);
   }


   /**
    * Compares the given object to this instance. This instance equals the
    * given object if and only if their start and end points, and their
    * respective inclusivities are equal.
    *
    * @param obj The object to compare.
    *
    * @return True if the given object equals this instance, false otherwise.
    */
   public boolean equals(Object obj)
   {
      boolean result = false;

      if ((obj != null) && (obj instanceof DateRange))
      {
         DateRange inst = (DateRange)obj;
         IntervalBoundaryInclusivity a = getStartInclusivity();
         IntervalBoundaryInclusivity aa = inst.getStartInclusivity();
         Date b = getStart();
         Date bb = inst.getStart();
         Date c = getEnd();
         Date cc = inst.getEnd();
         IntervalBoundaryInclusivity d = getEndInclusivity();
         IntervalBoundaryInclusivity dd = inst.getEndInclusivity();

         // Inclusivities are compared with ==, which is correct only while they are unique
         // constants such as enum values.
         if ((a == aa) &&
             (EqualsHelper.nullableEquals(b, bb)) &&
             (EqualsHelper.nullableEquals(c, cc)) &&
             (d == dd))
         {
            result = true;
         }
      }

      return result;
   }


   /**
    * Generates a hash code for this instance.
    *
    * @return A hash code for this instance.
    */
   public int hashCode()
   {
      // hashCode uses the inherited toString, so it stays consistent with equals only if that
      // string includes the endpoints and both inclusivities.
      return toString().hashCode();
   }


}
