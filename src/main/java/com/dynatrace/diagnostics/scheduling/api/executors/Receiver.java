package com.dynatrace.diagnostics.scheduling.api.executors;

import java.util.Collection;

/**
 * Interface used by producers to hand over value objects
 */
public interface Receiver<T> {

	/**
	 * Set the buffer size. Only the values in e.g. {@link Connector} are buffered.
	 */
	void setBufferSize(int bufferSize);

	/**
	 * Callers should expect that a Receiver may hold the value back until its buffer is flushed.
	 */
	void receive(T t);

	void receiveAll(Collection<T> t);

}
