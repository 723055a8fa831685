/*
 * Writes an agent matching as a fixed sequence and reads it back in the same order. The agent name
 * and host go through the emitter and resolver string encoding. The agent-name and host match
 * modes follow as one byte each, holding the enum ordinal. Because nothing in the stream is
 * optional, deserialize and serialize must change together.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.AgentGroupConfig;
import com.dynatrace.diagnostics.global.AgentMatching;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializer for an {@link AgentMatching} data object
 * 
 */
public class AgentMatchingSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultSerializer<AgentMatching, EmitterType, ResolverType> {

	public AgentMatchingSerializer30(Version version) {
		super(version);
	}

	@Override
	public AgentMatching deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		AgentMatching agentMatching = new AgentMatching();
		
		agentMatching.setAgentName(resolver.resolveString(dii));
		agentMatching.setHost(resolver.resolveString(dii));
		
		// fromOrd turns the stored ordinal back into a match mode, so the Match constants must
		// keep the same order for the writer and the reader.
		agentMatching.setAgentNameMatch(AgentGroupConfig.Match.fromOrd(dii.readByte()));
		agentMatching.setHostMatch(AgentGroupConfig.Match.fromOrd(dii.readByte()));
		
		return agentMatching;
	}

	@Override
	public void serialize(AgentMatching dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
		emitter.emitString(doi, dataObject.getAgentName());
		emitter.emitString(doi, dataObject.getHost());
		// The ordinal is narrowed to a byte, and readByte is signed, so an ordinal above 127 would
		// come back negative.
		doi.writeByte((byte) dataObject.getAgentNameMatch().ordinal());
		doi.writeByte((byte) dataObject.getHostMatch().ordinal());
	}

	@Override
	public DefaultSerializer<AgentMatching, EmitterType, ResolverType> newInstance(Version version) {
		// Returns a fresh serializer for the given version; this class holds no fields of its own
		// to carry over.
		return new AgentMatchingSerializer30<EmitterType, ResolverType>(version);
	}

}
