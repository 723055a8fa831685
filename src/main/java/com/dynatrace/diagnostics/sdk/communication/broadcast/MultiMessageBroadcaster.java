/*
 * Batches broadcast messages per session and sends each session's batch as one request from a
 * once-per-second timer task. Callers queue messages through the broadcast methods. The task
 * drains the whole queue with fetchBroadcastMessages, sends each non-empty batch through the
 * session's broadcast service, and re-queues some or all messages when the session is not ready or
 * sending fails. Messages that expect a reply get an AsyncBroadcastFuture registered in
 * pendingResults by async message id; broadcastResponseReceived completes it, and task runs
 * complete overdue ones with a TimeoutException. initialize must run before anything is sent, and
 * shutdown stops the timer and turns later broadcast calls into no-ops.
 */
package com.dynatrace.diagnostics.sdk.communication.broadcast;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastMessageWithResponse;
import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastResponseMessage;
import com.dynatrace.diagnostics.communication.tcp.broadcast.Broadcaster;
import com.dynatrace.diagnostics.communication.tcp.session.Service;
import com.dynatrace.diagnostics.communication.tcp.session.ServiceId;
import com.dynatrace.diagnostics.communication.tcp.session.Session;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiMessageBroadcaster implements Broadcaster {

    private static final Logger logger = Logger.getLogger(MultiMessageBroadcaster.class.getName());
    private static final ThrottlingLogger throttledLogger = ThrottlingLogger.usingLogger(logger).consideredMessages(100).throttleInterval(10, TimeUnit.MINUTES).throttleUpToLevel(Level.WARNING).create();

    /**
     * Static, so the late-response count handed to LogUtil's throttled logging is shared by every
     * broadcaster instance.
     */
    private static final AtomicLong lateResponseCount = new AtomicLong(0);

    /**
     * Per-session outbound queues, guarded by synchronizing on this map itself; lists are created
     * on first use and the whole map is emptied by fetchBroadcastMessages.
     */
    private final Map<Session, List<BroadcastMessage>> queuedMessages = new HashMap<Session, List<BroadcastMessage>>();

    /**
     * Futures awaiting responses, keyed by async message id; its methods synchronize internally,
     * so it is used here without the queue lock.
     */
    private final PendingBroadcastResults pendingResults = new PendingBroadcastResults();

    /**
     * Updated only by the timer task after a batch was handed to the service: one per batch, plus
     * the batch size for the message count, so three messages to each of two sessions add 2 here
     * and 6 below.
     */
    private final AtomicLong totalNrOfBroadcasts = new AtomicLong(0);
    private final AtomicLong totalNrOfBroadcastMessages = new AtomicLong(0);

    private Timer timer;
    /**
     * Set once by shutdown and checked only by the two broadcast methods, not by flushQueue or the
     * timer task.
     */
    private boolean shutdownRequested;
    /**
     * Kept so flushQueue can run the same task synchronously; it stays null until initialize,
     * which makes flushQueue a no-op before then.
     */
    private BroadcastTimerTask broadcastTask;

    public void initialize() {
        broadcastTask = new BroadcastTimerTask(this);
        scheduleBroadcastTask(broadcastTask);
    }

    protected void scheduleBroadcastTask(BroadcastTimerTask broadcastTask) {
        // A daemon timer thread, so it does not keep the JVM alive; java.util.Timer runs its tasks
        // one after another on that single thread. A subclass overriding this method skips the
        // real timer but can still send through flushQueue.
        timer = new Timer("BroadcastTimer", true);
        // Fixed-delay scheduling: a slow run pushes later runs back instead of causing catch-up
        // runs.
        timer.schedule(broadcastTask, 1000, 1000); // broadcast once per second
    }

    /**
     * Fire-and-forget: the same message object is queued for every session and only sent by the
     * next timer run or flushQueue. A null session collection or an earlier shutdown silently
     * drops it.
     */
    public void broadcast(BroadcastMessage broadcast, Collection<Session> sessions) {
        if (shutdownRequested || sessions == null) {
            return;
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "broadcasting message of type " + broadcast.getType() + " to " + sessions.size() + " session(s)...");
        }

        for (Session session : sessions) {
            queueBroadcastMessage(broadcast, session);
        }
    }

    /**
     * Returns one future per session in the iteration order of sessions, each completed by that
     * session's response or exceptionally on timeout. After shutdown or with null sessions the
     * list is empty, so callers cannot assume one future per session.
     */
    public <ResponseType> Collection<Future<ResponseType>> broadcast(BroadcastMessageWithResponse<ResponseType> broadcast, Collection<Session> sessions) {
        if (shutdownRequested || sessions == null) {
            return Collections.emptyList();
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "broadcasting message of type " + broadcast.getType() + " to " + sessions.size() + " session(s)...");
        }

        final Collection<Future<ResponseType>> result = new ArrayList<Future<ResponseType>>(sessions.size());

        for (Session session : sessions) {
            result.add(queueBroadcastMessage(broadcast, session));
        }

        return result;
    }

    @Override
    public <ResponseType> boolean broadcastResponseReceived(BroadcastResponseMessage<ResponseType> response, Session session) {
        // Removing by async id both finds the future and makes sure a repeated response with the
        // same id finds nothing; the session argument plays no part in the match.
        AsyncBroadcastFuture<ResponseType> future = (AsyncBroadcastFuture<ResponseType>) pendingResults.removeBroadcastFuture(response.getAsyncMessageId());

        // Null means nothing is registered under this id any more, for example because an earlier
        // response already took it or the task's cleanup removed it as overdue.
        if (future == null) {
            LogUtil.logThrottledErrorMessage(logger, Level.WARNING, lateResponseCount,
                    "A broadcast result for message " + response.getType() + ", requestId " + response.getAsyncMessageId() + ", arrived late. The waiting item has already been removed");
            return false;
        }

        // The null is the absent exception; timeouts use the reverse form, a null value with an
        // exception.
        future.setResult(response.getValue(), null);
        return true;
    }

    public int getNumberOfEnqueuedBroadcastMessages(Session session) {
        // synchronize queue access, so nobody modifies this list but we
        synchronized (queuedMessages) {
            final List<BroadcastMessage> msgs = queuedMessages.get(session);
            if (msgs == null) {
                return 0;
            }
            return msgs.size();
        }
    }

    /**
     * The returned lists are the queue's own list objects, handed over rather than copied. Because
     * the map is cleared under the lock, later queueing creates fresh lists, the caller owns
     * these, and each message is returned only once.
     */
    public Map<Session, List<BroadcastMessage>> fetchBroadcastMessages() {
        // synchronize queue access, so nobody modifies this list but we
        // after returning this information we remove all messages from the
        // queue to avoid resending them !
        final Map<Session, List<BroadcastMessage>> toSend = new HashMap<Session, List<BroadcastMessage>>();
        synchronized (queuedMessages) {
            // make a copy of the queued messages
            toSend.putAll(queuedMessages);
            queuedMessages.clear();
        }
        return toSend;
    }

    /**
     * Will run the timer task, to ensure that all currently pending messages are sent
     */
    public void flushQueue() {
        // Runs the task on the caller's thread; the task's lock on this broadcaster keeps it from
        // sending at the same time as a timer run. It still works after shutdown, since only the
        // timer is cancelled.
        if (broadcastTask != null) {
            broadcastTask.run();
        }
    }

    /**
     * The future is registered before queueing because a reply can come back as soon as the timer
     * sends the batch; queueing first could let the reply arrive before registration and be logged
     * as late.
     */
    protected <ResponseType> Future<ResponseType> queueBroadcastMessage(BroadcastMessageWithResponse<ResponseType> broadcast, Session session) {
        final AsyncBroadcastFuture<ResponseType> future = AsyncBroadcastFuture.create(broadcast, session);
        // first register the future and then add the message to the queue, where it will be picked up eventually by the broadcast timer task
        pendingResults.registerPendingBroadcastFuture(future);
        // The cast selects the void overload; without it overload resolution would pick this
        // generic method again and recurse.
        queueBroadcastMessage((BroadcastMessage) broadcast, session);
        return future;
    }

    // queuing the message will be picked up eventually by the broadcast timer task
    protected void queueBroadcastMessage(BroadcastMessage broadcast, Session session) {
        // synchronize queue access, so nobody modifies this list but we
        synchronized (queuedMessages) {

            List<BroadcastMessage> msgs = queuedMessages.get(session);
            if (msgs == null) {
                msgs = new ArrayList<BroadcastMessage>();
                queuedMessages.put(session, msgs);
            }

            // drop the oldest message if the queue becomes too big - but not for the frontend link
            final int MAX_LENGTH = 8;
            // Non-frontend queues are capped by dropping the oldest entry before appending: with 8
            // queued, a 9th removes the first and the list stays at 8. Frontend link queues grow
            // without limit, and messages re-queued by the timer task pass through the same cap.
            if (!isFrontendLink(session) && msgs.size() >= MAX_LENGTH) {
                msgs.remove(0);
            }
            msgs.add(broadcast);
        }
    }

    /**
     * Only the first call acts; queued messages and pending futures are left as they are, and
     * Timer.cancel does not interrupt a run already in progress.
     */
    public void shutdown() {
        if (!shutdownRequested) {
            shutdownRequested = true;

            // stop and cancel timer immediately
            if (timer != null) {
                timer.purge();
                timer.cancel();
            }
        }
    }

    public long getTotalNrOfBroadcasts() {
        return totalNrOfBroadcasts.get();
    }

    /**
     * Overwrites the counter outright, e.g. to reset it to zero.
     */
    public void setTotalNrOfBroadcasts(long amount) {
        totalNrOfBroadcasts.set(amount);
    }

    public void incrementTotalNrOfBroadcasts() {
        totalNrOfBroadcasts.incrementAndGet();
    }

    public long getTotalNrOfBroadcastMessages() {
        return totalNrOfBroadcastMessages.get();
    }

    public void incrementTotalNrOfBroadcastMessages(int amount) {
        totalNrOfBroadcastMessages.addAndGet(amount);
    }

    /**
     * Frontend link sessions get two exemptions: no queue cap, and their messages are re-queued
     * even when only high priority messages are kept.
     */
    private static boolean isFrontendLink(Session session) {
        switch (session.getType()) {
        case FrontendLink:
            return true;
        default:
            return false;
        }
    }

    /**
     * TimerTask which is executed once per second.
     */
    protected static class BroadcastTimerTask extends TimerTask {

        private final MultiMessageBroadcaster broadcaster;

        /**
         * Private, so only the enclosing class creates the task, in initialize.
         */
        private BroadcastTimerTask(MultiMessageBroadcaster broadcaster) {
            this.broadcaster = broadcaster;
        }

        @Override
        public void run() {
            // Locks the broadcaster instance rather than the queue map, so a flushQueue call and a
            // timer run cannot send at once, while broadcast calls, which take only the queue
            // lock, are not blocked.
            synchronized (broadcaster) {
                final Map<Session, List<BroadcastMessage>> toSend = broadcaster.fetchBroadcastMessages();

                for (Map.Entry<Session, List<BroadcastMessage>> entry : toSend.entrySet()) {
                    final Session session = entry.getKey();
                    final List<BroadcastMessage> messages = entry.getValue();

                    if (messages != null && !messages.isEmpty()) {
                        try {
                            // get the broadcast service
                            final Service service = session.getService(ServiceId.Broadcast);

                            // Sessions that are shutting down, forsaken or whose remote side
                            // refuses broadcasts get neither a send nor a re-queue, so their
                            // fetched messages are dropped.
                            if (!session.isInShutdownOrForsaken()
                                    && session.getSessionCreationInformation().isRemoteSideAcceptingBroadcasts()) {
                                if (service.isAvailable()) {
                                    // only send messages, if the session handshake has already been completed
                                    if (session.isSessionHandshakeComplete()) {
                                        service.executeRequest(new MultiMessageBroadcastRequest(messages, session.getSessionCreationInformation().getBroadcastProtocol()));
                                        // Counters move only after executeRequest returned without
                                        // throwing.
                                        broadcaster.incrementTotalNrOfBroadcasts();
                                        broadcaster.incrementTotalNrOfBroadcastMessages(messages.size());
                                    } else {
                                        throttledLogger.logFormat(Level.INFO, "Unable to broadcast %d messages to session " + session
                                                + " because the session handshake is not completed. Rescheduling all messages", messages.size());
                                        // re-enqueue all messages
                                        rescheduleMessages(session, messages, false);
                                    }
                                } else {
                                    throttledLogger.logFormat(Level.WARNING, "Unable to broadcast %d messages to session " + session
                                            + " because the broadcasting service is not available. Rescheduling high priority messages", messages.size());
                                    // Only frontend link sessions keep their messages here; for
                                    // other sessions the batch is dropped.
                                    rescheduleMessages(session, messages, true);
                                }
                            }
                        } catch (Exception e) {
                            throttledLogger.logFormat(Level.WARNING, e, "Unable to broadcast %d messages to session " + session
                                            + ". Rescheduling high priority messages", messages.size());
                            // reschedule high priority messages only
                            rescheduleMessages(session, messages, true);
                        }
                    }
                }
            }

            // in case the remote side does not receive or processes the async broadcast message and therefore never answers,
            // get outdated broadcast futures and complete them exceptionally (this removes them as well). Does not clear entries in the queue
            for (AsyncBroadcastFuture<?> outdatedFuture : broadcaster.pendingResults.cleanup()) {
                outdatedFuture.setResult(null, new TimeoutException("The result for broadcast " + outdatedFuture.getBroadcastMessage() + " did not arrive within " +
                        (System.currentTimeMillis() - outdatedFuture.getCreationTime()) + "ms from " + outdatedFuture.getSession()));
            }
        }

        /**
         * The session is the same for the whole list, so with onlyHighPriority set this re-queues
         * either every message (frontend link) or none. Re-queueing goes through
         * queueBroadcastMessage, so the cap may drop the oldest messages.
         */
        private void rescheduleMessages(Session session, List<BroadcastMessage> messages, boolean onlyHighPriority) {
            for (BroadcastMessage message : messages) {
                if (isFrontendLink(session) || !onlyHighPriority){
                    broadcaster.queueBroadcastMessage(message, session);
                }
            }
        }
    }

    /**
     * Together with the next accessor this lets subclasses run a send cycle or inspect outstanding
     * futures.
     */
    protected BroadcastTimerTask getBroadcastTask() {
        return broadcastTask;
    }

    protected PendingBroadcastResults getPendingBroadcastResults() {
        return pendingResults;
    }
}
