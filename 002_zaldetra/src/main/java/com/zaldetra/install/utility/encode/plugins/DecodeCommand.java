package com.zaldetra.install.utility.encode.plugins;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * {@link DecodeCommand} -- Generic interface for decode commands. <br>
 * <br>
 * This interface can be implemented by your own decode algorithm plugin.
 * Afterwards you can register your plug-in by invoking the
 * {@link EncodeHelper#registerDecodeCommand(DecodeCommand)} method.
 * 
 */
public interface DecodeCommand extends Serializable {

	/**
	 * Returns the {@link EncodeIdentifier} this decode command can handle.
	 * 
	 * @return The {@link EncodeIdentifier} of this decode command.
	 */
	public EncodeIdentifier getIdentifier();

	/**
	 * Used to decode a secret string.
	 * 
	 * @param value
	 *            The secret string which should be decoded (as byte).
	 * @return The decoded string (as byte array).
	 * @throws UnsupportedEncodingException
	 *             Will be thrown if the configured charset is not supported.
	 */
	public byte[] decode(byte[] value) throws UnsupportedEncodingException;
}
