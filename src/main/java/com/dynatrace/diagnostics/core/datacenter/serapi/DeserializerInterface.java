/*
 * States which version range a deserializer accepts and rebuilds an object, optionally from a
 * parent.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public interface DeserializerInterface<T> {
	Range<Integer> getversionRange();
	T deserialize(T parent) throws SerializationException;
	T deserialize() throws SerializationException;
}
