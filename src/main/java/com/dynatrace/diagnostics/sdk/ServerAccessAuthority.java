package com.dynatrace.diagnostics.sdk;

/**
 * A ServerAccessAuthority can be regarded as a gate keeper controlling access to the Server.</br>
 * It manages the access of the client to the server by issuing access tickets, here called
 * {@link ServerAccessWarrant}.
 */
public interface ServerAccessAuthority {

	/**
	 * Hands out a warrant for the given peer; all server access through the Service API goes
	 * through the returned object.
	 */
	public ServerAccessWarrant issueWarrant(String peerName);
	
}
