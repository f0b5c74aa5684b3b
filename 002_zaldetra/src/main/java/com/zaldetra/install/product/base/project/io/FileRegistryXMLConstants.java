/*
 * Defines, as string constants, the XML element and attribute names of a file registry document;
 * the ELEMENT_ and ATTRIBUTE_ prefixes separate tag names from attribute names, and the values are
 * in camelCase.
 */
package com.zaldetra.install.product.base.project.io;

/**
 * Interface fields are implicitly public, static and final, so any class that implements this
 * interface can use these names without qualification.
 */
public interface FileRegistryXMLConstants {
	public static final String ATTRIBUTE_CHECKSUM = "checksum";
	public static final String ATTRIBUTE_ID = "id";
	/**
	 * Five separate attribute names cover the parts of a version: major, minor, subMinor, patch
	 * and release.
	 */
	public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
	public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
	public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
	public static final String ATTRIBUTE_PRODUCT = "product";
	public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
	public static final String ATTRIBUTE_REMOVE_OPTION = "removeOption";
	public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
	/**
	 * Directory and file names come in plural and singular pairs, such as componentDirectories and
	 * componentDirectory.
	 */
	public static final String ELEMENT_COMPONENT_DIRECTORIES = "componentDirectories";
	public static final String ELEMENT_COMPONENT_DIRECTORY = "componentDirectory";
	public static final String ELEMENT_COMPONENT_FILES = "componentFiles";
	public static final String ELEMENT_COMPONENT_FILE = "componentFile";
	public static final String ELEMENT_CONSUMING_FEATURE = "consumingFeature";
	public static final String ELEMENT_CONSUMING_PRODUCT = "consumingProduct";
	public static final String ELEMENT_CONSUMING_PRODUCTS = "consumingProducts";
	public static final String ELEMENT_FILE_REGISTRY = "fileRegistry";
	public static final String ELEMENT_FILE_REGISTRY_COMPONENT = "fileRegistryComponent";
	public static final String ELEMENT_FILE_REGISTRY_FILE = "fileRegistryFile";
	public static final String ELEMENT_FILE_REGISTRY_SHARED_COMPONENT = "fileRegistrySharedComponent";
	public static final String ELEMENT_INSTALLED_CONFIGURATION_FILE_NAME = "installedConfigurationFileName";
	public static final String ELEMENT_INSTALLING_CONFIGURATION_FILE_NAME = "installingConfigurationFileName";
	public static final String ELEMENT_MODEL_VERSION = "modelVersion";
	public static final String ELEMENT_PRODUCT_HOME = "productHome";
	/**
	 * XML names are case-sensitive, so any change to a value, even to its case, produces a
	 * different name.
	 */
	public static final String ELEMENT_VERSION = "version";
}
