package com.zaldetra.util;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * Tells whether a configured value is an IP address literal, for settings that accept a host name
 * or an address.
 */
public class IPAddressValidator {

	/**
	 * Accepts 0 to 255 without leading zeros: "0" and "255" match, "010" and "256" do not.
	 */
	private static final String OCTET = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
	private static final Pattern IPV4_PATTERN = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");
	private static final Pattern IPV6_CHARS = Pattern.compile("^[0-9A-Fa-f:.]+$");

	/**
	 * True for a dotted IPv4 address such as 10.1.2.3 and for an IPv6 literal such as fe80::1. The
	 * IPv6 text is only parsed, never looked up.
	 */
	public static boolean validate(String ipAddress) {
		if (ipAddress == null) {
			return false;
		}
		String address = ipAddress.trim();
		if (IPV4_PATTERN.matcher(address).matches()) {
			return true;
		}
		// Only hex digits, ':' and '.' reach InetAddress, so no host name is passed to it for a
		// lookup.
		if (address.contains(":") && IPV6_CHARS.matcher(address).matches()) {
			try {
				// a text with ':' is parsed as an IPv6 literal and never resolved through DNS; an
				// IPv4-mapped literal comes back as an IPv4 address
				return InetAddress.getByName(address) != null;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
