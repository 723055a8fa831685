/*
 * References the server's own self-monitoring session. Its alias is a fixed name passed to the
 * live-session parent, its type is always server, and its system profile is reported as enabled
 * whatever the setter is given.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Reference to the server (self-monitoring) session.
 * 
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class ServerSessionReference extends LiveSessionReference {
	public ServerSessionReference() {
		super("dynaTrace Self-Monitoring");
	}

	@Override
	public SessionType getType() {
		return SessionType.server;
	}

	@Override
	public ServerSessionReference clone() {
		// Narrows the return type of the parent's clone.
		return (ServerSessionReference) super.clone();
	}

	@Override
	public boolean isSystemProfileEnabled() {
		return true;
	}

	@Override
	public void setSystemProfileEnabled(boolean isSystemProfileEnabled) {
		// as the system profile is always enabled
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServerSession[");
		builder.append("systemId=").append(getUniqueSessionId());
		builder.append("]");
		return builder.toString();
	}
}
