/*
 * Writes a collection as an int count followed by each element, using a caller-supplied
 * ValueSerializer. It reads the same layout back through a ValueDeserializer into either a list or
 * a set. Both read paths share one array-building step that validates the count. The element
 * codecs are inner classes, so each one is bound to a CollectionSerializer instance and its type
 * parameters.
 */
package com.dynatrace.diagnostics.core.serialization.util;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CollectionSerializer<EMITTER extends CommonEmitterInterface, RESOLVER extends CommonResolverInterface, V> {
	
	public void serialize(DataOutputInterface doi, EMITTER cei, Collection<V> collection, ValueSerializer serializer) throws IOException {
		doi.writeInt(collection.size());
		for (V value : collection) {
			serializer.serialize(doi, cei, value);
		}
	}
	
	public List<V> deserializeAsList(DataInputInterface dii, RESOLVER cri, ValueDeserializer deserializer) throws IOException {
		// Arrays.asList wraps the array, so the returned list is fixed-size and add or remove
		// throws UnsupportedOperationException.
		return Arrays.asList(deserializeArray(dii, cri, deserializer));
	}
	
	public Set<V> deserializeAsSet(DataInputInterface dii, RESOLVER cri, ValueDeserializer deserializer) throws IOException {
		// Guava's ImmutableSet keeps only the first of any duplicate elements and throws
		// NullPointerException if an element is null.
		return ImmutableSet.copyOf(deserializeArray(dii, cri, deserializer));
	}
	
	@SuppressWarnings("unchecked")
	private V[] deserializeArray(DataInputInterface dii, RESOLVER cri, ValueDeserializer deserializer) throws IOException {
		int count = dii.readInt();
		// A negative count from the stream is treated as corrupt input rather than as an empty
		// collection.
		if (count < 0) {
			throw new IOException("Invalid element count: " + count);
		}
		List<V> values = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			values.add(deserializer.deserialize(dii, cri));
		}
		// toArray returns an Object[]; the unchecked cast succeeds because V is erased at runtime,
		// and callers only see the result through List or Set.
		return (V[]) values.toArray();
	}
	
	public abstract class ValueSerializer {
		public abstract void serialize(DataOutputInterface doi, EMITTER cei, V value) throws IOException;
	}
	public abstract class ValueDeserializer {
		public abstract V deserialize(DataInputInterface dii, RESOLVER cri) throws IOException;
	}
}
