package com.dynatrace.diagnostics.scheduling.api.executors;

import java.util.Collection;

/**
 * Interface used by consumers to retrieve a value object
 */
public interface Provider<T> {
	/**
	 * Interface used by consumers to get a batch of values rather than a single one.
	 */
	Collection<T> provide();
}
