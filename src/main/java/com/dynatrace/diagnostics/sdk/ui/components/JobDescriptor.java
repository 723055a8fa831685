/*
 * Bundles the portlet configuration, progress monitor and request event for one request, plus a
 * request hash and a total progress duration. The three objects are held only through weak
 * references, so each of their getters may return null once the object has been collected.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;

import java.lang.ref.WeakReference;

/**
 * Class to store a Request to print Progress to
 */
public class JobDescriptor {

	/**
	 * Weak references leave these objects' lifetimes to their other holders; the descriptor alone
	 * keeps none of them alive.
	 */
	private final WeakReference<PortletConfig<?>> portletConfig;
	private final WeakReference<ExtendableProgressMonitor> progressMonitor;
	private final WeakReference<PortletRequestEvent> portletRequestEvent;
	private final long totalProgressDuration;
	private final int requestHash;

	public JobDescriptor(PortletConfig<?> p_portletConfig, ExtendableProgressMonitor p_progressMonitor,
			PortletRequestEvent p_portletRequestEvent, int p_requestHash, long p_totalProgressDuration) {
		portletConfig = new WeakReference<PortletConfig<?>>(p_portletConfig);
		progressMonitor = new WeakReference<ExtendableProgressMonitor>(p_progressMonitor);
		portletRequestEvent = new WeakReference<PortletRequestEvent>(p_portletRequestEvent);
		requestHash = p_requestHash;
		totalProgressDuration = p_totalProgressDuration;
	}

	public PortletConfig<?> getPortletConfig() {
		return portletConfig.get();
	}

	public ExtendableProgressMonitor getProgressMonitor() {
		return progressMonitor.get();
	}


	public PortletRequestEvent getPortletRequestEvent() {
		return portletRequestEvent.get();
	}

	public long getTotalProgressDuration() {
		return totalProgressDuration;
	}

	/**
	 * Returns false when the event has been collected or carries no request; otherwise the request
	 * itself decides.
	 */
	public boolean isDetailsRefresh() {
		PortletRequestEvent portletRequestEvent2 = getPortletRequestEvent();
		if (portletRequestEvent2 != null) {
			PortletRequestInterface portletRequest = portletRequestEvent2.getPortletRequest();
			if (portletRequest != null) {
				return portletRequest.isDetailsRefresh();
			}
		}
		return false;
	}
	
	public int getRequestHash(){
		return requestHash;
	}

}
