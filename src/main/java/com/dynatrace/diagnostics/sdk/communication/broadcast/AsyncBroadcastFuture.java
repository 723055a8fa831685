package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessageWithResponse;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.sdk.concurrent.CreationTimeAwareFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Future for the response of a broadcast message sent over a session.
 * The result is set from outside via {@link #setResult(Object, Exception)}.
 *
 * @param <T> type of the broadcast response message
 */
public class AsyncBroadcastFuture<T> extends CreationTimeAwareFuture<T> {

	private final BroadcastMessageWithResponse<T> broadcastMessage;
	private final Session session;

	/**
	 * @param broadcastMessage broadcast message sent to server
	 * @param session          session to the server
	 * @param <Type>           Type of broadcast response message
	 * @return future
	 */
	public static <Type> AsyncBroadcastFuture<Type> create(BroadcastMessageWithResponse<Type> broadcastMessage, Session session) {
		return new AsyncBroadcastFuture<>(broadcastMessage, session);
	}

	private AsyncBroadcastFuture(BroadcastMessageWithResponse<T> broadcastMessage, Session session) {
		// The delegate is always a SettableFuture, which is what lets setResult cast it back and
		// complete it.
		super(SettableFuture.<T> create());
		if (broadcastMessage == null) {
			throw new NullPointerException("The broadcast message must not be null");
		}
		this.broadcastMessage = broadcastMessage;
		if (session == null) {
			throw new NullPointerException("The session must not be null");
		}
		this.session = session;
	}

	/**
	 * cancel can't be used for broadcoast futures.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling is refused outright, so callers can only wait for a result or an exception.
		throw new UnsupportedOperationException("Async broadcasts cannot be canceled");
	}

	@Override
	public boolean isCancelled() {
		// Throws rather than returning false, so code that polls isCancelled on generic futures
		// must not be handed this type.
		throw new UnsupportedOperationException("Async broadcasts cannot be canceled");
	}

	/**
	 * A non-null exception wins over the result, so the future fails even if a result is passed
	 * too. Completes the delegate future only through this method.
	 */
	public void setResult(T result, Exception e) {
		if (e != null) {
			((SettableFuture<T>) delegate()).setException(e);
		} else {
			((SettableFuture<T>) delegate()).set(result);
		}
	}

	public BroadcastMessageWithResponse<T> getBroadcastMessage() {
		return broadcastMessage;
	}

	public Session getSession() {
		return session;
	}
}
