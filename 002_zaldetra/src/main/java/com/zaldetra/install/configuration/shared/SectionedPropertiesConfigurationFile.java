/*
 * Reads a properties-style text file that has [section] headers into an ordered list of entries,
 * then reads, sets and removes properties by section while leaving every other entry where it was.
 * parse turns each input line into at most one content entry followed by one line feed entry, so
 * the list follows the file line by line. Each section-level method scans entries_ from the start,
 * and each section header it meets switches it into or out of the target section until the next
 * header. Parse settings such as charset, whitespace characters and comment tokens come from the
 * inherited configuration, and clone copies them along with the entries.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.PropertyEntry;
import com.zaldetra.install.configuration.SectionHeaderEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public
class SectionedPropertiesConfigurationFile
      extends PropertiesConfigurationFile
{
   public
   SectionedPropertiesConfigurationFile()
   {
   }

   /**
    * Accepts exactly the five types that parse produces: comment, line feed, whitespace, property
    * and section header. A null entry, or an entry of any other type, gives false.
    */
   public boolean
   allowsEntryType(final AbstractEntry entry)
   {
      boolean result = false;

      if (entry != null)
      {
         int type = entry.getType();

         if (type == CommentEntry.TYPE)
         {
            result = true;
         }
         else if (type == LineFeedEntry.TYPE)
         {
            result = true;
         }
         else if (type == WhitespaceEntry.TYPE)
         {
            result = true;
         }
         else if (type == PropertyEntry.TYPE)
         {
            result = true;
         }
         else if (type == SectionHeaderEntry.TYPE)
         {
            result = true;
         }
      }

      return result;
   }

   public void
   parse(final File file)
      throws FileNotFoundException,
             IOException,
             ParseException
   {
      // Opened here so that finally can close it; failures on close are swallowed, so they never
      // replace an exception thrown while parsing.
      FileInputStream fis = null;

      try
      {
         fis = new FileInputStream(file);
         parse(fis);
      }
      finally
      {
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch(Throwable t)
            {
            }
         }
      }
   }

   /**
    * Appends to whatever entries_ already holds and does not clear it first, so parsing twice
    * leaves both results in the list.
    */
   public void
   parse(final InputStream inputStream)
      throws IOException,
             ParseException
   {
      // Use InputStreamReader so that we can specify charset, if desired
      InputStreamReader isr = null;
      BufferedReader reader = null;

      try
      {
         // A null charset name uses the InputStreamReader constructor without a charset, which
         // falls back to the platform default.
         String charsetName = this.getCharsetName();

         if (charsetName == null)
            isr = new InputStreamReader(inputStream);
         else
            isr = new InputStreamReader(inputStream, charsetName);
         reader = new BufferedReader(isr);

         String whitespaceCharacters = this.getWhitespaceCharacters();
         List<String> commentStartTokens = this.getCommentStartTokens();
         String line;

         // readLine strips the line terminator, so each line adds its own entries and then exactly
         // one LineFeedEntry; an empty line adds only the line feed.
         while ((line = reader.readLine()) != null)
         {
            if (line.length() > 0)
            {
               int length = line.length();
               int keyStart = 0;

               // Skips leading characters that appear in whitespaceCharacters; with whitespace "
               // \t" and line "  key=v", keyStart stops at 2.
               while ((keyStart < length) &&
                      (whitespaceCharacters.indexOf(line.charAt(keyStart)) != -1))
                  keyStart++;

               if (keyStart == length)
               {
                  // Note that this is different from an "empty line,"
                  // which contains no characters at all.
                  this.entries_.add(new WhitespaceEntry(line));
               }
               else
               {
                  Iterator<String> commentStartTokensIter = commentStartTokens.iterator();
                  String subline = line.substring(keyStart);
                  boolean foundComment = false;

                  // Tokens are tried in list order and the first match wins, so with tokens "#"
                  // then "##", the line "## x" matches "#" and gives the comment "# x".
                  while (!foundComment && commentStartTokensIter.hasNext())
                  {
                     String currentCommentStartToken = commentStartTokensIter.next();

                     if (subline.startsWith(currentCommentStartToken))
                     {
                        // The comment keeps the text after the token as it is; for "  # note",
                        // keyStart is 2, the token is "#" and the comment is " note".
                        String comment = subline.substring(currentCommentStartToken.length());
                        this.entries_.add(new CommentEntry(currentCommentStartToken, comment));
                        foundComment = true;
                     }
                  }

                  if (!foundComment)
                  {
                     char firstChar = line.charAt(keyStart);

                     if (firstChar == '[')
                     {
                        // Takes the text between the '[' at keyStart and the first ']' on the line
                        // and drops anything after the ']'; for " [main] ", keyStart is 1, index
                        // is 6 and the header is "main".
                        int index = line.indexOf(']');

                        // The error offset is the column of the '['.
                        if (index < 0)
                           throw new ParseException("Unable to parse header", keyStart);

                        String header = line.substring(keyStart + 1, index);
                        this.entries_.add(new SectionHeaderEntry(header));
                     }
                     else
                     {
                        // Any other non-blank, non-comment line becomes a property; parseProperty
                        // gets the reader as well as the line, its full length and keyStart.
                        this.entries_.add(parseProperty(reader, line, length, keyStart));
                     }
                  }
               }
            }

            this.entries_.add(new LineFeedEntry());
         }
      }
      finally
      {
         // Closing the BufferedReader also closes isr and, through it, the caller's inputStream;
         // isr is closed again on its own in case the reader was never created.
         if (reader != null)
         {
            try
            {
               reader.close();
            }
            catch(Throwable t)
            {
            }
         }

         if (isr != null)
         {
            try
            {
               isr.close();
            }
            catch(Throwable t)
            {
            }
         }
      }
   }

   /**
    * Builds a new file, passes each entry through CloneHelper.nullableClone, then copies every
    * parse and spacing setting, so later parse and set calls on the copy use the same settings as
    * this one.
    */
   public SectionedPropertiesConfigurationFile
   clone()
   {
      SectionedPropertiesConfigurationFile result = new SectionedPropertiesConfigurationFile();
      Iterator<AbstractEntry> iter = this.iterator();

      while (iter.hasNext())
      {
         AbstractEntry current = iter.next();
         result.entries_.add(CloneHelper.nullableClone(current));
      }

      String charsetName = this.getCharsetName();
      result.setCharsetName(CloneHelper.nullableClone(charsetName));
      result.setEncodeUnicode(this.getEncodeUnicode());
      result.setAllowMultipleValuesPerKey(this.getAllowMultipleValuesPerKey());

      String whitespaceCharacters = this.getWhitespaceCharacters();
      result.setWhitespaceCharacters(CloneHelper.nullableClone(whitespaceCharacters));

      List<String> commentStartTokens = this.getCommentStartTokens();
      result.setCommentStartTokens(CloneHelper.nullableCloneString(commentStartTokens));

      String keyValueSeparators = this.getKeyValueSeparators();
      result.setKeyValueSeparators(CloneHelper.nullableClone(keyValueSeparators));

      String strictKeyValueSeparators = this.getStrictKeyValueSeparators();
      result.setStrictKeyValueSeparators(CloneHelper.nullableClone(strictKeyValueSeparators));

      result.setUseKeySeparatorSpacing(this.getUseKeySeparatorSpacing());
      result.setUseSeparatorValueSpacing(this.getUseSeparatorValueSpacing());

      return result;
   }

   /*
    * Property-level methods
    */
   public String
   getPropertyInSection(final String section,
                        final String key)
   {
      // Returns the value of the first property inside a header whose text equals section, with a
      // key that matches exactly and case-sensitively, or null. Properties before the first header
      // never match, and a section that appears again later is searched again, because every
      // header resets inRightSection.
      String result = null;
      Iterator<AbstractEntry> iter = this.iterator();
      AbstractEntry current;
      boolean inRightSection = false;

      // The scan stops as soon as result is non-null.
      while (iter.hasNext() && result == null)
      {
         current = iter.next();

         if (current.getType() == SectionHeaderEntry.TYPE)
         {
            SectionHeaderEntry sectionHeaderEntry = (SectionHeaderEntry)current;
            String text = sectionHeaderEntry.getText();

            if (EqualsHelper.nullableEquals(text, section))
               inRightSection = true;
            else
               inRightSection = false;
         }
         else if (inRightSection && (current.getType() == PropertyEntry.TYPE))
         {
            PropertyEntry propertyEntry = (PropertyEntry)current;

            if (propertyEntry.getKey().equals(key))
               result = propertyEntry.getValue();
         }
      }

      return result;
   }

   public void
   setPropertyInSection(final String section,
                        final String key,
                        final String value)
   {
      // Wraps key and value in a new PropertyEntry and passes it to the entry-based overload.
      setPropertyInSection(section, new PropertyEntry(key, value));
   }

   public void
   setPropertyInSection(final String section,
                        final PropertyEntry property)
   {
      // Do not attempt to set a 'null' value.
      if (property != null)
      {
         String key = property.getKey();
         String value = property.getValue();

         // If the key was included in the section, update it.
         // If it wasn't, add it.
         ListIterator<AbstractEntry> iter = this.entries_.listIterator();
         AbstractEntry current;
         boolean inRightSection = false;
         boolean found = false;

         // One pass decides whether to update the key, insert it before the next header, or fall
         // through and append it after the loop.
         while (iter.hasNext() && (!found))
         {
            current = iter.next();

            if (current.getType() == SectionHeaderEntry.TYPE)
            {
               SectionHeaderEntry sectionHeaderEntry = (SectionHeaderEntry)current;
               String text = sectionHeaderEntry.getText();

               if (EqualsHelper.nullableEquals(text, section))
               {
                  inRightSection = true;
               }
               else if (inRightSection)
               {
                  // We have now entered another section without having found
                  // the property.  Add the property at the end of the section
                  // and stop looking.
                  
                  // Backup one entry, then add the property.
                  iter.previous();
                  // previous() stepped back over the next section's header, so both adds land
                  // before it; for [a], x=1, [b], setting y in a gives [a], x=1, y, [b], each
                  // followed by its line feed.
                  PropertyEntry propertyEntryClone = property.clone();
                  propertyEntryClone.setUseKeySeparatorSpacing(this.getUseKeySeparatorSpacing());
                  propertyEntryClone.setUseSeparatorValueSpacing(this.getUseSeparatorValueSpacing());
                  iter.add(propertyEntryClone);
                  iter.add(new LineFeedEntry());
                  found = true;
               }
               else
               {
                  inRightSection = false;
               }
            }
            else if (inRightSection &&
                     (current.getType() == PropertyEntry.TYPE))
            {
               PropertyEntry propertyEntry = (PropertyEntry)current;

               // An existing key is updated in place and keeps its position; the separator and
               // unicode flag come from the given property, and the spacing flags come from this
               // file.
               if (propertyEntry.getKey().equals(key))
               {
                  // Simply reset the property, if a property with this key
                  // already exists.
                  propertyEntry.setValue(value);
                  propertyEntry.setSeparator(property.getSeparator());
                  propertyEntry.setEncodeUnicode(property.getEncodeUnicode());
                  propertyEntry.setUseKeySeparatorSpacing(this.getUseKeySeparatorSpacing());
                  propertyEntry.setUseSeparatorValueSpacing(this.getUseSeparatorValueSpacing());
                  found = true;
               }
            }
         }

         if (!found)
         {
            // The key was not found, so add it at the end: to the section when it is the last
            // one in the file, otherwise in a new section.
            if (!inRightSection)
            {
               this.entries_.add(new LineFeedEntry());
               this.entries_.add(new SectionHeaderEntry(section));
               this.entries_.add(new LineFeedEntry());
            }

            // property.clone() is added rather than property itself, with its spacing flags then
            // set from this file's settings.
            PropertyEntry propertyEntryClone = property.clone();
            propertyEntryClone.setUseKeySeparatorSpacing(this.getUseKeySeparatorSpacing());
            propertyEntryClone.setUseSeparatorValueSpacing(this.getUseSeparatorValueSpacing());
            this.entries_.add(propertyEntryClone);
            this.entries_.add(new LineFeedEntry());
         }
      }
   }

   public String
   removePropertyInSection(final String section,
                           final String key)
   {
      // Removes the first property with this exact key inside the named section and returns its
      // value, or null if there is none.
      String result = null;
      // Iterates entries_ directly, so iter.remove() deletes from the list itself.
      Iterator<AbstractEntry> iter = this.entries_.iterator();
      AbstractEntry current;
      boolean inRightSection = false;

      while (iter.hasNext() && result == null)
      {
         current = iter.next();

         if (current.getType() == SectionHeaderEntry.TYPE)
         {
            SectionHeaderEntry sectionHeaderEntry = (SectionHeaderEntry)current;
            String text = sectionHeaderEntry.getText();

            if (EqualsHelper.nullableEquals(text, section))
               inRightSection = true;
            else
               inRightSection = false;
         }
         else if (inRightSection && (current.getType() == PropertyEntry.TYPE))
         {
            PropertyEntry propertyEntry = (PropertyEntry)current;

            if (propertyEntry.getKey().equals(key))
            {
               result = propertyEntry.getValue();
               iter.remove();

               // If the next entry is a line feed, remove that too.
               if (iter.hasNext())
               {
                  // For entries x=1, line feed, y=2, removing x drops both x=1 and its line feed
                  // and leaves y=2 in place.
                  current = iter.next();

                  if (current.getType() == LineFeedEntry.TYPE)
                     iter.remove();
               }
            }
         }
      }

      return result;
   }
}
