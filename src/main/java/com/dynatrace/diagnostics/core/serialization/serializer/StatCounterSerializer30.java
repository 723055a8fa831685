/*
 * Reads and writes a StatCounter in one of three binary layouts, chosen by comparing
 * currentVersion with version_5_6_0_release and version_4_2_0_release. The one-argument
 * deserialize creates a new StatCounter and fills it through the two-argument form. serialize
 * writes the same fields in the same order as deserialize reads them for each layout, so the two
 * methods must be changed together. newInstance builds a serializer of this kind for another
 * version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class StatCounterSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultLogicalOffsetSerializer<StatCounter, EmitterType, ResolverType> {
	public StatCounterSerializer30(Version version) {
		super(version);
	}

	@Override
	public StatCounter deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		StatCounter counterToFill = new StatCounter();
		deserialize(counterToFill, dii, cri);
		return counterToFill;
	}

	/**
	 * From version_5_6_0_release on, the layout is int numbers, then int count and the doubles
	 * first, last, sum, min and max, but only when numbers is positive. From version_4_2_0_release
	 * it is the same without numbers, gated by count instead. Older streams hold last, sum, min,
	 * max, count and first.
	 */
	@Override
	public void deserialize(StatCounter stat, DataInputInterface dii, ResolverType cri) throws IOException {
		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
			stat.numbers = dii.readInt();
			// With numbers zero or negative nothing else is on the wire, so count and the doubles
			// keep whatever the passed object already held; for the overload above that means the
			// new counter's initial values.
			if (stat.numbers > 0) {
				stat.count = dii.readInt();
				stat.first = dii.readDouble();
				stat.last = dii.readDouble();
				stat.sum = dii.readDouble();
				stat.min = dii.readDouble();
				stat.max = dii.readDouble();
			}
		} else {
			if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
				stat.count = dii.readInt();
				if (stat.count > 0) {
					stat.first = dii.readDouble();
					stat.last = dii.readDouble();
					stat.sum = dii.readDouble();
					stat.min = dii.readDouble();
					stat.max = dii.readDouble();
				}
			} else {
				stat.last = dii.readDouble();
				stat.sum = dii.readDouble();
				stat.min = dii.readDouble();
				stat.max = dii.readDouble();
				stat.count = dii.readInt();
				stat.first = dii.readDouble();
			}
			// Layouts before version_5_6_0_release carry no separate numbers value, so it is
			// copied from count: a stream with count 3 yields numbers 3, and count 0 yields
			// numbers 0 with no doubles read in the 4.2 layout.
			stat.numbers = stat.count;
		}

	}

	/**
	 * Writes the exact mirror of deserialize for currentVersion. A counter with numbers 0 in the
	 * newest layout costs a single int, while the oldest layout always writes four doubles, an int
	 * and a double.
	 */
	@Override
	public void serialize(StatCounter stat, DataOutputInterface doi, EmitterType cei) throws IOException {

		if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
			doi.writeInt(stat.numbers);
			if (stat.numbers > 0) {
				doi.writeInt(stat.count);
				doi.writeDouble(stat.first);
				doi.writeDouble(stat.last);
				doi.writeDouble(stat.sum);
				doi.writeDouble(stat.min);
				doi.writeDouble(stat.max);
			}
		} else {
			if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
				doi.writeInt(stat.count);
				if (stat.count > 0) {
					doi.writeDouble(stat.first);
					doi.writeDouble(stat.last);
					doi.writeDouble(stat.sum);
					doi.writeDouble(stat.min);
					doi.writeDouble(stat.max);
				}
			} else {
				doi.writeDouble(stat.last);
				doi.writeDouble(stat.sum);
				doi.writeDouble(stat.min);
				doi.writeDouble(stat.max);
				doi.writeInt(stat.count);
				doi.writeDouble(stat.first);
			}
		}
	}

	@Override
	public DefaultSerializer<StatCounter, EmitterType, ResolverType> newInstance(Version version) {
		return new StatCounterSerializer30<EmitterType, ResolverType>(version);
	}

}
