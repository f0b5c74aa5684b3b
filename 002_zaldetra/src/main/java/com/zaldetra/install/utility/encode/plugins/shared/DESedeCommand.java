package com.zaldetra.install.utility.encode.plugins.shared;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.encode.plugins.DecodeCommand;
import com.zaldetra.install.utility.encode.plugins.EncodeCommand;
import com.zaldetra.install.utility.encode.plugins.EncodeIdentifier;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * {@link DESedeCommand} -- Implementation of the DESede (triple DES)
 * algorithm.<br>
 * <br>
 * Note: The key is built up from the secret key file.
 * 
 */
public class DESedeCommand implements EncodeCommand, DecodeCommand {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Algorithm name.
	 */
	private static final String ALGORITHM = "DESede";

	/**
	 * Identifier of the encoding algorithm.
	 */
	private EncodeIdentifier encodeIdentifier_;

	/**
	 * Cipher descriptor.
	 */
	private Cipher cipher_;

	/**
	 * Secret key.
	 */
	private SecretKey key_;

	/**
	 * Instantiate a new {@link DESedeCommand} -- Implementation of the DESede
	 * (triple DES) algorithm.
	 * 
	 * @param keyFile
	 *            Secret filename of the file containing the secret key to
	 *            generate / read. If null or blank, the file
	 *            &quot;project.secretkey&quot; in the user directory is used.
	 */
	public DESedeCommand(String keyFile) {
		File secretKeyFile = null;

		try {
			// Create secret key file.
			if (keyFile == null || keyFile.trim().equals("")) {
				String userDir = SystemProperties.getUserDir();
				secretKeyFile = new File(userDir, "project.secretkey");
			}
			else {
				secretKeyFile = new File(keyFile);
			}
			// EncodeHelper matches prefixes with startsWith, which is case-sensitive, so encoded
			// values must carry "DESEde:" exactly as written here.
			encodeIdentifier_ = new EncodeIdentifier("DESEde:");
			// The provider has to be registered before Cipher.getInstance. Without a mode or
			// padding, the provider's default transformation is used.
			Provider sunJCE = new SunJCE();
			Security.addProvider(sunJCE);
			cipher_ = Cipher.getInstance(ALGORITHM);
			// The key is loaded or created last, after the cipher exists.
			keyProvider(secretKeyFile);
		}
		catch (NoSuchAlgorithmException nsa) {
			// Every failure is only logged, so the constructor always returns. Fields not yet set
			// stay null: a failure in keyProvider leaves key_ null, and a failure in getInstance
			// also leaves cipher_ null.
			Log.getInstance().logThrowable(this,
					"No such algorithm: " + ALGORITHM,
					"The string could not be encrypted, "
							+ "this algorithm is not supported", nsa);
		}
		catch (NoSuchPaddingException nsp) {
			Log.getInstance().logThrowable(this, "No such padding",
					"The string could not be padded", nsp);
		}
		catch (IOException ioe) {
			Log.getInstance().logThrowable(this, "I/O exception",
					"Can not read / write the file on location: "
							+ secretKeyFile, ioe);
		}
		catch (InvalidKeyException ike) {
			Log.getInstance().logThrowable(this, "Invalid key",
					"The specified key is not valid, please try to "
							+ "delete the secret-key file and try again", ike);
		}
		catch (InvalidKeySpecException ikse) {
			Log.getInstance().logThrowable(this,
					"Invalid key specification for key",
					"The specified key specification is not valid", ikse);
		}
	}

	/**
	 * Decodes the encoded secret string.
	 * 
	 * @param value
	 *            The encoded secret string (as byte array) which should be decoded.
	 * @return The decoded secret string (as byte array).
	 * @throws UnsupportedEncodingException
	 *             Will be thrown if the character encoding is not supported.
	 * @see com.zaldetra.install.utility.encode.plugins.DecodeCommand#decode(byte[])
	 */
	public byte[] decode(byte[] value) throws UnsupportedEncodingException {
		byte[] result = null;
		if (value != null) {
			// Empty input gives empty output without touching the cipher. null input returns null.
			if (value.length == 0) {
				result = new byte[0];
			}
			else {
				try {
					// Decrypt string.
					cipher_.init(Cipher.DECRYPT_MODE, key_);
					// Values only decrypt with the key they were encrypted with. After the key
					// file is replaced, older values fail here with BadPaddingException, are
					// logged, and come back as null.
					result = cipher_.doFinal(value);
				}
				catch (InvalidKeyException ike) {
					Log
							.getInstance()
							.logThrowable(
									this,
									"Invalid key",
									"The specified key is not valid, please try to "
											+ "delete the secret-key file and try again",
									ike);
				}
				catch (IllegalBlockSizeException ibse) {
					Log.getInstance().logThrowable(this,
							"Illegal block size",
							"The block size used to decrypt is not valid", ibse);
				}
				catch (BadPaddingException bpe) {
					Log.getInstance().logThrowable(this, "Bad padding",
							"The string could not be padded", bpe);
				}
			}
		}
		return result;
	}

	/**
	 * Encode the decoded string.
	 * 
	 * @param value
	 *            The decoded string (as byte array) which should be encoded to a encrypted string (as byte array).
	 * @return The encrypted string (as byte array).
	 * @throws UnsupportedEncodingException
	 *             Will be thrown if the character encoding is not supported.
	 * 
	 * @see com.zaldetra.install.utility.encode.plugins.EncodeCommand#encode(byte[])
	 */
	public byte[] encode(byte[] value) throws UnsupportedEncodingException {
		byte[] result = null;
		try {
			// Encrypt string.
			cipher_.init(Cipher.ENCRYPT_MODE, key_);
			// On any caught failure the exception is logged and null is returned instead of
			// encrypted bytes.
			result = cipher_.doFinal(value);
		}
		catch (InvalidKeyException ike) {
			Log
					.getInstance()
					.logThrowable(
							this,
							"Invalid key",
							"The specified key is not valid, please try to "
									+ "delete the secret-key file and try again",
							ike);
		}
		catch (IllegalBlockSizeException ibse) {
			Log.getInstance().logThrowable(this, "Illegal block size",
					"The block size used to encrypt is not valid", ibse);
		}
		catch (BadPaddingException bpe) {
			Log.getInstance().logThrowable(this, "Bad padding",
					"The string could not be padded", bpe);
		}
		return result;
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
	 * Provides / Creates a key based on the key file.
	 * 
	 * @param secretKeyFile
	 *            File holding (or will hold) the key.
	 * @throws NoSuchAlgorithmException
	 *             Will be thrown if no such algorithm exists.
	 * @throws NoSuchPaddingException
	 *             Will be thrown if no such padding exists.
	 * @throws IOException
	 *             Will be thrown if an I/O exception occurs.
	 * @throws InvalidKeyException
	 *             Will be thrown if no valid key is available.
	 * @throws InvalidKeySpecException
	 *             Will be thrown if no valid key specification is available.
	 */
	private void keyProvider(File secretKeyFile)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			IOException, InvalidKeyException, InvalidKeySpecException {
		if (!secretKeyFile.exists()) {
			// The key is generated and stored only if the file could be created. If creation
			// fails, key_ is null for every later encode and decode.
			if (FileHelper.createFile(secretKeyFile)) {
				key_ = KeyGenerator.getInstance(ALGORITHM).generateKey();
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance(ALGORITHM);
				DESedeKeySpec keySpec = (DESedeKeySpec) keyFactory.getKeySpec(
						key_, DESedeKeySpec.class);
				// The file holds the raw key bytes, which are 24 bytes for DESede, with no header
				// or encoding.
				byte[] theKey =  keySpec.getKey();
				FileHelper.writeBytesToFile(theKey, secretKeyFile);
			}
			else {
				key_ = null;
			}
		}
		else {
			// DESedeKeySpec uses the first 24 bytes of the file. A file shorter than that throws
			// InvalidKeyException, which the constructor logs.
			DESedeKeySpec keySpec = new DESedeKeySpec(FileHelper.readBytes(secretKeyFile));
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance(ALGORITHM);
			this.key_ = keyFactory.generateSecret(keySpec);
		}
	}
}
