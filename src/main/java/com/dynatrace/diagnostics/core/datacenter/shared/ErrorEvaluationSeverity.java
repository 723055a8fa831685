package com.dynatrace.diagnostics.core.datacenter.shared;

/**
 * How severe an error that a measure detected is for its transaction.
 */
public enum ErrorEvaluationSeverity {
	/**
	 * Ordinal order runs from the less to the more severe value.
	 */
	warning, severe
}
