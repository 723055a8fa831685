package com.dynatrace.diagnostics.sdk.eventbus;

import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.Subscribe;

import java.util.List;

/**
 * UnhandledMessagesHandler is a @{@link Subscribe}r for {@link DeadEvent}s.
 */
public interface UnhandledMessagesHandler {

    /**
     * Handler method for (Broadcast-)messages, which are not handled in any subscriber in the bus.
     */
    @Subscribe
    void onUnhandledBroadcastMessage(DeadEvent deadEvent);

    /**
     * Retrieve all no-handled events since last time this method was called (or since the start, if never called)
     * and clear the collection of those.
     */
    List<Object> getAndResetUnhandledMessages();

}
