package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Configuration for a category based on size.
 */
public class PersistentSizeTag extends PersistentBaseTag {
	
	/**
	 * Memento type identifier of this tag, returned by {@link #getMementoTypeId()}.
	 */
	public static final String MEMENTO_ID = "sizetag";
	
	/**
	 * The key string is the persisted name of the minimum size; renaming it makes older mementos
	 * restore the default.
	 */
	private final String minSizeKey = "minsize";
	private int minSize;

	/**
	 * Create a new PersistentSizeTag with the given properties.
	 * 
	 * @param bitPosition The bit position in the path information
	 * @param name The name of the tag
	 * @param minSize the minimum size
	 */
	public PersistentSizeTag(PathTagPosition bitPosition, String name, int minSize ) {
		super(bitPosition, name); 
		this.minSize = minSize;
	}
	
	/**
	 * Create a new PersistentSizeTag. All properties have to be restored through the memento state restoral. 
	 */
	public PersistentSizeTag() {
		super();
	}
	
	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		serializer.putInteger(minSizeKey, getMinSize());
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// The restored value passes through the setter; a missing key gives -1.
		setMinSize(serializer.getInteger(minSizeKey, -1));
	}
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// The base name, description and bit position must be copied alongside the size for the
		// copy to compare equal.
		PersistentSizeTag copy = new PersistentSizeTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setMinSize(getMinSize());
		return copy;
	}

	/**
	 * get the configured minimum size
	 * @return size
	 */
	public int getMinSize() {
		return minSize;
	}

	/**
	 * set the minimum size
	 * @param minSize the minimum size
	 */
	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The hash mixes in minSize over the base hash, the same field equals checks.
		result = prime * result + minSize;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison keeps equals symmetric across different tag subclasses.
		if (getClass() != obj.getClass())
			return false;
		PersistentSizeTag other = (PersistentSizeTag) obj;
		if (minSize != other.minSize)
			return false;
		return true;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}
	
}
