/*
 * Encodes an array of thread records as one long array, storing each thread name as a string
 * constant first, and emits it through the primitive emitter.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.customref;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.global.ThreadRecord;

import java.io.IOException;

public class ThreadArrayEmitter implements ConstantEmitterInterface<ThreadRecord[], Long> {
	private final PrimitiveEmitterInterface primitiveEmitter;
	
	public ThreadArrayEmitter(PrimitiveEmitterInterface primitiveEmitter) {
		this.primitiveEmitter = primitiveEmitter;
	}
	
	@Override
	public Long emit(ThreadRecord[] records) throws IOException {
		if (records == null)
			return 0L;
		
		// Two slots per record, id then name index: two records give [id1, name1, id2, name2]. An
		// empty array still emits a zero-length long array instead of 0.
		long[] data = new long[records.length * 2];
		int pos = 0;
		for (ThreadRecord rec : records) {
			data[pos++] = rec.getThreadId();
			data[pos++] = primitiveEmitter.emitString(rec.getThreadName());
		}
		HashableLongArray hla = HashableLongArray.valueOf(data);
		return primitiveEmitter.emitLongArray(hla).longValue();
	}
	
	@Override
	public void close() throws IOException {
	}
	
	@Override
	public void flush() throws IOException {
	}
	
	@Override
	public boolean isClosed() {
		return false;
	}
	
}
