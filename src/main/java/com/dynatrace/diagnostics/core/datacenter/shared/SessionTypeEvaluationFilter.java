package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.util.modern.Predicate;

/**
 * A null reference or an unknown session type never matches.
 */
public class SessionTypeEvaluationFilter implements Predicate<StoredSessionMetaData> {
	
	private SessionReference reference;

	public SessionTypeEvaluationFilter(SessionReference reference) {
		this.reference = reference;
	}

	@Override
	public boolean eval(StoredSessionMetaData element) {
		if (reference != null) {
			StoredSessionReference storedSessionReference = element.getSessionReference();
			
			if (reference.getType() == SessionType.live || reference.getType() == SessionType.server) {
				// Live and server sessions match on system profile name rather than on the full
				// stored reference.
				return reference.getUniqueSessionId().equals(storedSessionReference.getSystemProfileName());
			} else if (reference.getType() == SessionType.stored) {
				return reference.equals(storedSessionReference);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
