/*
 * Plug-in environment for an action run. On top of the base plug-in environment it carries the
 * system profile name fixed at construction, the incidents the action handles and a server access
 * warrant; the last two can be replaced through setters after construction. getRuleActionConfig
 * narrows the working plug-in config to a rule action when it is one.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pdk.ActionEnvironment;
import com.dynatrace.diagnostics.pdk.Incident;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Environment implementation class for the {@link ActionEnvironment}: the incidents an action runs for.
 */
public class ActionEnvironment30Impl extends PluginEnvironment30Impl implements ActionEnvironment {

	/**
	 * Starts as an empty list, so getIncidents returns null only if setIncidents was given null.
	 */
	private List<Incident> incidents = new ArrayList<Incident>();
	private final String systemProfileName;
	/**
	 * Null until setServerAccess is called.
	 */
	private ServerAccessWarrant serverAccess;

	public ActionEnvironment30Impl(Host host, PluginInstanceConfig config, PluginTypeConfig typeConfig, boolean tryRun,
			TaskFeedbackInterface feedback, String systemProfileName) {
		super(host, config, typeConfig, tryRun, feedback);
		this.systemProfileName = systemProfileName;
	}

	@Override
	public List<Incident> getIncidents() {
		return incidents;
	}

	public void setIncidents(List<Incident> incidents) {
		// Keeps the given list itself, so later changes by the caller show through getIncidents.
		this.incidents = incidents;
	}

	/**
	 * @return the rule action this environment was made for, null for a plain instance config
	 */
	public RuleActionConfig getRuleActionConfig() {
		// Any config that is not a RuleActionConfig, including null, yields null.
		return workingPluginConfig instanceof RuleActionConfig ? (RuleActionConfig) workingPluginConfig : null;
	}

	@Override
	public String getSystemProfileName() {
		return systemProfileName;
	}

	@Override
	public ServerAccessWarrant getServerAccess() {
		return serverAccess;
	}

	public void setServerAccess(ServerAccessWarrant serverAccess) {
		this.serverAccess = serverAccess;
	}
}
