/*
 * Reads pool files of fixed-size entries, adding bulk reads in either direction on top of the
 * single-entry path. resolveMultiple works out a byte window from the entry size and entry count.
 * It maps that window through a second random-access buffer manager and deserializes entries one
 * by one, taking them from readCache where present. It then stores the batch in a small ring
 * cache. resolve checks that ring cache before falling back to the base reader, so single lookups
 * after a bulk read skip the file.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.AssertingReadableBufferDispenser;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBuffer;
import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.buffer.read.MemoryMappedBufferManager;
import com.dynatrace.diagnostics.core.serialization.interfaces.BufferManagerFactory;
import com.dynatrace.diagnostics.util.SystemPropertyUtil;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixedSizePoolFileReader<T, OffsetType extends Number> extends PoolFileReader<T, OffsetType> {

	final boolean isDebug() {
		return false;
	}

	private static final Logger logger = LoggerFactory.make();

	public FixedSizePoolFileReader(final PoolFileEntryFactory<T, OffsetType> dummiesFactory, final File file,
									final PrimitiveResolverInterface primitiveResolver,
									final Class<? extends OffsetType> dataClass,
									final CacheSizeManager cacheManager,
									final Direction direction,
		final SessionReadingStats sessionReadingStats) {
		super(dummiesFactory, file, primitiveResolver, dataClass, false, cacheManager, direction, 10000, sessionReadingStats);
	}

	/**
	 * Window last returned by the bulk manager; compared by identity to decide whether the
	 * dispenser can be reused.
	 */
	private ByteBuffer byteBuffer;
	/**
	 * Second manager used only for bulk reads; created in ensureInitialized and closed in close.
	 */
	private AbstractRandomAccessByteBufferManager randomAccessManager2;
	private BufferDispenserInterface<ReadableBufferInterface> dispenser;
	/**
	 * internal (smallish) results cache
	 */
	private final BulkCache<T, OffsetType> bulkCache = new BulkCache<T, OffsetType>();

	@Override
	public Collection<AbstractRandomAccessByteBufferManager> getUsedBufferManagers() {
		// Returns a fresh list so the base class's collection is not changed.
		Collection<AbstractRandomAccessByteBufferManager> tmp = new ArrayList<AbstractRandomAccessByteBufferManager>(2);
		tmp.addAll(super.getUsedBufferManagers());
		tmp.add(this.randomAccessManager2);
		return tmp;
	}

	@Override
	void ensureInitialized() throws IOException {
		super.ensureInitialized();

		// Created after base initialisation, in read mode with the exact access pattern, separate
		// from the base manager.
		this.randomAccessManager2 = BufferManagerFactory.createRandomAccessBufferManager(this.file, this.bufferSize,
				MemoryMappedBufferManager.BufferMode.read, 1, false, BufferManagerFactory.AccessPattern.Exact,
				this.direction, getSessionReadingStats());
	}

	@Override
	public synchronized void close() throws IOException {
		super.close();
		// Null when the reader was never initialized, in which case there is nothing extra to
		// close.
		if (this.randomAccessManager2 != null) {
			this.randomAccessManager2.close();
		}
	}

	@Override
	public T resolve(OffsetType offset, DeserializationOptions options, T targetInstance, boolean collectAdditionalStats) throws IOException {

		// Entries from earlier bulk reads are served without touching the file, unless a target
		// object is to be filled.
		final T cacheResult = targetInstance == null ? bulkCache.get(offset) : null;
		if (cacheResult != null) {
			return cacheResult;
		}

		return super.resolve(offset, options, targetInstance, collectAdditionalStats);
	}

	@Override
	public Result<T, OffsetType> resolveMultiple(OffsetType offset, ArrayList<T> data, int maxEntries,
			Direction direction) throws IOException {
		// Order matters: empty and closed checks come before lazy initialisation, which must run
		// before this.entry is used.
		if (isEmpty()) {
			return Result.empty();
		}

		if (isClosed()) {
			throw new IllegalStateException("The pool file reader has already been closed!");
		}

		if (!initialized) {
			ensureInitialized();
		}

		assert this.entry != null;

		if (NullEntries.isNullEntry(offsetClass, offset)) {
			return Result.empty();
		}

		// correct offset to prevent incomplete last record to be read
		this.correctPos(this.entry.logicalToPhysicalOffset(offset));
		// Entry count of the file; zero or less means nothing complete to read.
		int fileEntryCount = calcEntryCount();
		
		if(fileEntryCount <= 0) {
			return Result.empty();
		}

		int entryCount = maxEntries;
		long startPos = 0, endPos = 0;

		final int entrySize = this.entry.entrySize();
		long clampedOffset = offset.longValue();

		// Backward example: with 10 entries, offset position 12 and maxEntries 4, the offset drops
		// by 3 and the position becomes 9 then 10. endPos is 10 entries, entryCount is 4 and
		// startPos is 6 entries, so entries 6 to 9 are read.
		if (Direction.BACKWARD == direction) {
			int offsetPosition = this.entry.offsetToPosition(offset);
			if (fileEntryCount <= offsetPosition) {
				clampedOffset -= offsetPosition - (fileEntryCount - 1);
				offsetPosition = fileEntryCount - 1;
			}
			offsetPosition+=1;		// include the entry at the offset position itself
			endPos = (long) offsetPosition * this.entry.entrySize();
			entryCount = Math.min(offsetPosition, maxEntries);
			startPos = endPos - (entryCount * this.entry.entrySize());
			assert startPos >= 0;
		}
		else if (Direction.FORWARD == direction) {
			// Forward example: with offset position 3, 10 entries and maxEntries 20, entryCount is
			// 7 and the window covers entries 3 to 9.
			final int offsetPosition = this.entry.offsetToPosition(offset);
			entryCount = Math.min(fileEntryCount - offsetPosition, maxEntries);
			startPos = (long) offsetPosition * this.entry.entrySize();
			endPos = startPos + (entryCount * this.entry.entrySize());
		}

		startPos = this.correctPos(startPos);
		endPos = this.correctPos(endPos);

		final int bulkBufferSize = (int) (endPos - startPos);
		assert endPos <= fileSize(): "end pos exceeds file size: file size: " + fileSize() + ", endpos: " + endPos;
		assert bulkBufferSize == entryCount * entrySize: "read size not large enough: readSize=" + bulkBufferSize + ", expected: " + (entryCount * entrySize);

		ByteBuffer lastByteBuffer = this.byteBuffer;
		this.byteBuffer = this.randomAccessManager2.moveTo(startPos, bulkBufferSize);

		// A new dispenser is needed whenever the manager hands back a different buffer object,
		// otherwise reads would come from the old one.
		if (this.dispenser == null || this.byteBuffer != lastByteBuffer) {
			this.dispenser = new AssertingReadableBufferDispenser(new ReadableBuffer(this.byteBuffer));
		}

		assert this.byteBuffer.remaining() >= bulkBufferSize: "not enough remaining bytes in buffer: " + this.byteBuffer.remaining() + ", readSize: " + bulkBufferSize;

		if (direction == Direction.BACKWARD) {
			// Backward reads start at the last entry in the window and walk toward the start.
			this.byteBuffer.position(this.byteBuffer.position() + bulkBufferSize - entrySize);
		}
		int currEntryStartInBuffer = 0;
		int totalReadBytes = bulkBufferSize;
		int totalReadEntries = 0;
		for (int i = 0; i < entryCount; i++) {
			currEntryStartInBuffer = this.byteBuffer.position();
			final long currentPosAbsoluteInFile = randomAccessManager2.position();
			final long currentOffset = correctBytes(currentPosAbsoluteInFile);
			OffsetType logicalOffset = entry.physicalToLogicalOffset(currentOffset);
			T result = readCache.get(logicalOffset);
			// On a cache hit the entry's bytes are skipped, so the buffer position stays aligned
			// with entry boundaries.
			if (result != null) {
				this.byteBuffer.position(this.byteBuffer.position() + entrySize);
			} else {
				result = this.entry.deserialize(this.dispenser, this.primitiveResolver, null);
			}
			// Entries are inserted in read order, so a backward read yields newest first.
			data.add(i, result);
			final int readBytes = this.byteBuffer.position() - currEntryStartInBuffer;
			assert readBytes == entrySize: "did not read entrySize number of bytes: read:" + readBytes + ", entrySize=" + entrySize;
			totalReadBytes -= readBytes;

			totalReadEntries++;
			
			/*
			 * we have read totalReadBytes. If totalReadBytes == 0, we have enough bytes. Do not read too much in
			 * particular when starting from an offset (first entry in pp file), we may have less bytes to read
			 */
			if (totalReadBytes == 0) {
				break;
			}
			// The read has moved forward one entry, so stepping back two lands on the previous
			// entry.
			if (direction == Direction.BACKWARD) {
				//go to next entry
				this.byteBuffer.position(this.byteBuffer.position() - (2*entrySize) );
			}
		}
		// adding them to the bulk cache
		final ArrayList<T> toBulkCache = new ArrayList<T>(data);
		// The clamped offset is used so the cache base matches the entry actually read first.
		long offSetLong = clampedOffset;
		// A backward batch is reversed into ascending order and its base moved to the lowest
		// offset; 4 entries ending at offset 100 are stored from 97.
		if (direction == Direction.BACKWARD) {
			//reverse, since stored in "forward" order
			Collections.reverse(toBulkCache);
			//use first position as base offset
			offSetLong -=toBulkCache.size()-1;
		}
		this.bulkCache.put(offSetLong, toBulkCache);
		
		return new Result<T, OffsetType>(totalReadEntries, data);
	}

	/*
	 * helper class for "bulk" cache
	 */
	static class BulkCache<T, OffsetType extends Number> {

		/**
		 * Number of ring slots, or a third of it on small heaps.
		 */
		private final static int DEFAULT_SIZE = 30; 
		private final static int size;

		/**
		 * Parallel arrays: slot i holds a batch and the logical offset of its first entry.
		 */
		private final ArrayList<T>[] cachedLists = new ArrayList[size];

		private final long[] cachedOffsets = new long[size];

		/*
		 * next free slot
		 */
		private int nextSlot = 0;
		
		static {
			int def = DEFAULT_SIZE;
			// A maximum heap of 1 GiB or less drops the default to 10 slots; the system property
			// overrides either default.
			if(Runtime.getRuntime().maxMemory()<=1024*1024*1024) {
				//small IMS, lower size to 10
				def = DEFAULT_SIZE/3;
				
			}
			
			size = SystemPropertyUtil.getIntSystemProperty("com.dynatrace.diagnostics.sessionStorage.fixedPoolBulkCacheSize", def);
			logger.log(Level.CONFIG, "setting sessionStorage fixedPoolBulkCacheSize to " + size);
		}


		/**
		 * Null or empty batches are not stored; otherwise the next slot is overwritten, wrapping
		 * to 0 after the last.
		 */
		void put(long offset, ArrayList<T> bulkList) {
			if(bulkList == null || bulkList.isEmpty()) {
				//empty set...
				return;
			}
			this.cachedLists[this.nextSlot] = bulkList;
			this.cachedOffsets[this.nextSlot++] = offset;
			if(this.nextSlot==size) {
				this.nextSlot = 0;
			}
		}

		/*
		 * retrieve from cache, searching from the most recently added list backwards.
		 */
		T get(OffsetType offset) {
			// Starts at the newest slot, wrapping to the last slot when nextSlot is 0.
			int indexPos = this.nextSlot-1;
			if(indexPos<0)
			{
				indexPos = size-1;
			}

			// Stops at the first empty slot, since slots are filled in order from 0.
			while(indexPos != -1 && this.cachedLists[indexPos] != null) {
				if(this.cachedOffsets[indexPos]<=offset.longValue()) {
					// Example: base 97 and a list of 4 entries serve offsets 97 to 100, so offset
					// 99 is index 2.
					int indexInList = (int) (offset.longValue()-this.cachedOffsets[indexPos]);
					if(indexInList>=0 && this.cachedLists[indexPos].size()>indexInList) {
						return this.cachedLists[indexPos].get(indexInList);
					}
				}
				indexPos--;
				// Reaching the starting slot again means every slot has been checked once.
				if(indexPos==this.nextSlot-1) {
					break;
				}
				if(indexPos == -1) {
					indexPos = size-1;
				}
			}
			return null;
		}


	}
}
