/*
 * Tests password mementos with two protectors. With AES, the master key and salt let the plain
 * password be recovered after a memento round trip. With PBKDF2, a restored memento can only check
 * a candidate through matches. Also checks that setPassword alone lets matches succeed.
 */
package com.dynatrace.diagnostics.sdk.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PasswordMementoTest {

	private static final byte[] SECRET = "s3cret".getBytes(StandardCharsets.UTF_8);
	/**
	 * Shared by the round-trip and salt tests, so encryption and the restoring memento use one
	 * key.
	 */
	private static final MasterKey MASTER_KEY = MasterKey.createMasterKey("master", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });

	@Test
	void aesProtectedPasswordSurvivesMementoRoundTrip() {
		PasswordMemento original = new PasswordMemento(SECRET, PasswordProtectors.newAesProtector(MASTER_KEY));
		MementoInterface memento = MementoBuilder.saveState(original);

		// The restoring memento is built with the same master key that encrypted the saved state,
		// and getPlain then returns the original bytes.
		PasswordMemento restored = new PasswordMemento(MASTER_KEY);
		StatefulObjectBuilder.restoreState(memento, restored);
		assertArrayEquals(SECRET, restored.getPlain());
		assertTrue(restored.matches(SECRET));
	}

	@Test
	void pbkdf2ProtectedPasswordOnlyMatches() {
		// Built without a master key. PBKDF2 state still supports matches, but the test reads no
		// plain text back.
		PasswordMemento restored = new PasswordMemento();
		StatefulObjectBuilder.restoreState(MementoBuilder.saveState(new PasswordMemento(SECRET, PasswordProtectors.newPbkdf2Protector())), restored);
		assertTrue(restored.matches(SECRET));
		assertFalse(restored.matches("wrong".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void passwordSetOnANewMementoMatches() {
		PasswordMemento memento = new PasswordMemento();
		memento.setPassword(SECRET);
		assertTrue(memento.matches(SECRET));
	}

	@Test
	void aesDependsOnSaltAndMasterKey() {
		PasswordProtector aes = PasswordProtectors.newAesProtector(MASTER_KEY);
		byte[] salt = { 9, 8, 7, 6 };
		byte[] encrypted = aes.encrypt(SECRET, salt);
		// The same secret under a different salt encrypts to different bytes, so the salt enters
		// the encryption.
		assertFalse(Arrays.equals(encrypted, aes.encrypt(SECRET, new byte[] { 1 })));
		PasswordProtector otherKey = PasswordProtectors.newAesProtector(MasterKey.createMasterKey("other", new byte[] { 1 }));
		byte[] decryptedWithOtherKey;
		// A wrong key may throw or return other bytes. Either result passes, since a caught
		// RuntimeException leaves null, which never equals the secret.
		try {
			decryptedWithOtherKey = otherKey.decrypt(encrypted, salt);
		} catch (RuntimeException e) {
			decryptedWithOtherKey = null;
		}
		assertFalse(Arrays.equals(SECRET, decryptedWithOtherKey));
		// With the original key and salt, decryption returns the secret unchanged.
		assertArrayEquals(SECRET, aes.decrypt(encrypted, salt));
	}
}
