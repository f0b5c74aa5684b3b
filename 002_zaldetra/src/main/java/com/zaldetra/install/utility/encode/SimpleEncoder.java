package com.zaldetra.install.utility.encode;

import com.zaldetra.install.utility.encode.plugins.shared.DESedeCommand;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * {@link SimpleEncoder} -- Encrypts the values that options files mark with "DES\:". The value
 * is encrypted with triple DES by the {@link DESedeCommand}, whose secret key is kept in the file
 * &quot;project.secretkey&quot; of the user directory, and the result is written in base64.
 * 
 */
public final class SimpleEncoder {

	/**
	 * Singleton instance of {@link SimpleEncoder}, created on first use.
	 */
	private static SimpleEncoder instance_;

	/**
	 * The triple DES command that encrypts and decrypts the bytes.
	 */
	private final DESedeCommand command_;

	/**
	 * Private constructor; use {@link #getInstance()}.
	 */
	private SimpleEncoder() {
		// The command is created once per instance, and only one instance exists.
		command_ = new DESedeCommand(null);
	}

	/**
	 * Returns the singleton instance of {@link SimpleEncoder}.
	 * 
	 * @return The singleton instance.
	 */
	public static synchronized SimpleEncoder getInstance() {
		// Synchronized so two threads starting at once never create two instances.
		if (instance_ == null) {
			instance_ = new SimpleEncoder();
		}
		return instance_;
	}

	/**
	 * Encrypts <b>value</b>.
	 * 
	 * @param value The plain value.
	 * @return The encrypted value in base64, or null if <b>value</b> is null or the command
	 *         cannot encrypt it (it logs why).
	 */
	public String encrypt(String value) {
		String result = null;
		if (value != null) {
			try {
				byte[] encrypted = command_.encode(value.getBytes(StandardCharsets.UTF_8));
				// If the command gives no bytes, the result stays null instead of becoming an
				// empty string.
				if (encrypted != null) {
					result = java.util.Base64.getEncoder().encodeToString(encrypted);
				}
			} catch (UnsupportedEncodingException uee) {
				// The command works on bytes only and never converts text.
			}
		}
		return result;
	}
}
