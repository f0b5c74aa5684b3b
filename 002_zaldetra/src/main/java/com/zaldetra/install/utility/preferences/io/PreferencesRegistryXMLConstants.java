package com.zaldetra.install.utility.preferences.io;

/**
 * Defines the XML constants used by the PreferencesRegistry XML file.
 */
public interface PreferencesRegistryXMLConstants {

    /**
     * XML tag for <i>preferencesRegistry</i> element.
     */
    String ELEMENT_PREFERENCES_REGISTRY = "preferencesRegistry";
    /**
     * XML tag for <i>modelVersion</i> element.
     */
    String ELEMENT_MODEL_VERSION = "modelVersion";
    /**
     * XML tag for <i>searchQueryBundle</i> element.
     */
    String ELEMENT_SEARCH_QUERY_BUNDLE = "searchQueryBundle";
    /**
     * XML tag for <i>searchQuery</i> element.
     */
    String ELEMENT_SEARCH_QUERY = "searchQuery";
    /**
     * XML tag for <i>searchData</i> element.
     */
    String ELEMENT_SEARCH_DATA = "searchData";
    /**
     * XML tag for <i>searchFilePatterns</i> element.
     */
    String ELEMENT_SEARCH_FILE_PATTERNS = "searchFilePatterns";
    /**
     * XML tag for <i>searchFilePattern</i> element.
     */
    String ELEMENT_SEARCH_FILE_PATTERN = "searchFilePattern";
    /**
     * XML tag for <i>searchDetails</i> element.
     */
    String ELEMENT_SEARCH_DETAILS = "searchDetails";
    /**
     * XML tag for <i>searchDetail</i> element.
     */
    String ELEMENT_SEARCH_DETAIL = "searchDetail";
    /**
     * XML tag for <i>searchDetailMessage</i> element.
     */
    String ELEMENT_SEARCH_DETAIL_MESSAGE = "searchDetailMessage";
    /**
     * XML tag for <i>content</i> element.
     */
    String ELEMENT_CONTENT = "content";


    /**
     * XML tag for <i>id</i> attribute.
     */
    String ATTRIBUTE_ID = "id";
    /**
     * XML tag for <i>viewer</i> attribute.
     */
    String ATTRIBUTE_VIEWER = "viewer";
    /**
     * XML tag for <i>type</i> attribute.
     */
    String ATTRIBUTE_TYPE = "type";
    /**
     * XML tag for <i>locale</i> attribute.
     */
    String ATTRIBUTE_LOCALE = "locale";
    /**
     * XML tag for <i>product</i> attribute.
     */
    String ATTRIBUTE_PRODUCT = "product";
    /**
     * XML tag for <i>releaseVersion</i> attribute.
     */
    String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    /**
     * XML tag for <i>majorVersion</i> attribute.
     */
    String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    /**
     * XML tag for <i>minorVersion</i> attribute.
     */
    String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    /**
     * XML tag for <i>subMinorVersion</i> attribute.
     */
    String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    /**
     * XML tag for <i>patchVersion</i> attribute.
     */
    String ATTRIBUTE_PATCH_VERSION = "patchVersion";
}
