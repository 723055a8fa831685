/*
 * Identifies a PurePath by path, agent and server ids and a session.
 */
package com.dynatrace.diagnostics.pdk;

public interface PurePath {
	int getPathId();

	int getAgentId();

	String getSessionId();

	int getServerId();

}
