/*
 * Marker type with no members, which DashboardEventInterface extends.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

public interface DashboardEventPostable {

}
