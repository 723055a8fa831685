/*
 * Sends job monitor requests for one schedule and task. Each request writes an int request code,
 * then the schedule id and task id via emitIds, flushes, and reads any reply from source. Unlike
 * JobCenterProtocol30, every request method wraps any exception, IOException included, in a new
 * IOException and rethrows it. emitTaskStatus and resolveTaskStatus form a pair that must agree on
 * field order. The constructor ignores its version argument.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.sdk.io.DataInput;
import com.dynatrace.diagnostics.sdk.io.DataOutput;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Logger;

public class JobMonitorProtocol30 implements JobMonitorProtocol {

	private static final Logger LOGGER = Logger.getLogger(JobMonitorProtocol30.class.getName());

	public JobMonitorProtocol30(Version version) {

	}

	/**
	 * Writes the schedule id first, then the task id; every request here uses this order.
	 */
	private void emitIds(final String scheduleId, final String taskId, final DataOutput sink, final CommonEmitterInterface emitter)
		throws IOException {
		emitter.emitString(sink, scheduleId);
		emitter.emitString(sink, taskId);
	}

	public int readRequestCode(final DataInput source) throws IOException {
		return source.readInt();
	}

	public void cancel(final String scheduleId, final String taskId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			// No reply is read for a cancel.
			sink.writeInt(CANCEL);
			emitIds(scheduleId, taskId, sink, emitter);
			sink.flush();
		} catch (final Exception x) {
			throw new IOException(x);
		}
	}

	public TaskResult getResult(final String scheduleId, final String taskId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(GET_RESULT);
			emitIds(scheduleId, taskId, sink, emitter);
			sink.flush();

			// Two flags precede a result: the first says whether a result is available, the second
			// whether one is actually sent. Either flag being false gives null, so null does not
			// tell the two cases apart.
			final boolean resultAvailable = source.readBoolean();
			if (!resultAvailable) {
				return null;
			}

			// ok. result is sent!
			{
				final boolean hasResult = source.readBoolean();
				if (hasResult) {
					return resolver.resolveTaskResult(source);
				}
			}
			return null;
		} catch (final Exception x) {
			throw new IOException(x);
		}
	}

	public boolean isDone(final String scheduleId, final String taskId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(IS_DONE);
			emitIds(scheduleId, taskId, sink, emitter);
			sink.flush();

			return source.readBoolean();
		} catch (final Exception x) {
			throw new IOException(x);
		}
	}

	public void emitTaskStatus(final TaskStatus taskStatus, final DataOutput sink, final CommonEmitterInterface emitter)
		throws IOException {
		// Wire order is int percentage, description string, done flag, ready flag;
		// resolveTaskStatus reads in the same order.
		sink.writeInt(taskStatus.getPercentageDone());
		emitter.emitString(sink, taskStatus.getPercentageDesc());
		sink.writeBoolean(taskStatus.isDone());
		sink.writeBoolean(taskStatus.isReadyForExecution());
	}

	public TaskStatus resolveTaskStatus(final DataInput source, final CommonResolverInterface resolver) throws IOException {
		// Java evaluates constructor arguments left to right, so the reads happen in wire order.
		// Reordering these arguments would mix up the fields; swapping the two booleans, for
		// instance, swaps done and ready.
		return new TaskStatus(source.readInt(), resolver.resolveString(source), source.readBoolean(), source.readBoolean());
	}

	public TaskStatus refreshTaskStatus(final String scheduleId, final String taskId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(REFRESH_TASKSTATUS);
			emitIds(scheduleId, taskId, sink, emitter);
			sink.flush();

			// The reply is a task status in the emitTaskStatus format.
			return resolveTaskStatus(source, resolver);
		} catch (final Exception x) {
			// As with the other requests, failures are rethrown wrapped as IOException, so callers
			// never get a null status.
			throw new IOException(x);
		}
	}
}
