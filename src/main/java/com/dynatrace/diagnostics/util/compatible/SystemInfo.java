package com.dynatrace.diagnostics.util.compatible;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about this machine.
 */
public final class SystemInfo {

	private SystemInfo() {
	}

	/**
	 * @return the name of this host, or "localhost" if it cannot be found out
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// Callers always get a name, never this exception.
			return "localhost";
		}
	}
}
