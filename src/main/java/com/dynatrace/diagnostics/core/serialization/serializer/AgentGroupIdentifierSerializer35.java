/*
 * Stores an agent group identifier as two strings: the system profile key id, then the agent group
 * id.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupIdentifier;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class AgentGroupIdentifierSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<AgentGroupIdentifier, EmitterType, ResolverType> {
	
	public AgentGroupIdentifierSerializer35(Version currentVersion) { super(currentVersion); }
	
	@Override
	public AgentGroupIdentifier deserialize(final DataInputInterface input, final ResolverType resolveInterface) throws IOException {
		// Java evaluates constructor arguments left to right, so the first resolveString reads the
		// system profile key id that serialize writes first; the pairing relies on the constructor
		// taking that id as its first parameter.
		return new AgentGroupIdentifier(resolveInterface.resolveString(input), resolveInterface.resolveString(input));
	}

	@Override
	public void serialize(AgentGroupIdentifier toSerialize, DataOutputInterface output, EmitterType emitInterface) throws IOException {
		emitInterface.emitString(output, toSerialize.getSystemProfileKeyId());
		emitInterface.emitString(output, toSerialize.getAgentGroupId());
	}

	@Override
	public AgentGroupIdentifierSerializer35<EmitterType, ResolverType> newInstance(final Version version) {
		return new AgentGroupIdentifierSerializer35<EmitterType, ResolverType>(version);
	}
}
