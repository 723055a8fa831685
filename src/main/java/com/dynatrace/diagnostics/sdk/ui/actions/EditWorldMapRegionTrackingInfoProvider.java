/*
 * Supplies the session, source reference and country name from which a world map region's tracking
 * info is edited.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

public interface EditWorldMapRegionTrackingInfoProvider {

	SessionReference getSessionReference();

	AbstractSourceReference getSourceReference();

	String getCountryname();
}
