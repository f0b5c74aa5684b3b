package com.zaldetra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IPAddressValidatorTest {

	/**
	 * Host name values of the configuration check that are not names must be address literals.
	 */
	@Test
	public void acceptsAddressLiteralsOnly() {
		assertTrue(IPAddressValidator.validate("10.20.30.40"));
		assertTrue(IPAddressValidator.validate("255.255.255.0"));
		assertTrue(IPAddressValidator.validate("fe80::1"));
		assertTrue(IPAddressValidator.validate("2001:db8:0:0:0:0:2:1"));
		assertFalse(IPAddressValidator.validate("256.1.1.1"));
		assertFalse(IPAddressValidator.validate("10.20.30"));
		assertFalse(IPAddressValidator.validate("10.20.30.40.50"));
		assertFalse(IPAddressValidator.validate("fe80::1::2"));
		assertFalse(IPAddressValidator.validate("host name"));
		assertFalse(IPAddressValidator.validate(null));
	}
}
