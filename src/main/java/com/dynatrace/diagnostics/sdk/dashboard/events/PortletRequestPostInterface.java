/*
 * Contract for submitting portlet requests of type T, singly, with a description, or as a list. It
 * also triggers data refreshes and creates PortletRequestEvent instances, and it inherits system
 * permission checks.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;

import java.util.List;

public interface PortletRequestPostInterface<T extends PortletRequestInterface> extends SystemPermissionChecker {

	void postRequest(T request);

	void postRequest(T request, String description);

	void postRequests(List<T> request);

	void postPortletDataRefresh(PortletInterface portlet);

	PortletRequestEvent createPortletRequestEvent();
}
