package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletContainerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface is the client side interface towards a dashboard.
 * 
 * 
 */
public interface DashboardInterface extends DashboardPartInterface, DashboardEventPostInterface<PortletRequestEvent>,
		PermissionChecker, IAdaptable {

	/**
	 * 
	 * @return the config.
	 */
	public DashboardConfig getConfig();

	/**
	 * 
	 * @return the portlets in this dashboard.
	 */
	public PortletInterface[] getPortlets();

	/**
	 * 
	 * returns the portlets existing in the dashboard, that conform with the
	 * given type.
	 * 
	 * @param portletType
	 *            the portletType of interest.
	 * @return the list of corresponding portlets.
	 */
	public PortletInterface[] getPortlets(PortletTypeInterface portletType);

	/**
	 * 
	 * Gets the {@link PortletInterface} for the given <code>portletId</code> if
	 * exists. Getting the portlet with the given ID.
	 * 
	 * @param portletId
	 *            the <code>String</code>, the unique Id of the portlet
	 * @return {@link PortletInterface} for the given of <code>portletId</code>.
	 *         Otherwise returns null.
	 */
	public PortletInterface getPortletById(final String portletId);

	/**
	 * use this to delegate all {@link DashboardRequestEvent} to this external
	 * listener.
	 * 
	 * @param dashboardEventDelegator
	 *            the delegator
	 */
	public void setDashboardEventDelegator(DashboardEventPostInterface<DashboardRequestEvent> dashboardEventDelegator);

	/**
	 * Refreshes a {@link RefreshEvent}.
	 * 
	 * @param refreshEvent
	 *            the refreshEvent.
	 */
	public void refreshData(RefreshEvent refreshEvent);

	/**
	 * Refreshes a {@link RefreshEvent} with the given portlets to be refreshed.
	 * 
	 * @param event
	 *            the refresh event.
	 * @param portlets
	 *            the portlets to be refreshed.
	 */
	public void refreshData(RefreshEvent event, PortletInterface... portlets);

	/**
	 * Refreshes the given portlets with a default refresh event.
	 * 
	 * @param portlets
	 */
	public void refreshData(PortletInterface... portlets);

	/**
	 * Adds a portlet to the dashboard.
	 * 
	 * @param portletType
	 *            the portlet type.
	 * @param parentFolder
	 *            the folder to add the portlet to.
	 * @param layoutSource
	 *            the layout source for memento layouts.
	 * @param sessionReference
	 *            the session reference.
	 * @throws PortletInitializationException
	 * 
	 */
	public PortletInterface addPortlet(final PortletTypeInterface portletType, final PortletFolder parentFolder,
			AbstractSourceReference layoutSource, SessionReference sessionReference)
			throws PortletInitializationException;

	/**
	 * Adds a portlet to the dashboard.
	 * 
	 * @param portletConfig
	 *            the portlet config.
	 * @param parentFolder
	 *            the folder to add the portlet to.
	 * @param index
	 *            index to put the portlet in the folder
	 * @throws PortletInitializationException
	 * 
	 */
	public PortletInterface addPortlet(final PortletConfig<?> portletConfig, final PortletFolder parentFolder, int index)
			throws PortletInitializationException;

	/**
	 * adds a new portlet at the given address.
	 * 
	 * @param portletType
	 *            the type of the portlet.
	 * @param parentFolder
	 *            the parent folder.
	 * @param launchAction
	 *            the source reference.
	 * @param sessionReference
	 *            the session reference.
	 * @param properties
	 *            the initial properties
	 * @return the new portlet
	 * @throws PortletInitializationException
	 */
	public PortletInterface addPortlet(final PortletTypeInterface portletType, final PortletFolder parentFolder,
			AbstractSourceReference launchAction, SessionReference sessionReference, Map<String, ?> properties)
			throws PortletInitializationException;

	/**
	 * adds a new portlet at the given address.
	 * 
	 * @param portletConfig
	 *            the portlet Config.
	 * @param parentFolder
	 *            the parent folder to add the portlet to.
	 * @param properties
	 *            the initial properties
	 * @return the new portlet
	 * @throws PortletInitializationException
	 */
	public PortletInterface addPortlet(final PortletConfig<?> portletConfig, final PortletContainerInterface parentFolder,
			final Map<String, ?> properties) throws PortletInitializationException;

	/**
	 * Closes a portlet.
	 * 
	 * @param portlet
	 *            the portlet to be removed.
	 * @return the parent which contained the portlet.
	 */
	public PortletInterface removePortlet(PortletInterface portlet);

	/**
	 * @return the location of this dashboard.
	 */
	public DashboardLocation getLocation();

	/**
	 * @param newLocation
	 *            the new location of this dashboard.
	 */
	public void setLocation(DashboardLocation newLocation);

	/**
	 * 
	 * @return returns true if this dashboard shall refresh the data of all its
	 *         portlets (or containers) when the dashboard is activated the next
	 *         time.
	 */
	public boolean requiresRefreshDataOnActivation();

	/**
	 * Mark the dashboard as having no need of refresh on next activation.
	 */
	public void markRefreshedDataOnActivation();

	/**
	 * 
	 * Check if dashboard has  a displayName representation in {@link DashboardConfig} persistence.
	 * 
	 * @return whether the dashboard has displayName representation or not.
	 */
	public boolean hasDisplayName();
	
	/**
	 * 
	 * get the name that was configured by user as the label for this dashboard.
	 * 
	 * @return the display name or an empty string if <code>hasDisplayName()</code> returned false.
	 */
	public String getDisplayName();
	
	/**
	 * 
	 * set the name that was configured by user as the label for this.
	 * 
	 * @param displayName
	 *            the display name
	 */
	public void setDisplayName(final String displayName);

	/**
	 * 
	 * @param name
	 *            the name of the dashboard to compare.
	 * @param location
	 *            the location of the dashboard to compare.
	 * @return true if the config matches the given name and dashboard
	 *         combination
	 */
	public boolean matchesNameAndLocation(String name, DashboardLocation location);

	/**
	 * 
	 * Simple approach to get last stored config snapshot of the current openned
	 * dashboard.
	 * 
	 * Values will be set as soon as saveState() was called.
	 * 
	 * @see AbstractStatefulObject#saveState(MementoInterface, MementoCacheInterface)
	 * 
	 * Otherwise all values will be NULL.
	 * 
	 * @return The last stored config snapshot, null if nothing there.
	 */
	public MementoInterface getLatestStoredState();

	/**
	 * 
	 * Simple approach to update the latest stored config snapshot of the dashboard
	 * with a valid memento holding the current state of the portlet.
	 * 
	 * Stored state can be received only if previous called was
	 * saveState()!
	 * 
	 * @see AbstractStatefulObject#saveState(MementoInterface, MementoCacheInterface)
	 * 
	 * Otherwise the last stored state can be NULL in case the portlet
	 * has failed to create its configuration memento!
	 */
	public void updateLatestStoredState();

}
