package com.dynatrace.diagnostics.sdk.net;

import com.google.common.net.InetAddresses;

/**
 * Converts textual IP addresses without any name lookup.
 */
final class IPAddressUtil {

	private IPAddressUtil() {
	}

	/**
	 * @return the 4 (IPv4) or 16 (IPv6) address bytes, or <code>null</code> if the text is no IP address.
	 */
	static byte[] textToNumericFormat(String ip) {
		return ip != null && InetAddresses.isInetAddress(ip) ? InetAddresses.forString(ip).getAddress() : null;
	}
}
