/*
 * Provides the shared machinery for walking the entries of a pool file and yielding only those a
 * matcher accepts. The outer iterable gathers the configuration: reader provider, matcher, skip
 * handler, direction, bucket size, progress, listener and error handler. Its iterator()
 * implementations copy these into a new iterator, so setters must be called before iterator(). The
 * nested iterator runs the loop: hasNext pulls elements from the subclass via
 * getNextElementToMatch, tells the listener, and keeps the first match in resultElement until
 * next() returns and clears it. Progress starts on the first hasNext, is updated after each
 * next(), and is closed when data runs out.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.FileAccess;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReader;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileReaderProvider;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingErrorHandler;
import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationRuntimeException;
import com.dynatrace.diagnostics.core.datacenter.shared.PathAnalysisSkipHandler;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Common superclass for the different implementations of non-indexed file iterables
 */
public abstract class AbstractFileEntryIterable<T, OffsetType extends Number> implements FileEntryIterableInterface<T> {
	protected final PoolFileReaderProvider<T, OffsetType> readerProvider;
	protected final MatchEntryInterface<? super T> matcher;
	/**
	 * Not final, unlike its neighbours; a null argument is replaced by a default
	 * PathAnalysisSkipHandler, whose skip rate then decides bucketSize.
	 */
	protected PathAnalysisSkipHandler skipHandler;
	protected final PoolFileReader.Direction direction;
	protected final FileAccess fileAccess;
	/**
	 * Number of entries requested per read; forced to PathAnalysisSkipHandler.getChunkSize()
	 * whenever the skip rate is above 1.
	 */
	protected final int bucketSize;

	/**
	 * Stays null unless initProgessCapturing is called; the iterator checks for null before each
	 * progress call.
	 */
	protected ProgressInfoInterface progressInfo;

	/**
	 * May stay null; the iterator only calls it when set.
	 */
	protected FileEntryReadListener<T> elementReadListener;

	/* *********************************************************
	* Creation of an MatchEntryInterface
	********************************************************* */

	/** Internally used to provide a basic matcher implementation that passes and id will dispatch the complete iterated stream */
	static class AllMatcher<T> implements MatchEntryInterface<T> {
		@Override
		public boolean match(T entry) {
			return true;
		}
	}

	/**
	 * The default rethrows, so in hasNext any read failure ends up as a
	 * SerializationRuntimeException unless another handler is installed.
	 */
	private SessionReadingErrorHandler errorHandler = new SessionReadingErrorHandler() {
		@Override
		public void handleError(SerializationException e) throws SerializationException {
			throw e;
		}
	};

	public AbstractFileEntryIterable(
			PoolFileReaderProvider<T, OffsetType> readerProvider,
			MatchEntryInterface<? super T> matcher,
			PathAnalysisSkipHandler skipHandler,
			PoolFileReader.Direction direction,
			FileAccess fileAccess,
			int bucketSize) {

		this.readerProvider = readerProvider;
		this.direction = direction;
		this.fileAccess = fileAccess;

		if (matcher == null) {
			this.matcher = new AllMatcher<T>();
		} else {
			this.matcher = matcher;
		}

		if (skipHandler == null) {
			this.skipHandler = new PathAnalysisSkipHandler();
		} else {
			this.skipHandler = skipHandler;
		}

		// A skip rate of 1 or less keeps the caller's bucketSize; for example, a rate of 2
		// replaces it with the skip handler's chunk size.
		if (this.skipHandler.getSkipRate() > 1) {
			this.bucketSize = PathAnalysisSkipHandler.getChunkSize();
		} else {
			this.bucketSize = bucketSize;
		}
	}

	@Override
	public void setSessionReadingErrorHandler(@Nonnull SessionReadingErrorHandler handler) {
		// Rejecting null here keeps getSessionReadingErrorHandler non-null for the iterators built
		// later.
		this.errorHandler = Objects.requireNonNull(handler);
	}

	@Nonnull
	protected SessionReadingErrorHandler getSessionReadingErrorHandler() {
		return this.errorHandler;
	}

	/**
	 * Initializes progress capturing on the provided ProgressInfo. Will be notified according to the iterated amount of
	 * data and will provide the cancel capabilities.
	 *
	 * @param progressInfo Non null progress info interface
	 */
	@Override
	public void initProgessCapturing(ProgressInfoInterface progressInfo) {
		this.progressInfo = progressInfo;
	}

	/**
	 * Sets an ElementRead listener that gets informed as every new element is read. Please note that this doesn't care
	 * whether an elements was matched or skipped, and it is informed before the matcher is called.
	 *
	 * @param elementReadListener The listener interface that is set
	 */
	@Override
	public void setElementReadListener(FileEntryReadListener<T> elementReadListener) {
		this.elementReadListener = elementReadListener;
	}

	/**
	 * Sets an iteration range for the current IterableFile implementation. May not be supported by all implementations
	 *
	 * @param start The start entry that is iterated
	 * @param end The last entry that is iterated
	 */
	@Override
	public void setRange(int start, int end) {
		// Always throws at this level; a subclass has to override it to support ranges.
		throw new UnsupportedOperationException("Specifying an iteration range for a general file iterable is not "
				+ "supported right now");
	}


	@Override
	public abstract AbstractFileEntryIterator<T, OffsetType> iterator();


	/**
	 * The iterator for the respective iterable collection.
	 *
	 */
	public static abstract class AbstractFileEntryIterator<T, OffsetType extends Number> implements Iterator<T> {
		protected final PoolFileReaderProvider<T, OffsetType> readerProvider;
		protected final MatchEntryInterface<? super T> matcher;
		protected final PoolFileReader.Direction direction;
		protected final FileAccess fileAccess;

		private final ProgressInfoInterface progressInfo;

		/**
		 * Ensures startProgress is called at most once per iterator, however often hasNext runs.
		 */
		private boolean initialized;

		protected int bucketSize;

		/**
		 * Holds the element matched by hasNext until next() hands it out; null means nothing is
		 * prepared.
		 */
		private T resultElement = null;
		private final FileEntryReadListener<T> elementListener;
		private final SessionReadingErrorHandler errorHandler;

		public AbstractFileEntryIterator(PoolFileReaderProvider<T, OffsetType> readerProvider,
				MatchEntryInterface<? super T> matcher, PoolFileReader.Direction direction, FileAccess fileAccess,
				ProgressInfoInterface progressInfo, int bucketSize, FileEntryReadListener<T> elementListener,
				SessionReadingErrorHandler errorHandler) {
			this.readerProvider = readerProvider;
			this.matcher = matcher;
			this.direction = direction;
			this.fileAccess = fileAccess;
			this.progressInfo = progressInfo;
			this.bucketSize = bucketSize;
			this.elementListener = elementListener;
			this.errorHandler = Objects.requireNonNull(errorHandler);
		}

		protected SessionReadingErrorHandler getSessionReadingErrorHandler() {
			return this.errorHandler;
		}

		/**
		 * Lets subclasses route read failures through the configured handler; with the default
		 * handler the exception propagates to the caller.
		 */
		protected void handleSerializationException(SerializationException e)
				throws SerializationException {
			getSessionReadingErrorHandler().handleError(e);
		}

		protected abstract int getMaxProgress();

		protected abstract int getCurrentProgress();

		protected boolean isResultPrepared() {
			return resultElement != null;
		}

		protected abstract boolean isEmpty();

		protected abstract T getNextElementToMatch() throws SerializationException;

		public abstract int getCurrentItemId();


		protected void initialize() {
			if (initialized) {
				return;
			}

			if (progressInfo != null) {
				progressInfo.startProgress(getMaxProgress());
			}

			initialized = true;
		}

		protected boolean isCanceled() {
			if (progressInfo != null) {
				return progressInfo.isCanceled();
			}
			return false;
		}

		protected void progressDone() {
			if (progressInfo != null) {
				progressInfo.done();
			}
		}

		protected void setProgress(int progress) {
			if (progressInfo != null) {
				progressInfo.setProgress(progress);
			}
		}

		@Override
		public final boolean hasNext() {
			// Checked before initialize, so an empty source finishes progress without ever
			// starting it.
			if (isEmpty()) {
				progressDone();
				return false;
			}

			initialize();

			// Repeated hasNext calls without next() return true and read nothing further.
			if (isResultPrepared()) {
				return true;
			}

			// Unmatched elements are skipped inside this loop; on cancellation it returns false
			// without calling progressDone.
			while (!isCanceled()) {
				try {
					T nextElement = getNextElementToMatch();

					if (nextElement == null) {
						progressDone();
						return false;
					}

					// The listener sees every element read, matched or not, before the matcher
					// runs.
					if (elementListener != null) {
						elementListener.elementRead(getCurrentItemId(), nextElement);
					}

					if (matcher.match(nextElement)) {
						resultElement = nextElement;
						return true;
					}
				} catch (SerializationException e) {
					SessionReadingErrorHandler handler = getSessionReadingErrorHandler();
					if (handler == null) {
						throw new SerializationRuntimeException(e);
					}
					// If the handler returns normally, the failing read is skipped and the loop
					// keeps reading; if it throws, the original exception is wrapped in a runtime
					// exception.
					try {
						handler.handleError(e);
					} catch (SerializationException e1) {
						throw new SerializationRuntimeException(e);
					}
				}
			}
			return false;
		}

		@Override
		public final T next() {
			// hasNext is only consulted when nothing is prepared, and clearing resultElement
			// afterwards makes the next hasNext read onward.
			if (null == resultElement && !hasNext()) {
				throw new NoSuchElementException("No more elements in the iterated file");
			}
			T retVal = resultElement;
			resultElement = null;

			// Progress is reported after each returned element, not for skipped ones.
			setProgress(getCurrentProgress());

			return retVal;
		}

		@Override
		public final void remove() {
			throw new UnsupportedOperationException("Removing elements from a file is not supported");
		}
	}
}
