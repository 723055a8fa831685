/*
 * Runs one scheduled task plugin through a UserPluginManager and returns its status. execute looks
 * up the host among the plugin's property configs, then passes it, the schedule config and its
 * try-run flag to the manager. The manager and feedback object from the latest execute call are
 * kept in fields so that interrupt can ask the manager to stop that plugin, while suspend and
 * resume do nothing.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.sdk.scheduling.TaskExecutor;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;
import com.dynatrace.diagnostics.sdk.scheduling.WorkflowListener;

/**
 * TaskExecutor implementation for user Task Plugins. Simply runs the scheduled 
 * User Plugin.
 */
public class TaskPluginExecutor implements TaskExecutor<AbstractPluginScheduleConfig, Void, InternalStatus, UserPluginManager> {

	private static final String label = "Task Plugin Executor";

	private static final String description = "Executes Task Plugins at scheduled intervals.";

	private UserPluginManager upm;

	private TaskFeedbackInterface tfi;
	
	public TaskPluginExecutor() {
	}

	/**
	 * Runs the scheduled User Plugins.
	 */
	@Override
	public InternalStatus execute(AbstractPluginScheduleConfig scheduleConfig, Void inputValue, UserPluginManager upm,
			TaskFeedbackInterface tfi) {
		// These are saved before any work starts so that interrupt can reach them while
		// executePlugin is still running.
		this.upm = upm;
		this.tfi = tfi;
		InternalStatus status = null;
		try {
			HostImpl host = null;
			// Only the first property whose type id is host is used; if there is none, host stays
			// null and is passed on as null.
			for (PluginPropertyInstanceConfig ppic : scheduleConfig.getPluginConfig().getPluginPropertyConfigs()) {
				if (ppic.getTypeId().equals("host")) {
					host = new HostImpl(ppic.getValue());
					break;
				}
			}
			
			status = upm.executePlugin(host, scheduleConfig, null, scheduleConfig.isTryRun(), null, tfi);
		} catch (Exception e) {
			// Any exception from the host lookup or the plugin run is turned into an error status
			// that carries the exception, so it does not propagate to the scheduler.
			status = new InternalMonitorStatus(Status.StatusCode.ErrorDynatraceServer,
					"Unexpected exception during exeution of Task Plugin", null, e, null);
		}
		return status;
	}

	@Override
	public AbstractPluginScheduleConfig getDefaultParameter() {
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Class<? extends UserPluginManager> getEnvironmentClass() {
		return UserPluginManager.class;
	}

	@Override
	public String getId() {
		// The simple class name serves as the executor id.
		return TaskPluginExecutor.class.getSimpleName();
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
	public WorkflowListener<AbstractPluginScheduleConfig> getWorkflowListener() {
		return null;
	}

	@Override
	public void interrupt() {
		// Does nothing until execute has run, since both fields are first set there.
		if (upm != null && tfi != null)
			upm.interruptPlugin(tfi);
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
	public void resume() {
	}

	@Override
	public void suspend() {
	}

}
