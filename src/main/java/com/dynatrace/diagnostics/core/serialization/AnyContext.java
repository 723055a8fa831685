package com.dynatrace.diagnostics.core.serialization;

/**
 * A marker class to indicate that the serializer class references another
 * serializer instance.
 */
public class AnyContext {
}
