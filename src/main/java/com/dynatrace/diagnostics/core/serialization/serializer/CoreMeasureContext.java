package com.dynatrace.diagnostics.core.serialization.serializer;

/**
 * Holds no state.
 */
public class CoreMeasureContext
{
}
