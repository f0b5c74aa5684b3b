package com.zaldetra.install.utility.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.zaldetra.install.utility.datastructure.DataStructure;

import java.util.Arrays;

import org.junit.Test;

/**
 * A property bundle keeps names unique, copies its properties on clone and reads back what it
 * writes into a data structure.
 */
public class PropertyTest {

    @Test
    public void bundleRoundTripsAndClonesIndependently() throws Exception {
        PropertyBundle bundle = new PropertyBundle();
        bundle.setProperty("a", "1");
        bundle.setProperty("b", null);
        // setProperty returns the property it replaced; the name stays unique, so the size is
        // still 2.
        assertEquals("1", bundle.setProperty("a", "2").getValue());
        assertEquals(2, bundle.size());

        DataStructure dataStructure = bundle.convertToDataStructure("bundle", bundle);
        PropertyBundle read = new PropertyBundle().convertFromDataStructure(dataStructure);
        assertEquals(bundle, read);
        // A null value survives the round trip as null.
        assertNull(read.getProperty("b").getValue());

        PropertyBundle copy = bundle.clone();
        assertEquals(bundle, copy);
        // Clone copies each property, so editing the copy leaves the original bundle alone.
        assertNotSame(bundle.getProperty("a"), copy.getProperty("a"));
    }

    @Test
    public void pairValueKeepsItsOwnEqualsSigns() {
        PropertyBundle bundle = new PropertyBundle(Arrays.asList("OsVendorBundle=a=b"));
        // Only the first "=" separates name from value.
        assertEquals("a=b", bundle.getProperty("OsVendorBundle", null));
    }
}
