/*
 * Writes a task schedule container as a short count, each reference through the emitter, then the
 * revision UUID; the reader mirrors that order. Reading into an existing container adds each
 * reference without changing its revision, then sets the revision that was read. The result
 * therefore carries the writer's revision rather than one changed by the additions. Both sides end
 * with a debug call on the stream for TaskScheduleContainer.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleContainer;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Iterator;

public class TaskScheduleContainerSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<TaskScheduleContainer, EmitterType, ResolverType> {

	public TaskScheduleContainerSerializer30(final Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public TaskScheduleContainerSerializer30<EmitterType, ResolverType> newInstance(final Version version) {
		return new TaskScheduleContainerSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(TaskScheduleContainer toSerialize, DataOutputInterface output, EmitterType emitInterface) throws IOException {
		// The count is cast to short, so the container's size must fit in a short (at most 32767)
		// for the reader's loop to match the references written.
		output.writeShort((short) toSerialize.size());
		Iterator<TaskScheduleReference<?, ? extends TaskResult>> iterator = toSerialize.referenceIterator();
		while (iterator.hasNext()) {
			emitInterface.emitTaskScheduleReference(output, iterator.next());
		}
		emitInterface.emitUUID(output, toSerialize.getRevision());

		debug(output, TaskScheduleContainer.class);
	}

	@Override
	public TaskScheduleContainer deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		final TaskScheduleContainer container = new TaskScheduleContainer();
		// Delegates to the in-place overload with a new, empty container.
		deserialize(container, input, resolveInterface);
		return container;
	}
	
	@Override
	public void deserialize(TaskScheduleContainer inputOutput, DataInputInterface input, ResolverType resolveInterface) throws IOException {
		short refsSize = input.readShort();

		for (short i = 0; i < refsSize; i++) {
			// Adding without a revision change keeps the additions from altering the revision,
			// which is set from the stream right after the loop.
			inputOutput.addWithoutRevisionChange(resolveInterface.resolveTaskScheduleReference(input));
		}
		// The revision follows all references, matching the writer's order.
		inputOutput.setRevision(resolveInterface.resolveUUID(input));

		debug(input, TaskScheduleContainer.class);
	}
}
