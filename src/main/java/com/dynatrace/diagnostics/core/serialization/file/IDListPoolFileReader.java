/*
 * Reads raw int and byte values from a pool file at positions the caller supplies, rather than
 * deserializing objects. The file is opened lazily: each read first calls initialize, which opens
 * a read-only channel, builds a buffer manager with the caching type given at construction and
 * reads the header. A read then maps the position through correctPos, moves the buffer manager
 * there and reads the value. The methods are synchronized because all reads share one buffer
 * manager and its current position.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.read.RandomAccessReadFileBufferManager;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;

public class IDListPoolFileReader extends PoolFileReader<Void> {

	/**
	 * initialize passes this to createNewBufferManager; it stays null when the constructor without
	 * a caching type is used.
	 */
	private AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingType ;



	public <ResolverType extends CommonResolverInterface> IDListPoolFileReader(
			CommonSerializationFactory<?,ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
			Class<Void> deserializedClass,File file, FileHeader.FileSignature fileSig,
			ExternalSerializerAvailableListener listener, AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingTypeArg, SessionReadingStats stats)
			throws IllegalArgumentException, IllegalStateException {
		super(serialiationFactory,serialiationStaticFieldsClass, deserializedClass, file, fileSig,
				listener, false, stats);
		this.bufferCachingType = bufferCachingTypeArg;
	}


	/**
	 * Returns 0 before the first read, since the buffer manager is created only in initialize.
	 */
	public synchronized int getFileAccessCount(){
		return (bufferManager==null)?0:bufferManager.getFileAccessCount();
	}

	/**
	 * Reads the 4 bytes at the given position using the same seek-then-read steps as resolveByte,
	 * so the seek and the read must not be interleaved with another call.
	 */
	public synchronized int resolveInt(FileReference thatObject) throws IOException {
		initialize();
		long physical = correctPos(thatObject.asLong());
		bufferManager.moveTo(physical, -1);
		return bufferManager.readInt();
	}

	public synchronized byte resolveByte(FileReference thatObject) throws IOException {
		initialize();
		long physical = correctPos(thatObject.asLong());
		bufferManager.moveTo(physical, -1);
		return bufferManager.readByte();
	}

	public <ResolverType extends CommonResolverInterface> IDListPoolFileReader(
			CommonSerializationFactory<?, ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
			Class<Void> deserializedClass, File file, FileHeader.FileSignature fileSig,
			ExternalSerializerAvailableListener listener,SessionReadingStats stats)
			throws IllegalArgumentException, IllegalStateException {
		super(serialiationFactory, serialiationStaticFieldsClass, deserializedClass, file, fileSig,
				listener, false, stats);
	}

	@Override
	synchronized void initialize() throws IOException, UnsupportedVersionException {
		if(!initialized) {
			try {
				// The channel must be open before the buffer manager below is created, since both
				// factory methods wrap it.
				this.fileChannel = new RandomAccessFile(file, "r").getChannel();

				bufferManager = createNewBufferManager(bufferCachingType, getReadingStats());

				readHeader();
				// This is set only after the header was read, so a failing call leaves the reader
				// uninitialized and the next call starts over.
				initialized = true;

			} catch (UnsupportedVersionException e) {
				throw new RuntimeException(e);
			} catch (BufferUnderflowException e) {
				// A header that is cut short surfaces as a SerializationException naming the file
				// instead of a bare underflow.
				throw new SerializationException("Buffer Underflow! The header of file " + file.getName() + " seems to be "
						+ "incomplete",
						e);
			}
		}
	}


	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(SessionReadingStats stats) throws IOException {
		return new RandomAccessReadFileBufferManager(fileChannel, getRandomAccessBufferCachingType(),bufferSize, stats);
	}

	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(AbstractRandomAccessByteBufferManager.BufferCachingType type, SessionReadingStats stats) throws IOException {
		return new RandomAccessReadFileBufferManager(fileChannel,type,bufferSize, stats);
	}
}
