/*
 * Base dashboard manager that tracks one active dashboard and routes portlet request events to
 * subclass handlers. postEvent wraps a single event and goes through postEvents, which runs the
 * filterEvents hook and then dispatches each portlet event by request type to the interactive or
 * internal handler. After that, it hands the dashboard event on if any of its portlet events are
 * still unprocessed. Refresh and response methods act on activeDashboard and do nothing, or return
 * false, while it is null. validateDashboardName makes a name unique by appending a counter.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseType;
import com.dynatrace.diagnostics.sdk.events.InteractionRefreshEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class AbstractDashboardManager implements DashboardReportingInterface {

	/**
	 * Shared by the refresh, response and lookup methods; null means no dashboard is active and
	 * turns those calls into no-ops.
	 */
	protected DashboardInterface activeDashboard;

	/*************************************************************************
	 * Abstract API
	 */
	protected abstract void handleInteractiveRequestEvent(PortletRequestEvent event);

	protected abstract void handleInternalRequestEvent(PortletRequestEvent event);

	protected abstract void handleDashboardRequestEvent(DashboardRequestEvent event);

	/*************************************************************************
	 * Readonly API
	 */
	public DashboardInterface getActiveDashboard() {
		return activeDashboard;
	}

	@Override
	public synchronized void validateDashboardName(DashboardConfig config) {
		// A missing config or name leaves the config untouched.
		if (config == null || config.getName() == null) {

			return;
		}

		String validName = config.getName();
		// Example: if "Sales" and "Sales 1" are taken but "Sales 2" is free, the loop ends with
		// counter 2 and validName "Sales 2". Each candidate is built from the original name, so
		// suffixes never stack.
		int dashboardCounter = 0;
		while (!isDashboardNameValid(validName)) {
			dashboardCounter++;
			validName = config.getName() + " " + dashboardCounter;
		}

		if (dashboardCounter > 0) {
			if (config.hasDisplayName()) {
				// The display name gets the same suffix as the name, e.g. "My Board" becomes "My
				// Board 2", but only if the config has a display name.
				config.setDisplayName(config.getDisplayName() + " " + dashboardCounter);
			}
			config.setName(validName);
		}
	}

	protected abstract boolean isDashboardNameValid(String name);

	/*************************************************************************
	 * Editable API
	 */

	@Override
	public final DashboardInterface createAndActivateDashboard(DashboardConfig config) {
		return createAndActivateDashboard(config, null);
	}

	@Override
	public final DashboardInterface createAndActivateDashboard(DashboardConfig config, DashboardLocation position) {
		// The dashboard is activated before it is returned; the one-argument overload passes a
		// null position through to here.
		Dashboard dashboard = new Dashboard(config, position);
		activateDashboard(dashboard);
		return dashboard;
	}

	@Override
	public final synchronized void refreshActiveDashboardData(RefreshEvent event) {
		if (activeDashboard == null) {

			return;
		}

		activeDashboard.refreshData(event);
	}

	@Override
	public final synchronized void refreshActiveDashboardData(RefreshEvent event, PortletInterface... portlets) {
		if (activeDashboard == null) {

			return;
		}

		activeDashboard.refreshData(event, portlets);
	}

	/**
	 * Refresh specific portlets according to an {@link InteractionRefreshEvent}.
	 * <p>
	 * It is intended for direct interactions of the user and is therefore available via API.
	 *
	 * @param interactionEvent
	 * @return has anything refreshed?
	 */
	@Override
	public final synchronized boolean refreshActiveDashboardDataByInteraction(InteractionRefreshEvent interactionEvent) {
		if (activeDashboard == null) {

			return false;
		}

		// first check if we have anything
		final PortletInterface[] portlets = activeDashboard.getPortlets();
		// Collects only portlets that accept the interaction; e.g. if 2 of 5 match, one refresh
		// call is made for those 2 with a new RefreshEvent rather than the interaction event.
		final List<PortletInterface> refreshThem = new ArrayList<PortletInterface>();
		for (PortletInterface portlet : portlets) {
			if (portlet.requiresRefresh(interactionEvent)) {
				refreshThem.add(portlet);
			}
		}

		final boolean refresh = !refreshThem.isEmpty();
		if (refresh) {
			final PortletInterface[] array = refreshThem.toArray(new PortletInterface[refreshThem.size()]);
			// Calling the synchronized overload from inside this synchronized method does not
			// block, because Java monitors are reentrant.
			refreshActiveDashboardData(new RefreshEvent(), array);
		}

		return refresh;
	}

	@Override
	public final void postEvent(DashboardRequestEvent requestEvent) {
		List<DashboardRequestEvent> list = new ArrayList<DashboardRequestEvent>(1);
		list.add(requestEvent);
		postEvents(list);
	}

	@Override
	public final void postEvents(List<DashboardRequestEvent> events) {
		// Null or empty lists stop here, so filterEvents never sees them.
		if (events == null || events.isEmpty()) {

			return;
		}

		if (filterEvents(events)) {
			processRequestEvents(events);
		}

	}

	/**
	 * Hook that lets subclasses drop a whole batch: returning false skips every event in the list.
	 * The default accepts all batches.
	 */
	protected boolean filterEvents(List<DashboardRequestEvent> events) {
		return true;
	}

	private void processRequestEvents(List<DashboardRequestEvent> events) {
		for (DashboardRequestEvent dashboardRequestEvent : events) {
			for (PortletRequestEvent portletRequestEvent : dashboardRequestEvent.getPortletRefreshEvents()) {
				if (portletRequestEvent.isProcessed()) {
					// Already processed portlet events are skipped so that no handler sees them
					// twice.
					continue; // ignore events already processed
				}

				// set this dashboard as response target
				// (if not already set)
				if (portletRequestEvent.getPortletResponseHandler() == null) {
					// This manager becomes the response handler for events that have none, so
					// their responses return through handlePortletResponse.
					portletRequestEvent.setPortletResponseHandler(this);
				}

				/*
				 * Dispatch all events to the specific handler methods
				 */
				RequestResponseType requestType = portletRequestEvent.getPortletRequest().getRequestType();
				// Request types other than Interactive and Internal get no portlet-level handler
				// and are left for the dashboard-level check below.
				if (requestType == RequestResponseType.Interactive) {
					handleInteractiveRequestEvent(portletRequestEvent);
				}
				if (requestType == RequestResponseType.Internal) {
					handleInternalRequestEvent(portletRequestEvent);
				}
			}

			/*
			 * Now dispatch the request events, which have not yet been processed separately.
			 */
			if (hasUnprocessedPortletEvents(dashboardRequestEvent)) {
				// Reached only if at least one portlet event is still unprocessed after the
				// handlers ran; an event a handler marked processed no longer counts.
				handleDashboardRequestEvent(dashboardRequestEvent);
			}
		}
	}

	/**
	 * Returns true at the first unprocessed portlet event; an event with no portlet events returns
	 * false.
	 */
	private boolean hasUnprocessedPortletEvents(DashboardRequestEvent dashboardRequestEvent) {
		for (PortletRequestEvent morePortletRequestEvent : dashboardRequestEvent.getPortletRefreshEvents()) {
			if (!morePortletRequestEvent.isProcessed()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Forwards the response to the matching portlet of the active dashboard and returns whether it was delivered.
	 */
	@Override
	public boolean handlePortletResponse(PortletRequestEvent sourceEvent, PortletResponseInterface responseObject) {
		// The response is delivered only if there is an active dashboard, the event's portlet
		// config has a dashboard config with the active dashboard's id, and a portlet matches the
		// source id's string form. Otherwise it returns false.
		UUID sourceId = sourceEvent.getSourceId();
		if (activeDashboard != null) {
			PortletConfig<?> portletConfig = sourceEvent.getPortletConfig();
			if (portletConfig != null) {
				DashboardConfig dashboardConfig = portletConfig.getDashboardConfig();
				if (dashboardConfig != null) {
					UUID eventDashboardId = dashboardConfig.getId();
					// A response for a portlet of a dashboard other than the active one is not
					// delivered.
					if (activeDashboard.getId().equals(eventDashboardId)) {
						PortletInterface portlet = activeDashboard.getPortletById(sourceId.toString());
						if (portlet != null) {
							portlet.notifyResponseReceived(responseObject);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method tests whether the corresponding Dashboard is able to process the specific PortletRequestEvent.
	 */
	@Override
	public boolean canHandlePortletResponse(final PortletRequestEvent sourceEvent, PortletResponseInterface responseObject) {
		// Unlike handlePortletResponse, this checks only that the active dashboard has a portlet
		// with the source id; it does not compare the event's dashboard config.
		UUID sourceId = sourceEvent.getSourceId();
		if (activeDashboard != null) {
			// test if the currently active dashboard contains a portlet with sourceId
			return activeDashboard.getPortletById(sourceId.toString()) != null;
		}
		return false;
	}

}
