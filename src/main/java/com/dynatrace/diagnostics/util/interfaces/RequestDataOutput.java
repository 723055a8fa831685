package com.dynatrace.diagnostics.util.interfaces;

/**
 * The output that a request or response is written to.
 */
public interface RequestDataOutput extends DataOutputInterface {
}
