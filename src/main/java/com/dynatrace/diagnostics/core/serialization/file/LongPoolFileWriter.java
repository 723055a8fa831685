/*
 * Appends 8-byte long values to a pool file and returns a 1-based slot reference for each value;
 * the long reader turns that slot back into the same offset. emitLong initializes the writer,
 * records the slot, writes the value and marks the writer dirty for the next flush.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

public class LongPoolFileWriter extends PoolFileWriterSimple<Void> {

	/**
	 * emitLong changes and returns this same object on every call, so callers must copy its value
	 * before the next call.
	 */
	FileReference lastReference = new FileReference(0L);

	boolean written = false;

	public <EmitterType extends CommonEmitterInterface> LongPoolFileWriter(
		Version version, CommonSerializationFactory<EmitterType, ?> factory, Class<Void> type, Class<?> targetType, File file, FileHeader.FileSignature fileSignature,
		ExternalSerializerAvailableListener listener, boolean compressed) {
		super(version, factory, type, targetType, file, fileSignature, listener, compressed);
	}

	@Override
	protected void initializeSerializers(Version version) {
		// has no custom serializer
	}

	public synchronized FileReference emitLong(long value) throws IOException {
		initialize();
		lastReference.setInt(getCurPosition());
		byteBufferManager.ensureBuffer(8).putLong(value);
		dirty = true;
		return lastReference;
	}
	
	protected int getCurPosition() throws IOException {
		// Divides the position by 8 and adds one: position 0 gives slot 1 and position 16 gives
		// slot 3.
		return ((int) (super.getPosition() / 8)) + 1;
	}

}
