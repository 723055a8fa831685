package com.dynatrace.diagnostics.util.uri;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A URI given by its parts, which are quoted as needed when the URI is built ({@link #toUriString()}).
 */
public class Uri implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String scheme;
	private final String host;
	private final int port;
	private final String path;
	private final String query;

	/**
	 * @param scheme the scheme, e.g. "http"
	 * @param host the host
	 * @param port the port, -1 for the default of the scheme
	 * @param path the path (unquoted), may be <code>null</code>
	 * @param query the query (unquoted), may be <code>null</code>
	 */
	public Uri(String scheme, String host, int port, String path, String query) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
		this.path = path;
		this.query = query;
	}

	/**
	 * @return the URI as a string, with illegal characters quoted
	 * @throws UriBuildException if the parts make up no valid URI
	 */
	public String toUriString() throws UriBuildException {
		try {
			// This URI constructor quotes illegal characters, and toASCIIString escapes the
			// non-ASCII ones. When a host is given, a path not starting with '/' fails.
			return new URI(scheme, null, host, port, path, query, null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new UriBuildException("Invalid URI: " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		// The parts are not quoted here, so this text is for display and need not parse as a URI.
		return scheme + "://" + host + (port < 0 ? "" : ":" + port) + (path == null ? "" : path)
				+ (query == null ? "" : "?" + query);
	}
}
