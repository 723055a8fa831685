package com.dynatrace.diagnostics.sdk.io.streams;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes that went through the streams of a connection.
 */
public class IoStats {

	/**
	 * Atomic, so reading and writing threads can count concurrently without locking.
	 */
	private final AtomicLong bytesRead = new AtomicLong();
	private final AtomicLong bytesWritten = new AtomicLong();

	public void addBytesRead(long count) {
		bytesRead.addAndGet(count);
	}

	public void addBytesWritten(long count) {
		bytesWritten.addAndGet(count);
	}

	public long getBytesRead() {
		return bytesRead.get();
	}

	public long getBytesWritten() {
		return bytesWritten.get();
	}
}
