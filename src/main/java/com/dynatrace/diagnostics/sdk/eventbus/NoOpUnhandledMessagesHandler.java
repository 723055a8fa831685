/*
 * Takes each DeadEvent and drops it, so the bus has a subscriber for these events without logging
 * or storing anything; collecting always returns an empty list.
 */
package com.dynatrace.diagnostics.sdk.eventbus;

import com.google.common.eventbus.DeadEvent;

import java.util.Collections;
import java.util.List;

/**
 * UnhandledMessagesHandler that ignores unhandled messages, used as 'placeholder-subscriber'.
 */
public class NoOpUnhandledMessagesHandler implements UnhandledMessagesHandler {

    @Override
    public void onUnhandledBroadcastMessage(DeadEvent deadEvent) {
        // NoOp
    }

    @Override
    public List<Object> getAndResetUnhandledMessages() {
        return Collections.emptyList();
    }

}
