package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * Interface that indicates that an object can be resolved to a higher-order object
 *
 */
 public interface Resolvable<T> {
}
