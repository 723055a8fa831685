/*
 * Maps a task schedule reference to a stream and back, and hands the payload specific to each
 * schedule kind to subclasses through serializeIntern and deserializeIntern. The layout is: the
 * reference object's own data, a flags byte, the schedule type ordinal, a creation type ordinal
 * only when the 4.2.0 version check passes, the executor id, the subclass payload, description,
 * maximum execution time, target, an optional schedule reference and finally the revision UUID.
 * serialize is final, so this order stays fixed against what deserialize reads.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultReferenceObjectSerializer30;
import com.dynatrace.diagnostics.scheduling.api.GenericTaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TimeTable;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class AbstractTaskScheduleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultReferenceObjectSerializer30<TaskScheduleReference<?, ?>, EmitterType, ResolverType> {

	/**
	 * Positions of the individual flags within the single flags byte; positions 4 and 5 are not
	 * used by this class.
	 */
	protected static final byte FLAG_IS_TIMETABLE_AVAILABLE = 0;
	protected static final byte FLAG_IS_PARAM_AVAILABLE = 1;
	protected static final byte FLAG_IS_PERSISTENT = 2;
	protected static final byte FLAG_IS_HIDDEN = 3;
	protected static final byte FLAG_IS_SCHEDULE_PRIVATE = 6;
	protected static final byte FLAG_IS_PAUSED = 7;

	public AbstractTaskScheduleSerializer30(Version version) {
		super(version);
	}

	/**
	 * Reads the subclass payload that follows the executor id. creationType is null for versions
	 * that do not carry it, and a null return makes deserialize fall back to a
	 * GenericTaskSchedule.
	 */
	public abstract TaskSchedule<?, ?> deserializeIntern(TaskScheduleInterface.ScheduleType scheduleType, TaskScheduleInterface.CreationType creationType, boolean isParamAvailable, String executorId, DataInputInterface input, ResolverType resolveInterface) throws IOException;

	/**
	 * Receives whether a param exists, the same fact the reader learns from the param flag, so
	 * both sides agree on whether param data follows.
	 */
	public abstract boolean serializeIntern(TaskSchedule<?, ?> inputOutput, boolean scheduleDataType, DataOutputInterface output, EmitterType emitInterface) throws IOException;

	@Override
	public void deserialize(TaskScheduleReference<?, ?> inputOutput, DataInputInterface input, ResolverType resolveInterface) throws IOException {
		// read execution type, save etc  from input stream
		/*
		 * for the referenceobject itself
		 */
		resolveInterface.resolveReferenceObjectStatically(input, inputOutput, true);

		byte flags = input.readByte();
		TaskScheduleInterface.ScheduleType scheduleType = TaskScheduleInterface.ScheduleType.fromOrdinal(input.readByte()); //required for getting the correct TaskSchedule type -->
		TaskScheduleInterface.CreationType creationType = null;
		// Must mirror the same check in serialize; if the two disagree, every following field is
		// read one byte out of place.
		if (Version.version_4_2_0_release.isVersionLess(this.currentVersion)) {
			creationType = TaskScheduleInterface.CreationType.fromOrdinal(input.readByte());
		}
		String executorId = resolveInterface.resolveString(input);
		TaskSchedule<?, ?> result = deserializeIntern(scheduleType, creationType, isFlagSet(flags, FLAG_IS_PARAM_AVAILABLE), executorId, input, resolveInterface);
		if(result == null) {
			// fall back to a generic schedule when the subclass does not create one
			result = new GenericTaskSchedule();
		}

		result.setPersistant(isFlagSet(flags, FLAG_IS_PERSISTENT));
		result.setHidden(isFlagSet(flags, FLAG_IS_HIDDEN));
		result.setPaused(isFlagSet(flags, FLAG_IS_PAUSED));
		result.setDescription(resolveInterface.resolveString(input));
		result.setMaxExecutionTime(input.readLong());
		result.setTarget(resolveInterface.resolveString(input));
		result.setExecutorId(executorId);
		
		boolean isTimeTableAvailable = isFlagSet(flags, FLAG_IS_TIMETABLE_AVAILABLE);
		// The private flag is consulted only when a timetable follows. It decides whether the
		// resolved reference becomes a private schedule or a public schedule reference.
		boolean isSchedulePrivate = isFlagSet(flags, FLAG_IS_SCHEDULE_PRIVATE);
		
		if(isTimeTableAvailable) {
			ScheduleReference scheduleReference = resolveInterface.resolveScheduleReference(input);
			
			if(isSchedulePrivate) {
				result.setPrivateSchedule(scheduleReference);
			} else {
				result.setPublicScheduleReference(scheduleReference);
			}
		}
		
		// The built schedule is applied to the reference before the revision is read; afterwards
		// the reference is marked not dirty, since its content now matches the stored data.
		handleDataObjectApplyment(inputOutput, result, resolveInterface);
		inputOutput.setRevision(resolveInterface.resolveUUID(input));
		inputOutput.setDirty(false);
	}

	@Override
	public final void serialize(TaskScheduleReference<?, ?> inputOutput, DataOutputInterface output, EmitterType emitInterface) throws IOException {

		emitInterface.emitReferenceObjectStatically(output, inputOutput);
		byte flags = 0;
		// Assumes the reference holds a data object; all flags below are derived from it before
		// any type-specific data is written.
		TaskSchedule<?, ?> toSerialize = inputOutput.getDataObjectReadOnly();
		if (toSerialize.getScheduleReference() != null && toSerialize.getScheduleReference().getDataObjectReadOnly() != null)
			flags = setFlag(flags, FLAG_IS_TIMETABLE_AVAILABLE);

		if (toSerialize.getParam() != null)
			flags = setFlag(flags, FLAG_IS_PARAM_AVAILABLE);

		if (toSerialize.isPersistant())
			flags = setFlag(flags, FLAG_IS_PERSISTENT);

		if (toSerialize.isHidden())
			flags = setFlag(flags, FLAG_IS_HIDDEN);

		if (toSerialize.isSchedulePrivate())
			flags = setFlag(flags, FLAG_IS_SCHEDULE_PRIVATE);

		if (toSerialize.isPaused())
			flags = setFlag(flags, FLAG_IS_PAUSED);

		output.writeByte(flags);
		// Ordinals travel as single bytes and are read back with fromOrdinal, so reordering the
		// ScheduleType or CreationType constants changes the meaning of stored data.
		output.writeByte((byte) toSerialize.getType().ordinal());
		if (Version.version_4_2_0_release.isVersionLess(this.currentVersion)) {
			output.writeByte((byte) toSerialize.getCreationType().ordinal());
		}

		emitInterface.emitString(output, toSerialize.getExecutorId());
		serializeIntern(toSerialize, (toSerialize.getParam() != null), output, emitInterface);
		emitInterface.emitString(output, toSerialize.getDescription());
		output.writeLong(toSerialize.getMaxExecutionTime());
		emitInterface.emitString(output, toSerialize.getTarget());

		// Same condition as the timetable flag above, so writer and reader agree.
		if (toSerialize.getScheduleReference() != null && (TimeTable) toSerialize.getScheduleReference().getDataObjectReadOnly() != null) {
			emitInterface.emitScheduleReference(output, toSerialize.getScheduleReference());
		}

		emitInterface.emitUUID(output, inputOutput.getRevision());
	}

}
