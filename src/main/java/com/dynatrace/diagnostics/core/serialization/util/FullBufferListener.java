/*
 * Callback that is handed a filled ByteBuffer and may fail with an IOException while handling it.
 */
package com.dynatrace.diagnostics.core.serialization.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FullBufferListener {
	
	/**
	 * Flushes a full buffer.
	 */
	void onFullBuffer(ByteBuffer buffer) throws IOException;
}
