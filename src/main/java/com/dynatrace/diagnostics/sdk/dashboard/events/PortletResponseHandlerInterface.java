/*
 * Handles a portlet response together with its request event; canHandlePortletResponse reports
 * whether handlePortletResponse applies.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;

public interface PortletResponseHandlerInterface {

    boolean handlePortletResponse(PortletRequestEvent request, PortletResponseInterface response);

    boolean canHandlePortletResponse(PortletRequestEvent request, PortletResponseInterface response);
}
