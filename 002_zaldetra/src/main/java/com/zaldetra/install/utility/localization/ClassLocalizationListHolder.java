package com.zaldetra.install.utility.localization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.Set;

/**
 * The ClassLocalizationListHolder class extends the
 * LocalizationListHolder class to use classes as the keys.
 * 
 * @param <T>
 *           The class hierarchy of the generic classes that can be used as
 *           keys in this map.
 * 
 */
public class ClassLocalizationListHolder<T>
   extends LocalizationListHolder<Class<? extends T>>
   implements PublicallyCloneable<ClassLocalizationListHolder<T>>
{

   /*
    * (non-JavaDoc)
    * 
    * @see
    * com.zaldetra.install.utility.localization.LocalizationListHolder.getLocalizationMessages
    * (java.lang.Object, boolean)
    */
   public LocalizationList getLocalizationMessages(Class<? extends T> clazz,
                                                   boolean exactClassMatch)
   {
      // With exactClassMatch, only messages stored under clazz itself are returned. Otherwise
      // messages from every superclass and from each class's directly declared interfaces are
      // gathered, most-derived first.
      LocalizationList result = new LocalizationList();

      // Determine if we want the exact-match keys, or keys from super-classes
      // and interfaces, as well.
      if (exactClassMatch)
      {
         // Get the list of localization messages for the exact class used to
         // index the messages (if any).
         LocalizationList foundMessages = localizationLists_.get(clazz);
         if (foundMessages != null)
         {
            result.addLocalizationList(foundMessages);
         }
      }
      else
      {
         // The starting class.
         Class<?> currentClass = clazz;

         // Find all of the messages indexed by the supplied class or any of
         // it's super-classes, from the most-derived class down to
         // java.lang.Object.
         while (currentClass != null)
         {
            // Get the list of localization messages for the current class (if
            // any).
            LocalizationList foundMessages = localizationLists_.get(currentClass);
            if (foundMessages != null)
            {
               result.addLocalizationList(foundMessages);
            }

            // Iterate through the current class's interfaces. Get and insert
            // the messages for the indexed interfaces.
            Class<?>[] interfaces = currentClass.getInterfaces();
            for (int i = 0; i < interfaces.length; i++)
            {
               foundMessages = localizationLists_.get(interfaces[i]);
               if (foundMessages != null)
               {
                  result.addLocalizationList(foundMessages);
               }
            }

            // Select the super-class as the next class to examine.
            currentClass = currentClass.getSuperclass();
         }
      }

      return result;
   }

   /*
    * (non-JavaDoc)
    * 
    * @see
    * com.zaldetra.install.utility.PublicallyCloneable.clone()
    */
   @Override
   public ClassLocalizationListHolder<T> clone()
   {
      // Create the result.
      ClassLocalizationListHolder<T> result = new ClassLocalizationListHolder<T>();

      // For each key in this object, get the matching localization list to
      // create a copy of the list. The copied list is added to the result.
      Set<Class<? extends T>> keySet = keySet();

      if (keySet != null)
      {
         for (Class<? extends T> key : keySet)
         {
            // Each message is cloned one by one, so the copy does not share message objects with
            // this holder.
            LocalizationList localizationList = getLocalizationMessages(key);

            for (LocalizationMessage message : localizationList)
            {
               result.addLocalizationMessage(key, CloneHelper.nullableClone(message));
            }
         }
      }

      return result;
   }

}
