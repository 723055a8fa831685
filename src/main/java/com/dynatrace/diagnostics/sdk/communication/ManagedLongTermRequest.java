package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.progress.SessionRequestType;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.RequestDataOutput;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ManagedLongTermRequest<R, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
        extends ManagedRequest<R, EmitterType, ResolverType> {

    protected static final Level DEBUG_LOG_LEVEL = Level.FINE;
    private static final Logger logger = Logger.getLogger(ManagedLongTermRequest.class.getName());

    /**
     * This holds the last state byte read: 41 is max progress, 42 carries no data, 43 is progress,
     * 44 is the final result, 45 is an error, and 48 is a partial result.
     */
    protected byte progressState;
    protected int maxProgress;
    protected int progress;
    protected String progressMessage;
    protected String errorMessage;
    protected boolean canceled;
    private R response;
    /** partial result that is provided as soon as available */
    private R partialResult;

    protected double analyzedTimeFrameStart;
    protected double analyzedTimeFrameEnd;

    /** whether the result of a canceled request should be read */
    private boolean cancelFlag = false;

    /**
     * Cancels or un-cancels the running execution; the state is sent to the server with the next progress answer.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        setCanceled(true);
    }

    /** cancel with a boolean flag indicating, whether to read the result of the canceled request or not. */
    public void cancel(boolean cancelFlag) {
        setCanceled(true);
        this.cancelFlag = cancelFlag;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public int getProgress() {
        return progress;
    }

    public double getAnalyzedTimeFrameStart() {
        return analyzedTimeFrameStart;
    }

    public double getAnalyzedTimeFrameEnd() {
        return analyzedTimeFrameEnd;
    }

    /** if true, the result of a canceled request will be read and not discarded. */
    protected boolean readCancelResult() {
        return cancelFlag;
    }

    public void setReadCancelResult(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * Reads progress messages until a final state is reached or the request is canceled.
     * 
     * @param reader the reader of the first response
     * @return the response, or the result of the error or cancel handling
     */
    private R readResult(ResponseReader reader) throws IOException {
        // Each round reads one message and, unless it is 44 or 45, answers with the cancel state.
        // The loop ends on a result, an error, a cancel, or an unknown state.
        while (true) {
            ResponseWriter writer = handleProgressMessage(reader);

            // check if we are finished
            if (progressState == 44) {
                return response;
            } else if (progressState == 45) {
                // server side error
                return handleErrorMessage(errorMessage);
            }

            // is our task canceled?
            boolean wasCanceled = isCanceled();

            // notify the server about the cancel state and whether the cancel result should be sent
            reader = sendCancelState(writer, wasCanceled);

            // if canceled, finish as defined in the subclass
            if (wasCanceled) {
                return getCancelledResponse(reader);
            }

            if (!isProgressPending()) {
                throw new ProtocolException("unknown response state: " + progressState);
            }
        }
    }

    private ResponseWriter handleProgressMessage(ResponseReader reader) throws IOException {
        DataInputInterface input = reader.startReading();
        // The case values must be kept in step with isProgressPending and the checks in
        // readResult.
        progressState = input.readByte();
        switch (progressState) {
            case 41:
                maxProgress = input.readInt();
                notifyMaxProgressUpdated();
                break;

            case 42:
                break;

            case 43:
                progress = input.readInt();
                progressMessage = DataIOUtil.readString(input);
                analyzedTimeFrameStart = input.readDouble();
                analyzedTimeFrameEnd = input.readDouble();
                notifyProgressUpdated();
                break;

            case 44:
                response = readResponse(input, reader);
                // Progress is forced to maxProgress so listeners see completion even if the last
                // progress message was lower.
                progress = maxProgress;
                notifyProgressUpdated();
                break;

            case 45:
                errorMessage = DataIOUtil.readString(input);
                break;

            case 48:
                partialResult = readResponse(input, reader);
                notifyPartialResultAvailable(partialResult);
                break;

            default:
                throw new ProtocolException("invalid progress-state: " + progressState);
        }
        // The reader is finished before the writer is used, because the reply on the same exchange
        // depends on it.
        return reader.finish();
    }

    /** read the response through the reader */
    protected R readResponse(DataInputInterface s, ResponseReader reader) throws IOException {
        // This unchecked cast assumes the reader's resolver is of ResolverType.
        return readResponse(s, (ResolverType)reader.getResolver());
    }

    /** checks whether the current progress state is no final state aka the task is still pending */
    private boolean isProgressPending() {
        return progressState == 43
                || progressState == 48
                || progressState == 42
                || progressState == 41;
    }

    /**
     * Executes requests
     * 
     * @param writer the RequestWriter used for request sending
     * @return a response object
     * @throws IOException
     */
    @Override
    public final R executeRequestResponse(RequestWriter writer) throws IOException {
        // The request is written under its code and committed, and the progress dialogue then runs
        // on the returned reader.
        writeRequest(writer.start(getRequestCode()), (EmitterType)writer.getEmitter());
        return readResult(writer.commit());
    }

    /**
     * called when a task has been cancelled
     * 
     * @param reader the reader needed for streamed responses
     * @return if readCanceledResult was true, the result of this task until the time it was cancelled, else the default cancelledResult
     * @throws IOException if something goes wrong reading the result of a canceled task
     */
    private R getCancelledResponse(ResponseReader reader) throws IOException {
        // if the user wants to read the result of a cancelled task,
        // the answer will contain a boolean flag from the server telling us if there is a answer at all
        // then continue reading an answer if it sent one ...
        if (readCancelResult()) {
            try {
                // The server answers with a flag, then an optional response. finish runs even if
                // reading throws, so the exchange is always closed.
                DataInputInterface input = reader.startReading();
                if (input.readBoolean()) {
                    // read response object
                    return readResponse(input, (ResolverType)reader.getResolver());
                }
            } finally {
                reader.finish();
            }
        }

        // ... otherwise return the canceledResult
        return getCancelResult();
    }

    /**
     * Sends the cancel state and the readCancelResult flag to the server.
     * 
     * @param writer the writer used to send the cancelled information to the server
     * @param cancelled whether the reader has been canceled (true) or not (false)
     * @return the reader for the next answer
     * @throws IOException when writer fails writing the boolean
     */
    private ResponseReader sendCancelState(ResponseWriter writer, boolean cancelled) throws IOException {
        // The zero byte opens the client's reply to a progress message. The two booleans must stay
        // in this order, cancel state first and then readCancelResult.
        RequestDataOutput output = writer.startWriting((byte) 0);
        output.writeBoolean(cancelled);
        output.writeBoolean(readCancelResult());
        return writer.commit();
    }

    /**
     * callback called, when the max progress has been updated
     */
    public void notifyMaxProgressUpdated() {}

    /**
     * callback called, when the progress has been updated
     */
    public void notifyProgressUpdated() {}

    /**
     * callback called, when a partial result is available
     */
    public void notifyPartialResultAvailable(R partialResult) {}

    /**
     * Returns the result to return when the task has been cancelled
     * 
     * @return null
     */
    public R getCancelResult() {
        return null;
    }

    /**
     * Is used to handle error messages from the Server.
     * 
     * @param message The error message from the server
     * @return null or appropriate empty object of type R
     */
    public R handleErrorMessage(String message) throws IOException {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, "error while executing " + ManagedLongTermRequest.class.getSimpleName() + " (ERROR MESSAGE): " + message);
        }
        return null;
    }

    @Override
    public R handleException(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, "error while executing " + ManagedLongTermRequest.class.getSimpleName() + " (EXCEPTION): " + t.getMessage(), t);
        }
        return null;
    }

    /**
     * Returns the session request type
     */
    public final SessionRequestType getSessionRequestType() {
        return SessionRequestType.LONGTERM;
    }

}
