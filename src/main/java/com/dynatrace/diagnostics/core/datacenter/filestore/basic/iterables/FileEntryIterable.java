/*
 * Iterates forward over a file of variable-sized entries by reading them in buckets. The iterable
 * rejects the BACKWARD direction in iterator() and otherwise builds an EntryIterator from its
 * configured state, always with the default skip handler. The iterator fetches up to bucketSize
 * entries per resolveMultiple call while locked on the reader provider. Each bucket starts where
 * the previous one ended, and its entries are handed one at a time to the base class's matching
 * loop. Progress is counted in units of 1024 bytes: the file size for the maximum, the position
 * after the loaded bucket for the current value.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FileAccess;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.NullEntries;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReaderProvider;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingErrorHandler;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Iterable implementation for normal files. Iterating in backward directions is not supported as the entries sizes can
 * vary too much.
 */
public class FileEntryIterable<T, OffsetType extends Number> extends AbstractFileEntryIterable<T, OffsetType> {
	private final Class<? extends OffsetType> offsetClass;

	public FileEntryIterable(PoolFileReaderProvider<T, OffsetType> readerProvider,
			MatchEntryInterface<? super T> matcher, PoolFileReader.Direction direction, FileAccess fileAccess,
			int bucketSize, Class<? extends OffsetType> offsetClass) {
		super(readerProvider, matcher, null, direction, fileAccess, bucketSize);
		this.offsetClass = offsetClass;
	}

	@Override
	public EntryIterator<T, OffsetType> iterator() {
		// Checked when the iterator is requested, not at construction, so a BACKWARD iterable can
		// be built but not iterated.
		if (direction == PoolFileReader.Direction.BACKWARD) {
			throw new IllegalArgumentException("Unable to iterate backward over a file with dynamically sized entries");
		}
		return new EntryIterator<>(readerProvider, matcher, direction, fileAccess, progressInfo, bucketSize,
				offsetClass, elementReadListener, getSessionReadingErrorHandler());
	}


	/**
	 * Iterator for a normal, sequential file without additional index capabilities
	 *
	 */
	private static class EntryIterator<T, OffsetType extends Number> extends
			AbstractFileEntryIterable.AbstractFileEntryIterator<T, OffsetType> {

		private final Class<? extends OffsetType> offsetClass;

		/**
		 * A single list reused as the buffer argument of every resolveMultiple call.
		 */
		private final ArrayList<T> bucket;
		private PoolFileReader.Result<T, OffsetType> currentBucket;
		/**
		 * Index of the next element to hand out in currentBucket.elements; reset to 0 only after a
		 * successful load.
		 */
		private int bucketIndex = 0;
		/**
		 * Index within the current bucket, not within the file; for example, after the second
		 * element of any bucket it is 1.
		 */
		private int lastItemId = 0;

		public EntryIterator(PoolFileReaderProvider<T, OffsetType> readerProvider,
				MatchEntryInterface<? super T> matcher, PoolFileReader.Direction direction, FileAccess fileAccess,
				ProgressInfoInterface progressInfo, int bucketSize, Class<? extends OffsetType> offsetClass,
				FileEntryReadListener<T> elementListener, SessionReadingErrorHandler errorHandler) {
			super(readerProvider, matcher, direction, fileAccess, progressInfo, bucketSize, elementListener,
					errorHandler);

			this.bucket = new ArrayList<T>(bucketSize);
			this.offsetClass = offsetClass;
		}

		private boolean hasUnreadElements() {
			return currentBucket != null && bucketIndex < currentBucket.count;
		}


		private void loadBucket() throws SerializationException {
			// Other users of the same provider are serialized against this read.
			synchronized (readerProvider) {
				PoolFileReader reader = readerProvider.getReader();
				Number offset;

				// The first load starts at the first logical position for offsetClass; later loads
				// continue after the previous result.
				if (currentBucket == null) {
					offset = NullEntries.getFirstLogicalFilePosition(offsetClass);
				} else {
					offset = currentBucket.nextElementPositionAfterResult;
				}

				try {
					currentBucket = reader.resolveMultiple(offset, bucket, bucketSize, direction);
					bucketIndex = 0;
				} catch (SerializationException e) {
					// If the handler returns normally, currentBucket is left as it was with no
					// unread elements, so getNextElementToMatch returns null and iteration ends.
					handleSerializationException(e);
				} catch (IOException e) {
					handleSerializationException(new SerializationException(e));
				}
			}
		}

		@Override
		protected int getMaxProgress() {
			try {
				// For example, a 10 MiB file gives a maximum of 10240; an IOException gives 0.
				return (int) (readerProvider.getReader().getSize() / 1024);
			} catch (IOException e) {
				// TODO: log exception
				return 0;
			}
		}

		@Override
		protected int getCurrentProgress() {
			if (currentBucket == null) {
				return 0;
			} else {
				// Based on the end of the loaded bucket, so progress advances per bucket rather
				// than per element.
				return (int) (currentBucket.nextElementPositionAfterResult.longValue() / 1024);
			}
		}

		@Override
		protected boolean isEmpty() {
			try {
				// An IOException counts as empty, so hasNext returns false.
				return readerProvider.getReader().isEmpty();
			} catch (IOException e) {
				// TODO: log exception
				return true;
			}
		}

		@Override
		protected T getNextElementToMatch() throws SerializationException {
			if (!hasUnreadElements()) {
				loadBucket();
				// A fresh load with no elements returns null, which the base loop treats as the
				// end of the file.
				if (!hasUnreadElements()) {
					return null;
				}
			}

			lastItemId = bucketIndex;
			return currentBucket.elements.get(bucketIndex++);
		}

		@Override
		public int getCurrentItemId() {
			return lastItemId;
		}
	}
}
