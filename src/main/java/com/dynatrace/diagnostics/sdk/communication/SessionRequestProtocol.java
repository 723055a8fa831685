/*
 * Joins the reader and writer contracts, so one object encodes and decodes both the request and
 * its response for a single request code.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

public interface SessionRequestProtocol<REQ, RES, Context extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		SessionRequestReader<REQ, RES, Context, EmitterType, ResolverType>,
		SessionRequestWriter<REQ, RES, EmitterType, ResolverType> {

}
