package com.zaldetra.install.utility.encode.plugins;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * {@link EncodeCommand} -- Generic interface for encode commands. <br>
 * <br>
 * This interface can be implemented by your own encode algorithm plugin.
 * Afterwards you can register your plug-in by invoking the
 * {@link EncodeHelper#registerEncodeCommand(EncodeCommand)} method.
 * 
 */
public interface EncodeCommand extends Serializable {

	/**
	 * Returns the {@link EncodeIdentifier} this encode command can handle.
	 * 
	 * @return The {@link EncodeIdentifier} of this encode command.
	 */
	EncodeIdentifier getIdentifier();

	/**
	 * Used to encode a secret string.
	 * 
	 * @param value
	 *            The secret string which should be encoded (as byte).
	 * @return The encoded string (as byte array).
	 * @throws UnsupportedEncodingException
	 *             Will be thrown if the configured charset is not supported.
	 */
	byte[] encode(byte[] value) throws UnsupportedEncodingException;
}
