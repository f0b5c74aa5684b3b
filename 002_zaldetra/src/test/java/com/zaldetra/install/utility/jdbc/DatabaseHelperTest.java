package com.zaldetra.install.utility.jdbc;

import static org.junit.Assert.assertEquals;

import com.zaldetra.install.utility.jdbc.DatabaseHelper.DatabaseHelperImplType;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import org.junit.Test;

/**
 * The HSQLDB and Informix helpers build connection URLs in their drivers' forms and take host,
 * port, database and properties back out of them, IPv6 hosts included.
 */
public class DatabaseHelperTest {

    @Test
    public void hsqldbAndInformixConnectionURLsRoundTrip() {
        assertRoundTrip(DatabaseHelper.getInstance(DatabaseHelperImplType.HSQLDB), "ifexists", "true",
                "jdbc:hsqldb:hsql://db1:9001/install;ifexists=true", "jdbc:hsqldb:hsql://[::1]:9001/install");
        assertRoundTrip(DatabaseHelper.getInstance(DatabaseHelperImplType.INFORMIX), "INFORMIXSERVER", "ol_db1",
                "jdbc:informix-sqli://db1:9001/install:INFORMIXSERVER=ol_db1;", "jdbc:informix-sqli://[::1]:9001/install");
    }

    private static void assertRoundTrip(DatabaseHelper helper, String propertyName, String propertyValue,
            String expectedURL, String expectedIPv6URL) {
        PropertyBundle properties = new PropertyBundle();
        properties.setProperty(new Property(propertyName, propertyValue));

        String url = helper.getConnectionURL("db1", "9001", "install", properties);
        assertEquals(expectedURL, url);
        assertEquals("db1", helper.getHostFromConnectionURL(url));
        assertEquals("9001", helper.getPortFromConnectionURL(url));
        assertEquals("install", helper.getInstanceFromConnectionURL(url));
        assertEquals(propertyValue, helper.getPropertiesFromConnectionURL(url).getProperty(propertyName).getValue());

        url = helper.getConnectionURL("::1", "9001", "install");
        assertEquals(expectedIPv6URL, url);
        assertEquals("::1", helper.getHostFromConnectionURL(url));
        assertEquals("9001", helper.getPortFromConnectionURL(url));
        assertEquals("install", helper.getInstanceFromConnectionURL(url));
        assertEquals(0, helper.getPropertiesFromConnectionURL(url).size());
    }
}
