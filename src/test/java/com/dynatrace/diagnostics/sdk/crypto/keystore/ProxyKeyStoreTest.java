/*
 * Checks that ProxyKeyStore keeps a proxy password in a folder across separate instances and
 * writes a salt file there. Also checks that a damaged salt file makes reading throw
 * BrokenKeystoreFileException.
 */
package com.dynatrace.diagnostics.sdk.crypto.keystore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProxyKeyStoreTest {

	@TempDir
	Path dir;

	@Test
	void storesReadsAndDeletesProxyPasswordAcrossInstances() {
		// The non-ASCII character checks that the text comes back unchanged.
		new ProxyKeyStore(dir.toFile()).addProxyPasswordEntry("p\u00E4ss");
		assertTrue(new File(dir.toFile(), DynatraceKeyStore.SALT_FILE_NAME).isFile());

		ProxyKeyStore reopened = new ProxyKeyStore(dir.toFile());
		assertEquals("p\u00E4ss", reopened.getProxyPasswordEntry());
		// The new entry replaces the old one for instances opened later.
		reopened.addProxyPasswordEntry("");
		assertEquals("", new ProxyKeyStore(dir.toFile()).getProxyPasswordEntry());
	}

	@Test
	void corruptedSaltFileIsReported() throws IOException {
		new ProxyKeyStore(dir.toFile()).addProxyPasswordEntry("x");
		try (FileOutputStream out = new FileOutputStream(new File(dir.toFile(), DynatraceKeyStore.SALT_FILE_NAME))) {
			// Three bytes overwrite the salt written above, so a new instance reading the entry
			// must then fail.
			out.write(new byte[] { 1, 2, 3 });
		}
		assertThrows(BrokenKeystoreFileException.class, () -> new ProxyKeyStore(dir.toFile()).getProxyPasswordEntry());
	}
}
