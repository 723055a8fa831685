package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectIterable;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of measure references in which a negative runtime id marks a deleted entry and zero marks
 * a virtual entry; deleted entries stay in the list so their id survives, and get, contains and
 * iteration hide them.
 */
@SerializedBy({
	"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
})
public class CoreMeasureSubscription<T extends CoreMeasureReferenceInterface<? extends MeasureConfig>> implements CoreMeasureSubscriptionInterface<T>, ReferenceObjectIterable, StatefulObjectInterface, Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> measures;

	public CoreMeasureSubscription() {
		// Copy-on-write so iteration sees a snapshot and never throws on concurrent change;
		// remove(Object) retries in a loop because of this.
		measures = new CopyOnWriteArrayList<T>();
	}

	@Override
	public T get(int index) {
		// Raw list access, so a null slot is returned as null and a deleted slot also yields null.
		CoreMeasureReferenceInterface<MeasureConfig> measureRef = (CoreMeasureReferenceInterface<MeasureConfig>)measures.get(index);
		
		if (measureRef == null) {
			return (T)measureRef;
		}

		// Do not return deleted measures.
		if (measureRef.getRuntimeId() < 0) {
			return null;
		}

		return (T)measureRef;
	}
	
	/**
	 * Replaces the backing list of measures.
	 * 
	 * @param list the new list of measures
	 */
	public void setMeasures(CopyOnWriteArrayList<T> list) {
		this.measures = list;
	}

	@Override
	public T set(int index, T measure) {
		CoreMeasureReferenceInterface<MeasureConfig> current = (CoreMeasureReferenceInterface<MeasureConfig>)measures.get(index);

		// if the new and the old measure are the same, there is nothing to do.
		if (current == measure) {
			return measure;
		}

		// here if old and new measure are different:
		// Set the runtime id of the old measure (if it has one) to negative, add it back to the list
		// and return it.
		if (current != null && current.getRuntimeId() != 0) {
			if (current.getRuntimeId() > 0) {
				current.setRuntimeId(-current.getRuntimeId());
			}
			measures.set(index, measure);
			measures.add((T)current);
			return (T)current;
		}

		// Or just overwrite the values.
		measures.set(index, measure);
		return null;
	}

	@Override
	public int size() {
		return measures.size();
	}

	@Override
	public boolean add(T measure) {
		return measures.add(measure);
	}

	@Override
	public boolean contains(Object measure) {
		int index = measures.indexOf(measure);
		if (index < 0) {
			return false;
		}
		
		CoreMeasureReferenceInterface<MeasureConfig> measureRef = (CoreMeasureReferenceInterface<MeasureConfig>)measures.get(index);
		
		// Deleted entries and references without a data object count as absent, even though
		// indexOf finds them.
		if (measureRef.getRuntimeId() < 0) {
			return false;
		}
		
		if (measureRef.getDataObjectReadOnly() == null) {
			return false;
		}
		
		return true;
	}

	@Override
	public Iterator<T> iterator() {
		return new ReferenceObjectIterator(measures.iterator());
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public void add(int index, T measure) {
		measures.add(index, measure);
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		return measures.addAll(collection);
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public boolean addAll(int index, Collection<? extends T> collection) {
		return measures.addAll(index, collection);
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public void clear() {
		measures.clear();
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return measures.containsAll(collection);
	}

	@Override
	public int indexOf(Object measure) {
		return measures.indexOf(measure);
	}

	@Override
	public boolean isEmpty() {
		return measures.isEmpty();
	}

	@Override
	public int lastIndexOf(Object measure) {
		return measures.lastIndexOf(measure);
	}

	@Override
	public ListIterator<T> listIterator() {
		return measures.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return measures.listIterator(index);
	}

	@Override
	public boolean remove(Object measure) {
		if (measure == null) {
			return measures.remove(measure);
		}
		
		int removedMeasures = 0;

		// Loop until a pass over the list finds every expected measure at its expected index.
		while (true) {
			removedMeasures = 0;
			List<Integer> positiveElements = new ArrayList<>(1);

	
			// Determine the index of the non-deleted matching elements.
			int index = 0;
			for (T masureElement : measures) {
				// Identity comparison, not equals: only this exact reference is removed, including
				// duplicates of it.
				if (masureElement == measure && masureElement.getRuntimeId() >= 0) {
					positiveElements.add(index);
				}
				index += 1;
			}

			boolean needToCheckAgain = false;
			
			// Remove all matching elements from the list, check first if this is really the expected measure that we wanted to remove and count it.
			for (int positiveElement : positiveElements) {
				CoreMeasureReferenceInterface<MeasureConfig> measureElement = null;

				try {
					measureElement = (CoreMeasureReferenceInterface<MeasureConfig>)measures.remove(positiveElement - removedMeasures);
				} catch (IndexOutOfBoundsException e) {
					// The list might have changed meanwhile. Redo all checks.
					needToCheckAgain = true;
					break;
				}

				if (measureElement == measure) {
					removedMeasures += 1;
				} else {
					// The index of the element changed, put the removed element back and check again.
					measures.add((T)measureElement);
					needToCheckAgain = true;
					break;
				}
			}

			// If there is no need to check again, we can return now.
			if (!needToCheckAgain) {
				break;
			}
		}
		

		// False when no matching visible entry existed; deleted copies of the measure are never
		// removed here.
		return removedMeasures != 0;

	}

	/**
	 * This function considers the runtime id.
	 */
	@Override
	public T remove(int index) {
		// Unlike List.remove, a stored measure stays in the list with a negated id and is
		// returned; only virtual (id 0) entries are actually removed. Null or already deleted
		// entries give null.
		CoreMeasureReferenceInterface<MeasureConfig> current = (CoreMeasureReferenceInterface<MeasureConfig>)measures.get(index);

		if (current == null) {
			return null;
		}

		// If it's a virtual entry, delete it immediately.
		if (current.getRuntimeId() == 0) {
			//let's delete the virtual measure from the list
			return measures.remove(index);
		}

		// If it's already deleted return nothing and leave it.
		if (current.getRuntimeId() < 0) {
			return null;
		}

		// Otherwise set it to negative and return it.
		current.setRuntimeId(-current.getRuntimeId());
		return (T)current;
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public boolean removeAll(Collection<?> collection) {
		return measures.removeAll(collection);
	}

	/**
	 * This function does not consider the runtime ID.
	 */
	@Override
	public boolean retainAll(Collection<?> collection) {
		return measures.retainAll(collection);

	}

	@Override
	public List<T> subList(int beginIndex, int lastIndex) {
		return measures.subList(beginIndex, lastIndex);
	}

	@Override
	public Object[] toArray() {
		return measures.toArray();
	}

	@Override
	public <P> P[] toArray(P[] a) {
		return measures.toArray(a);
	}

	@Override
	public String getMementoTypeId() {
		return "measures";
	}

	/**
	 * @deprecated use createMeasure instead
	 */
	@Deprecated
	protected T createMeasure20(final MeasureType measureType, String metricId, String metricGroupId) {
		return createMeasure(measureType);
	}

	/**
	 * Creates an empty measure which is actually used by this MeasureSubscription.
	 * Typically the measure this method creates should not return null when calling {@link CoreMeasureReferenceInterface#getDataObjectReadOnly()}
	 * @param measureType The measure type.
	 * @return An empty measure of a certain type which is defined by the parameter measureType.
	 */
	public T createMeasure(MeasureType measureType) {
		// Creating the measure
		final CoreMeasure data = new CoreMeasure<MeasureConfig>();
		data.setMeasureType(measureType);

		// We don't have a measure provider right now, so we leave it empty.
		final CoreMeasureReference<MeasureConfig> reference = new CoreMeasureReference<MeasureConfig>(null, data);
		return (T) reference;
	}

	/**
	 * Subclasses may overwrite this method to implement their own validation logic.
	 * 
	 * @param measure the measure to be restored
	 * @return if returns <code>false</code> than measure is not restored into the list
	 */
	protected boolean isValid(T measure) {
		return measure != null;
	}

	// Replaces the whole list; with no "measure" children the current list is kept untouched.
	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		final MementoInterface[] mChildren = memento.getChildren("measure");
                if (mChildren == null || mChildren.length <= 0) {
                	return;
                }
		final List<T> list = new ArrayList<T>();
		// Loop over all children - each child represents one measure
		for (final MementoInterface memMeasure : mChildren) {
			T measure = null;
			// Mementos below major version 3 go through the legacy restore path.
			if (memento.getVersion() != null && memento.getVersion().getMajor() < 3) {
				measure = restoreMeasure20(memMeasure, soci);
			}
			else {
				CoreMeasureReferenceInterface<?> measureReferenceInterface = null;
				// Both key spellings are accepted; the lower-case one wins when present, otherwise
				// the camel-case one, defaulting to Measure.
				if (memMeasure.getString("measuretype", null) != null) {
					measureReferenceInterface = createMeasure(memMeasure.getEnum("measuretype", MeasureType.Measure));
				} else {
					measureReferenceInterface = createMeasure(memMeasure.getEnum("measureType", MeasureType.Measure));
				}
				measure = (T)soci.restoreObjectState(memMeasure, measureReferenceInterface);
			}

			// Called before isValid; a null restored measure is skipped here and filtered out by
			// isValid.
			if (measure != null) {
				measure.removeSplittingProperties();
			}
			if (isValid(measure)) {
				migrateMeasure(measure, memento.getVersion());
				list.add(measure);

				// Forces the parent key to equal the key whenever a key is set.
				if (measure.getKeyId() != null && !measure.getKeyId().equals(measure.getParentKeyId())) {
					measure.setParentKeyId(measure.getKeyId());
				}

			}
		}
		this.measures = new CopyOnWriteArrayList<T>(list);
	}

	/**
	 * Hook for subclasses to migrate a restored measure.
	 */
	protected void migrateMeasure(T param, Version version) {
		// nothing to do
	}

	/**
	 * Restores a measure from a memento with a major version below 3.
	 */
	protected T restoreMeasure20(MementoInterface memento, StatefulObjectCacheInterface core) {
		final MeasureType temp = memento.getEnum("measuretype", MeasureType.Measure);
		return core.restoreObjectState(memento, createMeasure20(temp, memento.getString("metricid", null), memento.getString("metricgroupid", null)));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface memCache) {
		if (measures != null) {
			// Sorted copy so the saved order is stable regardless of list order; requires T to be
			// Comparable. Deleted entries are saved as well.
			final List<T> measureList = new ArrayList<T>(measures);

			// Sort the list of measures before saving.
			Collections.sort(measureList);
			for (CoreMeasureReferenceInterface<? extends MeasureConfig> measureRef : measureList) {
				// skip null measures
				if (measureRef == null) {
					continue;
				}
				//the measure in the subscription has to have a 'data part' -> just a null check
				final CoreMeasureInterface<? extends MeasureConfig> measure = (CoreMeasureInterface<? extends MeasureConfig>)measureRef.getDataObjectReadOnly();
				if(measure != null) {
					// transaction and monitor measures are not saved
					boolean omit = measure.getMeasureType().equals(MeasureType.TransactionMeasure);
					omit |= measure.getMeasureType().equals(MeasureType.MonitorMeasure);
					if (!omit) {
						memCache.addMementoChild(memento, measureRef);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public CoreMeasureSubscriptionInterface<T> clone() {
		CoreMeasureSubscription<T> clone;
		try {
			// Shallow clone first, then the list is replaced with clones of each reference so the
			// copies share no measure objects; null slots are dropped.
			clone = (CoreMeasureSubscription<T>)super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
		
		
		if (measures != null) {
			final List<T> list = new ArrayList<T>(measures.size());
			for (final CoreMeasureReferenceInterface<? extends MeasureConfig> measure : measures) {
				// skip null measures
				if (measure == null) {
					continue;
				}
				list.add((T)((CoreMeasureReference<? extends MeasureConfig>)measure).clone());
			}
			clone.measures = new CopyOnWriteArrayList<T>(list);
		}
		return clone;
	}

	@Override
	public Iterator<T> referenceIterator() {
		// Iterates all raw entries, including deleted and null ones; remove goes through
		// remove(Object).
		return new DelegatingDeletingReferenceIterator(measures.iterator());
	}

	private class DelegatingDeletingReferenceIterator implements Iterator<T> {
		private Iterator<T> delegate;
		private T lastReturned;

		public DelegatingDeletingReferenceIterator(Iterator<T> delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		@Override
		public T next() {
			lastReturned = delegate.next();
			return lastReturned;
		}

		@Override
		public void remove() {
			CoreMeasureSubscription.this.remove(lastReturned);
		}

	}

	// Iterator taking care of the runtime ids.
	private class ReferenceObjectIterator implements Iterator<T> {
		private final Iterator<T> source;
		private T pending;
		private T current;
		/**
		 * Byte state caches whether pending already holds the next visible element, so repeated
		 * hasNext calls do not consume source elements.
		 */
		private byte state;

		// the iterator can have the following three states:
		// STATE_UNKNOWN ... When the iterator state is not known
		// STATE_HAS_NEXT ... When the iterator has next element
		// STATE_DONE ... When the iterator has no more elements (it's done)
		private static final byte STATE_UNKNOWN = 0;
		private static final byte STATE_HAS_NEXT = 1;
		private static final int STATE_DONE = 2;

		public ReferenceObjectIterator(Iterator<T> source) {
			this.source = source;
			this.state = STATE_UNKNOWN;
		}

		@Override
		public boolean hasNext() {
			if (source == null) {
				return false;
			}
			
			// STATE_HAS_NEXT or STATE_DONE are both above STATE_UNKNOWN and answer without
			// advancing.
			if (state > STATE_UNKNOWN) {
				return state == STATE_HAS_NEXT;
			}
			return advance();
		}

		/**
		 * Retrieves the next non-deleted element from the source iterator
		 * and sets the next state accordingly.<br>
		 * <br>
		 * if state is <b>STATE_HAS_NEXT</b> then it sets the pending member<br>
		 * @return true if iterator has next element, false otherwise.
		 */
		private boolean advance() {
			CoreMeasureReferenceInterface<? extends MeasureConfig> current = null;
			while (source.hasNext()) {
				current = source.next();
				// Null and deleted entries are skipped; virtual (id 0) entries are returned.
				if (current == null || current.getRuntimeId() < 0) {
					continue;
				}
				state = STATE_HAS_NEXT;
				pending = (T)current;
				return true;
			}
			state = STATE_DONE;
			return false;
		}

		/**
		 * returns next element, or throws NoSuchElementException if iterator has no more elements
		 */
		@Override
		public T next() {
			if (source == null) {
				throw new NoSuchElementException();
			}
			
			if (state == STATE_UNKNOWN) {
				advance();
			}

			if (state == STATE_DONE) {
				throw new NoSuchElementException();
			}
			else {
				current = pending;
				// Resetting to unknown makes the following hasNext or next fetch a fresh element.
				state = STATE_UNKNOWN;
				return current;
			}
		}

		@Override
		public void remove() {
			if (current == null) {
				throw new IllegalStateException();
			}

			// A live measure is only marked deleted and stays in the list; a virtual one is
			// physically removed. Repeated calls after a removal are harmless.
			if (current.getRuntimeId() > 0) {
				current.setRuntimeId(-current.getRuntimeId());
			}

			if (current.getRuntimeId() == 0) {
				CoreMeasureSubscription.this.remove(current);
			}
			// if we already deleted this element, just do nothing
		}
	}

	public int getMatchingMeasureReferencesCount(Predicate<T> predicate) {
		int counter = 0;
		// Counts only visible entries, since this loop uses the filtering iterator.
		for(final CoreMeasureReferenceInterface<? extends MeasureConfig> measureReference : this) {
			if(predicate.eval((T) measureReference)) {
				counter++;
			}
		}
		return counter;
	}

	@Override
	public Collection<T> getMatchingMeasureReferences(Predicate<T> predicate) {
		final Iterator<T> references;
		references = iterator();
		final Collection<T> matching = new ArrayList<T>();

		while(references.hasNext()) {
			final CoreMeasureReferenceInterface<?> reference = references.next();
			if(predicate.eval((T)reference)) {
				matching.add((T)reference);
			}
		}

		return matching;
	}

}
