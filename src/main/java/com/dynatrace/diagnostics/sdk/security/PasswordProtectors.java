package com.dynatrace.diagnostics.sdk.security;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Arrays;

/**
 * A factory to create immutable password protector instances.
 *
 */
public final class PasswordProtectors {

	/**
	 * Creates a new {@link PasswordProtector} that uses PBKDF2 as hash function.
	 *
	 * @return Creates a new {@link PasswordProtector} that uses PBKDF2 as hash function
	 */
	public static PasswordProtector newPbkdf2Protector() {
		return new Pbkdf2PasswordProtector();
	}

	/**
	 * Creates a new {@link PasswordProtector} that uses AES as hash function.
	 *
	 * @param masterKey the master key to use
	 * @return Creates a new {@link PasswordProtector} that uses AES as hash function
	 */
	public static PasswordProtector newAesProtector(MasterKey masterKey) {
		// AES protectors always use LOW_ITERATION_COUNT (512) together with the given master key.
		return createProtector(PasswordProtector.CryptoFunctionType.AES, masterKey, MasterKey.LOW_ITERATION_COUNT);
	}

	/**
	 * Every failure is wrapped in IllegalStateException. A missing algorithm also lists the
	 * installed security providers to help diagnosis.
	 */
	private static PasswordProtector createProtector(PasswordProtector.CryptoFunctionType cryptoFunction, MasterKey masterKey, int maxIterationCount) {
		try {
			switch (cryptoFunction) {
			case PBKDF2:
				return new Pbkdf2PasswordProtector(maxIterationCount);
			case AES:
				return new Aes256PasswordProtector(masterKey, maxIterationCount);
			// Reached only if a constant is added to CryptoFunctionType without a case here.
			default:
				throw new IllegalArgumentException(
						String.format("There exists no %s for crypto function '%s'", PasswordProtector.class.getSimpleName(), cryptoFunction)); //$NON-NLS-1$
			}
		} catch (NoSuchAlgorithmException e) {

			// crypt function is not supported on this JVM - cannot continue as it is a static functionality

			throw new IllegalStateException(
					String.format(
							"Cannot create a password protector instance for '%s' - had following security providers: '%s'", //$NON-NLS-1$
							cryptoFunction,
							Arrays.toString(Security.getProviders())
					),
					e);
		} catch (Exception e) {
			// Also catches the IllegalArgumentException from the default branch and wraps it.
			throw new IllegalStateException(
					String.format("Cannot create a password protector instance for '%s'", cryptoFunction), //$NON-NLS-1$
					e);
		}
	}

	/**
	 * @param cryptoFunctionTypeOrdinal the ordinal of the crypto function type
	 * @param masterKey the master key
	 * @param maxIterationCount the maximum (restored) iteration count
	 * @return a password protector
	 */
	public static PasswordProtector restorePasswordProtector(int cryptoFunctionTypeOrdinal, MasterKey masterKey, int maxIterationCount) {
		// The ordinal must be in range. Otherwise ArrayIndexOutOfBoundsException is thrown before
		// createProtector runs.
		return createProtector(PasswordProtector.CryptoFunctionType.values()[cryptoFunctionTypeOrdinal], masterKey, maxIterationCount);
	}
}
