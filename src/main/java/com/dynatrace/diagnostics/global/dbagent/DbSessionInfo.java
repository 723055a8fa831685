/*
 * Carries one database session as seen by the monitor: database user, OS user, session id, client
 * machine, current event and status, all stored as strings in public mutable fields. The
 * no-argument constructor leaves every field null, the full one sets all six, and toString prints
 * them in that order.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbSessionInfo implements DbLiveItem {
	
	public String dbUser;
	public String osUser;
	public String sessionId;
	public String clientMachine;
	public String event;
	public String status;
	
	public DbSessionInfo() {
		
	}
	
	public DbSessionInfo(String dbUser, String osUser, String sessionId, String clientMachine, String event, String status) {
		this.dbUser = dbUser;
		this.osUser = osUser;
		this.sessionId = sessionId;
		this.clientMachine = clientMachine;
		this.event = event;
		this.status = status;
	}

	@Override
	public String toString() {
		return "DbSessionInfo [dbUser=" + dbUser + ", osUser=" + osUser + ", sessionId=" + sessionId
				+ ", clientMachine=" + clientMachine + ", event=" + event + ", status=" + status + "]";
	}

}
