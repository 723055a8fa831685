package com.dynatrace.diagnostics.core.serialization;

/**
 * A marker class to indicate that the serializer class does not reference
 * another serializer instance
 */
public class NoContext {
}
