package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestHandler;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;

/**
 * Session request handler for requests to a JobCenter.
 */
public interface JobCenterRequestHandler<REQ, RES> extends SessionRequestHandler<REQ, RES, VoidContext, CommonEmitterInterface, CommonResolverInterface> {

}
