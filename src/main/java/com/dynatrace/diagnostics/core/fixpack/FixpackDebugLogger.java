package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.sdk.logging.DebugLogger;

import java.util.logging.Logger;

/**
 * Debug logging of the fixpack handling, switched on by a debug flag.
 */
final class FixpackDebugLogger {

	static final String DEBUG_FIXPACKS_FLAG = "com.dynatrace.diagnostics.debugFixpacks"; //$NON-NLS-1$

	private FixpackDebugLogger() {
	}

	static DebugLogger createFixpackDebugLoggerFor(Logger logger) {
		// Messages are logged only while the fixpack debug flag is active.
		return DebugLogger.useLogger(logger).logIfAnyDebugFlagIsActive(DEBUG_FIXPACKS_FLAG);
	}
}
