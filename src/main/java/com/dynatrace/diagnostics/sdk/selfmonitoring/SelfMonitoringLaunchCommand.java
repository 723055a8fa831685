/*
 * Result of the self-monitoring launch decision: a startup state, optionally paired with agent
 * parameters. Nested subclasses fix the state for specific outcomes. Two of them carry the agent
 * port that was found already in use or not bound. StartCollector always requests collector start
 * with agent injection, whether or not parameters are attached.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.dynatrace.diagnostics.sdk.selfmonitoring.IniFileAgentInjector.AgentParameterInfo;
import com.dynatrace.diagnostics.sdk.selfmonitoring.SelfMonitoringLauncher.SelfMonStartUpState;
import com.google.common.base.Optional;

import java.util.Objects;

import javax.annotation.Nullable;

public class SelfMonitoringLaunchCommand {

	private final SelfMonStartUpState launchState;
	private final AgentParameterInfo agentParameters;

	public SelfMonitoringLaunchCommand(SelfMonStartUpState launchState, AgentParameterInfo agentParams) {
		this.launchState = launchState;
		this.agentParameters = agentParams;
	}

	public SelfMonitoringLaunchCommand(SelfMonStartUpState launchState) {
		this.launchState = launchState;
		// No agent parameters, so getAgentConfig returns absent.
		this.agentParameters = null;
	}

	/**
	 * Return {@link AgentParameterInfo} if agent parameters were configured.
	 */
	public Optional<AgentParameterInfo> getAgentConfig() {
		return Optional.fromNullable(agentParameters);
	}

	public SelfMonStartUpState getSelfMonStartUpState() {
		return launchState;
	}

	static class PortAlreadyInUse extends SelfMonitoringLaunchCommand {
		private final int port;

		public PortAlreadyInUse(int port) {
			super(SelfMonStartUpState.PORT_ALREADY_USED);
			this.port = port;
		}

		int getPort() {
			return port;
		}
	}

	static class PortNotBound extends SelfMonitoringLaunchCommand {

		private final int port;

		public PortNotBound(int port) {
			super(SelfMonStartUpState.SELFMON_COLLECTOR_RUNNING_BUT_LISTEN_DIFFERENT_PORT);
			this.port = port;
		}

		int getPort() {
			return port;
		}
	}

	static class StartCollector extends SelfMonitoringLaunchCommand {

		/**
		 * Uses the injection-needed state even though no parameters are attached, so the state
		 * alone does not say whether to inject; getAgentConfig does.
		 */
		static SelfMonitoringLaunchCommand createWithoutAgent() {
			return new StartCollector(null);
		}

		static SelfMonitoringLaunchCommand createWithAgent(AgentParameterInfo agentParams) {
			// Null parameters throw NullPointerException here, which keeps this path distinct from
			// createWithoutAgent.
			return new StartCollector(Objects.requireNonNull(agentParams, "agent parameters"));
		}

		private StartCollector(@Nullable AgentParameterInfo agentParams) {
			super(SelfMonStartUpState.COLLECTOR_START_AND_AGENT_INJECTION_NEEDED, agentParams);
		}
	}

}
