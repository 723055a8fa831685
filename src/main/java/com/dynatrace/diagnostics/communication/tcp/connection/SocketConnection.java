/*
 * Adapts a connected socket to Connection. Both directions are buffered and wrapped in stats-aware
 * streams that share one IoStats, so reads and writes are counted in the same place. Attributes
 * live in a concurrent map owned by this connection, and close() closes the socket underneath both
 * streams.
 */
package com.dynatrace.diagnostics.communication.tcp.connection;

import com.dynatrace.diagnostics.sdk.io.streams.IoStats;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareInputStream;
import com.dynatrace.diagnostics.sdk.io.streams.IoStatsAwareOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A connection over a TCP socket; output is buffered until a request or answer is flushed.
 */
public class SocketConnection implements Connection, Closeable {

	private final Socket socket;
	private final IoStatsAwareInputStream input;
	private final IoStatsAwareOutputStream output;
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	public SocketConnection(Socket socket) throws IOException {
		this.socket = socket;
		// Nagle's algorithm is off so a small flushed header or answer is sent at once instead of
		// waiting to be coalesced.
		socket.setTcpNoDelay(true);
		// One IoStats instance is given to both streams, so incoming and outgoing traffic are
		// counted together.
		IoStats ioStats = new IoStats();
		this.input = new IoStatsAwareInputStream(new BufferedInputStream(socket.getInputStream()), ioStats);
		// Written bytes stay in the BufferedOutputStream until the stream is flushed; nothing
		// reaches the peer before that.
		this.output = new IoStatsAwareOutputStream(new BufferedOutputStream(socket.getOutputStream()), ioStats);
	}

	@Override
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public IoStatsAwareInputStream getInputStream() {
		return input;
	}

	@Override
	public IoStatsAwareOutputStream getOutputStream() {
		return output;
	}

	public boolean isClosed() {
		// True only once this side has closed the socket; a peer that hung up is detected only
		// when a read or write fails.
		return socket.isClosed();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	@Override
	public String toString() {
		return "Connection[" + socket.getLocalSocketAddress() + " -> " + socket.getRemoteSocketAddress() + "]";
	}
}
