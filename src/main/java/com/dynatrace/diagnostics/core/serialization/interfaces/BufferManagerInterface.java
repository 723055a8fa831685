package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * A buffer that can be written and read through the primitive data interfaces.
 */
public interface BufferManagerInterface<T> extends DataInputInterface, DataOutputInterface {

	/**
	 * May be null before a buffer is set or mapped; ensureBuffer can return a different buffer, so
	 * callers use its result.
	 */
	T getBuffer();

	/**
	 * Makes room for at least size more bytes.
	 */
	T ensureBuffer(int size) throws IOException;

	long position();
}
