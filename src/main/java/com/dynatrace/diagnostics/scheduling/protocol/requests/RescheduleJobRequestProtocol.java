/*
 * Carries a reschedule-job call. The request writes the reference's system profile id as a string,
 * followed by the reference itself, both through the common emitter; reading the request back is
 * left to SerializationUtil.readTaskSchedule. The call has no answer, so the response methods move
 * no bytes, and getRequestCode binds the class to RESCHEDULE_JOB.
 */
package com.dynatrace.diagnostics.scheduling.protocol.requests;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterProtocol;
import com.dynatrace.diagnostics.scheduling.protocol.JobCenterRequestProtocol;
import com.dynatrace.diagnostics.sdk.communication.VoidContext;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Serialization protocol for RescheduleJobRequest: profile id and task reference out, no answer.
 */
public class RescheduleJobRequestProtocol implements
		JobCenterRequestProtocol<TaskScheduleReference<?, ?>, Void> {

	@Override
	public void writeRequest(TaskScheduleReference<?, ?> arg, DataOutputInterface out,
			CommonEmitterInterface common, ProgressInfoInterface progress)
			throws IOException {
		// The profile id goes ahead of the reference, so the reader has to consume both in this
		// order.
		common.emitString(out, arg.getSystemProfileId());
		common.emitTaskScheduleReference(out, arg);
	}

	@Override
	public TaskScheduleReference<?, ?> readRequest(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress, VoidContext context)
			throws IOException {
		return SerializationUtil.readTaskSchedule(in, common);
	}

	/**
	 * Writes nothing, matching readResponse, which reads nothing.
	 */
	@Override
	public void writeResponse(Void response, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
	}

	@Override
	public Void readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		// Always null; there is no answer payload.
		return null;
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.RESCHEDULE_JOB;
	}

}
