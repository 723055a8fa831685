package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.DashboardFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * This class is an infrastructure class.
 * <br>
 * This class contains information about the next dashlet that must be added to
 * the dashboard.
 */
public class AddPortletToDashboardRequest extends InteractivePortletRequest implements AgentFilterGeneratingRequestInterface
{
	/**
	 * Kept as given and returned unchanged; null until setPortletType is called, as no constructor
	 * here assigns it.
	 */
	private PortletTypeInterface portletType;
	private AbstractSourceReference sourceReference;
	private SessionReference sessionReference;
	// compare dashboards
	private AbstractSourceReference compareSourceReference;
	private SessionReference compareSessionReference;
	/**
	 * Stored by reference, not copied, so later changes to the caller's map show through
	 * getInitialDataMap and isTriggeredByDrilldownAction.
	 */
	private Map<String, ?> initialDataMap;
	/**
	 * Only ever switched on by setOpenInNewDashboard(DashboardConfig); no method here sets it back
	 * to false.
	 */
	private boolean openInNewDashboard;
	private FilterConfigInterface filterConfig;
	private FilterConfigInterface compareFilterConfig;

	private PortletFolder folder;

	/**
	 * Optional hook; null unless setPortletConfigInitializer was called.
	 */
	private PortletInitializer portletInitializer;

	private String portletName;
	private String portletContext;
	private ImageReference portletImage;

	// the individual paths for Agent Filter generation
	private Collection<ExtendedPathIdentifier> pathsForAgentFilter;
	private Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter;

	/**
	 * Defaults to the generic "unable to create dashlet" message, so getRequestFailedMessage never
	 * returns null unless null is set explicitly.
	 */
	private String requestFailedMessage = Messages.AddPortletToDashboardRequest_UNABLE_CREATE_DASHLET_MESSAGE;

	private boolean triggeredBySidebarCockpit = false;

	/**
	 * Filled only by setOpenInNewDashboard with a non-null config; otherwise both new-dashboard
	 * filter fields stay null.
	 */
	private DashboardFilterConfig newDashboardFilters;
	private DashboardFilterConfig newDashboardCompareFilters;

	private boolean drilldownFromCockpit = false;

	/**
	 * This interface can be used for use-case specific config initialization.
	 *
	 */
	public interface PortletInitializer
	{
		/**
		 * To initialize a custom portlet that cannot be initialized using standardized strategies.
		 * @param config
		 */
		public void initializeConfig(PortletConfig<?> config);

		/**
		 * Callback invoked once the portlet is created on the Dashboard
		 * @param pi reference to the actual portlet, NOT the portlet config
		 */
		public void portletCreated(PortletInterface pi);
	}

	/**
	 * Does nothing in either callback; extend it to override only the callback you need.
	 */
	public static class PortletInitializerAdapter implements PortletInitializer
	{
		/* (non-Javadoc)
		 * @see com.dynatrace.diagnostics.sdk.dashboard.requests.AddPortletToDashboardRequest.PortletInitializer#initializeConfig(com.dynatrace.diagnostics.sdk.dashboard.PortletConfig)
		 */
		@Override
		public void initializeConfig(PortletConfig<?> config)
		{
			//no-op
		}

		/* (non-Javadoc)
		 * @see com.dynatrace.diagnostics.sdk.dashboard.requests.AddPortletToDashboardRequest.PortletInitializer#portletCreated(com.dynatrace.diagnostics.sdk.dashboard.PortletInterface)
		 */
		@Override
		public void portletCreated(PortletInterface pi)
		{
			//no-op
		}
	}

	/**
	 * C'tor
 	 * @param requestUUID
 	 *            Unique ID that will be automatically generated. This ID must
	 *            be passed to the viewer without any kind of change.
	 * @param type
	 *            The type of request.
	 */
	public AddPortletToDashboardRequest(UUID requestUUID, InteractiveRequestResponseIdentifier type)
	{
		super(requestUUID, type);
	}

	/**
	 * @return The type of the next dashlet. This is the class that can be used
	 *         to get type specific data information.
	 */
	public PortletTypeInterface getPortletType()
	{
		return portletType;
	}

	/**
	 * @param portletType
	 *            The type of the next dashlet. This is the class that can be used
	 *            to get type specific data information.
	 */
	public void setPortletType(PortletTypeInterface portletType)
	{
		this.portletType = portletType;
	}

	/**
	 * Sets the source reference of the data as selected by the user.
	 *
	 * @param sourceReference the SourceReference selected by the user
	 */
	public void setSourceReference(AbstractSourceReference sourceReference)
	{
		this.sourceReference = sourceReference;
	}

	/**
	 * @return the selected source reference
	 */
	public AbstractSourceReference getSourceReference()
	{
		return sourceReference;
	}

	/**
	 * Sets the sessionReference corresponding to the SourceReference object being set on this AddDashletRequest instance
	 *
	 * @param sessionReference the sessionReference corresponding to the SourceReference object being set on this AddDashletRequest instance
	 */
	public void setSessionReference(SessionReference sessionReference)
	{
		this.sessionReference = sessionReference;
	}

	/**
	 * @return the sessionReference corresponding to the SourceReference object being set on this AddDashletRequest instance
	 */
	public SessionReference getSessionReference()
	{
		return sessionReference;
	}

	/**
	 * This method sets the source reference object for the compare dashboard see {@link #setSourceReference(AbstractSourceReference)}
	 * @param compareSource The source reference for the compare dashboard portlet
	 */
	public void setCompareSourceReference(AbstractSourceReference compareSource)
	{
		this.compareSourceReference = compareSource;
	}

	/**
	 * @return The source reference for the compare dashboard.
	 */
	public AbstractSourceReference getCompareSourceReference() {
		return compareSourceReference;
	}

	/**
	 * This method sets the session reference corresponding to the source reference object for the compare dashboard see {@link #setCompareSourceReference(AbstractSourceReference)}
	 * @param compareSessionReference sessionReference corresponding to the compare source reference object
	 */
	public void setCompareSessionReference(SessionReference compareSessionReference) {
		this.compareSessionReference = compareSessionReference;
	}

	/**
	 * @return sessionReference corresponding to the compare source reference object
	 */
	public SessionReference getCompareSessionReference() {
		return compareSessionReference;
	}

	/**
	 * This is a map for initial dashboard data. This information will be placed
	 * in the portlet config for reuse.
	 * @param initialDataMap the initial dashboard data, that might also be the result of a previous user interaction
	 */
	public void setInitialDataMap(Map<String, ?> initialDataMap)
	{
		this.initialDataMap = initialDataMap;
	}

	/**
	 * This is a map for initial dashboard data. This information will be placed
	 * in the portlet config for reuse.
	 * @return the initial dashboard data, that might also be the result of a previous user interaction
	 */
	public Map<String, ?> getInitialDataMap()
	{
		return initialDataMap;
	}

	/**
	 * @return <code>true</code> if the portlet should be added to a newly
	 *         created dashboard and <code>false</code> if the portlet should be
	 *         added to the active dashboard.
	 */
	public boolean isOpenInNewDashboard()
	{
		return openInNewDashboard;
	}

	/**
	 * @param config dashboard config, used for attaching dashboard filters to new created dashboard
	 */
	public void setOpenInNewDashboard(DashboardConfig config)
	{
		// The flag is set even when config is null, in which case any previously captured
		// new-dashboard filters are kept rather than cleared.
		this.openInNewDashboard = true;
		if (config != null) {
			// Filters are taken from the template config at call time; later edits to that
			// config's filter references are not picked up unless the config returns the same
			// mutable objects.
			newDashboardFilters = config.getFilterConfig();
			newDashboardCompareFilters = config.getCompareFilterConfig();
		}
	}

	/**
	 * @return dashboard filters, contained in {@link DashboardConfig} of template dashboard
	 */
	public DashboardFilterConfig getNewDashboardFilters() {
		return newDashboardFilters;
	}

	/**
	 * @return dashboard compare filters, contained in {@link DashboardConfig} of template dashboard
	 */
	public DashboardFilterConfig getNewDashboardCompareFilters() {
		return newDashboardCompareFilters;
	}


	/**
	 * @return Returns the FilterConfig or null if it was not set.
	 */
	public FilterConfigInterface getFilterConfig()
	{
		return filterConfig;
	}

	/**
	 * @param filterConfig Sets the FilterConfig.
	 */
	public void setFilterConfig(FilterConfigInterface filterConfig)
	{
		this.filterConfig = filterConfig;
	}

	/**
	 * @return Returns the FilterConfig if set, or <code>null</code>
	 */
	public FilterConfigInterface getCompareFilterConfig() {
		return compareFilterConfig;
	}

	/**
	 * @param compareFilterConfig Sets the FilterConfig for the compare dashboards portlet
	 */
	public void setCompareFilterConfig(FilterConfigInterface compareFilterConfig) {
		this.compareFilterConfig = compareFilterConfig;
	}

	/**
	 * @param folder the user may select a folder in which to add the new portlet to
	 */
	public void setFolder(PortletFolder folder)
	{
		this.folder = folder;
	}

	/**
	 * @return the folder in which to add the new portlet to, or <code>null</code> if the request should add to the top level
	 */
	public PortletFolder getFolder()
	{
		return folder;
	}

	/**
	 * To initialize a custom portlet that cannot be initialized using standardized strategies.
	 * @param portletInitializer
	 */
	public void setPortletConfigInitializer(PortletInitializer portletInitializer)
	{
		this.portletInitializer = portletInitializer;
	}

	/**
	 * To initialize a custom portlet that cannot be initialized using standardized strategies.
	 * @return the portlet initializer
	 */
	public PortletInitializer getPortletConfigInitializer()
	{
		return portletInitializer;
	}

	/**
	 * @return the image to use for this portlet
	 */
	public ImageReference getPortletImage() {
		return portletImage;
	}

	/**
	 * @return the name to use for this portlet
	 */
	public String getPortletName() {
		return portletName;
	}

	/**
	 * Sets new portlet image
	 * @param image portlet image
	 */
	public void setPortletImage(ImageReference image) {
		this.portletImage = image;
	}

	/**
	 * Sets the new portlet name
	 * @param name portlet name
	 */
	public void setPortletName(String name) {
		this.portletName = name;
	}

	/**
	 * Return the context of the new Dashlet.
	 *
	 * @return a selected context for the new dashlet,
	 * or <code>null</code> when not set
	 *
	 * @see #setPortletContext
	 */
	public String getPortletContext()
	{
		return portletContext;
	}

	/**
	 * Sets the context for the new dashlet.
	 *
	 * @param portletContext	The context of the new dashlet
	 */
	public void setPortletContext(String portletContext)
	{
		this.portletContext = portletContext;
	}

	/**
	 * Sets the paths relevant for the Agent Filter generation
	 * @param pathsForAgentFilter
	 */
	@Override
	public void setPathsForAgentFilter(Collection<ExtendedPathIdentifier> pathsForAgentFilter) {
		this.pathsForAgentFilter = pathsForAgentFilter;
	}

	/**
	 * Returns the paths relevant for the Agent Filter generation.
	 * May return <code>null</code>, if not set.
	 * @return
	 */
	@Override
	public Collection<ExtendedPathIdentifier> getPathsForAgentFilter() {
		return pathsForAgentFilter;
	}

	/**
	 * Sets the paths relevant for the Agent Filter generation of the compare session
	 * @param pathsForCompareAgentFilter
	 */
	@Override
	public void setPathsForCompareAgentFilter(Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter) {
		this.pathsForCompareAgentFilter = pathsForCompareAgentFilter;
	}

	/**
	 * Returns the paths relevant for the Agent Filter generation of the compare session.
	 * May return <code>null</code>, if not set.
	 * @return
	 */
	@Override
	public Collection<ExtendedPathIdentifier> getPathsForCompareAgentFilter() {
		return pathsForCompareAgentFilter;
	}

	/**
	 * Display this answer instead of the default x is failed message.
	 * @param requestFailedMessage
	 */
	public void setRequestFailedMessage(String requestFailedMessage)
	{
		// Passing null replaces the default message with null.
		this.requestFailedMessage = requestFailedMessage;
	}

	/**
	 * Returns the "x is failed" answer.
	 * @return
	 */
	public String getRequestFailedMessage()
	{
		return requestFailedMessage;
	}

	/**
	 * Sets request's origin to sidebar cockpit.
	 *
	 * @param triggeredBySidebarCockpit	Whether the request originates from sidebar cockpit
	 */
	public void setTriggeredBySidebarCockpit(boolean triggeredBySidebarCockpit)
	{
		this.triggeredBySidebarCockpit = triggeredBySidebarCockpit;
	}

	/**
	 * Get whether the request has been triggered by sidebar cockpit
	 *
	 * @return True if the request has been triggered by sidebar cockpit, otherwise false
	 */
	public boolean isTriggeredBySidebarCockpit()
	{
		return triggeredBySidebarCockpit;
	}

	/**
	 * Returns whether the request is triggered as the result of a drilldown.
	 * It is possible to set this via the initDataMap of the request by providing a boolean only.
	 * (see {@link AddPortletToDashboardRequest#setInitialDataMap(Map)} )
	 * @return
	 */
	public boolean isTriggeredByDrilldownAction() {
		// A null or empty map means the request was not started by a drilldown.
		if (initialDataMap != null && !initialDataMap.isEmpty()) {
			// The flag is read from the initial data map under the literal key
			// "initCreatedByDrillDown", so callers must use exactly that key.
			Object initCreatedByDrillDown = initialDataMap.get("initCreatedByDrillDown");
			// Any non-Boolean value under that key, including the string "true", is treated as
			// false.
			if (initCreatedByDrillDown instanceof Boolean) {
				return (Boolean) initCreatedByDrillDown;
			}
		}
		return false;
	}

	/**
	 * Returns whether the request is triggered as the result of a drilldown from the cockpit.
	 * @return
	 */
	public boolean isDrilldownFromCockpit() {
		return drilldownFromCockpit;
	}

	/**
	 * Sets whether the requast is triggered as the result of a drilldown from the cockpit.
	 * @param drilldownFromCockpit
	 */
	public void setDrilldownFromCockpit(boolean drilldownFromCockpit) {
		this.drilldownFromCockpit = drilldownFromCockpit;
	}

}
