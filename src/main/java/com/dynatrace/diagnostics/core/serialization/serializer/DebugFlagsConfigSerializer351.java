/*
 * Writes and reads a DebugFlagsConfig as an int count followed by name and state pairs. Each name
 * goes through the emitter or resolver, and each TriState is written as one byte from toByte and
 * turned back with fromByte. Entries are written in the iteration order of the map returned by
 * getFlags and restored by calling set for each pair.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.DebugFlagsConfig;
import com.dynatrace.diagnostics.global.capabilities.TriState;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Map;

public class DebugFlagsConfigSerializer351<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
    extends DefaultLogicalOffsetSerializer<DebugFlagsConfig, EmitterType, ResolverType>
{
	public DebugFlagsConfigSerializer351(Version version)
	{
		super(version);
	}

	@Override
	public DebugFlagsConfig deserialize(DataInputInterface dii, ResolverType cri) throws IOException
	{
		DebugFlagsConfig debugConfig = new DebugFlagsConfig();

		// A count of 0 or less reads nothing and returns an empty new config.
		int size = dii.readInt();
		for (int i = 0; i < size; i++) {
			String flag = cri.resolveString(dii);
			TriState ts = TriState.fromByte(dii.readByte());
			debugConfig.set(flag, ts);
		}

		return debugConfig;
	}

	@Override
	public void serialize(DebugFlagsConfig object, DataOutputInterface doi, EmitterType cei) throws IOException
	{
		final Map<String, TriState> flags = object.getFlags();

		// The count comes from the same map that is iterated next, so it matches the number of
		// pairs written.
		doi.writeInt(flags.size());

		for (Map.Entry<String, TriState> entry : flags.entrySet()) {
			cei.emitString(doi, entry.getKey());
			doi.writeByte(entry.getValue().toByte());
		}
	}

	@Override
	public DebugFlagsConfigSerializer351<EmitterType, ResolverType> newInstance(Version version)
	{
		return new DebugFlagsConfigSerializer351<EmitterType, ResolverType>(version);
	}
}
