/*
 * Holds the identity of one path as a path id, agent id, session id and a server id, and exposes
 * them through the PurePath getters. Equality and hashing use all four fields, so a server id set
 * later through setServerId changes both the hash code and the outcome of equals. toString renders
 * the ids through PathIdStringParser, or a single dash when the agent or path id is -1.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.PurePath;
import com.dynatrace.diagnostics.util.modern.PathIdStringParser;

/**
 * Implementation class for the {@link PurePath} interface.
 */
public class PurePath30Impl implements PurePath {

	final int pathId;
	final int agentId;
	final String sessionId;
	/**
	 * Starts at -1 until setServerId is called, and it is the only field that can change after
	 * construction.
	 */
	int serverId = -1;

	public PurePath30Impl(int pathId, int agentId, String sessionId) {
		super();
		this.pathId = pathId;
		this.agentId = agentId;
		this.sessionId = sessionId;
	}

	/**
	 * @return the agentId
	 */
	@Override
	public int getAgentId() {
		return agentId;
	}

	/**
	 * @return the pathId
	 */
	@Override
	public int getPathId() {
		return pathId;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the serverId
	 */
	@Override
	public int getServerId() {
		return serverId;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are mixed in the fixed order serverId, agentId, pathId, sessionId, and a null
		// session id contributes 0 so hashing does not throw.
		result = prime * result + serverId;
		result = prime * result + agentId;
		result = prime * result + pathId;
		result = prime * result + (sessionId == null ? 0 : sessionId.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because this is an instanceof check rather than a getClass comparison, a subclass
		// instance with the same four fields compares equal.
		if (!(obj instanceof PurePath30Impl))
			return false;
		PurePath30Impl other = (PurePath30Impl) obj;
		if (agentId != other.agentId)
			return false;
		if (pathId != other.pathId)
			return false;
		if (sessionId == null) {
			if (other.sessionId != null)
				return false;
		} else if (!sessionId.equals(other.sessionId))
			return false;
		if (serverId != other.serverId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// An id of -1 marks the path as unknown, so no id string is built and the dash placeholder
		// is returned instead.
		if (getAgentId() == -1 || getPathId() == -1) {
			return "-";
		} else
			return PathIdStringParser.buildPathIdString(getSessionId(), getAgentId(), getPathId(), getServerId());
	}

}
