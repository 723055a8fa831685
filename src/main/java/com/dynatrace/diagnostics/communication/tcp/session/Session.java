package com.dynatrace.diagnostics.communication.tcp.session;

/**
 * A link to another process over which requests of several services are sent.
 */
public interface Session {

	/**
	 * Services of one session share its connections; the id is written into each request header.
	 */
	Service getService(ServiceId serviceId);

	void addSessionListener(SessionListener listener);

	SessionType getType();

	/**
	 * @return true once the session is closing or closed
	 */
	boolean isInShutdownOrForsaken();

	boolean isSessionHandshakeComplete();

	SessionCreationInformation getSessionCreationInformation();
}
