/*
 * Encodes the task-status exchange: the request is the id tuple, handled by the shared helpers,
 * and the response is a TaskStatus laid out as four fields. writeResponse emits the percentage as
 * an int, the percentage description as a string, then the done flag and the ready-for-execution
 * flag. readResponse rebuilds the TaskStatus from the same four fields in the same order.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.protocol.JobMonitorProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.TaskStatus;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Tuple;

import java.io.IOException;

public class JobMonitorRefreshTaskStatusProtocol extends
		JobMonitorRequestProtocol<Tuple<String, String>, TaskStatus> {


	@Override
	public int getRequestCode() {
		// Uses the code from JobMonitorProtocol that identifies the status refresh request.
		return JobMonitorProtocol.REFRESH_TASKSTATUS;
	}

	@Override
	public void writeRequest(Tuple<String, String> ids,
			DataOutputInterface output, CommonEmitterInterface emitter, ProgressInfoInterface progressInfo) throws IOException {
		emitScheduleAndSystemProfileId(ids.getValue1(), ids.getValue2(), output, emitter);
	}

	@Override
	public Tuple<String, String> readRequest(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo, VoidContext context) throws IOException {
		return resolveScheduleAndSystemProfileId(input, resolver);
	}

	@Override
	public void writeResponse(TaskStatus status, DataOutputInterface output,
			CommonEmitterInterface emitter, VoidContext context) throws IOException {

		// The field order is fixed as int, string, boolean, boolean, so any change here needs the
		// same change in readResponse. The status passed in must not be null.
		output.writeInt(status.getPercentageDone());
		emitter.emitString(output, status.getPercentageDesc());
		// The done flag comes before the ready flag. Both are plain booleans, so swapping them
		// would go undetected and only exchange their values.
		output.writeBoolean(status.isDone());
		output.writeBoolean(status.isReadyForExecution());
	}

	@Override
	public TaskStatus readResponse(DataInputInterface input,
			CommonResolverInterface resolver, ProgressInfoInterface progressInfo) throws IOException {
		// Java evaluates constructor arguments left to right, so the reads happen in write order:
		// int, string, done, ready. For example, a status of 40, a description, false, true comes
		// back with the same four values.
		return new TaskStatus(input.readInt(), resolver.resolveString(input), input.readBoolean(), input.readBoolean());
	}
}
