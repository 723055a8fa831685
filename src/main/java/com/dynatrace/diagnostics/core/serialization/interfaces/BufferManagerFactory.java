/*
 * Static helpers that pick and build a random-access buffer manager for a file.
 * createRandomAccessBufferManager maps each access pattern to one implementation: Exact to
 * ExactRandomAccessBufferManager, RandomAccess to memory-mapped windows over a channel opened
 * here, and Sequential to RandomAccessReadFileBufferManager caching in the reading direction.
 * createMemoryMappedBufferManager wraps a channel the caller already holds.
 */
package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.ExactRandomAccessBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.RandomAccessReadFileBufferManager;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Creates the buffer manager that suits the way a file is read.
 */
public final class BufferManagerFactory {

	public enum AccessPattern {
		/** records are read one after the other */
		Sequential,
		/** records are read at scattered positions */
		RandomAccess,
		/** exactly the requested ranges are read */
		Exact
	}

	/**
	 * Private, so the class serves only as a holder of static methods.
	 */
	private BufferManagerFactory() {
	}

	public static MemoryMappedBufferManager createMemoryMappedBufferManager(FileChannel channel, int bufferSize, MemoryMappedBufferManager.BufferMode mode,
			int bufferCount, int lruSize, boolean direct, SessionReadingStats readingStats) {
		// ownsChannel is false, so closing the returned manager leaves the caller's channel open
		// and the caller must close it.
		return new MemoryMappedBufferManager(channel, bufferSize, mode, bufferCount, direct, readingStats, false);
	}

	public static AbstractRandomAccessByteBufferManager createRandomAccessBufferManager(File file, int bufferSize, MemoryMappedBufferManager.BufferMode mode,
			int bufferCount, boolean direct, AccessPattern accessPattern, PoolFileReader.Direction direction, SessionReadingStats readingStats)
			throws IOException {
		switch (accessPattern) {
			case Exact:
				return ExactRandomAccessBufferManager.create(file, null, bufferSize, readingStats);
			case RandomAccess:
				// ownsChannel is true because the channel is opened here, so closing the manager
				// also closes the channel.
				return new MemoryMappedBufferManager(AbstractRandomAccessByteBufferManager.getFileChannel(file, mode), bufferSize, mode, bufferCount, direct,
						readingStats, true);
			default:
				// Sequential lands here; a BACKWARD direction selects backward caching, any other
				// direction, null included, forward caching.
				return new RandomAccessReadFileBufferManager(file, direction == PoolFileReader.Direction.BACKWARD
						? AbstractRandomAccessByteBufferManager.BufferCachingType.backward : AbstractRandomAccessByteBufferManager.BufferCachingType.forward,
						bufferSize, readingStats);
		}
	}
}
