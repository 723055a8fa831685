/*
 * Checks how the platform root path is found. A system property names a configuration location
 * whose parent becomes the root, and otherwise a temporary fallback root is prepared containing
 * the requested subdirectory.
 */
package com.dynatrace.diagnostics.sdk.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformTest {

	@TempDir
	Path dir;

	@Test
	void rootIsTheParentOfTheConfigurationLocation() {
		File config = dir.resolve("config").toFile();
		System.setProperty(Platform.INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME, config.getPath());
		try {
			assertEquals(dir.toFile().getAbsolutePath(), Platform.getRootPath());
		} finally {
			// Cleared in finally so later tests in the same JVM do not see the property.
			System.clearProperty(Platform.INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME);
		}
	}

	@Test
	void outsideAnOsgiPlatformATemporaryRootIsPrepared() {
		String root = Platform.getRootPathWithTemporaryFallback(File.separator + "conf");
		// The fallback must have created the "conf" directory beneath the returned root.
		assertTrue(new File(root, "conf").isDirectory());
	}
}
