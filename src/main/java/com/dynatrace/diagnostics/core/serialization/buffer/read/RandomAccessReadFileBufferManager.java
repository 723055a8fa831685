/*
 * Serves random-access reads from a file channel through one cached buffer, placed around the
 * requested offset according to the caching type. moveTo reuses the buffer when the requested
 * range already lies inside it. Otherwise it picks a start and a length, reads that range and
 * positions the buffer at the offset. ensureBuffer falls back to moveTo from the current file
 * position when too few bytes remain. bufferStart ties buffer positions to file offsets. close
 * closes the channel only when this instance opened it from a File.
 */
package com.dynatrace.diagnostics.core.serialization.buffer.read;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.util.modern.ChannelUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Logger;

public class RandomAccessReadFileBufferManager extends AbstractRandomAccessByteBufferManager {

	private static final Logger logger = Logger.getLogger(RandomAccessReadFileBufferManager.class.getName());
	private static final int DEFAULT_ENTRY_SIZE = 128;
	private static final int DEFAULT_BUFFER_SIZE = 262144;
	/**
	 * Default read length for the forward, backward and neighbor modes, unless the caching type
	 * supplies its own size.
	 */
	private int bufferSize;
	/**
	 * Read length in the entry and no-cache modes when the caller passes no positive length. In
	 * backward mode it is the least space kept after the offset.
	 */
	private int entrySize;
	/**
	 * File offset that corresponds to index 0 of the buffer.
	 */
	private long bufferStart;
	private ByteBuffer buffer;
	private boolean ownsChannel;

	public RandomAccessReadFileBufferManager(FileChannel fileChannel, BufferCachingType cacheType, SessionReadingStats readingStats) throws IOException {
		this(fileChannel, cacheType, DEFAULT_BUFFER_SIZE, DEFAULT_ENTRY_SIZE, readingStats);
	}

	public RandomAccessReadFileBufferManager(FileChannel fileChannel, BufferCachingType cacheType, int bufferSize, SessionReadingStats readingStats) throws IOException {
		this(fileChannel, cacheType, bufferSize, DEFAULT_ENTRY_SIZE, readingStats);
	}

	public RandomAccessReadFileBufferManager(File file, BufferCachingType cacheType, int bufferSize, SessionReadingStats readingStats) throws IOException {
		this(file, cacheType, bufferSize, DEFAULT_ENTRY_SIZE, readingStats);
	}
	
	public RandomAccessReadFileBufferManager(File file, BufferCachingType cacheType, int bufferSize, int entrySize, SessionReadingStats readingStats) throws IOException {
		this(new RandomAccessFile(file, "r").getChannel(), cacheType, bufferSize, entrySize, readingStats);
		// Set after the delegated constructor runs, since only this constructor opens the channel
		// itself.
		this.ownsChannel = true;
	}

	public RandomAccessReadFileBufferManager(FileChannel fileChannel, BufferCachingType cacheType, int bufferSize,
			int entrySize, SessionReadingStats readingStats)
			throws IOException {
		super(fileChannel, cacheType, readingStats);
		this.entrySize = entrySize;
		this.bufferSize = bufferSize;
		this.buffer = allocateBuffer(bufferSize);
		this.buffer.flip();
	}

	
	/**
	 * returns a reference to the current buffer
	 */
	@Override
	public ByteBuffer getBuffer() {
		return this.buffer;
	}
	
	private void ensureCapacity(int capacity) {
		// Only ever grows, and the replacement is always a direct buffer, whatever kind the first
		// buffer was.
		if (capacity > this.buffer.capacity()) {
			this.buffer = ByteBuffer.allocateDirect(capacity);
			this.buffer.clear();
		}
	}

	@Override
	public ByteBuffer moveTo(long offset, int length) throws IOException {
		// A read is needed when caching is off or when the range from offset to offset plus length
		// is not fully inside the buffer; a negative length counts as zero.
		if (getBufferCachingType() == BufferCachingType.no || this.buffer == null || this.bufferStart > offset || this.bufferStart + this.buffer.limit() <= offset + Math.max(0, length))
		{					
			int fileReadLength = 0;
			this.buffer.clear();
			long newPadding = offset;
			long startPos = 0;
			int defaultBufferSize = this.bufferSize;
			if (getBufferCachingType().getBufferSize() > 0) {
				defaultBufferSize = getBufferCachingType().getBufferSize();
			}
			switch (getBufferCachingType()) {
			case no:
				case entry:
					startPos = offset;
					if (length > 0) {
						fileReadLength = length;
					} else {
						fileReadLength = this.entrySize;
					}
					break;
				case forward:
					startPos = offset;
					// Example: offset 1000, length 50 and size 262144 read 262144 bytes starting
					// at 1000.
					fileReadLength = Math.max(defaultBufferSize, length);
					break;
				case backward:
					int padding = Math.max(this.entrySize, length);
					// Keeps the offset near the end of the window. With size 262144, entry size
					// 128, length 0 and offset 1000000, the read starts at 1000000 - 262016 =
					// 737984.
					startPos = Math.max(0, offset - (defaultBufferSize - padding));
					newPadding = offset;
					fileReadLength = Math.max(defaultBufferSize, length);
					break;

			case neighbor:
				int entryLength = Math.max(0, length);
				int readLength = Math.max(defaultBufferSize, length);
				// Centers the window on the offset, then shifts it forward if the entry would run
				// past the window's end. Example: offset 100, length 300000, size 262144 give a
				// read length of 300000 and a start of 0; the overshoot is 100, so the start
				// becomes 100.
				newPadding = Math.max(0, offset - readLength / 2);
				startPos = newPadding;

				int oversize = (int)(offset + entryLength - (newPadding + readLength));
				if (oversize > 0) {
					startPos += oversize;
					newPadding = startPos;
				}
				fileReadLength = readLength;
				break;
			default:
				throw new IllegalArgumentException("No valid BufferCacheType has been specified for RandomAccessByteBufferManager");
			}
			if (isDebug()) {
				logger.info("BufferManager read from file: startPos=" + startPos + ", length=" + fileReadLength);
			}
			// The read length is capped at the bytes remaining after startPos.
			fileReadLength = (int)Math.min(fileReadLength, fileChannel.size() - startPos);
			ensureCapacity(fileReadLength);
			this.buffer.limit(fileReadLength);
			incrementFileAccessCount();
			ChannelUtils.readFully(fileChannel, this.buffer, startPos);
			this.buffer.flip();
			this.bufferStart = startPos;
			//reset position after offset
			int newPosition = (int)(offset - this.bufferStart);
			// In every mode startPos is at most offset, so this places the position on the
			// requested byte within the window just read.
			this.buffer.position(newPosition);
		} else {
			long newPadding = offset;
			// Cache hit: only the position moves to the offset inside the current window.
			int newPosition = (int)(newPadding - this.bufferStart);
			this.buffer.position(newPosition);
		}
		return this.buffer;
	}

	@Override
	public ByteBuffer ensureBuffer(int capacity) throws IOException {
		if(this.buffer.remaining() >= capacity) {
			return this.buffer;
		} else {
			// Turns the buffer position back into a file offset, so the re-read starts at the next
			// unread byte.
			final long pos = bufferStart + this.buffer.position();
			return moveTo(pos, capacity);
		}
	}
	
	@Override
	public long bufferAddress() {
		return this.bufferStart;
	}

	@Override
	public void close() throws IOException {
		// A channel handed in by the caller stays open, so closing it is left to the caller.
		if (this.ownsChannel) {
			fileChannel.close();
		}
	}


	/**
	 * sets the average size of entries to be read
	 */
	@Override
	public void setEntrySize(int entrySize) {
		// Takes effect on the next read that misses the buffer.
		this.entrySize = entrySize;
	}
	
	/**
	 * sets the buffer size
	 */
	@Override
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	@Override
	public long position() {
		return bufferAddress() + this.buffer.position();
	}

}
