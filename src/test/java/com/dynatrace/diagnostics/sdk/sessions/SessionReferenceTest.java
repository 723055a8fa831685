/*
 * Checks session references. It covers parsing "type:id" strings into live references, restoring
 * them from a memento, and server references as a type of their own. It also covers checking a
 * reference string against known references, and that a clone gets its own configuration list.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class SessionReferenceTest {

	@Test
	void parsesLiveSessionStringsAndRestoresThemFromMementos() {
		// The empty list shows a live reference parses without any known sessions.
		SessionReference live = SessionReference.createFromString("live:easyTravel", Collections.<SessionReference> emptyList());
		assertEquals(SessionType.live, live.getType());
		assertEquals("easyTravel", live.getUniqueSessionId());

		// The static restore picks the subclass from the saved state, here LiveSessionReference,
		// and the result equals the original.
		SessionReference restored = SessionReference.restoreStateStatically(MementoBuilder.saveState(live), null);
		assertTrue(restored instanceof LiveSessionReference);
		assertEquals(live, restored);
		// A string without a type prefix cannot be parsed and yields null.
		assertNull(SessionReference.createFromString("easyTravel", Collections.<SessionReference> emptyList()));
	}

	@Test
	void serverSessionsAreLiveReferencesOfTheirOwnType() {
		ServerSessionReference server = new ServerSessionReference();
		server.setSystemId("server-1");
		// fromOrd maps the ordinal of the server type back to the same constant.
		assertEquals(SessionType.server, SessionType.fromOrd(server.getType().ordinal()));
		assertEquals("server-1", server.getUniqueSessionId());
		// "server:server-1" is valid because it names the system id of a reference in the given
		// list.
		assertTrue(SessionReference.isSessionReferenceValid("server:server-1", Arrays.<SessionReference> asList(server)));
	}

	@Test
	void clonesDoNotShareConfigurationLists() {
		LiveSessionReference original = new LiveSessionReference("p");
		original.addAvailableConfiguration("Default");
		LiveSessionReference clone = original.clone();
		clone.addAvailableConfiguration("Production");
		// Adding to the clone's list leaves the original with only "Default", so clone copied the
		// list.
		assertEquals(Arrays.asList("Default"), original.getAvailavleConfigurations());
	}
}
