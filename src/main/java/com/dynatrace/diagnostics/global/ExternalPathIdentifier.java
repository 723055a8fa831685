/*
 * Extends PathIdentifier's tag id and tag agent id with an optional session id, server id and
 * system profile name. Each longer constructor fills one more of these, in that order, and the
 * rest can be set later through setters.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * PathIdentifier that also carries session id, server id and system profile
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ExternalPathIdentifier extends PathIdentifier {

	private static final long serialVersionUID = 6810948324222346268L;
	/**
	 * Session id and system profile stay null unless given to a constructor or setter.
	 */
	private String sessionID = null;
	/**
	 * Stays Long.MAX_VALUE when the object is built with a constructor that takes no serverID.
	 */
	private long serverID = Long.MAX_VALUE;
	private String systemProfile;

	/**
	 * Leaves all three extra fields at their defaults: null session id, Long.MAX_VALUE server id
	 * and null system profile.
	 */
	public ExternalPathIdentifier () {
		super();
	}
	
	public ExternalPathIdentifier (int tagId, int tagAgentId) {
		super(tagId, tagAgentId);
	}

	public ExternalPathIdentifier(int tagId, int tagAgentId, String sessionID) {
		super(tagId, tagAgentId);
		this.sessionID = sessionID;
	}

	public ExternalPathIdentifier(int tagId, int tagAgentId, String sessionID, long serverID) {
		super(tagId, tagAgentId);
		this.sessionID = sessionID;
		this.serverID = serverID;
	}

	public ExternalPathIdentifier(int tagId, int tagAgentId, String sessionID, long serverID, String sysProfile) {
		super(tagId, tagAgentId);
		this.sessionID = sessionID;
		this.serverID = serverID;
		this.systemProfile = sysProfile;
	}
	
	public String getSessionID() {
		return sessionID;
	}
	
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public long getServerID() {
		return serverID;
	}

	public void setServerID(long serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return the systemProfile
	 */
	public String getSystemProfile() {
		return systemProfile;
	}

	/**
	 * @param systemProfile the systemProfile to set
	 */
	public void setSystemProfile(String systemProfile) {
		this.systemProfile = systemProfile;
	}
}
