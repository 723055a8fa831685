/*
 * Writes a DriftCalculator as its handshake timestamp, a long, followed by its Drift, and rebuilds
 * it by reading the same two parts in the same order. The Drift part is handed to the emitter and
 * resolver, so its byte layout is whatever their drift encoding produces for this stream.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.Drift;
import com.dynatrace.diagnostics.global.DriftCalculator;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serialization of {@link DriftCalculator}
 */
public class DriftCalculatorSerializer32<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<DriftCalculator, EmitterType, ResolverType> {

	public DriftCalculatorSerializer32(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public DriftCalculator deserialize(DataInputInterface dataInput, ResolverType resolver)
			throws IOException {

		// The read order must match serialize, timestamp first and then drift. Swapping them would
		// misread both fields and everything after them.
		long handshakeTimestamp = dataInput.readLong();
		Drift drift = resolver.resolveDrift(dataInput);

		// The timestamp goes through the constructor, and the drift is set afterward because the
		// constructor takes only the timestamp.
		DriftCalculator result = new DriftCalculator(handshakeTimestamp);
		result.setDrift(drift);
		return result;
	}

	@Override
	public void serialize(DriftCalculator resource, DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException {
		dataOutput.writeLong(resource.getHandshakeTimestamp());
		// getDrift is passed on unchecked, so how a null drift is encoded is left to emitDrift.
		emitter.emitDrift(dataOutput, resource.getDrift());
	}

	@Override
	public DefaultSerializer<DriftCalculator, EmitterType, ResolverType> newInstance(Version serVersion) {
		// The copy uses serVersion. Neither read nor write here tests the version, so the layout
		// is the same for every version.
		return new DriftCalculatorSerializer32<EmitterType, ResolverType>(serVersion);
	}

}
