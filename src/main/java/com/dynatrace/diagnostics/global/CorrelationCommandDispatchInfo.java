/*
 * Supplies a dispatch id; the shared ANY instance always returns 1.
 */
package com.dynatrace.diagnostics.global;

public interface CorrelationCommandDispatchInfo {

	public static final CorrelationCommandDispatchInfo ANY = new CorrelationCommandDispatchInfo() {

		public int getDispatchId() {
			return 1;
		}

	};

	public int getDispatchId();

}
