/*
 * Keeps the container's references in an ArrayList in insertion order. Lookup, removal and store
 * are linear scans that match with the comparator the caller passes, except getByKeyId, which
 * matches on key id. storeReference merges into an equal entry rather than adding a duplicate.
 * Cloning fills the output's fresh list through addWithoutRevisionChange, and saving and restoring
 * hand the reference to the memento cache objects.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("unchecked")
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class ListBasedReferenceObjectContainer<RO extends ReferenceObjectInterface<? extends DataObjectInterface>> extends ReferenceObjectContainer<RO> {

	/**
	 * Starts with capacity 0 so an empty container holds no backing slots; when this container is
	 * the target of a clone, the field is replaced rather than cleared.
	 */
	private ArrayList<RO> references = new ArrayList<RO>(0);

	@Override
	protected void clearReferences() {
		references.clear();
	}

	@Override
	protected void cloneReferenceValues(ReferenceObjectContainer<RO> output) {
		ListBasedReferenceObjectContainer<RO> out =
			(ListBasedReferenceObjectContainer<RO>) output;

		if (this.references != null) {
			// The output gets its own list, sized to this one, before the clones are added, so the
			// two containers share no list.
			out.references = new ArrayList<RO>(this.references.size());
			for(RO ref : this.references){
				output.addWithoutRevisionChange((RO) ref.clone());
			}
		}
	}

	@Override
	protected boolean containsReference(RO reference,
		Comparator<RO> comparator) {
		if(this.references.isEmpty()){
			return false;
		}

		for (RO ref : references) {
			if(comparator.compare(reference,ref) == 0){
				return true;
			}
		}
		return false;
	}

	@Override
	protected RO getByKeyId(String keyId) {
		if(this.references.isEmpty()){
			return null;
		}

		RO ref;
		for (RO reference : references) {
			ref = reference;
			// Entries with a negative runtime id are passed over even when their key id matches:
			// an entry with runtime id -5 and key id "a" is not returned for "a", while one with
			// runtime id 0 or 7 is.
			if(ref.getRuntimeId()>=0 && ref.getKeyId().equals(keyId)){
				return ref;
			}
		}
		return null;
	}

	@Override
	protected boolean isEmptyNS() {
		return references.isEmpty();
	}

	@Override
	protected List<RO> referenceValues() {
		// Returns the live list, not a copy, so changes a caller makes to it change this
		// container.
		return this.references;
	}

	@Override
	protected RO removeReference(RO reference, Comparator<RO> comparator) {
		RO ref;
		Iterator<RO> it = this.references.iterator();
		while(it.hasNext()){
			ref = it.next();
			if(comparator.compare(reference, ref) == 0){
				it.remove();
				return ref;
			}
		}
		return null;
	}

	protected boolean addReference(RO o) {
		return references.add(o);
	}

	@Override
	protected int sizeNS() {
		return references.size();
	}

	/**
	 * Updates a matching stored reference with the new data object, or appends
	 * the reference if none matches.
	 *
	 * @return the already stored reference, or null if the reference was added
	 */
	@Override
	protected RO storeReference(RO reference, Comparator<RO> comparator) {
		RO ref;
		boolean done=false;
		for(ListIterator<RO> iter =this.references.listIterator();iter.hasNext();){
			ref = iter.next();
			// On a match the stored entry stays and only takes over the new data object, and the
			// argument is not added; returning the stored entry lets a caller tell an update from
			// an add.
			if(comparator.compare(ref, reference)==0){
				done=true;
				ref.commitNewDataObjectUntyped(reference.getDataObjectReadOnly());
				reference = ref;
				break;
			}
		}
		if (!done) {
			this.references.add(reference);
			return null;
		}

		return reference;
 
	}

	@Override
	public Object[] toArray() {
		return this.references.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return this.references.toArray(a);
	}

	@Override
	protected void saveReference(MementoInterface memento, MementoCacheInterface cache,
			RO reference) {
		cache.addMementoChild(memento,reference);
	}

	@Override
	protected RO restoreReference(MementoInterface restoredMemento, RO prototype, StatefulObjectCacheInterface restoredObjects) {
		return restoredObjects.restoreObjectState(restoredMemento, prototype);
	}

}
