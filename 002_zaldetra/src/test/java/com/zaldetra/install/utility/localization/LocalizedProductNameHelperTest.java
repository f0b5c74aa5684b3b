package com.zaldetra.install.utility.localization;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * Message bundle lookup for products and their properties.
 */
public class LocalizedProductNameHelperTest {

    @After
    public void clearPropertyBundles() {
        LocalizedProductNameHelper.setMessageBundleForProperty(null, "installDir", null);
        LocalizedProductNameHelper.setMessageBundleForProperty(null, "port", null);
    }

    @Test
    public void defaultPropertyBundlesAreKeptPerProperty() {
        LocalizedProductNameHelper.setMessageBundleForProperty(null, "installDir", "DirMessages");
        LocalizedProductNameHelper.setMessageBundleForProperty(null, "port", "PortMessages");

        assertEquals("DirMessages", LocalizedProductNameHelper.getMessageBundleForProperty(null, "installDir"));
        assertEquals("PortMessages", LocalizedProductNameHelper.getMessageBundleForProperty(null, "port"));
        assertEquals("PortMessages", LocalizedProductNameHelper.getMessageBundleForProperty("server", "port"));
    }
}
