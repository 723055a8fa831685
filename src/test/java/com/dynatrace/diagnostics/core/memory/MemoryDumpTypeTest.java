/*
 * Checks that memory dump types convert back and forth between stored ids, stored session types
 * and ordinals. It also covers the extended id, a null id and the Unknown type.
 */
package com.dynatrace.diagnostics.core.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface.StoredSessionType;

import org.junit.jupiter.api.Test;

class MemoryDumpTypeTest {

	@Test
	void storedIdsAndSessionTypesLeadBackToTheSameDumpType() {
		// Each of the three listed types must survive all three round trips unchanged.
		for (MemoryDumpType type : new MemoryDumpType[] { MemoryDumpType.Total, MemoryDumpType.TotalWithReferences, MemoryDumpType.Selective }) {
			assertEquals(type, MemoryDumpType.fromId(type.getId()));
			assertEquals(type, MemoryDumpType.fromStoredSessionType(type.toStoredSessionType()));
			assertEquals(type, MemoryDumpType.fromOrd(type.ordinal()));
		}
		// The id "extended" resolves to the type whose stored session type is memdump_extended.
		assertEquals(StoredSessionType.memdump_extended, MemoryDumpType.fromId("extended").toStoredSessionType());
		assertEquals(MemoryDumpType.Unknown, MemoryDumpType.fromId(null));
		// Unknown has no stored session type to convert to, so the conversion throws.
		assertThrows(IllegalArgumentException.class, () -> MemoryDumpType.Unknown.toStoredSessionType());
	}
}
