/*
 * Reads and writes TaskResults of many kinds. A leading byte holding the TaskResultType ordinal
 * chooses the path. The three status types are handed whole to the static emitter and resolver
 * methods and carry no outcome byte. Every other type writes the type byte, then the outcome via
 * the base class, then its own payload. Nested results in generic collections go back through
 * emitTaskResult and resolveTaskResult, and string results share a code-plus-string layout through
 * the two private helpers.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.metadata.MetaClassBrowserInfo;
import com.dynatrace.diagnostics.scheduling.api.CustomTaskResult;
import com.dynatrace.diagnostics.scheduling.api.GenericCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.IntegerCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.IntegerTaskResult;
import com.dynatrace.diagnostics.scheduling.api.MetaClassBrowserTaskResult;
import com.dynatrace.diagnostics.scheduling.api.Outcome;
import com.dynatrace.diagnostics.scheduling.api.ResourceDumpTaskResult;
import com.dynatrace.diagnostics.scheduling.api.SamplingTaskResult;
import com.dynatrace.diagnostics.scheduling.api.StringCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.StringTaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.VoidTaskResult;
import com.dynatrace.diagnostics.sdk.InternalMonitorStatus;
import com.dynatrace.diagnostics.sdk.InternalStatus;
import com.dynatrace.diagnostics.sdk.MultiHostMonitorStatus;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TaskResultSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends TaskResultBaseSerializer30<TaskResult, EmitterType, ResolverType>
{
	/**
	 * The logger takes the base class's name, so its warnings appear under that name.
	 */
	private final static Logger logger = Logger.getLogger(TaskResultBaseSerializer30.class.getName());

	public TaskResultSerializer30(Version target)
	{
		super(target);
	}

	/**
	 * Maps a type to an empty instance ready to be filled; the status types never reach this
	 * method because deserialize returns before calling it, and any other unmapped type throws.
	 */
	private TaskResult createTaskResult(TaskResult.TaskResultType taskResultType)
	{
		switch (taskResultType)
		{
			case Void:
				return new VoidTaskResult();
			case IntegerResult:
				return new IntegerTaskResult();
			case StringResult:
				return new StringTaskResult();
			case IntegerCollectionResult:
				return new IntegerCollectionTaskResult();
			case StringCollectionResult:
				return new StringCollectionTaskResult();
			case GenericCollectionResult:
				return new GenericCollectionTaskResult<TaskResult>();
			case MetaClassBrowserInfoCollectionResult:
				return new MetaClassBrowserTaskResult();
			case Custom:
				return new CustomTaskResult();
			case SamplingResult:
				return new SamplingTaskResult();
			case ResourceDumpResult:
				return new ResourceDumpTaskResult();
			default:
				throw new UnsupportedOperationException("Unable to create TaskResult object of type " + taskResultType);
		}
	}

	@Override
	public TaskResult deserialize(DataInputInterface dataInput, ResolverType contextResolver) throws IOException
	{
		// The first byte is the type ordinal written by serialize.
		TaskResult.TaskResultType taskResultType = TaskResult.TaskResultType.fromOrd(dataInput.readByte());

		// These three types are read completely by the resolver, with no outcome byte, mirroring
		// the early returns in serialize.
		switch (taskResultType)
		{
			case InternalStatusResult:
				return contextResolver.resolveInternalStatusStatically(dataInput);
			case InternalMonitorStatusResult:
				return contextResolver.resolveInternalMonitorStatusStatically(dataInput);
			case MultiHostMonitorResult:
				return contextResolver.resolveMultiHostMonitorStatusStatically(dataInput);
			default:
				break;
		}

		// The base class reads the outcome byte next; it has to come before the payload because
		// serialize writes it in the same position.
		TaskResult taskResult = createTaskResult(taskResultType);
		super.deserialize(taskResult, dataInput, contextResolver);

		switch (taskResultType)
		{
			case Void:
				break;
			case IntegerResult:
			{
				IntegerTaskResult integerTaskResult = (IntegerTaskResult) taskResult;
				integerTaskResult.setValue(dataInput.readInt());
			}
				break;
			case StringResult:
				readStringResult(dataInput, contextResolver, (StringTaskResult) taskResult);
				break;
			case IntegerCollectionResult:
			{
				IntegerCollectionTaskResult integerCollectionTaskResult = (IntegerCollectionTaskResult) taskResult;

				// The count prefixes the values, so a count of 0, or a negative one, leaves the
				// loop unentered and gives an empty list.
				int numberOfIntegers = dataInput.readInt();

				List<Integer> integers = new ArrayList<>();

				for (int i = 0; i < numberOfIntegers; i++)
				{
					int integer = dataInput.readInt();
					integers.add(integer);
				}

				integerCollectionTaskResult.setValues(integers);
			}
				break;
			case StringCollectionResult:
			{
				StringCollectionTaskResult stringCollectionTaskResult = (StringCollectionTaskResult) taskResult;

				int numberOfStrings = dataInput.readInt();

				List<String> strings = new ArrayList<String>();

				for (int i = 0; i < numberOfStrings; i++)
				{
					strings.add(contextResolver.resolveString(dataInput));
				}

				stringCollectionTaskResult.setValues(strings);
			}
				break;
			case GenericCollectionResult:
			{
				GenericCollectionTaskResult genericCollectionTaskResult = (GenericCollectionTaskResult) taskResult;

				int numberOfResults = dataInput.readInt();

				List<TaskResult> taskResults = new ArrayList<TaskResult>();

				for (int i = 0; i < numberOfResults; i++)
				{
					// Each element is a complete task result with its own type byte, read through
					// the resolver to match emitTaskResult on the write side.
					TaskResult result = contextResolver.resolveTaskResult(dataInput);
					taskResults.add(result);
				}

				genericCollectionTaskResult.setValues(taskResults);
			}
				break;
			case MetaClassBrowserInfoCollectionResult:
			{
				MetaClassBrowserTaskResult metaClassBrowserTaskResult = (MetaClassBrowserTaskResult) taskResult;

				int numberOfInfos = dataInput.readInt();

				ArrayList<MetaClassBrowserInfo> infos = new ArrayList<MetaClassBrowserInfo>();

				for (int i = 0; i < numberOfInfos; i++)
				{
					MetaClassBrowserInfo info = contextResolver.resolveMetaClassBrowserInfo(dataInput);
					infos.add(info);
				}

				metaClassBrowserTaskResult.setValues(infos);
			}
				break;
			// No payload is read, which stays aligned with serialize writing none; the result
			// carries only its outcome.
			case Custom:
			{
				logger.warning("Serializing custom task results not supported until now. Returning empty task result.");
			}
				break;
			case SamplingResult:
			{
				SamplingTaskResult samplingTaskResult = (SamplingTaskResult) taskResult;

				// The layout is a count of (agent identifier, string result) pairs, then a boolean
				// flag for an optional global result.
				int numberOfResults = dataInput.readInt();
				for (int i = 0; i < numberOfResults; i++)
				{
					GlobalAgentIdentifier gai = contextResolver.resolveGlobalAgentIdentifier(dataInput);
					StringTaskResult str = new StringTaskResult();
					readStringResult(dataInput, contextResolver, str);

					samplingTaskResult.add(gai, str);
				}

				// global result
				if (dataInput.readBoolean())
				{
					StringTaskResult str = new StringTaskResult();
					readStringResult(dataInput, contextResolver, str);

					samplingTaskResult.setGlobalResult(str);
				}
			}
				break;
			case ResourceDumpResult:
			{
				ResourceDumpTaskResult resourceDumpTaskResult = (ResourceDumpTaskResult) taskResult;

				// The read order is result code, string, then a flag for optional session
				// metadata; the setters run afterwards and do not touch the stream.
				int codeResult = dataInput.readInt();
				String result = contextResolver.resolveString(dataInput);

				StoredSessionMetaData metaData = null;
				if (dataInput.readBoolean())
				{
					metaData = (StoredSessionMetaData) contextResolver.resolveSessionMetaData(dataInput);
					resourceDumpTaskResult.setMetaData(metaData);
				}

				resourceDumpTaskResult.setResultCode(codeResult);
				resourceDumpTaskResult.setString(result);
			}
				break;
			default:
				// Reached only by types with no payload branch here.
				throw new IllegalArgumentException("Unable to serialize task result of type: " + taskResultType);

		}

		return taskResult;
	}

	/**
	 * Reads an int code and then a string; any nonzero code forces Outcome.failed. For example,
	 * code 0 keeps the outcome already read for a top-level StringResult, while code 3 overrides
	 * it; for sampling entries no outcome byte exists, so the code is the only source of a failed
	 * outcome.
	 */
	private void readStringResult(DataInputInterface dataInput, ResolverType contextResolver, StringTaskResult stringTaskResult) throws IOException
	{
		int resultCode = dataInput.readInt();
		stringTaskResult.setResultCode(resultCode);

		if (resultCode != 0)
			stringTaskResult.setOutcome(Outcome.failed);

		String string = contextResolver.resolveString(dataInput);
		stringTaskResult.setString(string);
	}

	@Override
	public void serialize(TaskResult taskResult, DataOutputInterface dataOutput, EmitterType contextEmitter) throws IOException
	{
		// The type ordinal is written first, so the enum order of TaskResultType is part of the
		// format.
		TaskResult.TaskResultType taskResultType = taskResult.getTaskResultType();

		dataOutput.writeByte((byte) taskResultType.ordinal());

		// The status types write their own full form and return before the outcome byte.
		switch (taskResultType)
		{
			case InternalStatusResult:
				contextEmitter.emitInternalStatusStatically(dataOutput, (InternalStatus) taskResult);
				return;
			case InternalMonitorStatusResult:
				contextEmitter.emitInternalMonitorStatusStatically(dataOutput, (InternalMonitorStatus) taskResult);
				return;
			case MultiHostMonitorResult:
				contextEmitter.emitMultiHostMonitorStatusStatically(dataOutput, (MultiHostMonitorStatus) taskResult);
				return;
			default:
				break;
		}

		// Writes the shared outcome byte before any type-specific payload.
		super.serialize(taskResult, dataOutput, contextEmitter);

		switch (taskResultType)
		{
			case Void:
				break;
			case IntegerResult:
			{
				IntegerTaskResult integerTaskResult = (IntegerTaskResult) taskResult;
				dataOutput.writeInt(integerTaskResult.getValue());
			}
				break;
			case StringResult:
				writeStringResult((StringTaskResult) taskResult, dataOutput, contextEmitter);
				break;
			case IntegerCollectionResult:
			{
				IntegerCollectionTaskResult integerCollectionTaskResult = (IntegerCollectionTaskResult) taskResult;

				// A size prefix followed by one int per value, as the read side expects.
				dataOutput.writeInt(integerCollectionTaskResult.getValues().size());

				for (Integer integer : integerCollectionTaskResult.getValues())
				{
					dataOutput.writeInt(integer);
				}
			}
				break;
			case StringCollectionResult:
			{
				StringCollectionTaskResult stringCollectionTaskResult = (StringCollectionTaskResult) taskResult;

				// The strings come from getStrings and are read back with setValues.
				Collection<String> strings = stringCollectionTaskResult.getStrings();
				dataOutput.writeInt(strings.size());

				for (String string : strings)
				{
					contextEmitter.emitString(dataOutput, string);
				}
			}
				break;
			case GenericCollectionResult:
			{
				GenericCollectionTaskResult genericCollectionTaskResult = (GenericCollectionTaskResult) taskResult;

				Collection<TaskResult> results = genericCollectionTaskResult.getValues();
				dataOutput.writeInt(results.size());

				for (TaskResult result : results)
				{
					contextEmitter.emitTaskResult(dataOutput, result);
				}
			}
				break;
			case MetaClassBrowserInfoCollectionResult:
			{
				MetaClassBrowserTaskResult metaClassBrowserTaskResult = (MetaClassBrowserTaskResult) taskResult;

				Collection<MetaClassBrowserInfo> results = metaClassBrowserTaskResult.getBrowserInfos();
				dataOutput.writeInt(results.size());

				for (MetaClassBrowserInfo result : results)
				{
					contextEmitter.emitMetaClassBrowserInfo(dataOutput, result);
				}
			}
				break;
			// Nothing follows the outcome, matching the read side, which reads no payload.
			case Custom:
				break;
			case SamplingResult:
			{
				SamplingTaskResult samplingTaskResult = (SamplingTaskResult) taskResult;

				// The pairs go out in the map's iteration order, and the read side adds them in
				// that same order.
				Map<GlobalAgentIdentifier, StringTaskResult> results = samplingTaskResult.getResults();
				dataOutput.writeInt(results.size());
				for (Map.Entry<GlobalAgentIdentifier, StringTaskResult> entry : results.entrySet())
				{
					contextEmitter.emitGlobalAgentIdentifier(dataOutput, entry.getKey());
					writeStringResult(entry.getValue(), dataOutput, contextEmitter);
				}

				StringTaskResult global = samplingTaskResult.getGlobalResult();
				// A boolean presence flag is written before the optional global result, and
				// deserialize reads it the same way.
				dataOutput.writeBoolean(global != null);

				if (global != null)
					writeStringResult(global, dataOutput, contextEmitter);
			}
				break;
			case ResourceDumpResult:
			{
				ResourceDumpTaskResult resourceDumpTaskResult = (ResourceDumpTaskResult) taskResult;

				dataOutput.writeInt(resourceDumpTaskResult.getResultCode());
				contextEmitter.emitString(dataOutput, resourceDumpTaskResult.getString());

				// The metadata is guarded by a presence flag, and the read side casts it back to
				// StoredSessionMetaData.
				StoredSessionMetaData md = resourceDumpTaskResult.getMetaData();
				dataOutput.writeBoolean(md != null);
				if (md != null)
				{
					contextEmitter.emitSessionMetaData(dataOutput, resourceDumpTaskResult.getMetaData());
				}

			}
				break;
			default:
				// Types without a branch cannot be written and fail before any payload is written.
				throw new UnsupportedOperationException("Unable to serialize task result of type: " + taskResultType);
		}
	}

	/**
	 * Writes only the code and the string, not the outcome; on read, readStringResult rebuilds a
	 * failed outcome from a nonzero code.
	 */
	private void writeStringResult(StringTaskResult stringTaskResult, DataOutputInterface dataOutput, EmitterType contextEmitter) throws IOException
	{
		dataOutput.writeInt(stringTaskResult.getResultCode());
		contextEmitter.emitString(dataOutput, stringTaskResult.getString());
	}

	/**
	 * Returns a serializer bound to the given version.
	 */
	@Override
	public DefaultSerializer<TaskResult, EmitterType, ResolverType> newInstance(Version targetVersion)
	{
		return new TaskResultSerializer30<EmitterType, ResolverType>(targetVersion);
	}

}
