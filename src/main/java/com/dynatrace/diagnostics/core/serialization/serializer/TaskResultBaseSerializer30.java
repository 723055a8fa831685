/*
 * Handles the part that all TaskResults share, the Outcome, stored as one byte holding its enum
 * ordinal. Subclasses call these methods before reading or writing their own payload. This class
 * cannot create a result itself, so reading a result from scratch needs a subclass that knows the
 * concrete type.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class TaskResultBaseSerializer30<TaskResultType extends TaskResult, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<TaskResultType, EmitterType, ResolverType>
{
	public TaskResultBaseSerializer30(Version target)
	{
		super(target);
	}

	@Override
	public void deserialize(TaskResultType taskResult, DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		// Decoded with Outcome.fromOrd, so the Outcome constant order must match the ordinal
		// written by serialize.
		taskResult.setOutcome(Outcome.fromOrd(dataInput.readByte()));
	}

	@Override
	public void serialize(TaskResultType taskResult, DataOutputInterface dataOutput, EmitterType contextEmitter) throws IOException
	{
		dataOutput.writeByte((byte) taskResult.getOutcome().ordinal());
	}

	@Override
	public DefaultSerializer<TaskResultType, EmitterType, ResolverType> newInstance(Version targetVersion)
	{
		return new TaskResultBaseSerializer30<TaskResultType, EmitterType, ResolverType>(targetVersion);
	}

	/**
	 * No concrete type is known at this level, so only the in-place overload is usable here.
	 */
	@Override
	public TaskResultType deserialize(DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		throw new UnsupportedOperationException("TaskResultBaseSerializer is not able to instantiate a new type!");
	}

}
