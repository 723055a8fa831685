package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.util.modern.DesEncrypter;

import org.apache.commons.codec.binary.Base64;

/**
 * Simple password encryptor.
 * 
 */
public class Password {

	/**
	 * Shared by all instances, so DES encryption and decryption go through this one encrypter.
	 */
	private static DesEncrypter desEncrypter = DesEncrypter.getInstance();
	private final byte[] encodedPassword;

	public Password(String plain) {
		// Kept Base64-encoded in memory, and getPlain decodes it again. A null password stays
		// null.
		this.encodedPassword = encode(plain);
	}

	private static final byte[] encode(String plain) {
		if(plain == null)
			return null;

		return Base64.encodeBase64(plain.getBytes());
	}

	/**
	 * Returns the plain password.
	 * 
	 * @return the plain password.
	 */
	public String getPlain() {
		if(this.encodedPassword == null)
			return null;

		return new String(Base64.decodeBase64(this.encodedPassword));
	}

	/**
	 * Returns the encrypted password.
	 * 
	 * @return the encrypted password.
	 */
	public String getEncrypted() {
		// Returns null for a null password instead of passing null to the encrypter.
		String plain = getPlain();
		if(plain == null) {
			return null;
		}
		return encryptDES(plain);
	}

	/**
	 * Encrypt the specified password with the DES algorithm.
	 * 
	 * @param password the password to encrypt.
	 * @return the encrypted password as String.
	 */
	public static String encryptDES(String password) {
		return desEncrypter.encrypt(password);
	}

	/**
	 * Decrypt the specified password with the DES algorithm.
	 * 
	 * @param password the password to decrypt.
	 * @return the decrypted password as String.
	 */
	public static String decryptDES(String password) {
		return desEncrypter.decrypt(password);
	}
}
