package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Marks a serializer that also handles the subclasses of the type it is registered for.
 */
public interface DynamicTypeSerializerInterface {
}
