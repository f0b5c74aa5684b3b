package com.zaldetra.install.product.base.registry.io;

/**
 * Element and attribute names of the product registry XML, as the
 * ProductRegistryDOMReader and ProductRegistryDOMWriter use them. Readers and
 * writers must use the same strings, so renaming a value changes the file
 * format and stops existing registry files from matching.
 */
public interface ProductRegistryXMLConstants
{
   /**
    * XML names are case-sensitive, so the lowercase "id" attribute and the "ID" suffix of the
    * element names below are distinct and must stay spelled exactly as given.
    */
   public static final String ATTRIBUTE_ID = "id";
   public static final String ATTRIBUTE_PRODUCT = "product";
   /**
    * Each version part has its own attribute name, and a reader looks each one up by that string,
    * so these five must match between reading and writing.
    */
   public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
   public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
   public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
   public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
   public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
   public static final String ATTRIBUTE_DATATYPE = "datatype";

   /**
    * Element names are listed alphabetically by constant name; adding one here adds a name to the
    * format, so both reader and writer must handle it.
    */
   public static final String ELEMENT_DATA_STRUCTURE = "dataStructure";
   public static final String ELEMENT_DATA_STRUCTURE_BUNDLE = "dataStructureBundle";
   public static final String ELEMENT_DATA_STRUCTURE_PRIMITIVE = "dataStructurePrimitive";
   public static final String ELEMENT_DATATYPE_ARGUMENT = "datatypeArgument";
   public static final String ELEMENT_DATE = "date";
   public static final String ELEMENT_FEATURE = "feature";
   public static final String ELEMENT_HOTFIX_ID = "hotfixID";
   public static final String ELEMENT_INSTALLED_CONFIGURATION_FILE_NAME = "installedConfigurationFileName";
   public static final String ELEMENT_INSTALLING_CONFIGURATION_FILE_NAME = "installingConfigurationFileName";
   public static final String ELEMENT_NAME = "name";
   public static final String ELEMENT_PATCH_ID = "patchID";
   public static final String ELEMENT_PRODUCT_HOME = "productHome";
   public static final String ELEMENT_PRODUCT_KEY = "productKey";
   public static final String ELEMENT_PROPERTY = "property";
   public static final String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
   public static final String ELEMENT_REGISTERED_PRODUCT_ID = "registeredProductID";
   public static final String ELEMENT_REGISTRY_VERSION = "registryVersion";
   public static final String ELEMENT_SERVICE_PACK_ID = "servicePackID";
   /**
    * Time, timestamp and date are three separate element names, not aliases of one another.
    */
   public static final String ELEMENT_TIME = "time";
   public static final String ELEMENT_TIMESTAMP = "timestamp";
   public static final String ELEMENT_VALUE = "value";
   public static final String ELEMENT_VERSION = "version";
}
