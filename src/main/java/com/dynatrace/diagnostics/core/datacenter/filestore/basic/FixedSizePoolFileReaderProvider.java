/*
 * Provider whose reader is always the fixed-size pool file reader, which may fail with a
 * SerializationException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

public interface FixedSizePoolFileReaderProvider<T, OffsetType extends Number> extends PoolFileReaderProvider<T, OffsetType> {

	FixedSizePoolFileReader<T, OffsetType> getReader() throws SerializationException;

}
