/*
 * Gives task plugins a TaskEnvironment by passing the host, instance and type configuration, the
 * try-run flag and the feedback channel straight to PluginEnvironment30Impl, adding no state or
 * behavior of its own.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.PluginEnvironment;
import com.dynatrace.diagnostics.pdk.TaskEnvironment;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

/**
 * Environment implementation class for the {@link TaskEnvironment}.
 */
public class TaskEnvironment30Impl extends PluginEnvironment30Impl implements TaskEnvironment {

	public TaskEnvironment30Impl(PluginEnvironment.Host host, PluginInstanceConfig config,
			PluginTypeConfig typeConfig, boolean tryRun,
			TaskFeedbackInterface feedback) {
		super(host, config, typeConfig, tryRun, feedback);
	}


}
