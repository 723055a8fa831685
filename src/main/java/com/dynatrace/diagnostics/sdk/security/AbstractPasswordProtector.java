/*
 * Base for password protectors that fixes the crypto function type, key size, iteration count and
 * decryption support at construction. Subclasses implement the raw encryptInternal and
 * decryptInternal steps and a default iteration count; the final encrypt and decrypt methods wrap
 * them, logging any failure as a warning and rethrowing it as an unchecked RuntimeException.
 */
package com.dynatrace.diagnostics.sdk.security;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.Validate;

abstract class AbstractPasswordProtector implements PasswordProtector {
	private static final Logger logger = Logger.getLogger(AbstractPasswordProtector.class.getName());

	private final int minIterationCount = 64;

	private final CryptoFunctionType cryptoFunctionType;
	private final boolean supportsDecryption;
	private final int keySize;
	private final int iterationCount;

	AbstractPasswordProtector(CryptoFunctionType cryptoFunctionType, int keySize, boolean supportsDecryption, int iterationCount) {
		this.supportsDecryption = supportsDecryption;
		this.keySize = keySize;
		this.cryptoFunctionType = Objects.requireNonNull(cryptoFunctionType);
		// An iteration count of -1 selects the subclass default; getDefaultIterationCount runs
		// inside this constructor, before subclass fields are initialized, so an override must not
		// rely on its own instance fields.
		this.iterationCount = iterationCount == -1 ? getDefaultIterationCount() : iterationCount;

		// Any resulting count below 64, including a default below it, fails here with
		// IllegalArgumentException.
		Validate.isTrue(this.iterationCount >= minIterationCount,
				"Less than %d iterations are not allowed, but the given iteration count was %d", minIterationCount, this.iterationCount);
	}

	/**
	 * @return iteration count to use by default
	 */
	protected abstract int getDefaultIterationCount();

	/*************************************************************/
	/**** Handle crypto parameters                            ****/
	/*************************************************************/

	@Override
	public CryptoFunctionType getCryptoFunctionType() {
		return cryptoFunctionType;
	}

	/*************************************************************/
	/**** Perform password handling crypto operations         ****/
	/*************************************************************/

	protected abstract byte[] encryptInternal(byte[] plainPassword, byte[] salt) throws Exception;

	@Override
	public final byte[] encrypt(byte[] plainPassword, byte[] salt) {
		try {
			return encryptInternal(plainPassword, salt);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to encrypt password", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public final byte[] decrypt(byte[] encryptedPassword, byte[] salt) {
		// Protectors built without decryption support reject decrypt before the subclass is
		// called.
		if (!supportsDecryption) {
			throw new UnsupportedOperationException("Decryption is not supported by this password protectector");
		}
		try {
			return decryptInternal(encryptedPassword, salt);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Failed to decrypt password", e);
			throw new RuntimeException(e);
		}
	}

	protected abstract byte[] decryptInternal(byte[] encryptedPassword, byte[] salt) throws Exception;

	@Override
	public final boolean isSupportingDecryption() {
		return supportsDecryption;
	}

	@Override
	public int getPasswordBytes() {
		// Key size is in bits; a key size of 256 gives 32 password bytes, and integer division
		// drops any remainder.
		return keySize / 8;
	}

	@Override
	public int getIterationCount() {
		return this.iterationCount;
	}

}
