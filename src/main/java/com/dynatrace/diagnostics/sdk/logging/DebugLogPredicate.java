package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.util.modern.DebugFlagUtils.DebugFlag;

/**
 * Predicate used by {@link DebugLogger} to determine
 * if a log message should be logged or not.
 */
interface DebugLogPredicate {
	/**
	 * Decides from the current flag values on every call, so flags may change at runtime.
	 */
	boolean isLoggable(Iterable<DebugFlag> debugFlags);

	/**
	 * Is true if any of the given {@link DebugFlag debug flags} is active.
	 */
	DebugLogPredicate LOG_IF_ANY_DEBUG_FLAG_ACTIVE = new DebugLogPredicate() {

		@Override
		public boolean isLoggable(Iterable<DebugFlag> debugFlags) {
			// Stops at the first active flag; an empty iterable yields false, so such a logger
			// never logs.
			for (DebugFlag flag : debugFlags) {
				if (flag.getValue()) {
					return true;
				}
			}

			return false;
		}
	};

}
