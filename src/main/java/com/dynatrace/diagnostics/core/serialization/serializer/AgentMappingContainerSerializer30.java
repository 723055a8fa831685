/*
 * Writes an agent mapping container as a short count followed by each agent mapping reference,
 * then reads that sequence back into a new container or into one the caller supplies. Unlike the
 * agent group container format, no revision UUID is written or read.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentMappingContainer;
import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Iterator;

public class AgentMappingContainerSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<AgentMappingContainer, EmitterType, ResolverType> {	
	
	public AgentMappingContainerSerializer30(final Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AgentMappingContainerSerializer30<EmitterType, ResolverType> newInstance(final Version version) {
		return new AgentMappingContainerSerializer30<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(AgentMappingContainer toSerialize, DataOutputInterface output, EmitterType emitInterface) throws IOException {
		// Cast to short to match readShort on the reading side, so this format carries at most
		// 32767 references; the count must equal what the iterator yields.
		output.writeShort((short)toSerialize.size());

		Iterator<AgentMappingReference> iterator = toSerialize.referenceIterator();
		while (iterator.hasNext()) {
			emitInterface.emitAgentMappingReference(output, iterator.next());
		}
	}

	@Override
	public AgentMappingContainer deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		final AgentMappingContainer container = new AgentMappingContainer();
		deserialize(container, input, resolveInterface);
		return container;
	}
	
	@Override
	public void deserialize(AgentMappingContainer inputOutput, DataInputInterface input, ResolverType resolveInterface) throws IOException {
		short refsSize = input.readShort();
		
		for (short i = 0; i < refsSize; i++) {
			// Entries go through addWithoutRevisionChange, and no revision is read afterwards, so
			// nothing in this method sets the container's revision.
			inputOutput.addWithoutRevisionChange(resolveInterface.resolveAgentMappingReference(input));
		}
	}
}
