/*
 * Checks that removing a location-specific dashboard localization from a location that has none
 * leaves the process-wide default name in place.
 */
package com.dynatrace.diagnostics.sdk.ui.internationalization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;

import org.junit.jupiter.api.Test;

class DashboardLocalizerTest {

	@Test
	void removalFromOnlineLocationWithoutLocalizationsKeepsDefaults() {
		DashboardLocation location = DashboardLocation.createFromPersistableStrings("online", "server-a"); //$NON-NLS-1$ //$NON-NLS-2$
		DashboardLocalizer.putDefaultDashboardLocalization("Incidents", "Vorfaelle"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			DashboardLocalizer.removeDashboardLocalization(location, "Incidents"); //$NON-NLS-1$
			assertEquals("Vorfaelle", DashboardLocalizer.getLocalizedDashboardName(location, "Incidents")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// The default lives in static state shared across tests, so the finally block removes
			// it even when the assertion fails; otherwise later tests would still see "Vorfaelle".
			DashboardLocalizer.removeDefaultDashboardLocalization("Incidents"); //$NON-NLS-1$
		}
	}
}
