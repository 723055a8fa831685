package com.dynatrace.diagnostics.scheduling.api.executors;

import com.dynatrace.diagnostics.sdk.scheduling.ResultReceiver;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Connects a receiver of a lsit to a Receiver that only deals with single values.
 *
 */
public final class Connector<T> implements Receiver<T> {

	private final ResultReceiver<Collection<T>> resultReceiver;

	/**
	 * Replaced by a new list after each flush, so a list handed to the receiver is never touched
	 * again.
	 */
	private ArrayList<T> buffer;

	private final static int defaultBufferSize = 10;
	private int bufferSize = defaultBufferSize;
	
	private final Object lock = new Object();

	public Connector(ResultReceiver<Collection<T>> resultReceiver) {
		buffer = new ArrayList<T>();
		this.resultReceiver = resultReceiver;
	}

	@Override
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	@Override
	public void receive(T item) {
		// Guards buffer and its swap so concurrent receive and complete calls cannot lose or
		// double-send items.
		synchronized (lock) {
			buffer.add(item);
			// With the default size of 10, the tenth item sends one list of 10 and starts an empty
			// one. A size of 0 or less sends after every item.
			if (buffer.size() >= bufferSize) {
				//Sending out content
				resultReceiver.setResult(buffer);
				// Resetting the buffer
				buffer = new ArrayList<T>();
			}
		}
	}

	/**
	 * Items handed over here are dropped and never reach the result receiver.
	 */
	@Override
	public void receiveAll(Collection<T> items) {
		// ignoring
	}

	public Collection<T> provide() {
		return null;
	}

	/**
	 * Whenever the producer has finished its job, this method should be called to
	 * complete the operation.
	 *
	 */
	public void complete() {
		// Sends whatever remains, even an empty list, so the receiver always gets a final call.
		synchronized (lock) {
			resultReceiver.setResult(buffer);
		}
	}
}
