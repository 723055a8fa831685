package com.dynatrace.diagnostics.global;

/**
 * Interface for correlation event dispatch infos
 */
public interface CorrelationEventDispatchInfo {
	/**
	 * Shared instance whose dispatch id is 0; other implementations should avoid 0 to keep ids
	 * unique.
	 */
	public static final CorrelationEventDispatchInfo ANY = new CorrelationEventDispatchInfo() {
		@Override
		public int getDispatchId() {
			return 0;
		}
	};

	/**
	 * Implementations should make sure that the dispatchId is unique
	 *
	 * @return dispatchId
	 */
	int getDispatchId();
}
