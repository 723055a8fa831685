package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * The output side of a connection; {@link #flush()} hands what was written on to the peer.
 */
public interface DataOutput extends DataOutputInterface {

	/**
	 * Until this is called, written data may not have reached the peer.
	 */
	void flush() throws IOException;
}
