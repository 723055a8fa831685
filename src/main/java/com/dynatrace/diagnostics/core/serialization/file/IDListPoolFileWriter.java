package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writer for untyped values placed straight into the byte buffer; each emit returns the byte
 * position where the value starts.
 */
public class IDListPoolFileWriter extends PoolFileWriterSimple<Void> {
	
	private FileReference lastPosition = new FileReference(0);

	public <EmitterType extends CommonEmitterInterface> IDListPoolFileWriter(Version version,
			CommonSerializationFactory<EmitterType,?> serializationFactory, Class<Void> serializedClass, Class<?> serializationStaticFieldsClass,
			File outputDumpFile, FileHeader.FileSignature fileSig, ExternalSerializerAvailableListener listener, 
			boolean printDebugOutput) {
		super(version, serializationFactory, serializedClass, serializationStaticFieldsClass, outputDumpFile, fileSig, 
				listener, printDebugOutput);
	}
	
	public <EmitterType extends CommonEmitterInterface> IDListPoolFileWriter(Version version,
			CommonSerializationFactory<EmitterType,?> serializationFactory, Class<Void> serializedClass, Class<?> serializationStaticFieldsClass,
			File outputDumpFile, FileHeader.FileSignature fileSig, ExternalSerializerAvailableListener listener, 
			boolean printDebugOutput, int bufferSize) {
		super(version, serializationFactory, serializedClass, serializationStaticFieldsClass, outputDumpFile, fileSig, 
				listener, printDebugOutput, bufferSize);
	}

	@Override
	protected void initializeSerializers(Version version) {
		// nothing to do: values are written directly to the buffer
	}
	
	/** 
	 * 	Writes an int value to the file.
	 * 
	 * 	@param value
	 * 	@return	the position in the file
	 * 	@throws IOException 
	 */
	public synchronized long emitInt(int value) throws IOException {
		initialize();
		// The position is captured before writing so the returned value points at the start of
		// this value.
		lastPosition.setLong(getPosition());
		byteBufferManager.ensureBuffer(4).putInt(value);
		dirty = true;
		return lastPosition.asLong();
	}
	
	/** 
	 * 	Writes a byte to the file.
	 * 
	 * 	@param number
	 * 	@return	the position in the file
	 * 	@throws IOException 
	 */
	public synchronized long emitByte(byte number) throws IOException {
		initialize();
		lastPosition.setLong(getPosition());
		byteBufferManager.ensureBuffer(1).put(number);
		dirty = true;
		return lastPosition.asLong();
	}
	
	/** 
	 * 	Writes a pointer to the file: the type byte followed by the int position.
	 * 
	 * 	@param position
	 * 	@param type
	 * 	@return	the position in the file
	 * 	@throws IOException 
	 */
	public synchronized long emitPointer(int position, byte type) throws IOException {
		initialize();
		lastPosition.setLong(getPosition());
		// Five bytes: the type byte first, then the int position. Readers must decode them in the
		// same order.
		ByteBuffer outputBuffer = byteBufferManager.ensureBuffer(4 + 1);
		outputBuffer.put(type);
		outputBuffer.putInt(position);
		dirty = true;
		return lastPosition.asLong();
	}
	
}
