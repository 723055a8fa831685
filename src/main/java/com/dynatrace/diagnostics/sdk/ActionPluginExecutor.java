/*
 * Runs one action plugin per call through the UserPluginManager passed in as the environment, and
 * keeps the status that run yields. execute stores the manager and the feedback handle in fields
 * before the run, and interrupt later reads them to stop that same run. Any exception from the run
 * is logged and turned into an error status rather than thrown. The remaining methods return fixed
 * metadata: no default parameter, Void input, InternalStatus output and no workflow listener; the
 * executor is interruptable and suspendable but not storable.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TaskExecutor that executes action plugins at scheduled intervals and keeps the {@link InternalStatus} it gets as result of the execution of the wrapped plugin.
 */
public class ActionPluginExecutor implements TaskExecutor<ActionPluginScheduleConfig, Void, InternalStatus, UserPluginManager> {

	// Finals
	private static final Logger logger = Logger.getLogger(ActionPluginExecutor.class.getName());
	private static final String label = "Plugin Task Executor";

	private static final String description = "Executes Plugins at scheduled intervals.";

	/**
	 * Last status returned by execute; each call overwrites it.
	 */
	protected InternalStatus result;

	private UserPluginManager pluginManager;
	private TaskFeedbackInterface feedback;

	@SuppressWarnings("deprecation")
	@Override
	public InternalStatus execute(final ActionPluginScheduleConfig config, final Void nullparam, final UserPluginManager environment, final TaskFeedbackInterface feedback) {
		// Stored before the run starts so that interrupt can reach the plugin while executePlugin
		// is still in progress.
		pluginManager = environment;
		this.feedback = feedback;
		try {

			result = environment.executePlugin(new HostImpl(), config, null, config.isTryRun(), null, feedback);

		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "error while executing plugin:" + e.getMessage(), e);
			}
			// A failure becomes an ErrorDynatraceServer status that carries the exception, so the
			// caller gets a status instead of an exception.
			result = new InternalMonitorStatus(Status.StatusCode.ErrorDynatraceServer, "Unexpected exception during exeution of Action Plugin", null, e, null);
		}
		return result;
	}

	@Override
	public ActionPluginScheduleConfig getDefaultParameter() {
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Class<? extends UserPluginManager> getEnvironmentClass() {
		return UserPluginManager.class;
	};

	@Override
	public String getId() {
		return "ActionPluginExecutor";
	}

	@Override
	public Class<Void> getInputClass() {
		return Void.class;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Class<InternalStatus> getOutputClass() {
		return InternalStatus.class;
	}

	@Override
	public WorkflowListener<ActionPluginScheduleConfig> getWorkflowListener() {
		return null; // no listener for action plugin executions
	}

	@Override
	public void interrupt() {
		// Before the first execute both fields are null, so interrupt does nothing.
		if (pluginManager != null && feedback != null) {
			pluginManager.interruptPlugin(feedback);
		}

	}

	@Override
	public boolean isInterruptable() {
		return true;
	}

	@Override
	public boolean isSuspendable() {
		return true;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	@Override
	public void resume() {
	}

	@Override
	public void suspend() {
	}

}
