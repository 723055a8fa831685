package com.dynatrace.diagnostics.util.modern;

/**
 * An iterable whose walk can report its progress (the implementations take a progress sink).
 */
public interface ProgressIterable<T> extends Iterable<T> {
}
