package com.zaldetra.install.utility.encode.plugins;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * {@link EncodeHelper} -- Helper class for string encoding / decoding. <br>
 * <br>
 * This helper class can be used to decode secret strings. To do so you have to
 * pass in the corresponding {@link EncodeIdentifier} of the secret string you
 * want to decode (e.g. &quot;Obfuscate1:&quot;) and the secret string itself.
 * The method will then return the decoded string.
 * 
 * 
 */
public final class EncodeHelper {

	/**
	 * Singleton instance of {@link EncodeHelper}.
	 */
	private EncodeHelper instance_;

	/**
	 * List of all encode commands.
	 */
	private List<EncodeCommand> encodeCommands_;

	/**
	 * List of all decode commands.
	 */
	private List<DecodeCommand> decodeCommands_;

	/**
	 * Private constructor. Instantiate a new {@link EncodeHelper} and
	 * initializes the lists of {@link EncodeCommand} and {@link DecodeCommand}
	 * instances.
	 */
	private EncodeHelper() {
		// Both lists keep registration order, and every lookup below walks them from the start, so
		// earlier registrations are checked first.
		encodeCommands_ = new ArrayList<EncodeCommand>();
		decodeCommands_ = new ArrayList<DecodeCommand>();
	}

	/**
	 * Returns a singleton instance of this {@link EncodeHelper} class.
	 * 
	 * @return A singleton instance of this {@link EncodeHelper} class.
	 */
	public EncodeHelper getInstance() {
		// The instance is created on the first call and the same one is returned after that.
		if (instance_ == null) {
			instance_ = new EncodeHelper();
		}
		return instance_;
	}

	/**
	 * Tries to detect the correct encoding identifier with the string given by
	 * the parameter.
	 * 
	 * @param encodedValueOrPrefix
	 *            The encrypted string or only the prefix (e.g.
	 *            &quot;Obfuscate1:&quot;).
	 * @return The detected encoding identifiers.
	 */
	public List<EncodeIdentifier> findEncodeIdentifiersByPrefix(String encodedValueOrPrefix) {
		List<EncodeIdentifier> result = new ArrayList<EncodeIdentifier>();
		Iterator<EncodeCommand> iter = encodeCommands_.iterator();

		while (iter.hasNext()) {
			// Registration order decides the order of the result. Several identifiers can match at
			// once: prefixes "A:" and "A:B:" both match "A:B:x".
			EncodeIdentifier current = iter.next().getIdentifier();
			String currentPrefix = current.getPrefix();

			// An identifier with a null prefix matches only a null argument and is never matched
			// by a non-null one.
			if (currentPrefix == null) {
				if (encodedValueOrPrefix == null) {
					result.add(current);
				}
				continue;
			}

			// The test is startsWith, so the argument may be a full encoded value or just the
			// prefix.
			if (encodedValueOrPrefix != null && encodedValueOrPrefix.startsWith(currentPrefix)) {
				result.add(current);
			}
		}

		return result;
	}

	/**
	 * Tries to detect the correct decryption command identifier with the string
	 * given by the parameter.
	 * 
	 * @param encodedValueOrPrefix
	 *            The encrypted string or only the prefix (e.g.
	 *            &quot;Obfuscate1:&quot;).
	 * @return The detected decryption identifiers.
	 */
	public List<EncodeIdentifier> findDecryptIdentifiersByPrefix(String encodedValueOrPrefix) {
		List<EncodeIdentifier> result = new ArrayList<EncodeIdentifier>();
		Iterator<DecodeCommand> iter = decodeCommands_.iterator();

		while (iter.hasNext()) {
			EncodeIdentifier current = iter.next().getIdentifier();
			String currentPrefix = current.getPrefix();

			if (currentPrefix == null) {
				if (encodedValueOrPrefix == null) {
					result.add(current);
				}
				continue;
			}

			if (encodedValueOrPrefix != null && encodedValueOrPrefix.startsWith(currentPrefix)) {
				result.add(current);
			}
		}

		return result;
	}

	/**
	 * Returns the encode command for the encode identifier.
	 * 
	 * @param id The encode identifier.
	 * @return The encode command for the encode identifier. Returns null if no 
	 * encode command is available.
	 */
	public EncodeCommand findEncodeCommandByEncodeIdentifier(EncodeIdentifier id) {
		EncodeCommand result = null;
		Iterator<EncodeCommand> iter = encodeCommands_.iterator();
		// The loop stops at the first match, so if two commands carry equal identifiers, the one
		// registered earlier wins. Identifier equality includes the charset name, so the same
		// prefix with another charset finds nothing.
		while (iter.hasNext() && result == null) {
			EncodeCommand current = iter.next();
			if (EqualsHelper.nullableEquals(current.getIdentifier(), id)) {
				result = current;
			}
		}
		return result;
	}

	/**
	 * Returns the decode command for the encode identifier.
	 * 
	 * @param id The encode identifier.
	 * @return The decode command for the encode identifier. Returns null if no
	 * decode command is available.
	 */
	public DecodeCommand findDecodeCommandByEncodeIdentifier(EncodeIdentifier id) {
		DecodeCommand result = null; 
		Iterator<DecodeCommand> iter = decodeCommands_.iterator();
		while (iter.hasNext() && result == null) {
			DecodeCommand current = iter.next();
			if (EqualsHelper.nullableEquals(current.getIdentifier(), id)) {
				result = current;
			}
		}
		return result;
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. The returned string will NOT contain the 
	 * prefix of the corresponding {@link EncodeIdentifier}. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded string which should be encoded.
	 * @return The encoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */
	public String encodeAsString(EncodeIdentifier id, String decodedValue) throws UnsupportedEncodingException {
		// A null id leaves the charset name null and still goes through encode.
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = encode(id, decodedValue);
		// The result bytes are turned back into text with the same charset that turned the input
		// into bytes.
		return StringHelper.makeString(b, charsetName);
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. The returned string will NOT contain the 
	 * prefix of the corresponding {@link EncodeIdentifier}. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded string which should be encoded (as byte array)
	 * @return The encoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */
	public String encodeAsString(EncodeIdentifier id, byte[] decodedValue) throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = encode(id, decodedValue);
		return StringHelper.makeString(b, charsetName);
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. The returned string will contain the 
	 * prefix of the corresponding {@link EncodeIdentifier}. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded string.
	 * @param prependPrefix If true the prefix of the encode identifier and the 
	 *						decoded value will be merged together.
	 * @return The encoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */
	public String encodeAsString(EncodeIdentifier id, String decodedValue, boolean prependPrefix) 
	throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = encode(id, decodedValue, prependPrefix);
		return StringHelper.makeString(b, charsetName);
	}	

	/**
	 * Encode the value as string. The ID will be used to get the corresponding
	 * encode command from the list. The returned string will contain the 
	 * prefix of the corresponding {@link EncodeIdentifier}. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param encodedValue The value which should be encoded.
	 * @param prependPrefix If true the prefix of the encode identifier and the
	 *						decoded value will be merged together.
	 * @return The encoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */
	public String encodeAsString(EncodeIdentifier id, byte[] encodedValue, boolean prependPrefix) 
	throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = encode(id, encodedValue, prependPrefix);
		return StringHelper.makeString(b, charsetName);
	}

	/**
	 * Decode the encoded string. The ID will be used to get the corresponding 
	 * decode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param encodedValue The encoded string.
	 * @return The decoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */
	public String decodeAsString(EncodeIdentifier id, String encodedValue) 
	throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = decode(id, encodedValue);
		return StringHelper.makeString(b, charsetName);
	}	

	/**
	 * Decode the value as string. The ID will be used to get the corresponding 
	 * decode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param encodedValue The encoded string as byte array.
	 * @return The decoded string. 
	 * @throws UnsupportedEncodingException Will be thrown if the charset is not supported.
	 */	
	public String decodeAsString(EncodeIdentifier id, byte[] encodedValue) 
	throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = decode(id, encodedValue);
		return StringHelper.makeString(b, charsetName);
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded secret string which should be encoded.
	 * @return The encoded secret string.
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] encode(EncodeIdentifier id, String decodedValue) throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		// The prefix is never added on this path; prependPrefix is fixed to false.
		byte[] b = StringHelper.getBytes(decodedValue, charsetName);
		return encode(id, b, false);
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded secret string (as byte array) which should be encoded.
	 * @return The encoded secret string (as byte array).
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] encode(EncodeIdentifier id, byte[] decodedValue) throws UnsupportedEncodingException {
		return encode(id, decodedValue, false);
	}	

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded secret string which should be encoded.
	 * @param prependPrefix If set to true the prefix of the encode
	 *                      identifier will be added to the encoded string
	 *        				(if necessary).
	 * @return The encoded secret string (as byte array).
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] encode(EncodeIdentifier id, String decodedValue, boolean prependPrefix) 
	throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = StringHelper.getBytes(decodedValue, charsetName);
		return encode(id, b, prependPrefix);
	}

	/**
	 * Encode the decoded string. The ID will be used to get the corresponding
	 * encode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param decodedValue The decoded secret string (as byte array) which should be encoded.
	 * @param prependPrefix If set to true the prefix of the encode
	 *                      identifier will be added to the encoded string
	 *        				(if necessary).
	 * @return The encoded secret string (as byte array).
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] encode(EncodeIdentifier id, byte[] decodedValue, boolean prependPrefix) 
	throws UnsupportedEncodingException {
		byte[] result = decodedValue;
		EncodeCommand command = findEncodeCommandByEncodeIdentifier(id);

		// If no command is registered for id, the value passes through unchanged and only the
		// prefix step below can alter it.
		if (command != null) {
			result = command.encode(result);
		}

		// The prefix is added after the command runs, so the prefix itself is never encoded.
		// decode reverses this by removing the prefix before its command runs.
		if (prependPrefix) {
			if (result != null && id != null) {
				String prefix = id.getPrefix();
				String charsetName = id.getCharsetName();
				if (prefix != null) {
					String tempResult = StringHelper.makeString(result, charsetName);
					// The check uses indexOf, not startsWith. An encoded text that already
					// contains the prefix anywhere gets no prefix added.
					if (tempResult.indexOf(prefix) < 0) {
						tempResult = prefix + tempResult;
						result = StringHelper.getBytes(tempResult, charsetName);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Decodes the encoded secret string. The ID will be used to get the 
	 * corresponding decode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param encodedValue The encoded secret string which should be decoded. 
	 * @return The decoded secret string.
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] decode(EncodeIdentifier id, String encodedValue) throws UnsupportedEncodingException {
		String charsetName = null;
		if (id != null) {
			charsetName = id.getCharsetName();	
		}
		byte[] b = StringHelper.getBytes(encodedValue, charsetName);
		return decode(id, b);
	}

	/**
	 * Decodes the encoded secret string. The ID will be used to get the 
	 * corresponding decode command from the list. 
	 * 
	 * @param id The {@link EncodeIdentifier}.
	 * @param encodedValue The encoded secret string (as byte array) which should be decoded. 
	 * @return The decoded secret string (as byte array).
	 * @throws UnsupportedEncodingException Will be thrown if the character encoding is not supported.
	 */	
	public byte[] decode(EncodeIdentifier id, byte[] encodedValue) throws UnsupportedEncodingException {
		byte[] result = encodedValue;

		// Prefix removal must come before the command, because the command expects only its own
		// payload.
		if (result != null && id != null) {
			String prefix = id.getPrefix();
			String charsetName = id.getCharsetName();

			if (prefix != null) {
				String tempResult = StringHelper.makeString(result, charsetName);

				// The prefix is removed wherever it occurs, not only at the start. For example,
				// "Base64:QUJD" becomes "QUJD" before decoding.
				if (tempResult.indexOf(prefix) >= 0) {
					tempResult = ParsingHelper.replaceAll(tempResult, prefix, "");
					result = StringHelper.getBytes(tempResult, charsetName);
				}
			}
		}

		DecodeCommand command = findDecodeCommandByEncodeIdentifier(id);

		// With no decode command for id, the value is returned with only the prefix removed.
		if (command != null) {
			result = command.decode(result);
		}

		return result;
	}

	/**
	 * Registers a new encode command instance.
	 * 
	 * @param command The new encode command.
	 */
	public void registerEncodeCommand(EncodeCommand command) {
		// null and duplicates are ignored. For the shown commands, which do not override equals, a
		// duplicate means the same instance.
		if (command != null && !encodeCommands_.contains(command)) {
			encodeCommands_.add(command);
		}
	}

	/**
	 * De-registers an existing encode command instance.
	 * 
	 * @param command The existing encode command.
	 */
	public void deregisterEncodeCommand(EncodeCommand command) {
		// Removing a command that was never registered leaves the list unchanged.
		if (command != null) {
			encodeCommands_.remove(command);
		}
	}

	/**
	 * Registers a new decode command instance.
	 * 
	 * @param command The new decode command.
	 */
	public void registerDecodeCommand(DecodeCommand command) {
		if (command != null && !decodeCommands_.contains(command)) {
			decodeCommands_.add(command);
		}
	}

	/**
	 * De-registers an existing decode command instance.
	 * 
	 * @param command The existing decode command.
	 */
	public void deregisterDecodeCommand(DecodeCommand command) {
		if (command != null) {
			decodeCommands_.remove(command);
		}
	}
}
