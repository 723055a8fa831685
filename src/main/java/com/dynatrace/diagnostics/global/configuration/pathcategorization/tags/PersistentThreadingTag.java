package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Configuration for a tag based on the number of threads.
 */
public class PersistentThreadingTag extends PersistentBaseTag {

	/**
	 * Memento type identifier of this tag, returned by {@link #getMementoTypeId()}.
	 */
	public static final String MEMENTO_ID = "threadingtag";
	
	/**
	 * The key string is the persisted name of the thread minimum and must stay stable across
	 * saves.
	 */
	private final String minThreadsKey = "minthreads";
	private int minThreads;

	/**
	 * Create a new PersistentThreadingTag with the given properties.
	 * 
	 * @param bitPosition The bit position in the path information
	 * @param name The name of the tag
	 * @param minThreads The minimum amount of different threads that touched the path
	 */
	public PersistentThreadingTag(PathTagPosition bitPosition, String name, int minThreads ) {
		super(bitPosition, name); 
		this.minThreads = minThreads;
	}
	
	/**
	 * Create a new PersistentThreadingTag. All properties have to be restored through the memento state restoral. 
	 */
	public PersistentThreadingTag() {
		super();
	}

	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		serializer.putInteger(minThreadsKey, minThreads);
	}

	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// A missing key restores minThreads as -1.
		minThreads = serializer.getInteger(minThreadsKey, -1);
	}

	@Override
	public PersistentBaseTag createDeepCopy() {
		// The copy starts from the no-argument constructor, so the base name, description and bit
		// position are copied along with the thread minimum.
		PersistentThreadingTag copy = new PersistentThreadingTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setMinThreads(this.minThreads);
		return copy;
	}

	/**
	 * @return the minimum amount of threads this tag can belong to.
	 */
	public int getMinThreads() {
		return minThreads;
	}

	/**
	 * @param minThreads the minimum amount of threads this tag can belong to
	 */
	public void setMinThreads(int minThreads) {
		this.minThreads = minThreads;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Only minThreads extends the base hash, matching the field equals compares.
		result = prime * result + minThreads;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requiring the exact class keeps equals symmetric with other tag types built on the same
		// base.
		if (getClass() != obj.getClass())
			return false;
		PersistentThreadingTag other = (PersistentThreadingTag) obj;
		if (minThreads != other.minThreads)
			return false;
		return true;
	}
	
}
