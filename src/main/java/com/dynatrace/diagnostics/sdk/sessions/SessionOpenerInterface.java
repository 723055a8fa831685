/*
 * Describes a session opener: an id, a title and a priority, filters for the session types and
 * stored session types it accepts, and the main and multi dashlet types with the permissions each
 * needs.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.security.Permission;

import java.util.List;
import java.util.Set;

public interface SessionOpenerInterface {
	String getId();

	String getTitle();

	float getPriority();

	Set<SessionType> getSessionTypeFilter();

	Set<SessionMetaDataInterface.StoredSessionType> getStoredSessionTypeFilter();

	PortletTypeInterface getMainDashletType();

	List<PortletTypeInterface> getMultiDashletTypes();

	Permission[] getMainDashletPermissions();

	Permission[] getMultiDashletPermissions();
}
