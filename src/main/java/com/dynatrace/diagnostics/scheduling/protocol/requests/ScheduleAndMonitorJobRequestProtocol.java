/*
 * Encodes the schedule-and-monitor request as the reference's system profile id followed by the
 * task schedule reference itself. It decodes the request through
 * SerializationUtil.readTaskSchedule, which reads the same two items in the same order. The
 * response is empty in both directions.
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
 * Serialization protocol for ScheduleAndMonitorJobRequest.
 */
public class ScheduleAndMonitorJobRequestProtocol implements
		JobCenterRequestProtocol<TaskScheduleReference<?, ?>, Void> {

	@Override
	public void writeRequest(TaskScheduleReference<?, ?> arg, DataOutputInterface out,
			CommonEmitterInterface common, ProgressInfoInterface progress)
			throws IOException {
		// The profile id is written first because readTaskSchedule reads it first and uses it to
		// attach a session reference to the decoded schedule.
		common.emitString(out, arg.getSystemProfileId());
		common.emitTaskScheduleReference(out, arg);
	}

	@Override
	public TaskScheduleReference<?, ?> readRequest(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress, VoidContext context)
			throws IOException {
		// By the time the reference is returned, its session reference has already been set from
		// the profile id.
		return SerializationUtil.readTaskSchedule(in, common);
	}

	/**
	 * Nothing is written, which matches readResponse: it consumes no bytes and returns null.
	 */
	@Override
	public void writeResponse(Void response, DataOutputInterface out,
			CommonEmitterInterface common, VoidContext context) throws IOException {
	}

	@Override
	public Void readResponse(DataInputInterface in,
			CommonResolverInterface common, ProgressInfoInterface progress)
			throws IOException {
		return null;
	}

	@Override
	public int getRequestCode() {
		return JobCenterProtocol.SCHEDULE_AND_MONITOR_JOB;
	}

}
