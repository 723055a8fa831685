package com.dynatrace.diagnostics.sdk.concurrent;

import com.google.common.util.concurrent.ForwardingFuture;

import java.util.concurrent.Future;

/**
 * A future that forwards to another one and remembers when it was created.
 *
 * @param <T> the result type
 */
public class CreationTimeAwareFuture<T> extends ForwardingFuture<T> {

	private final Future<T> delegate;
	/**
	 * Stamped when this wrapper is built, not when the delegate's task was submitted or started.
	 */
	private final long creationTime = System.currentTimeMillis();

	public CreationTimeAwareFuture(Future<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	protected Future<T> delegate() {
		return delegate;
	}

	/**
	 * @return the time of creation in milliseconds since the epoch
	 */
	public long getCreationTime() {
		return creationTime;
	}
}
