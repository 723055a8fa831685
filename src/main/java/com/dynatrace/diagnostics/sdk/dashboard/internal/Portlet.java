/*
 * Ties one dashlet configuration to its data provider and to the dashboard it sits on. The
 * constructor makes this object the provider's request delegator and, through setDashboard, makes
 * the dashboard the provider's event delegator. Provider requests go through postRequest into
 * PortletRequestEvents for the dashboard's postEvent, and responses come back through
 * notifyResponseReceived to the provider. A refresh either goes through the dashboard, which calls
 * requiresRefresh and generatePortletRefreshEvent, or posts a given request directly. The reporter
 * and the NexusAdapter are created lazily under the instance lock. Name, description, icon and id
 * are read from and written to the configuration.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletReporterInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.events.InteractionRefreshEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A dashlet on a dashboard: its configuration, its data provider and its reporter. It sends the requests of its data
 * provider to its dashboard and hands the responses back.
 */
public class Portlet implements PortletInterface, PortletRequestPostInterface<PortletRequestInterface> {

	private static final Logger LOGGER = Logger.getLogger(Portlet.class.getName());

	private final PortletConfig<?> config;
	private final DataProviderInterface dataProvider;
	/**
	 * Never null: a null constructor argument is replaced by an empty map, and the provider
	 * receives this same map.
	 */
	private final Map<String, ?> initialParameters;
	private PortletReporterInterface reporter;
	private DashboardInterface dashboard;
	private NexusAdapter nexusAdapter;
	/**
	 * Volatile, so a change made by setSuppressAutoRefresh in one thread is seen by
	 * requiresRefresh in another.
	 */
	private volatile boolean suppressAutoRefresh;
	/**
	 * Each reference holds the last unhandled analyzer result; getAndSet swaps it atomically, so
	 * two callers cannot both take the same result.
	 */
	private final AtomicReference<AnalyzerJobResult> lastMasterAnalyzerJobResult = new AtomicReference<AnalyzerJobResult>();
	private final AtomicReference<AnalyzerJobResult> lastDetailsAnalyzerJobResult = new AtomicReference<AnalyzerJobResult>();

	/**
	 * @param reporter the reporter, <code>null</code> to create the one of the dashlet type when asked for
	 */
	public Portlet(DashboardInterface dashboard, PortletConfig<?> config, DataProviderInterface dataProvider,
			PortletReporterInterface reporter, Map<String, ?> initialParameters) {
		this.config = config;
		this.dataProvider = dataProvider;
		this.reporter = reporter;
		this.initialParameters = initialParameters == null ? Collections.<String, Object>emptyMap() : initialParameters;
		// The provider is given its request delegator and parameters first; setDashboard comes
		// last and also gives the provider the dashboard as its event delegator.
		dataProvider.setPortletRequestDelegator(this);
		dataProvider.setInitialParametersMap(this.initialParameters);
		setDashboard(dashboard);
	}

	/** Runs the work in the user interface thread and returns at once. */
	public static void runInMainThread(Runnable runnable) {
		ClientUtils.runInUIThread(runnable, true);
	}

	@Override
	public PortletConfig<?> getConfig() {
		return config;
	}

	@Override
	public synchronized PortletReporterInterface getReporter() {
		// Created only when the type declares a reporter class. If creation fails, the error is
		// logged and null returned, and because the field stays null, the next call tries again.
		if (reporter == null && config.getType() != null && config.getType().supportsReporting()) {
			try {
				reporter = config.getType().createReporter();
			} catch (PortletInitializationException e) {
				LOGGER.log(Level.WARNING, "Cannot create the reporter of dashlet " + config.getName(), e); //$NON-NLS-1$
			}
		}
		return reporter;
	}

	@Override
	public DataProviderInterface getDataProvider() {
		return dataProvider;
	}

	@Override
	public Map<String, ?> getInitialParametersMap() {
		return initialParameters;
	}

	@Override
	public DashboardInterface getDashboard() {
		return dashboard;
	}

	@Override
	public void setDashboard(DashboardInterface dashboard) {
		this.dashboard = dashboard;
		// Changing the dashboard also re-points the data provider's event delegator, so the two
		// always name the same dashboard.
		dataProvider.setDashboardEventDelegator(dashboard);
	}

	@Override
	public synchronized NexusAdapter getNexusAdapter() {
		if (nexusAdapter == null) {
			// Built with the dashboard and provider as they are at the first call, and reused
			// until dispose clears it.
			nexusAdapter = new NexusAdapter(dashboard, dataProvider);
		}
		return nexusAdapter;
	}

	/** @return the event with the refresh request of the data provider, <code>null</code> if it has none */
	@Override
	public PortletRequestEvent generatePortletRefreshEvent(RefreshEvent refreshEvent) {
		PortletRequestEvent event = createPortletRequestEvent();
		// The provider may set a request on the event; if it sets none, null is returned, and the
		// dashboard's refreshData skips this dashlet.
		dataProvider.createRefreshRequest(event, refreshEvent);
		return event.getPortletRequest() == null ? null : event;
	}

	@Override
	public void refreshData(RefreshEvent.RefreshEventTrigger trigger) {
		// The trigger is not used; with no dashboard, nothing happens.
		if (dashboard != null) {
			// Going through the dashboard means the refresh is subject to requiresRefresh, so
			// suppressed dashlets are not refreshed.
			dashboard.refreshData(new RefreshEvent(), this);
		}
	}

	@Override
	public void refreshData(RefreshEvent.RefreshEventTrigger trigger, PortletRequestInterface request) {
		// Posts the given request directly, without the requiresRefresh check, so suppression does
		// not stop it.
		postRequest(request);
	}

	@Override
	public void notifyResponseReceived(PortletResponseInterface portletResponse) {
		dataProvider.notifyResponseReceived(portletResponse);
	}

	@Override
	public boolean requiresRefresh(RefreshEvent refreshEvent) {
		// Suppression overrides everything; non-interaction events always refresh, and only
		// interaction events are passed to the provider to decide.
		if (suppressAutoRefresh) {
			return false;
		}
		return !(refreshEvent instanceof InteractionRefreshEvent)
				|| dataProvider.requiresRefresh((InteractionRefreshEvent) refreshEvent);
	}

	@Override
	public void setSuppressAutoRefresh(boolean suppressAutoRefresh) {
		this.suppressAutoRefresh = suppressAutoRefresh;
	}

	@Override
	public synchronized void dispose() {
		dataProvider.cleanUp();
		if (nexusAdapter != null) {
			nexusAdapter.dispose();
			// Cleared so that a later getNexusAdapter call builds a new adapter instead of
			// returning the disposed one.
			nexusAdapter = null;
		}
	}

	@Override
	public AnalyzerJobResult getAndSetLastUnhandledMasterAnalyzerJobResult(AnalyzerJobResult lastMasterAnalyzerJobResult) {
		// Returns the previous result; passing null reads the result and clears it in one step.
		return this.lastMasterAnalyzerJobResult.getAndSet(lastMasterAnalyzerJobResult);
	}

	@Override
	public AnalyzerJobResult getAndSetLastUnhandledDetailsAnalyzerJobResult(AnalyzerJobResult lastDetailsAnalyzerJobResult) {
		return this.lastDetailsAnalyzerJobResult.getAndSet(lastDetailsAnalyzerJobResult);
	}

	// ------- requests of the data provider go to the dashboard ------- //

	@Override
	public void postRequest(PortletRequestInterface request) {
		postRequest(request, null);
	}

	@Override
	public void postRequest(PortletRequestInterface request, String description) {
		// With no dashboard, the request is logged and dropped, and no event is created.
		if (dashboard == null) {
			LOGGER.warning("Dashlet " + config.getName() + " is on no dashboard, request dropped"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// Each request gets its own event with this dashlet's configuration; the description may
		// be null.
		PortletRequestEvent event = new PortletRequestEvent(config, request);
		event.setEventDescription(description);
		dashboard.postEvent(event);
	}

	@Override
	public void postRequests(List<PortletRequestInterface> requests) {
		// Posts each request separately, so the dashboard receives one bundled event per request
		// rather than one event for all.
		for (PortletRequestInterface request : requests) {
			postRequest(request);
		}
	}

	@Override
	public void postPortletDataRefresh(PortletInterface portlet) {
		// Refreshes the dashlet that was passed in, not this one, with the User trigger.
		portlet.refreshData(RefreshEvent.RefreshEventTrigger.User);
	}

	@Override
	public PortletRequestEvent createPortletRequestEvent() {
		// The event starts with no request; generatePortletRefreshEvent relies on the provider to
		// set one.
		return new PortletRequestEvent(config);
	}

	@Override
	public boolean hasPermission(Permission... permissions) {
		// Permission questions go to the data provider rather than to the dashboard directly.
		return dataProvider.hasPermission(permissions);
	}

	@Override
	public boolean hasSystemPermission(SessionReference ref, Permission... permissions) {
		return dataProvider.hasSystemPermission(ref, permissions);
	}

	@Override
	public boolean hasAnySystemPermission(SessionReference system) {
		return dataProvider.hasAnySystemPermission(system);
	}

	// ------- dashboard part: the configuration's ------- //

	@Override
	public UUID getId() {
		// The dashlet id is the configuration's id, which is also the key in the dashboard's map.
		return config.getId();
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public void setName(String name) {
		config.setName(name);
	}

	@Override
	public String getDescription() {
		return config.getDescription();
	}

	@Override
	public void setDescription(String description) {
		config.setDescription(description);
	}

	@Override
	public ImageReference getIcon() {
		return config.getIcon();
	}

	@Override
	public void setIcon(ImageReference icon) {
		config.setIcon(icon);
	}
}
