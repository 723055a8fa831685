/*
 * Holds the agent name and host patterns used to pick agents, each with its own match mode. The
 * constructor turns empty strings into null, and the getters turn null back into an empty string.
 * equals and hashCode compare only the name and host, never the two match modes. clone and
 * shallowCopy both produce a copy with the same four field values.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

@SerializedBy(value = {
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class AgentMatching implements Serializable, Cloneable {

	private static final long	serialVersionUID	= 1L;

	private String				agentName;
	private String				host;
	// Both match modes default to starts. The no-arg constructor also leaves the name and host
	// null, which the getters report as "".
	private AgentGroupConfig.Match	agentNameMatch		= AgentGroupConfig.Match.starts;
	private AgentGroupConfig.Match	hostMatch			= AgentGroupConfig.Match.starts;
	
	public AgentMatching() {
	}
	
	public AgentMatching(String agentName, AgentGroupConfig.Match agentNameMatch, String host, AgentGroupConfig.Match hostMatch) {
		this.agentName = agentName; this.agentNameMatch = agentNameMatch;
		this.host = host; this.hostMatch = hostMatch;
		
		// empty names are stored as null
		if (this.agentName != null && this.agentName.length() == 0)
			this.agentName = null;
		if (this.host != null && this.host.length() == 0)
			this.host = null;
	}
	
	/**
	 * @return the agent name, or an empty string if none is set
	 */
	public String getAgentName() {
		// null becomes "" here, so the string compare in equals never meets null once its null
		// checks pass.
		return agentName == null ? "" : agentName;
	}
	
	/**
	 * @param agentName
	 */
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	
	/**
	 * @return the host, or an empty string if none is set
	 */
	public String getHost() {
		return host == null ? "" : host;
	}
	
	/**
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}

	public AgentGroupConfig.Match getAgentNameMatch() {
		return agentNameMatch;
	}
	
	/**
	 * @param agentNameMatch
	 */
	public void setAgentNameMatch(AgentGroupConfig.Match agentNameMatch) {
		this.agentNameMatch = agentNameMatch;
	}

	public AgentGroupConfig.Match getHostMatch() {
		return hostMatch;
	}
	
	/**
	 * @param hostMatch
	 */
	public void setHostMatch(AgentGroupConfig.Match hostMatch) {
		this.hostMatch = hostMatch;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AgentMatching clone() {
		try {
			return (AgentMatching) super.clone();
		} 
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so a null argument returns false here.
		if (!(other instanceof AgentMatching))
			return false;
		if (other == this)
			return true;
		
		AgentMatching that = (AgentMatching) other;
		// A null field and an empty-string field count as different, even though both getters
		// return "".
		if (this.agentName == null && that.agentName != null) return false;
		if (this.agentName != null && that.agentName == null) return false;
		if (this.host == null && that.host != null) return false;
		if (this.host != null && that.host == null) return false;

		// The match modes are not compared, so two matchings with the same name and host but
		// different modes are equal.
		return this.getAgentName().equals(that.getAgentName()) && this.getHost().equals(that.getHost());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int nameHashCode = agentName == null ? 0 : agentName.hashCode();
		int hostHashCode = host == null ? 0 : host.hashCode();

		// Worked example: name null and host "a" give 31 * 0 + "a".hashCode() = 97.
		return (31 * nameHashCode) + hostHashCode; 
	}

	// Same result as clone, but it builds the copy through the no-arg constructor instead of
	// Object.clone.
	public AgentMatching shallowCopy() {
		AgentMatching result = new AgentMatching();
		result.agentName = agentName;
		result.host = host;
		result.agentNameMatch = agentNameMatch;
		result.hostMatch = hostMatch;
		return result;
	}

}
