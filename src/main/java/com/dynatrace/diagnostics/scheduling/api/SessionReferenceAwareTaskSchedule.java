package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.CoreApplicationConfig;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

public interface SessionReferenceAwareTaskSchedule<P, O extends TaskResult> extends TaskScheduleInterface<P, O> {

	/**
	 * used to set a session reference if the currently configured session
	 */
	public void setSessionReference(SessionReference ref);

	/**
	 * determines if this instance is compatible with given application configuration (and session)
	 */
	public boolean isCompatible(CoreApplicationConfig<?> config);
	
}
