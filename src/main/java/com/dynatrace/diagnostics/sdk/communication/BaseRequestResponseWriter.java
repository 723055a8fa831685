package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

/**
 * Basic implementation of a request/response writer holding the connection and the serializers.
 */
public abstract class BaseRequestResponseWriter {

    /**
     * These fields are set once at construction, so a writer is bound to one connection and
     * serializer pair.
     */
    private final EmitterInterface emitter;
    private final ResolverInterface resolver;
    private final Connection connection;

    /**
     * Constructs a (new) RequestWriter.
     * 
     * @param connection the connection to be used to send data
     * @param emitter the emitter to be used for serializing data
     * @param resolver the resolver to be used
     */
    public BaseRequestResponseWriter(Connection connection, EmitterInterface emitter, ResolverInterface resolver) {
        this.connection = connection;
        this.emitter = emitter;
        this.resolver = resolver;
    }

    public EmitterInterface getEmitter() {
        return emitter;
    }

    protected ResolverInterface getResolver() {
        return resolver;
    }

    protected Connection getConnection() {
        return connection;
    }
}
