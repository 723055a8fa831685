package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.UUID;

/**
 * Request to open a new portlet for opening any internal Dashboard
 */
public class OpenInternalDashboardRequest extends InteractivePortletRequest {

	public enum InternalDashboardType {
		byDashboardName
	}
	
	private InternalDashboardType dashboardType;
	private String dashboardName;

	/**
	 * The data source, filter criteria, initializer and post-open handler are optional and stay
	 * null unless their setters are called.
	 */
	private DataSourceReference dataSource;
	private AbstractFilterCriterion[] filterCriteria;
	private DashboardConfigInitializer dashboardConfigInitializer;
	private PostOpenHandler postOpenHandler;
	
	/**
	 * Constructor of a request to open a new portlet for opening any internal Dashboard
	 * @param portletId			id of the portlet opening the dashboard
	 * @param dashboardType		type of the dashboard to open
	 * @param dashboardName		name of the Dashboard to open
	 * @throws IllegalArgumentException If dashboardType is byDashboardName and dashboardName is NULL or empty
	 */
	public OpenInternalDashboardRequest(UUID portletId, InternalDashboardType dashboardType, String dashboardName) {
		super(portletId, InteractiveRequestResponseIdentifier.OpenInternalDashboard);

		// The type is stored before the check, but a failed check throws, so no half-built request
		// escapes.
		this.dashboardType = dashboardType;
		// Only byDashboardName requires a name; a null or empty name with it throws an
		// IllegalArgumentException with no message.
		if (dashboardType == InternalDashboardType.byDashboardName && (dashboardName == null || dashboardName.isEmpty())) {
			throw new IllegalArgumentException();
		}
		this.dashboardName = dashboardName;
	}

	/**
	 * Gets the type of the dashboard to be opened
	 * @return	type of the dashboard to be opened
	 */
	public InternalDashboardType getDashboardType() {
		return dashboardType;
	}

	/**
	 * Gets the name of the dashboard to be opened, if it has been specified by {@link InternalDashboardType#byDashboardName}
	 * @return	name of the dashboard to be opened
	 */
	public String getDashboardName() {
		return dashboardName;
	}

	/**
	 * Gets the data-source of the dashboard to be opened
	 * @return	the data-source identifying the sessions this dashboard will follow to open
	 * @see #setDataSource(DataSourceReference)
	 */
	public final DataSourceReference getDataSource() {
		return dataSource;
	}
	
	/**
	 * Sets the data-source of the dashboard to be opened
	 * @param dataSource the data-source identifying the sessions this dashboard will follow to open
	 * @see #getDataSource()
	 */
	public final void setDataSource(DataSourceReference dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Gets the filter-criteria of the dashboard to be opened
	 * @return the filter which should be set for the opened dashboard
	 * @see #setFilterCriteria(AbstractFilterCriterion[])
	 */
	public final AbstractFilterCriterion[] getFilterCriteria() {
		// The stored array itself is returned, so changes made by the caller reach this request.
		return filterCriteria;
	}
	
	/**
	 * Sets the filter-criteria of the dashboard to be opened
	 * @param filterCriteria the filter which should be set for the opened dashboard
	 * @see #getFilterCriteria()
	 */
	public final void setFilterCriteria(AbstractFilterCriterion[] filterCriteria) {
		// The passed array is stored as given, so later changes by the caller are seen through
		// getFilterCriteria.
		this.filterCriteria = filterCriteria;
	}
	
	/**
	 * Sets the configuration-initializer which will be used for initializing additional configuration (e.g. filter-criteria) 
	 * for a dashboard to be opened
	 * @param dashboardConfigInitializer	dashboardConfigInitializer calculating the configuration for a newly setup dashboard
	 */
	public void setDashboardConfigInitializer(DashboardConfigInitializer dashboardConfigInitializer) {
		this.dashboardConfigInitializer = dashboardConfigInitializer;
	}
	
	/**
	 * Gets the configuration-initializer which will be used for initializing additional configuration (e.g. filter-criteria) 
	 * for a dashboard to be opened
	 * @return	dashboardConfigInitializer calculating the configuration for a newly setup dashboard
	 */
	public DashboardConfigInitializer getDashboardConfigInitializer() {
		return dashboardConfigInitializer;
	}
	
	/**
	 * Sets the handler which will be used to alter the newly opened dashboard (e.g. changing some filter)
	 * @param postOpenHandler	handler which will be notified after initialization
	 */
	public void setPostOpenHandler(final PostOpenHandler postOpenHandler) {
		this.postOpenHandler = postOpenHandler;
	}

	/**
	 * Gets the handler which will be used to alter the newly opened dashboard (e.g. changing some filter)
	 * @return	handler which will be notified after initialization
	 */
	public PostOpenHandler getPostOpenHandler() {
		return postOpenHandler;
	}
	
	/**
	 * Receives the configuration of a newly set up dashboard so that extra settings such as filter
	 * criteria can be applied.
	 */
	public static interface DashboardConfigInitializer {
		public abstract void initialize(DashboardConfig dashboardConfig);
	}
	
	public static interface PostOpenHandler {
		/**
		 * Gets called after initializing and opening the dashboard
		 * @param newDashboard	the opened dashboard
		 */
		public void handle(DashboardInterface newDashboard);
	}
	
	@Override
	public String toString() {
		// Without a name the request falls back to the inherited text; otherwise the name is
		// merged into the activation message.
		if (dashboardName == null) return super.toString();
		return TextUtils.merge(Messages.ACTIVATING_DASHBOARD_REQUEST_NAME, dashboardName);
	}
}
