/*
 * Writes an agent group container as a short count, each agent group reference in iterator order,
 * and the container's revision UUID, then reads the same sequence back. The one-argument
 * deserialize creates an empty container and fills it through the in-place overload.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupContainer;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Iterator;

public class AgentGroupContainerSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<AgentGroupContainer, EmitterType, ResolverType> {

	public AgentGroupContainerSerializer30(final Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AgentGroupContainerSerializer30<EmitterType, ResolverType> newInstance(final Version version) {
		return new AgentGroupContainerSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(AgentGroupContainer toSerialize, DataOutputInterface output, EmitterType emitInterface) throws IOException {
		// The count must equal the number of references the iterator yields, because the reader
		// consumes exactly that many before the UUID.
		output.writeShort((short) toSerialize.size());
		Iterator<AgentGroupReference> iterator = toSerialize.referenceIterator();
		while (iterator.hasNext()) {
			emitInterface.emitAgentGroupReference(output, iterator.next());
		}
		emitInterface.emitUUID(output, toSerialize.getRevision());

		debug(output, AgentGroupContainer.class);
	}

	@Override
	public AgentGroupContainer deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		final AgentGroupContainer container = new AgentGroupContainer();
		deserialize(container, input, resolveInterface);
		return container;
	}
	
	@Override
	public void deserialize(AgentGroupContainer inputOutput, DataInputInterface input, ResolverType resolveInterface) throws IOException {
		short refsSize = input.readShort();

		// A count of zero or below adds nothing, and reading goes straight on to the revision.
		for (short i = 0; i < refsSize; i++) {
			// References go through addWithoutRevisionChange, and the revision is then set
			// explicitly from the stream, so the stored revision is the one the container ends
			// with.
			inputOutput.addWithoutRevisionChange(resolveInterface.resolveAgentGroupReference(input));
		}
		inputOutput.setRevision(resolveInterface.resolveUUID(input));

		debug(input, AgentGroupContainer.class);
	}
}
