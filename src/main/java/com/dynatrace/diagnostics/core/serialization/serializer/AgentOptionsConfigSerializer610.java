/*
 * Writes an agent options map as an int entry count followed by each key and value through the
 * emitter's string encoding. It rebuilds the map by reading that many key/value pairs into a new
 * config. The count written first tells deserialize how many pairs to consume, and the pair order
 * follows the map's iteration order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.AgentOptionsConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Map;

/**
 * Serializes the agent options configuration.
 * 
 *
 */
public class AgentOptionsConfigSerializer610<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
		extends DefaultLogicalOffsetSerializer<AgentOptionsConfig, EmitterType, ResolverType> {

	public AgentOptionsConfigSerializer610(Version version) {
		super(version);
	}

	@Override
	public AgentOptionsConfig deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		AgentOptionsConfig aoc = new AgentOptionsConfig();
		
		// A count of zero or a negative count skips the loop and yields an empty config.
		int size = dii.readInt();
		
		for (int i = 0; i < size; i++) {
			String key = resolver.resolveString(dii);
			String value = resolver.resolveString(dii);
			// Each pair is stored through set in stream order; how a repeated key is handled is up
			// to AgentOptionsConfig.
			aoc.set(key, value);
		}
		
		return aoc;
	}

	@Override
	public void serialize(AgentOptionsConfig dataObject, DataOutputInterface doi, EmitterType emitter)
			throws IOException {
		Map<String, String> options = dataObject.getOptions();
		// The size must be written before the entries and must equal the number of pairs emitted,
		// or the reader falls out of step with the stream.
		doi.writeInt(options.size());
		
		for (Map.Entry<String,String> e : options.entrySet()) {
			emitter.emitString(doi, e.getKey());
			emitter.emitString(doi, e.getValue());
		}
	}

	@Override
	public AgentOptionsConfigSerializer610<EmitterType, ResolverType> newInstance(Version version) {
		return new AgentOptionsConfigSerializer610<EmitterType, ResolverType>(version);
	}
}
