package com.dynatrace.diagnostics.communication.tcp.auth;

/**
 * How a connection authenticates at its proxy.
 */
public enum ProxyAuthenticationType {
	/**
	 * NONE connects to the proxy without authenticating.
	 */
	NONE, BASIC
}
