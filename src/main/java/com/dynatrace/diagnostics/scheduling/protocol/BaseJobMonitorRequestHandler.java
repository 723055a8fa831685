/*
 * Base class for job monitor request handlers, built on JobMonitorRequestProtocol and implementing
 * SessionRequestHandler directly. A protocol created lazily from the constructor's version
 * supplies the request code and does all reading and writing. The subclass execute does the work
 * against the job center given at construction. Unlike AbstractJobCenterRequestHandler, execute
 * does no progress setup and passes the progress info through unchanged, and getRequestCode is not
 * final.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class BaseJobMonitorRequestHandler<REQ, RES> implements SessionRequestHandler<REQ, RES, VoidContext, CommonEmitterInterface, CommonResolverInterface> {

    private final JobCenterInterface jobCenter;
    private final Version version;

    private JobMonitorRequestProtocol<REQ, RES> protocol = null;

    public BaseJobMonitorRequestHandler(JobCenterInterface jobCenter, Version version) {
        this.jobCenter = jobCenter;
        this.version = version;
    }

    @Override
    public int getRequestCode() {
        return getRequestProtocol().getRequestCode();
    }

    @Override
    public boolean likesToHandle(DataInputInterface dataInput, final CommonResolverInterface resolver) {
        return true;
    }

    /**
     * Builds the protocol once and caches it. getRequestCode, readRequest and writeResponse all go
     * through here, so whichever of them runs first triggers createRequestProtocol.
     */
    private final JobMonitorRequestProtocol<REQ, RES> getRequestProtocol() {
        if (protocol == null) {
            protocol = createRequestProtocol(version);
        }
        return protocol;
    }

    @Override
    public final REQ readRequest(DataInputInterface dataInput, CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
        return getRequestProtocol().readRequest(dataInput, resolver, progressInfo, context);
    }

    @Override
    public final void writeResponse(RES response, DataOutputInterface dataOutput, CommonEmitterInterface emitter, VoidContext context) throws IOException {
        getRequestProtocol().writeResponse(response, dataOutput, emitter, context);
    }

    @Override
    public void responseWritten(RES response) {
        // NO-OP
    }

    /**
     * Ignores the context and forwards the progress info as given, null included, together with
     * the stored job center.
     */
    @Override
    public final RES execute(REQ request, ProgressInfoInterface progressInfo, VoidContext context) throws Exception {
        return execute(request, jobCenter, progressInfo);
    }

    /**
     * Called on the first protocol access with the version passed to the constructor; the result
     * is kept for all later calls.
     */
    protected abstract JobMonitorRequestProtocol<REQ, RES> createRequestProtocol(Version version);

    protected abstract RES execute(REQ request, JobCenterInterface jobCenter, ProgressInfoInterface progressInfo) throws Exception;

}
