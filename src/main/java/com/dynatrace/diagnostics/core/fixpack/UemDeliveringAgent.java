package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;

/**
 * An agent to which this server delivers its UEMs. Simply a wrapper that contains all the required technology agnostic information to feed it into upgrade checks and upgrade delivery processes.
 */
public class UemDeliveringAgent implements AgentMatchDesc {

	private final Version version;
	private final String agentName;
	private final String agentHost;
	private final byte agentTechType;

	public UemDeliveringAgent(Version version, String agentName, String agentHost, byte agentTechType) {
		// Name and host must be non null, since the instance name concatenates them, e.g.
		// "agent@host".
		this.version = Objects.requireNonNull(version, "version");
		this.agentName = Objects.requireNonNull(agentName, "name");
		this.agentHost = Objects.requireNonNull(agentHost, "host");
		// The tech type is stored as is, without validation.
		this.agentTechType = agentTechType;
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public String getAgentName() {
		return agentName;
	}

	@Override
	public String getAgentHost() {
		return agentHost;
	}

	@Override
	public byte getAgentTechType() {
		return agentTechType;
	}

	@Override
	public String getInstanceName() {
		return agentName + "@" + agentHost;
	}

	@Override
	public boolean isOneAgent() {
		return false;
	}

}
