/*
 * Base for job-monitor request protocols, giving subclasses a shared encoding for the pair of id
 * strings their requests send. Subclasses write the pair with emitScheduleAndSystemProfileId and
 * read it back with resolveScheduleAndSystemProfileId, so both ends agree on the order.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.SessionRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.io.IOException;

public abstract class JobMonitorRequestProtocol<REQ, RES> implements
		SessionRequestProtocol<REQ, RES, VoidContext, CommonEmitterInterface, CommonResolverInterface> {

	/**
	 * Writes the first argument and then the second as two strings; callers pass tuple value1 and
	 * then value2.
	 */
	protected void emitScheduleAndSystemProfileId(String scheduleId, String systemProfileId, DataOutputInterface output, CommonEmitterInterface emitter) throws IOException {
		emitter.emitString(output, scheduleId);
		emitter.emitString(output, systemProfileId);
	}
	
	protected Tuple<String, String> resolveScheduleAndSystemProfileId(DataInputInterface input, CommonResolverInterface resolver) throws IOException {
		// Reads in the same order as the emit helper, so value1 and value2 end up in the positions
		// the sender had them.
		String scheduleId = resolver.resolveString(input);
		String systemProfileId = resolver.resolveString(input);
		return new Tuple<String, String>(scheduleId, systemProfileId);
	}
}
