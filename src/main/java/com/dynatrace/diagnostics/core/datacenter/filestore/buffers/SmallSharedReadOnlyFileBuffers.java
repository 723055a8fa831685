/*
 * Reads byte ranges of a file through a shared FileChannel and a cache of at most three direct
 * buffers read from it. forFile keeps one reference-counted instance per file in a static table of
 * weak references. It creates a new instance when none is alive or when the last release has
 * closed the channel. forRange first looks for a cached buffer that covers the wanted range and
 * returns a slice of it. On a miss it reads at least CHUNK_SIZE bytes at the wanted position,
 * caches them (reusing the oldest entry when the cache is full) and returns a slice.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

import com.dynatrace.diagnostics.util.modern.ChannelUtils;
import com.dynatrace.diagnostics.util.modern.ListElementInterface;
import com.dynatrace.diagnostics.util.modern.RingBufferInterface;
import com.dynatrace.diagnostics.util.modern.RingBufferList;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a file through a small cache of recently read chunks.
 */
public class SmallSharedReadOnlyFileBuffers {

	/**
	 * The references are weak, so an instance nobody holds can be collected, after which forFile
	 * creates a new one.
	 */
	private final static Map<File, Reference<SmallSharedReadOnlyFileBuffers>> mappingsTable = new HashMap<File, Reference<SmallSharedReadOnlyFileBuffers>>();

	private RandomAccessFile raf;
	private FileChannel channel;


	/**
	 * A cache node linked into the ring buffer list. startPosInFile is the file offset of index 0
	 * of byteBuf, and the limit of byteBuf marks how many bytes from there are valid.
	 */
	private class BufferCacheEntry implements ListElementInterface<BufferCacheEntry>{
		BufferCacheEntry next;
		Long startPosInFile; 
		ByteBuffer byteBuf;
		
		public BufferCacheEntry(Long startPos, ByteBuffer byteBuf){
			this.startPosInFile = startPos;
			this.byteBuf = byteBuf;
		}
		public void setData(Long startPos, ByteBuffer byteBuf){
			this.startPosInFile = startPos;
			this.byteBuf = byteBuf;
		}
		public BufferCacheEntry getNext() {
			return this.next;
		}
		public void setNext(BufferCacheEntry next) {
			this.next = next;
		}
	}
	private static final int CACHE_BUFFER_COUNT = 3;
	private final RingBufferInterface<BufferCacheEntry> buffers = new RingBufferList<BufferCacheEntry>(CACHE_BUFFER_COUNT);
	private int refCount;
	
	/**
	 * Minimum read size of 256 KiB, so a small request pulls in a larger span that later nearby
	 * requests can hit.
	 */
	public static final int CHUNK_SIZE = 262144;

	private SmallSharedReadOnlyFileBuffers(File file) throws IOException {
		raf = new RandomAccessFile(file, "r");
		channel = raf.getChannel();
	}

	public static synchronized SmallSharedReadOnlyFileBuffers forFile(File file) throws IOException {
		Reference<SmallSharedReadOnlyFileBuffers> ref = mappingsTable.get(file);
		SmallSharedReadOnlyFileBuffers mapping = null;
		// A dead reference, or an instance whose channel was nulled by its last release, is
		// replaced; otherwise the live instance is reused.
		if (ref == null || (mapping = ref.get()) == null || mapping.getChannel() == null) {
			mapping = new SmallSharedReadOnlyFileBuffers(file);
			mappingsTable.put(file, new WeakReference<SmallSharedReadOnlyFileBuffers>(mapping));
		} else if (file.getName().contains("string")) {
		}
		return mapping.retain();
	}

	public synchronized SmallSharedReadOnlyFileBuffers retain() {
		refCount++;
		return this;
	}

	/**
	 * The instance stays in the table after its channel closes; forFile recognizes it by its null
	 * channel.
	 */
	public synchronized SmallSharedReadOnlyFileBuffers release() throws IOException {
		refCount--;
		// The channel is closed when the last user releases it.
		if (refCount == 0) {
			synchronized (channel) {
				channel.close();
			}
			channel = null;
		}
		return this;
	}

	public synchronized void dispose() throws IOException {
		release();
	}

	/**
	 * Returns a slice that starts at startPos with position 0 and runs to the end of the cached
	 * chunk, so it can hold more than size bytes.
	 */
	public ByteBuffer forRange(long startPos, int size) throws IOException {
		Chunk wantedChunk = new Chunk(startPos, size);
				
		ByteBuffer resultBuffer = null;
		BufferCacheEntry resultCacheEntry = null;
		// try to find in cache
		synchronized (buffers) {
			Iterator<BufferCacheEntry> iter = buffers.iterator();
			while (iter.hasNext()) {
				BufferCacheEntry bufEntry = iter.next();
				// An entry that starts after startPos cannot contain it, so it is skipped before
				// its buffer lock is taken.
				long bufStartPosInFile = bufEntry.startPosInFile;
				if (bufStartPosInFile > startPos) {
					continue;
				}
				
				ByteBuffer mapBuf = bufEntry.byteBuf;
				// Takes the same buffer lock that projectByteBuffer holds while it moves the
				// position.
				synchronized (mapBuf) {
					Chunk bufChunk = new Chunk(bufStartPosInFile, mapBuf.limit());
					if (bufChunk.contains(wantedChunk)) {
						// A hit is removed during iteration and put back after the loop, so the
						// entry is re-added to the ring rather than left where it was.
						iter.remove();
						resultCacheEntry = bufEntry;
						resultBuffer = projectByteBuffer(mapBuf, bufStartPosInFile, startPos, size);
						break;
					}
				}
			}
			if (resultBuffer != null) {
				buffers.put(resultCacheEntry);
				return resultBuffer;
			}
		}
		
		// chunk is not stored
		long fileSize = getChannel().size();
				
		// Example: for a file of 1,000,000 bytes, startPos 900,000 and size 4,000 give
		// bufExactSize 4,000 and bufSize 262,144, while startPos 999,000 gives bufExactSize 1,000.
		int bufExactSize = Math.min((int)(fileSize - startPos), size);
		int bufSize = Math.max(bufExactSize, CHUNK_SIZE);
		
		resultBuffer = ByteBuffer.allocateDirect(bufSize);
		ChannelUtils.readFully(channel, resultBuffer, startPos);
		// flip sets the limit to where readFully left the position; later hits test their ranges
		// against that limit.
		resultBuffer.flip();
		
		synchronized (buffers) {
			if (buffers.isFull()) {
				// The oldest entry is reused in place with the freshly read buffer, so slices
				// handed out earlier keep their data.
				BufferCacheEntry oldestEntry = buffers.getFirst(); 
				// The entry object is reused, but its buffer is replaced rather than overwritten.
				oldestEntry.setData(startPos, resultBuffer);
				buffers.put(oldestEntry);
			} else {
				BufferCacheEntry newEntry = new BufferCacheEntry(startPos, resultBuffer);
				buffers.put(newEntry);
			}
		}
		
		// The size passed here does not bound the slice, which runs to the limit of resultBuffer.
		return projectByteBuffer(resultBuffer, startPos, startPos, bufExactSize);
	}
	/**
	 * Slices fileBuf from the offset of start within it to its limit, and size is not used. For
	 * example, fileStart 1,000 and start 1,500 give a slice beginning at index 500. The old
	 * position is restored under the buffer lock, so concurrent projections of the same cached
	 * buffer do not disturb each other.
	 */
	protected ByteBuffer projectByteBuffer(ByteBuffer fileBuf, long fileStart, long start, int size) {
		int position = (int) (start - fileStart);
		ByteBuffer buf = null;
		
		synchronized (fileBuf) {
			int oldPos = fileBuf.position();
			fileBuf.position(position);
			buf = fileBuf.slice();
			fileBuf.position(oldPos);
		}
		return buf;
	}

	public int chunkSize() {
		return CHUNK_SIZE;
	}

	public FileChannel getChannel() {
		return channel;
	}
	
	public long fileSize() throws IOException {
		return channel.size();
	}
}
