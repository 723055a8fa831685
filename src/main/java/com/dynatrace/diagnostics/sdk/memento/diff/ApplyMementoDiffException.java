package com.dynatrace.diagnostics.sdk.memento.diff;

/**
 * Thrown by the {@link MementoDiffApplier#apply(MementoInterface, MementoDiff)} when the memento cannot be applied.
 */
public class ApplyMementoDiffException extends Exception {
	/**
	 * The message names the selector or element that could not be resolved.
	 */
	public ApplyMementoDiffException(String message) {
		super(message);
	}
}
