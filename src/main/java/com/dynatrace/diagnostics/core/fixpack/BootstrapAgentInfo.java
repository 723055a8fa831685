/*
 * Value object describing a bootstrapped agent for rollout matching: version, name, host, system
 * profile, agent group, technology type and a OneAgent flag. The short constructor, the
 * server-record constructor and the builder all delegate to the full constructor. equals and
 * hashCode cover every field except the OneAgent flag, so two infos differing only in that flag
 * are equal and hash alike, while toString does include it.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.global.ServerAgentRecord;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Implementation for {@link ExtendedAgentMatchDesc}, used for bootstrapped agents.
 */
public final class BootstrapAgentInfo implements ExtendedAgentMatchDesc {

	private final Version agentVersion;
	private final String agentName;
	private final String agentHost;
	private final String systemProfile;
	private final String agentGroup;
	private final byte agentTechType;
	/**
	 * Set only by the constructor and left out of equals and hashCode.
	 */
	private boolean oneAgent;

	/**
	 * Builds a {@link BootstrapAgentInfo}
	 */
	public static BootstrapAgentInfoBuilder builder() {
		return new BootstrapAgentInfoBuilder();
	}

	/**
	 * Stores arguments as given with no checks, so every reference field may be null.
	 */
	public BootstrapAgentInfo(Version agentVersion, String agentName, String agentHost,
			String systemProfile, String agentGroup, byte agentTechType, boolean oneAgent) {
		this.agentVersion = agentVersion;
		this.agentName = agentName;
		this.agentHost = agentHost;
		this.systemProfile = systemProfile;
		this.agentGroup = agentGroup;
		this.agentTechType = agentTechType;
		this.oneAgent = oneAgent;
	}

	public BootstrapAgentInfo(Version version, String agentName, String agentHost, byte agentTechType, boolean oneAgent) {
		// System profile and agent group stay null here; equals and hashCode treat null fields
		// explicitly.
		this(version, agentName, agentHost, null, null, agentTechType, oneAgent);
	}

	public BootstrapAgentInfo(ServerAgentRecord agentRecord, boolean oneAgent) {
		// The record's system profile and agent group are dereferenced, so the record must carry
		// both. The byte cast keeps only the low eight bits of the technology type, e.g. 300
		// becomes 44.
		this(agentRecord.getAgentVersion(), agentRecord.getName(), agentRecord.getHostName(),
				agentRecord.getSystemProfile().getName(), agentRecord.getAgentGroup().getDisplayName(),
				(byte) agentRecord.getTechnologyType(), oneAgent);
	}

	@Override
	public Version getVersion() {
		return agentVersion;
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
	public String getSystemProfile() {
		return systemProfile;
	}

	@Override
	public String getAgentGroup() {
		return agentGroup;
	}

	@Override
	public byte getAgentTechType() {
		return agentTechType;
	}

	@Override
	public int hashCode() {
		// Fields are folded in the same order equals compares them, each step multiplying by 31; a
		// null field adds 0, and the tech type adds its signed byte value.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((agentGroup == null) ? 0 : agentGroup.hashCode());
		result = prime * result + ((agentHost == null) ? 0 : agentHost.hashCode());
		result = prime * result + ((agentName == null) ? 0 : agentName.hashCode());
		result = prime * result + agentTechType;
		result = prime * result + ((agentVersion == null) ? 0 : agentVersion.hashCode());
		result = prime * result + ((systemProfile == null) ? 0 : systemProfile.hashCode());
		return result;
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

		BootstrapAgentInfo other = (BootstrapAgentInfo) obj;
		// For each nullable field, null matches only null and otherwise String or Version equality
		// decides.
		if (agentGroup == null) {
			if (other.agentGroup != null) {
				return false;
			}
		} else if (!agentGroup.equals(other.agentGroup)) {
			return false;
		}

		if (agentHost == null) {
			if (other.agentHost != null) {
				return false;
			}
		} else if (!agentHost.equals(other.agentHost)) {
			return false;
		}

		if (agentName == null) {
			if (other.agentName != null) {
				return false;
			}
		} else if (!agentName.equals(other.agentName)) {
			return false;
		}

		if (agentTechType != other.agentTechType) {
			return false;
		}

		if (agentVersion == null) {
			if (other.agentVersion != null) {
				return false;
			}
		} else if (!agentVersion.equals(other.agentVersion)) {
			return false;
		}

		if (systemProfile == null) {
			if (other.systemProfile != null) {
				return false;
			}
		} else if (!systemProfile.equals(other.systemProfile)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return "BootstrapAgentInfo [agentVersion=" + agentVersion + ", agentName=" + agentName + ", agentHost="
				+ agentHost + ", systemProfile=" + systemProfile + ", agentGroup=" + agentGroup + ", agentTechType="
				+ agentTechType + ", oneAgent=" + oneAgent + "]";
	}

	@Override
	public String getInstanceName() {
		// Joins name and host with "@"; a null part appears as the text "null", e.g.
		// "agentA@null".
		return agentName + "@" + agentHost;
	}

	/**
	 * @return {@code true} if this agent is a OneAgent
	 */
	@Override
	public boolean isOneAgent() {
		return oneAgent;
	}

	/**
	 * Builder for the {@link BootstrapAgentInfo} class
	 */
	public static class BootstrapAgentInfoBuilder {

		private Version agentVersion;
		private String agentName;
		private String agentHost;
		private String systemProfile;
		private String agentGroup;
		private byte agentTechType;
		/**
		 * Defaults to false; unset reference fields stay null and the tech type stays 0.
		 */
		private boolean oneAgent = false;

		/**
		 * Private, so builder() is the only way to obtain a builder.
		 */
		private BootstrapAgentInfoBuilder() {
		}

		public BootstrapAgentInfoBuilder agentName(String agentName) {
			this.agentName = agentName;
			return this;
		}

		public BootstrapAgentInfoBuilder setAgentHost(String agentHost) {
			this.agentHost = agentHost;
			return this;
		}

		public BootstrapAgentInfoBuilder systemProfile(String systemProfile) {
			this.systemProfile = systemProfile;
			return this;
		}

		public BootstrapAgentInfoBuilder agentGroup(String agentGroup) {
			this.agentGroup = agentGroup;
			return this;
		}

		public BootstrapAgentInfoBuilder oneAgent(boolean oneAgent) {
			this.oneAgent = oneAgent;
			return this;
		}

		/**
		 * Performs no validation, so unset fields reach the instance as null or 0; each call
		 * creates a new instance from the builder's current values.
		 */
		public BootstrapAgentInfo build() {
			return new BootstrapAgentInfo(agentVersion, agentName, agentHost, systemProfile, agentGroup, agentTechType,
					oneAgent);
		}

		public BootstrapAgentInfoBuilder agentVersion(Version agentVersion) {
			this.agentVersion = agentVersion;
			return this;
		}

		public BootstrapAgentInfoBuilder techType(byte agentTechType) {
			this.agentTechType = agentTechType;
			return this;
		}
	}
}
