package com.dynatrace.diagnostics.sdk.ui.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores a limited number of significant events.
 * 
 * @param <T>
 *            The type of the significant event.
 */
public final class EventLog<T> {

    /**
     * Used when the constructor receives a capacity below 1.
     */
    private static final int DEFAULT_CAPACITY = 3;
    private final int capacity;
    private final LinkedList<T> entries = new LinkedList<T>();

    /**
     * Constructs a new instance that stores a maximum of <code>capacity</code> incoming events. Values below 1 fall
     * back to a default capacity.
     * 
     * @param capacity
     *            Maximum number of event to store.
     */
    public EventLog(int capacity) {
        super();

        if (capacity < 1) {
            this.capacity = DEFAULT_CAPACITY;
        } else {
            this.capacity = capacity;
        }
    }

    /**
     * The method {@link #log(Object)} logs a new <code>event</code>.
     * <p>
     * If the maximum number of events is reached the oldest event is removed from log.<br>
     * Once you have logged events, you can query for a filtered pattern with {@link #createMatcher()}.
     * 
     * @param event
     *            The event that has occurred.
     */
    public void log(T event) {
        synchronized (entries) {
            // The newest event is at index 0, so pattern index 0 means the most recent event.
            entries.add(0, event);

            while (entries.size() > capacity) {
                entries.removeLast();
            }
        }
    }

    /**
     * The method {@link #size()} returns number of currently logged events. This isn't the same as the
     * {@link #capacity}.
     * 
     * @return The number of logged events.
     */
    public int size() {
        synchronized (entries) {
            return entries.size();
        }
    }

    /**
     * Returns event log entry at index position <code>index</code>.
     * 
     * @param index
     *            The index position.
     * @return The event at index position <code>index</code> or <code>null</code> if index is outside valid bounds.
     */
    T entryAt(int index) {
        synchronized (entries) {
            // A negative index is not guarded here, but pattern matching rejects negative indices
            // before calling this.
            if (index > entries.size() - 1) {
                return null;
            }
            return entries.get(index);
        }
    }

    /**
     * Create a new {@link EventLogMatcher} instance.
     */
    public EventLogMatcher createMatcher() {
        return new EventLogMatcher();
    }

    /**
     * Matcher for filtering events.
     */
    public class EventLogMatcher {
        private final List<EventLogPattern> patterns = new ArrayList<EventLogPattern>();

        private EventLogMatcher() {
        }

        /**
         * Adds pattern that demands <code>event</code> is the same as the previous element at the index position
         * given by the number of patterns added before.
         * 
         * @param event
         *            The event
         * @return The instance itself for constructing a chain of patterns.
         */
        public EventLogMatcher prevEquals(final T event) {
            synchronized (patterns) {
                // Each added pattern checks the next older entry, so calls chain from the newest
                // event backwards.
                patterns.add(new EventLogPattern(patterns.size(), true, event));
            }

            return this;
        }

        /**
         * Adds pattern that demands <code>event</code> is not the same as the previous element at the index position
         * given by the number of patterns added before.
         * 
         * @param event
         *            The event
         * @return The instance itself for constructing a chain of patterns.
         */
        public EventLogMatcher prevNotEquals(final T event) {
            synchronized (patterns) {
                patterns.add(new EventLogPattern(patterns.size(), false, event));
            }

            return this;
        }

        /**
         * @param eventLog
         *            Checks if an <code>eventLog</code> matches all of the patterns added before.
         * @return <code>true</code> if <code>eventLog</code> satisfies all event patterns.
         */
        public boolean matches(EventLog<T> eventLog) {
            synchronized (patterns) {
                for (EventLogPattern pattern : patterns) {
                    if (!pattern.matches(eventLog)) {
                        return false;
                    }

                }
                return true;
            }
        }
    }

    /**
     * Pattern of a single entry.
     * <p>
     * Specifies what is expected for the entry at position <code>index</code>. If <code>expected</code> is
     * <code>true</code> <code>value</code> has to be the same as the entry at
     * {@link EventLog#entryAt(int)}, otherwise the exact opposite is required.
     */
    private class EventLogPattern {
        private final int index;
        private final boolean expected;
        private final T value;

        public EventLogPattern(int index, boolean expected, T value) {
            this.index = index;
            this.expected = expected;
            this.value = value;
        }

        public boolean matches(EventLog<T> eventLog) {
            // A null value never matches, even with prevNotEquals.
            if (eventLog == null || index < 0 || value == null) {
                return false;
            }

            // An index past the stored events fails both equal and not-equal patterns.
            if (index > eventLog.size() - 1) {
                return false;
            }

            if (expected) {
                // Events are compared by identity, not with equals().
                return value == eventLog.entryAt(index);
            }
            return value != eventLog.entryAt(index);
        }
    }
}
