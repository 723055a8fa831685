package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.agent.shared.SessionRecordingState;

/**
 * This class represents an update of a system profile's recording state of a single system profile entity.
 */
public class SessionRecordingStateUpdate {
	
	private final String referringSystemProfileName; 
	
	private final SessionRecordingState newState; 
	
	/** For debugging purposes only, indicating the type of this event */
	private final int eventType; 

	private final String stoppedRecordingSessionId;
	
	/** the event type not set (== unknown) */
	public static final int EVENT_TYPE_UNKNOWN = 0;
	
	/** indicates the initialization of the recording state (not the same as {@link #EVENT_TYPE_RECORDING_START}) */
	public static final int EVENT_TYPE_INITIALIZE = 1;
	
	/** indicates a recording start event */
	public static final int EVENT_TYPE_RECORDING_START = 2;
	
	/** indicates a recording stop event */
	public static final int EVENT_TYPE_RECORDING_STOP = 3;
	
	/** indicates a renaming by overwrite */
	public static final int EVENT_TYPE_PROFILE_RENAME = 4;
	
	/**
	 * Creates an update with no stopped-session id.
	 */
	public SessionRecordingStateUpdate(String referringSystemProfileName, SessionRecordingState newState, int eventType) {
		this(referringSystemProfileName, newState, eventType, null);
	}
	
	/**
	 * newState is required because toString dereferences it; the profile name and session id may
	 * be null.
	 */
	public SessionRecordingStateUpdate(String referringSystemProfileName, SessionRecordingState newState, int eventType, String stoppedRecordingSessionId) {
		if (newState == null) {
			throw new IllegalArgumentException("State argument must not be null");
		}
		this.referringSystemProfileName = referringSystemProfileName;
		this.newState = newState;
		this.eventType = eventType;
		this.stoppedRecordingSessionId = stoppedRecordingSessionId;
	}

	public String getReferringSystemProfileName() {
		return referringSystemProfileName;
	}
	
	public SessionRecordingState getNewState() {
		return newState;
	}
	
	/** For debugging purposes only, indicating the type of this event */
	public int getEventType() {
		return eventType;
	}
	
	/**
	 * Returns a string representation of this object (includes some profile data).
	 */
	@Override
	public String toString() {
		// Throws no NullPointerException since the constructor rejects a null state.
		return "recording state update of profile '" + referringSystemProfileName + "', type: " + Integer.toString(eventType) + "; new state: " + newState.toString();
	}
	
	/**
	 * Factory method for creating an appropriate session recording state update object from the given
	 * legacy profile name.
	 * @param profileSessionName
	 * @return a recording start state update appropriate for the given profile name.
	 */
	public static SessionRecordingStateUpdate createStateForDeprecatedRecordingStart(String profileSessionName) {
		// The referring profile name is null unless the input has exactly the form
		// "profile/session".
		SessionRecordingState state = SessionRecordingState.createStateForDeprecatedRecordingStart(profileSessionName);
		String referringProfileName = extractReferringProfileName(profileSessionName);
		return new SessionRecordingStateUpdate(referringProfileName, state, EVENT_TYPE_RECORDING_START);
	}
	
	/**
	 * Factory method for creating an appropriate session recording state update object from the given
	 * legacy profile name.
	 * @param profileSessionName
	 * @return a recording stop state update appropriate for the given profile name.
	 */
	public static SessionRecordingStateUpdate createStateForDeprecatedRecordingStop(String profileSessionName) {
		// The stop state is built without the session name; only the referring profile name is
		// taken from it.
		SessionRecordingState state = SessionRecordingState.createStateForDeprecatedRecordingStop();
		String referringProfileName = extractReferringProfileName(profileSessionName);
		return new SessionRecordingStateUpdate(referringProfileName, state, EVENT_TYPE_RECORDING_STOP);
	}
	
	/**
	 * Splits the given string by the slash character '/' (trailing empty substrings are dropped). If the
	 * result contains exactly two substrings and the first substring is non-empty, then the first substring
	 * is returned. Otherwise null is returned.
	 * 
	 * Examples:
	 * 
	 * null --> null
	 * "" --> null
	 * "/" --> null
	 * "profile" --> null
	 * "profile1/" --> null
	 * "/profile2" --> null
	 * "profile1/profile2" --> "profile1"
	 * "profile1/profile2/" --> "profile1"
	 * "profile1//profile2" --> null
	 * "//" --> null
	 * 
	 * @param key May be null.
	 * @return the referring profile name or null
	 */
	static String extractReferringProfileName(String key) {
		if (key == null) {
			return null;
		}
		// String.split drops trailing empty pieces, so "a/b/" gives two parts and is accepted,
		// while "a//b" gives three and is rejected.
		String[] parts = key.split("/");
		if (parts.length != 2) {
			return null;
		}
		// A leading slash leaves an empty first part, as in "/profile2", which is rejected.
		if (parts[0] == null || parts[0].length() == 0) {
			return null;
		}
		return parts[0];
	}
	
	/**
	 * Gets the unique ID of the session recording that has been stopped.
	 *
	 * @return The ID of the stopped session recording or null if none was given.
	 */
	public String getStoppedRecordingSessionId() {
		return stoppedRecordingSessionId;
	}
}
