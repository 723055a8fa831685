/*
 * Produces salts of a fixed length from one SecureRandom that all instances share, and sometimes
 * mixes extra seed material into it before drawing each salt.
 */
package com.dynatrace.diagnostics.sdk.security;

import java.lang.management.ManagementFactory;
import java.security.SecureRandom;

class SecureRandomSaltShaker implements SaltShaker {

	private static final int reseedInterval = 11;

	private static SecureRandom random = new SecureRandom();

	private final int saltLength;

	SecureRandomSaltShaker(int saltLength) {
		this.saltLength = saltLength;
	}

	@Override
	public byte[] getRandomSalt() {
		maybeReseed();

		byte[] result = new byte[this.saltLength];
		random.nextBytes(result);
		return result;
	}

	private final void maybeReseed() {
		// Reseeds only when the current millisecond is a multiple of 11; for example, 1001 % 11 =
		// 0 reseeds, while 1000 % 11 = 10 skips.
		if (System.currentTimeMillis() % reseedInterval != 0) {
			return;
		}

		long seed = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() ^ random.nextInt();
		random.setSeed(seed);
	}
}
