/*
 * Holds named user interface settings in eight separate hash maps, one for each of the types
 * boolean, byte, short, integer, long, float, double and string. Callers store values with the
 * typed setters and read them back with the typed getters, which return a caller-supplied default
 * when nothing usable is stored. The maps are the only state, and clone, equals, hashCode and
 * toString all walk or compare the same eight maps. Every map is created when the object is built
 * and is never replaced, so none of the methods has to handle a null map.
 */
package com.zaldetra.install.ui;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to encapsulate user interface settings.<p>
 *
 */

public final class UISettings implements PublicallyCloneable<UISettings> {
   /**
    * Each type has its own map, so one key such as "width" can hold unrelated boolean and integer
    * values at the same time; a value is only found by the getter for the type it was stored
    * under.
    */
   private Map<String, Boolean> booleanSettings_ = new HashMap<String, Boolean>();
   private Map<String, Byte>    byteSettings_    = new HashMap<String, Byte>();
   private Map<String, Short>   shortSettings_   = new HashMap<String, Short>();
   private Map<String, Integer> integerSettings_ = new HashMap<String, Integer>();
   private Map<String, Long>    longSettings_    = new HashMap<String, Long>();
   private Map<String, Float>   floatSettings_   = new HashMap<String, Float>();
   private Map<String, Double>  doubleSettings_  = new HashMap<String, Double>();
   private Map<String, String>  stringSettings_  = new HashMap<String, String>();

   /**
    * Returns the stored value, or the default when the key is absent or was stored as null; for
    * example, after setBoolean("x", null), getBoolean("x", true) returns true.
    */
   public Boolean getBoolean(String key, Boolean defaultValue) {
      Boolean result = defaultValue;
      Boolean value = booleanSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   /**
    * A null value is stored as a real entry; getters treat it as absent, but equals and toString
    * still see the key.
    */
   public void setBoolean(String key, Boolean value) {
      booleanSettings_.put(key, value);
   }

   public Byte getByte(String key, Byte defaultValue) {
      Byte result = defaultValue;
      Byte value = byteSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setByte(String key, Byte value) {
      byteSettings_.put(key, value);
   }

   public Short getShort(String key, Short defaultValue) {
      Short result = defaultValue;
      Short value = shortSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setShort(String key, Short value) {
      shortSettings_.put(key, value);
   }

   /**
    * This overload is picked when the default is an Integer and reads integerSettings_, the same
    * map that setInteger writes; after setInteger("w", 5), getByte("w", 0) returns 5.
    */
   public Integer getByte(String key, Integer defaultValue) {
      Integer result = defaultValue;
      Integer value = integerSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setInteger(String key, Integer value) {
      integerSettings_.put(key, value);
   }

   public Long getLong(String key, Long defaultValue) {
      Long result = defaultValue;
      Long value = longSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setLong(String key, Long value) {
      longSettings_.put(key, value);
   }

   public Float getFloat(String key, Float defaultValue) {
      Float result = defaultValue;
      Float value = floatSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setFloat(String key, Float value) {
      floatSettings_.put(key, value);
   }

   public Double getDouble(String key, Double defaultValue) {
      Double result = defaultValue;
      Double value =  doubleSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setDouble(String key, Double value) {
      doubleSettings_.put(key, value);
   }

   public String getString(String key, String defaultValue) {
      String result = defaultValue;
      String value = stringSettings_.get(key);
      if (value != null) {
         result = value;
      }
      return result;
   }

   public void setString(String key, String value) {
      stringSettings_.put(key, value);
   }

   /**
    * Builds a fresh object with its own maps and copies each entry through the matching setter, so
    * later puts on either object leave the other unchanged; null values and keys are copied as
    * they are.
    */
   public UISettings clone() {
      UISettings result = new UISettings();
      for (Map.Entry<String, Boolean> entry: booleanSettings_.entrySet()) {
         result.setBoolean(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Byte> entry: byteSettings_.entrySet()) {
         result.setByte(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Short> entry: shortSettings_.entrySet()) {
         result.setShort(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Integer> entry: integerSettings_.entrySet()) {
         result.setInteger(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Long> entry: longSettings_.entrySet()) {
         result.setLong(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Float> entry: floatSettings_.entrySet()) {
         result.setFloat(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, Double> entry: doubleSettings_.entrySet()) {
         result.setDouble(entry.getKey(), entry.getValue());
      }
      for (Map.Entry<String, String> entry: stringSettings_.entrySet()) {
         result.setString(entry.getKey(), entry.getValue());
      }
      return result;
   }

   /**
    * Two settings objects are equal only when all eight map pairs match in turn; the first pair
    * that differs stops the comparison.
    */
   public boolean equals(Object obj) {
      boolean result = false;
      // The instanceof test also yields false for null, so a null argument returns false.
      if (obj != null && obj instanceof UISettings) {
         UISettings uiSettings = (UISettings) obj;
         // Local copies pair each map with the other object's map of the same type, so that the
         // condition below compares like with like.
         Map<String, Boolean> booleanSettings = booleanSettings_;
         Map<String, Boolean> otherBooleanSettings = uiSettings.booleanSettings_;
         Map<String, Byte> byteSettings = byteSettings_;
         Map<String, Byte> otherByteSettings = uiSettings.byteSettings_;
         Map<String, Short> shortSettings = shortSettings_;
         Map<String, Short> otherShortSettings = uiSettings.shortSettings_;
         Map<String, Integer> integerSettings = integerSettings_;
         Map<String, Integer> otherIntegerSettings = uiSettings.integerSettings_;
         Map<String, Long> longSettings = longSettings_;
         Map<String, Long> otherLongSettings = uiSettings.longSettings_;
         Map<String, Float> floatSettings = floatSettings_;
         Map<String, Float> otherFloatSettings = uiSettings.floatSettings_;
         Map<String, Double> doubleSettings = doubleSettings_;
         Map<String, Double> otherDoubleSettings = uiSettings.doubleSettings_;
         Map<String, String> stringSettings = stringSettings_;
         Map<String, String> otherStringSettings = uiSettings.stringSettings_;
         // Map equality compares keys and values, so an entry stored as null differs from a
         // missing key.
         if (EqualsHelper.nullableEquals(booleanSettings, otherBooleanSettings) &&
             EqualsHelper.nullableEquals(byteSettings, otherByteSettings) &&
             EqualsHelper.nullableEquals(shortSettings, otherShortSettings) &&
             EqualsHelper.nullableEquals(integerSettings, otherIntegerSettings) &&
             EqualsHelper.nullableEquals(longSettings, otherLongSettings) &&
             EqualsHelper.nullableEquals(floatSettings, otherFloatSettings) &&
             EqualsHelper.nullableEquals(doubleSettings, otherDoubleSettings) &&
             EqualsHelper.nullableEquals(stringSettings, otherStringSettings)) {
            result = true;
         }
      }
      return result;
   }

   /**
    * The hash is taken from the text built by toString, so it covers the class name and all eight
    * maps in a fixed order; it changes whenever any setting changes.
    */
   public int hashCode() {
      return toString().hashCode();
   }

   /**
    * Produces one bracketed line listing the class name and then each map in the same fixed order,
    * from boolean to string; this text also feeds hashCode.
    */
   public String toString() {
      StringBuilder result = new StringBuilder();
      result.append("[");
      // getClass is used rather than a fixed name, which keeps the output accurate for the actual
      // runtime class.
      result.append("class=" + getClass().getName());
      result.append(",booleanSettings=" + ToStringHelper.toString(booleanSettings_));
      result.append(",byteSettings=" + ToStringHelper.toString(byteSettings_));
      result.append(",shortSettings=" + ToStringHelper.toString(shortSettings_));
      result.append(",integerSettings=" + ToStringHelper.toString(integerSettings_));
      result.append(",longSettings=" + ToStringHelper.toString(longSettings_));
      result.append(",floatSettings=" + ToStringHelper.toString(floatSettings_));
      result.append(",doubleSettings=" + ToStringHelper.toString(doubleSettings_));
      result.append(",stringSettings=" + ToStringHelper.toString(stringSettings_));
      result.append("]");
      return result.toString();
   }

}
