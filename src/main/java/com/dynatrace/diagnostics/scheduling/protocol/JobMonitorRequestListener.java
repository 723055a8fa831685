/*
 * Listens for job monitor session requests, taking its handlers from a
 * JobMonitorRequestHandlerFactory built from the job center and version; the superclass receives
 * null as its executor service. Requests with an unregistered code are logged with their code, and
 * their unread data is skipped.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.communication.tcp.session.SessionRequestDetails;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterInterface;
import com.dynatrace.diagnostics.sdk.communication.RequestReader;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestListener;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.logging.Logger;

public class JobMonitorRequestListener extends SessionRequestListener<VoidContext, CommonEmitterInterface, CommonResolverInterface> {
	
	private final static Logger logger = Logger.getLogger(JobMonitorRequestListener.class.getName());
	
	public JobMonitorRequestListener(JobCenterInterface jci, Version version) {
		super(null, new JobMonitorRequestHandlerFactory(jci, version));
	}

	@Override
	protected void handleUnhandledRequest(RequestReader requestReader, int requestCode, SessionRequestDetails requestDetails) throws Exception {
		// Unlike JobCenterRequestListener, this builds the message unconditionally and leaves out
		// the request details.
		logger.warning("unknown request with requestcode: " + requestCode);
        requestReader.skipRemaining();
	}

}
