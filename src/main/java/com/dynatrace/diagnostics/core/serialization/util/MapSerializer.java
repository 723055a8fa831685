/*
 * Writes a map as an int entry count, followed by the key and then the value for each entry, using
 * caller-supplied EntrySerializer callbacks. It rebuilds a HashMap from the same layout with
 * EntryDeserializer callbacks. The key and value codecs must consume exactly what the other side
 * wrote, in the same key-before-value order.
 */
package com.dynatrace.diagnostics.core.serialization.util;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MapSerializer<T extends CommonEmitterInterface, R extends CommonResolverInterface> {

	
	public interface EntryDeserializer<K, V, R> {
		K deserializeKey(DataInputInterface dii, R cri) throws IOException;

		V deserializeValue(DataInputInterface dii, R cri) throws IOException;
	}

	public interface EntrySerializer<K, V, T> {
		void serializeKey(DataOutputInterface doi, T cei, K key) throws IOException;

		void serializeValue(DataOutputInterface doi, T cei, V value) throws IOException;
	}

	public <K, V> void serialize(DataOutputInterface doi, T cei, Map<K, V> map, EntrySerializer<K, V, T> serializer) throws IOException {
		doi.writeInt(map.size());
		// Entries are written in the map's own entrySet iteration order.
		for (Map.Entry<K, V> entry : map.entrySet()) {
			serializer.serializeKey(doi, cei, entry.getKey());
			serializer.serializeValue(doi, cei, entry.getValue());
		}
	}

	public <K, V> Map<K, V> deserialize(DataInputInterface dii, R cri, EntryDeserializer<K, V, R> deserializer) throws IOException {
		int count = dii.readInt();
		// Stream order is not kept, and a repeated key keeps the last value read. A negative count
		// gives an empty map because the loop never runs.
		Map<K, V> result = new HashMap<>();
		for (int i = 0; i < count; i++) {
			K key = deserializer.deserializeKey(dii, cri);
			V value = deserializer.deserializeValue(dii, cri);
			result.put(key, value);
		}
		return result;
	}
}
