/*
 * Encodes the interrupt-task exchange: the request is a ScheduleIdentifier sent as two strings,
 * and the response is a single boolean telling whether the task was interrupted. readRequest must
 * consume the fields in exactly the order writeRequest emits them, or the two ids would be
 * swapped.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public class InterruptTaskRequestProtocol implements JobCenterRequestProtocol<ScheduleIdentifier, Boolean> {

	@Override
	public void writeRequest(ScheduleIdentifier scheduleIdentifier,
			DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo) throws IOException {
		// The system profile id goes first, then the schedule id, and readRequest reads them in
		// this same order.
		emitter.emitString(output, scheduleIdentifier.getSystemProfileId());
		emitter.emitString(output, scheduleIdentifier.getScheduleId());
	}

	@Override
	public ScheduleIdentifier readRequest(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		String systemProfileId = resolver.resolveString(input);
		String scheduleId = resolver.resolveString(input);
		// Rebuilds the identifier from the two strings in the order they were read.
		return new ScheduleIdentifier(systemProfileId, scheduleId);
	}

	@Override
	public void writeResponse(Boolean interrupted, DataOutputInterface output,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {
		// Written as a raw boolean with no null marker. A null Boolean would throw
		// NullPointerException when unboxed, so the handler must supply a value.
		output.writeBoolean(interrupted);
	}

	@Override
	public Boolean readResponse(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo) throws IOException {
		// Reads back the single boolean that writeResponse wrote and boxes it.
		return input.readBoolean();
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.INTERRUPT_TASK_FOR_SCHEDULE_ID;
	}

}
