/*
 * Combines ProgressIterable and Iterable with setters for a read-error handler, a per-entry read
 * listener and an iteration range, which file-entry iterables implement.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingErrorHandler;
import com.dynatrace.diagnostics.util.modern.ProgressIterable;

import javax.annotation.Nonnull;

public interface FileEntryIterableInterface<T> extends ProgressIterable<T>, Iterable<T> {
	void setSessionReadingErrorHandler(@Nonnull SessionReadingErrorHandler handler);

	void setElementReadListener(FileEntryReadListener<T> elementReadListener);

	void setRange(int start, int end);
}
