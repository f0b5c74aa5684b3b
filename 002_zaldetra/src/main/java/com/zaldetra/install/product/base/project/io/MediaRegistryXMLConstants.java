/*
 * Defines the attribute and element names that MediaRegistryDOMWriter writes. The writer
 * implements this interface to use them without qualification.
 */
package com.zaldetra.install.product.base.project.io;

/**
 * Some names the writer uses, such as condition, parameter, delegate, name and value, are written
 * inline instead of appearing here. A format change may need edits in both places.
 */
public interface MediaRegistryXMLConstants {

	/**
	 * Receives the fully qualified runtime class name of each written condition.
	 */
	static final java.lang.String ATTRIBUTE_CLASS = "class";
	static final java.lang.String ATTRIBUTE_FORMAT = "format";
	static final java.lang.String ATTRIBUTE_ID = "id";
	static final java.lang.String ELEMENT_BASE = "base";
	static final java.lang.String ELEMENT_COMMENT = "comment";
	static final java.lang.String ELEMENT_DISPLAY_TEXT = "displayText";
	static final java.lang.String ELEMENT_ENTRY_NAME = "entryName";
	static final java.lang.String ELEMENT_EXPRESSION_PROPERTY = "expressionProperty";
	static final java.lang.String ELEMENT_EXPRESSION_PROPERTY_BUNDLE = "expressionPropertyBundle";
	/**
	 * Shared by the file resource element and the file text child of mediaFile, so changing it
	 * renames both.
	 */
	static final java.lang.String ELEMENT_FILE = "file";
	static final java.lang.String ELEMENT_DIRECTORY = "directory";
	static final java.lang.String ELEMENT_FILE_MODIFICATION = "fileModification";
	static final java.lang.String ELEMENT_FILE_PERMISSIONS = "filePermissions";
	static final java.lang.String ELEMENT_MEDIA = "media";
	static final java.lang.String ELEMENT_MEDIA_DISPLAY_NAME = "mediaDisplayName";
	static final java.lang.String ELEMENT_MEDIA_FILE = "mediaFile";
	static final java.lang.String ELEMENT_MEDIA_FILES = "mediaFiles";
	static final java.lang.String ELEMENT_GZ = "gz";
	static final java.lang.String ELEMENT_MEDIA_NUMBER = "mediaNumber";
	static final java.lang.String ELEMENT_MEDIA_REGISTRY = "mediaRegistry";
	static final java.lang.String ELEMENT_MEDIA_RESOURCE = "mediaResource";
	static final java.lang.String ELEMENT_PARENT_MEDIA_FILE_ID = "parentMediaFileID";
	static final java.lang.String ELEMENT_PATH = "path";
	static final java.lang.String ELEMENT_PREFIX = "prefix";
	static final java.lang.String ELEMENT_PROPERTY = "property";
	static final java.lang.String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
	static final java.lang.String ELEMENT_RESOURCE_FILE_FILTER = "resourceFileFilter";
	static final java.lang.String ELEMENT_RESOURCE_ID = "resourceID";
	static final java.lang.String ELEMENT_RESOURCE_SET = "resourceSet";
	static final java.lang.String ELEMENT_RESOURCES = "resources";
	static final java.lang.String ELEMENT_TAR = "tar";
	static final java.lang.String ELEMENT_ZIP = "zip";
	
}
