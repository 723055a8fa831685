/*
 * Listens for job center session requests and runs them on the given executor service, using
 * handlers from a JobCenterRequestHandlerFactory built from the job center and version. Requests
 * whose code has no handler are logged as a warning, and their remaining data is skipped.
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

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JobCenterRequestListener extends SessionRequestListener<VoidContext, CommonEmitterInterface, CommonResolverInterface> {
	
	private final static Logger logger = Logger.getLogger(JobCenterRequestListener.class.getName());
	
	public JobCenterRequestListener(ExecutorService executorService, JobCenterInterface jci, Version version) {
		super(executorService, new JobCenterRequestHandlerFactory(version, jci));
	}

	@Override
	protected void handleUnhandledRequest(RequestReader requestReader, int requestCode, SessionRequestDetails requestDetails) throws Exception {
		// The guard avoids building the message string when WARNING is disabled for this logger.
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, "no requesthandler created for request " + requestCode + " (request=" + requestDetails + ")");
		}
		requestReader.skipRemaining();
	}

}
