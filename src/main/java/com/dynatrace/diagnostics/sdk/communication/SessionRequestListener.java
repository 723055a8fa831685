/*
 * Serves session requests that arrive on a TCP connection: it reads the request code, picks a
 * handler from the factory, and lets the handler decide whether it accepts the request. Accepted
 * requests run either inline (custom) or on a pooled worker thread (long-term), while the
 * connection thread streams progress, keep-alive, partial-result and final frames back to the
 * client. After each progress-type frame the connection thread reads two booleans from the client
 * that can cancel the work. The worker and the connection thread share an
 * InternalWorkerProgressInfo, which carries progress, errors, cancellation and a latch-based
 * hand-off of partial results.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.CommunicationConfiguration;
import com.dynatrace.diagnostics.communication.tcp.connection.BaseRequestListener;
import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.progress.AnalyzedTimeframeAware;
import com.dynatrace.diagnostics.communication.tcp.progress.WorkerProgressInfo;
import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;
import com.dynatrace.diagnostics.core.serialization.CachedSerializersWrapper;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.sdk.dashboard.communication.PartialResultProvider;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.TimeProvider;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;
import com.dynatrace.diagnostics.util.threads.StatusCallable;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply only handleUnhandledRequest; the request flow itself is fixed because
 * handleRequest is final.
 */
public abstract class SessionRequestListener<ContextType extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends BaseRequestListener {
    
    private static final Logger logger = Logger.getLogger(SessionRequestListener.class.getName());
    private final SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> requestHandlerFactory;
    
    /**
     * Decoded from the client's two reply booleans by readCancelState; any value other than
     * Continue ends the long-term polling loop.
     */
    private enum CancelState {
        CancelWithResult,
        Continue,
        CancelWithoutResult,
    }
    
    public SessionRequestListener(ExecutorService executorService, SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> requestHandlerFactory) {
        super(executorService);
        this.requestHandlerFactory = requestHandlerFactory;
    }
    
    protected SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> getRequestHandlerFactory() {
        return requestHandlerFactory;
    }
    
    /**
     * Long-term handlers may run for minutes, so the listener reports the long-term interval,
     * which is the same interval used below to pace keep-alive frames.
     */
    @Override
    public long getKeepAliveInterval() {
        return CommunicationConfiguration.LONG_TERM_REQUEST_LISTENER_DEFAULT_KEEP_ALIVE_INTERVAL_IN_MS;
    }

    @Override
    protected final void handleRequest(Connection connection, SessionRequestDetails sessionRequestDetails) throws Exception {
        
        // The serializer wrapper is an optional connection attribute; when it is absent, both
        // emitter and resolver stay null and are passed on as null.
        @SuppressWarnings("unchecked")
        CachedSerializersWrapper<EmitterInterface, ResolverInterface> cachedSerializersWrapper = (CachedSerializersWrapper<EmitterInterface, ResolverInterface>) connection.getAttributes().get(ClientServerConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS);

        EmitterInterface emitter = cachedSerializersWrapper != null ? cachedSerializersWrapper.cachedSerializers.getEmitter() : null;
        ResolverInterface resolver = cachedSerializersWrapper != null ? cachedSerializersWrapper.cachedSerializers.getResolver() : null;
        
        RequestReader reader = new RequestReader(connection, emitter, resolver);
        
        int requestCode = reader.getRequestCode();
        SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> requestHandler = requestHandlerFactory.getRequestHandler(requestCode);
        // The context is created before the try so that the finally block frees it on every path,
        // including handler exceptions and the unhandled branch.
        ContextType sessionRequestHandlerContext = requestHandlerFactory.createContext();
        try {
            
            if (shouldHandle(resolver, reader, requestHandler, cachedSerializersWrapper)) {
                
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("found requestHandler " + requestHandler.toString() + " for requestCode " + requestCode);
                }
                
                // Only LONGTERM and CUSTOM session types are served; any other type fails the
                // request with a ProtocolException, and the context is still freed.
                switch (sessionRequestDetails.getSessionRequestType()) {
                    case LONGTERM:
                        handleLongTermRequest(reader, requestHandler, sessionRequestHandlerContext);
                        break;
                    case CUSTOM:
                        handleCustomRequest(reader, requestHandler, sessionRequestHandlerContext);
                        break;
                    default:
                        throw new ProtocolException("unable to handle requestType: " + sessionRequestDetails.getSessionRequestType());
                }
                
            } else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("found no requestHandler for requestCode " + requestCode);
                }
                
                // The subclass hook runs first; afterwards the body is read and discarded, and a
                // NO_REQUEST_HANDLER frame is written so the waiting client gets an answer.
                handleUnhandledRequest(reader, requestCode, sessionRequestDetails);
                // the client waits for an answer to every request
                reader.startReading();
                reader.skipRemaining();
                ResponseWriter writer = reader.finish();
                writer.startWriting(ResponseWriter.NO_REQUEST_HANDLER);
                writer.commit();
            }
            
        } finally {
            if (sessionRequestHandlerContext != null) {
                sessionRequestHandlerContext.free();
            }
        }
    }
    
    /**
     * Returns false at once for an unknown request code; otherwise the handler peeks at the
     * request body through likesToHandle and decides.
     */
    private boolean shouldHandle(ResolverInterface resolver, RequestReader reader,
            SessionRequestHandler<?, ?, ContextType, EmitterType, ResolverType> requestHandler,
            CachedSerializersWrapper<EmitterInterface, ResolverInterface> cachedSerializersWrapper) throws IOException {
        if (requestHandler == null) {
            return false;
        }
        
        boolean shouldHandle = ((SessionRequestHandler) requestHandler).likesToHandle(reader.startReading(), resolver);
        // The peek consumes input, so the reader is rewound for the real read that follows; the
        // wrapper's local caches are also cleared after the peek.
        reader.reset();
        if(cachedSerializersWrapper != null) {
            cachedSerializersWrapper.clearLocalCaches();
        }
        
        return shouldHandle;
    }
    
    protected abstract void handleUnhandledRequest(RequestReader reader, int requestCode, SessionRequestDetails sessionRequestDetails) throws Exception;

    /**
     * Runs the handler on the executor and keeps this connection thread busy polling the shared
     * progress info every 100 ms, writing one frame per state change until the work finishes,
     * fails, or the client cancels.
     */
    protected <REQ, RES> void handleLongTermRequest(RequestReader reader,
                                                    SessionRequestHandler<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler,
                                                    ContextType sessionRequestHandlerContext) throws IOException, InterruptedException, ExecutionException {
        
        InternalWorkerProgressInfo<RES> progressInfo = new InternalWorkerProgressInfo<>();
        
        RES response = null;
        
        try {
            REQ request = null;
            DataInputInterface input = reader.startReading();
            try {
                // If decoding fails, the rest of the body is skipped before rethrowing, so the
                // connection stays positioned at the next message.
                request = (REQ) ((SessionRequestHandler) requestHandler).readRequest(input, reader.getResolver(), progressInfo, sessionRequestHandlerContext);
            } catch (IOException e) {
                reader.skipRemaining();
                throw e;
            }

            WorkerCallable<REQ, RES, ContextType, EmitterType, ResolverType> workerCallable = new WorkerCallable<REQ, RES, ContextType, EmitterType, ResolverType>(requestHandler, progressInfo, request, Thread.currentThread().getName() + "-Worker", reader.describeConnection(), requestHandlerFactory, sessionRequestHandlerContext);
            Future<RES> workerFuture = getExecutorService().submit(workerCallable);
            // Finishing the reader only after the worker is submitted lets the handler start while
            // the response writer is set up.
            ResponseWriter writer = reader.finish();

            boolean finished = false;

            try {
                // Fast path: a handler that finishes within 100 ms gets its final response (or its
                // error) written directly, with no progress frames at all.
                response = workerFuture.get(100, TimeUnit.MILLISECONDS);
                finished = true;
            } catch (InterruptedException e) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "current thread " + Thread.currentThread().getName() + " was interrupted");
                }
                // On interrupt nothing is written to the client; the finally block still marks the
                // worker as canceled.
                return;
            } catch(TimeoutException e) {
                // finished is false!
            }

            if (finished) {
                if (progressInfo.isErroneous()) {
                    writeError(writer, progressInfo);
                } else {
                    writeHandlerResponse(writer, requestHandler, response, sessionRequestHandlerContext);
                }
                return;
            }

            boolean hasFailed = false;
            boolean hasFinished = false;
            boolean hasSentMaxProgress = false;
            CancelState cancelState = CancelState.Continue;
            // Each wait cycle sleeps about 100 ms, so a worker that reports neither max progress,
            // done nor error is given up after roughly 4000 × 100 ms = 400 s.
            int maxWaitCycles = 4000;
            int currentWaitCycles = 0;
            long lastKeepAliveSent = -1;
            int lastSentProgress = -1;
            String lastSentProgressMessage = null;
            
            while (!hasFinished && !hasFailed && cancelState.equals(CancelState.Continue)) {
                // Until the handler announces a positive max progress, no progress or keep-alive
                // frames are sent; the loop only watches for error, completion or the wait-cycle
                // limit.
                if (!hasSentMaxProgress) {
                    if (progressInfo.getMax() > 0) {
                        hasSentMaxProgress = true;
                        // The max-progress frame is sent once; the client's reply to it can
                        // already cancel the request.
                        ResponseReader responseReader = writeMaxProgress(writer, progressInfo.getMax());
                        cancelState = readCancelState(responseReader);
                    } else if (progressInfo.isErroneous()) {
                        hasFailed = true;
                        writeError(writer, progressInfo);
                    } else if (progressInfo.isDone()) {
                        hasFinished = true;
                        // isDone is set by the worker only after execute returned, so this get
                        // does not block for long.
                        response = workerFuture.get();
                        writeHandlerResponse(writer, requestHandler, response, sessionRequestHandlerContext);
                    } else {
                        currentWaitCycles++;

                        if (currentWaitCycles > maxWaitCycles) {
                            if (logger.isLoggable(Level.WARNING)) {
                                logger.log(Level.WARNING, "workerthread/requesthandler was not initialized - cancelling request execution, requestCode: " + requestHandler.getRequestCode());
                            }
                            
                            progressInfo.setErrorMessage("request was not initialized");
                            
                            hasFailed = true;
                            writeError(writer, progressInfo);
                        }
                    }
                } else {
                    // Once max progress was sent, the loop checks error first, then completion,
                    // and only then reports progress.
                    if (progressInfo.isErroneous()) {
                        hasFailed = true;
                        writeError(writer, progressInfo);
                    } else if (progressInfo.isDone()) {
                        hasFinished = true;
                        response = workerFuture.get();
                        writeHandlerResponse(writer, requestHandler, response, sessionRequestHandlerContext);
                    } else {
                        // send progress only if it is increased or has message
                        if (isSameProgress(progressInfo, lastSentProgress, lastSentProgressMessage)) {
                            // Unchanged progress sends nothing until a full keep-alive interval
                            // has passed since the last keep-alive; the first unchanged poll
                            // always sends one because lastKeepAliveSent starts at -1.
                            long currentTimeStamp = TimeProvider.getTimeStamp();
                            if (lastKeepAliveSent == -1
                                    || (currentTimeStamp - lastKeepAliveSent) >= CommunicationConfiguration.LONG_TERM_REQUEST_LISTENER_DEFAULT_KEEP_ALIVE_INTERVAL_IN_MS) {
                                
                                lastKeepAliveSent = currentTimeStamp;
                                
                                // send keep alive message to avoid connection timeout
                                ResponseReader responseReader = writeKeepAlive(writer);
                                cancelState = readCancelState(responseReader);
                            }
                        
                        } else {
                            // Remembered values feed isSameProgress on the next cycle so the same
                            // progress is not sent twice.
                            lastSentProgress = progressInfo.getProgress();
                            lastSentProgressMessage = progressInfo.getProgressMessage();
                            
                            ResponseReader responseReader = writeProgress(writer, progressInfo,
                                progressInfo.getAnalyzedTimeframeStart(), progressInfo.getAnalyzedTimeframeEnd());
                            cancelState = readCancelState(responseReader);
                        }
                        
                        // A partial result is forwarded only while the client has not cancelled;
                        // release then wakes the worker blocked in handlePartialResult and tells
                        // it whether to go on.
                        if (progressInfo.hasPartialResult() && cancelState == CancelState.Continue) {
                            ResponseReader responseReader = writeCustomResponse(writer, requestHandler,
                                progressInfo.getPartialResult(), sessionRequestHandlerContext);
                            cancelState = readCancelState(responseReader);
                            progressInfo.release(cancelState.equals(CancelState.Continue));
                        }
                    }
                }
                
                // Sleeping happens only when the loop will run again, so final frames are not
                // delayed by an extra 100 ms.
                if (!hasFailed && !hasFinished && cancelState.equals(CancelState.Continue)) {
                    // sleep some time
                    boolean stillWorking = sleepWithInterruptCheck();
                    
                    // if thread was interrupted return
                    if(!stillWorking) {
                        return;
                    }
                }
            }
            
            // After an error frame no further frames follow; in every other exit path the worker
            // is flagged as canceled, which has no effect on a worker that has already finished.
            if (!hasFailed) {
                // finished or cancelled by the client
                
                // send cancel request to worker
                progressInfo.setCanceled(true);

                // if needed send final response again
                if (cancelState.equals(CancelState.CancelWithResult)) {
                    RequestDataOutput output = writer.startWriting((byte) 0);
                    try {
                        response = workerFuture.get(10000, TimeUnit.MILLISECONDS);
                        output.writeBoolean(response != null);
                        
                        if (response != null) {
                            ((SessionRequestHandler) requestHandler).writeResponse(response, output, writer.getEmitter(), sessionRequestHandlerContext);
                        }
                    } catch (TimeoutException e) {
                        output.writeBoolean(false);
                    }
                    writer.commit();
                }
            }
        } finally {
            // Called on every path, with a null response when the request failed, was interrupted
            // or cancelled without a result.
            requestHandler.responseWritten(response);
            
            // make sure the worker gets cancelled if it has not finished
            if (!progressInfo.isDone() && !progressInfo.isCanceled()) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.log(Level.FINE, "Cancelling worker ...");
                }
                progressInfo.setCanceled(true);
            }
        }
    }
    
    /**
     * Example: with lastSentProgress 5 and message "a", progress 5 with message null or "a" counts
     * as the same, while progress 6 or message "b" triggers a new progress frame.
     */
    private boolean isSameProgress(InternalWorkerProgressInfo<?> progressInfo, int lastSentProgress, String lastSentProgressMessage) {
        // same only if the progress is unchanged and the message is null or equal to the given one
        return progressInfo.getProgress() == lastSentProgress
                && (progressInfo.getProgressMessage() == null || progressInfo.getProgressMessage().equals(lastSentProgressMessage));
    }

    /**
     * Runs the handler synchronously on the connection thread and writes exactly one response
     * frame, which, unlike the long-term frames, carries no leading tag byte.
     */
    protected <REQ, RES> void handleCustomRequest(RequestReader reader,
                                                  SessionRequestHandler<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler,
                                                  ContextType sessionRequestHandlerContext) throws IOException {
        WorkerProgressInfo workerProgressInfo = new WorkerProgressInfo();
        
        DataInputInterface dataInput = reader.startReading();
        
        int requestCode = reader.getRequestCode();
        REQ request = null;
        try {
             // Unknown plugins or serializers are not fatal here: the body is skipped, request
             // stays null, and execute is still called with that null request.
             request = (REQ) ((SessionRequestHandler) requestHandler).readRequest(dataInput, reader.getResolver(), workerProgressInfo, sessionRequestHandlerContext);

        } catch (UnknownPluginException | UnknownSerializerException e) {
            // unknown plugin or serializer: skip the rest and go on
            reader.skipRemaining();
            
        } catch (IOException e) {
            // in all other cases finish reading before writing response
            reader.skipRemaining();
            throw e;
        }

        ResponseWriter writer = reader.finish();
        
        RES response = null;
        try {
            // Any Throwable from the handler is logged and recorded as the error message; response
            // stays null and is still passed to writeResponse.
            response = requestHandler.execute(request, workerProgressInfo, sessionRequestHandlerContext);
            workerProgressInfo.setDone(true);
        } catch (Throwable e) {
            if (logger.isLoggable(Level.WARNING)) {
                handleUnexpectedRequestHandleError(requestCode, requestHandler, Thread.currentThread().getName(), e);
            }
            workerProgressInfo.error(getErrorMessage(e));
        }

        try {
            RequestDataOutput dataOutput = writer.startWriting((byte) 0);
            ((SessionRequestHandler) requestHandler).writeResponse(response, dataOutput, writer.getEmitter(), sessionRequestHandlerContext);
            writer.commit();
        } finally {
            requestHandler.responseWritten(response);
        }
    }
    
    /**
     * Logs with the stack trace; the message names the request code, the handler's class and the
     * thread in which the failure happened.
     */
    protected static <REQ, RES> void handleUnexpectedRequestHandleError(int requestCode, SessionRequestReader<REQ, RES, ?, ?, ?> requestHandler,
            String threadName, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            StringBuilder msgBuilder = new StringBuilder("Unexpected error while handling request code ");
            msgBuilder.append(requestCode);
            msgBuilder.append(", Handler: ").append(requestHandler.getClass().getSimpleName());
            msgBuilder.append(", Thread: ").append(threadName);
            logger.log(Level.WARNING, msgBuilder.toString(), e);
        }
    }

    /**
     * Final successful response frame: tag byte 44 followed by the handler's serialized response.
     */
    private <REQ, RES> void writeHandlerResponse(ResponseWriter writer,
                                        SessionRequestHandler<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler, RES response, ContextType sessionRequestHandlerContext) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 44);
        ((SessionRequestHandler) requestHandler).writeResponse(response, output, writer.getEmitter(), sessionRequestHandlerContext);
        writer.commit();
    }

    /**
     * Error frame: tag byte 45 followed by the error message recorded in the progress info.
     */
    private void writeError(ResponseWriter writer, WorkerProgressInfo errorInfo) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 45);
        DataIOUtil.writeString(output, errorInfo.getErrorMessage());
        writer.commit();
    }

    /**
     * Tag byte 41 plus the maximum; the returned reader carries the client's cancel reply.
     */
    private ResponseReader writeMaxProgress(ResponseWriter writer, int maxProgress) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 41);
        output.writeInt(maxProgress);
        return writer.commit();
    }

    /**
     * Tag byte 43, current progress and message, then the analyzed timeframe start and end as
     * doubles.
     */
    private ResponseReader writeProgress(ResponseWriter writer, WorkerProgressInfo errorInfo,
                                      double timeframeStart, double timeframeEnd) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 43);
        output.writeInt(errorInfo.getProgress());
        DataIOUtil.writeString(output, errorInfo.getProgressMessage());
        output.writeDouble(timeframeStart);
        output.writeDouble(timeframeEnd);
        return writer.commit();
    }

    /**
     * Both booleans are always read and the reader finished, so the stream stays aligned even when
     * the first one is false and the second is ignored.
     */
    private CancelState readCancelState(ResponseReader responseReader) throws IOException {
        DataInputInterface input = responseReader.startReading();
        boolean shouldCancel = input.readBoolean();
        boolean cancelWithResult = input.readBoolean();
        
        responseReader.finish();
        
        if (!shouldCancel) {
            return CancelState.Continue;
        }
        
        if (cancelWithResult) {
            return CancelState.CancelWithResult;
        } else {
            return CancelState.CancelWithoutResult;
        }
    }

    /**
     * Partial-result frame: tag byte 48 followed by the partial result, serialized with the
     * handler's normal response writer.
     */
    private <REQ, RES> ResponseReader writeCustomResponse(ResponseWriter writer, SessionRequestReader<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler,
            RES partialResult, ContextType sessionRequestHandlerContext) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 48);
        ((SessionRequestReader) requestHandler).writeResponse(partialResult, output, writer.getEmitter(), sessionRequestHandlerContext);
        return writer.commit();
    }

    /**
     * Tag byte 42 with no payload; like every progress-type frame it expects a cancel reply.
     */
    private ResponseReader writeKeepAlive(ResponseWriter writer) throws IOException {
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeByte((byte) 42);
        return writer.commit();
    }

    /**
     * Returns false only when interrupted, which makes the caller leave the polling loop without
     * writing anything more.
     */
    private boolean sleepWithInterruptCheck() {
        boolean interrupt = false;
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "error while suspending " + Thread.currentThread().getName() + ": " + e.getMessage(), e);
            }
            interrupt = true;
        }
        return !interrupt;
    }

    /**
     * Adapts a handler to the executor: execution failures never escape, they are recorded in the
     * shared progress info and the result becomes null.
     */
    private static class WorkerCallable<REQ, RES, ContextType extends SessionRequestHandlerContext, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends StatusCallable<RES> {
        private final SessionRequestHandler<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler;
        private final WorkerProgressInfo workerProgressInfo;
        private final REQ request;
        private final String connectionDescription;
        private final String workerThreadName;
        private SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> requestHandlerFactory;
        private final ContextType sessionRequestHandlerContext;

        private WorkerCallable(SessionRequestHandler<REQ, RES, ContextType, EmitterType, ResolverType> requestHandler, WorkerProgressInfo workerProgressInfo,
                REQ request, String workerThreadName, String connectionDescription, SessionRequestHandlerFactory<ContextType, EmitterType, ResolverType> requestHandlerFactory,
                ContextType sessionRequestHandlerContext) {
            this.requestHandler = requestHandler;
            this.workerProgressInfo = workerProgressInfo;
            this.request = request;
            this.connectionDescription = connectionDescription;
            this.workerThreadName = workerThreadName;
            this.requestHandlerFactory = requestHandlerFactory;
            this.sessionRequestHandlerContext = sessionRequestHandlerContext;
        }

        public String getName() {
            return connectionDescription;
        }

        /**
         * The pool thread is renamed for the duration of the call and restored in finally, so the
         * reused thread does not keep the worker name.
         */
        public RES execute() throws Exception {
            Thread currentThread = Thread.currentThread();
            String originalName = currentThread.getName();
            
            RES response;
            
            try {
                currentThread.setName(workerThreadName);
                response = requestHandler.execute(request, workerProgressInfo, sessionRequestHandlerContext);
                // Done is set only after a normal return, which is what the polling loop waits for
                // before calling get.
                workerProgressInfo.setDone(true);
            } catch (Throwable e) {
                if (logger.isLoggable(Level.WARNING)) {
                    handleUnexpectedRequestHandleError(requestHandler.getRequestCode(), requestHandler, workerThreadName, e);
                }
                workerProgressInfo.error(getErrorMessage(e));
                response = null;
            } finally {
                currentThread.setName(originalName);
            }
            
            return response;
        }

    }
    
    /**
     * State shared between the worker and the polling connection thread; partial results are
     * handed over through a one-shot latch per result.
     */
    private class InternalWorkerProgressInfo<T> extends WorkerProgressInfo implements AnalyzedTimeframeAware, PartialResultProvider<T> {

        private CountDownLatch resultLatch;
        private T partialResult;

        private boolean continueFlag = false;
        private double analyzedTimeframeStart = 0;
        private double analyzedTimeframeEnd = 0;

        /**
         * Called on the worker thread and blocks it for up to 60 s until the connection thread
         * forwards the result and calls release; returns 1 to continue and 0 when the client
         * cancelled, the wait timed out, or the thread was interrupted.
         */
        @Override
        public int handlePartialResult(T partialResult) {
            // The flag is reset before the latch is created so that a timeout or interrupt always
            // yields 0.
            continueFlag = false;
            resultLatch = new CountDownLatch(1);
            this.partialResult = partialResult;
            
            boolean continueLocal = true;
            try {
                resultLatch.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // interrupted: go on without waiting any longer
            }
            if (!continueFlag) {
                continueLocal = false;
            }
            // Cleared again so that a result that was never forwarded, after a timeout, is not
            // sent later.
            this.partialResult = null;
            return continueLocal ? 1 : 0;
        }

        @Override
        public double getAnalyzedTimeframeStart() {
            return analyzedTimeframeStart;
        }

        @Override
        public double getAnalyzedTimeframeEnd() {
            return analyzedTimeframeEnd;
        }

        private T getPartialResult() {
            return partialResult;
        }
        
        private boolean hasPartialResult() {
            return partialResult != null;
        }

        /**
         * Clearing partialResult first stops the polling loop from sending the same result twice;
         * countDown then unblocks the waiting worker.
         */
        private void release(boolean shouldContinue) {
            partialResult = null;
            continueFlag = shouldContinue;
            if (resultLatch != null) {
                resultLatch.countDown();
            }
        }

        @Override
        public void setAnalyzedTimeframeEnd(double analyzedTimeframeEnd) {
            this.analyzedTimeframeEnd = analyzedTimeframeEnd;
        }

        @Override
        public void setAnalyzedTimeframeStart(double analyzedTimeframeStart) {
            this.analyzedTimeframeStart = analyzedTimeframeStart;
        }
    }
}
