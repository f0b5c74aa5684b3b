package com.zaldetra.install.utility.encode;

import java.nio.charset.StandardCharsets;

/**
 * {@link Base64} -- Encodes text in base64 (RFC 4648, with '+', '/' and '=' padding), the form
 * that data structures and resource arguments use for values holding special characters. Text is
 * encoded from its UTF-8 bytes; decoding gives the bytes back.
 * 
 */
public final class Base64 {

	/**
	 * Singleton instance of {@link Base64}.
	 */
	private static final Base64 INSTANCE = new Base64();

	/**
	 * Private constructor; use {@link #getInstance()}.
	 */
	private Base64() {
	}

	/**
	 * Returns the singleton instance of {@link Base64}.
	 * 
	 * @return The singleton instance.
	 */
	public static Base64 getInstance() {
		return INSTANCE;
	}

	/**
	 * Encodes the UTF-8 bytes of <b>value</b> in base64.
	 * 
	 * @param value The text to encode.
	 * @return The base64 text, or null if <b>value</b> is null.
	 */
	public String encode(String value) {
		String result = null;
		if (value != null) {
			// UTF-8 is fixed, so the result does not depend on the platform's default charset;
			// "é", for example, becomes two bytes before encoding.
			result = java.util.Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
		}
		return result;
	}

	/**
	 * Decodes base64 text.
	 * 
	 * @param value The base64 text.
	 * @return The decoded bytes, or null if <b>value</b> is null.
	 * @throws IllegalArgumentException If <b>value</b> is not valid base64.
	 */
	public byte[] decode(String value) {
		byte[] result = null;
		if (value != null) {
			// Whitespace around the text, such as a trailing newline, is trimmed. Whitespace
			// inside the text still makes the decoder throw.
			result = java.util.Base64.getDecoder().decode(value.trim());
		}
		return result;
	}
}
