package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseCreatorInterface;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;
import com.dynatrace.diagnostics.sdk.events.InteractionRefreshEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * Public API interface for functionalities that allow data retrieval for dashboard parts requesting them from the data model associated with them.
 *
 * A dashboard part defines when a request should be sent, but also what information should be encapsulated in the request that will be delivered to the associated
 * data model so that the request is properly identified. This can be done by using {@link #postRequest(PortletRequestInterface, String)}.
 *
 */
public interface DataProviderInterface extends RequestResponseCreatorInterface, SystemPermissionChecker {

	/** The name of the property that will be fired if the underlying data model changes. */
	String PROPERTY_DATA_MODEL_CHANGED = "dataModelChanged";
	/** The name of the property that will be fired if the user permissions change. */
	String PROPERTY_PERMISSION_CHANGED = "permissionChanged";
	/** The name of the property that will be fired if the data availability changes. */
	String PROPERTY_DATA_AVAILABILITY_CHANGED = "dataAvailabilityChanged";
	/** The name of the property that will be fired in case of any error. */
	String PROPERTY_ERROR = "error";
	/** The name of the property that will be fired whenever a dashlet warning state changes. */
	String PROPERTY_WARNING_STATE_CHANGED = "warning";
	/** The name of the property that will be fired whenever the server timestamp is retrieved. */
	String PROPERTY_SERVER_TIMESTAMP = "serverTimestamp";

	/**
	 * Sets the PortletRequestPostInstance that will be used for the delivery of portlet requests coming from the dashlet's data provider.
	 *
	 * @param portletRequestPostInstance PortletRequestPostInstance that can process incoming portlet requests
	 */
	void setPortletRequestDelegator(PortletRequestPostInterface<PortletRequestInterface> portletRequestPostInstance);


	/**
	 * Sets the DashboardEventPostInstance that will be used for the delivery of dashboard's portlet request events.
	 *
	 * @param dashboardEventPostInstance the delegator for portlet request events
	 */
	void setDashboardEventDelegator(DashboardEventPostInterface<PortletRequestEvent> dashboardEventPostInstance);

	/**
	 *
	 * Sends a request to the dashlet's current data model, which will attempt to process the request as soon as it is possible to do so.
	 * This function should be called in order to retrieve the data which the dashlet has defined it needs to fetch from the data model.
	 *
	 * @param portletRequest portlet request object that will be sent to the portlet's current data model
	 * @param requestHandlerType type of the request handler that will process the request
	 */
	void postRequest(PortletRequestInterface portletRequest, String requestHandlerType);

	/**
	 *
	 * Sends a refresh request to the dashlet's current data model.
	 *
	 * @param portletRequestEvent the portlet request event the refresh request is created for
	 * @param refreshEvent the refresh event that triggers the request
	 */
	void createRefreshRequest(PortletRequestEvent portletRequestEvent, RefreshEvent refreshEvent);

	/**
	 *
	 * This function is responsible for the delivery of the incoming portlet responses to the DataProvider.
	 *
	 * @param currentResponse the portlet response object that will trigger the data provider's logic
	 */
	public void notifyResponseReceived(PortletResponseInterface currentResponse);


	/**
	 * Method that delivers the incoming permission denied responses to the DataProvider.
	 *
	 * @param permissionDeniedResponse the response that contains the permission denied exception
	 */
	public boolean handlePermissionDeniedResponse(PortletResponseInterface permissionDeniedResponse);


	/**
	 * This function should be called to handle (i.e. unlock) previously unreachable sources.
	 *
	 * @param currentResponse the portlet response indicating that the source is reachable (again)
	 *
	 * @return true, if source was unlocked by this call
	 */
	public boolean handleSourceReachableResponse(PortletResponseInterface currentResponse);


	/**
	 * Gets the data model associated with the current data provider.
	 * To call methods that are only defined in a particular data model implementation class, check the returned object
	 * with instanceof and cast it to the required data model implementation class.
	 * @return data model associated with the current dashlet
	 *
	 */
	public DataModelInterface<?> getDataModel();


	/**
	 * Provides access to dashlet's data model configuration object.
	 */
	public DataModelConfig getDataModelConfig();


	/**
	 * Provides access to dashlet's portlet configuration object.
	 */
	public PortletConfig<?> getPortletConfig();


	/**
	 * Provides access to portlet's id
	 */
	public UUID getPortletId();


	/**
	 * Sets the indicated parameterMap objects that should be used to determine the initial timeframe when the data model is created for the
	 * first time by this dashlet data provider.
	 *
	 * @param parameterMap - Map object containing key-value pairs that encapsulate the timeframe that will be applied to the data model
	 *
	 */
	void setInitialParametersMap(Map<String, ?> parameterMap);


	/**
	 * Posts a request of type drillDownRequestObjectMementoId that will be processed by the the dashlet's data model.
	 *
	 * @param drillDownRequestObjectMementoId  The type of the memento request object that will be posted
	 * @param drilldownRecords The collection of records that will be passed along the request
	 *
	 */
	public void handleDrillDownRecords(String drillDownRequestObjectMementoId, Collection<?> drilldownRecords);


	/**
	 * Gets a {@link Map} of {@link String} to {@link Object} objects used as the initial parameters for
	 * the dashlet's data model.
	 *
	 * @return Map object of String keys and Object values that will be used as the initial parameters of the dashlet's data model
	 */
	Map<String, ?> getInitialParametersMap();


	/**
	 * Adds PropertyChangeListener.
	 *
	 * @param listener
	 *            PropertyChangeListener that listens to data model changes.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Remove PropertyChangeListener
	 *
	 * @param listener
	 *            PropertyChangeListener that listens to data model changes.
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);


	/**
	 * Checks filters whether they require refresh or not based on the given InteractionRefreshEvent.
	 * 
	 * @param interactionRefreshEvent The given event. It can be null.
	 * 
	 * @return <code>true</code> if at least one filter requires refresh.
	 */
	boolean requiresRefresh(InteractionRefreshEvent interactionRefreshEvent);

	/**
	 * Gets the array of required management permissions for the given portlet request interface.
	 *
	 * @param portletRequest the current portlet request interface to get its permissions
	 *
	 */
	//returns management permissions
	Permission[] getRequiredManagementPermissions(PortletRequestInterface portletRequest);

	/**
	 * Gets the array of required system permissions for the given portlet request interface.
	 *
	 * @param portletRequest the current portlet request interface to get its permissions
	 *
	 */
	//returns system permissions
	Permission[] getRequiredSystemPermissions(PortletRequestInterface portletRequest, SessionReference sessionReference);


	/**
	 * Gets the array of required sub request permissions for the given portlet request interface.
	 *
	 * @param portletRequest the current portlet request interface to get its permissions
	 *
	 */
	//returns sub request permissions
	Permission[] getRequiredSubRequestPermission(PortletRequestInterface portletRequest);


	/**
	 * Gets the array of required sub request system permissions for the given portlet request interface.
	 *
	 * @param portletRequest the current portlet request interface to get its permissions
	 *
	 */
	//returns system permissions
	Permission[] getRequiredSubRequestSystemPermission(PortletRequestInterface portletRequest, SessionReference sessionReference);

	/**
	 * Gets the last warning state. Returns <code>null</code> if no warning state has been set.
	 *
	 * @return warning state
	 */
	AbstractDashletWarning getLastWarning();


	/**
	 * Gets a {@link PermissionDeniedException} object specifying missing permissions which were not approved before executing the request.
	 * Returns <code>null</code> if no missing permissions were encountered during the execution of the last request.
	 *
	 * @return permission denied exception, if permission was denied during the execution of the last portlet request
	 */
	PermissionDeniedException getPermissionDeniedException();



	/**
	 * Gets whether or not this data provider is working on the data model of a live session.
	 *
	 * @return true, if this data provider is working on the data of a live session. False if the data model of a stored session is used
	 */
	public boolean isWorkingOnLiveSession();

	/**
	 * Gets the current local time on the dashboard server at the time, when the dashlet / data provider was created.
	 *
	 * @return current time, in milli seconds
	 */
	public long getServerTimestamp();


	/**
	 * Clears all data models of this DataProvider.
	 */
	public void clearDataModels();


	/**
	 * Handles the incoming changed auto timeframe
	 *
	 * @param currentResponse the portlet response that indicates the auto timeframe change request
	 * @param autoTimeframe current autoTimeframe of the underlying data model
	 */
	public void handleUpdatedAutoTimeframe(PortletResponseInterface currentResponse, LocationIndependentTimeframe autoTimeframe);


	/**
	 * Returns the progress component info of the current instance of this data provider.
	 *
	 * @return ProgressComponent info
	 */
	public ProgressComponentInfo getProgressComponentInfo();


	/**
	 * Sets the progress component info of the current instance of this data provider.
	 *
	 * @param progressComponentInfo the progress component info
	 */
	public void setProgressComponentInfo(ProgressComponentInfo progressComponentInfo);


	/**
	 * Returns an array of the current jobs for the given portlet.
	 *
	 * @return an array of JobDescriptor
	 */
	public JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> portletConfig);

	/**
	 * Releases what this data provider holds for its dashlet; call it once the provider is no
	 * longer used, since later requests are not expected to work afterwards.
	 */
	public void cleanUp();

	/**
	 * Removes the data model associated with the data provider and requests data again.
	 *
	 */
	public void forceRefreshData();
	
	/**
	 * Sets the new warning state and fires the property {@link #PROPERTY_WARNING_STATE_CHANGED}.
	 *
	 * @param warning New warning state
	 */
	void setLastWarningAndFirePropertyChangeEvent(AbstractDashletWarning warning);

	/**
	 * Returns the session reference used by the underlying dashlet
	 *
	 * @return Session Reference of this DataProvider
	 */
	public SessionReference getSessionReference();

}
