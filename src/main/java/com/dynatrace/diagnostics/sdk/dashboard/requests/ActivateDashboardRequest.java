package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Collection;
import java.util.UUID;

/**
 * Request to activate a dashboard
 */
public class ActivateDashboardRequest extends InteractivePortletRequest implements AgentFilterGeneratingRequestInterface {

    // link of given dashboard
    private final DashboardLink link;
    // flag whether to create a copy or not
    private boolean createCopy;
    // new DS to apply to dashboard
    private DataSourceReference newDataSource;
    // new filters that shall be applied to the dashboard before activation (if
    // any)
    private AbstractFilterCriterion[] newFilterCriteria;
    
    private DataSourceReference newCompareDataSource;
    private AbstractFilterCriterion[] newCompareFilterCriteria;
    private DashboardConfig dashboardConfig;
    
    /**
     * Null when no fallback is given; getFallbackLocation returns it as is.
     */
    private DashboardLocation fallbackLocation = null;
    
    private boolean createNewDashboard;

    private Collection<ExtendedPathIdentifier> pathsForAgentFilter;
    private Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter;
    
    /**
     * Represents the type of operation that shall be performed by this
     * activate dashboard action
     */
    public enum OperationType {
        /**
         * Opens the dashboard
         */
        ActivateDashboard,

        /**
         * Shows in the dashboard
         */
        ShowInDashboard 

        
    }

    private OperationType operationType;

    /**
     * Initializes a request
     * 
     * @param uuid
     *            a portlet uuid
     * @param link
     *            the dashboard link
     */
    public ActivateDashboardRequest(UUID uuid, DashboardLink link) {
        // Needs a non-null link; the dashboardConfig constructor instead leaves the link null.
        super(uuid, InteractiveRequestResponseIdentifier.ActivateDashboard);
        // Throws before any field is set, so the link is never null on this path.
        if (link == null) {
            throw new IllegalArgumentException();
        }
        this.link = link;
    }

    /**
     * 
     * @param uuid
     *            a portlet uuid
     * @param dashboardConfig
     *            the dashboard config
     */
    public ActivateDashboardRequest(UUID uuid, DashboardConfig dashboardConfig) {
        super(uuid, InteractiveRequestResponseIdentifier.ActivateDashboard);
        // On this path getLink returns null and toString falls back to the superclass text.
        this.link = null;
        this.dashboardConfig = dashboardConfig;
    }

    /**
     * Sets the createNewDashboard flag
     */
    public void setCreateNewDashboard(boolean createNewDashboard) {
        this.createNewDashboard = createNewDashboard;
    }

    /**
     * Gets the createNewDashboard flag
     * 
     * @return createNewDashboard
     */
    public boolean isCreateNewDashboard() {
        return this.createNewDashboard;
    }

    /**
     * 
     * @return dashboard config
     */
    public DashboardConfig getDashboardConfig() {
        return dashboardConfig;
    }

    /**
     * 
     * @return dashboard link
     */
    public final DashboardLink getLink() {
        return link;
    }

    /**
     * sets the create copy flag
     */
    public final void setCreateCopy(boolean createCopy) {
        this.createCopy = createCopy;
    }

    /**
     * Gets the create copy flag
     */
    public final boolean isCreateCopy() {
        return createCopy;
    }

    /**
     * Sets the data source to this request
     * 
     * @param dataSource
     *            a data source
     */
    public final void setNewDataSource(DataSourceReference dataSource) {
        this.newDataSource = dataSource;
    }

    /**
     * Gets the data source set to this request
     * 
     * @return data source
     */
    public final DataSourceReference getNewDataSource() {
        return newDataSource;
    }

    /**
     * Sets the new filters
     */
    public final void setNewFilterCriteria(AbstractFilterCriterion[] criteria) {
        // The array is stored without a copy, so later changes by the caller show through.
        this.newFilterCriteria = criteria;
    }

    /**
     * Gets the new filters
     * 
     * @return new filter criteria
     */
    public final AbstractFilterCriterion[] getNewFilterCriteria() {
        return newFilterCriteria;
    }
    
 
    /**
     * Compare data source and filters are kept apart from the primary ones and are read through
     * their own getters.
     */
    public final void setNewCompareDataSource(DataSourceReference dataSource) {
        this.newCompareDataSource = dataSource;
    }

    public final DataSourceReference getNewCompareDataSource() {
        return newCompareDataSource;
    }

    public final void setNewCompareFilterCriteria(AbstractFilterCriterion[] criteria) {
        this.newCompareFilterCriteria = criteria;
    }

    public final AbstractFilterCriterion[] getNewCompareFilterCriteria() {
        return newCompareFilterCriteria;
    }

    
    @Override
    public String toString() {
        // Requests built from a config have no link and so no display name for the message.
        if (link == null) {
            return super.toString();
        }
        return TextUtils.merge(Messages.ACTIVATING_DASHBOARD_REQUEST_NAME, link.getDisplayName());
    }

    public void setFallbackLocation(DashboardLocation fallbackLocation) {
        this.fallbackLocation = fallbackLocation;
    }


    /**
     * Returns the fallback location.
     * 
     * @return the fallback location or null if not given
     */

    public DashboardLocation getFallbackLocation() {
        return fallbackLocation;
    }

    @Override
    public void setPathsForAgentFilter(
            Collection<ExtendedPathIdentifier> pathsForAgentFilter) {
        // The paths are stored as given, null included; no copy is taken.
        this.pathsForAgentFilter = pathsForAgentFilter;
    }

    @Override
    public Collection<ExtendedPathIdentifier> getPathsForAgentFilter() {
        return this.pathsForAgentFilter;
    }

    @Override
    public void setPathsForCompareAgentFilter(
                Collection<ExtendedPathIdentifier> pathsForCompareAgentFilter) {
        this.pathsForCompareAgentFilter = pathsForCompareAgentFilter;
    }

    @Override
    public Collection<ExtendedPathIdentifier> getPathsForCompareAgentFilter() {
        return this.pathsForCompareAgentFilter;
    }
    
    /**
     * Sets the operation type of the request
     * 
     * @param operationType
     *            the operation type
     */
    public void setOperationType(OperationType operationType) {
        // Stays null unless set; neither constructor sets a default.
        this.operationType = operationType;
    }

    /**
     * Returns the operation type
     *
     * @return The operation type
     */

    public OperationType getOperationType() {
        return operationType;
    }
}
