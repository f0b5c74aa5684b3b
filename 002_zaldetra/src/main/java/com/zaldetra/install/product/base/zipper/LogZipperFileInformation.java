/*
 * Pairs a list of File objects with a DateRange and supports copying and comparing such pairs.
 * addFile skips a file already in the list, while setFiles stores the given list as it is,
 * duplicates and null included. equals compares both fields through EqualsHelper.nullableEquals,
 * and hashCode is taken from the toString text, which prints the same two fields.
 */
package com.zaldetra.install.product.base.zipper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.time.DateRange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds a list of files together with a date range.
 */
public class LogZipperFileInformation
   implements PublicallyCloneable<LogZipperFileInformation>
{
   /**
    * Starts as an empty list, but setFiles(null) can make it null; addFile then creates a new
    * list, and removeFile does nothing.
    */
   private List<File>  files_     = new ArrayList<File>();
   private DateRange dateRange_ = null;
   
   public List<File> getFiles()
   {
      // Returns the stored list itself, so changes a caller makes to it change this object.
      return files_;
   }
   
   public void setFiles(List<File> files)
   {
      files_ = files;
   }
   
   public void addFile(File file) {
      if (files_ == null) {
         files_ = new ArrayList<File>();
      }
      
      // contains relies on File.equals, which compares abstract paths, so the same path added
      // twice is kept once.
      if (!files_.contains(file)) {
         files_.add(file);         
      }
   }
   
   public void removeFile(File file) {
      if (files_ != null) {
         // List.remove(Object) drops only the first matching entry and ignores a file that is not
         // present.
         files_.remove(file);         
      }
   }
   
   public DateRange getDateRange()
   {
      return dateRange_;
   }
   
   public void setDateRange(DateRange dateRange)
   {
      dateRange_ = dateRange;
   }

   public LogZipperFileInformation clone()
   {
      List<File>  files     = CloneHelper.nullableCloneFile(getFiles());
      DateRange dateRange = CloneHelper.nullableClone(getDateRange());
      
      LogZipperFileInformation result = new LogZipperFileInformation();
      result.setFiles (files);
      result.setDateRange (dateRange);
      
      return result;
   }

   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if ((obj != null) && (obj instanceof LogZipperFileInformation))
      {
         LogZipperFileInformation inst = (LogZipperFileInformation) obj;

         List<File>  files     =  getFiles();
         List<File>  otherFiles     =  inst.getFiles();
         DateRange dateRange = getDateRange();
         DateRange otherDateRange = inst.getDateRange();

         // compare values
         if (EqualsHelper.nullableEquals(files, otherFiles) &&
         EqualsHelper.nullableEquals(dateRange, otherDateRange)
         )
         {
            result = true;
         }
      }
      
      return result;
   }

   public int hashCode()
   {
      // The hash changes whenever either printed field changes, so an instance used as a hash key
      // must not be altered while it is stored.
      return toString().hashCode();
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());      
      result.append(",files=" + getFiles());
      result.append(",dateRange=" + getDateRange());
      result.append("]");
      
      return result.toString();
   }

}
