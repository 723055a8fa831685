package com.dynatrace.diagnostics.communication.tcp.session;

/**
 * The services a session offers; a request names the one it is for.
 */
public enum ServiceId {
	/**
	 * Sent as its ordinal in the request header, so the order must not change and new ids go at
	 * the end.
	 */
	JobCenter, JobMonitor, Broadcast
}
