/*
 * Maps request codes to job center request handlers, building every handler once when the factory
 * is constructed. Each handler gets the same job center and version and is keyed by the request
 * code its own protocol reports, so the code-to-handler mapping comes from the handlers rather
 * than from this class. After construction, lookups are plain map reads, and each session context
 * is a new VoidContext.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetAvailableTargetsRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetCurrentJobRecordsRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetFilteredTasksRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetJobcenterTimezoneRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.GetPluggableParametersRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.InterruptTaskRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.PauseScheduleRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.PauseSchedulesRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RemoveScheduleRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RescheduleJobRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.ResumeScheduleRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.RunScheduleNowRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.ScheduleAndMonitorJobRequestHandler;
import com.dynatrace.diagnostics.scheduling.protocol.requests.SetSlaveJobcenterServerTimezoneInfoRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandlerFactory;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Map;

public class JobCenterRequestHandlerFactory implements SessionRequestHandlerFactory<VoidContext, CommonEmitterInterface, CommonResolverInterface> {

	/**
	 * Keyed by each handler's getRequestCode. It is filled only during construction and only read
	 * by getRequestHandler afterwards.
	 */
	private final Map<Integer, JobCenterRequestHandler<?, ?>> handlers = New.HashMap();
	private final Version version;
	private final JobCenterInterface jobCenter;
	
	/**
	 * The fields are assigned before registerHandlers because every handler constructor receives
	 * version and jobCenter; calling it earlier would pass nulls.
	 */
	public JobCenterRequestHandlerFactory(Version version, JobCenterInterface jobCenter) {
		this.version = version;
		this.jobCenter = jobCenter;
		registerHandlers();
	}

	@Override
	public JobCenterRequestHandler<?, ?> getRequestHandler(int requestCode) {
		// Returns null for a code with no registered handler, e.g. getRequestHandler(99) when no
		// handler reports 99. The int is boxed to Integer for the lookup.
		return handlers.get(requestCode);
	}

	/**
	 * Registers 14 handlers. A new request type is added by constructing its handler here, and its
	 * protocol must report a code that no other handler uses.
	 */
	private void registerHandlers() {
		registerHandler(new GetJobcenterTimezoneRequestHandler(jobCenter, version));
		registerHandler(new GetAvailableTargetsRequestHandler(jobCenter, version));
		registerHandler(new GetFilteredTasksRequestHandler(jobCenter, version));
		registerHandler(new GetPluggableParametersRequestHandler(jobCenter, version));
		registerHandler(new InterruptTaskRequestHandler(jobCenter, version));
		registerHandler(new PauseScheduleRequestHandler(jobCenter, version));			
		registerHandler(new PauseSchedulesRequestHandler(jobCenter, version));						
		registerHandler(new RemoveScheduleRequestHandler(jobCenter, version));
		registerHandler(new ResumeScheduleRequestHandler(jobCenter, version));
		registerHandler(new RunScheduleNowRequestHandler(jobCenter, version));
		registerHandler(new GetCurrentJobRecordsRequestHandler(jobCenter, version));
		registerHandler(new SetSlaveJobcenterServerTimezoneInfoRequestHandler(jobCenter, version));
		registerHandler(new ScheduleAndMonitorJobRequestHandler(jobCenter, version));
		registerHandler(new RescheduleJobRequestHandler(jobCenter, version));
	}

	private void registerHandler(JobCenterRequestHandler<?, ?> handler) {
		// Calling getRequestCode here creates the handler's protocol as a side effect. put returns
		// the handler previously stored under that code, or null if there was none.
		final Object alreadyExisting = handlers.put(handler.getRequestCode(), handler);
		// Duplicate codes are reported only when assertions are enabled; otherwise the later
		// handler replaces the earlier one in the map.
		assert (alreadyExisting == null) : "duplicate RequestHandler detected for requestcode " + handler.getRequestCode();
	}

    @Override
    public VoidContext createContext() {
        return new VoidContext();
    }

}
