package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Use this interface to be notified if a dashboard is saved.
 * 
 */
public interface DashboardConfigSaveListener {

	/**
	 * Called when the {@link DashboardConfig} is saved.
	 * 
	 * It provides a boolean saying if the DashboardConfig is a new one
	 * (newDashboard==true) or not.
	 * 
	 * Additionally it provides the dashboardConfig, the location as well as the
	 * name before and after the save, to potentially listen for changed
	 * id's/location in direct invokations of onClose etc.
	 * 
	 * 
	 * @param newDashboard
	 *            true is the saved dashboard is new.
	 * @param config
	 *            the saved {@link DashboardConfig}
	 * @param uniqueDashboardName
	 *            the dashboard name that where saved as.
	 * @param dashboardLocation
	 *            the location that where used to save.
	 */
	void notifiyDashboardSaved(boolean newDashboard, DashboardConfig config, String uniqueDashboardName,
			DashboardLocation dashboardLocation);

	/**
	 * Called if something made a {@link DashboardConfigSaver} to offer
	 * canceling the save. This might be because the launchContext give info
	 * about already open dashbaords with the same Location and Name.
	 */
	void notifyDashboardSaveCanceled();

}
