package com.dynatrace.diagnostics.global.customtiers;

public class CustomTierUtils {

	private static final String PROTOCOL_SEPARATOR = "://";

	private static final char PATH_SEPARATOR = '/';

	private static final char PORT_SEPARATOR = ':';

	/**
	 * Strips protocol and path from server address.
	 * Returns null for a null address.
	 *
	 * @param serverAddress URI as from outgoing HTTP request
	 * @return server address
	 */
	public static String getServerAddress(final String serverAddress) {
		if (serverAddress == null) {
			return null;
		}
		int protocolSeparatorOffset = serverAddress.indexOf(PROTOCOL_SEPARATOR);
		final int start = protocolSeparatorOffset == -1 ? 0 : (protocolSeparatorOffset + PROTOCOL_SEPARATOR.length());
		// The path search starts after the protocol, so the slashes in "://" are skipped.
		int pathSeparatorOffset = serverAddress.indexOf(PATH_SEPARATOR, start);
		final int end = pathSeparatorOffset == -1 ? serverAddress.length() : pathSeparatorOffset;
		return serverAddress.substring(start, end);
	}

	/**
	 * Returns the host from a "server:optional port" string.
	 *
	 * @param serverAddress the server address string.
	 * @return the host stripped from any port (if contained)
	 */
	public static String getHost(final String serverAddress) {
		if (serverAddress == null) {
			return null;
		}

		// Splits at the last colon. "h:80" gives "h", and "a:b:c" gives "a:b".
		final int portIdx = serverAddress.lastIndexOf(PORT_SEPARATOR);
		return (portIdx == -1 ? serverAddress : serverAddress.substring(0, portIdx));
	}
}
