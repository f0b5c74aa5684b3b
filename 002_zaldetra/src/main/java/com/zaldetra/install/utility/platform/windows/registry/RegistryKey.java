/*
 * Models a registry key as a head key code plus a path, carrying in-memory lists of child keys and
 * values that callers add to and remove from. The static translateHKEY methods convert between the
 * head key codes and their full or abbreviated names. Name and parent are derived from the path
 * text. Equality compares the head key, the path ignoring case, and both child lists. clone
 * rebuilds the key and passes each subkey and value through CloneHelper.nullableClone.
 */
package com.zaldetra.install.utility.platform.windows.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RegistryKey implements PublicallyCloneable<RegistryKey> {

   /**
    * Head key codes run consecutively from 0 to 6. HKEY_CLASSES_ROOT = 0 also serves as the
    * fallback for unknown names in translateHKEY(String).
    */
   public static final int HKEY_CLASSES_ROOT = 0;
   public static final int HKEY_CURRENT_USER = 1;
   public static final int HKEY_LOCAL_MACHINE = 2;
   public static final int HKEY_USERS = 3;
   public static final int HKEY_PERFORMANCE_DATA = 4;
   public static final int HKEY_CURRENT_CONFIG = 5;
   
   public static final int HKEY_DYN_DATA = 6;
   
   /**
    * Each if is tested on its own, but since the codes differ at most one matches. An hkey outside
    * 0 to 6 leaves result at its initial value. Example: translateHKEY(2, true) gives HKLM and
    * translateHKEY(2, false) gives HKEY_LOCAL_MACHINE.
    */
   public static String translateHKEY(int hkey, boolean abbreviation) {
      String result = "";
      if (hkey == HKEY_CLASSES_ROOT) {
         if (abbreviation)
            result = "HKCR";
         else
            result = "HKEY_CLASSES_ROOT";
      }
      if (hkey == HKEY_CURRENT_USER) {
         if (abbreviation)
            result = "HKCU";
         else
            result = "HKEY_CURRENT_USER";
      }
      if (hkey == HKEY_LOCAL_MACHINE) {
         if (abbreviation)
            result = "HKLM";
         else
            result = "HKEY_LOCAL_MACHINE";
      }
      if (hkey == HKEY_USERS) {
         if (abbreviation)
            result = "HKU";
         else
            result = "HKEY_USERS";
      }
      if (hkey == HKEY_PERFORMANCE_DATA) {
         if (abbreviation)
            result = "HKPD";
         else
            result = "HKEY_PERFORMANCE_DATA";
      }
      if (hkey == HKEY_CURRENT_CONFIG) {
         if (abbreviation)
            result = "HKCC";
         else
            result = "HKEY_CURRENT_CONFIG";
      }
      if (hkey == HKEY_DYN_DATA) {
         if (abbreviation)
            result = "HKDD";
         else
            result = "HKEY_DYN_DATA";
      }
      return result;
   }
   
   /**
    * Case-insensitive reverse lookup. Null and unrecognised names both return HKEY_CLASSES_ROOT,
    * so a result of 0 does not by itself show that the name was HKCR. HKUR is accepted as a
    * further spelling of HKEY_USERS. Example: hklm gives 2.
    */
   public static int translateHKEY(String hkey) {
      int result = HKEY_CLASSES_ROOT;
      if (hkey != null) {
         if (hkey.equalsIgnoreCase("HKEY_CLASSES_ROOT") || hkey.equalsIgnoreCase("HKCR"))
            result = HKEY_CLASSES_ROOT;
         if (hkey.equalsIgnoreCase("HKEY_CURRENT_USER") || hkey.equalsIgnoreCase("HKCU"))
            result = HKEY_CURRENT_USER;
         if (hkey.equalsIgnoreCase("HKEY_LOCAL_MACHINE") || hkey.equalsIgnoreCase("HKLM"))
            result = HKEY_LOCAL_MACHINE;
         if (hkey.equalsIgnoreCase("HKEY_USERS") || hkey.equalsIgnoreCase("HKU") || hkey.equalsIgnoreCase("HKUR"))
            result = HKEY_USERS;
         if (hkey.equalsIgnoreCase("HKEY_PERFORMANCE_DATA") || hkey.equalsIgnoreCase("HKPD"))
            result = HKEY_PERFORMANCE_DATA;
         if (hkey.equalsIgnoreCase("HKEY_CURRENT_CONFIG") || hkey.equalsIgnoreCase("HKCC"))
            result = HKEY_CURRENT_CONFIG;
         if (hkey.equalsIgnoreCase("HKEY_DYN_DATA") || hkey.equalsIgnoreCase("HKDD"))
            result = HKEY_DYN_DATA;
      }
      return result;
   }
   
   /**
    * Normally one of the HKEY constants, though the constructor accepts any int.
    */
   private int headKey_;
   private String path_;
   /**
    * Both lists are created in the constructor and never reassigned, so the null checks in
    * getSubkeys and getValues do not fire for keys built here.
    */
   private List<RegistryKey> subkeyList_;
   private List<RegistryValue> valueList_;
   
   public RegistryKey(int headKey, String path) {
      this.headKey_ = headKey;
      this.path_ = path;
      this.subkeyList_ = new ArrayList<RegistryKey>();
      this.valueList_ = new ArrayList<RegistryValue>();
   }
   
   /**
    * The child path is the parent path, a backslash, then name; e.g. parent path Software and name
    * Foo give Software, backslash, Foo. parent must not be null. The new key is not added to the
    * parent's list; callers use addSubkey for that.
    */
   public RegistryKey(RegistryKey parent, String name) {
      this(parent.getHeadKey(), parent.getPath() + "\\" + name);
   }
   
   public int getHeadKey() {
      return headKey_;
   }
   
   public String getPath() {
      return path_;
   }

   /**
    * Returns the text after the last backslash. A path with no backslash, or with one only at
    * index 0, is returned whole. Example: A, backslash, B gives B. Forward slashes are not split
    * here, unlike in getParent.
    */
   public String getName() {
      String result = null;
      String path = getPath();
      if (path != null) {
         result = path;
         int index = path.lastIndexOf("\\");
         if (index > 0) {
            result = path.substring(index + 1);
         }
      }
      return result;
   }
   
   /**
    * Cuts at whichever separator comes last, backslash or forward slash. A separator at index 0
    * does not count, and a path with neither separator gives null. Example: A\B/C gives A\B, and
    * A/B\C gives A/B. A null path throws NullPointerException.
    */
   public String getParent() {
      String path = getPath();
      int backslashIndex = path.lastIndexOf("\\");
      int slashIndex = path.lastIndexOf("/");
      if (backslashIndex > 0) {
         if (slashIndex > backslashIndex) {
            path = path.substring(0, slashIndex);
         } else {
            path = path.substring(0, backslashIndex);
         }
      } else {
         if (slashIndex > 0) {
            path = path.substring(0, slashIndex);
         } else {
            path = null;
         }
      }
      return path;
   }
   
   /**
    * Returns a new key with the same head key, the parent path and empty lists. It returns null
    * when getParent finds no separator.
    */
   public RegistryKey getParentKey() {
      RegistryKey result = null;
      String parent = getParent();
      if (parent != null) {
         result = new RegistryKey(getHeadKey(), parent);
      }
      return result;
   }
   
   public boolean addSubkey(RegistryKey subkey) {
      return subkeyList_.add(subkey);
   }
   
   /**
    * Returns the first subkey whose getName matches subkeyName ignoring case, so a later duplicate
    * name is never returned.
    */
   public RegistryKey getSubkey(String subkeyName) {
      RegistryKey result = null;
      Iterator<RegistryKey> iter = getSubkeys().iterator();
      while (iter.hasNext() && result == null) {
         RegistryKey current = iter.next();
         if (EqualsHelper.nullableEqualsIgnoreCase(current.getName(), subkeyName)) {
            result = current;
         }
      }
      return result;
   }
   
   /**
    * Returns a read-only view over the live list, so later addSubkey or removeSubkey calls show
    * through it.
    */
   public List<RegistryKey> getSubkeys() {
      List<RegistryKey> result = null;
      if (subkeyList_ != null){
         result = Collections.unmodifiableList(subkeyList_);
      }
      return result;
   }
   
   /**
    * Removal matches by equals, which also compares children, so a bare key with the same path
    * does not remove a subkey that has children or values.
    */
   public boolean removeSubkey(RegistryKey subkey) {
      return subkeyList_.remove(subkey);
   }
   
   public boolean addValue(RegistryValue value) {
      return valueList_.add(value);
   }
   
   /**
    * A null name is replaced by the empty string before matching. Stored names are then compared
    * ignoring case, and the first match wins.
    */
   public RegistryValue getValue(String valueName) {
      RegistryValue result = null;
      Iterator<RegistryValue> iter = getValues().iterator();
      String name = valueName;
      if (name == null) {
         name = "";
      }
      while (iter.hasNext() && result == null) {
         RegistryValue current = iter.next();
         if (EqualsHelper.nullableEqualsIgnoreCase(current.getName(), name)) {
            result = current;
         }
      }
      return result;
   }
   
   public List<RegistryValue> getValues() {
      List<RegistryValue> result = null;
      if (valueList_ != null){
         result = Collections.unmodifiableList(valueList_);
      }
      return result;
   }
   
   public boolean removeValue(RegistryValue value) {
      return valueList_.remove(value);
   }
   
   /**
    * The result gets new lists, so adding to or removing from the clone leaves this key's lists
    * unchanged. Subkeys and values keep their order.
    */
   @Override
   public RegistryKey clone() {
      int headKey = getHeadKey();
      String path = CloneHelper.nullableClone(getPath());
      RegistryKey result = new RegistryKey(headKey, path);
      Iterator<RegistryKey> subkeyIter = getSubkeys().iterator();
      while (subkeyIter.hasNext()) {
         RegistryKey subkey = subkeyIter.next();
         result.addSubkey(CloneHelper.nullableClone(subkey));
      }
      Iterator<RegistryValue> valueIter = getValues().iterator();
      while (valueIter.hasNext()) {
         RegistryValue value = valueIter.next();
         result.addValue(CloneHelper.nullableClone(value));
      }
      return result;
   }
   
   /**
    * Requires the same head key number and paths equal ignoring case, e.g. SOFTWARE and software
    * match. Subkeys and values are then compared through EqualsHelper.nullableEquals, so the
    * result depends on the whole subtree.
    */
   @Override
   public boolean equals(Object obj) {
      boolean result = false;
      if (obj != null) {
         if (obj instanceof RegistryKey) {
            RegistryKey registryKey = (RegistryKey) obj;
            int headKey = getHeadKey();
            int otherHeadKey = registryKey.getHeadKey();
            String path = getPath();
            String otherPath = registryKey.getPath();
            List<RegistryKey> subkeys = getSubkeys();
            List<RegistryKey> otherSubkeys = registryKey.getSubkeys();
            List<RegistryValue> values = getValues();
            List<RegistryValue> otherValues = registryKey.getValues();
            if ( 
                  (headKey == otherHeadKey) &&
                  EqualsHelper.nullableEqualsIgnoreCase(path, otherPath) &&
                  EqualsHelper.nullableEquals(subkeys, otherSubkeys) &&
                  EqualsHelper.nullableEquals(values, otherValues)
               ) {
               result = true;
            }
         }
      }
      return result;
   }
   
   /**
    * Built from the head key, the case-folded path and the subkeys' and values' own hash codes in
    * any order, so keys that are equal hash alike. The hash walks the whole subtree, and changing the tree
    * changes it.
    */
   @Override
   public int hashCode() {
      String path = getPath();
      // The head key is weighted by 31 before the path hash is added; e.g. head key 2 contributes
      // 62.
      int result = 31 * getHeadKey() + ((path == null) ? 0 : RegistryValue.foldName(path).hashCode());
      result = 31 * result + ((getSubkeys() == null) ? 0 : new HashSet<RegistryKey>(getSubkeys()).hashCode());
      return 31 * result + ((getValues() == null) ? 0 : new HashSet<RegistryValue>(getValues()).hashCode());
   }
   
   /**
    * The head key is printed as its number, e.g. 2 rather than HKLM; translateHKEY gives the name.
    * Subkeys and values are rendered through ToStringHelper.
    */
   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",headKey=" + getHeadKey());
      result.append(",path=" + getPath());
      result.append(",subkeys=" + ToStringHelper.toString(getSubkeys()));
      result.append(",values=" + ToStringHelper.toString(getValues()));
      result.append("]");
      return result.toString();
   }
   
}
