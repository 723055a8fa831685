/*
 * Base for session metadata: a labeled object that supplies a session name and the start and end
 * times of its data.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.core.AbstractLabeledObject;

public abstract class AbstractSessionMetaData extends AbstractLabeledObject {

	/**
	 * @return the dataEndTime
	 */
	public abstract long getDataEndTime();

	/**
	 * @return the dataStartTime
	 */
	public abstract long getDataStartTime();

	public abstract String getSessionName();


}
