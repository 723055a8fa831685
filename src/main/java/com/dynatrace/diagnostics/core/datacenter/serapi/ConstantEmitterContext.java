package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.IOException;

/**
 * This interface provides a context for storing unique constants.
 *
 */
public interface ConstantEmitterContext {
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
	public Object emit(Object constant) throws IOException;
}
