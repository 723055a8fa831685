/*
 * Reads 8-byte long values from a pool file, using the 1-based slot references that the long
 * writer hands out. The first resolveLong opens the file read-only, builds a buffer manager with
 * the caching type given at construction, and reads the file header before any value is read.
 * resolveLong turns the slot into a byte offset, lets the inherited correctPos adjust it, moves
 * the buffer there and reads one long. Both initialize and resolveLong are synchronized, so calls
 * on one instance do not interleave.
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

public class LongPoolFileReader extends PoolFileReader<Void> {

	/**
	 * Caching mode handed to the buffer manager in initialize. It stays null when the instance is
	 * built with the constructor that takes no caching type.
	 */
	private AbstractRandomAccessByteBufferManager.BufferCachingType cachingType;

	public <ResolverType extends CommonResolverInterface> LongPoolFileReader(
		CommonSerializationFactory<?, ResolverType> factory, Class<?> type,
		Class<Void> targetClass, File file, FileHeader.FileSignature fileSignature, 
		ExternalSerializerAvailableListener listener,
		AbstractRandomAccessByteBufferManager.BufferCachingType cachingType,
		SessionReadingStats readingStats) throws IllegalArgumentException, IllegalStateException {
		super(factory, type, targetClass, file, fileSignature, listener, false, readingStats);
		this.cachingType = cachingType;
	}

	public <ResolverType extends CommonResolverInterface> LongPoolFileReader(
		CommonSerializationFactory<?, ResolverType> factory, Class<?> type,
		Class<Void> targetClass, File file, FileHeader.FileSignature fileSignature,
		ExternalSerializerAvailableListener listener, SessionReadingStats readingStats)
			throws IllegalArgumentException, IllegalStateException {

		super(factory, type, targetClass, file, fileSignature, listener, false, readingStats);
	}

	public synchronized long resolveLong(FileReference fileReference) throws IOException {
		initialize();
		// Reverses the writer's numbering: slot 1 is offset 0 and slot 3 is offset 16. Multiplying
		// by 8L makes the product a long, so large slots do not overflow int arithmetic.
		final long globalPos = (fileReference.asInt() - 1) * 8L;
		bufferManager.moveTo(correctPos(globalPos), -1);
		return bufferManager.readLong();
	}

	@Override
	synchronized void initialize() throws IOException, UnsupportedVersionException {
		// The flag is set only after the header has been read, so a failure leaves it false and
		// the next call tries again from the start.
		if (!initialized) {
			try {
				final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
				fileChannel = randomAccessFile.getChannel();
				bufferManager = createNewBufferManager(cachingType, getReadingStats());
				readHeader();
				initialized = true;
			} catch (UnsupportedVersionException e) {
				// An unsupported header version is rethrown unchecked, wrapped as it is.
				throw new RuntimeException(e);
			} catch (BufferUnderflowException e) {
				// An underflow while reading the header means the file ends before a full header,
				// so the error names the file.
				throw new SerializationException("Buffer Underflow! The header of file " + file.getName() + " seems to be incomplete", e);
			}
		}
	}

	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(SessionReadingStats readingStats) throws IOException {
		// Takes the caching type from getRandomAccessBufferCachingType rather than the field;
		// initialize uses the other overload, which passes the field.
		return new RandomAccessReadFileBufferManager(fileChannel, getRandomAccessBufferCachingType(), bufferSize, readingStats);
	}

	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingType, SessionReadingStats readingStats) throws IOException {
		return new RandomAccessReadFileBufferManager(fileChannel, bufferCachingType, bufferSize, readingStats);
	}
}
