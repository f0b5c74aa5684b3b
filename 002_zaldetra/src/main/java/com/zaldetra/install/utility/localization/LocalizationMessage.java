/*
 * Represents one localizable message: an optional logging level, an optional resource bundle name,
 * a key and an ordered list of resource arguments. parseLocalizationMessage reads the text form
 * "[LEVEL]bundle:key[arg1,arg2]", in which level, bundle and argument list are each optional, and
 * toString writes the same form back. evaluate picks the bundle, falling back to a given default,
 * turns each argument into a string and passes bundle, key and those strings to
 * LocalizationHelper.localizeMessage.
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
import java.util.logging.Level;

public class LocalizationMessage implements
      PublicallyCloneable<LocalizationMessage>, Iterable<ResourceArgument> {
   public LocalizationMessage(String key) {
      this(null, key);
   }

   public LocalizationMessage(String resourceBundle, String key) {
      this(resourceBundle, key, new ArrayList<ResourceArgument>());
   }

   public LocalizationMessage(String key, List<ResourceArgument> resourceArguments) {
      this(null, key, resourceArguments);
   }

   /**
    * The argument list is kept as passed, so the caller's list and this message see each other's
    * changes; the shorter constructors supply a null bundle and a new ArrayList.
    */
   public LocalizationMessage(String resourceBundle, String key, List<ResourceArgument> resourceArguments) {
      resourceBundle_ = resourceBundle;
      key_ = key;
      resourceArguments_ = resourceArguments;
   }

   /**
    * Example: "[WARNING]Msgs:disk.full[a,b]" gives level WARNING, bundle "Msgs", key "disk.full"
    * and two arguments parsed from "a" and "b"; surrounding whitespace is trimmed first.
    */
   public static LocalizationMessage parseLocalizationMessage(String localizationMessage)
         throws ParseException {
      if (localizationMessage == null) {
         throw new ParseException("Cannot parse LocalizationMessage ["
               + localizationMessage + "]", 0);
      }

      String data = localizationMessage.trim();

      Level level = null;
      String resourceBundleKey = data;
      String resourceArgumentList = null;

      // getting level
      int index = data.indexOf("[");
      // A leading '[' always starts a level; the text up to the first ']' goes to Level.parse,
      // which accepts a level name or an integer and throws IllegalArgumentException for anything
      // else.
      if (index == 0) {
         index = data.indexOf("]");
         String levelString = data.substring(1, index);
         level = Level.parse(levelString);
         data = data.substring(index + 1);
      }

      // getting resourceBundleKey and resourceArgumentList
      index = data.indexOf("[");
      // The argument list is taken only when the text ends with ']' and a '[' appears after
      // position 0; it runs from the first '[' to the final ']', so brackets nested inside
      // arguments stay in it.
      if (data.endsWith("]") && (index > 0)) {
         resourceBundleKey = data.substring(0, index);
         resourceArgumentList = data.substring(index + 1, data.length() - 1);
      }

      // Only an exact two-piece split yields a bundle: with no ':' the whole text is the key, and
      // "a:b:c" splits into three pieces, so the key becomes "a" and no bundle is set.
      String[] resourceBundleKeySplit = resourceBundleKey.split(":");
      String resourceBundle = null;
      String key = resourceBundleKeySplit[0];
      if (resourceBundleKeySplit.length == 2) {
         resourceBundle = resourceBundleKeySplit[0];
         key = resourceBundleKeySplit[1];
      }

      LocalizationMessage result = new LocalizationMessage(resourceBundle, key);

      result.setLevel(level);

      parseResourceArgumentList(result, resourceArgumentList);

      return result;
   }

   /**
    * A bundle stored on the message wins; defaultResourceBundle is used only when that bundle is
    * null.
    */
   public String evaluate(String defaultResourceBundle) {
      String resourceBundle = getResourceBundle();
      if (resourceBundle == null) {
         resourceBundle = defaultResourceBundle;
      }

      return LocalizationHelper.localizeMessage(resourceBundle
                                                      , getKey()
                                                      , evaluateResourceArguments());
   }

   /**
    * Returns null when the argument list is null; otherwise one string per argument, in order,
    * from ResourceArgument.evaluate.
    */
   public String[] evaluateResourceArguments() {
      String[] result = null;

      List<ResourceArgument> resourceArguments = getResourceArguments();
      if (resourceArguments != null) {
         result = new String[resourceArguments.size()];
         Iterator<ResourceArgument> iter = resourceArguments.iterator();
         for (int i = 0; i < result.length; ++i) {
            ResourceArgument resourceArgument = iter.next();
            result[i] = resourceArgument.evaluate();
         }
      }

      return result;
   }

   public Level getLevel() {
      return level_;
   }

   public void setLevel(Level level) {
      level_ = level;
   }

   public String getResourceBundle() {
      return resourceBundle_;
   }

   public void setResourceBundle(String resourceBundle) {
      resourceBundle_ = resourceBundle;
   }

   public String getKey() {
      return key_;
   }

   public void setKey(String key) {
      key_ = key;
   }

   public void addResourceArgument(ResourceArgument resourceArgument) {
      resourceArguments_.add(resourceArgument);
   }

   public void removeResourceArgument(ResourceArgument resourceArgument) {
      resourceArguments_.remove(resourceArgument);
   }

   public boolean contains(ResourceArgument resourceArgument) {
      return resourceArguments_.contains(resourceArgument);
   }

   /**
    * Iterates over the read-only view, so calling remove on this iterator throws
    * UnsupportedOperationException.
    */
   public Iterator<ResourceArgument> iterator() {
      return getResourceArguments().iterator();
   }

   public List<ResourceArgument> getResourceArguments() {
      List<ResourceArgument> result = null;
      if (resourceArguments_ != null) {
         result = Collections.unmodifiableList(resourceArguments_);
      }

      return result;
   }

   /**
    * The level is shared by reference, while bundle, key and each argument go through
    * CloneHelper.nullableClone into a new message with its own ArrayList; a null argument list
    * gives the copy an empty one.
    */
   public LocalizationMessage clone() {
      Level level = getLevel();
      String resourceBundle = CloneHelper.nullableClone(getResourceBundle());
      String key = CloneHelper.nullableClone(getKey());
      LocalizationMessage result = new LocalizationMessage(resourceBundle, key);
      result.setLevel(level);

      List<ResourceArgument> resourceArguments = getResourceArguments();
      if (resourceArguments != null) {
         Iterator<ResourceArgument> iter = resourceArguments.iterator();
         while (iter.hasNext()) {
            ResourceArgument current = iter.next();
            result.addResourceArgument(CloneHelper.nullableClone(current));
         }
      }

      return result;
   }

   /**
    * Equal only when level, bundle, key and the argument views all match under
    * EqualsHelper.nullableEquals.
    */
   public boolean equals(Object obj) {
      boolean result = false;

      if ((obj != null) && (obj instanceof LocalizationMessage)) {
         LocalizationMessage inst = (LocalizationMessage) obj;

         Level level = getLevel();
         Level otherLevel = inst.getLevel();
         String resourceBundle = getResourceBundle();
         String otherResourceBundle = inst.getResourceBundle();
         String key = getKey();
         String otherKey = inst.getKey();
         List<ResourceArgument> resourceArguments = getResourceArguments();
         List<ResourceArgument> otherResourceArguments = inst.getResourceArguments();

         if (EqualsHelper.nullableEquals(level, otherLevel)
               && EqualsHelper.nullableEquals(resourceBundle, otherResourceBundle)
               && EqualsHelper.nullableEquals(key, otherKey)
               && EqualsHelper.nullableEquals(resourceArguments, otherResourceArguments)) {
            result = true;
         }
      }

      return result;
   }

   /**
    * The hash comes from the text form and is worked out again on each call.
    */
   public int hashCode() {
      return (toString().hashCode());
   }

   /**
    * Writes the parse format: level in brackets, bundle followed by ':', the key, then arguments
    * in brackets separated by ','; the argument part is left out when there are none. Example:
    * level INFO, no bundle, key "k" and arguments printing "x" and "y" give "[INFO]k[x,y]".
    */
   public String toString() {
      StringBuilder result = new StringBuilder();

      Level level = getLevel();
      if (level != null) {
         result.append("[" + level.toString() + "]");
      }

      String resourceBundle = getResourceBundle();
      if (resourceBundle != null) {
         result.append(resourceBundle + ":");
      }

      result.append(getKey());

      List<ResourceArgument> resourceArguments = getResourceArguments();
      if (resourceArguments != null && resourceArguments.size() > 0) {
         result.append('[');

         Iterator<ResourceArgument> iter = resourceArguments.iterator();

         boolean printedOne = false;
         while (iter.hasNext()) {
            ResourceArgument resourceArgument = iter.next();

            if (printedOne) {
               result.append(',');
            }

            result.append(resourceArgument);

            printedOne = true;
         }

         result.append(']');
      }

      return result.toString();
   }

   /**
    * Splits on commas only outside brackets by tracking nesting depth, so "a,b[c,d],e" gives "a",
    * "b[c,d]" and "e", each handed to ResourceArgument.parseResourceArgument and added in order.
    */
   private static void parseResourceArgumentList(LocalizationMessage result, String resourceArgumentList)
         throws ParseException {
      if (resourceArgumentList != null) {
         int bracketCount = 0;
         int startIndex = 0;
         char[] chars = resourceArgumentList.toCharArray();
         for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == '[') {
               ++bracketCount;
            } else if (chars[i] == ']') {
               --bracketCount;
            } else if ((bracketCount == 0) && (chars[i] == ',')) {
               String argument = resourceArgumentList.substring(startIndex, i);
               ResourceArgument resourceArgument = ResourceArgument.parseResourceArgument(argument);
               result.addResourceArgument(resourceArgument);
               startIndex = i + 1;
            }
         }

         // Parses the text after the last top-level comma; a trailing comma or an empty list
         // leaves nothing here, so "a," gives only "a" and "" gives no arguments.
         if (startIndex < chars.length) {
            String argument = resourceArgumentList.substring(startIndex);
            ResourceArgument resourceArgument = ResourceArgument.parseResourceArgument(argument);
            result.addResourceArgument(resourceArgument);
         }
      }
   }

   /**
    * A null level means toString prints no level part.
    */
   private Level level_ = null;
   private String resourceBundle_;
   private String key_;
   private List<ResourceArgument> resourceArguments_;
}
