package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;

/**
 * A request of one dashlet, on its way to the dashboard manager; the dashlet's id is the source id. Its response
 * goes to the response handler.
 */
public class PortletRequestEvent extends AbstractDashboardEvent {

	private final PortletConfig<?> portletConfig;
	/**
	 * The request is null when the event is created from the configuration alone. The data
	 * provider fills it in later; Portlet.generatePortletRefreshEvent drops events whose request
	 * is still null.
	 */
	private PortletRequestInterface portletRequest;
	private PortletResponseHandlerInterface portletResponseHandler;
	/**
	 * A handler sets this flag to mark the request as dealt with.
	 */
	private boolean processed;

	public PortletRequestEvent(PortletConfig<?> portletConfig) {
		this(portletConfig, null);
	}

	public PortletRequestEvent(PortletConfig<?> portletConfig, PortletRequestInterface portletRequest) {
		// The configuration must not be null. Its id, name and icon are read once here as the
		// event's source.
		super(portletConfig.getId(), portletConfig.getName(), portletConfig.getIcon());
		this.portletConfig = portletConfig;
		this.portletRequest = portletRequest;
	}

	public PortletConfig<?> getPortletConfig() {
		return portletConfig;
	}

	public PortletRequestInterface getPortletRequest() {
		return portletRequest;
	}

	public void setPortletRequest(PortletRequestInterface portletRequest) {
		this.portletRequest = portletRequest;
	}

	public PortletResponseHandlerInterface getPortletResponseHandler() {
		return portletResponseHandler;
	}

	public void setPortletResponseHandler(PortletResponseHandlerInterface portletResponseHandler) {
		this.portletResponseHandler = portletResponseHandler;
	}

	/** @return whether a handler has dealt with the request */
	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
