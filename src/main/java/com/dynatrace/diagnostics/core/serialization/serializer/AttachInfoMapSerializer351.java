/*
 * Encodes an AttachInfoMap as an int count of sources, then for each source the emitted source, an
 * int count of its infos and each emitted info. It reads that same layout back into a new map.
 * Encoding of single sources and infos is left to the emitter and resolver passed in.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.attach.AttachInfo;
import com.dynatrace.diagnostics.core.plugins.attach.AttachInfoMap;
import com.dynatrace.diagnostics.core.plugins.attach.AttachSource;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Class used to pass maps of discovered attach capable applications
 * between Collector and Server.
 * 
 *
 */
public class AttachInfoMapSerializer351<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>  extends DefaultSerializer<AttachInfoMap, EmitterType, ResolverType> {

	/** {@inheritDoc} */
	public AttachInfoMapSerializer351(Version version) {
		super(version);
	}
	
	/** {@inheritDoc} */
	@Override
	public AbstractSerializer<AttachInfoMap, AttachInfoMap, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new AttachInfoMapSerializer351<EmitterType, ResolverType>(currentVersion);
	}
	
	/** {@inheritDoc} */
	@Override
	public void serialize(AttachInfoMap input, DataOutputInterface output, EmitterType parameters) throws IOException {
		// A null map is written as a zero count, so it reads back as an empty map, not null.
		if (input == null) {
			output.writeInt(0);
			return;
		}
		
		output.writeInt(input.getAttachInfoMap().size());
		// The live map from getAttachInfoMap is walked directly, so sources appear in HashMap
		// iteration order; the reader does not rely on that order.
		for (Map.Entry<AttachSource, Set<AttachInfo>> pair : input.getAttachInfoMap().entrySet()) {
			parameters.emitAttachSource(output, pair.getKey());
			output.writeInt(pair.getValue().size());
			for (AttachInfo info : pair.getValue()) {
				parameters.emitAttachInfo(output, info);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public AttachInfoMap deserialize(DataInputInterface input, ResolverType parameters) throws IOException {
		AttachInfoMap infoMap = new AttachInfoMap();
		int mapSize = input.readInt();
		for (int i = 0; i < mapSize; i++) {
			AttachSource source = parameters.resolveAttachSource(input);
			// A new HashSet is built for each source whatever set type the writer held. If a
			// source came up twice, addAttachInfoSet would let the later set replace the earlier
			// one.
			Set<AttachInfo> infoSet = new HashSet<AttachInfo>();
			int setSize = input.readInt();
			for (int j = 0; j < setSize; j++) {
				infoSet.add(parameters.resolveAttachInfo(input));
			}
			infoMap.addAttachInfoSet(source, infoSet);
		}
		return infoMap;
	}

}
