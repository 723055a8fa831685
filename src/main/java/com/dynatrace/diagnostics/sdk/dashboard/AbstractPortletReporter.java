package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.components.ReportLayoutComponentInterface;

/**
 * Base of the reporters of dashlet types. A dashlet shows no chart as a table unless its reporter says so.
 */
public abstract class AbstractPortletReporter implements PortletReporterInterface {

	@Override
	public ReportLayoutComponentInterface getChartAsTable(PortletInterface portlet) {
		// Returning null means the dashlet has no table form; reporters that can build one
		// override this.
		return null;
	}
}
