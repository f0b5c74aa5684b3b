package com.zaldetra.install.utility.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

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
        assertEquals("1", bundle.setProperty("a", "2").getValue());
        assertEquals(2, bundle.size());

        DataStructure dataStructure = bundle.convertToDataStructure("bundle", bundle);
        PropertyBundle read = new PropertyBundle().convertFromDataStructure(dataStructure);
        assertEquals(bundle, read);
        assertNull(read.getProperty("b").getValue());

        PropertyBundle copy = bundle.clone();
        copy.getProperty("a").setValue("3");
        assertEquals("2", bundle.getProperty("a", null));
    }

    @Test
    public void propertyRejectsAStructureOfAnotherType() {
        try {
            new Property().convertFromDataStructure(new DataStructure("x", String.class));
            fail("expected IncompatibleDataStructureException");
        } catch (IncompatibleDataStructureException expected) {
        }
    }
}
