/*
 * Speaks the job center request protocol over a DataInput/DataOutput pair: each request method
 * writes an int request code, then its arguments through the emitter, flushes, and reads any reply
 * from source through the resolver. The constructor's version gates fields that only 3.5.0 and
 * newer peers exchange, and the same version builds the JobMonitorProtocol30 returned by
 * getJobMonitorProtocol. Most request methods catch any Exception, print it and return null, false
 * or nothing; getCurrentJobRecords, cancelTask and setServerJobCenterTimeZone let exceptions
 * through. The write/read and serialize/resolve pairs must keep identical field order on both
 * sides.
 */
package com.dynatrace.diagnostics.scheduling.protocol;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.scheduling.api.ExecutorRecord;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskRecordFilter;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.io.DataInput;
import com.dynatrace.diagnostics.sdk.io.DataOutput;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

public class JobCenterProtocol30 implements JobCenterProtocol {
	private static final Logger LOGGER = Logger.getLogger(JobCenterProtocol30.class.getName());
	private static final boolean DEBUG = false;
	private final JobMonitorProtocol jobMonitorProtocol;
	/**
	 * Compared against 3.5.0 in reScheduleJob, setServerJobCenterTimeZone and
	 * resolveServerJobCenterTimeZone to decide whether the newer fields go on the wire.
	 */
	private Version version = null;

	public JobCenterProtocol30(Version version) {
		this.version = version;
		this.jobMonitorProtocol = new JobMonitorProtocol30(version);
	}

	public int getVersion() {
		return 0;
	}

	/**
	 * Reads the leading int that each request starts with, the counterpart of the writeInt call at
	 * the top of every request method.
	 */
	public int readRequestCode(final DataInput source) throws IOException {
		return source.readInt();
	}

	public Iterable<ExecutorRecord> getAvailableExecutors(final int taskType, final DataInput source, final DataOutput sink,
		final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(GET_AVAILABLE_TASKS_FOR_FILTER);
			sink.writeInt(taskType);
			sink.flush();

			// -1 means null; any other count is followed by that many records, so 0 gives an empty
			// list. Entries may themselves be null, because readTaskDescription maps a -1 type to
			// null.
			final int taskDescCount = source.readInt();
			if (taskDescCount == -1) {
				return null;
			}

			final Collection<ExecutorRecord> list = new ArrayList<ExecutorRecord>();
			for (int i = 0; i < taskDescCount; ++i) {
				final ExecutorRecord record = readTaskDescription(source, resolver);
				list.add(record);
			}
			return list;
		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public String getJobCenterTimeZone(final DataInput source, final DataOutput sink, final CommonResolverInterface resolver)
		throws IOException {
		try {
			sink.writeInt(GET_JOBCENTER_TIMEZONE);
			sink.flush();
			return resolver.resolveString(source);
		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public MementoInterface getPluggableParameters(final String executorId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(GET_PLUGGABLE_PARAMETERS);
			emitter.emitString(sink, executorId);
			sink.flush();

			// Status byte in the format serializeMemento writes: 0 means a memento follows and
			// anything else means none. A null memento on the other side arrives as 1 and yields
			// null here.
			final byte status = source.readByte();
			if (status != 0) {
				// the response indicates failure
				return null;
			}

			// resolve pluggable parameters
			final MementoInterface resolved = resolver.resolveMemento(source);
			return resolved;
		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public boolean interruptTask(final String scheduleId, final String taskId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(INTERRUPT_TASK_FOR_SCHEDULE_ID);
			emitter.emitString(sink, scheduleId);
			emitter.emitString(sink, taskId);
			sink.flush();

			// The peer's boolean answer is returned as is; false also comes back when the exchange
			// fails.
			return source.readBoolean();
		} catch (final Exception x) {
			x.printStackTrace();
			return false;
		}
	}

	public void pauseSchedule(final String executorId, final String scheduleId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			// Fire-and-forget: nothing is read back, so source goes unused. The same holds for
			// pauseSchedules, removeSchedule, resumeSchedule and resumeSchedules.
			sink.writeInt(PAUSE_SCHEDULE_FOR_SCHEDULE_ID);
			emitter.emitString(sink, executorId);
			emitter.emitString(sink, scheduleId);
			sink.flush();
		} catch (final Exception x) {
			x.printStackTrace();
		}
	}

	public void pauseSchedules(final String executorId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(PAUSE_SCHEDULES);
			emitter.emitString(sink, executorId);
			sink.flush();
		} catch (final Exception x) {
			x.printStackTrace();
		}
	}

	public void removeSchedule(final String executorId, final String scheduleId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(REMOVE_SCHEDULE_FOR_SCHEDULE_ID);
			emitter.emitString(sink, executorId);
			emitter.emitString(sink, scheduleId);
			sink.flush();
		} catch (final Exception x) {
			x.printStackTrace();
		}
	}

	public void resumeSchedule(final String executorId, final String scheduleId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(RESUME_SCHEDULE_FOR_SCHEDULE_ID);
			emitter.emitString(sink, executorId);
			emitter.emitString(sink, scheduleId);
			sink.flush();
		} catch (final Exception x) {
			x.printStackTrace();
		}
	}

	public void resumeSchedules(final String executorId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(31);
			emitter.emitString(sink, executorId);
			sink.flush();
		} catch (final Exception x) {
			x.printStackTrace();
		}
	}

	public boolean runScheduleNow(final TaskScheduleReference<?, ?> taskSchedule, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			// Delegates to the string overload, which already handles failures, so both forms put
			// the same bytes on the wire.
			return runScheduleNow(taskSchedule.getKeyId(), taskSchedule.getSystemProfileId(), source, sink, emitter);
		} catch (final Exception x) {
			x.printStackTrace();
			return false;
		}
	}

	public String[] scheduleAndMonitorJob(final TaskScheduleReference<?, ?> scheduleReference, final DataInput source,
		final DataOutput sink, final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(SCHEDULE_AND_MONITOR_JOB);
			write(scheduleReference, sink, emitter);
			sink.flush();

			// The reply is two strings read in order, task id first.
			final String taskId = resolver.resolveString(source);
			final String task = resolver.resolveString(source);

			// Returns null only when both strings are null; otherwise the pair is returned with
			// any null slot kept, so "t1" and null give {"t1", null}.
			if (taskId != null || task != null) {
				return new String[] { taskId, task };
			} else {
				return null;
			}

		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public String[] reScheduleJob(final TaskScheduleReference<?, ?> scheduleReference, final DataInput source,
		final DataOutput sink, final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			// The request code goes out for every peer version, before the version check.
			sink.writeInt(RESCHEDULE_JOB);

			// check if protocol 3.5.0 or newer
			if (version.isVersionGreaterOrEqual((Version.version_3_5_0_release))) {

				write(scheduleReference, sink, emitter);
				sink.flush();

				final String taskId = resolver.resolveString(source);
				final String task = resolver.resolveString(source);

				if (taskId != null || task != null) {
					return new String[] { taskId, task };
				}
			}
			// Reached for peers older than 3.5.0, where only the request code was written and no
			// reply is read. Also reached for newer peers that sent two null strings.
			return null;

		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public Collection<String> getAvailableTargets(final String directoryId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		try {
			sink.writeInt(GET_AVAILABLE_TARGETS);
			emitter.emitString(sink, directoryId);
			sink.flush();

			// Uses the same -1-means-null convention as the executor list.
			return readStringCollection(source, resolver);
		} catch (final Exception x) {
			x.printStackTrace();
			return null;
		}
	}

	public boolean runScheduleNow(final String executorId, final String scheduleId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		try {
			sink.writeInt(RUN_SCHEDULE_NOW);
			emitter.emitString(sink, executorId);
			emitter.emitString(sink, scheduleId);
			sink.flush();

			return source.readBoolean();
		} catch (final Exception x) {
			x.printStackTrace();
			return false;
		}
	}

	public JobMonitorProtocol getJobMonitorProtocol() {
		return jobMonitorProtocol;
	}

	/**
	 * Reads the fields in the order write(ExecutorRecord) writes them: int type, executor id,
	 * label, description, then the client-visible flag. A type of -1 stands for a null record, and
	 * nothing else follows it.
	 */
	public ExecutorRecord readTaskDescription(final DataInput source, final CommonResolverInterface resolver) throws IOException {
		final int taskType = source.readInt();
		if (taskType == -1) {
			return null;
		}

		final ExecutorRecord record = new ExecutorRecord();
		record.setTaskType(taskType);
		record.setExecutorId(resolver.resolveString(source));
		record.setLabel(resolver.resolveString(source));
		record.setDescription(resolver.resolveString(source));
		record.setClientVisible(source.readBoolean());
		return record;
	}

	public void write(final ExecutorRecord record, final DataOutput sink, final CommonEmitterInterface emitter) throws IOException {
		if (record == null) {
			// -1 marks null so readTaskDescription can return null without reading further fields.
			sink.writeInt(-1);
		} else {
			sink.writeInt(record.getTaskType());
			emitter.emitString(sink, record.getExecutorId());
			emitter.emitString(sink, record.getLabel());
			emitter.emitString(sink, record.getDescription());
			sink.writeBoolean(record.isClientVisible());
		}
	}

	public void write(final TaskScheduleReference<?, ?> taskSchedule, final DataOutput sink, final CommonEmitterInterface emitter)
		throws IOException {
		// The system profile id precedes the schedule reference so that readTaskSchedule can
		// rebuild the session reference from it.
		emitter.emitString(sink, taskSchedule.getSystemProfileId());
		emitter.emitTaskScheduleReference(sink, taskSchedule);
	}

	public TaskScheduleReference<?, ?> readTaskSchedule(final DataInput source, final CommonResolverInterface resolver)
		throws IOException {
		final String systemProfileId = resolver.resolveString(source);
		final TaskScheduleReference<?, ?> schedule = resolver.resolveTaskScheduleReference(source);

		// The data object must be a TaskSchedule, otherwise the cast throws; a prepared schedule
		// reference is committed before the schedule is handed back.
		final ScheduleReference sReferene = ((TaskSchedule) schedule.getDataObjectReadOnly()).getScheduleReference();
		if (sReferene != null) {
			sReferene.commitPreparedDataObject();
		}

		// The schedule gets a live session reference built from the profile id that was sent ahead
		// of it.
		final LiveSessionReference session = new LiveSessionReference(systemProfileId);
		schedule.setSessionReference(session);
		return schedule;
	}

	public void serializeMemento(final MementoInterface memento, final DataOutput sink, final CommonEmitterInterface emitter)
		throws IOException {
		// Byte 1 signals no memento and byte 0 a memento that follows, the format
		// getPluggableParameters reads.
		if (memento == null) {
			sink.writeByte((byte) 1);
		} else {
			sink.writeByte((byte) 0);
			emitter.emitMemento(sink, memento);
		}
	}

	public Collection<String> readStringCollection(final DataInput source, final CommonResolverInterface resolver) throws IOException {
		// -1 yields null; any other count yields that many strings, each of which may resolve to
		// null.
		final int taskDescCount = source.readInt();
		if (taskDescCount == -1) {
			return null;
		}

		final Collection<String> list = new ArrayList<String>();
		for (int i = 0; i < taskDescCount; ++i) {
			final String target = resolver.resolveString(source);
			list.add(target);
		}
		return list;
	}

	public Collection<TaskRecord> getCurrentJobRecords(final TaskRecordFilter filter, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter, final CommonResolverInterface resolver) throws IOException {
		// There is no try/catch here, so I/O and resolver failures propagate to the caller.
		sink.writeInt(GET_CURRENT_JOBRECORDS);
		emitter.emitTaskRecordFilter(sink, filter);
		sink.flush();

		// This is the count written by serializeJobRecords; a null collection there is sent as 0,
		// so this side gets an empty list, never null.
		final int taskCount = source.readInt();
		final Collection<TaskRecord> results = new ArrayList<TaskRecord>();
		for (int i = 0; i < taskCount; ++i) {
			final TaskRecord record = resolver.resolveTaskRecord(source);
			results.add(record);
		}

		return results;
	}

	public void serializeJobRecords(final Collection<TaskRecord> jobRecords, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {
		if (jobRecords == null) {
			// null is sent as 0, which the reader cannot tell apart from an empty collection.
			sink.writeInt(0);
		} else {
			sink.writeInt(jobRecords.size());
			for (final TaskRecord dfjr : jobRecords) {
				emitter.emitTaskRecord(sink, dfjr);
			}
		}
	}

	/**
	 * Reads the filter in the format getCurrentJobRecords emits after its request code.
	 */
	public TaskRecordFilter resolveJobRecordFilter(final DataInput source, final CommonResolverInterface resolver) throws IOException {
		return resolver.resolveTaskRecordFilter(source);
	}

	/**
	 * Takes sink before source, unlike the other request methods, and does not catch exceptions.
	 */
	public boolean cancelTask(final String executorId, final String taskId, final DataOutput sink, final DataInput source,
		final CommonEmitterInterface emitter) throws IOException {
		sink.writeInt(39);
		emitter.emitString(sink, executorId);
		emitter.emitString(sink, taskId);
		sink.flush();

		return source.readBoolean();
	}

	public void setServerJobCenterTimeZone(final String timeZoneId, final DataInput source, final DataOutput sink,
		final CommonEmitterInterface emitter) throws IOException {

		// The code always goes out; the time zone id follows only for 3.5.0 and newer, and no
		// reply is read.
		sink.writeInt(SET_SLAVE_JOB_CENTER_SERVER_TIMEZONE_INFO);

		// check if protocol 3.5.0 or newer
		if (version.isVersionGreaterOrEqual(Version.version_3_5_0_release)) {
			emitter.emitString(sink, timeZoneId);
		}
		sink.flush();
	}

	/**
	 * Must mirror setServerJobCenterTimeZone: both ends need the same version, because a mismatch
	 * would shift the stream by one string.
	 */
	public String resolveServerJobCenterTimeZone(final DataInput source, final CommonResolverInterface resolver) throws IOException {

		// check if protocol 3.5.0 or newer
		if (version.isVersionGreaterOrEqual(Version.version_3_5_0_release)) {
			return resolver.resolveString(source);
		}
		// Older peers send no id, so null is returned without reading.
		return null;
	}
}
