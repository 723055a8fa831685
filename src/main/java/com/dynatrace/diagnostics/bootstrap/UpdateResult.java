package com.dynatrace.diagnostics.bootstrap;

import java.util.Collection;

/**
 * The outcome of applying an update to a component, with the outcomes of its parts.
 */
public interface UpdateResult {

	enum UpdateResultState {
		FINE, UNKNOWN_ERROR
	}

	UpdateResultState getResultState();

	boolean isSuccess();

	String getRawErrorMessage();

	boolean isRestartRequired();

	/**
	 * The outcomes of the parts, each of which may have parts of its own.
	 */
	Collection<UpdateResult> getSubResults();

	String getTargetId();
}
