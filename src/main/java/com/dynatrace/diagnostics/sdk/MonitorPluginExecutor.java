/*
 * Runs a monitor plugin through UserPluginManager once for each configured host, or once for a
 * host read from the plugin's own properties when no hosts are configured. With configured hosts,
 * the per-host results are collected as InternalMonitorStatus entries in a MultiHostMonitorStatus;
 * the default-host path returns the plain status. execute stores the manager and the feedback so
 * that a separate interrupt call can pass the running task to interruptMonitorPlugin.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.config.HostServiceSpecificConfig;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

import java.util.Collection;
import java.util.List;

/**
 * Task executor responsible for executing Monitor Plugins on selected hosts. The Monitor Plugin
 * is executed for each host in turn. If any host processing ends with error, the processing is
 * still completed for the other hosts. The final outcome is successful if at least one host was
 * processed fine, otherwise it is failed.
 */
public class MonitorPluginExecutor implements TaskExecutor<AbstractPluginScheduleConfig, Void ,TaskResult, UserPluginManager> {

	private static final String LABEL = "Monitor Plugin Executor";
	private static final String DESCRIPTION = "Executes Monitor Plugins at scheduled intervals.";

	// local references for interrupt() (may be null)
	private UserPluginManager userPluginManager;
	/**
	 * Like userPluginManager, set on each execute and never cleared, so interrupt targets the most
	 * recent run.
	 */
	private TaskFeedbackInterface taskFeedback;

	@Override
	public TaskResult execute(AbstractPluginScheduleConfig parameter, Void input, UserPluginManager userPluginManager, TaskFeedbackInterface taskFeedback) {
		this.userPluginManager = userPluginManager;
		this.taskFeedback = taskFeedback;
		// parameter must be a MonitorPluginScheduleConfig; any other subclass fails this cast with
		// a ClassCastException that no catch handles.
		MonitorPluginScheduleConfig monitorScheduleConfig = (MonitorPluginScheduleConfig) parameter;
		Collection<HostServiceSpecificConfig> hosts = monitorScheduleConfig.getHosts();

		if (hosts == null || hosts.isEmpty()) {
			// Returns the InternalStatus directly, not a MultiHostMonitorStatus.
			return executeWithDefaultHost(parameter, userPluginManager, taskFeedback);
		}

		MultiHostMonitorStatus multiStatus = new MultiHostMonitorStatus();
		List<InternalMonitorStatus> states = multiStatus.getMonitorStates();
		boolean success = false;

		for (HostServiceSpecificConfig hConfig : hosts) {
			InternalMonitorStatus curStatus = null;
			try {
				InternalStatus internalStatus = userPluginManager.executePlugin(hConfig.getHost(), parameter, hConfig.getHostServiceSpecificConfigs(), parameter.isTryRun(), monitorScheduleConfig
						.getTryRunMeasures(), taskFeedback);
				
				// Statuses that are not already monitor statuses are wrapped, so every list entry
				// has the same type and can take a host runtime id.
				if (TaskResult.TaskResultType.InternalMonitorStatusResult.equals(internalStatus.getTaskResultType())) {
					curStatus = (InternalMonitorStatus) internalStatus;
				} else {
					curStatus = new InternalMonitorStatus(internalStatus);
				}
				
				// success latches: once any host succeeds it stays true. Example: hosts that fail,
				// succeed, then fail still give success.
				success = success || curStatus.getOutcome().equals(Outcome.success);
				states.add(curStatus);
			} catch (Exception e) {
				// A host that throws gets an error status, leaves success unchanged, and the loop
				// moves on to the next host.
				curStatus = new InternalMonitorStatus(Status.StatusCode.ErrorDynatraceServer, "Unexpected exception during execution of Monitor Plugin", null, e, null);
				states.add(curStatus);
			}
			// Runs after both the normal path and the exception path, so every entry identifies
			// its host.
			curStatus.setHostRuntimeId(hConfig.getHost().getRuntimeId());

			// Set on each iteration; the value after the last host is the one returned.
			if (success) {
				multiStatus.setOutcome(Outcome.success);
			} else {
				multiStatus.setOutcome(Outcome.failed);
			}
		}

		return multiStatus;
	}

	private InternalStatus executeWithDefaultHost(AbstractPluginScheduleConfig parameter, UserPluginManager userPluginManager, TaskFeedbackInterface taskFeedback) {
		InternalStatus status;
		try {
			MonitorPluginScheduleConfig monitorScheduleConfig = (MonitorPluginScheduleConfig) parameter;
			
			// Uses the schedule id as the master monitor key before the plugin runs.
			monitorScheduleConfig.setMasterMonitorKeyId(taskFeedback.getScheduleId());
			
			HostImpl h = null;
			// Takes the first property whose type id is "host" and turns its value into a host
			// with runtime id 0; if there is none, h stays null and executePlugin gets a null
			// host.
			for(PluginPropertyInstanceConfig ppic : parameter.getPluginConfig().getPluginPropertyConfigs()) {
				if(ppic.getTypeId().equals("host")) {
					h = new HostImpl(ppic.getValue());
					h.setRuntimeId(0);
					break;
				}
			}
			
			status = userPluginManager.executePlugin(h, parameter, null, parameter.isTryRun(), monitorScheduleConfig.getTryRunMeasures(), taskFeedback);
		} catch (Exception e) {
			// Any exception here, including a failed cast, becomes an error status instead of
			// propagating.
			status = new InternalMonitorStatus(Status.StatusCode.ErrorDynatraceServer, "Unexpected exception during execution of Monitor Plugin", null, e, null);
		}

		return status;
	}

	@Override
	public AbstractPluginScheduleConfig getDefaultParameter() {
		return null;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Class<? extends UserPluginManager> getEnvironmentClass() {
		return UserPluginManager.class;
	}

	@Override
	public String getId() {
		return "MonitorPluginExecutor";
	}

	@Override
	public Class<Void> getInputClass() {
		return Void.class;
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public Class<TaskResult> getOutputClass() {
		return TaskResult.class;
	}

	@Override
	public WorkflowListener<AbstractPluginScheduleConfig> getWorkflowListener() {
		return null;
	}

	@Override
	public boolean isInterruptable() {
		return true;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	@Override
	public boolean isSuspendable() {
		return true;
	}

	@Override
	public void suspend() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void interrupt() {
		// Does nothing before the first execute has stored both references.
		if (userPluginManager != null && taskFeedback != null) {
			userPluginManager.interruptMonitorPlugin(taskFeedback);
		}
	}
}
