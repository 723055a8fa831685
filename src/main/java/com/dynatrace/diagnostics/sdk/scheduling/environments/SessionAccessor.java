/*
 * Declares operations on a session identified by a SessionReference: starting and stopping its
 * recording, asking whether recording is ongoing, reading its name, and analyzing it into an
 * untyped collection.
 */
package com.dynatrace.diagnostics.sdk.scheduling.environments;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;

public interface SessionAccessor {
	/**
	 * Only starting a recording declares IOException; the other operations declare no checked
	 * exceptions.
	 */
	public void startSessionRecording(SessionReference session, String infoURL, String userText, Set<String> requiredSessionDetails,
			ClientServerConstants.SessionRecordingOption rec, boolean shortTerm, boolean locked) throws IOException;

	public void stopSessionRecording(SessionReference session);

	public Collection<?> analyzeSession(SessionReference session);

	public String getSessionName(SessionReference session);

	public boolean recordingOngoing(SessionReference session);
}
