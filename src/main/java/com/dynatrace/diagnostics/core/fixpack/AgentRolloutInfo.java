/*
 * Immutable pairing of a target version with a rollout state, produced by rollout matchers to say
 * how an agent should be updated. Both values are required at construction, and equality and
 * hashing use both, so two instances with the same version and state are interchangeable. The
 * shared DO_NOT_UPDATE_AGENT instance pairs the marker version with the DO_NOT_UPDATE state.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;

public class AgentRolloutInfo {

	/**
	 * Target version of the shared do-not-update instance below.
	 */
	public static final Version DO_NOT_UPDATE_MARKER_VERSION = new Version(0, 0, 0, 0);

	public enum AgentRolloutState {
		COMPLETE, CONTROLLED, FALLBACK, DO_NOT_UPDATE, NO_UPDATE_BUT_OUTDATED_AGENT
	}

	// Use this instance instead of creating a new one
	public static final AgentRolloutInfo DO_NOT_UPDATE_AGENT = new AgentRolloutInfo(DO_NOT_UPDATE_MARKER_VERSION,
			AgentRolloutState.DO_NOT_UPDATE);

	private final Version targetVersion;
	private final AgentRolloutState agentRolloutState;

	public AgentRolloutInfo(Version targetVersion, AgentRolloutState agentRolloutState) {
		// A null argument throws NullPointerException naming the parameter, so neither getter ever
		// returns null.
		this.targetVersion = Objects.requireNonNull(targetVersion, "targetVersion");
		this.agentRolloutState = Objects.requireNonNull(agentRolloutState, "agentRolloutState");
	}

	public Version getTargetVersion() {
		return targetVersion;
	}

	public AgentRolloutState getAgentRolloutState() {
		return agentRolloutState;
	}

	@Override
	public int hashCode() {
		return Objects.hash(targetVersion, agentRolloutState);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		AgentRolloutInfo other = (AgentRolloutInfo) obj;
		// Enum states are compared by identity, which is exact for enum constants.
		if (agentRolloutState != other.agentRolloutState) {
			return false;
		}

		return Objects.equals(targetVersion, other.targetVersion);
	}

	@Override
	public String toString() {
		return "AgentRolloutInfo [targetVersion=" + targetVersion + ", agentRolloutState=" + agentRolloutState + "]";
	}
}
