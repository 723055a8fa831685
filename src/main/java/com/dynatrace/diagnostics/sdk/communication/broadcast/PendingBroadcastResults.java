package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.LongDebugProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Holds broadcast futures for {@link BroadcastMessageWithResponse broadcast messages with result} for which a {@link BroadcastResponseMessage response} is expected. */
public class PendingBroadcastResults {

    // maximum time to wait for a broadcast response
    private static final LongDebugProperty maxResponseWaitTime = DebugFlagUtils.getLongProperty("com.dynatrace.diagnostics.maxBroadcastResponseWaitTime", 10 * 60 * 1000);
    /**
     * 30 * 1000 ms means the pending futures are scanned at most every 30 seconds; the wait limit
     * above is 10 * 60 * 1000 ms, which is 10 minutes.
     */
    private static final LongDebugProperty outdatedCheckInterval = DebugFlagUtils.getLongProperty("com.dynatrace.diagnostics.outdatedBroadcastResponseCheckInterval", 30 * 1000);

    /**
     * Starting at 0 makes the first cleanup() call always run the scan.
     */
    private long lastCleanupTime = 0;

    private final Map<Long, AsyncBroadcastFuture<?>> pendingFutures = new HashMap<Long, AsyncBroadcastFuture<?>>();

    public synchronized <ResponseType> void registerPendingBroadcastFuture(AsyncBroadcastFuture<ResponseType> future) {
        // A reused async id replaces the older future, which is failed at once so its waiter does
        // not block until the timeout.
        final AsyncBroadcastFuture<ResponseType> previousFuture = (AsyncBroadcastFuture<ResponseType>) pendingFutures.put(future.getBroadcastMessage().getAsyncMessageId(), future);
        if (previousFuture != null) {
            previousFuture.setResult(null, new IllegalArgumentException("A new async broadcast has been scheduled with the same id (" + future.getBroadcastMessage().getAsyncMessageId() + "), aborted waiting for result"));
        }
    }

    public synchronized AsyncBroadcastFuture<?> removeBroadcastFuture(long id) {
        return pendingFutures.remove(id);
    }

    /**
     * Clears in the waiting {@link AsyncBroadcastFuture}s for which no response has been received for a long time and returns them, so each can be completed/cancelled exceptionally with a {@link TimeoutException}.
     */
    public synchronized Collection<AsyncBroadcastFuture<?>> cleanup() {
        Collection<AsyncBroadcastFuture<?>> outDatedFutures = Collections.emptyList();

        long timeSinceLastCheck = System.currentTimeMillis() - lastCleanupTime;
        // Scans are throttled, so a future can stay pending up to about 30 seconds past its 10
        // minute limit.
        if (timeSinceLastCheck > outdatedCheckInterval.getValue()) {
            lastCleanupTime = System.currentTimeMillis();

            outDatedFutures = new ArrayList<>();
            final Iterator<Map.Entry<Long, AsyncBroadcastFuture<?>>> it = pendingFutures.entrySet().iterator();

            while (it.hasNext()) {
                AsyncBroadcastFuture<?> future = it.next().getValue();

                // check if the remote site should have answered by now
                if (System.currentTimeMillis() - future.getCreationTime() > maxResponseWaitTime.getValue()) {
                    // no response for a long time -> return overdue response futures for removal
                    outDatedFutures.add(future);

                    // remove outdated pending future
                    it.remove();
                }
            }
        }

        return outDatedFutures;
    }

    public synchronized int size() {
        return pendingFutures.size();
    }
}
