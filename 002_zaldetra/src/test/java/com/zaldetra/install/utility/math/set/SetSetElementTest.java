package com.zaldetra.install.utility.math.set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A nested set element holds the values of its nested set.
 */
public class SetSetElementTest {

    @Test
    public void nestedSetElementHoldsTheValuesOfItsSet() throws Exception {
        IntegerSet nested = IntegerSet.parseIntegerSet("1,5-9");
        IntegerSet outer = new IntegerSet();
        outer.add(nested);

        assertTrue(outer.contains(7));
        assertTrue(new SetSetElement<Integer>(nested).contains(1));
        assertFalse(outer.contains(3));
    }
}
