package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

/**
 * Interface that classes should implement if they want to be able to receive automatically
 * generated timeframes on the server, based on the current timeframe
 */
public interface AutoTimeframeAwareRequest {
	
	/**
	 * @return the session that is currently being looked at. Is used to computer the current timeframe. Can be <code>null</code>
	 */
	public abstract SessionReference getAutoTimeframeSession();
	
	/**
	 * Applies the automatically generated timeframe, if any. 
	 * @param tf the automatically generated timeframe, or <code>null</code>
	 */
	public abstract void applyAutoTimeframe(LocationIndependentTimeframe tf);

}
