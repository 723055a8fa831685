package com.dynatrace.diagnostics.sdk.security;

import java.util.Arrays;
import java.util.Objects;

import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;

/**
 * Used to encrypt given passwords.
 * 
 */
public class MasterKey extends Password {

	/** low iteration count */
	public static final int LOW_ITERATION_COUNT = 512;

	/** very high iteration count */
	public static final int VERY_HIGHT_ITERATION_COUNT = 32768;

	private final byte[] salt;

	String value;

	/**
	 * Creates a new MasterKey for the specified password and salt.
	 * 
	 * @param password the password for the master key.
	 * @param salt the salt to add to the master key.
	 * @return a new MasterKey instance.
	 */
	@SuppressWarnings("javadoc")
	public static MasterKey createMasterKey(String password, byte[] salt) {
		return new MasterKey(password, salt);
	}

	/**
	 * Rejects a null password and a null or empty salt before any key spec can be built.
	 */
	@SuppressWarnings("javadoc")
	private MasterKey(String value, byte[] salt) {
		super(Objects.requireNonNull(value, "The passed password must not be null"));

		Validate.isTrue(ArrayUtils.isNotEmpty(salt), "The passed salt must not be empty");
		// Copies the salt so that later changes to the caller's array do not alter this key.
		this.salt = Arrays.copyOf(salt, salt.length);
	}

	/**
	 * Creates a {@link PBEKeySpec} instance.
	 * 
	 * @param iterationCount the iteration count.
	 * @param keyLength the desired key length
	 * @return a {@link PBEKeySpec} instance.
	 */
	public PBEKeySpec createPBEKeySpecWithIterationsAndKeyLenght(int iterationCount, int keyLength) {
		// Builds a new spec on each call. Callers can clear its password with clearPassword once
		// the key is derived.
		return new PBEKeySpec(getPlain().toCharArray(), salt, iterationCount, keyLength);
	}
}
