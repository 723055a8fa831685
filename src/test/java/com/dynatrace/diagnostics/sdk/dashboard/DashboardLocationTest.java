/*
 * Checks round trips between dashboard locations or source references and their string forms. An
 * online location keeps its server reference and its string, and an unknown scheme gives null. Two
 * local locations that differ only in the path separator count as one in a hash set.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DashboardLocationTest {

	@Test
	void locationsAndSourceReferencesSurviveTheirPersistedForm() {
		DashboardLocation online = DashboardLocation.createFromPersistableString("online://dtserver:2021");
		assertEquals(ServerReference.createFromName("dtserver:2021"), online.getDataSourceReference());
		assertEquals("online://dtserver:2021", online.getPersistableString());
		assertNull(DashboardLocation.createFromPersistableString("ftp://x"));

		AbstractSourceReference server = online.getDataSourceReference();
		// A server reference and the local singleton both come back from their own toString, the
		// local one as the same instance.
		assertEquals(server, AbstractSourceReference.createFromString(server.toString()));
		assertSame(LocalSourceReference.getInstance(), AbstractSourceReference.createFromString(LocalSourceReference.getInstance().toString()));
		// A bare server name is not a valid reference string and yields null.
		assertNull(AbstractSourceReference.createFromString("dtserver"));

		Set<DashboardLocation> locations = new HashSet<DashboardLocation>();
		locations.add(DashboardLocation.createFromPersistableString("local://C:\\dashboards"));
		assertEquals(1, locations.size());
		locations.add(DashboardLocation.createFromPersistableString("local://C:/dashboards"));
		assertEquals(1, locations.size());
	}
}
