/*
 * Wraps an input stream and checks for cancellation before each read or skip, so a cancel takes
 * effect at the next call. Each byte count that a call returns is added to a running total, which
 * is reported as progress.
 */
package com.dynatrace.diagnostics.sdk.file;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Reports the number of bytes read so far as progress, and stops reading with an
 * {@link InterruptedIOException} once the progress is canceled.
 */
class ProgressInfoInputStream extends FilterInputStream {

	private final ProgressInfoInterface progress;
	/**
	 * The total of bytes read and skipped is kept as a long. The value reported to progress is
	 * capped at Integer.MAX_VALUE.
	 */
	private long bytesRead;

	ProgressInfoInputStream(InputStream in, ProgressInfoInterface progress) {
		super(in);
		this.progress = progress;
	}

	@Override
	public int read() throws IOException {
		checkCanceled();
		int b = super.read();
		// End of stream (-1) adds nothing to the count.
		if (b >= 0) {
			advance(1);
		}
		return b;
	}

	/**
	 * FilterInputStream's read(byte[]) calls this method, so reads through that overload are
	 * counted here as well.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkCanceled();
		int count = super.read(b, off, len);
		if (count > 0) {
			advance(count);
		}
		return count;
	}

	@Override
	public long skip(long n) throws IOException {
		checkCanceled();
		long skipped = super.skip(n);
		advance(skipped);
		return skipped;
	}

	private void checkCanceled() throws InterruptedIOException {
		if (progress.isCanceled()) {
			throw new InterruptedIOException("Reading has been canceled");
		}
	}

	private void advance(long count) {
		bytesRead += count;
		progress.setProgress((int) Math.min(Integer.MAX_VALUE, bytesRead));
	}
}
