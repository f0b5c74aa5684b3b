package com.zaldetra.install.utility.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldetra.install.utility.math.interval.IntervalBoundaryInclusivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Version parsing, ordering and version ranges.
 */
public class VersionTest {

    @Test
    public void parseVersionOrdersVersionsAndRangesSayWhichFallInside() throws ParseException {
        // Leading letters are the product; the numbers after them are release, major and minor.
        Version product = Version.parseVersion("ABC12.3.00");
        assertEquals("ABC", product.getProduct());
        assertEquals("12", product.getReleaseVersion());
        assertEquals("3", product.getMajorVersion());
        assertEquals("00", product.getMinorVersion());
        assertNull(product.getPatchVersion());
        // The pretty string gives back the text as parsed, product included.
        assertEquals("ABC12.3.00", product.toPrettyString());

        Version v11304 = Version.parseVersion("11.3.04");
        Version v12300 = Version.parseVersion("12.3.00");
        Version v12300rc = Version.parseVersion("12.3.00rc");
        // A fourth numeric part is the sub-minor version.
        Version v1230001 = Version.parseVersion("12.3.00.01");
        Version v121000 = Version.parseVersion("12.10.00");
        assertEquals("rc", v12300rc.getPatchVersion());
        assertEquals("01", v1230001.getSubMinorVersion());

        // Parts compare as numbers (10 > 3), a patch label follows the bare version,
        // and a sub-minor part follows a patch label.
        List<Version> versions = new ArrayList<Version>(
                Arrays.asList(v121000, v12300rc, v11304, v1230001, v12300));
        Collections.sort(versions, new VersionComparator(null));
        assertEquals(Arrays.asList(v11304, v12300, v12300rc, v1230001, v121000), versions);
        // Parts compare as numbers, so "00" and "0" are equal.
        assertEquals(0, new VersionComparator(null).compare(v12300, Version.parseVersion("12.3.0")));

        // From 12.3.00 inclusive to 12.10.00 exclusive.
        VersionRange range = new VersionRange(IntervalBoundaryInclusivity.INCLUSIVE, v12300,
                v121000, IntervalBoundaryInclusivity.EXCLUSIVE);
        assertFalse(range.contains(v11304));
        assertTrue(range.contains(v12300));
        assertTrue(range.contains(v12300rc));
        assertTrue(range.contains(v1230001));
        assertFalse(range.contains(v121000));
        // A null version is outside every range rather than an error.
        assertFalse(range.contains(null));
        // The two-argument constructor includes its end.
        assertTrue(new VersionRange(v12300, v121000).contains(v121000));
        // A null end leaves the range without an upper bound.
        assertTrue(new VersionRange(v12300, null).contains(Version.parseVersion("99.0.0")));

        try {
            Version.parseVersion(null);
            fail("null is no version");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void versionsWithLetterPartsCompareTheSameBothWays() throws ParseException {
        VersionComparator comparator = new VersionComparator(null);
        Version beta = Version.parseVersion("12.beta.00");
        Version gamma = Version.parseVersion("12.gamma.00");
        assertEquals(0, comparator.compare(beta, Version.parseVersion("12.beta.00")));
        // The comparator returns exactly -1 and 1, with opposite signs when the pair is swapped.
        assertEquals(-1, comparator.compare(beta, gamma));
        assertEquals(1, comparator.compare(gamma, beta));
    }

    @Test
    public void clonedRangeKeepsItsExclusiveEnd() throws ParseException {
        Version end = Version.parseVersion("12.10.00");
        VersionRange range = new VersionRange(IntervalBoundaryInclusivity.INCLUSIVE,
                Version.parseVersion("12.3.00"), end, IntervalBoundaryInclusivity.EXCLUSIVE);
        VersionRange copy = range.clone();
        assertEquals(range, copy);
        // The clone must keep the end exclusive, not only compare equal.
        assertFalse(copy.contains(end));
    }
}
