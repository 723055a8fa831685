/*
 * Client side of a session. Each request borrows a SocketConnection from a last-in-first-out pool
 * of idle connections, opening a new socket when the pool holds none that are open, and returns it
 * afterwards unless the exchange failed. Services are created lazily, one per ServiceId, and share
 * the pool, the service listeners and the closing flag. isSessionHandshakeComplete() reports true
 * only after connect() succeeds. close() notifies session listeners before and after it sets
 * closing and closes the idle connections; connections in use at that time are closed when they
 * are released.
 */
package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.connection.SocketConnection;
import com.dynatrace.diagnostics.communication.tcp.core.DefaultRequest;
import com.dynatrace.diagnostics.communication.tcp.exception.CommunicationException;

import java.io.Closeable;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The sending end of a session to a {@link com.dynatrace.diagnostics.communication.tcp.connection.ServiceEndpoint}:
 * each request takes an idle connection (or opens one), sends its header and itself, reads its answer and hands the
 * connection back.
 */
public class TcpSession implements ManagedSession, Closeable {

	private static final Logger logger = Logger.getLogger(TcpSession.class.getName());

	private final String host;
	private final int port;
	private final SessionType type;
	private final SessionCreationInformation creationInformation;
	private final List<SessionListener> sessionListeners = new CopyOnWriteArrayList<SessionListener>();
	private final List<ServiceListener> serviceListeners = new CopyOnWriteArrayList<ServiceListener>();
	/**
	 * ArrayDeque is not thread-safe, so every access synchronizes on it; push and poll both work
	 * at the head, so the most recently released connection is reused first.
	 */
	private final Deque<SocketConnection> idleConnections = new ArrayDeque<SocketConnection>();
	/**
	 * EnumMap is not thread-safe; getService guards it with synchronized.
	 */
	private final Map<ServiceId, Service> services = new EnumMap<ServiceId, Service>(ServiceId.class);
	private volatile boolean closing;
	private volatile boolean handshakeComplete;

	public TcpSession(String host, int port, SessionType type, SessionCreationInformation creationInformation) {
		this.host = host;
		this.port = port;
		this.type = type;
		this.creationInformation = creationInformation;
	}

	/**
	 * Opens the first connection; the handshake is complete once the other end accepted it.
	 */
	public void connect() throws IOException {
		// The first connection goes straight into the pool; if opening it throws,
		// handshakeComplete stays false.
		releaseConnection(openConnection(), false);
		handshakeComplete = true;
	}

	public void addServiceListener(ServiceListener listener) {
		serviceListeners.add(listener);
	}

	@Override
	public Service getService(ServiceId serviceId) {
		synchronized (services) {
			// Later calls for the same ServiceId return the same SessionService instance.
			return services.computeIfAbsent(serviceId, SessionService::new);
		}
	}

	@Override
	public void addSessionListener(SessionListener listener) {
		sessionListeners.add(listener);
	}

	@Override
	public SessionType getType() {
		return type;
	}

	@Override
	public boolean isInShutdownOrForsaken() {
		return closing;
	}

	@Override
	public boolean isSessionHandshakeComplete() {
		return handshakeComplete;
	}

	@Override
	public SessionCreationInformation getSessionCreationInformation() {
		return creationInformation;
	}

	@Override
	public void notifyBroadcastMessage(BroadcastMessage message) {
		for (SessionListener listener : sessionListeners) {
			listener.notifyBroadcastMessage(message);
		}
	}

	private SocketConnection openConnection() throws IOException {
		return new SocketConnection(new Socket(host, port));
	}

	/**
	 * @return an idle connection of the session, or a new one
	 */
	public Connection acquireConnection() throws IOException {
		if (closing) {
			throw new CommunicationException("session to " + host + ":" + port + " is closed");
		}
		synchronized (idleConnections) {
			SocketConnection connection;
			// Connections found closed are dropped from the pool: with [closed A, open B], A is
			// discarded and B returned.
			while ((connection = idleConnections.poll()) != null) {
				if (!connection.isClosed()) {
					return connection;
				}
			}
		}
		// The socket is opened outside the lock, so a slow connect does not hold up other threads
		// acquiring or releasing connections.
		return openConnection();
	}

	/**
	 * Hands a connection back for the next request; a broken one is closed instead.
	 */
	public void releaseConnection(Connection connection, boolean broken) {
		// Only SocketConnection instances are accepted; any other Connection type throws
		// ClassCastException here.
		SocketConnection socketConnection = (SocketConnection) connection;
		// Once closing is set, released connections are closed instead of being pooled, so
		// in-flight connections end as they finish.
		if (!broken && !closing) {
			synchronized (idleConnections) {
				idleConnections.push(socketConnection);
				return;
			}
		}
		closeConnection(socketConnection);
	}

	private static void closeConnection(SocketConnection connection) {
		try {
			connection.close();
		} catch (IOException e) {
			logger.log(Level.FINE, "closing " + connection + " failed", e);
		}
	}

	@Override
	public void close() {
		// Listeners run before closing is set, so they can still send requests through the
		// session.
		for (SessionListener listener : sessionListeners) {
			listener.notifyAboutToClose();
		}
		closing = true;
		synchronized (idleConnections) {
			for (SocketConnection connection : idleConnections) {
				closeConnection(connection);
			}
			idleConnections.clear();
		}
		for (SessionListener listener : sessionListeners) {
			listener.notifyClosed();
		}
	}

	@Override
	public String toString() {
		return "Session[" + type + " " + host + ":" + port + "]";
	}

	private class SessionService implements Service {

		private final ServiceId serviceId;

		SessionService(ServiceId serviceId) {
			this.serviceId = serviceId;
		}

		@Override
		public <R> R executeRequest(DefaultRequest<R> request) throws IOException {
			Connection connection;
			try {
				connection = acquireConnection();
			} catch (IOException e) {
				// A failure to get a connection, including a closed session, goes to the request's
				// own exception handling, which by default rethrows it as a
				// CommunicationException.
				return request.handleException(e);
			}
			return executeRequestOnConnection(connection, request, true);
		}

		@Override
		public <R> R executeRequestOnConnection(Connection connection, DefaultRequest<R> request, boolean release) throws IOException {
			// a connection left inside a message cannot carry further requests
			boolean broken = true;
			for (ServiceListener listener : serviceListeners) {
				listener.notifyPreRequest(connection, this);
			}
			try {
				SessionRequestDetails details = new SessionRequestDetails(serviceId, request.getSessionRequestType());
				// The header goes first; the serving endpoint reads it to pick the handler before
				// the request itself follows.
				details.write(connection.getOutputStream());
				for (ServiceListener listener : serviceListeners) {
					listener.notifyRequest(connection, details, this);
				}
				R response = request.executeRequestResponse(connection);
				// Cleared only after the whole answer is read, so any exception leaves the
				// connection marked broken and it is closed on release.
				broken = false;
				return response;
			} catch (Exception e) {
				// Whatever handleException returns becomes the result, but the connection still
				// counts as broken.
				return request.handleException(e);
			} finally {
				for (ServiceListener listener : serviceListeners) {
					listener.notifyPostRequest(connection, this);
				}
				// With release false the caller keeps the connection and must hand it back itself.
				if (release) {
					releaseConnection(connection, broken);
				}
			}
		}

		@Override
		public boolean isAvailable() {
			return !closing;
		}
	}
}
