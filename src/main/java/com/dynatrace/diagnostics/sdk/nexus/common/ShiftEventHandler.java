package com.dynatrace.diagnostics.sdk.nexus.common;

import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

/**
 * Details receive the master's dataset through this callback.
 */
public interface ShiftEventHandler<Dataset>
{
	/**
	 * Will be called when a master dataset changes.
	 */
	public void handleShiftEvent(ShiftEvent<Dataset> eve);
}
