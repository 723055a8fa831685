package com.dynatrace.diagnostics.sdk.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Plain JDK implementation of the NetworkUtil address helpers.
 */
class DefaultNetworkUtil extends NetworkUtil {
	
	/**
	 * This default implementation calls {@code inetAddress.getHostAddress()}.
	 * @param inetAddress an IPv4 or IPv6 address object.
	 * @return the IP String of the given address.
	 */
	@Override
	public String getIpAddress(InetAddress inetAddress) {
		return inetAddress.getHostAddress();
	}
	
	/**
	 * This default implementation calls {@code java.net.InetAddress.getLocalHost().getHostName().toLowerCase()}
	 */
	@Override
	public String getLocalHostDenotation() throws UnknownHostException {
		// Lower-cased so host names compare the same way as resolved FQDNs.
		return InetAddress.getLocalHost().getHostName().toLowerCase();
	}
}
