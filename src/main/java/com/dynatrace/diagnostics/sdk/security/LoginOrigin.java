package com.dynatrace.diagnostics.sdk.security;

import java.net.InetAddress;

/**
 * Represents the origin information of a login.
 */
public class LoginOrigin {

	/**
	 * LoginOrigin has no equals of its own, so LoginCredentials compares origins by identity.
	 */
	private final InetAddress remoteAddress;

	/**
	 * Creates a new login origin.
	 * @param remoteAddress the client address that logged in
	 */
	public LoginOrigin(InetAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	/**
	 * Returns the client address that logged in.
	 * @return the client address that logged in
	 */
	public InetAddress getRemoteAddress() {
		return this.remoteAddress;
	}

}
