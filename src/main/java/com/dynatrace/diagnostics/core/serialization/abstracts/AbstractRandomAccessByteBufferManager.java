package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * A buffer manager over a window of a file that can be moved to any file position.
 */
public abstract class AbstractRandomAccessByteBufferManager extends AbstractFileBasedByteBufferManager {

	/**
	 * How much of the file around a requested position is read into the window. The buffer size of a type (0 = the
	 * manager's own) is shared by all users of the type.
	 */
	public enum BufferCachingType {
		/**
		 * Enum constants are single shared instances. The buffer size set on a constant therefore
		 * applies to every manager in the process that uses that caching type.
		 */
		no, entry, forward, backward, neighbor;

		/**
		 * A value of 0 means the manager's own buffer size is used.
		 */
		private int bufferSize;

		public int getBufferSize() {
			return bufferSize;
		}

		public void setBufferSize(int bufferSize) {
			this.bufferSize = bufferSize;
		}
	}

	/**
	 * This field is protected so subclasses can assign it. With the no-argument constructor it
	 * stays null until set, and getSize and getPosition need it.
	 */
	protected FileChannel fileChannel;

	private BufferCachingType bufferCachingType;

	private SessionReadingStats readingStats;

	/**
	 * This only changes through incrementFileAccessCount, which subclasses call. It is a plain
	 * int, with no bound check and no reset.
	 */
	private int fileAccessCount;

	private boolean debug;

	/**
	 * The channel, caching type and reading stats all stay null here.
	 */
	public AbstractRandomAccessByteBufferManager() {
		super();
	}

	public AbstractRandomAccessByteBufferManager(FileChannel fileChannel, BufferCachingType bufferCachingType, SessionReadingStats readingStats) {
		super();
		this.fileChannel = fileChannel;
		this.bufferCachingType = bufferCachingType;
		this.readingStats = readingStats;
	}

	/**
	 * Moves the window so that it holds the file position, and at least length bytes from there when length > 0.
	 *
	 * @return the window, positioned at the file position
	 */
	public abstract ByteBuffer moveTo(long position, int length) throws IOException;

	/**
	 * @return the file position of the window's first byte
	 */
	public abstract long bufferAddress();

	public static FileChannel getFileChannel(File file, MemoryMappedBufferManager.BufferMode mode) throws IOException {
		// With readwrite the file is opened "rw", which creates it if it does not exist. Any other
		// mode opens it read-only, which throws if the file does not exist.
		return new RandomAccessFile(file, mode == MemoryMappedBufferManager.BufferMode.readwrite ? "rw" : "r").getChannel(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public FileChannel getChannel() {
		return fileChannel;
	}

	public SessionReadingStats getReadingStats() {
		return readingStats;
	}

	public void incrementFileAccessCount() {
		fileAccessCount++;
	}

	public int getFileAccessCount() {
		return fileAccessCount;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public BufferCachingType getBufferCachingType() {
		return bufferCachingType;
	}

	public void setBufferCachingType(BufferCachingType bufferCachingType) {
		this.bufferCachingType = bufferCachingType;
	}

	/**
	 * Hint of the size of one record; managers that read whole records use it.
	 */
	public void setEntrySize(int entrySize) {
	}

	public long getSize() throws IOException {
		// This is the size of the whole file, not of the window.
		return getChannel().size();
	}

	/**
	 * @return the file position of the window's current position
	 */
	public long getPosition() {
		// This turns the window-relative position into a file position. For example, a window
		// starting at file position 4096 with its buffer at position 10 gives 4106.
		return bufferAddress() + getBuffer().position();
	}

	@Override
	public long position() {
		return getPosition();
	}
}
