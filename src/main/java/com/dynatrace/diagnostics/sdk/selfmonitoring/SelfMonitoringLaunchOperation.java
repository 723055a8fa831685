/*
 * Decides how self-monitoring is launched for a process, using its injected agent state, the
 * activation switch, a system property, the collector lock file and the agent port.
 * createLaunchCommand builds agent parameters from the collector config and runs the decision
 * chain. It then replaces any result whose state needs a restart with RESTART_LOOP when the
 * process forbids restarts. The checks run in this order: activation, the instance property, a
 * running collector (and whether it listens on the port), a port already bound, and finally the
 * injected agent state.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import static com.dynatrace.diagnostics.sdk.selfmonitoring.InjectedAgentState.SELFMON_AGENT_CONFIG_CHANGED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.InjectedAgentState.VALID_SELFMON_AGENT_INJECTED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.AGENT_INJECTION_NEEDED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.INSTANCE_SERVER_USED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.OTHER_AGENT_USED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.RESTART_LOOP;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.SELFMON_AGENT_INJECTED_BUT_DEACTIVATED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.SELFMON_DISABLED;
import static com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState.SELFMON_IN_PLACE;

import com.dynatrace.diagnostics.core.MultiStartupProtector;
import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.dynatrace.diagnostics.sdk.selfmonitoring.IniFileAgentInjector.AgentParameterInfo;
import com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLaunchCommand.PortAlreadyInUse;
import com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLaunchCommand.PortNotBound;
import com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLaunchCommand.StartCollector;
import com.google.common.net.HostAndPort;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

class SelfMonitoringLaunchOperation {

	/**
	 * Presence alone, with any value, marks the process as an instance server and stops the
	 * launch.
	 */
	static final String INSTANCE_PROPERTY = "com.dynatrace.diagnostics.instance";

	private final SelfMonitoredProcess monitoredProcess;
	private final SelfMonitoringSystem monitoringSystem;
	private final SelfMonActivation activation;

	SelfMonitoringLaunchOperation(SelfMonitoredProcess monitoredProcess, SelfMonitoringSystem monitoringSystem, SelfMonActivation activation) {
		this.monitoredProcess = monitoredProcess;
		this.monitoringSystem = monitoringSystem;
		this.activation = activation;
	}

	SelfMonitoringLaunchCommand createLaunchCommand(CollectorConfig collectorConfig) throws IOException, UnknownHostException {
		AgentParameterInfo agentParams = createAgentParameters(collectorConfig);
		SelfMonitoringLaunchCommand launchCommand = decideLaunchCommand(agentParams);
		return applyRestartPolicy(launchCommand);
	}

	private AgentParameterInfo createAgentParameters(CollectorConfig collectorConfig) {
		// Agent path comes from the platform; listen address and port come from the collector
		// config; agent name and wait time come from the monitored process. The deactivation
		// branches call deactivate() on the result.
		return new AgentParameterInfo(new SelfMonAgentPath(monitoringSystem).getAgentPath(), collectorConfig.getAgentListenAddress(),
				collectorConfig.getAgentListenPort(), monitoredProcess.getAgentName(), true, monitoredProcess.getAgentWaitTime());
	}

	private SelfMonitoringLaunchCommand applyRestartPolicy(SelfMonitoringLaunchCommand launchCommand) {
		// Only the final command is checked. If its state requires a restart and the process
		// forbids restarts, RESTART_LOOP is returned without agent parameters.
		if (launchCommand.getSelfMonStartUpState().isRestartRequired() && !monitoredProcess.isRestartAllowed()) {
			// avoid restart loop - process restart is needed but restart is not allowed
			return new SelfMonitoringLaunchCommand(RESTART_LOOP);
		}
		return launchCommand;
	}

	private SelfMonitoringLaunchCommand decideLaunchCommand(AgentParameterInfo agentParams) throws IOException, UnknownHostException {
		HostAndPort agentHostAndPort = toHostAndPort(agentParams);
		// Read before the activation check because the deactivation branch also depends on it.
		InjectedAgentState injectedAgentState = monitoredProcess.getInjectedAgentState(agentHostAndPort);

		if (!activation.isSelfMonActivated()) {
			// Only a self-monitoring agent already present, valid or with changed configuration,
			// gets the injected-but-deactivated state; every other state reports self-monitoring
			// disabled. Both results carry deactivated parameters.
			boolean deactivationNeeded = injectedAgentState == VALID_SELFMON_AGENT_INJECTED || injectedAgentState == SELFMON_AGENT_CONFIG_CHANGED;
			return deactivationNeeded ? new SelfMonitoringLaunchCommand(SELFMON_AGENT_INJECTED_BUT_DEACTIVATED, agentParams.deactivate())
					: new SelfMonitoringLaunchCommand(SELFMON_DISABLED, agentParams.deactivate());
		}

		// Checked before any lock file or port probe, so an instance server never reaches those
		// checks.
		if (System.getProperty(INSTANCE_PROPERTY) != null) {
			return new SelfMonitoringLaunchCommand(INSTANCE_SERVER_USED);
		}

		// The lock file comes from the working directory's conf folder and the agent port.
		boolean collectorRunning = monitoringSystem.isSelfMonCollectorRunning(MultiStartupProtector.getCollectorLockFile(getConfigDir(), agentHostAndPort.getPort()));
		if (collectorRunning) {
			return launchWithRunningCollector(agentParams, injectedAgentState);
		}

		// Reached only when no collector holds the lock, so a bound port here is not explained by
		// the self-monitoring collector.
		boolean portBoundAlready = monitoringSystem.isPortBound(agentHostAndPort);
		if (portBoundAlready) {
			return new PortAlreadyInUse(agentHostAndPort.getPort());
		}

		// For example, NO_AGENT_PRESENT or SELFMON_AGENT_CONFIG_CHANGED start the collector with
		// agent parameters. VALID_SELFMON_AGENT_INJECTED starts it without them. NON_DT_AGENT_USED
		// and DIFFERENT_AGENT_USED give OTHER_AGENT_USED.
		if (injectedAgentState.isInjectionRequired()) {
			return StartCollector.createWithAgent(agentParams);
		} else { // injection is not required
			if (injectedAgentState == VALID_SELFMON_AGENT_INJECTED) {
				return StartCollector.createWithoutAgent();
			}
			return new SelfMonitoringLaunchCommand(OTHER_AGENT_USED);
		}
	}

	private SelfMonitoringLaunchCommand launchWithRunningCollector(AgentParameterInfo agentParams,
																   InjectedAgentState injectedAgentState) throws IOException {
		// Built from the same parameters as in the caller, so it is the same host and port.
		HostAndPort agentHostAndPort = toHostAndPort(agentParams);
		// The lock shows a collector exists; a bound port is taken to mean it listens where the
		// agent expects.
		boolean isCollectorListeningOnPort = monitoringSystem.isPortBound(agentHostAndPort);
		if (isCollectorListeningOnPort) { // collector is listening, verify, that correct agent is used
			if (injectedAgentState.isInjectionRequired()) {
				return new SelfMonitoringLaunchCommand(AGENT_INJECTION_NEEDED, agentParams);
			} else { // injection is not required
				return new SelfMonitoringLaunchCommand(SELFMON_IN_PLACE, agentParams);
			}
		} else {
			// The collector holds the lock but the agent port is free, so the port is reported
			// with the listen-different-port state.
			return new PortNotBound(agentHostAndPort.getPort());
		}
	}

	private HostAndPort toHostAndPort(AgentParameterInfo agentParams) {
		// Guava's fromParts throws IllegalArgumentException for a port outside 0 to 65535 or a
		// host string that already contains a port.
		return HostAndPort.fromParts(agentParams.getServerAddress(), agentParams.getServerPort());
	}

	private File getConfigDir() {
		// Resolved against the monitored process's self-monitoring working directory; nothing here
		// checks that the folder exists.
		return new File(monitoredProcess.getSelfMonitoringWorkingDir(), "conf");
	}

}
