/*
 * Converts a TaskRecord to and from a binary stream whose layout depends on the target version. A
 * leading flags byte carries the boolean fields. Strings, the optional TaskResult and the details
 * map go through the emitter on write and the resolver on read, while numbers and enum ordinals
 * are written raw. The stream has no field tags, so serialize and deserialize must keep exactly
 * the same field order and the same currentVersion checks: the executor display name appears only
 * from 4.2.0 and the execution start time only from 5.6.0.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.scheduling.api.TaskRecord;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TaskRecordSerializer30<RecordType extends TaskRecord, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<RecordType, EmitterType, ResolverType>
{
	// offsets for serialization
	private static final byte flagPaused = 1;
	private static final byte flagHidden = 2;
	private static final byte flagDone = 3;
	private static final byte flagReadyForExecution = 4;
	private static final byte flagHasTaskDetails = 5;
	/**
	 * Each constant is a distinct position handed to setFlag and isFlagSet for the single flags
	 * byte; their numbers are part of the stored format, so changing one would make older streams
	 * decode into the wrong booleans.
	 */
	private static final byte flagPersistant = 6;
	
	public TaskRecordSerializer30(Version target)
	{
		super(target);
	}
	
	/**
	 * Returns a new serializer bound to the given version, so the version checks in both
	 * directions use that version rather than this instance's.
	 */
	@Override
	public AbstractSerializer<RecordType, RecordType, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version targetVersion)
	{
		return new TaskRecordSerializer30<RecordType, EmitterType, ResolverType>(targetVersion);
	}

	/**
	 * Fills an existing record in the exact order serialize writes it; reading any field out of
	 * order shifts every later read.
	 */
	@Override
	public void deserialize(RecordType value, DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		// The flags byte is the first thing on the stream, so it is consumed here even though its
		// booleans are applied further down.
		byte flags = dataInput.readByte();
		
		value.setKeyId(contextResolver.resolveString(dataInput));
		value.setSystemProfileId(contextResolver.resolveString(dataInput));
		value.setExecutorId(contextResolver.resolveString(dataInput));
		
		// Streams for versions before 4.2.0 have no display name, so it stays at whatever the
		// record already holds.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release))
			value.setExecutorDisplayName(contextResolver.resolveString(dataInput));
    		
		value.setDescription(contextResolver.resolveString(dataInput));
		value.setDuration(dataInput.readLong());
		value.setExecutionOffset(dataInput.readLong());
		value.setNextRun(dataInput.readLong());
		value.setLastRun(dataInput.readLong());
		// Enum values arrive as a single ordinal byte, so the constant order of each enum must
		// match what serialize wrote with ordinal().
		value.setExecutionStatus(TaskRecord.ExecutionStatus.fromOrdinal(dataInput.readByte()));
		value.setResultStatus(TaskRecord.ResultStatus.fromOrdinal(dataInput.readByte()));
		value.setScheduleTemplateLabel(contextResolver.resolveString(dataInput));
		value.setScheduleType(TaskScheduleInterface.ScheduleType.fromOrdinal(dataInput.readByte()));
		value.setTarget(contextResolver.resolveString(dataInput));
		value.setTimeZoneId(contextResolver.resolveString(dataInput));
		
		value.setDone(isFlagSet(flags, flagDone));
		value.setHidden(isFlagSet(flags, flagHidden));
		value.setPaused(isFlagSet(flags, flagPaused));
		value.setReadyForExecution(isFlagSet(flags, flagReadyForExecution));
		
		value.setPercentageDone(dataInput.readInt());		
		value.setPercentageDoneDescription(contextResolver.resolveString(dataInput));
		
		// A marker byte of 1 means a TaskResult follows; any other value means no result, and the
		// record's result is left untouched.
		if (dataInput.readByte() == 1)
		{
			value.setResult(contextResolver.resolveTaskResult(dataInput));
		}
		
		value.setPersistant(isFlagSet(flags, flagPersistant));
		
		// The map is present only when the flag was set, and then it is prefixed by an entry
		// count; a count of 0 yields an empty map rather than null.
		if (isFlagSet(flags, flagHasTaskDetails))
		{
			Map<String, String> map = new HashMap<String, String>();
			
			int count = dataInput.readInt();
			
			for (int i = 0; i < count; i++)
			{					
				// Java evaluates arguments left to right, so the key is resolved before the value,
				// matching the key-then-value emit order; a repeated key keeps the last value.
				map.put(contextResolver.resolveString(dataInput), contextResolver.resolveString(dataInput));
			}
			
			value.setTaskDetails(map);
		}
		
		value.setPluginActive(dataInput.readBoolean());
		
		// execution start time is only present from version 5.6.0 on
		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release))
			value.setExecutionStartTime(dataInput.readLong());
		else
			value.setExecutionStartTime(-1);  
		
		this.debug(dataInput, TaskRecord.class);
	}

	/**
	 * Always builds a plain TaskRecord and fills it through the overload above, then casts it to
	 * RecordType.
	 */
	@Override
	public RecordType deserialize(DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		TaskRecord taskRecord = new TaskRecord();
		this.deserialize((RecordType)taskRecord, dataInput, contextResolver);
		return (RecordType)taskRecord;
	}

	@Override
	public void serialize(RecordType taskRecord, DataOutputInterface dataOutput, EmitterType contextEmitter) throws IOException
	{
		// Booleans are collected first because the flags byte must lead the stream.
		byte flags = 0;
		
		if (taskRecord.isDone())
			flags = setFlag(flags, flagDone);
		
		if (taskRecord.isHidden())
			flags = setFlag(flags, flagHidden);
		
		if (taskRecord.isPaused())
			flags = setFlag(flags, flagPaused);
		
		if (taskRecord.isReadyForExecution())
			flags = setFlag(flags, flagReadyForExecution);
		
		// The flag reflects only whether the map is non-null, so an empty map still sets it and
		// later writes a count of 0.
		if (taskRecord.getTaskDetails() != null)
			flags = setFlag(flags, flagHasTaskDetails);
		
		if (taskRecord.isPersistant())
			flags = setFlag(flags, flagPersistant);
		
		dataOutput.writeByte(flags);
			
		contextEmitter.emitString(dataOutput, taskRecord.getKeyId());
		contextEmitter.emitString(dataOutput, taskRecord.getSystemProfileId());
		contextEmitter.emitString(dataOutput, taskRecord.getExecutorId());
		
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release))
			contextEmitter.emitString(dataOutput, taskRecord.getExecutorDisplayName());
		
		contextEmitter.emitString(dataOutput, taskRecord.getDescription());
		dataOutput.writeLong(taskRecord.getDuration());
		dataOutput.writeLong(taskRecord.getExecutionOffset());
		// The value written here comes from getNextRunSerializer but is restored on read with
		// setNextRun.
		dataOutput.writeLong(taskRecord.getNextRunSerializer());
		dataOutput.writeLong(taskRecord.getLastRun());
		// Each status must be non-null, and its ordinal is narrowed to one byte.
		dataOutput.writeByte((byte) taskRecord.getExecutionStatus().ordinal());
		dataOutput.writeByte((byte) taskRecord.getResultStatus().ordinal());
		contextEmitter.emitString(dataOutput, taskRecord.getScheduleTemplateLabel());
		dataOutput.writeByte((byte) taskRecord.getScheduleType().ordinal());
		contextEmitter.emitString(dataOutput, taskRecord.getTarget());
		contextEmitter.emitString(dataOutput, taskRecord.getTimeZoneId());
		dataOutput.writeInt(taskRecord.getPercentageDone());
		contextEmitter.emitString(dataOutput, taskRecord.getPercentageDoneDescription());
	
		// Presence marker 0 or 1 followed by the result itself; deserialize checks for exactly 1.
		TaskResult result = taskRecord.getResult();

		if (result == null)
		{
			dataOutput.writeByte((byte)0);
		}
		else
		{
			dataOutput.writeByte((byte)1);
			contextEmitter.emitTaskResult(dataOutput, result);
		}
		
		// The details come after the result and are written only when the flag above was set, so
		// both conditions stay in step.
		if (taskRecord.getTaskDetails() != null)
		{
			Set<Map.Entry<String, String>> taskDetails = taskRecord.getTaskDetails().entrySet();
			
			dataOutput.writeInt(taskDetails.size());
			
			for (Map.Entry<String, String> entry : taskDetails)
			{
				contextEmitter.emitString(dataOutput, entry.getKey());
				contextEmitter.emitString(dataOutput, entry.getValue());
			}
		}
		dataOutput.writeBoolean(taskRecord.isPluginActive());
		
		// when the version is >= 5.6.0 (execution-start-time), write the startTime
		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release))
			dataOutput.writeLong(taskRecord.getExecutionStartTime());
		
		this.debug(dataOutput, TaskRecord.class);
	}

}
