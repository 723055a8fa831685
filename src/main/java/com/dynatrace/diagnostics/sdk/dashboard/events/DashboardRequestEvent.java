/*
 * Dashboard event that gathers portlet request events from one source, so they can be posted
 * together as a single event.
 */
package com.dynatrace.diagnostics.sdk.dashboard.events;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DashboardRequestEvent extends AbstractDashboardEvent {

    /**
     * Starts empty. The getter returns this list itself, so a caller's changes show up here.
     * Duplicates and nulls are accepted.
     */
    private final List<PortletRequestEvent> portletRefreshEvents = new ArrayList<>(0);

    public DashboardRequestEvent(final UUID sourceId) {
        super(sourceId);
    }

    public DashboardRequestEvent(final UUID sourceId, final String sourceName, final ImageReference sourceIcon) {
        super(sourceId, sourceName, sourceIcon);
    }

    public void addPortletRefreshEvent(final PortletRequestEvent event) {
        portletRefreshEvents.add(event);
    }

    public List<PortletRequestEvent> getPortletRefreshEvents() {
        return portletRefreshEvents;
    }
}
