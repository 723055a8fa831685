package com.dynatrace.diagnostics.communication.tcp.core;

import com.dynatrace.diagnostics.communication.tcp.auth.ProxyAuthenticationType;

/**
 * How the connections of a session are opened.
 */
public interface ConnectionConfigInterface {

	boolean useSSL();

	/**
	 * The proxy the connections are opened through; NONE connects directly.
	 */
	ProxyType getProxyType();

	ProxyAuthenticationType getProxyAuthenticationType();
}
