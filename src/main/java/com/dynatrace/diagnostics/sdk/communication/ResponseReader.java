package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

/**
 * Reads one response; forward returns the reader for the response that comes back after
 * forwarding.
 */
public interface ResponseReader {

	/**
	 * Consumes the response code and throws ResponseException if it is not OK.
	 */
	public abstract DataInputInterface startReading() throws IOException;

	/**
	 * finishes the response reading. If the data has not been read using the DataInput returned by startReading, it is skipped.
	 */
	public abstract ResponseWriter finish() throws IOException;

	/**
	 * forwards the response to the given response writer and commits the writer.
	 * <p> Reading of the response has to be started before it can be forwarded.
	 */
	public abstract ResponseReader forward(ResponseWriter context)
			throws IOException;

	public abstract ResolverInterface getResolver();

}
