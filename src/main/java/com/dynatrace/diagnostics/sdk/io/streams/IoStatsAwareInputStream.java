/*
 * Wraps an input stream and adds every byte it actually delivers or skips to the shared IoStats
 * read counter. The array form of read inherited from FilterInputStream goes through the
 * three-argument override, so those bytes are counted once.
 */
package com.dynatrace.diagnostics.sdk.io.streams;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that counts the bytes read in its {@link IoStats}.
 */
public class IoStatsAwareInputStream extends FilterInputStream {

	private final IoStats ioStats;

	public IoStatsAwareInputStream(InputStream in, IoStats ioStats) {
		super(in);
		this.ioStats = ioStats;
	}

	public IoStats getIoStats() {
		return ioStats;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		// A value of -1 marks the end of the stream, not a byte, so nothing is counted.
		if (b >= 0) {
			ioStats.addBytesRead(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// n is -1 at end of stream and can be 0 when len is 0; only a positive n adds to the
		// count.
		if (n > 0) {
			ioStats.addBytesRead(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		// Skipped bytes were taken from the stream, so they count as read.
		ioStats.addBytesRead(skipped);
		return skipped;
	}
}
