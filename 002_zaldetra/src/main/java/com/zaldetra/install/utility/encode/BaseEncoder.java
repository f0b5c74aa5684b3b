package com.zaldetra.install.utility.encode;

import java.nio.charset.StandardCharsets;

/**
 * {@link BaseEncoder} -- Decodes the stored values that {@link BaseEncrypt} encodes. A value that
 * does not start with the prefix {@link BaseEncrypt} writes is plain text and is returned as it
 * is.
 * 
 */
public final class BaseEncoder {

	/**
	 * Decodes <b>value</b>.
	 * 
	 * @param value The stored value.
	 * @return The plain value, or null if <b>value</b> is null.
	 * @throws IllegalArgumentException If the text after the prefix is not valid base64.
	 */
	public static String decrypt(String value) {
		String result = value;
		// Any value that starts with the prefix is decoded, whatever follows it. Values without
		// the prefix pass through, so plain and encoded values can be read the same way.
		if (value != null && value.startsWith(BaseEncrypt.DEFAULT_PREFIX)) {
			byte[] bytes = Base64.getInstance().decode(value.substring(BaseEncrypt.DEFAULT_PREFIX.length()));
			result = new String(bytes, StandardCharsets.UTF_8);
		}
		return result;
	}

	/**
	 * Private and empty to prevent this class from being constructed.
	 */
	private BaseEncoder() {
	}
}
