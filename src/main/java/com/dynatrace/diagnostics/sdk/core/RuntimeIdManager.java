/*
 * Hands out small integer ids for non-empty string arrays and looks the arrays up again by id,
 * using one array that doubles when full. put takes a reusable index from the free-index list if
 * there is one, and otherwise the next fresh index. put and get both lock on the manager, so their
 * bookkeeping stays consistent across threads.
 */
package com.dynatrace.diagnostics.sdk.core;

public class RuntimeIdManager {

	public static final String PROPERTY_INITIAL_CAPACITY = "com.dynatrace.referencemanager.initialcapacity"; //$NON-NLS-1$
	private static final int MAX_INITIAL_CAPACITY = 100000;
	/**
	 * Starts at 64 and is replaced at class load by the system property, but only if it parses to
	 * a value from 1 to 99999; unparsable values are ignored.
	 */
	private static int DEFAULT_INITIAL_CAPACITY = 64;

	static {
		String property = System.getProperty(PROPERTY_INITIAL_CAPACITY);
		if (property != null) {
			try {
				int c = Integer.parseInt(property);
				if (c > 0 && c < MAX_INITIAL_CAPACITY)
					DEFAULT_INITIAL_CAPACITY = c;
			} catch (Exception t) {
			}
		}
	}

	private String[][] storedForeignKeys;
	private int nextFreeIndex;
	private FreeIndexEntry firstFreeIndexEntry;

	public RuntimeIdManager() {
		this(DEFAULT_INITIAL_CAPACITY);
	}

	public RuntimeIdManager(int initialCapacity) {
		// Zero or negative capacities fall back to the default.
		if (initialCapacity <= 0)
			initialCapacity = DEFAULT_INITIAL_CAPACITY;

		storedForeignKeys = new String[initialCapacity][];
	}

	public String[] get(int runtimeId) {
		synchronized (this) {
			// An id at or beyond the array length gives null, as does a slot that was never
			// filled.
			if (storedForeignKeys.length <= runtimeId)
				return null;
			return storedForeignKeys[runtimeId];
		}
	}

	public int put(String[] foreignKeys) {
		if (foreignKeys == null)
			throw new NullPointerException("foreign keys must not be null"); //$NON-NLS-1$

		// An empty array is rejected with a NullPointerException as well.
		if (foreignKeys.length == 0)
			throw new NullPointerException("must at least contain one element"); //$NON-NLS-1$

		// Locks on this manager rather than on the array that grow replaces, so every thread
		// uses the same lock.
		synchronized (this) {
			int idx = nextFreeIndex;
			if (firstFreeIndexEntry != null) {
				idx = firstFreeIndexEntry.index;
				firstFreeIndexEntry = firstFreeIndexEntry.next;
			} else {
				// Grows as soon as the fresh index reaches the length, so idx always fits. With
				// capacity 64, storing at 63 moves nextFreeIndex to 64 and doubles the array to
				// 128 before the write.
				++nextFreeIndex;
				if (nextFreeIndex == storedForeignKeys.length) {
					grow();
				}
			}

			storedForeignKeys[idx] = foreignKeys;

			return idx;
		}
	}

	public void remove(String[] foreignKeys) {
		if (foreignKeys == null)
			return;

		if (foreignKeys.length == 0)
			return;

		synchronized (storedForeignKeys) {
		}
	}

	private int grow() {
		int curLen = storedForeignKeys.length;

		// Doubling keeps every earlier id at the same index, because the old contents are copied
		// to the start.
		int newLen = curLen * 2;
		String[][] newReferences = new String[newLen][];

		System.arraycopy(storedForeignKeys, 0, newReferences, 0, curLen);

		storedForeignKeys = newReferences;

		return curLen;
	}

	private static class FreeIndexEntry {
		final int index;
		final FreeIndexEntry next;

		FreeIndexEntry(int index, FreeIndexEntry next) {
			this.index = index;
			this.next = next;
		}
	}
}
