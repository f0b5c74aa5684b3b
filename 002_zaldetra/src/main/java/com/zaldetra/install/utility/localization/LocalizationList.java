/*
 * Holds an ordered list of localization messages that can be parsed from and written back to a
 * semicolon-separated string, evaluated into one localized string per message, merged with other
 * lists and copied. The text form round-trips: toString joins each message's own text with ';',
 * and parseLocalizationList splits on ';' and hands each piece to
 * LocalizationMessage.parseLocalizationMessage. Readers get the messages through
 * getLocalizationMessages, a read-only view, while the add and remove methods change the backing
 * list directly.
 */
package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocalizationList implements PublicallyCloneable<LocalizationList>,
      Iterable<LocalizationMessage> {
   public LocalizationList() {
      // Starts with an empty ArrayList so add and remove work at once.
      this(new ArrayList<LocalizationMessage>());
   }

   public LocalizationList(List<LocalizationMessage> localizationMessages) {
      // The given list is kept as is, not copied, so changes made through the caller's reference
      // show up here too; with a null list, add, remove, contains and size throw
      // NullPointerException, and getLocalizationMessages returns null.
      localizationMessages_ = localizationMessages;
   }

   public static LocalizationList parseLocalizationList(String localizationList)
         throws ParseException {
      if (localizationList == null) {
         throw new ParseException("Cannot parse LocalizationList ["
               + localizationList + "]", 0);
      }

      LocalizationList result = new LocalizationList();
      // Every ';' is a separator with no escaping, so "a;b" gives two messages parsed from "a" and
      // "b"; an empty string splits into one empty piece, which is still handed to the message
      // parser.
      String[] localizationMessages = localizationList.split(";");
      for (int i = 0; i < localizationMessages.length; ++i) {
         LocalizationMessage localizationMessage = LocalizationMessage
               .parseLocalizationMessage(localizationMessages[i]);
         result.addLocalizationMessage(localizationMessage);
      }

      return result;
   }

   /**
    * Returns null when the backing list is null; otherwise an array of the same size whose slots
    * hold each message evaluated in order, with defaultResourceBundle used only by messages that
    * carry no bundle of their own.
    */
   public String[] evaluate(String defaultResourceBundle) {
      String[] result = null;

      List<LocalizationMessage> localizationMessages = getLocalizationMessages();
      if (localizationMessages != null) {
         result = new String[localizationMessages.size()];
         Iterator<LocalizationMessage> iter = localizationMessages.iterator();
         // The loop is bounded by the array length and pulls from the iterator, which keeps index
         // and message in step.
         for (int i = 0; i < result.length; ++i) {
            LocalizationMessage localizationMessage = iter.next();
            result[i] = localizationMessage.evaluate(defaultResourceBundle);
         }
      }

      return result;
   }

   public void addLocalizationMessage(LocalizationMessage localizationMessage) {
      localizationMessages_.add(localizationMessage);
   }

   public void removeLocalizationMessage(
         LocalizationMessage localizationMessage) {
      localizationMessages_.remove(localizationMessage);
   }

   public boolean contains(LocalizationMessage localizationMessage) {
      return localizationMessages_.contains(localizationMessage);
   }

   /**
    * Appends every message of the other list in its order, duplicates included; the other list
    * must have a non-null backing list, or its iterator call throws.
    */
   public void addLocalizationList(LocalizationList localizationList) {
      List<LocalizationMessage> localizationMessages = localizationList
            .getLocalizationMessages();

      Iterator<LocalizationMessage> localizationMessagesIter = localizationMessages
            .iterator();
      while (localizationMessagesIter.hasNext()) {
         localizationMessages_.add(localizationMessagesIter.next());
      }
   }

   /**
    * Iterates over the read-only view, so calling remove on this iterator throws
    * UnsupportedOperationException.
    */
   public Iterator<LocalizationMessage> iterator() {
      return getLocalizationMessages().iterator();
   }

   public List<LocalizationMessage> getLocalizationMessages() {
      List<LocalizationMessage> result = null;
      if (localizationMessages_ != null) {
         result = Collections.unmodifiableList(localizationMessages_);
      }

      return result;
   }

   public int size() {
      return localizationMessages_.size();
   }

   /**
    * Builds a new list on a fresh ArrayList and adds each message after passing it through
    * CloneHelper.nullableClone; a null backing list gives an empty copy, not a null one.
    */
   public LocalizationList clone() {
      LocalizationList result = new LocalizationList();

      List<LocalizationMessage> localizationMessages = getLocalizationMessages();
      if (localizationMessages != null) {
         Iterator<LocalizationMessage> iter = localizationMessages.iterator();
         while (iter.hasNext()) {
            LocalizationMessage localizationMessage = iter.next();
            result
                  .addLocalizationMessage(CloneHelper
                        .nullableClone(localizationMessage));
         }
      }

      return result;
   }

   /**
    * Two lists are equal when their read-only message views match under
    * EqualsHelper.nullableEquals.
    */
   public boolean equals(Object obj) {
      boolean result = false;

      if ((obj != null) && (obj instanceof LocalizationList)) {
         LocalizationList inst = (LocalizationList) obj;

         List<LocalizationMessage> localizationMessages = getLocalizationMessages();
         List<LocalizationMessage> otherLocalizationMessages = inst
               .getLocalizationMessages();

         if (EqualsHelper.nullableEquals(localizationMessages,
                                         otherLocalizationMessages)) {
            result = true;
         }
      }

      return result;
   }

   /**
    * The hash is taken from the text form and is worked out again on every call.
    */
   public int hashCode() {
      return (toString().hashCode());
   }

   /**
    * Example: messages printing "a" and "b:c" give "a;b:c", with no trailing separator; an empty
    * or null-backed list gives "".
    */
   public String toString() {
      StringBuilder result = new StringBuilder();

      List<LocalizationMessage> localizationMessages = getLocalizationMessages();
      if (localizationMessages != null) {
         Iterator<LocalizationMessage> iter = localizationMessages.iterator();

         boolean printedOne = false;
         while (iter.hasNext()) {
            LocalizationMessage localizationMessage = iter.next();

            if (printedOne) {
               result.append(';');
            }

            result.append(localizationMessage);

            printedOne = true;
         }
      }

      return result.toString();
   }

   /**
    * This backing list may be shared with whoever passed it to the constructor; outside readers
    * only ever get a read-only view of it.
    */
   private List<LocalizationMessage> localizationMessages_;
}
