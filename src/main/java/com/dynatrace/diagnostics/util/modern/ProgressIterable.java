package com.dynatrace.diagnostics.util.modern;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

/**
 * An iterable whose walk reports its progress.
 */
public interface ProgressIterable<T> extends Iterable<T> {

	/** Sets where the walk reports its progress to. */
	void initProgessCapturing(ProgressInfoInterface progressInfo);
}
