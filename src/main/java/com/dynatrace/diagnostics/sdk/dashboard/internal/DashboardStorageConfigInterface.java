/*
 * Supplies the directory where dashboards are stored and the name of the dashboard bundle.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import java.io.File;

public interface DashboardStorageConfigInterface {

    File getDashboardsDirectory();

    String getDashboardsBundle();
}
