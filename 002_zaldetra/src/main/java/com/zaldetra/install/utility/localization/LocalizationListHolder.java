/*
 * Keeps a separate LocalizationList for each key object in a HashMap, creating a key's list when
 * its first message arrives and skipping any message already in that list. Reads hand out a new
 * list holding the same message objects, so callers cannot change the stored list through what
 * they receive.
 */
package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalizationListHolder<T> {
   /**
    * The list is created and stored only on first use, so the key stays in keySet even after all
    * its messages are later removed.
    */
   public void addLocalizationMessage(T obj,
         LocalizationMessage localizationMessage) {
      LocalizationList localizationList = localizationLists_.get(obj);
      if (localizationList == null) {
         localizationList = new LocalizationList();
         localizationLists_.put(obj, localizationList);
      }

      // contains relies on LocalizationMessage.equals, so a message matching in level, bundle, key
      // and arguments is not added a second time.
      if (!localizationList.contains(localizationMessage)) {
         localizationList.addLocalizationMessage(localizationMessage);
      }
   }

   public void removeLocalizationMessage(T obj,
         LocalizationMessage localizationMessage) {
      LocalizationList localizationList = localizationLists_.get(obj);

      if (localizationList != null) {
         localizationList.removeLocalizationMessage(localizationMessage);
      }
   }

   /**
    * Drops the key and its list entirely, unlike removing the last message, which leaves an empty
    * list under the key.
    */
   public void clearLocalizationMessages(T obj) {
      localizationLists_.remove(obj);
   }

   public void clearAllLocalizationMessages() {
      localizationLists_.clear();
   }

   /**
    * Always returns a new list, empty for an unknown key, so changes to it never reach the stored
    * list.
    */
   public LocalizationList getLocalizationMessages(T obj) {
      LocalizationList result = new LocalizationList();

      LocalizationList foundMessages = localizationLists_.get(obj);

      if (foundMessages != null) {
         result.addLocalizationList(foundMessages);
      }

      return result;
   }

   /**
    * Returns the map's live key set, so removing a key through it also removes that key's list.
    */
   public Set<T> keySet() {
      return localizationLists_.keySet();
   }

   public boolean equals(Object obj) {
      boolean result = false;

      if ((obj != null) && (obj instanceof LocalizationListHolder)) {
         LocalizationListHolder<T> inst = (LocalizationListHolder<T>) obj;

         Map<T, LocalizationList> localizationLists = localizationLists_;
         Map<T, LocalizationList> otherLocalizationLists = inst.localizationLists_;

         if (EqualsHelper.nullableEquals(localizationLists,
                                         otherLocalizationLists)) {
            result = true;
         }
      }

      return result;
   }

   public int hashCode() {
      return (toString().hashCode());
   }

   public String toString() {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",localizationLists="
            + ToStringHelper.toString(localizationLists_));
      result.append("]");

      return result.toString();
   }

   protected Map<T, LocalizationList> localizationLists_ = new HashMap<T, LocalizationList>();
}
