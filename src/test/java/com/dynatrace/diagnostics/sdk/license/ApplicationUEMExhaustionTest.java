/*
 * Checks per-application exhaustion lookup. An application without its own entry takes the value
 * of "Default Application" in its profile, and an unknown profile counts as not exhausted.
 */
package com.dynatrace.diagnostics.sdk.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationUEMExhaustionTest {

	@Test
	void applicationsWithoutOwnEntryFollowTheDefaultApplication() {
		Map<String, Boolean> apps = new HashMap<String, Boolean>();
		apps.put("Default Application", Boolean.TRUE);
		apps.put("Shop", Boolean.FALSE);
		Map<String, Map<String, Boolean>> profiles = new HashMap<String, Map<String, Boolean>>();
		profiles.put("easyTravel", apps);
		ApplicationUEMExhaustion exhaustion = new ApplicationUEMExhaustion(profiles);
		// The map is changed after construction, yet "Shop" still reads FALSE below, so the object
		// must not see later changes to the map it was given.
		apps.put("Shop", Boolean.TRUE);

		assertFalse(exhaustion.isExhausted("easyTravel", "Shop"));
		// "Blog" has no entry, so it takes the TRUE of "Default Application".
		assertTrue(exhaustion.isExhausted("easyTravel", "Blog"));
		// An unknown profile yields false.
		assertFalse(exhaustion.isExhausted("other", "Blog"));
		assertFalse(new ApplicationUEMExhaustion().hasExhaustedApplications());
	}
}
