package com.dynatrace.diagnostics.sdk.security;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Ensures that strings are stored encrypted.
 */
class Pbkdf2PasswordProtector extends AbstractPasswordProtector {

	/**
	 * Derived key length in bits. 128 bits gives 16 encoded bytes.
	 */
	private static final int keyLength = 128;
	private static final int defaultIterationCount = 32768;

	/**
	 * Looked up once when the class loads. Without the algorithm, the class fails to initialize.
	 */
	private static final SecretKeyFactory secretKeyFactory;

	static {
		try {
			secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1"); //$NON-NLS-1$
		} catch (NoSuchAlgorithmException e) {

			// crypt function is not supported on this JVM - cannot continue as it is a static functionality

			throw new IllegalStateException("The used system does not support required algorithm 'PBKDF2WithHmacSHA1'", e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a PBKDF2 protector using the default iteration count.
	 */
	Pbkdf2PasswordProtector() {
		this(defaultIterationCount);
	}

	/**
	 * Creates a PBKDF2 protector using the given iteration count.
	 * @param maxIterationCount the maximum iteration count
	 */
	Pbkdf2PasswordProtector(int maxIterationCount) {
		super(CryptoFunctionType.PBKDF2, keyLength, false, maxIterationCount);
	}

	@Override
	public byte[] encryptInternal(byte[] password, byte[] salt) throws InvalidKeySpecException {
		PBEKeySpec pbeKeySpec = new PBEKeySpec(toChars(password), salt, getIterationCount(), keyLength);
		SecretKey key = secretKeyFactory.generateSecret(pbeKeySpec);

		// Clears the spec's copy of the password chars once the key has been derived.
		pbeKeySpec.clearPassword();

		return key.getEncoded();
	}

	private static char[] toChars(byte[] bytes) {
		final char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = (char) bytes[i];
		}

		return chars;
	}

	@Override
	protected int getDefaultIterationCount() {
		return defaultIterationCount;
	}

	/**
	 * PBKDF2 is one-way, so there is nothing to decrypt.
	 */
	@Override
	protected byte[] decryptInternal(byte[] password, byte[] salt) throws Exception  {
		throw new UnsupportedOperationException("Decryption is not supported by this password protector"); //$NON-NLS-1$
	}
}
