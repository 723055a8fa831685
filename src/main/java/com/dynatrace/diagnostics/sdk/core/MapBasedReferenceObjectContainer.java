/*
 * Keeps references in a LinkedHashMap keyed by key id, so lookup, removal and store go by key and
 * keep insertion order, and the comparator arguments are ignored. Unlike the list-based container,
 * storing replaces the entry for that key with the new object and returns the one it displaced, or
 * null.
 */
package com.dynatrace.diagnostics.sdk.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MapBasedReferenceObjectContainer<RO extends ReferenceObjectInterface<? extends DataObjectInterface>>
		extends ReferenceObjectContainer<RO> {

	private LinkedHashMap<String, RO> references = new LinkedHashMap<String, RO>(0);

	@SuppressWarnings("unchecked")
	@Override
	protected void clearReferences() {
		this.references.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void cloneReferenceValues(ReferenceObjectContainer<RO> output) {
		
		MapBasedReferenceObjectContainer<RO> out =
			(MapBasedReferenceObjectContainer<RO>) output;
	
		if (this.references != null) {
			// The output gets its own map, sized to this one, before the clones are added, so the
			// two containers share no map.
			out.references = new LinkedHashMap<String, RO>(this.references.size());
			for (String keyId : this.references.keySet()) {
				output.addWithoutRevisionChange((RO) this.references.get(keyId).clone());
			}	
		}
	}

	@Override
	protected boolean containsReference(RO reference,
		Comparator<RO> comparator) {
		return this.references.containsKey(reference.getKeyId());
	}

	@Override
	protected RO getByKeyId(String keyId) {
		// Returns the entry whatever its runtime id, including negative ones.
		return references.get(keyId);
	}

	@Override
	protected boolean isEmptyNS() {
		return references.isEmpty();
	}

	@Override
	protected List<RO> referenceValues() {
		// Returns a copy, so changes to the list do not reach the map.
		return new ArrayList<RO>(this.references.values());
	}

	@Override
	protected RO removeReference(RO reference, Comparator<RO> comparator) {
		return this.references.remove(reference.getKeyId());
	}

	@Override
	protected int sizeNS() {
		return this.references.size();
	}

	@Override
	protected RO storeReference(RO reference, Comparator<RO> comparator) {
		return this.references.put(reference.getKeyId(), reference);
	}

	@Override
	public Object[] toArray() {
		return this.references.values().toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return this.references.values().toArray(a);
	}

}
