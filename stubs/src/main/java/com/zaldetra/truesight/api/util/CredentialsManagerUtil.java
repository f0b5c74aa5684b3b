package com.zaldetra.truesight.api.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the product's credential utility, which decrypts the secrets the product keeps in
 * its configuration (such as the database password in conf/secure/dbvault.ks). The real format
 * is not known; this stand-in uses its own: AES-GCM with a fixed stand-in key, Base64 of
 * IV followed by cipher text. decryptString is the inverse of encryptString, so the stand-in
 * product home holds secrets made with "java ... CredentialsManagerUtil encrypt &lt;value&gt;".
 */
public class CredentialsManagerUtil {

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final String STAND_IN_KEY = "stand-in product credentials key";

	private CredentialsManagerUtil() {
	}

	public static String encryptString(String plainText) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
	}

	/**
	 * Throws when the text was not made by encryptString (bad Base64, wrong length or a failed
	 * authentication tag).
	 */
	public static String decryptString(String encryptedText) throws GeneralSecurityException {
		if (encryptedText == null) {
			throw new GeneralSecurityException("Nothing to decrypt");
		}
		byte[] data;
		try {
			data = Base64.getDecoder().decode(encryptedText.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Not an encrypted value", e);
		}
		if (data.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec key() throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(STAND_IN_KEY.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}

	/**
	 * Usage: CredentialsManagerUtil encrypt &lt;value&gt;
	 */
	public static void main(String[] args) throws GeneralSecurityException {
		if (args.length != 2 || !args[0].equals("encrypt")) {
			System.err.println("Usage: CredentialsManagerUtil encrypt <value>");
			System.exit(1);
		}
		System.out.println(encryptString(args[1]));
	}
}
