/*
 * Single callback a component invokes on interruption; its response may itself raise an
 * IOException.
 */
package com.dynatrace.diagnostics.core.serialization.util;

import java.io.IOException;

public interface InterruptEventListener {
	/**
	 * Response for InterruptedException.
	 */
	void interrupted() throws IOException;
}
