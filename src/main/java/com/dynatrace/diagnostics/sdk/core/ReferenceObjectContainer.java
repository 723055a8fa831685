/*
 * Holds reference objects in storage that subclasses supply through abstract methods, wrapping the
 * public collection calls in a shared lock and renewing the container's own random UUID revision
 * after each change. Each added ReferenceObject gets a listener that turns any property-change
 * event it fires into a new container revision, so edits inside a member also change the
 * container's revision. Removing a registered member negates its runtime ID instead of dropping
 * it, and the iterator hides such members. saveState and restoreValidatedState store members as
 * memento children next to the container's "rev" entry.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.UUID;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class ReferenceObjectContainer<RO extends ReferenceObjectInterface<? extends DataObjectInterface>>
		extends AbstractEditableConfig implements ReferenceObjectContainerInterface<RO> {

	private UUID revision;
	protected final Object lock = new Object();

	/**
	 * Serves only as an equality test by key ID: equal keys give 0 and anything else gives 1, so
	 * it does not order elements.
	 */
	protected final Comparator<RO> keyIdCompare = new Comparator<RO>() {
		public int compare(RO o1, RO o2) {
			if (o1.getKeyId().equals(o2.getKeyId())) {
				return 0;
			}
			return 1;
		}
	};

	/**
	 * Equality test by instance identity; add, remove and contains all pass this one to the
	 * storage methods.
	 */
	protected final Comparator<RO> referenceCompare = new Comparator<RO>() {
		public int compare(RO o1, RO o2) {
			if (o1 == o2) {
				return 0;
			}
			return 1;
		}
	};

	/**
	 * Bound to this container; clone gives the copy its own listener so member changes in the copy
	 * do not reach the original.
	 */
	private PropertyChangeListener revisionListener = new RevisionChangeListener(this);

	private static class RevisionChangeListener implements PropertyChangeListener {

		private final ReferenceObjectContainer<?> container;

		public RevisionChangeListener(ReferenceObjectContainer<?> container) {
			this.container = container;
		}

		public void propertyChange(PropertyChangeEvent event) {
			this.container.changeRevision();
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Read before restoring children because each add below renews the revision; setRevision
		// at the end puts the saved value back.
		UUID revision = memento.getUUID("rev", getRevision());
		MementoInterface[] children = memento.getChildren();
		if ((children != null) && (children.length > 0)) {
			for (MementoInterface child : children) {
				// Children whose prototype is null, whose type IDs are missing or which fail
				// isExpectedMementoType are skipped without error.
				ReferenceObjectInterface<?> prototype = createReferenceObjectInstance(child);

				if (prototype != null) {
					String expectedType = prototype.getMementoTypeId();
					String actualType = child.getType();

					if ((expectedType != null) && (actualType != null)
							&& (isExpectedMementoType(expectedType, actualType, child.getVersion()))) {
						RO result = restoreReference(child, (RO) prototype, cache);
						add(result);
					}
				}
			}
		}
		setRevision(revision);
		setDirty(false);
	}

	@Override
	public void saveState(MementoInterface result, MementoCacheInterface cache) {
		result.putUUID("rev", getRevision());
		Iterable<RO> iterableForSave = referenceValues();
		// Members without a committed data object, or rejected by isAllowedToSave, are left out of
		// the memento.
		for (ReferenceObjectInterface<? extends DataObjectInterface> cur : iterableForSave) {
			if (cur.getDataObjectReadOnly() == null) {
				continue;
			}
			@SuppressWarnings("unchecked")
			RO refToSave = (RO) cur;
			if (!isAllowedToSave(refToSave)) {
				continue;
			}
			saveReference(result, cache, refToSave);
		}
	}

	protected void saveReference(MementoInterface result, MementoCacheInterface cache, RO refToSave) {
		cache.addMementoChild(result, refToSave);
	}

	protected RO restoreReference(MementoInterface child, RO prototype, StatefulObjectCacheInterface cache) {
		return cache.restoreObjectState(child, prototype);
	}

	protected boolean isAllowedToSave(RO refValue) {
		return true;
	}

	@Override
	public abstract String getMementoTypeId();

	protected abstract Iterable<RO> referenceValues();

	protected abstract RO createReferenceObjectInstance(MementoInterface memento);

	protected abstract void clearReferences();

	protected abstract boolean containsReference(RO reference, Comparator<RO> comparator);

	protected abstract RO storeReference(RO reference, Comparator<RO> comparator);

	protected abstract RO removeReference(RO reference, Comparator<RO> comparator);

	protected abstract RO getByKeyId(String keyId);

	protected abstract boolean isEmptyNS();

	protected abstract int sizeNS();

	protected abstract void cloneReferenceValues(ReferenceObjectContainer<RO> output);

	public void clear() {
		synchronized (this.lock) {
			clearReferences();
			changeRevision();
		}
	}

	public boolean add(RO ref) {
		if (ref == null) {
			return false;
		}
		synchronized (this.lock) {
			// Returns true only when the element was new, not when storing replaced an earlier
			// entry. The replaced reference stops feeding revision changes into this container.
			RO prevRef = addWithoutRevisionChange(ref);
			changeRevision();
			return prevRef == null;
		}
	}

	/**
	 * The cast to ReferenceObject is unconditional, so other implementations fail here. The
	 * listener is attached before storing and a reference displaced by the store loses it; the
	 * revision is not renewed, leaving that to the caller.
	 */
	public RO addWithoutRevisionChange(RO ref) {
		((ReferenceObject) ref).addPropertyChangeListener(this.revisionListener);
		RO prevRef = storeReference(ref, this.referenceCompare);
		if ((prevRef != null) && ((prevRef instanceof ReferenceObject))) {
			((ReferenceObject) prevRef).removePropertyChangeListener(this.revisionListener);
		}
		return prevRef;
	}

	public boolean remove(Object element) {
		return remove((RO) (ReferenceObjectInterface) element) != null;
	}

	/**
	 * Unregistered members (ID 0) are physically removed; registered ones are marked deleted by
	 * negating the ID and stay in storage; already deleted ones only lose the listener. The
	 * argument is returned whenever it is non-null, contained or not.
	 */
	public RO remove(RO ref) {
		if (ref == null) {
			return null;
		}
		synchronized (this.lock) {
			if (containsReference(ref, this.referenceCompare)) {
				if (ref.getRuntimeId() == 0) {
					removeReference(ref, this.referenceCompare);
					changeRevision();
				} else if (ref.getRuntimeId() > 0) {
					ref.setRuntimeId(-ref.getRuntimeId());
					changeRevision();
				}
				if ((ref instanceof ReferenceObject)) {
					((ReferenceObject) ref).removePropertyChangeListener(this.revisionListener);
				}
			}
			return ref;
		}
	}

	public boolean addAll(Collection<? extends RO> collection) {
		if (collection == null) {
			return false;
		}
		if (collection.isEmpty()) {
			return false;
		}
		boolean result = false;
		for (ReferenceObjectInterface<? extends DataObjectInterface> element : collection) {
			// add is evaluated before the OR so every element is added even after an earlier one
			// succeeded.
			result = (add((RO) element)) || (result);
		}
		return result;
	}

	public boolean contains(Object element) {
		synchronized (this.lock) {
			return containsReference((RO) (ReferenceObjectInterface) element, this.referenceCompare);
		}
	}

	/**
	 * A null collection gives false and an empty one true; each element takes the lock separately
	 * through contains.
	 */
	public boolean containsAll(Collection<?> collection) {
		if (collection == null) {
			return false;
		}
		if (collection.isEmpty()) {
			return true;
		}
		for (Object o : collection) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up by key ID, so a different instance with the same key finds the stored member.
	 */
	public RO get(RO keyInstance) {
		if (keyInstance == null) {
			return null;
		}
		return get(keyInstance.getKeyId());
	}

	public RO get(String keyId) {
		if (keyId == null) {
			return null;
		}
		synchronized (this.lock) {
			return getByKeyId(keyId);
		}
	}

	/**
	 * Fires "rev" on this container, so anything listening to the container sees the change.
	 */
	public void changeRevision() {
		setRevision(UUID.randomUUID());
	}

	public void setRevision(UUID newRevision) {
		UUID oldRevision = this.revision;
		this.revision = newRevision;
		firePropertyChange("rev", oldRevision, newRevision);
	}

	public UUID getRevision() {

		if (this.revision == null) {
			this.revision = UUID.randomUUID();
		}

		return this.revision;
	}

	public boolean isEqualToRevision(Revisionable other) {
		return Revisions.isEqualToRevision(this, other);
	}

	/**
	 * The lock is held only while the iterator is created; iterating afterwards runs over storage
	 * without it.
	 */
	public Iterator<RO> iterator() {
		synchronized (this.lock) {
			return new ReferenceObjectIterator(referenceValues().iterator());
		}
	}

	public boolean isEmpty() {
		synchronized (this.lock) {
			return isEmptyNS();
		}
	}

	public int size() {
		synchronized (this.lock) {
			return sizeNS();
		}
	}

	public boolean removeAll(Collection<?> collection) {
		if (collection == null) {
			return false;
		}
		if (collection.isEmpty()) {
			return false;
		}
		boolean result = false;
		for (Object element : collection) {
			// remove is evaluated before the OR so every element is processed even after an
			// earlier one succeeded.
			result = (remove(element)) || (result);
		}
		return result;
	}

	public boolean retainAll(Collection<?> collection) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The revision is copied last and assigned without firing an event, so the clone starts at the
	 * original's revision even if copying the references renewed it.
	 */
	public ReferenceObjectContainer<RO> clone() {
		synchronized (this.lock) {
			ReferenceObjectContainer<RO> clone = (ReferenceObjectContainer) super.clone();
			clone.revisionListener = new RevisionChangeListener(clone);
			cloneReferenceValues(clone);
			clone.revision = this.revision;
			return clone;
		}
	}

	/**
	 * Unlike iterator, this returns the storage iterator directly with no lock, so deleted and
	 * null entries appear.
	 */
	public Iterator<RO> referenceIterator() {
		return referenceValues().iterator();
	}

	/**
	 * Lookahead iterator: hasNext fetches the next non-null, non-deleted member into pending and
	 * records that in state, so repeated hasNext calls do not advance the source; next hands
	 * pending out and resets to unknown.
	 */
	private class ReferenceObjectIterator implements Iterator<RO> {

		private static final byte STATE_UNKNOWN = 0;
		private static final byte STATE_HAS_NEXT = 1;
		private static final int STATE_DONE = 2;

		private final Iterator<RO> source;

		private RO pending;

		private RO current;

		private byte state;

		public ReferenceObjectIterator(Iterator<RO> source) {
			this.source = source;
			this.state = STATE_UNKNOWN;
		}

		public boolean hasNext() {
			if (this.source == null) {
				return false;
			}
			if (this.state > STATE_UNKNOWN) {
				return this.state == STATE_HAS_NEXT;
			}
			return advance();
		}

		// skips null entries and entries marked as deleted (negative runtime id)
		private boolean advance() {
			while (this.source.hasNext()) {
				RO next = this.source.next();
				if ((next != null) && (next.getRuntimeId() >= 0)) {
					this.pending = next;
					this.state = STATE_HAS_NEXT;
					return true;
				}
			}
			this.state = STATE_DONE;
			return false;
		}

		public RO next() {
			if (this.source == null) {
				throw new NoSuchElementException();
			}
			if (this.state == STATE_UNKNOWN) {
				advance();
			}
			if (this.state == STATE_DONE) {
				throw new NoSuchElementException();
			}
			this.current = this.pending;
			this.state = STATE_UNKNOWN;
			return this.current;
		}

		/**
		 * Mirrors remove(RO): a positive ID is negated so the member stays but is hidden, an ID of
		 * zero removes it from storage through the source, and a negative ID is left alone.
		 */
		public void remove() {
			if (this.current == null) {
				throw new IllegalStateException();
			}
			if (this.current.getRuntimeId() > 0) {
				this.current.setRuntimeId(-this.current.getRuntimeId());
			}
			if (this.current.getRuntimeId() == 0) {
				this.source.remove();
			}
		}
	}
}
