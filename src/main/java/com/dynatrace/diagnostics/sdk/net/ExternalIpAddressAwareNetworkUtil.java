package com.dynatrace.diagnostics.sdk.net;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Denotes the local host by its IP address (the first one of the first non-loopback NIC) instead
 * of its name, for hosts whose name others cannot resolve.
 */
class ExternalIpAddressAwareNetworkUtil extends NetworkUtil {

	@Override
	public String getIpAddress(InetAddress address) {
		return address.getHostAddress();
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getLocalHostDenotation() throws UnknownHostException {
		try {
			return getIpAddress(getFirstIpAddressFromFirstNonLoopBackNic());
		} catch (SocketException e) {
			UnknownHostException unknownHost = new UnknownHostException(e.getMessage());
			unknownHost.initCause(e);
			throw unknownHost;
		}
	}
}
