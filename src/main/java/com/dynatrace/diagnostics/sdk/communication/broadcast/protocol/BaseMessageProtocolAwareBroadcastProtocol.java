package com.dynatrace.diagnostics.sdk.communication.broadcast.protocol;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastProtocol;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastResponseMessage;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoAdapter;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base implementation for protocols for broadcast messages.
 *
 * With this base class protocol implementations will only need to add implementations for the specific message protocols using {@link #registerProtocol(AbstractBroadcastRequestResponseMessageProtocol)}
 */
public abstract class BaseMessageProtocolAwareBroadcastProtocol<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> implements BroadcastProtocol<EmitterType, ResolverType> {

    private Map<Integer, AbstractBroadcastRequestResponseMessageProtocol<? extends BroadcastMessage, ? extends BroadcastResponseMessage<?>, EmitterType, ResolverType>> protocolsByCode = new HashMap<>();

    /** needs to be called when creating the protocol instance with the corresponding message protocols for all registered message types */
    protected final <REQ extends BroadcastMessage, RES extends BroadcastResponseMessage<?>> void registerProtocol(AbstractBroadcastRequestResponseMessageProtocol<REQ, RES, EmitterType, ResolverType> protocol) {
        // One protocol per request code; registering a second protocol with the same code replaces
        // the first.
        protocolsByCode.put(protocol.getRequestCode(), protocol);
    }

    /**
     * @param messageType the value returned by {@link BroadcastMessage#getType()}
     *
     * @return the message protocol for the given message type - never <code>null</code>
     *
     * @throws IllegalArgumentException if no protocol for this message type was {@linkplain #registerProtocol(AbstractBroadcastRequestResponseMessageProtocol) registered}
     */
    public <REQ extends BroadcastMessage, RES extends BroadcastResponseMessage<?>>
    AbstractBroadcastRequestResponseMessageProtocol<REQ, RES, EmitterType, ResolverType>
    getMessageProtocol(int messageType) {
        // Lookup is by the type code the caller gives; the result is cast to whatever REQ and RES
        // the caller asks for.
        @SuppressWarnings("unchecked") // we put in only instances registered via registerProtocol, so their type is correct
        AbstractBroadcastRequestResponseMessageProtocol<REQ, RES, EmitterType, ResolverType> protocol = (AbstractBroadcastRequestResponseMessageProtocol<REQ, RES, EmitterType, ResolverType>) protocolsByCode.get(messageType);
        if (protocol == null) {
            throw new IllegalArgumentException("No message protocol registered for message with id: " + messageType +
                    " in the broadcasting protocol " + getClass().getSimpleName());
        }
        // Guards against a protocol whose getRequestCode() returns a different value than the one
        // it was registered under.
        if (protocol.getRequestCode() != messageType) {
            throw new IllegalArgumentException("The message type (" + messageType + "), defined by the broadcast message, " +
                    "does not match the message id of the registered protocol: " + protocol.getRequestCode());
        }
        return protocol;
    }

    /**
     * @param message the message to get the protocol for
     *
     * @return the message protocol for the given message - never <code>null</code>
     *
     * @throws IllegalArgumentException if no protocol for this message type was {@linkplain #registerProtocol(AbstractBroadcastRequestResponseMessageProtocol) registered}
     */
    public <REQ extends BroadcastMessage, RES extends BroadcastResponseMessage<?>>
    AbstractBroadcastRequestResponseMessageProtocol<REQ, RES, EmitterType, ResolverType>
    getMessageProtocol(BroadcastMessage message) {
        return getMessageProtocol(message.getType());
    }

    @Override
    public void serialize(EmitterType emitter, DataOutputInterface output, BroadcastMessage message) throws IOException {
        // Throws IllegalArgumentException before anything is written when the message type has no
        // registered protocol.
        getMessageProtocol(message).writeRequest(message, output, emitter, new ProgressInfoAdapter());
    }

    @Override
    public BroadcastMessage deserialize(ResolverType resolver, DataInputInterface input, int objectId) throws IOException {
        // The objectId read from the stream is used as the message type code to pick the protocol.
        return getMessageProtocol(objectId).readRequest(input, resolver, new ProgressInfoAdapter(), null);
    }
}
