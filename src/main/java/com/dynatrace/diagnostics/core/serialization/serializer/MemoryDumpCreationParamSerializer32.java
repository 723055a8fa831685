/*
 * Writes memory dump request parameters as a fixed sequence and reads them back in the same order
 * into a new MemoryDumpCreationParams. The sequence is agent id and dump type as ints, then the
 * force-GC, extract-strings and extract-primitives flags as booleans. No strings pass through the
 * emitter or resolver, so the layout never varies with content.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.MemoryDumpCreationParams;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class MemoryDumpCreationParamSerializer32<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<MemoryDumpCreationParams, EmitterType, ResolverType> {

	public MemoryDumpCreationParamSerializer32(Version version) {
		super(version);
	}

	/**
	 * Returns a new serializer of this class for the given version.
	 */
	@Override
	public DefaultSerializer<MemoryDumpCreationParams, EmitterType, ResolverType> newInstance(Version version) {
		return new MemoryDumpCreationParamSerializer32<>(version);
	}

	@Override
	public MemoryDumpCreationParams deserialize(DataInputInterface dataInput, ResolverType resolver)
			throws IOException {
		// Each read matches one write in serialize. Because the three flags share one type,
		// swapping two of them on one side alone would silently exchange their values instead of
		// failing.
		MemoryDumpCreationParams memoryDumpCreationParams = new MemoryDumpCreationParams();
		memoryDumpCreationParams.setAgentId(dataInput.readInt());
		memoryDumpCreationParams.setDumpType(dataInput.readInt());
		memoryDumpCreationParams.setForceGC(dataInput.readBoolean());
		memoryDumpCreationParams.setExtractStrings(dataInput.readBoolean());
		memoryDumpCreationParams.setExtractPrimitives(dataInput.readBoolean());
		return memoryDumpCreationParams;
	}

	@Override
	public void serialize(MemoryDumpCreationParams object, DataOutputInterface dataOutput, EmitterType context)
			throws IOException {
		dataOutput.writeInt(object.getAgentId());
		dataOutput.writeInt(object.getDumpType());
		dataOutput.writeBoolean(object.isForceGC());
		dataOutput.writeBoolean(object.isExtractStrings());
		dataOutput.writeBoolean(object.isExtractPrimitives());
	}

}
