package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;

/**
 * Basic implementation of a request/response reader which keeps track of its reading state.
 * 
 * skipRemaining() can be called if data is only fetched partially to make sure, that all data is being consumed.
 */
public abstract class BaseRequestResponseReader {

    private static final Logger logger = Logger.getLogger(BaseRequestResponseReader.class.getName());

    /**
     * The states go uninitialized, then initialized from init, then isreading, driven by
     * subclasses through updateState.
     */
    protected enum RequestReaderState {
        uninitialized, initialized, isreading,
    }

    protected final static int CHUNK_SIZE = 8192;

    private final static int INVALID_VALUE = -1;

    private Connection connection;
    private EmitterInterface emitter;
    private ResolverInterface resolver;
    private RequestReaderState state;

    /**
     * Constructs a RequestReader using the given connection and serializers.
     * 
     * @param connection the tcp connection to be used for reading data
     * @param ei the emitter to be used
     * @param ri the resolver to be used for data deserialization
     */
    public BaseRequestResponseReader(Connection connection, EmitterInterface ei, ResolverInterface ri) {
        init(connection, ei, ri);
    }

    protected final void init(Connection connection, EmitterInterface emitter, ResolverInterface resolver) {
        this.connection = connection;
        this.emitter = emitter;
        this.resolver = resolver;

        state = RequestReaderState.initialized;
    }

    protected void checkState(RequestReaderState expected, String msg) {
        if (state != expected) {
            throw new IllegalStateException(msg + " Expected state: " + expected + ", but was: " + state);
        }
    }

    /**
     * The transition happens only if the current state equals expected; otherwise
     * IllegalStateException is thrown and the state is unchanged.
     */
    protected void updateState(RequestReaderState newState, RequestReaderState expected, String msg) {
        checkState(expected, msg);
        this.state = newState;
    }

    protected Connection getConnection() {
        return connection;
    }

    protected EmitterInterface getEmitter() {
        return emitter;
    }

    public ResolverInterface getResolver() {
        return resolver;
    }

    protected RequestReaderState getState() {
        return state;
    }

    /**
     * This drains the stream to its end so that unread bytes do not corrupt the next message on
     * the connection.
     */
    protected final void skipRemaining(InputStream s) throws IOException {
        IOUtils.copy(s, new NullOutputStream());
    }

    /**
     * Checks, if the size of the stream is 0 and emits a warning if not
     * 
     * @param requestIndex the request number used in the messages
     * @param stream the stream to check
     * @throws IOException
     */
    protected boolean checkEmptyStream(int requestIndex, SizeAwareChunkingInputStream stream) throws IOException {
        // A null stream counts as fully consumed and returns true.
        if (stream == null) {
            return true;
        } else {
            int size = stream.available();

            // A size left over means the reader consumed less than was sent. With assertions
            // enabled this fails; otherwise it is only logged and false is returned.
            assert size == 0 : "Request " + requestIndex + " has left " + size + " byte(s) on the stream";
            if (size > 0) {
                logger.warning("Protocol error: request " + requestIndex + " has left " + size + " byte(s) on the stream");
            }

            return size == 0;
        }
    }

    protected static long copy(InputStream input, RequestDataOutput output, byte[] buffer) throws IOException {
        long count = 0L;
        int n = 0;
        // This reads until read returns -1 at end of stream. The return value is the total number
        // of bytes copied, for example 8192 + 100 = 8292 for two reads.
        while (INVALID_VALUE != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

}
