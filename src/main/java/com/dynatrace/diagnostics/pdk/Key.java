package com.dynatrace.diagnostics.pdk;

/**
 * The key identifying an incident.
 *
 * This key returned by this interface is unique for the lifetime of the Server. When an incident is removed
 * its UUID might be reassigned to a new incident.
 */
public interface Key {

	/**
	 *
	 * Returns the UUID of the incident.
	 *
	 * The UUID is generated when the incident is created and remains unique for the lifetime of the server.
	 * When the incident is removed its UUID might be reassigned to a new incident. The uuid
	 * is not a UUID but a hex-string with a fixed length of 32 characters. The length will not change (e.g. if
	 * the UUID is internally converted from a long to hex to a string ) to ensure it can always stored in a database.
	 *
	 * @return the UUID of the incident
	 */
	String getUUID();

	/**
	 *
	 * Returns the name of the system profile of the incident.
	 *
	 * @return the system profile name
	 */
	String getSystemProfile();
}
