/*
 * Stores the event inside each DeadEvent that its filter accepts, and getAndResetUnhandledMessages
 * later drains them as a list. Without a filter, every event is kept.
 */
package com.dynatrace.diagnostics.sdk.eventbus;

import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * UnhandledMessagesHandler storing the unhandled messages accepted by its filter,
 * so they can be collected later.
 */
public class StoringUnhandledMessagesHandler implements UnhandledMessagesHandler {

    /**
     * A concurrent queue lets posting threads add events while another thread copies and clears
     * it, and it keeps the events in arrival order.
     */
    protected final Queue<Object> unhandledMessages = new ConcurrentLinkedQueue<>();
    private final Filter filter;

    public StoringUnhandledMessagesHandler() {
        this.filter = new NoFilter();
    }

    public StoringUnhandledMessagesHandler(Filter filter) {
        this.filter = Objects.requireNonNull(filter);
    }

    @Override
    public List<Object> getAndResetUnhandledMessages() {
        // Copies the queue and then clears it, returning events in arrival order; an empty queue
        // gives an empty list.
        List<Object> storedMessages = new ArrayList<>(unhandledMessages);
        unhandledMessages.clear();

        return storedMessages;
    }

    @Override
    @Subscribe
    public void onUnhandledBroadcastMessage(DeadEvent deadEvent) {
        Object unhandledMessage = deadEvent.getEvent();

        if (!filter.accept(unhandledMessage)) {
            return;
        }

        unhandledMessages.add(unhandledMessage);
    }

    public interface Filter {
        boolean accept(Object unhandledMessage);
    }

    private static final class NoFilter implements Filter {
        @Override
        public boolean accept(Object unhandledMessage) {
            return true;
        }
    }


}
