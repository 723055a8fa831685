package com.dynatrace.diagnostics.sdk.executors;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * Handles one kind of custom request (e.g. of a plug-in) on the receiving side.
 *
 * @param <Q> the request type
 * @param <R> the response type
 */
public interface RequestExecutor<Q, R> {

	/**
	 * @param request the request
	 * @param progress reports the progress and cancellation
	 * @return the response, or <code>null</code> if none is available
	 */
	R execute(Q request, ProgressInfoInterface progress);
}
