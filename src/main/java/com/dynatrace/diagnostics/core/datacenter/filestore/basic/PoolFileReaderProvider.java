/*
 * Supplies a PoolFileReader whose offset type must be a Number; getReader may throw
 * SerializationException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

public interface PoolFileReaderProvider<T, OffsetType extends Number> {
	
	PoolFileReader<T, OffsetType> getReader() throws SerializationException;

}
