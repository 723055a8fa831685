/*
 * Helpers shared by dashboard configuration managers: one derives a dashboard name from a file
 * name, the other builds a DashboardConfig from a stored memento.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.io.File;

public abstract class AbstractDashboardConfigManager {

	protected static final String DASHBOARD_FILE_EXTENSION = ".dashboard.xml";

	public final String getDashboardName(File file) {
		String name = file.getName();
		// Example: "Ops.dashboard.xml" gives "Ops", and a name without the extension is returned
		// whole. Because lastIndexOf is used, the cut is made at the final occurrence of the
		// extension.
		int pos = name.lastIndexOf(DASHBOARD_FILE_EXTENSION);
		if (pos == -1) {
			return name;
		}
		return name.substring(0, pos);
	}

	protected final DashboardConfig createDashboard(String dashboardName, MementoInterface memento, String layoutEngineId,
			AbstractSourceReference defaultSourceReference) {
		DashboardConfig dashboard = new DashboardConfig(layoutEngineId);
		// The state is restored first, then the name is applied and a new id is generated.
		// Clearing the dirty flag last removes any dirty state left by those steps, so the result
		// starts out unmodified.
		dashboard.restoreState(memento, defaultSourceReference);
		dashboard.setName(dashboardName);
		dashboard.regenerateId();
		dashboard.setDeepDirty(false);
		return dashboard;
	}

}
