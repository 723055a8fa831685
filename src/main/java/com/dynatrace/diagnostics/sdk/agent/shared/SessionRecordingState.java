/*
 * Immutable snapshot holding a stored session id, a system profile name and a continuous-recording
 * flag. Whether recording is on is worked out from the session id alone.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class SessionRecordingState {
	private final String storedSessionId;
	private final String systemProfileName;
	private final boolean continuousSessionRecordingEnabled;
	
	public SessionRecordingState(String storedSessionId, String systemProfileName, boolean continuousSessionRecordingEnabled) {
		this.storedSessionId = storedSessionId;
		this.systemProfileName = systemProfileName;
		this.continuousSessionRecordingEnabled = continuousSessionRecordingEnabled;
	}
	
	/**
	 * Leaves the profile name null and continuous recording off. Recording counts as on only if
	 * the given id is non-empty.
	 */
	public static SessionRecordingState createStateForDeprecatedRecordingStart(String storedSessionId) {
		return new SessionRecordingState(storedSessionId, null, false);
	}
	
	/**
	 * A null session id makes isRecording return false.
	 */
	public static SessionRecordingState createStateForDeprecatedRecordingStop() {
		return new SessionRecordingState(null, null, false);
	}
	
	public String getStoredSessionId() {
		return storedSessionId;
	}
	
	public boolean isRecording() {
		// Both null and "" count as not recording.
		return (storedSessionId != null && storedSessionId.length() > 0);
	}
	
	public String getSystemProfileName() {
		return systemProfileName;
	}

	public boolean isContinuousSessionRecordingEnabled() {
		return continuousSessionRecordingEnabled;
	}
	
	@Override
	public String toString() {
		return "session recording state (recording session: " + storedSessionId + ", system profile: "
				+ systemProfileName + ", CSR: " + continuousSessionRecordingEnabled + ")";
	}
}
