/*
 * Writes each DeadEvent it receives to the log as a SEVERE entry and keeps nothing. A broadcast
 * message is described by its broadcast type, class name and toString; any other event is
 * described by its value and the DeadEvent source.
 */
package com.dynatrace.diagnostics.sdk.eventbus;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.google.common.eventbus.DeadEvent;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UnhandledMessagesHandler just logging the unhandled BroadcastMessage as severe error.
 */
public class LoggingUnhandledMessagesHandler implements UnhandledMessagesHandler {

    private static final Logger logger = Logger.getLogger(LoggingUnhandledMessagesHandler.class.getName());

    @Override
    public void onUnhandledBroadcastMessage(DeadEvent deadEvent) {
        Object unhandledMessage = deadEvent.getEvent();

        StringBuilder sb = new StringBuilder();
        // Only broadcast messages have a broadcast type to report; for any other event the source
        // is logged instead.
        if (unhandledMessage instanceof BroadcastMessage) {
            BroadcastMessage msg = (BroadcastMessage) unhandledMessage;

            sb.append("Unhandled broadcast message: ");
            sb.append(" Broadcast-type: ").append(msg.getType());
            sb.append(", Class: ").append(msg.getClass().getName());
            sb.append(", toString: ").append(msg.toString());
        } else {
            sb.append("Unhandled eventbus event ");
            sb.append(": ").append(unhandledMessage);
            sb.append(", Source: ").append(deadEvent.getSource());
        }

        logger.log(Level.SEVERE, sb.toString());
    }

    @Override
    public List<Object> getAndResetUnhandledMessages() {
        // No events are stored, so there is never anything to return or reset.
        return Collections.emptyList();
    }

}
