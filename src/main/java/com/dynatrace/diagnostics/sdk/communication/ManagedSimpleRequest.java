/*
 * Runs one request/response exchange: it writes the request body behind the request code, commits
 * it, then reads the single response and finishes the reader.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.progress.SessionRequestType;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

import java.io.IOException;

/*
 * A managed request that writes one request and reads its single response.
 */
public abstract class ManagedSimpleRequest<R, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends
		ManagedRequest<R, EmitterType, ResolverType> {

	@Override
	public final R executeRequestResponse(RequestWriter context)
			throws IOException {
		writeRequest(context.start(getRequestCode()), (EmitterType) context.getEmitter());
		ResponseReader reader = context.commit();
		// Hook called after commit has flushed the request but before any response byte is read.
		requestWritten();
		R result = readResponse(reader.startReading(), (ResolverType) reader.getResolver());
		// Leaves the connection input positioned after this response so the next exchange starts
		// cleanly.
		reader.finish();
		return result;
	}

	protected void requestWritten() {
		// no-op by default
	}
	
	/**
	 * Every subclass reports the CUSTOM session request type.
	 */
	public final SessionRequestType getSessionRequestType() {
		return SessionRequestType.CUSTOM;
	}
}
