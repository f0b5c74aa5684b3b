/*
 * Applies a list of change lines to a text file. A change starting with '+' appends the rest of
 * the line if it is not already present, a change starting with '-' removes the first equal line,
 * and any other change is ignored. Changes run in file order, so "+a" followed by "-a" leaves no
 * a.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final
class UnorderedLinesChangesHelper
{
   private UnorderedLinesChangesHelper()
   {
      /* empty */
   }

   public static void
   applyChanges(final File originalFile,
                final File changesFile,
                final File outputFile)
      throws IOException
   {
      List<String> original = FileHelper.readLines(originalFile, true);
      List<String> changes = FileHelper.readLines(changesFile, true);
      List<String> result = merge(original, changes);

      FileHelper.writeLines(result, outputFile);
   }

   private static List<String>
   merge(final List<String> original,
         final List<String> changes)
   {
      Iterator<String> iter = changes.iterator();
      String currentChange;
      char changeType;
      String change;

      while (iter.hasNext())
      {
         currentChange = iter.next();
         // An empty change line makes charAt(0) throw StringIndexOutOfBoundsException.
         changeType = currentChange.charAt(0);
         change = currentChange.substring(1);

         if (changeType == '+')
         {
            if (!original.contains(change))
               original.add(change);
         }
         else if (changeType == '-')
         {
            if (original.contains(change))
               original.remove(change);
         }
      }

      // original has been changed in place and is returned.
      return original;
   }
}
