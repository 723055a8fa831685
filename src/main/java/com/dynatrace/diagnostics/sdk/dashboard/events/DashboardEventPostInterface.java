/*
 * Contract for the channel that dashboard events of type T are posted through, one at a time or as
 * a list. It also answers permission checks against a source reference, optionally scoped to a
 * session, and it manages a portlet's job descriptors and outstanding requests.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import java.util.List;

public interface DashboardEventPostInterface<T extends DashboardEventInterface> {

	void postEvent(T event);

	void postEvents(List<T> events);

	boolean hasPermission(AbstractSourceReference reference, Permission[] permissions);

	boolean hasSystemPermission(AbstractSourceReference reference, SessionReference sessionRef, Permission[] permissions);

	boolean hasAnySystemPermission(AbstractSourceReference reference, SessionReference sessionRef);

	JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> portlet);

	/**
	 * Works on the single descriptor for one request and returns one descriptor, while the
	 * neighbouring methods return arrays covering the whole portlet.
	 */
	JobDescriptor removeJobDescriptorForPortlet(PortletConfig<?> portlet, PortletRequestInterface request);

	JobDescriptor[] removeAllJobDescriptorsForPortlet(PortletConfig<?> portlet);

	void cancelAllRequests(PortletConfig<?> portlet);

	void cancelRequest(PortletConfig<?> portlet, PortletRequestInterface request);

}
