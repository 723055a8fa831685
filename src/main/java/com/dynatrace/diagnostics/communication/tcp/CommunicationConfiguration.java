package com.dynatrace.diagnostics.communication.tcp;

/**
 * Timing settings of the session layer.
 */
public final class CommunicationConfiguration {

	/** Longest time a long-term request stays silent before the listener sends a keep-alive frame */
	public static final long LONG_TERM_REQUEST_LISTENER_DEFAULT_KEEP_ALIVE_INTERVAL_IN_MS = 10000L;

	/**
	 * Holds constants only, so it is never instantiated.
	 */
	private CommunicationConfiguration() {
	}
}
