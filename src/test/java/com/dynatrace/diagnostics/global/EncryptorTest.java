/*
 * Checks that the encryptor singleton turns a string into a different one and decrypts it back,
 * and that a string it did not produce decrypts to an empty string. It also checks that a keystore
 * file is created under the root path taken from a system property.
 */
package com.dynatrace.diagnostics.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dynatrace.diagnostics.sdk.osgi.Platform;

class EncryptorTest {

	@Test
	void encryptsWithTheKeyKeptUnderTheRootPathAndDecryptsItAgain(@TempDir File root) throws Exception {
		// The property points at a "config" folder inside the temp dir, yet the keystore is
		// expected beside that folder, at "conf/password.keystore" under the temp dir itself.
		System.setProperty(Platform.INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME, new File(root, "config").getPath());
		try {
			Encryptor encryptor = Encryptor.getInstance();
			String encrypted = encryptor.encrypt("proxy secret");
			assertNotEquals("proxy secret", encrypted);
			assertEquals("proxy secret", encryptor.decrypt(encrypted));
			assertEquals("", encryptor.decrypt("not encrypted"));
			assertTrue(new File(root, "conf/password.keystore").isFile());
		} finally {
			// Cleared in finally, so later tests don't run against this temporary root even when
			// an assertion fails.
			System.clearProperty(Platform.INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME);
		}
	}
}
