package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * This interface provides a context for storing unique constants.
 *
 */
public interface ConstantEmitterInterface<T, OffsetType> extends Closeable, Flushable {
	/**
	 * Stores a constant in output file if unique (for this session)
	 *
	 * @param constant
	 *            the textual constant itself
	 *
	 * @return the textual constant reference, either a new one or an already existing one
	 * @throws IOException
	 *             if the write to the underlying output stream fails or is closed
	 */
	public OffsetType emit(T constant) throws IOException;

	/**
	 * Reports whether close has already been called on this emitter; emit on a closed emitter is
	 * documented to throw IOException.
	 */
	boolean isClosed();
}
