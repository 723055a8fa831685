/*
 * Appends 4-byte int values to a pool file and returns a 1-based slot reference for each value.
 * emitInt opens the writer through the inherited initialize and records the slot from the current
 * write position. It then writes the value and marks the writer dirty, so a later flush persists
 * it.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;

public class IntPoolFileWriter extends PoolFileWriterSimple<Void> {

	/**
	 * emitInt changes and returns this same object on every call, so a reference a caller keeps
	 * changes on the next emit; callers must copy its value to keep it.
	 */
	FileReference lastReference = new FileReference(0L);

	boolean written = false;

	public <EmitterType extends CommonEmitterInterface> IntPoolFileWriter(
		Version version, CommonSerializationFactory<EmitterType, ?> factory, Class<Void> type, Class<?> targetType, File file, FileHeader.FileSignature fileSignature,
		ExternalSerializerAvailableListener listener, boolean compressed) {
		super(version, factory, type, targetType, file, fileSignature, listener, compressed);
	}

	public <EmitterType extends CommonEmitterInterface> IntPoolFileWriter(
		Version version, CommonSerializationFactory<EmitterType, ?> factory, Class<Void> type, Class<?> targetType, File file, FileHeader.FileSignature fileSignature,
		ExternalSerializerAvailableListener listener, boolean compressed, int bufSize) {
		super(version, factory, type, targetType, file, fileSignature, listener, compressed, bufSize);
	}

	@Override
	protected void initializeSerializers(Version version) {
		// has no custom serializer
	}

	public synchronized FileReference emitInt(int value) throws IOException {
		initialize();
		// The slot is taken before the write, so it names the start of this value rather than the
		// position after it.
		lastReference.setInt(getCurPosition());
		byteBufferManager.ensureBuffer(4).putInt(value);
		dirty = true;
		return lastReference;
	}
	
	protected int getCurPosition() throws IOException {
		// Divides the position by the 4-byte width and adds one, so slots start at 1: position 0
		// gives slot 1 and position 8 gives slot 3.
		return ((int) (super.getPosition() / 4)) + 1;
	}

}
