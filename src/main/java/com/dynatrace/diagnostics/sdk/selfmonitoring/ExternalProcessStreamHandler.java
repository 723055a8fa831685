/*
 * Drains two input streams on their own daemon threads, reading and discarding each line until the
 * stream ends. This keeps the writing side from blocking on a full buffer. An IOException ends
 * that thread's reading and is printed to standard error.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExternalProcessStreamHandler {

	private StreamReaderThread firstStreamThread;
	private StreamReaderThread secondStreamThread;

	private static class StreamReaderThread extends Thread {

		private final BufferedReader reader;

		private StreamReaderThread(InputStream stream) {
			super(ExternalProcessStreamHandler.class.getName());
			this.reader = new BufferedReader(new InputStreamReader(stream));
			// As a daemon, the thread does not keep the JVM alive if its stream never reaches its
			// end.
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public ExternalProcessStreamHandler(InputStream firstStream, InputStream secondStream) {
		this.firstStreamThread = new StreamReaderThread(firstStream);
		this.secondStreamThread = new StreamReaderThread(secondStream);
	}

	// only starts draining both streams, it does not wait for the given text
	public void startAndWaitForLogContains(String text) {
		// Each thread can be started only once, so calling this method a second time throws
		// IllegalThreadStateException.
		firstStreamThread.start();
		secondStreamThread.start();
	}

}
