/*
 * Reads back the constant stored at a given offset and reports whether the resolver is closed.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

import java.io.Closeable;
import java.io.IOException;

public interface ConstantResolverInterface<T, OffsetType> extends Closeable {
	T resolve(OffsetType offset) throws IOException;

	boolean isClosed();
}
