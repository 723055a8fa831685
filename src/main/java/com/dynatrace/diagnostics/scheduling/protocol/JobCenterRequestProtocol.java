/*
 * Binds the generic session request protocol to the type arguments the job center handlers use:
 * VoidContext, CommonEmitterInterface for writing and CommonResolverInterface for reading.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;

public interface JobCenterRequestProtocol<REQ, RES> extends SessionRequestProtocol<REQ, RES, VoidContext, CommonEmitterInterface, CommonResolverInterface> {

}
