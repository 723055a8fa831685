/*
 * Checks Version parsing, ordering and level-limited equality: parsing takes up to four numeric
 * parts and fills missing ones with zero, and comparisons go number by number.
 */
package com.dynatrace.diagnostics.util.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void parsesWhatItPrintsAndFillsMissingParts() {
		Version version = Version.parseVersion("6.3.8.1014");
		assertEquals("6.3.8.1014", version.toString());
		assertEquals(version, Version.parseVersion(version.toString()));
		assertEquals(new Version(7, 2, 0, 0), Version.parseVersion("7.2"));
		assertThrows(IllegalArgumentException.class, () -> Version.parseVersion("6.5.x"));
		assertThrows(IllegalArgumentException.class, () -> Version.parseVersion("1.2.3.4.5"));
	}

	@Test
	void comparesPartByPartNotAsText() {
		Version build1229 = new Version(6, 5, 0, 1229);
		assertTrue(build1229.isVersionGreaterOrEqual(Version.version_6_5_0_release));
		// Compared as text, 6.10 would sort before 6.9; by parts, minor 10 beats 9, so the later
		// parts do not matter.
		assertTrue(new Version(6, 10, 0, 0).isVersionGreater(new Version(6, 9, 9, 9999)));
		assertTrue(Version.version_6_5_0_release.isVersionLess(build1229));
		assertFalse(build1229.isVersionLessOrEqual(new Version(6, 5, 0, 1228)));
		assertTrue(Version.current.isVersionGreaterOrEqual(build1229));
	}

	@Test
	void levelLimitsTheComparedParts() {
		Version v651 = new Version(6, 5, 1, 100);
		Version v653 = new Version(6, 5, 3, 7);
		// At minor level only 6.5 is compared, so revisions 1 and 3 and the builds are ignored; at
		// revision level 1 and 3 differ.
		assertTrue(v651.equals(v653, Version.Level.minor));
		assertFalse(v651.equals(v653, Version.Level.revision));
		assertFalse(v651.equals(v653));
		assertTrue(new Version(6, 3, 9, 9).isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor));
		assertFalse(new Version(6, 5, 0, 0).isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor));
	}
}
