/*
 * Replaceable factory for the buffer managers used by session file writers and by pool file
 * readers and writers. Callers get the current factory through getInstance, setInstance installs a
 * subclass in its place, and resetInstance restores the default.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.BufferDispenserManagementInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.EnumSet;

public class FilestoreBufferManagerFactory {

	private static final FilestoreBufferManagerFactory DEFAULT_INSTANCE = new FilestoreBufferManagerFactory();

	private static FilestoreBufferManagerFactory instance = DEFAULT_INSTANCE;

	/**
	 * Protected, so that subclasses can exist for setInstance while other code goes through
	 * getInstance.
	 */
	protected FilestoreBufferManagerFactory() {
	}

	public static FilestoreBufferManagerFactory getInstance() {
		return instance;
	}

	public static void setInstance(FilestoreBufferManagerFactory instance) {
		FilestoreBufferManagerFactory.instance = instance;
	}
	
	public static void resetInstance() {
		FilestoreBufferManagerFactory.instance = DEFAULT_INSTANCE;
	}
	
	/**
	 * Each create method builds a new manager on every call, and nothing is cached.
	 */
	public BufferDispenserManagementInterface<ByteBuffer> createSessionFileWriterBufferManager(RandomAccessFile file, int bufferSize){
		return new StreamWriterByteBufferManager(file, bufferSize);
	}

	public PoolFileWriteBufferManager createPoolFileWriterBufferManager(FileChannel channel, int bufferSize,
			EnumSet<PoolFileWriter.WriterFlags> writerFlags, String name) throws IOException {
		// The writer flags are passed through unchanged; with FLUSH_ON_OVERFLOW set, that manager
		// flushes when a write buffer fills instead of queueing it.
		return new PoolFileWriteBufferManager(channel, bufferSize, writerFlags, name);
	}

	public PoolFileReaderBufferManager createPoolFileReaderBufferManager(AbstractRandomAccessByteBufferManager manager) {
		return new PoolFileReaderBufferManager(manager);
	}

}
