/*
 * Writes a Drift's drift time and minimum drift time, choosing the field width from the
 * serializer's format version. When currentVersion is at or above longTimestampVersion, both
 * values are written as longs, otherwise as ints. Reader and writer apply the same test, so a
 * stream can only be read by a serializer built with the version it was written for.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.Drift;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serialization of {@link Drift}
 */
public class DriftSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultLogicalOffsetSerializer<Drift, EmitterType, ResolverType> {

	/**
	 * From this version on the drift times are written as long instead of int
	 */
	private static final Version longTimestampVersion = new Version(6, 3, 0, 1173);

	public DriftSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public Drift deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		Drift result = new Drift();

		// Both values always share one width, and older streams store each in 4 bytes instead of
		// 8.
		if (currentVersion.isVersionGreaterOrEqual(longTimestampVersion)) {
			result.setDriftTimeMillis(dataInput.readLong());
			result.setMinDriftTimeMillis(dataInput.readLong());
		} else {
			result.setDriftTimeMillis(dataInput.readInt());
			result.setMinDriftTimeMillis(dataInput.readInt());
		}

		return result;
	}

	@Override
	public void serialize(Drift resource, DataOutputInterface dataOutput, EmitterType emitter) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(longTimestampVersion)) {
			dataOutput.writeLong(resource.getDriftTimeMillis());
			dataOutput.writeLong(resource.getMinDriftTimeMillis());
		} else {
			// The int cast keeps only the low 32 bits, so in the older format values beyond the
			// int range do not survive. That range is about 24.8 days in milliseconds. For
			// example, 3000000000 ms is written as -1294967296.
			dataOutput.writeInt((int) resource.getDriftTimeMillis());
			dataOutput.writeInt((int) resource.getMinDriftTimeMillis());
		}
	}

	@Override
	public DefaultSerializer<Drift, EmitterType, ResolverType> newInstance(Version serVersion) {
		return new DriftSerializer30<EmitterType, ResolverType>(serVersion);
	}

}
