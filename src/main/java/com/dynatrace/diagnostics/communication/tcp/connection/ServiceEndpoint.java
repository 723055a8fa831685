/*
 * Runs a TCP server that hands incoming requests to per-service handlers. start() begins a daemon
 * accept loop; each accepted socket is wrapped in a SocketConnection, recorded in the shared
 * connection set and served on its own daemon thread. That thread reads request headers until the
 * peer ends the stream, and dispatches each one. Dispatch runs the service listeners' hooks, then
 * calls the BaseRequestListener registered for the header's service, or answers with a status code
 * when closing or when no handler is registered. close() sets the volatile closing flag before
 * closing sockets, so the failures this causes are not logged.
 */
package com.dynatrace.diagnostics.communication.tcp.connection;

import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceListener;
import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;
import com.dynatrace.diagnostics.sdk.communication.RequestReader;
import com.dynatrace.diagnostics.sdk.communication.ResponseWriter;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The serving end of sessions: accepts connections and hands each request that arrives on them to the listener
 * registered for its service. Each connection is served by its own thread, one request after the other.
 */
public class ServiceEndpoint implements Closeable {

	private static final Logger logger = Logger.getLogger(ServiceEndpoint.class.getName());

	private final ServerSocket serverSocket;
	/**
	 * Concurrent map so handlers can be registered while serving threads look them up; registering
	 * a ServiceId again replaces the earlier handler.
	 */
	private final Map<ServiceId, BaseRequestListener> listeners = new ConcurrentHashMap<ServiceId, BaseRequestListener>();
	/**
	 * Copy-on-write so dispatch can iterate while listeners are still being added.
	 */
	private final List<ServiceListener> serviceListeners = new CopyOnWriteArrayList<ServiceListener>();
	/**
	 * Connections currently being served, kept so close() can close their sockets and unblock the
	 * threads reading from them.
	 */
	private final Set<SocketConnection> connections = ConcurrentHashMap.newKeySet();
	private volatile boolean closing;

	/**
	 * @param port the port to listen on, 0 for any free one
	 */
	public ServiceEndpoint(InetAddress bindAddress, int port) throws IOException {
		// The backlog is 50 pending connections; per ServerSocket, a null bind address listens on
		// all local addresses.
		this.serverSocket = new ServerSocket(port, 50, bindAddress);
	}

	public int getPort() {
		// Returns the port actually bound, so after passing 0 this is the port the system chose.
		return serverSocket.getLocalPort();
	}

	public void registerListener(ServiceId serviceId, BaseRequestListener listener) {
		listeners.put(serviceId, listener);
	}

	public void addServiceListener(ServiceListener listener) {
		serviceListeners.add(listener);
	}

	/**
	 * Starts accepting connections.
	 */
	public void start() {
		startDaemon("ServiceEndpoint-" + getPort(), () -> {
			while (!closing) {
				try {
					// Blocks until a peer connects; close() makes this throw, and the loop then
					// ends because closing is already true.
					Socket socket = serverSocket.accept();
					SocketConnection connection = new SocketConnection(socket);
					connections.add(connection);
					// Each connection's thread is named by its remote address so its log lines can
					// be told apart.
					startDaemon("ServiceEndpoint-" + socket.getRemoteSocketAddress(), () -> serve(connection));
				} catch (IOException e) {
					if (!closing) {
						logger.log(Level.WARNING, "accepting a connection failed", e);
					}
				}
			}
		});
	}

	private static void startDaemon(String name, Runnable runnable) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(SocketConnection connection) {
		try {
			SessionRequestDetails details;
			// A null header means the peer ended the stream cleanly between requests; a header cut
			// short or out of range throws instead.
			while ((details = SessionRequestDetails.read(connection.getInputStream())) != null) {
				dispatch(connection, details);
			}
		} catch (Exception e) {
			// Failures caused by this endpoint or the connection being closed are expected and not
			// logged.
			if (!closing && !connection.isClosed()) {
				logger.log(Level.WARNING, "serving " + connection + " failed", e);
			}
		} finally {
			// Removed before closing so close() no longer touches a connection that is already
			// finished.
			connections.remove(connection);
			closeQuietly(connection);
		}
	}

	private void dispatch(Connection connection, SessionRequestDetails details) throws Exception {
		for (ServiceListener listener : serviceListeners) {
			// The service argument is null on this serving side; the post hook runs in the finally
			// block even when the handler throws.
			listener.notifyPreRequest(connection, null);
		}
		try {
			for (ServiceListener listener : serviceListeners) {
				listener.notifyRequest(connection, details, null);
			}
			BaseRequestListener listener = listeners.get(details.getServiceId());
			// Checked after the hooks so a request arriving during shutdown still gets an answer
			// (INVALID_SESSION) rather than reaching the handler.
			if (closing) {
				answer(connection, ResponseWriter.INVALID_SESSION);
			} else if (listener == null) {
				answer(connection, ResponseWriter.NO_REQUEST_HANDLER);
			} else {
				listener.handleRequest(connection, details);
			}
		} finally {
			for (ServiceListener listener : serviceListeners) {
				listener.notifyPostRequest(connection, null);
			}
		}
	}

	/**
	 * Skips the request and answers it with the given code and no content.
	 */
	private static void answer(Connection connection, byte responseCode) throws IOException {
		// The request's remaining bytes must be consumed before answering, or the serve loop would
		// read them as the next request header.
		RequestReader reader = new RequestReader(connection, null, null);
		reader.getRequestCode();
		reader.startReading();
		reader.skipRemaining();
		ResponseWriter writer = reader.finish();
		writer.startWriting(responseCode);
		writer.commit();
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			logger.log(Level.FINE, "closing failed", e);
		}
	}

	/**
	 * Stops accepting and closes all connections.
	 */
	@Override
	public void close() {
		// Set before the sockets close so the exceptions thrown in the accept and serve threads
		// are recognised as shutdown.
		closing = true;
		closeQuietly(serverSocket);
		// Iterating the concurrent key set is allowed while serve threads remove their own
		// entries.
		for (SocketConnection connection : connections) {
			closeQuietly(connection);
		}
	}
}
