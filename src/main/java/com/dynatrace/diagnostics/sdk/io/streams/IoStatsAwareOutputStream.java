/*
 * Wraps an output stream and adds the bytes of each successful write to the shared IoStats write
 * counter.
 */
package com.dynatrace.diagnostics.sdk.io.streams;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that counts the bytes written in its {@link IoStats}.
 */
public class IoStatsAwareOutputStream extends FilterOutputStream {

	private final IoStats ioStats;

	public IoStatsAwareOutputStream(OutputStream out, IoStats ioStats) {
		super(out);
		this.ioStats = ioStats;
	}

	public IoStats getIoStats() {
		return ioStats;
	}

	@Override
	public void write(int b) throws IOException {
		// Writes to out directly; FilterOutputStream's array write would call write(int) once per
		// byte and count each byte again. The count is added only after the write returns, so a
		// throwing write adds nothing.
		out.write(b);
		ioStats.addBytesWritten(1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		ioStats.addBytesWritten(len);
	}
}
