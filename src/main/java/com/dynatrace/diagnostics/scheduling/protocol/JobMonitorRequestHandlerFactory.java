/*
 * Maps job monitor request codes to their handlers, constructing four handlers once from the job
 * center and version when the factory is built. Each handler is keyed by the code its own protocol
 * reports, and later lookups are plain map reads that return null for unknown codes.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorCancelJobRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorGetTaskResultRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorIsJobDoneRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.JobMonitorRefreshTaskStatusRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandlerFactory;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.HashMap;
import java.util.Map;

public class JobMonitorRequestHandlerFactory implements SessionRequestHandlerFactory<VoidContext, CommonEmitterInterface, CommonResolverInterface> {
 
	/**
	 * Values are typed as plain SessionRequestHandler, though registerHandler accepts only
	 * BaseJobMonitorRequestHandler instances.
	 */
	private final Map<Integer,  SessionRequestHandler<?, ?, VoidContext, CommonEmitterInterface, CommonResolverInterface>> handlers = new HashMap<>();
	private final Version version;
	private final JobCenterInterface jobCenter;
	
	/**
	 * The argument order is job center first, the reverse of JobCenterRequestHandlerFactory. The
	 * fields must be set before registerHandlers because each handler receives them.
	 */
	public JobMonitorRequestHandlerFactory(JobCenterInterface jobCenter, Version version) {
		this.jobCenter = jobCenter;
		this.version = version;
		registerHandlers();
	}

	@Override
	public SessionRequestHandler<?,?,VoidContext,CommonEmitterInterface,CommonResolverInterface> getRequestHandler(int requestCode) {
		return handlers.get(requestCode);
	}

	private void registerHandlers() {
		registerHandler(new JobMonitorRefreshTaskStatusRequestHandler(jobCenter, version));
		registerHandler(new JobMonitorGetTaskResultRequestHandler(jobCenter, version));
		registerHandler(new JobMonitorIsJobDoneRequestHandler(jobCenter, version));
		registerHandler(new JobMonitorCancelJobRequestHandler(jobCenter, version));
	}

	private void registerHandler(BaseJobMonitorRequestHandler<?,?> handler) {
		// getRequestCode creates the handler's protocol as a side effect, and put returns any
		// handler already stored under that code.
		SessionRequestHandler<?,?,VoidContext,CommonEmitterInterface,CommonResolverInterface> alreadyExisting = handlers.put(handler.getRequestCode(), handler);
		// Checked only with assertions enabled; otherwise a duplicate code silently keeps the last
		// registered handler.
		assert (alreadyExisting == null) : "duplicate RequestHandler detected for requestcode " + handler.getRequestCode();
	}

    @Override
    public VoidContext createContext() {
        return new VoidContext();
    }

}
