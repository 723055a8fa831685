package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

/**
 * empty interface for optional data that is to be passed to deserialization
 *
 */
public interface DeserializationOptions {

}
