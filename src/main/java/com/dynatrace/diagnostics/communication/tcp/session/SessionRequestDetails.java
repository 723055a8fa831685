package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.progress.SessionRequestType;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;

/**
 * The header that precedes each request on a connection: the service it is for and how it is answered.
 */
public class SessionRequestDetails {

	private final ServiceId serviceId;
	private final SessionRequestType sessionRequestType;

	public SessionRequestDetails(ServiceId serviceId, SessionRequestType sessionRequestType) {
		this.serviceId = serviceId;
		this.sessionRequestType = sessionRequestType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	public SessionRequestType getSessionRequestType() {
		return sessionRequestType;
	}

	/**
	 * Writes the header: service and request type, one byte each.
	 */
	public void write(OutputStream out) throws IOException {
		// OutputStream.write keeps only the low eight bits, so an ordinal fits only while each
		// enum has fewer than 256 constants.
		out.write(serviceId.ordinal());
		out.write(sessionRequestType.ordinal());
	}

	/**
	 * @return the header read, null if the connection ended before a new request
	 */
	public static SessionRequestDetails read(InputStream in) throws IOException {
		int service = in.read();
		// End of stream before the first byte is a clean end between requests.
		if (service < 0) {
			return null;
		}
		int type = in.read();
		// Ending after the first byte is an error, because the header is incomplete.
		if (type < 0) {
			throw new EOFException("connection ended inside a request header");
		}
		// read() never returns a negative value here, so only the upper bound is checked; ordinals
		// beyond the known constants are rejected.
		if (service >= ServiceId.values().length || type >= SessionRequestType.values().length) {
			throw new ProtocolException("invalid request header " + service + "/" + type);
		}
		return new SessionRequestDetails(ServiceId.values()[service], SessionRequestType.values()[type]);
	}

	@Override
	public String toString() {
		return serviceId + "/" + sessionRequestType;
	}
}
