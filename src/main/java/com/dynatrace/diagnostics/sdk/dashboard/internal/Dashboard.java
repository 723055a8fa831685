/*
 * Keeps the dashlets of one dashboard configuration in an insertion-ordered map keyed by the
 * string form of each dashlet id, and builds each dashlet from a data provider that its type
 * creates. The refresh and post methods bundle portlet request events into one
 * DashboardRequestEvent and hand it to the delegator given to setDashboardEventDelegator. Until
 * that delegator is set, posts are logged and dropped, permission checks answer false and job
 * queries answer empty or null. The map is guarded by the instance lock, but the configuration
 * edits and the disposal in removePortlet run outside it. The stored-state snapshot is taken at
 * the end of construction, so it matches the configuration as loaded.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractDashboardPart;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletContainerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A dashboard with its dashlets. The requests of the dashlets go, wrapped in {@link DashboardRequestEvent}s, to the
 * delegator set by the dashboard manager; permission and job questions are asked there too.
 */
public class Dashboard extends AbstractDashboardPart<DashboardConfig> implements DashboardInterface {

	private static final Logger LOGGER = Logger.getLogger(Dashboard.class.getName());

	/**
	 * Keys are id.toString(), so insertion order is creation order and getPortlets returns
	 * dashlets in that order; putting a second dashlet with the same id replaces the first in
	 * place.
	 */
	private final Map<String, PortletInterface> portlets = new LinkedHashMap<String, PortletInterface>();
	private DashboardLocation location;
	private DashboardEventPostInterface<DashboardRequestEvent> dashboardEventDelegator;
	/**
	 * Only markRefreshedDataOnActivation sets this, and nothing here resets it, so
	 * requiresRefreshDataOnActivation answers true only until the first mark.
	 */
	private boolean refreshedOnActivation;
	private MementoInterface latestStoredState;

	public Dashboard(DashboardConfig config) {
		this(config, null);
	}

	/** Creates the dashlets of the configuration. */
	public Dashboard(DashboardConfig config, DashboardLocation location) {
		super(config);
		this.location = location;
		// Loops over a copy, so the loop does not depend on the configuration's own list staying
		// unchanged while the dashlets are built.
		for (PortletConfig<?> portletConfig : new ArrayList<PortletConfig<?>>(config.getPortletConfigs())) {
			try {
				// Null properties reach the Portlet constructor, which turns them into an empty
				// map.
				createPortlet(portletConfig, null);
			} catch (PortletInitializationException e) {
				// A dashlet that fails to initialize is only logged; its configuration stays in
				// the dashboard config, but the map gets no entry for it, so getPortletById
				// returns null for its id.
				LOGGER.log(Level.WARNING, "Cannot create dashlet " + portletConfig.getName(), e); //$NON-NLS-1$
			}
		}
		// Taken after every dashlet has been attempted, so the snapshot reflects the configuration
		// as loaded.
		updateLatestStoredState();
	}

	private synchronized PortletInterface createPortlet(PortletConfig<?> portletConfig, Map<String, ?> properties)
			throws PortletInitializationException {
		// If the type cannot build the data provider, the exception is thrown before the put, so
		// the map is left unchanged.
		DataProviderInterface dataProvider = portletConfig.getType().createDataProvider(portletConfig);
		PortletInterface portlet = new Portlet(this, portletConfig, dataProvider, null, properties);
		// An existing dashlet with the same id is overwritten here without being disposed.
		portlets.put(portletConfig.getId().toString(), portlet);
		return portlet;
	}

	@Override
	public synchronized PortletInterface[] getPortlets() {
		// Returns a fresh array, so callers may iterate over it while dashlets are added or
		// removed.
		return portlets.values().toArray(new PortletInterface[portlets.size()]);
	}

	@Override
	public synchronized PortletInterface[] getPortlets(PortletTypeInterface portletType) {
		List<PortletInterface> result = new ArrayList<PortletInterface>();
		for (PortletInterface portlet : portlets.values()) {
			// Matching is done on type ids, not on type object identity, so equal ids from
			// different type instances still match.
			if (portletType.getId().equals(portlet.getConfig().getType().getId())) {
				result.add(portlet);
			}
		}
		return result.toArray(new PortletInterface[result.size()]);
	}

	@Override
	public synchronized PortletInterface getPortletById(String portletId) {
		return portlets.get(portletId);
	}

	// ------- adding and removing dashlets ------- //

	@Override
	public PortletInterface addPortlet(PortletTypeInterface portletType, PortletFolder parentFolder,
			AbstractSourceReference layoutSource, SessionReference sessionReference) throws PortletInitializationException {
		return addPortlet(portletType, parentFolder, layoutSource, sessionReference, null);
	}

	/** Creates a dashlet of the type; a given source or session is its own instead of the dashboard's. */
	@Override
	public PortletInterface addPortlet(PortletTypeInterface portletType, PortletFolder parentFolder,
			AbstractSourceReference source, SessionReference sessionReference, Map<String, ?> properties)
			throws PortletInitializationException {
		PortletConfig<?> portletConfig = portletType.createPortletConfig();
		// If neither a source nor a session is given, the configuration keeps whatever data-source
		// setting the type created it with.
		if (source != null || sessionReference != null) {
			portletConfig.setUseDashboardDataSource(false);
			portletConfig.setDataSource(source, sessionReference);
		}
		return addPortlet(portletConfig, parentFolder, properties);
	}

	@Override
	public PortletInterface addPortlet(PortletConfig<?> portletConfig, PortletFolder parentFolder, int index)
			throws PortletInitializationException {
		// The index is used only when a folder is given; with null, the dashlet goes into a new
		// folder and the index is ignored.
		PortletInterface portlet = addPortlet(portletConfig, parentFolder, null);
		if (parentFolder != null) {
			// The move happens after the addPortlet call above has put the configuration into the
			// folder, so the index is applied within a folder that already holds it.
			parentFolder.movePortletConfig(portletConfig, index);
		}
		return portlet;
	}

	/** Adds the dashlet to the configuration and into the container, a new folder of the layout if none is given. */
	@Override
	public PortletInterface addPortlet(PortletConfig<?> portletConfig, PortletContainerInterface parentFolder,
			Map<String, ?> properties) throws PortletInitializationException {
		// The configuration is added only if no configuration with the same id exists, so
		// re-adding a known configuration does not create a duplicate in the dashboard config.
		if (getConfig().getPortletConfigById(portletConfig.getId()) == null) {
			getConfig().addPortletConfig(portletConfig);
		}
		PortletContainerInterface container = parentFolder;
		// A null container means that a new folder is appended to the layout, and the dashlet
		// lives there alone.
		if (container == null) {
			PortletFolder folder = new PortletFolder();
			getConfig().getLayout().addFolder(folder);
			container = folder;
		}
		container.addPortletConfig(portletConfig);
		return createPortlet(portletConfig, properties);
	}

	@Override
	public PortletInterface removePortlet(PortletInterface portlet) {
		synchronized (this) {
			// Only the map update is done under the lock; for a dashlet that is not in the map
			// (for example, one already removed), nothing else happens and null is returned.
			if (portlets.remove(portlet.getId().toString()) == null) {
				return null;
			}
		}
		getConfig().removePortletConfig(portlet.getConfig());
		// The config removal and dispose run outside the lock, so calls that only need the map are
		// not blocked by disposal.
		portlet.dispose();
		return portlet;
	}

	// ------- refreshing ------- //

	@Override
	public void refreshData(RefreshEvent refreshEvent) {
		// Refreshes a snapshot of all dashlets taken at call time.
		refreshData(refreshEvent, getPortlets());
	}

	@Override
	public void refreshData(PortletInterface... portlets) {
		refreshData(new RefreshEvent(), portlets);
	}

	/** Posts one event with the refresh requests of all given dashlets that want a refresh. */
	@Override
	public void refreshData(RefreshEvent event, PortletInterface... portlets) {
		// One event collects the requests of all the given dashlets, so the delegator gets a
		// single post per refresh.
		DashboardRequestEvent dashboardEvent = new DashboardRequestEvent(getId(), getName(), getIcon());
		for (PortletInterface portlet : portlets) {
			// False when the dashlet suppresses auto refresh, or when the event is an interaction
			// event that its data provider does not need.
			if (portlet.requiresRefresh(event)) {
				PortletRequestEvent portletEvent = portlet.generatePortletRefreshEvent(event);
				if (portletEvent != null) {
					dashboardEvent.addPortletRefreshEvent(portletEvent);
				}
			}
		}
		// Nothing is posted when no request was collected; for example, of three dashlets, if one
		// is suppressed and one's provider makes no request, the event carries one request and is
		// posted.
		if (!dashboardEvent.getPortletRefreshEvents().isEmpty()) {
			postDashboardEvent(dashboardEvent);
		}
	}

	@Override
	public boolean requiresRefreshDataOnActivation() {
		return !refreshedOnActivation;
	}

	@Override
	public void markRefreshedDataOnActivation() {
		refreshedOnActivation = true;
	}

	// ------- events and questions go to the delegator ------- //

	@Override
	public void setDashboardEventDelegator(DashboardEventPostInterface<DashboardRequestEvent> dashboardEventDelegator) {
		this.dashboardEventDelegator = dashboardEventDelegator;
	}

	private void postDashboardEvent(DashboardRequestEvent event) {
		// Without a delegator, the whole event, with all its requests, is logged and discarded.
		if (dashboardEventDelegator == null) {
			LOGGER.warning("No event delegator set for dashboard " + getName() + ", requests dropped"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		dashboardEventDelegator.postEvent(event);
	}

	@Override
	public void postEvent(PortletRequestEvent event) {
		// A single event goes through the same bundling path as a list of events.
		postEvents(Collections.singletonList(event));
	}

	@Override
	public void postEvents(List<PortletRequestEvent> events) {
		// Unlike refreshData, this posts even when the list is empty, as an event with no dashlet
		// requests.
		DashboardRequestEvent dashboardEvent = new DashboardRequestEvent(getId(), getName(), getIcon());
		for (PortletRequestEvent event : events) {
			dashboardEvent.addPortletRefreshEvent(event);
		}
		postDashboardEvent(dashboardEvent);
	}

	@Override
	public boolean hasPermission(Permission... permissions) {
		// Checks the permissions against the source reference in the dashboard configuration.
		return hasPermission(getConfig().getSourceReference(), permissions);
	}

	@Override
	public boolean hasPermission(AbstractSourceReference reference, Permission[] permissions) {
		// Without a delegator, the answer is false, which denies every permission.
		return dashboardEventDelegator != null && dashboardEventDelegator.hasPermission(reference, permissions);
	}

	@Override
	public boolean hasSystemPermission(AbstractSourceReference reference, SessionReference sessionRef, Permission[] permissions) {
		return dashboardEventDelegator != null && dashboardEventDelegator.hasSystemPermission(reference, sessionRef, permissions);
	}

	@Override
	public boolean hasAnySystemPermission(AbstractSourceReference reference, SessionReference sessionRef) {
		return dashboardEventDelegator != null && dashboardEventDelegator.hasAnySystemPermission(reference, sessionRef);
	}

	@Override
	public JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> portlet) {
		// Without a delegator, this yields an empty array rather than null; the single-remove
		// variant below yields null instead.
		return dashboardEventDelegator == null ? new JobDescriptor[0] : dashboardEventDelegator.getJobDescriptorForPortlet(portlet);
	}

	@Override
	public JobDescriptor removeJobDescriptorForPortlet(PortletConfig<?> portlet, PortletRequestInterface request) {
		return dashboardEventDelegator == null ? null : dashboardEventDelegator.removeJobDescriptorForPortlet(portlet, request);
	}

	@Override
	public JobDescriptor[] removeAllJobDescriptorsForPortlet(PortletConfig<?> portlet) {
		return dashboardEventDelegator == null ? new JobDescriptor[0] : dashboardEventDelegator.removeAllJobDescriptorsForPortlet(portlet);
	}

	@Override
	public void cancelAllRequests(PortletConfig<?> portlet) {
		if (dashboardEventDelegator != null) {
			dashboardEventDelegator.cancelAllRequests(portlet);
		}
	}

	@Override
	public void cancelRequest(PortletConfig<?> portlet, PortletRequestInterface request) {
		if (dashboardEventDelegator != null) {
			dashboardEventDelegator.cancelRequest(portlet, request);
		}
	}

	// ------- location, names and stored state ------- //

	@Override
	public DashboardLocation getLocation() {
		return location;
	}

	@Override
	public void setLocation(DashboardLocation newLocation) {
		this.location = newLocation;
	}

	@Override
	public boolean matchesNameAndLocation(String name, DashboardLocation location) {
		// Objects.equals makes a null name or location match only null.
		return Objects.equals(name, getName()) && Objects.equals(location, this.location);
	}

	@Override
	public boolean hasDisplayName() {
		return getConfig().hasDisplayName();
	}

	@Override
	public String getDisplayName() {
		return getConfig().getDisplayName();
	}

	@Override
	public void setDisplayName(String displayName) {
		getConfig().setDisplayName(displayName);
	}

	/** @return the state of the configuration when it was last stored, to tell whether it changed since */
	@Override
	public MementoInterface getLatestStoredState() {
		return latestStoredState;
	}

	@Override
	public void updateLatestStoredState() {
		// Overwrites the snapshot, so later comparisons are against the state from this call.
		latestStoredState = getConfig().saveState();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// Returns this when the dashboard is an instance of the class; for example,
		// DashboardInterface.class yields this dashboard, while an unrelated class yields null.
		return adapter.isInstance(this) ? (T) this : null;
	}
}
