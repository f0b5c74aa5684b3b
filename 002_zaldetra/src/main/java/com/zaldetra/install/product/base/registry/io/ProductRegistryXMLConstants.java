package com.zaldetra.install.product.base.registry.io;

/**
 * Element and attribute names of the product registry XML, as the
 * ProductRegistryDOMReader and ProductRegistryDOMWriter use them. Readers and
 * writers must use the same strings, so renaming a value changes the file
 * format and stops existing registry files from matching.
 */
public interface ProductRegistryXMLConstants
{
   public static final String ATTRIBUTE_ID = "id";
   public static final String ATTRIBUTE_PRODUCT = "product";
   public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
   public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
   public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
   public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
   public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
   public static final String ATTRIBUTE_DATATYPE = "datatype";

   public static final String ELEMENT_ADDED_FEATURES = "addedFeatures";
   public static final String ELEMENT_CREDENTIALS = "credentials";
   public static final String ELEMENT_CREDENTIALS_TYPE = "credentialsType";
   public static final String ELEMENT_CREDENTIALS_VALUE = "credentialsValue";
   public static final String ELEMENT_CREDENTIALS_VALUES = "credentialsValues";
   public static final String ELEMENT_DATA_STRUCTURE = "dataStructure";
   public static final String ELEMENT_DATA_STRUCTURE_BUNDLE = "dataStructureBundle";
   public static final String ELEMENT_DATA_STRUCTURE_PRIMITIVE = "dataStructurePrimitive";
   public static final String ELEMENT_DATATYPE_ARGUMENT = "datatypeArgument";
   public static final String ELEMENT_DATE = "date";
   public static final String ELEMENT_FEATURE = "feature";
   public static final String ELEMENT_HOTFIX_FEATURES = "hotfixFeatures";
   public static final String ELEMENT_HOTFIX_ID = "hotfixID";
   public static final String ELEMENT_INSTALL_ENTRY = "installEntry";
   public static final String ELEMENT_INSTALL_HISTORY = "installHistory";
   public static final String ELEMENT_INSTALL_HOTFIX_ENTRY = "installHotfixEntry";
   public static final String ELEMENT_INSTALL_PATCH_ENTRY = "installPatchEntry";
   public static final String ELEMENT_INSTALL_SERVICE_PACK_ENTRY = "installServicePackEntry";
   public static final String ELEMENT_INSTALLED_CONFIGURATION_FILE_NAME = "installedConfigurationFileName";
   public static final String ELEMENT_INSTALLED_FEATURES = "installedFeatures";
   public static final String ELEMENT_INSTALLING_CONFIGURATION_FILE_NAME = "installingConfigurationFileName";
   public static final String ELEMENT_LOGIN = "login";
   public static final String ELEMENT_LOGIN_CASE_SENSITIVE = "loginCaseSensitive";
   public static final String ELEMENT_NAME = "name";
   public static final String ELEMENT_PASSWORD = "password";
   public static final String ELEMENT_PASSWORD_CASE_SENSITIVE = "passwordCaseSensitive";
   public static final String ELEMENT_PATCH_FEATURES = "patchFeatures";
   public static final String ELEMENT_PATCH_ID = "patchID";
   public static final String ELEMENT_PRODUCT_HOME = "productHome";
   public static final String ELEMENT_PRODUCT_HOME_VARIABLE_NAME = "productHomeVariableName";
   public static final String ELEMENT_PRODUCT_KEY = "productKey";
   public static final String ELEMENT_PRODUCT_REGISTRY = "productRegistry";
   public static final String ELEMENT_PROPERTY = "property";
   public static final String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
   public static final String ELEMENT_REGISTERED_PRODUCT = "registeredProduct";
   public static final String ELEMENT_REGISTERED_PRODUCT_ID = "registeredProductID";
   public static final String ELEMENT_REGISTERED_SOLUTION = "registeredSolution";
   public static final String ELEMENT_REGISTRY_VERSION = "registryVersion";
   public static final String ELEMENT_REMOTE_REGISTERED_PRODUCT = "remoteRegisteredProduct";
   public static final String ELEMENT_REMOTE_REGISTERED_PRODUCT_ID = "remoteRegisteredProductID";
   public static final String ELEMENT_REMOVED_FEATURES = "removedFeatures";
   public static final String ELEMENT_SERVER = "server";
   public static final String ELEMENT_SERVER_CONNECTION_INFORMATION = "serverConnectionInformation";
   public static final String ELEMENT_SERVER_CONNECTION_INFORMATION_ID = "serverConnectionInformationID";
   public static final String ELEMENT_SERVICE_PACK_FEATURES = "servicePackFeatures";
   public static final String ELEMENT_SERVICE_PACK_ID = "servicePackID";
   public static final String ELEMENT_TIME = "time";
   public static final String ELEMENT_TIMESTAMP = "timestamp";
   public static final String ELEMENT_UNINSTALL_ENTRY = "uninstallEntry";
   public static final String ELEMENT_UNINSTALL_HOTFIX_ENTRY = "uninstallHotfixEntry";
   public static final String ELEMENT_UNINSTALL_PATCH_ENTRY = "uninstallPatchEntry";
   public static final String ELEMENT_UNINSTALL_SERVICE_PACK_ENTRY = "uninstallServicePackEntry";
   public static final String ELEMENT_UPGRADE_ENTRY = "upgradeEntry";
   public static final String ELEMENT_USER_NAME = "userName";
   public static final String ELEMENT_VALUE = "value";
   public static final String ELEMENT_VERSION = "version";
}
