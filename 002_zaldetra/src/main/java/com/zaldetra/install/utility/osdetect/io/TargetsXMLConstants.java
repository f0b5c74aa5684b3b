package com.zaldetra.install.utility.osdetect.io;

/**
 * TargetsXMLConstants provides the XML Schema constants for the OsTargets XML file.
 */
public interface TargetsXMLConstants {
    // XML Schema elements
    /** The modelVersion element tag */
    public static final String ELEMENT_MODEL_VERSION = "modelVersion";
    /** The targets element tag */
    public static final String ELEMENT_TARGETS = "targets";
    /** The target element tag */
    public static final String ELEMENT_TARGET = "target";
    /** The expression element tag */
    public static final String ELEMENT_EXPRESSION = "expression";
    /** The test element tag */
    public static final String ELEMENT_TEST = "test";

    // XML Schema Attributes - Versions
    /** The product attribute tag */
    public static final String ATTRIBUTE_PRODUCT = "product";
    /** The releaseVersion attribute tag */
    public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    /** The majorVersion attribute tag */
    public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    /** The minorVersion attribute tag */
    public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    /** The subMinorVersion attribute tag */
    public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    /** The patchVersion attribute tag */
    public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";

    // XML Schema Attributes - Targets
    /** The name attribute tag */
    public static final String ATTRIBUTE_NAME = "name";
    /** The property attribute tag */
    public static final String ATTRIBUTE_PROPERTY = "property";
    /** The operator attribute tag */
    public static final String ATTRIBUTE_OPERATOR = "operator";
    /** The value attribute tag */
    public static final String ATTRIBUTE_VALUE = "value";
}
