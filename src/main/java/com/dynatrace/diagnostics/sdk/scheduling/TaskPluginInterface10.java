/*
 * A plugin that supplies the executor which runs its task, with parameter type T.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import com.dynatrace.diagnostics.sdk.PluginInterface10;

public interface TaskPluginInterface10<T> extends
		PluginInterface10 {

	public TaskExecutor<T,?,?,?> getExecutor();
	
}
