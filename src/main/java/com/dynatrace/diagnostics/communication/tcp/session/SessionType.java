package com.dynatrace.diagnostics.communication.tcp.session;

/**
 * What is at the other end of a session.
 */
public enum SessionType {
	/**
	 * Fixed for each session; reported by getType() and shown by toString().
	 */
	Client, Collector, Server, FrontendLink
}
