/*
 * Exposes a fixed-size entry file as a filtered, progress-reporting iterable addressed by 1-based
 * int ids. iterator() re-reads the entry count from the provider's reader and builds an
 * EntryIterator over either 1..count or the range given to setRange. The iterator reads buckets of
 * at most bucketSize entries forward or backward, lets the matcher filter them, reports progress
 * to the optional ProgressInfoInterface, checks it for cancellation, and tracks the id of the last
 * returned element. Reads and count calculations synchronize on the provider object so they don't
 * interleave.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FileAccess;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FixedSizePoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FixedSizePoolFileReaderProvider;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;

import com.dynatrace.diagnostics.core.datacenter.serapi.Countable;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.Range;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.util.modern.ProgressIterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public class FixedFileEntryIntOffsetIterable<T> implements Countable, ProgressIterable<T> {
	
final static Logger log = Logger.getLogger(FixedFileEntryIntOffsetIterable.class.getName());
	
	/**
	 * Must be called before iterator() to take effect, because the progress object is passed into
	 * each EntryIterator when it is created.
	 */
	public void initProgessCapturing(ProgressInfoInterface progressInfo) {
		this.progressInfo = progressInfo;
	}

	final FixedSizePoolFileReaderProvider<T, Integer> reader;
	final MatchEntryInterface<T> matcher;
	private int bucketSize = 12;
	/**
	 * -1 means not yet computed; size() fills it lazily and every iterator() call refreshes it.
	 */
	private int entryCount = -1;
	private Range<Integer> readingRange;
	private FixedSizePoolFileReader.Direction direction = FixedSizePoolFileReader.Direction.BACKWARD;
	private ProgressInfoInterface progressInfo;
	private final FileAccess fileAccess;
	
	public FixedFileEntryIntOffsetIterable(FileAccess fileAccess, FixedSizePoolFileReaderProvider<T, Integer> reader, MatchEntryInterface<T> matcher, int bucketSize, FixedSizePoolFileReader.Direction direction) {
		this.reader = reader;
		// A null matcher becomes AllMatcher, so iterators can call match without null checks.
		if (matcher == null) this.matcher = new AllMatcher<T>();
		else this.matcher = matcher;
		this.bucketSize = bucketSize;
		this.direction = direction;
		this.fileAccess = fileAccess;
	}
	
	protected EntryIterator<T> createIterator(int totalCount, FixedSizePoolFileReaderProvider<T, Integer> reader, MatchEntryInterface<T> matcher, int bucketSize) throws IOException {
		// Without a range the whole file, ids 1 to totalCount, is iterated. A range set by
		// setRange replaces it, and totalCount is then ignored.
		if (readingRange == null) {
			return new EntryIterator<T>(fileAccess, 1, totalCount, reader, matcher, bucketSize,direction, progressInfo);
		} else {
			return new EntryIterator<T>(fileAccess, readingRange.getFrom(), readingRange.getTo(), reader, matcher, bucketSize, direction, progressInfo);
		}
	}

	/**
	 * Affects only iterators created afterward. Both bounds are inclusive, as EntryIterator's
	 * totalCount of to - from + 1 shows.
	 */
	public void setRange(int from, int to) {
		readingRange = new Range<Integer>(from, to);
	}

	@Override
	public EntryIterator<T> iterator() {
		try {
			entryCount = calcEntryCount();
			
			return createIterator(entryCount, reader, matcher, bucketSize);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static class EntryIterator<T> implements Iterator<T> {
		
		final int totalCount;
		int count;
		int elementPos;
		int itemsPos;
		int lastPos;
		/**
		 * Stop id in the iteration direction: the upper bound for FORWARD, and the lower bound
		 * startPos for BACKWARD.
		 */
		final int endPos;
		PoolFileReader.Result<T, Integer> lastFetched = PoolFileReader.Result.empty();
		int bucketStart;
		int currentItemId;
		int fetchCount;
		boolean isInitialized;
		final ArrayList<T> elements;
		private final FixedSizePoolFileReaderProvider<T, Integer> reader;
		private final MatchEntryInterface<T> matcher;
		private final int bucketSize;
		private FixedSizePoolFileReader.Direction direction = FixedSizePoolFileReader.Direction.BACKWARD;
		private final ProgressInfoInterface progressInfo;
		private final FileAccess fileAccess;

		// sequential read with direction
		public EntryIterator(FileAccess fileAccess, int startPos, int endPos, FixedSizePoolFileReaderProvider<T, Integer> reader, MatchEntryInterface<T> matcher, 
				int bucketSize, FixedSizePoolFileReader.Direction direction, ProgressInfoInterface progressInfo) {
			// A reversed range gives a count of zero or less, which makes isEmpty true, so hasNext
			// returns false and next returns null.
			this.totalCount = endPos - startPos + 1;
			this.reader = reader;
			this.matcher = matcher;
			this.elements = new ArrayList<T>(bucketSize);
			this.bucketSize = bucketSize;
			this.direction = direction;
			if (direction == FixedSizePoolFileReader.Direction.FORWARD) {
				this.itemsPos = startPos;
				this.endPos = endPos;
			} else {
				itemsPos = endPos;
				this.endPos = startPos;
			}
			this.progressInfo = progressInfo;
			this.fileAccess = fileAccess;
		}

		public PoolFileReader.Result<T, Integer> nextElements(ArrayList<T> elements, int from, int count) throws IOException {
			elements.clear();
			fileAccess.notifyAccess();
			// Locks the provider, the same monitor calcEntryCount uses, so concurrent iterators
			// and size() calls do not use the reader at the same time.
			synchronized (reader) {
				return reader.getReader().resolveMultiple(from, elements, count, direction);
			}
		}

		boolean fetchNext() {
			elementPos = 0;
			// Requests no more than what remains up to the stop id. Forward over 1..30 with bucket
			// 12 reads 12 from 1, 12 from 13, then 6 from 25, leaving itemsPos at 31. Backward
			// reads start at 30, 18 and 6.
			int remaining = Math.abs(endPos - itemsPos) + 1;
			// bucketStart keeps the bucket's first id so next() can derive currentItemId after
			// itemsPos has moved past the bucket.
			bucketStart = itemsPos;
			try {
				lastFetched = nextElements(elements, itemsPos, Math.min(bucketSize, remaining));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (direction == FixedSizePoolFileReader.Direction.FORWARD) itemsPos += lastFetched.count;
			else itemsPos -= lastFetched.count;
			fetchCount += lastFetched.count;
			// True once any fetch has returned elements, not only this one. IOException is
			// rethrown unchecked because Iterator methods cannot declare it.
			return (fetchCount > 0);
		}

		private void initialize() {
			fetchNext();
			isInitialized = true;
		}

		private boolean isEmpty() {
			return (totalCount <= 0);
		}

		@Override
		public synchronized boolean hasNext() {
			// before we start, check whether there are any elements to iterate over
			if (isEmpty()) return false;
			if (!isInitialized) initialize();

			while (true) {
				// Cancellation is checked on each step of the scan, so a canceled progress ends
				// iteration early with false.
				if (isCanceled()) return false;
				
				if (elementPos < lastFetched.count) {
					try {
						if (matcher.match(lastFetched.elements.get(elementPos))) return true;
						setWorkStatus(itemsPos + elementPos);
						elementPos++;
					} catch (SerializationException e) {
						throw new RuntimeException(e);
					}
				} else { 
					if (direction == FixedSizePoolFileReader.Direction.FORWARD) {
						// Fetching continues only while the stop id has not been passed and the
						// last bucket came back full. A short bucket, like the final 6-entry one
						// over 1..30, ends the scan.
						if (itemsPos <= endPos && lastFetched.count >= bucketSize) {
							if (!fetchNext()) {
								setWorkStatus(totalCount);
								return false;
							}
						} else {
							setWorkStatus(totalCount);
							return false;
						}
					} else {
						if (itemsPos >= endPos && lastFetched.count >= bucketSize) {
							if (!fetchNext()) {
								setWorkStatus(totalCount);
								return false;
							}
						} else {
							setWorkStatus(totalCount);
							return false;
						}
					}
				}
			}
		}

		private boolean isCanceled() {
			if (progressInfo != null) {
				return progressInfo.isCanceled();
			}
			return false;
		}

		private void setWorkStatus(int elementPos) {
			if (progressInfo != null) {
				// itemsPos has already moved past the bucket, so subtracting the bucket's count
				// gives the bucket start. Forward over 1..30, itemsPos is 13 after the first
				// fetch, and at elementPos 3 the status is 100 * (16 - 12) / 30 = 13.
				final int status = (int) (100.0 * (elementPos - lastFetched.count) / totalCount);
				progressInfo.setProgress(status);
			}
		}

		@Override
		public synchronized T next() {
			// before we start, check whether there are any elements to iterate over
			if (isEmpty()) return null;
			if (!isInitialized) initialize();

			while (true) {
				if (elementPos >= lastFetched.count) if (!fetchNext()) throw new IndexOutOfBoundsException("No more index elements available");
				setWorkStatus(itemsPos + elementPos);
				// elementPos is read before its increment below, so the id belongs to the element
				// about to be returned. Backward from bucketStart 30, index 0 is id 30 and index 2
				// is id 28.
				currentItemId = direction == FixedSizePoolFileReader.Direction.FORWARD ? bucketStart + elementPos : bucketStart - elementPos;
				final T element = lastFetched.elements.get(elementPos++);
				try {
					if (matcher.match(element)) return element;
				} catch (SerializationException e) {
					throw new RuntimeException(e);
				}
			}
		}

		@Override
		public void remove() {
			throw new RuntimeException("Method not implemented");
		}

		/**
		 * @return the 1-based id of the element last returned by next()
		 */
		public int getCurrentItemId() {
			return currentItemId;
		}

		public int getItemsFetched() {
			return fetchCount;
		}
	}

	@Override
	public int size() {
		try {
			// Computed at most once here; a later iterator() call recalculates and overwrites it.
			if (entryCount < 0) entryCount = calcEntryCount();
			return entryCount;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	private int calcEntryCount() throws IOException {
		synchronized (reader) {
			return reader.getReader().calcEntryCount();
		}
	}

	/**
	 * Accepts every entry; the constructor uses it when given a null matcher.
	 */
	static class AllMatcher<T> implements MatchEntryInterface<T> {

		@Override
		public boolean match(T metaIndex) {
			return true;
		}
		
	}
}
