package com.dynatrace.diagnostics.sdk.security;

/**
 * Creates random salt that can be attached to a {@link Password} to strengthen its cryptographic protection.
 *
 */
interface SaltShaker {

	/**
	 * Creates a new random salt.
	 *
	 * @return a new random salt
	 */
	byte[] getRandomSalt();

}
