/*
 * Adapts SessionRequestProtocol's read and write methods to four simpler hooks that take only the
 * stream and the emitter or resolver. Each interface method is final and just delegates,
 * discarding progress info and context, so a subclass only defines how one request type and its
 * response are encoded.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast.protocol;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastResponseMessage;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public abstract class AbstractBroadcastRequestResponseMessageProtocol<REQ extends BroadcastMessage, RES extends BroadcastResponseMessage<?>, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
        implements SessionRequestProtocol<REQ, RES, VoidContext, EmitterType, ResolverType> {
    /**
     * The VoidContext is not passed on, so response writers cannot depend on it.
     */
    @Override
    public final void writeResponse(RES response, DataOutputInterface output, EmitterType emitter, VoidContext context) throws IOException {
        writeResponseMessage(response, output, emitter);
    }

    @Override
    public final RES readResponse(DataInputInterface input, ResolverType resolver, ProgressInfoInterface progress) throws IOException {
        return readResponseMessage(input, resolver);
    }

    @Override
    public final void writeRequest(REQ request, DataOutputInterface output, EmitterType emitter, ProgressInfoInterface progress) throws IOException {
        writeRequestMessage(request, output, emitter);
    }

    /**
     * Context and progress are dropped here too, which lets callers such as a deserializer pass
     * null for them.
     */
    @Override
    public final REQ readRequest(DataInputInterface input, ResolverType resolver, ProgressInfoInterface progress, VoidContext context) throws IOException {
        return readRequestMessage(input, resolver);
    }

    /**
     * Nothing is framed around the hook's output, so readRequestMessage must read exactly what
     * this writes, in the same order.
     */
    protected abstract void writeRequestMessage(REQ request, DataOutputInterface output, EmitterType emitter) throws IOException;

    protected abstract REQ readRequestMessage(DataInputInterface input, ResolverType resolver) throws IOException;

    /**
     * Must mirror readResponseMessage field for field, just as the request pair must.
     */
    protected abstract void writeResponseMessage(RES response, DataOutputInterface output, EmitterType emitter) throws IOException;

    protected abstract RES readResponseMessage(DataInputInterface input, ResolverType resolver) throws IOException;
}
