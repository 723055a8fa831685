/*
 * Checks that InfrastructureType maps each tag name back to its own constant and any other name to
 * Unknown, and that OperatingSystems never keeps a null name.
 */
package com.dynatrace.diagnostics.infrastructure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InfrastructureTypeTest {

	@Test
	void everyTagNameResolvesToItsTypeAndOthersToUnknown() {
		for (InfrastructureType type : InfrastructureType.values()) {
			assertEquals(type, InfrastructureType.resolveName(type.getTagName()));
		}
		// Names that are no type's tag name fall back to Unknown.
		assertEquals(InfrastructureType.Unknown, InfrastructureType.resolveName("Host"));
		assertEquals(InfrastructureType.Unknown, InfrastructureType.resolveName("datacenter"));
	}

	@Test
	void operatingSystemsNeverKeepNull() {
		// A null name becomes "unknown" while the version is kept as given.
		OperatingSystem os = OperatingSystems.create(null, "10");
		assertEquals("unknown", os.getName());
		assertEquals("10", os.getVersion());
	}
}
