package com.zaldetra.install.utility.encode;

/**
 * {@link BaseEncrypt} -- Encodes values, such as passwords, that are stored in installation
 * properties, so that they are not kept as plain text. The result is a prefix naming the
 * encoding followed by the base64 form of the value; {@link BaseEncoder#decrypt(String)} reads it
 * back.
 * 
 */
public final class BaseEncrypt {

	/**
	 * The prefix that marks a value encoded by {@link #encrypt(String)}; it is the identifier of
	 * the base64 encode command.
	 */
	public static final String DEFAULT_PREFIX = "Base64:"; //$NON-NLS-1$

	/**
	 * Encodes <b>value</b> with the default prefix.
	 * 
	 * @param value The value to encode.
	 * @return The encoded value, or null if <b>value</b> is null.
	 */
	public static String encrypt(String value) {
		return encrypt(value, DEFAULT_PREFIX);
	}

	/**
	 * Encodes <b>value</b> and puts <b>prefix</b> before it.
	 * 
	 * @param value The value to encode.
	 * @param prefix The prefix marking the encoded value; null for none.
	 * @return The encoded value, or null if <b>value</b> is null.
	 */
	public static String encrypt(String value, String prefix) {
		String result = null;
		if (value != null) {
			String encoded = Base64.getInstance().encode(value);
			// With a null prefix the result is bare base64, and BaseEncoder.decrypt returns that
			// unchanged. For example, "ab" with the default prefix gives "Base64:YWI=".
			result = (prefix == null) ? encoded : prefix + encoded;
		}
		return result;
	}

	/**
	 * Private and empty to prevent this class from being constructed.
	 */
	private BaseEncrypt() {
	}
}
