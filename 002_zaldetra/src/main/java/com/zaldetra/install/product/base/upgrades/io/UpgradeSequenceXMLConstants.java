/*
 * Element and attribute names shared by the upgrade sequence reader and writer, which both
 * implement this interface to use them unqualified; changing a value changes the XML vocabulary on
 * both sides at once.
 */
package com.zaldetra.install.product.base.upgrades.io;

public interface UpgradeSequenceXMLConstants {
	public static final String ATTRIBUTE_DELEGATE = "delegate";
	public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
	public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
	public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
	public static final String ATTRIBUTE_PRODUCT = "product";
	public static final String ATTRIBUTE_PRODUCT_FEATURE = "productFeature";
	public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
	public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
	public static final String ATTRIBUTE_TYPE = "type";
	/**
	 * modelVersion and startVersion both carry the six version attributes above.
	 */
	public static final String ELEMENT_MODEL_VERSION = "modelVersion";
	public static final String ELEMENT_START_VERSION = "startVersion";
	public static final String ELEMENT_UPGRADE = "upgrade";
	public static final String ELEMENT_UPGRADE_FILE = "upgradeFile";
	public static final String ELEMENT_UPGRADE_SEQUENCE = "upgradeSequence";
}
