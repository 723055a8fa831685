/*
 * Connects a dashlet's configuration to the dashboard's request and event channels. Requests and
 * refresh events go out through two delegators, which the dashboard sets after construction; each
 * channel is silently skipped while its delegator is unset. Incoming responses pass
 * notifyResponseReceived's checks in order: a permission denial or an unreachable source stops
 * handling and sets a warning, then an auto timeframe goes to the dashlet's filter, and only then
 * handleResponse sees the data. Changes to the data model, warning, permission state and server
 * timestamp are announced through a shared PropertyChangeSupport. Permission checks are answered
 * by the event delegator for the dashlet's source.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningInsufficientPermission;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningUnreachableSource;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseType;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;
import com.dynatrace.diagnostics.sdk.events.InteractionRefreshEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Base of the data providers of dashlets: posts the dashlet's requests through the delegators that the dashboard sets,
 * takes the responses (permission denials and unreachable sources become warnings), and holds the data model. By
 * default a dashlet creates no requests and needs no permissions; data providers of dashlets that show data override
 * {@link #createPortletRequest(RequestResponseType, int)} and {@link #handleResponse(PortletResponseInterface)}.
 */
public abstract class AbstractDataProvider<DMC extends DataModelConfig, DM extends DataModelInterface<?>> implements
		DataProviderInterface {

	private static final Logger LOGGER = Logger.getLogger(AbstractDataProvider.class.getName());
	/**
	 * One shared empty array, returned by all four permission getters.
	 */
	private static final Permission[] NO_PERMISSIONS = new Permission[0];

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private PortletConfig<DMC> portletConfig;
	private DM dataModel;
	private PortletRequestPostInterface<PortletRequestInterface> portletRequestDelegator;
	private DashboardEventPostInterface<PortletRequestEvent> dashboardEventDelegator;
	/**
	 * Never null, because the setter maps null to an empty map.
	 */
	private Map<String, ?> initialParameters = Collections.emptyMap();
	/**
	 * These are volatile, so values written while a response is handled are visible to readers on
	 * other threads. The timestamp is -1 until setServerTimestamp is called.
	 */
	private volatile AbstractDashletWarning lastWarning;
	private volatile PermissionDeniedException permissionDeniedException;
	private volatile long serverTimestamp = -1;
	private ProgressComponentInfo progressComponentInfo;

	/**
	 * Leaves portletConfig null. The getters below that check for null answer null in that case.
	 */
	@SerializerTestConstructor
	protected AbstractDataProvider() {
	}

	public AbstractDataProvider(PortletConfig<DMC> portletConfig) {
		this(portletConfig, null);
	}

	public AbstractDataProvider(PortletConfig<DMC> portletConfig, DM dataModel) {
		this.portletConfig = portletConfig;
		this.dataModel = dataModel;
	}

	// ------- requests ------- //

	@Override
	public void setPortletRequestDelegator(PortletRequestPostInterface<PortletRequestInterface> portletRequestPostInstance) {
		this.portletRequestDelegator = portletRequestPostInstance;
	}

	@Override
	public void setDashboardEventDelegator(DashboardEventPostInterface<PortletRequestEvent> dashboardEventPostInstance) {
		this.dashboardEventDelegator = dashboardEventPostInstance;
	}

	@Override
	public void postRequest(PortletRequestInterface portletRequest, String requestHandlerType) {
		// Without a delegator the request is logged and dropped rather than queued.
		if (portletRequestDelegator == null) {
			LOGGER.warning("No request delegator set, request of dashlet " + getPortletId() + " dropped"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		portletRequestDelegator.postRequest(portletRequest, requestHandlerType);
	}

	/** Puts the request that refreshes the dashlet's data into the event. */
	@Override
	public void createRefreshRequest(PortletRequestEvent portletRequestEvent, RefreshEvent refreshEvent) {
		// Uses type Custom and the interface's refresh request id. With the default
		// createPortletRequest the event ends up with no request.
		portletRequestEvent.setPortletRequest(createPortletRequest(RequestResponseType.Custom, DEFAULT_PORTLET_REFRESH_REQUEST));
	}

	/** Sends a refresh request of the dashlet to the dashboard, if the dashlet has one. */
	@Override
	public void forceRefreshData() {
		// A fresh RefreshEvent is built for each call. The event is posted only if a request was
		// created and a delegator is set, so by default nothing is sent.
		PortletRequestEvent event = new PortletRequestEvent(portletConfig);
		createRefreshRequest(event, new RefreshEvent());
		if (event.getPortletRequest() != null && dashboardEventDelegator != null) {
			dashboardEventDelegator.postEvent(event);
		}
	}

	/** @return <code>null</code>: this dashlet creates no requests */
	@Override
	public PortletRequestInterface createPortletRequest(RequestResponseType requestType, int requestId) {
		return null;
	}

	/** @return <code>null</code>: this dashlet creates no responses */
	@Override
	public PortletResponseInterface createPortletResponse(PortletRequestInterface portletRequest) {
		return null;
	}

	// ------- responses ------- //

	@Override
	public void notifyResponseReceived(PortletResponseInterface currentResponse) {
		// Order matters. The || short-circuits, so a denied response skips the reachability check.
		// A response that is denied or from an unreachable source never reaches the timeframe or
		// handleResponse.
		if (handlePermissionDeniedResponse(currentResponse) || !handleSourceReachableResponse(currentResponse)) {
			return;
		}
		if (currentResponse.getAutoTimeframe() != null) {
			handleUpdatedAutoTimeframe(currentResponse, currentResponse.getAutoTimeframe());
		}
		handleResponse(currentResponse);
	}

	/** Takes the data of a response that was allowed and came from a reachable source. */
	protected void handleResponse(PortletResponseInterface response) {
		LOGGER.fine("Response " + response.getResponseId() + " not used by dashlet " + getPortletId()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return whether the response was denied; the denial is shown as warning */
	@Override
	public boolean handlePermissionDeniedResponse(PortletResponseInterface permissionDeniedResponse) {
		// The event fires on every call. PropertyChangeSupport suppresses only equal non-null
		// values, so two allowed responses in a row still fire with null and null. An allowed
		// response clears the exception but leaves the last warning in place.
		PermissionDeniedException old = permissionDeniedException;
		if (permissionDeniedResponse.isDenied()) {
			permissionDeniedException = permissionDeniedResponse.getPermissionDeniedException();
			setLastWarningAndFirePropertyChangeEvent(new WarningInsufficientPermission(portletConfig, false, permissionDeniedException));
		} else {
			permissionDeniedException = null;
		}
		propertyChangeSupport.firePropertyChange(PROPERTY_PERMISSION_CHANGED, old, permissionDeniedException);
		return permissionDeniedResponse.isDenied();
	}

	/** @return whether the sources of the dashlet were reachable; an unreachable one is shown as warning */
	@Override
	public boolean handleSourceReachableResponse(PortletResponseInterface currentResponse) {
		// A null set counts as all reachable. Example with unreachable set {A}: main source A
		// gives a warning with false and returns false. Otherwise, compare source A gives a
		// warning with true. The main source is checked first.
		Set<AbstractSourceReference> unreachable = currentResponse.getUnreachableSources();
		if (unreachable != null && portletConfig != null) {
			if (unreachable.contains(portletConfig.getSourceReference())) {
				setLastWarningAndFirePropertyChangeEvent(new WarningUnreachableSource(portletConfig, false));
				return false;
			}
			if (portletConfig.getCompareSourceReference() != null && unreachable.contains(portletConfig.getCompareSourceReference())) {
				setLastWarningAndFirePropertyChangeEvent(new WarningUnreachableSource(portletConfig, true));
				return false;
			}
		}
		return true;
	}

	/** Gives the auto timeframe the server used to the dashlet's filters. */
	@Override
	public void handleUpdatedAutoTimeframe(PortletResponseInterface currentResponse, LocationIndependentTimeframe autoTimeframe) {
		if (portletConfig != null) {
			// Writes into the main filter configuration only.
			portletConfig.getFilterConfig().setAutoTimeframe(autoTimeframe);
		}
	}

	/** Dashlets that offer drill-downs take the records here. */
	@Override
	public void handleDrillDownRecords(String drillDownRequestObjectMementoId, Collection<?> drilldownRecords) {
		LOGGER.fine("Dashlet " + getPortletId() + " takes no drill-down records"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ------- data ------- //

	@Override
	public DM getDataModel() {
		return dataModel;
	}

	/** Replaces the data model and tells the listeners. */
	protected void setDataModel(DM dataModel) {
		// The event carries the old and new models. Listeners are not told when the same instance
		// is set again.
		DM old = this.dataModel;
		this.dataModel = dataModel;
		propertyChangeSupport.firePropertyChange(PROPERTY_DATA_MODEL_CHANGED, old, dataModel);
	}

	@Override
	public void clearDataModels() {
		if (dataModel != null) {
			dataModel.clear();
			// Passing null as the old value makes the event fire even though the model instance is
			// unchanged.
			propertyChangeSupport.firePropertyChange(PROPERTY_DATA_MODEL_CHANGED, null, dataModel);
		}
	}

	@Override
	public DataModelConfig getDataModelConfig() {
		return portletConfig == null ? null : portletConfig.getDataModelConfig();
	}

	@Override
	public PortletConfig<DMC> getPortletConfig() {
		return portletConfig;
	}

	@Override
	public UUID getPortletId() {
		return portletConfig == null ? null : portletConfig.getId();
	}

	@Override
	public SessionReference getSessionReference() {
		return portletConfig == null ? null : portletConfig.getSessionReference();
	}

	@Override
	public boolean isWorkingOnLiveSession() {
		SessionReference session = getSessionReference();
		return session != null && session.getType() == SessionType.live;
	}

	@Override
	public void setInitialParametersMap(Map<String, ?> parameterMap) {
		// Null becomes an empty map, so callers of getInitialParametersMap never need a null
		// check.
		this.initialParameters = parameterMap == null ? Collections.<String, Object>emptyMap() : parameterMap;
	}

	@Override
	public Map<String, ?> getInitialParametersMap() {
		return initialParameters;
	}

	/** Any interaction refreshes the dashlet unless the data provider knows better. */
	@Override
	public boolean requiresRefresh(InteractionRefreshEvent interactionRefreshEvent) {
		return true;
	}

	@Override
	public long getServerTimestamp() {
		return serverTimestamp;
	}

	protected void setServerTimestamp(long serverTimestamp) {
		long old = this.serverTimestamp;
		this.serverTimestamp = serverTimestamp;
		// Both values are boxed, so setting the same timestamp again fires no event.
		propertyChangeSupport.firePropertyChange(PROPERTY_SERVER_TIMESTAMP, old, serverTimestamp);
	}

	// ------- warnings, listeners, progress ------- //

	@Override
	public AbstractDashletWarning getLastWarning() {
		return lastWarning;
	}

	@Override
	public void setLastWarningAndFirePropertyChangeEvent(AbstractDashletWarning warning) {
		AbstractDashletWarning old = lastWarning;
		lastWarning = warning;
		propertyChangeSupport.firePropertyChange(PROPERTY_WARNING_STATE_CHANGED, old, warning);
	}

	@Override
	public PermissionDeniedException getPermissionDeniedException() {
		return permissionDeniedException;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public ProgressComponentInfo getProgressComponentInfo() {
		return progressComponentInfo;
	}

	@Override
	public void setProgressComponentInfo(ProgressComponentInfo progressComponentInfo) {
		this.progressComponentInfo = progressComponentInfo;
	}

	@Override
	public JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> config) {
		// An empty array is returned when no event delegator has been set yet.
		return dashboardEventDelegator == null ? new JobDescriptor[0] : dashboardEventDelegator.getJobDescriptorForPortlet(config);
	}

	/** Cancels the dashlet's running requests and drops its data. */
	@Override
	public void cleanUp() {
		if (dashboardEventDelegator != null && portletConfig != null) {
			// Pending requests are cancelled before the data is dropped. Unlike clearDataModels,
			// clearing here fires no event.
			dashboardEventDelegator.cancelAllRequests(portletConfig);
		}
		if (dataModel != null) {
			dataModel.clear();
		}
	}

	// ------- permissions: asked at the dashboard for the dashlet's source ------- //

	@Override
	public boolean hasPermission(Permission... permissions) {
		// Each check is made for the dashlet's main source and answers false while no delegator is
		// set.
		return dashboardEventDelegator != null
				&& dashboardEventDelegator.hasPermission(portletConfig.getSourceReference(), permissions);
	}

	@Override
	public boolean hasSystemPermission(SessionReference ref, Permission... permissions) {
		return dashboardEventDelegator != null
				&& dashboardEventDelegator.hasSystemPermission(portletConfig.getSourceReference(), ref, permissions);
	}

	@Override
	public boolean hasAnySystemPermission(SessionReference system) {
		return dashboardEventDelegator != null
				&& dashboardEventDelegator.hasAnySystemPermission(portletConfig.getSourceReference(), system);
	}

	/** A dashlet needs no permissions unless its data provider names them. */
	@Override
	public Permission[] getRequiredManagementPermissions(PortletRequestInterface portletRequest) {
		// By default a dashlet requires no management permissions.
		return NO_PERMISSIONS;
	}

	@Override
	public Permission[] getRequiredSystemPermissions(PortletRequestInterface portletRequest, SessionReference sessionReference) {
		// By default no system permissions are required for any session.
		return NO_PERMISSIONS;
	}

	@Override
	public Permission[] getRequiredSubRequestPermission(PortletRequestInterface portletRequest) {
		// Sub-requests need no permissions by default either.
		return NO_PERMISSIONS;
	}

	@Override
	public Permission[] getRequiredSubRequestSystemPermission(PortletRequestInterface portletRequest, SessionReference sessionReference) {
		// The default is again the shared empty array.
		return NO_PERMISSIONS;
	}
}
