/*
 * Base class for job center request handlers: it hands wire reading and writing to a per-handler
 * protocol object and leaves the actual work to a subclass. The protocol is built lazily from the
 * version given at construction, via createRequestProtocol, and then reused for the request code,
 * readRequest and writeResponse. The public execute first prepares any supplied progress info,
 * then calls the subclass execute with the job center held since construction. Subclasses must
 * supply the protocol factory and the three-argument execute, and may override initProgressInfo,
 * likesToHandle and responseWritten.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class AbstractJobCenterRequestHandler<REQ, RES> implements JobCenterRequestHandler<REQ, RES> {

    private final JobCenterInterface jobCenter;
    private final Version version;
    
    private JobCenterRequestProtocol<REQ, RES> protocol = null;
    
	public AbstractJobCenterRequestHandler(JobCenterInterface jobCenter, Version version) {
		this.jobCenter = jobCenter;
		this.version = version;
	}
    
    /**
     * Creates the protocol on the first call and returns the cached instance afterwards. The first
     * call can come from getRequestCode, for example when a factory registers the handler.
     */
    private final JobCenterRequestProtocol<REQ, RES> getRequestProtocol() {
        if (protocol == null) {
            protocol = createRequestProtocol(version);
        }
        return protocol;
    }

    /**
     * By default, starts progress with a total of 100 units. This is reached only when the caller
     * passes a non-null progress info.
     */
    protected void initProgressInfo(ProgressInfoInterface progressInfo) {
    	progressInfo.startProgress(100);
    }
    
    protected abstract JobCenterRequestProtocol<REQ, RES> createRequestProtocol(Version version);

    protected abstract RES execute(REQ request, JobCenterInterface jobCenter, ProgressInfoInterface progressInfo) throws Exception;
    
    @Override
    public void responseWritten(RES response) {
        // default implementation is empty
    }

	@Override
	public final int getRequestCode() {
		return getRequestProtocol().getRequestCode();
	}

	@Override
	public boolean likesToHandle(DataInputInterface dataInput, final CommonResolverInterface resolver) {
	    return true;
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
	public final RES execute(REQ request, ProgressInfoInterface progressInfo, VoidContext context) throws Exception {
    	// Progress info is optional. A null value skips initialization and is passed on to the
    	// subclass as null.
    	if (progressInfo != null) {
    	    initProgressInfo(progressInfo);
    	}
        return execute(request, jobCenter, progressInfo);
    }

}
