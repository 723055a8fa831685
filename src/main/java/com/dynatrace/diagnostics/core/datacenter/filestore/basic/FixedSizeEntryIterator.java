/*
 * Walks fixed-size pool entries from the highest address, totalCount, down toward 1. It reads them
 * in buckets of bucketSize through the reader's backward resolveMultiple and yields only entries
 * the matcher accepts. hasNext scans the current bucket, fetching further buckets as needed, and
 * stops on a match without consuming it; next then returns that entry. Both methods are
 * synchronized because they share the cursor fields.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.serapi.MatchEntryInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterates over a set of resources with the following conditions:
 * addresses begin with 1 and end with totalCount
 */
public class FixedSizeEntryIterator<T> implements Iterator<T> {
	final int totalCount;
	int count;
	int elementPos;
	int itemsPos;
	int lastPos;
	protected FixedSizePoolFileReader.Result<T> lastFetched = FixedSizePoolFileReader.Result.EMPTY;
	int fetchCount;
	boolean isInitialized;
	protected final ArrayList<T> elements;
	private final FixedSizePoolFileReader<T, Integer> reader;
	private final MatchEntryInterface<T> matcher;
	private final int bucketSize;

	public FixedSizeEntryIterator(int max, FixedSizePoolFileReader<T, Integer> reader, MatchEntryInterface<T> matcher, int bucketSize) {
		this.totalCount = max;
		// itemsPos starts at the top address and shrinks by each fetch's count, so it is the next
		// address to read backward from.
		this.itemsPos = max;
		this.reader = reader;
		this.matcher = matcher;
		this.elements = new ArrayList<T>(bucketSize);
		this.bucketSize = bucketSize;
	}

	public FixedSizePoolFileReader.Result<T> nextElements(ArrayList<T> elements, int from, int count) throws IOException {
		elements.clear();
		return reader.resolveMultiple(from, elements, 0, count, FixedSizePoolFileReader.Direction.BACKWARD);
	}

	/**
	 * Resets elementPos and replaces lastFetched with the next bucket. The result is true once any
	 * fetch so far has returned elements, not only the latest one. IOException is rethrown
	 * unchecked because Iterator methods cannot declare it.
	 */
	boolean fetchNext() {
		elementPos = 0;
		try {
			lastFetched = nextElements(elements, itemsPos, bucketSize);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		itemsPos -= lastFetched.count;
		fetchCount += lastFetched.count;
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
			if (elementPos < lastFetched.count) {
					try {
						if (matcher.match(lastFetched.elements.get(elementPos))) return true;
							elementPos++;
					} catch (SerializationException e) {
						throw new RuntimeException(e);
					}
			} else if (itemsPos > 1 || lastFetched.count >= bucketSize) {
				if (!fetchNext()) return false;
			} else return false;
		}
	}

	@Override
	public synchronized T next() {
		if (!isInitialized) initialize();
		while (true) {
			// An exhausted bucket triggers a fetch; the exception fires only if no fetch has ever
			// returned elements.
			if (elementPos >= lastFetched.count) if (!fetchNext()) throw new IndexOutOfBoundsException("No more index elements available");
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

	public int getItemsFetched() {
		return fetchCount;
	}
}
