package com.dynatrace.diagnostics.communication.tcp.core;

/**
 * The proxy a connection goes through.
 */
public enum ProxyType {
	/**
	 * NONE means the connection is opened without a proxy.
	 */
	NONE, HTTP
}
