/*
 * Dashlet warning that an offline data source is selected, with a fixed message and a fixed type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

public class WarningOfflineDataSourceIsSelected extends AbstractDashletWarning {

	public WarningOfflineDataSourceIsSelected(PortletConfig<?> config) {
		// Only the config is given; source, session and portlet id are null and the opened-itself
		// flag is false.
		super(null, null, null, config, false);
	}


	@Override
	public String getMessage() {
		return Messages.WarningOfflineDataSourceIsSelected_OFFLINE_DATA_SOURCE_SELECTED;
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.offline_datasource_selected;
	}

}
