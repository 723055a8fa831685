package com.dynatrace.diagnostics.sdk.security;

/**
 * A strategy used to encrypt/hash passwords.
 * It is immutable and therefore thread-safe.
 *
 */
public interface PasswordProtector {

	/**
	 * PasswordMemento persists these ordinals, so new constants must be added at the end.
	 */
	public enum CryptoFunctionType { PBKDF2, AES }

	/**
	 * Indicates that there is no specific iteration count.
	 */
	public static final int UNDEFINED_ITERATION_COUNT = -1;

	/**
	 *
	 * @return the type of the cyrpto function
	 */
	CryptoFunctionType getCryptoFunctionType();

	/**
	 * Encrypts the provided plain text using the provided salt.
	 *
	 * @param plain a plain text
	 * @param salt the salt used to encrypt the provided plain text
	 * @return the encrypted plain text
	 */
	byte[] encrypt(byte[] plain, byte[] salt);

	/**
	 * Decrypts the provided already encrypted text using the provided salt.
	 *
	 * @param encrypted the encrypted password
	 * @param salt the salt used to encrypt the encrypted text
	 * @return the cleartext
	 */
	byte[] decrypt(byte[] encrypted, byte[] salt);

	/**
	 *
	 * @return true if the implementation is able to decrypt an already encrypted text; false otherwise
	 */
	boolean isSupportingDecryption();

	/**
	 *
	 * @return the number of bytes the implementation uses as password
	 */
	int getPasswordBytes();

	/**
	 * The iteration count used for key derivation. It is stored with a memento so that restore
	 * uses the same value.
	 */
	int getIterationCount();

}
