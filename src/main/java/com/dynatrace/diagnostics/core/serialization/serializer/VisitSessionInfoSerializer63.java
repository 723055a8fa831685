/*
 * Writes and reads a VisitSessionInfo: session metadata first through the emitter and resolver,
 * then the data start and end times when the stream version allows it, then flags, the
 * confidential-strings marker, the visit id range and the visit count.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.sessions.VisitSessionInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class VisitSessionInfoSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<VisitSessionInfo, EmitterType, ResolverType> {

	/**
	 * Streams below 6.3.0 build 1218 have no data start and end times; for example a
	 * currentVersion of 6.3.0.1200 skips both longs on write and on read.
	 */
	private static final Version dataTimesMinVersion = new Version(6, 3, 0, 1218);

	public VisitSessionInfoSerializer63(Version version) {
		super(version);
	}

	@Override
	public void serialize(VisitSessionInfo object, DataOutputInterface out, EmitterType ste) throws IOException {
		ste.emitSessionMetaDataStatically(out, object);
		if (currentVersion.isVersionGreaterOrEqual(dataTimesMinVersion)) {
			out.writeLong(object.getDataStartTime());
			out.writeLong(object.getDataEndTime());
		}
		out.writeInt(object.getFlags());
		out.writeBoolean(object.containsConfidentialStrings());
		out.writeLong(object.getMinVisitId());
		out.writeLong(object.getMaxVisitId());
		out.writeInt(object.getNumVisits());
	}

	@Override
	public VisitSessionInfo deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		VisitSessionInfo result = new VisitSessionInfo();
		// The resolver fills the metadata into the new object in place, mirroring
		// emitSessionMetaDataStatically in serialize.
		ri.resolveSessionMetaDataStatically(in, result);
		// When the times are skipped, the result keeps whatever start and end times the
		// VisitSessionInfo constructor gave it.
		if (currentVersion.isVersionGreaterOrEqual(dataTimesMinVersion)) {
			result.setDataStartTime(in.readLong());
			result.setDataEndTime(in.readLong());
		}
		result.setFlags(in.readInt());
		result.setContainsConfidentialStrings(in.readBoolean());
		result.setMinVisitId(in.readLong());
		result.setMaxVisitId(in.readLong());
		result.setNumVisits(in.readInt());
		return result;
	}

	@Override
	public DefaultSerializer<VisitSessionInfo, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new VisitSessionInfoSerializer63<>(currentVersion);
	}
}
