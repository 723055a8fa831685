package com.dynatrace.diagnostics.sdk.agent.shared;

import com.google.common.net.InetAddresses;

/**
 * Checks textual IP addresses without any name lookup.
 */
public final class InetAddressValidator {

	private InetAddressValidator() {
	}

	/**
	 * @return whether the text is an IPv4 or IPv6 address.
	 */
	public static boolean isValidIP(String ip) {
		// Null is rejected before Guava's check. Host names such as "localhost" are not accepted,
		// and no lookup is made.
		return ip != null && InetAddresses.isInetAddress(ip);
	}
}
