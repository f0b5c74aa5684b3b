package com.zaldetra.install.utility.encode.plugins.shared;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.encode.plugins.DecodeCommand;
import com.zaldetra.install.utility.encode.plugins.EncodeCommand;
import com.zaldetra.install.utility.encode.plugins.EncodeIdentifier;

import java.io.UnsupportedEncodingException;

/**
 * {@link Base64Command} -- Implementation of the base64 algorithm.
 * 
 */
public class Base64Command implements EncodeCommand, DecodeCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of the encoding / decoding algorithm.
	 */
	private EncodeIdentifier encodeIdentifier_;

	/**
	 * Instantiate a new {@link Base64Command} -- Implementation of the base64 algorithm.
	 */
	public Base64Command() {
		encodeIdentifier_ = new EncodeIdentifier("Base64:");
	}

	/**
	 * Encode the decoded string to a base64 string (as byte array).
	 * 
	 * @param value The decoded string (as byte array) which should encoded to a base64 string (as byte array). 
	 * @return The base64 string (as byte array). 
	 * @see com.zaldetra.install.utility.encode.plugins.EncodeCommand#encode(byte[])
	 */
	public byte[] encode(byte[] value) throws UnsupportedEncodingException {
		String encoded = encodeAsString(value);
		String charsetName = encodeIdentifier_.getCharsetName();
		return StringHelper.getBytes(encoded, charsetName);
	}

	/**
	 * Encode the decoded string to a base64 string.
	 * 
	 * @param value The decoded string (as byte array) which should encoded to a base64 string. 
	 * @return The base64 string. 
	 */
	public String encodeAsString(byte[] value) throws UnsupportedEncodingException {
		StringBuilder encoded = new StringBuilder();
		char[] base64 = new char[4];
		int block;
		int neuter;
		int sixbit;
		int end;
		int i;
		// Each pass turns up to 3 input bytes into 4 output characters. end is the index of the
		// last byte in the group, from 0 to 2.
		for (int offset = 0; offset < value.length; offset += 3) {
			block = 0;
			end = value.length - offset - 1;

			if (end >= 2) {
				end = 2;
			}

			for (i = 0; i <= end; i++) {
				byte b = value[offset + i];
				// This maps a signed byte into the range 0..255 so the sign bits do not spill into
				// block. For example, the byte -1 becomes 255.
				neuter = (b < 0 ? b + 256 : b);
				// Example: "Man" gives block 0x4D616E, which becomes the four sixbits 19, 22, 5,
				// 46, written "TWFu".
				block += neuter << (8 * (2 - i));
			}

			for (i = 0; i < 4; i++) {
				// The 0x3f mask keeps sixbit in 0..63, so getChar never returns '?'.
				sixbit = (block >> (6 * (3 - i))) & 0x3f;
				base64[i] = getChar(sixbit);
			}

			// One leftover byte gets two '=' and two leftover bytes get one. For example, "M"
			// encodes to "TQ==".
			if (end < 1) {
				base64[2] = '=';
			}

			if (end < 2) {
				base64[3] = '=';
			}

			encoded.append(base64);
		}

		return encoded.toString();
	}

	/**
	 * Convert the base64 string into a string (decoding the string).
	 * 
	 * @param value The base64 string which should be decoded. 
	 * @return The decoded string.
	 */
	public byte[] decode(String value) throws UnsupportedEncodingException {
		int pad = 0;
		int block;
		byte[] result = null;

		if (value == null) {
			return null;
		}

		if (value.length() == 0) {
			return new byte[0];
		}

		// Trailing '=' characters are counted so their bytes can be left out of the result length.
		for (int i = value.length() - 1; value.charAt(i) == '='; i--) {
			pad++;
		}

		// Four characters carry 24 bits, which is 3 bytes. For example, "TQ==" gives 4*6/8 - 2 = 1
		// byte.
		int length = ((value.length() * 6) / 8) - pad;
		result = new byte[length];

		int index = 0;

		// The input length must be a multiple of four. Otherwise charAt(i + 3) goes past the end
		// of the string.
		for (int i = 0; i < value.length(); i += 4) {
			block = (getValue(value.charAt(i)) << 18)
					+ (getValue(value.charAt(i + 1)) << 12) + (getValue(value
							.charAt(i + 2)) << 6)
					+ (getValue(value.charAt(i + 3)));

			// The bound on result.length drops the zero bytes that come from '=' padding in the
			// last group.
			for (int j = 0; j < 3 && (index + j) < result.length; j++) {
				result[index + j] =
					(byte) ((block >> 8 * (2 - j)) & 0xff);
			}

			index += 3;
		}

		return result;
	}

	public byte[] decode(byte[] value) throws UnsupportedEncodingException {
		String charsetName = encodeIdentifier_.getCharsetName();
		// The bytes are read as text with the identifier's charset, which is the same charset
		// encode used to write them.
		String base64 = StringHelper.makeString(value, charsetName);
		return decode(base64);
	}

	/**
	 * Returns the encode identifier for this encode command.
	 * 
	 * @return The encode identifier instance.
	 * @see com.zaldetra.install.utility.encode.plugins.EncodeCommand#getIdentifier()
	 */
	public EncodeIdentifier getIdentifier() {
		return encodeIdentifier_;
	}

	/**
	 * Transform the int into a char value for BASE64 encoding. 
	 * 
	 * @param value The int which should be transformed.
	 * @return The char based on the int value.
	 */
	private char getChar(int value) {
		char result = '?';

		// 'A' - 'Z'
		if (value >= 0 && value <= 25) {
			result = (char) ('A' + value);
		}
		// 'a' - 'z'
		else if (value >= 26 && value <= 51) {
			result = (char) ('a' + (value - 26));
		}
		// '0' - '9'
		else if (value >= 52 && value <= 61) {
			result = (char) ('0' + (value - 52));
		}
		// '+'
		else if (value == 62) {
			result = '+';
		}
		// '/'
		else if (value == 63) {
			result = '/';
		}

		return result;
	}

	/**
	 * Transforms the ch value into a int value for BASE64 decoding.
	 * 
	 * @param ch The char which should be transformed.
	 * @return The int value. 
	 */
	private int getValue(char ch) {
		int result = -1;

		if (ch >= 'A' && ch <= 'Z') {
			result = ch - 'A';
		}
		else if (ch >= 'a' && ch <= 'z') {
			result = ch - 'a' + 26;
		}
		else if (ch >= '0' && ch <= '9') {
			result = ch - '0' + 52;
		}
		else if (ch == '+') {
			result = 62;
		}
		else if (ch == '/') {
			result = 63;
		}
		else if (ch == '=') {
			// '=' counts as 0, so padded positions add no bits to block.
			result = 0;
		}

		return result;
	}
}
