package com.dynatrace.diagnostics.core.serialization;

/**
 * A marker class to indicate that the serializer class references no class in
 * case of a primitive wrapper.
 */
public class NoClass {
}
