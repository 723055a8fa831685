package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * This is the base interface for all interface which provide values emitting direct (not iterative) via a resolvable id (e.g. offset of a file).
 */
public interface Emittable<T> extends Resolvable<T> {
	
}
