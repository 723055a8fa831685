/*
 * Read-only view of a postable dashboard event: its timestamp, description and source id.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import java.util.UUID;

public interface DashboardEventInterface extends DashboardEventPostable {

	long getTimestamp();

	String getEventDescription();

	UUID getSourceId();
}
