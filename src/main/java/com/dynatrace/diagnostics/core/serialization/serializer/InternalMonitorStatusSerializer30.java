/*
 * Reads and writes an InternalMonitorStatus by first letting the generic status serializer handle
 * the shared fields, then adding the monitor fields: a count-prefixed map of named measurements, a
 * host key string and a host runtime int. serialize and deserialize must mirror each other field
 * by field, so a change to one side needs the same change on the other. The one-argument
 * deserialize creates the instance and fills it through the two-argument overload, and newInstance
 * builds a fresh serializer for a given version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.InternalMonitorStatus;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InternalMonitorStatusSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends InternalStatusSerializer30<InternalMonitorStatus, EmitterType, ResolverType> {

	public InternalMonitorStatusSerializer30(Version version) {
		super(version);
	}

	@Override
	public InternalMonitorStatus deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		InternalMonitorStatus result = new InternalMonitorStatus();
		// Creating an InternalMonitorStatus here and passing it to the overload matters, because
		// the parent's one-argument deserialize would create a plain InternalStatus without the
		// monitor fields.
		deserialize(result, in, cri);

		return result;
	}

	@Override
	public void deserialize(InternalMonitorStatus instance, DataInputInterface in, ResolverType cri)
		throws IOException {
		super.deserialize(instance, in, cri);

		// The entry count comes straight from the stream; zero gives an empty map, and a negative
		// value makes the HashMap constructor throw IllegalArgumentException.
		int size = in.readInt();
		Map<String, Number> measurements = new HashMap<String, Number>(size);
		for (int i = 0; i < size; i++) {
			String key = cri.resolveString(in);
			Number value = null;

			// The flag mirrors serialize: false means the value was null when written, and the key
			// is still put into the map with a null value. A repeated key overwrites the earlier
			// entry.
			if (in.readBoolean()) {
				value = cri.resolveNumber(in);
			}
			measurements.put(key, value);
		}

		instance.setMeasurements(measurements);

		instance.setHostKeyId(cri.resolveString(in));
		instance.setHostRuntimeId(in.readInt());
	}

	@Override
	public void serialize(InternalMonitorStatus status, DataOutputInterface out, EmitterType cei) throws IOException {
		super.serialize(status, out, cei);

		// Entries are written in the map's iteration order; order does not matter because the
		// reader puts them back into a map.
		out.writeInt(status.getMeasurements().size());
		for (Map.Entry<String, Number> measurement : status.getMeasurements().entrySet()) {
			String key = measurement.getKey();
			Number value = measurement.getValue();

			cei.emitString(out, key);
			if (value != null) {
				out.writeBoolean(true);
				cei.emitNumber(out, value);
			} else {
				out.writeBoolean(false);
			}
		}

		// Host key and runtime id come after the measurements, the same order deserialize reads
		// them.
		cei.emitString(out, status.getHostKeyId());
		out.writeInt(status.getHostRuntimeId());
	}

	@Override
	public DefaultSerializer<InternalMonitorStatus, EmitterType, ResolverType> newInstance(Version version) {
		return new InternalMonitorStatusSerializer30<EmitterType, ResolverType>(version);
	}

}
