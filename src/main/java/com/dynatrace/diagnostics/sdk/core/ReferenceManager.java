package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ReferenceManager extends AbstractReferenceManager {
	static final private Logger logger = Logger.getLogger(ReferenceManager.class.getName());

	public static class ReferenceManagerException extends Exception {

		private static final long serialVersionUID = 1L;

		public ReferenceManagerException(String message) {
			super(message);
		}

	}

	public static final String PROPERTY_INITIAL_CAPACITY = "com.dynatrace.referencemanager.initialcapacity";

	private static final boolean DEBUG = false;

	/**
	 * size of each secondary array
	 */
	private static final int BLOCK_SIZE = 1 << 16;
	private static final int DEFAULT_BLOCK_SIZE = BLOCK_SIZE;

	/**
	 * primary array, length >= 1 always
	 */
	private ReferenceObjectInterface<? extends DataObjectInterface>[][] storage;

	/**
	 * contains the indices of given-back ids using the pattern of two cursors
	 * traveling through the array hunting for each other, one drops the index,
	 * the other one picks it up. We get the special cases FIFO queue (if pickup
	 * cursor in front of drop cursor), and a full array (if they are on the
	 * same spot)
	 */
	private int freeIndices[] = new int[BLOCK_SIZE + 1];
	/** always points to the next array position to place given-back indices */
	private int freeIndicesDropCursor;
	/**
	 * usually points to the next array position to pick a free index from, if
	 * equal to dropCursor, the array is empty
	 */
	private int freeIndicesPickupCursor;

	// Starts at 1 because runtime id 0 marks a reference that has not yet been synchronized.
	private int nextRuntimeId = 1;
	private boolean debugEnabled = false;

	private final Object lock = new Object();
	private int referenceCount;

	private final long constructionTimeStamp = System.currentTimeMillis();

	private final Vector<ReferenceObjectInterface<? extends DataObjectInterface>> staleReferences = new Vector<ReferenceObjectInterface<? extends DataObjectInterface>>();

	public ReferenceManager(final String title) {
		storage = new ReferenceObjectInterface[1][];
		storage[0] = new ReferenceObjectInterface[DEFAULT_BLOCK_SIZE];
		referenceCount = 0;
	}

	/**
	 * @return the reference stored under the runtime id, or null if there is
	 *         none or it holds no data object
	 */
	@Override
	public ReferenceObjectInterface<? extends DataObjectInterface> get(
		int runtimeId) {
		synchronized (lock) {
			// For example runtime id 65537 maps to primary index 1 and secondary index 1.
			final int primaryIndex = (runtimeId >>> 16) & 0xffff;
			final int secondaryIndex = runtimeId & 0xffff;
			if (storage.length <= primaryIndex) {
				return null;
			}
			final ReferenceObjectInterface roi = storage[primaryIndex][secondaryIndex];
			// A slot whose reference holds no data object is reported as empty.
			if ((roi != null) && (roi.getDataObjectReadOnly() == null)) {
				return null;
			}
			return roi;
		}
	}

	/**
	 * safely put a object in the repository. An object without runtime id gets
	 * a new one. If the target position in the primary array is occupied, the
	 * given object is compared with the object in the array. If the objects are
	 * different (this would indicate an implementation error) an error is
	 * logged. If they are equal, then the stored object gets the data object of
	 * the given object.
	 * 
	 * @param o
	 *            the object to set at the target position
	 * @return the object previously stored at the position, or null if there
	 *         was none
	 * @throws IllegalArgumentException
	 *             If o does not contains a data object.
	 */
	@Override
	public ReferenceObjectInterface<? extends DataObjectInterface> synchronize(
		ReferenceObjectInterface<? extends DataObjectInterface> o) {
		if (o == null) {
			throw new NullPointerException(
				"reference to store must not be null.");
		}
		if (o.getDataObjectReadOnly() == null) {
			throw new IllegalArgumentException(o
				+ " does not contain a data object.");
		}
		synchronized (lock) {
			int runtimeId = o.getRuntimeId();

			// a fresh reference without runtime id
			if (runtimeId == 0) {
				// Counted before the slot is chosen; a reused freed id and a brand-new id count
				// the same.
				referenceCount++;
				runtimeId = nextRuntimeId;

				if (freeIndicesPickupCursor != freeIndicesDropCursor) {
					// there are free indices: use one of them
					runtimeId = freeIndices[freeIndicesPickupCursor];
					freeIndicesPickupCursor++;

					// if array space goes to it's end: go back to the front
					if (freeIndicesPickupCursor == freeIndices.length) {
						freeIndicesPickupCursor = 0;
					}

					// if no free index is left, shrink the array to its
					// initial size
					if (getNumberOfFreeIndices() == 0) {
						final int newSize = DEFAULT_BLOCK_SIZE + 1;
						freeIndices = new int[newSize];
						freeIndicesDropCursor = 0;
						freeIndicesPickupCursor = 0;
					}
				} else {
					// use next runtime id

					// do not hand out 0 as id, this would mess up 0-based array
					// mechanics
					nextRuntimeId++;

					// if all ids are done, expand storage at position
					// (nextRunTimeId >>> 16) & 0xffff use next block
					if (((nextRuntimeId >>> 16) & 0xffff) == storage.length) {
						expandPrimaryArray();
					}
				}

				final int primaryIndex = (runtimeId >>> 16) & 0xffff;
				final int secondaryIndex = runtimeId & 0xffff;
				o.setRuntimeId(runtimeId);
				storage[primaryIndex][secondaryIndex] = o;

				if (debugEnabled) {
					logger.info(o + " stored with runtimeId " + runtimeId);
				}

				return null;
			}

			final int primaryIndex = (runtimeId >>> 16) & 0xffff;
			final int secondaryIndex = runtimeId & 0xffff;

			/*
			 * already an object stored at that position: update the cached
			 * object, if both objects are equal
			 */
			final ReferenceObjectInterface roi = storage[primaryIndex][secondaryIndex];
			if (roi != null) {
				// Same runtime id but not equal: the stored object is kept and only logged, and
				// the old reference is still returned.
				if (!roi.equals(o)) {
					logger.log(Level.SEVERE, roi + " and " + o
						+ " do not seem to be of the same type.");
				} else {
					roi.commitNewDataObjectUntyped(o.getDataObjectReadOnly());
				}
			} else {
				if (debugEnabled) {
					logger.info(o + " stored with runtimeId " + runtimeId);
				}

				if (o instanceof TaskScheduleReference) {
					logger.info("adding " + o + " to reference manager.");
				}

				claimFreeIndex(runtimeId);
				referenceCount++;
				storage[primaryIndex][secondaryIndex] = o;
			}
			return roi;
		}
	}

	private void verifyReferences(ReferenceObjectIterable roIt)
		throws ReferenceManagerException {
		Iterator<?> it = roIt.referenceIterator();
		if (it != null) {
			while (it.hasNext()) {
				final ReferenceObjectInterface roi = (ReferenceObjectInterface) it
					.next();
				if (roi == null) {
					continue;
				}
				int runtimeId = roi.getRuntimeId();
				if (runtimeId == 0) {
					continue; // new reference that has never been synchronized
				}
				// A negative id marks a reference flagged for deletion; it is checked under its
				// positive id.
				if (runtimeId < 0) {
					runtimeId = -runtimeId;
				}
				ReferenceObjectInterface cachedReference = get(runtimeId);
				if (cachedReference == null) {
					throw new ReferenceManagerException(
						"Unable to put reference object "
							+ describeReference(roi)
							+ " with id "
							+ runtimeId
							+ ": cached object is null");
				}
				if (!cachedReference.equals(roi)) {
					throw new ReferenceManagerException(
						"Unable to put reference object with id "
							+ runtimeId
							+ ": cached object "
							+ describeReference(cachedReference)
							+ " differs from source object "
							+ describeReference(roi));

				}
			}
		}
	}

	private String describeReference(
		ReferenceObjectInterface<? extends DataObjectInterface> o) {
		if (o != null) {
			final DataObjectInterface dataObject = o
				.getDataObjectReadOnly();
			if (dataObject != null) {
				return dataObject.getClass().toString() + "[keyId=" + o.getKeyId() + "]";
			} else {
				return "<null>" + "[keyId=" + o.getKeyId() + "]";
			}
		} else {
			return "null-reference";
		}
	}

	/**
	 * safely add all references. All references are verified first; if that
	 * fails, none of them is added. References with a negative runtime id are
	 * removed from the given collection and from the repository.
	 * 
	 * @throws ReferenceManagerException
	 *             if collection of references is erroneous
	 * @see ReferenceObjectInterface#getRuntimeId()
	 */
	@Override
	public void synchronizeAll(ReferenceObjectIterable roIt)
		throws ReferenceManagerException {
		synchronized (lock) {
			if (roIt != null) {
				// Everything is verified before anything is stored, so one bad reference leaves
				// the repository unchanged.
				verifyReferences(roIt);
				staleReferences.removeAllElements();

				final Iterator<?> it = roIt.referenceIterator();
				if (it != null) {
					while (it.hasNext()) {
						final ReferenceObjectInterface roi = (ReferenceObjectInterface) it.next();
						if (roi == null) {
							continue;
						}

						int runtimeId = roi.getRuntimeId();
						if (runtimeId < 0) { // delete flag has been set here
							staleReferences.add(roi);
							// Requires an iterator that supports remove; flagged references are
							// dropped from the caller's collection.
							it.remove(); // removed from set
							continue;
						}

						synchronize(roi);
					}
				}

				// Removed after the loop so that removal does not interleave with storing the
				// remaining references.
				for (ReferenceObjectInterface roi : staleReferences) {
					roi.setRuntimeId(-roi.getRuntimeId());
					remove(roi.getRuntimeId());
				}

				/** consistency checks in debug mode */
				if (debugEnabled) {
					final Iterator<?> it2 = roIt.referenceIterator();
					if (it2 != null) {
						while (it2.hasNext()) {
							final ReferenceObjectInterface roi = (ReferenceObjectInterface) it2
								.next();
							if (roi == null) {
								continue;
							}

							assert roi.getRuntimeId() > 0;
							// Debug only: every stored slot must share the very same data object
							// instance as the source reference.
							if (get(roi.getRuntimeId()).getDataObjectReadOnly() != roi
								.getDataObjectReadOnly()) {
								throw new IllegalStateException();
							}
						}
					}
				}
			}// endif roIt!=null
			debug();
		}
	}

	/**
	 * 
	 * @param r
	 *            the reference to remove. If invalid, nothing happens.
	 */
	@Override
	public void remove(ReferenceObjectInterface<? extends DataObjectInterface> r) {
		if (r == null) {
			logger.warning("cannot remove reference null");
			return;
		}

		synchronized (lock) {
			final int runtimeId = r.getRuntimeId();
			final int primaryIndex = (runtimeId >>> 16) & 0xffff;
			final int secondaryIndex = runtimeId & 0xffff;

			if (runtimeId < 0) {
				logger.warning("tried to remove reference '" + r
					+ "' with runtimeId < 0");
				return;
			}

			if (storage.length <= primaryIndex) {
				logger
					.warning("invalid runtimeId "
						+ primaryIndex
						+ " does not fit into storage array, reference '" + r
						+ "' will not be removed");
				return;
			}

			// Identity check: an equal but different instance is not removed.
			if (storage[primaryIndex][secondaryIndex] != r) {
				logger.warning("the reference object '"
					+ r
					+ "' that should be removed is not the original object '"
					+ storage[primaryIndex][secondaryIndex]
					+ "'");
				return;
			}

			if (debugEnabled) {
				logger.info("Removing " + r);
			}

			referenceCount--;
			storage[primaryIndex][secondaryIndex] = null;

			// add the free index to the queue array
			freeIndices[freeIndicesDropCursor++] = runtimeId;

			// if array space goes to it's end: go back to the front
			if ((freeIndicesDropCursor) == freeIndices.length) {
				freeIndicesDropCursor = 0;
			}
			// Drop meeting pickup after a drop means the queue is full, not empty, so the array is
			// grown at once to restore the empty-means-equal rule.
			if ((freeIndicesDropCursor) == freeIndicesPickupCursor) {
				compactFreeIndices();
			}
		}// end synchronized
	}

	/**
	 * remove all references from the repository.
	 * 
	 * @throws ReferenceManagerException
	 *             if collection of references is erroneous
	 * @see #remove(ReferenceObjectInterface)
	 */
	@Override
	public void removeAll(ReferenceObjectIterable roIt)
		throws ReferenceManagerException {
		if (roIt == null) {
			return;
		}

		synchronized (lock) {
			// make sure that all reference objects are contained in this
			// repository, avoid silent remove of reference objects
			verifyReferences(roIt);

			final Iterator<?> it = roIt.referenceIterator();
			while (it.hasNext()) {
				final ReferenceObjectInterface roi = (ReferenceObjectInterface) it
					.next();
				if ((roi == null) || (roi.getRuntimeId() == 0)) {
					continue;
				}
				if (roi.getRuntimeId() < 0) {
					// Clears the delete flag, because remove(r) rejects negative ids.
					roi.setRuntimeId(-roi.getRuntimeId());
				}
				remove(roi);
			}
		}
	}

	/**
	 * @param runtimeId
	 *            the reference to remove. If invalid parameter, exception
	 *            thrown.
	 * @throws IllegalStateException
	 *             if specified reference is not contained
	 */
	@Override
	public void remove(int runtimeId) {
		synchronized (lock) {
			// get returns null for a slot without a data object, so such a reference cannot be
			// removed by id.
			final ReferenceObjectInterface o = get(runtimeId);
			if (o == null) {
				throw new IllegalStateException(
					"A reference object for runtimeId " + runtimeId
						+ " has never been stored in the repository.");
			}

			remove(o);
		}
	}

	@Override
	public int size() {
		return referenceCount;
	}

	@Override
	public void setDebug(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	/**
	 * @see com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface#getConstructionTimeStamp()
	 */
	@Override
	public long getConstructionTimeStamp() {
		return constructionTimeStamp;
	}

	/**
	 * Sets the final construction timestamp field to the current time by
	 * reflection.
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 */
	public void updateConstructionTimeStamp() throws SecurityException,
		IllegalArgumentException, IllegalAccessException {

		logger.info("****************** setting creation timestamp from "
			+ this.constructionTimeStamp);
		Field f = null;
		// Finds the field by scanning for a private final long equal to the current timestamp; a
		// different field with the same value could be picked instead.
		Field[] fields = getClass().getDeclaredFields();
		for (Field i : fields) {
			if (((Class<?>) i.getType()).equals(Long.TYPE)) {
				int mod = i.getModifiers();
				if (Modifier.isFinal(mod) && Modifier.isPrivate(mod)) {
					if (i.getLong(this) == constructionTimeStamp) {
						f = i;
						break;
					}
				}
			}
		}
		if (f != null) {
			f.setAccessible(true);
			f.setLong(this, System.currentTimeMillis());
			logger.info("****************** to " + this.constructionTimeStamp);
		}
	}

	/**
	 * write debug data to log
	 */
	@Override
	public void debug() {
		logger.fine("Size: " + referenceCount);
	}

	/**
	 * adds one secondary array to the primary array.
	 */
	private int expandPrimaryArray() {
		final int oldLength = storage.length;

		final ReferenceObjectInterface[][] newStorage = new ReferenceObjectInterface[oldLength + 1][];

		// copy existing objects over
		System.arraycopy(storage, 0, newStorage, 0, oldLength);

		// overwrite array
		storage = newStorage;

		// add secondary array
		storage[oldLength] = new ReferenceObjectInterface[DEFAULT_BLOCK_SIZE];

		return oldLength;
	}

	/**
	 * called when the free index array is full (pickCursor==dropCursor);
	 * doubles its size and moves the queued indices to the front
	 */
	private void compactFreeIndices() {
		assert freeIndicesDropCursor == freeIndicesPickupCursor;
		final int oldSize = freeIndices.length;
		// For example with 65537 slots, pickup 10 and drop 10, the new array is 131074 long and
		// the queue is copied in order from slot 10 onward, wrapping around, to the front.
		final int[] newArray = new int[oldSize * 2];
		int index = 0;

		for (int i = freeIndicesPickupCursor; i < oldSize; i++) {
			newArray[index++] = freeIndices[i];
		}
		for (int i = 0; i < freeIndicesDropCursor; i++) {
			newArray[index++] = freeIndices[i];
		}

		freeIndices = newArray;
		freeIndicesDropCursor = index;
		freeIndicesPickupCursor = 0;
	}

	/**
	 * takes the given runtime id out of the free index queue, if it is queued
	 */
	private void claimFreeIndex(int runtimeId) {
		for (int i = freeIndicesPickupCursor; i != freeIndicesDropCursor; i = (i + 1) % freeIndices.length) {
			if (freeIndices[i] == runtimeId) {
				freeIndices[i] = freeIndices[freeIndicesPickupCursor];
				freeIndicesPickupCursor = (freeIndicesPickupCursor + 1) % freeIndices.length;
				return;
			}
		}
	}

	protected int getNextFreeIndex() {
		if (freeIndicesPickupCursor != freeIndicesDropCursor) {
			return freeIndices[freeIndicesPickupCursor];
		} else {
			return nextRuntimeId;
		}
	}

	protected int getNextRuntimeId() {
		return nextRuntimeId;
	}

	protected int getNumberOfFreeIndices() {
		// the difference is negative if the drop cursor is left of
		// the pickup cursor
		int singularResult = freeIndicesDropCursor - freeIndicesPickupCursor;
		if (singularResult < 0) {
			singularResult += freeIndices.length;
		}

		return singularResult;
	}

	protected int getFreeIndicesDropCursor() {
		return freeIndicesDropCursor;
	}

	protected int getFreeIndicesPickupCursor() {
		return freeIndicesPickupCursor;
	}

	protected int getFreeIndicesLength() {
		return freeIndices.length;
	}

	protected int getPrimaryArrayLength() {
		return storage.length;
	}

}
