package com.dynatrace.diagnostics.pdk;

import java.util.Collection;

/**
 * The interface which specifies an incident which caused an action plugin to trigger.
 */
public interface Incident {

	/**
	 * These are the only values getState() returns. Compare against the constants, not literal
	 * numbers.
	 */
	public static final int STATE_CREATE_INCIDENT  = 0;
	public static final int STATE_CLOSE_INCIDENT  = 1;
	public static final int STATE_CREATE_CLOSE_INCIDENT  = 2;
	
	/**
	 * Returns the name of the server that the incident originated from
	 * @return the name of the server that the incident originated from
	 */
	String getServerName();
	
	/**
	 * Returns the message of the incident
	 * @return the message of the incident
	 */
	String getMessage();
	
	/**
	 * Returns the incident rule that specifies the conditions of the incident
	 * @return the incident rule of the incident
	 */
	IncidentRule getIncidentRule();
	
	/**
	 * Returns the violations (if any) that caused the incident to trigger. Most incidents are based on violations
	 * but for example system events are not based on any violations. Therefore this collection may be empty.
	 * @return the violations which triggered the incident
	 */
	Collection<Violation> getViolations();
	
	/**
	 * Returns all agents affected by the incident.
	 * @return all agents affected by the incident
	 */
	Collection<AgentSource> getAgents();
	
	/**
	 * Returns the session id (if any) of the session recording that is associated with the incident.
	 * @return the session id of the session recording that is associated with the incident
	 */
	String getRecordedSessionId();
	
	/**
	 * Returns the filename (if any) of the session recording that is associated with the incident.
	 * @return the filename of the session recording that is associated with the incident
	 */
	String getRecordedSessionName();
	
	/**
	 * Returns the timestamp of the beginning of the incident.
	 * @return the timestamp of the beginning of the incident
	 */
	Timestamp getStartTime();
	
	/**
	 * Returns the timestamp of the end of the incident.
	 * Note: Calling {@link Timestamp#getTimestampInMs()} for a Timestamp returned by this method may throw an
	 * {@link IllegalStateException} if the incident has not ended yet (see {@link Incident#isClosed}).
	 *
	 * @return the timestamp of the end of the incident
	 */
	Timestamp getEndTime();
	
	/**
	 * Returns the duration of the incident.
	 * Note: Calling {@link Duration#getDurationInMs()} for a Duration returned by this method may throw an
	 * {@link IllegalStateException} if the incident has not ended yet (see {@link Incident#isClosed}).
	 *
	 * @return the duration of the incident
	 */
	Duration getDuration();
	
	/**
	 * Returns whether the incident is considered to be still open
	 * @return whether the incident is still open
	 */
	boolean isOpen();
	
	/**
	 * Returns whether the incident is considered to be closed
	 * @return whether the incident is closed
	 */
	boolean isClosed();
	
	/**
	 * The supported severity levels for incidents.
	 */
	public enum Severity {
		
		/**
		 * Codes step by ten, starting with Error at 0. getCode() exposes these numbers, so
		 * changing them changes every stored or compared severity code.
		 */
		Error(0),
		Warning(10),
		Informational(20);
		
		/**
		 * The code is fixed per constant and independent of ordinal(), so reordering the constants
		 * keeps each code.
		 */
		private final int code;
		
		/**
		 * Constructor
		 * 
		 * @param code the code (see {@link #getCode()}) of this severity.
		 */
		Severity(int code) {
			this.code = code;
		}
		
		/**
		 * Returns the code of this severity.
		 * @return the code of this severity.
		 */
		public int getCode() {
			return code;
		}
	}
	
	/**
	 * Returns the incident's severity.
	 * @return the incident's severity. 
	 */
	Severity getSeverity();
	
	/**
	 * Returns PurePaths with error information which are relevant for this incident.
	 *
	 * @return the involved PurePaths
	 */
	Collection<PurePath> getPurePaths();

	/**
	 * The key returned by this method uniquely identifies an incident using the following two parameters
	 * - UUID: The UUID is generated when the incident is created and remains unique for the lifetime of the incident.
	 * When the incident is removed its UUID might be reassigned to a new incident.
	 * - System profile: the name of the system profile of the incident.
	 *
	 * @return the key identifying the incident
	 */
	Key getKey();

	/**
	 * Returns an integer value to determine the state of an incident.
	 *
	 * Returns one of Incident.STATE_CREATE_INCIDENT,  STATE_CLOSE_INCIDENT or STATE_CREATE_CLOSE_INCIDENT
	 *
	 * @return the incident state
	 */
	int getState();
	
}
