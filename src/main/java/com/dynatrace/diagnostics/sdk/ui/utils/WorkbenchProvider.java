package com.dynatrace.diagnostics.sdk.ui.utils;

import org.eclipse.ui.IWorkbench;

/**
 * Interface for classes that are able to return an active workbench
 *
 */
public interface WorkbenchProvider {
	
	/**
	 * Returns the active workbench
	 * @return the active workbench
	 */
	IWorkbench getActiveWorkbench();
}
