/*
 * Static helper that turns product, feature and property names into display text by looking up
 * "<name>.displayName" or "<name>.displayNameWithVersion" keys through
 * LocalizationHelper.localizeMessage. Bundle names come from three static maps filled by the
 * setter methods, with "ProductMessages" used whenever no mapping is found. Each lookup falls back
 * to the plain name when the result is null or equals the key it asked for. The maps are held in
 * static fields and shared by every caller in the process.
 */
package com.zaldetra.install.utility.localization;

import java.util.HashMap;

public final class LocalizedProductNameHelper implements
      LocalizationConstants {
   /**
    * Example: for "Foo" the key "Foo.displayName" is looked up in Foo's mapped bundle or in
    * "ProductMessages"; if that yields null or the key itself, "Foo" is returned, and a null name
    * returns null.
    */
   public static String localizeProductName(String productName) {
      String result = null;

      if (productName != null) {
         String messageBundle = getMessageBundleForProduct(productName);
         result = LocalizationHelper.localizeMessage(messageBundle
                                                           , productName
                                                             + ".displayName");
      }

      if ((result == null) || result.equals(productName + ".displayName")) {
         result = productName;
      }

      return result;
   }

   /**
    * Falls back to localizeProductName, so a missing versioned key still gives the plain display
    * name or the name itself.
    */
   public static String localizeProductNameWithVersion(String productName) {
      String result = null;

      if (productName != null) {
         String messageBundle = getMessageBundleForProduct(productName);
         result = LocalizationHelper.localizeMessage(messageBundle
                                                           , productName
                                                             + ".displayNameWithVersion");
      }

      if ((result == null)
            || result.equals(productName + ".displayNameWithVersion")) {
         result = localizeProductName(productName);
      }

      return result;
   }

   /**
    * Tries the feature's own bundle mapping, then the product's bundle.
    */
   public static String localizeProductFeatureName(String productName,
         String featureName) {
      // The result starts as the feature name, so a null feature comes back null without any
      // lookup.
      String result = featureName;

      String messageBundle = null;
      if (featureName != null) {
         // Feature names share the product bundle map, so a bundle set for the feature name
         // through setMessageBundleForProduct comes before the product's bundle.
         messageBundle = productMessageBundleMap_.get(featureName);

         if (messageBundle == null) {
            messageBundle = getMessageBundleForProduct(productName);
         }

         if (messageBundle != null) {
            result = LocalizationHelper.localizeMessage(messageBundle
                                                              , featureName
                                                                + ".displayName");

            if ((result == null)
                  || result.equals(featureName + ".displayName")) {
               result = featureName;
            }
         }
      }

      return result;
   }

   /**
    * A null or unmapped name gives "ProductMessages", so the result is never null.
    */
   public static String getMessageBundleForProduct(String productName) {
      String result = null;

      if (productName != null) {
         result = productMessageBundleMap_.get(productName);
      }
      if (result == null) {
         result = "ProductMessages";
      }

      return result;
   }

   /**
    * A null bundle removes the mapping, putting the product back on the default bundle; a null
    * product name is ignored.
    */
   public static void setMessageBundleForProduct(String productName,
         String messageBundle) {
      if (productName != null) {
         if (messageBundle == null) {
            productMessageBundleMap_.remove(productName);
         } else {
            productMessageBundleMap_.put(productName, messageBundle);
         }
      }
   }

   /**
    * Unlike localizeProductName, a null productName skips the lookup and returns propertyName.
    * Example: product "Foo" and property "port" look up "port.displayName" in the bundle chosen
    * for that pair.
    */
   public static String localizePropertyName(String productName,
         String propertyName) {
      String result = null;

      if (productName != null) {
         String messageBundle = getMessageBundleForProperty(productName
                                                                  , propertyName);
         result = LocalizationHelper.localizeMessage(messageBundle
                                                           , propertyName
                                                             + ".displayName");
      }

      if ((result == null) || result.equals(propertyName + ".displayName")) {
         result = propertyName;
      }

      return result;
   }

   /**
    * Blank or null product names use the default map, keyed by property name; otherwise the
    * per-property entry wins, then the default map entry.
    */
   public static String getMessageBundleForProperty(String productName,
         String propertyName) {
      String result = null;

      // Blank covers whitespace-only names, since the name is trimmed before it is compared with
      // "".
      if (productName == null || productName.trim().equals("")) {
         result = defaultPropertyMessageBundleMap_.get(propertyName);
      } else {
         HashMap<String, String> propertyMessageBundleMap = productPropertyMessageBundleMap_.get(productName);
         if (propertyMessageBundleMap != null) {
            result = propertyMessageBundleMap.get(propertyName);
         }

         if (result == null) {
            result = defaultPropertyMessageBundleMap_.get(propertyName);
         }
      }

      if (result == null) {
         result = "ProductMessages";
      }

      return result;
   }

   public static void setMessageBundleForProperty(String productName,
         String propertyName, String messageBundle) {
      // Blank or null product names set the default for the property, shared by all products.
      if (productName == null || productName.trim().equals("")) {
         // A null bundle is stored as a null value, so a later lookup finds nothing and ends at
         // "ProductMessages".
         defaultPropertyMessageBundleMap_.put(propertyName, messageBundle);
      } else {
         HashMap<String, String> propertyMessageBundleMap = productPropertyMessageBundleMap_.get(productName);
         if (propertyMessageBundleMap == null) {
            // The per-product map is created on the first setting for that product.
            propertyMessageBundleMap = new HashMap<String, String>();
            productPropertyMessageBundleMap_.put(productName, propertyMessageBundleMap);
         }
         propertyMessageBundleMap.put(propertyName, messageBundle);
      }
   }

   private LocalizedProductNameHelper() {
      // don't allow instances of this class to be created
   }

   /**
    * Bundle name per product name, also consulted for feature names.
    */
   private static HashMap<String, String> productMessageBundleMap_ = new HashMap<String, String>();
   private static HashMap<String, String> defaultPropertyMessageBundleMap_ = new HashMap<String, String>();
   /**
    * For each product, a map from property name to bundle name, checked before the shared
    * defaults.
    */
   private static HashMap<String, HashMap<String, String>> productPropertyMessageBundleMap_ = new HashMap<String, HashMap<String, String>>();
}
