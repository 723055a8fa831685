/*
 * Holds a password known in plain or only in encrypted form and derives the other form on demand
 * through a PasswordProtector and a fixed salt. LazyPlainPassword encrypts its plain bytes the
 * first time the encrypted form is requested. LazyEncryptedPassword checks a candidate by
 * encrypting and comparing it, and on success keeps the candidate as the plain password so later
 * checks compare plain bytes directly.
 */
package com.dynatrace.diagnostics.sdk.security;

import java.util.Arrays;
import java.util.Objects;

abstract class LazyPassword {
	private byte[] plainPassword;
	private byte[] encryptedPassword;
	private final PasswordProtector passwordProtector;
	private final byte[] salt;

	/**
	 * A null protector or salt throws NullPointerException.
	 */
	private LazyPassword(PasswordProtector passwordProtector, byte[] salt) {
		this.passwordProtector = Objects.requireNonNull(passwordProtector);
		this.salt = Objects.requireNonNull(salt);
	}

	static LazyPassword createPlainPassword(byte[] plainPassword, PasswordProtector passwordProtector, byte[] salt) {
		return new LazyPlainPassword(plainPassword, passwordProtector, salt);
	}

	static LazyPassword createEncryptedPassword(byte[] encryptedPassword, PasswordProtector passwordProtector, byte[] salt) {
		return new LazyEncryptedPassword(encryptedPassword, passwordProtector, salt);
	}

	/*************************************************************/
	/**** Get the encrypted password                          ****/
	/*************************************************************/

	final byte[] getEncryptedPassword() {
		// The first computed value is cached; later calls return the same array.
		if (encryptedPassword == null) {
			encryptedPassword = computeEncryptedPassword();
		}
		return encryptedPassword;
	}

	abstract byte[] computeEncryptedPassword();

	/*************************************************************/
	/**** Process plain password in order to match with stored ****/
	/**** password.                                            ****/
	/*************************************************************/

	final boolean matchesPassword(byte[] plainPassword) {
		// A byte-for-byte match with the known plain password needs no encryption; a null
		// candidate throws NullPointerException.
		if (Arrays.equals(Objects.requireNonNull(plainPassword), this.plainPassword)) {
			return true;
		}
		return matchesEncrypted(plainPassword);
	}

	abstract boolean matchesEncrypted(byte[] plainPassword);

	final byte[] getPlainPassword() {
		// Decrypts the stored encrypted form only when the plain form is unknown and the protector
		// supports decryption; otherwise a missing plain password throws NullPointerException.
		if (plainPassword == null && passwordProtector.isSupportingDecryption()) {
			plainPassword = decryptPassword(encryptedPassword);
		}
		return Objects.requireNonNull(plainPassword, "The plain password has not been set");
	}

	/*************************************************************/
	/**** Set plain and encrypted passwords                   ****/
	/*************************************************************/

	final void setPlainPassword(byte[] plainPassword) {
		this.plainPassword = Objects.requireNonNull(plainPassword);
	}

	final void setEncryptedPassword(byte[] encryptedPassword) {
		this.encryptedPassword = Objects.requireNonNull(encryptedPassword);
	}

	/*************************************************************/
	/**** Decrypt, encrypt password                           ****/
	/*************************************************************/

	final byte[] encryptPassword(byte[] plainPassword) {
		return passwordProtector.encrypt(plainPassword, salt);
	}

	final byte[] decryptPassword(byte[] encryptedPassword) {
		return passwordProtector.decrypt(encryptedPassword, salt);
	}

	private static class LazyPlainPassword extends LazyPassword {
		LazyPlainPassword(byte[] plainPassword, PasswordProtector passwordProtector, byte[] salt) {
			super(passwordProtector, salt);
			setPlainPassword(plainPassword);
		}

		@Override
		byte[] computeEncryptedPassword() {
			return encryptPassword(getPlainPassword());
		}

		@Override
		boolean matchesEncrypted(byte[] plainPassword) {
			// Plain-password instances match only through the direct comparison in
			// matchesPassword.
			return false;
		}
	}

	private static class LazyEncryptedPassword extends LazyPassword {
		LazyEncryptedPassword(byte[] encryptedPassword, PasswordProtector passwordProtector, byte[] salt) {
			super(passwordProtector, salt);
			setEncryptedPassword(encryptedPassword);
		}

		@Override
		boolean matchesEncrypted(byte[] plainPassword) {
			// On a hit the candidate becomes the plain password, so getPlainPassword then works
			// even without decryption support.
			if (Arrays.equals(encryptPassword(plainPassword), getEncryptedPassword())) {
				setPlainPassword(plainPassword);
				return true;
			}
			return false;
		}

		@Override
		byte[] computeEncryptedPassword() {
			// The constructor always sets a non-null encrypted form, so getEncryptedPassword never
			// calls this.
			throw new IllegalStateException("The encrypted pw must always be set");
		}
	}
}
