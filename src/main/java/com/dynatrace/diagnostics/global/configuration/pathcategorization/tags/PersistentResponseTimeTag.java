package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Configuration for a tag based on response times.
 */
public class PersistentResponseTimeTag extends PersistentBaseTag {

	/**
	 * Memento type identifier of this tag, returned by {@link #getMementoTypeId()}.
	 */
	public static final String MEMENTO_ID = "responsetimetag";
	
	/**
	 * The key string is the persisted name of the minimum time; it must not change between saving
	 * and restoring.
	 */
	private final String minTimeKey = "mintime";
	private int minTime;

	/**
	 * Create a new PersistentResponseTimeTag with the given properties.
	 * 
	 * @param bitPosition The bit position in the path information
	 * @param name The name of the tag
	 * @param minTime the minimum response time for the path to be categorized with this tag
	 */
	public PersistentResponseTimeTag(PathTagPosition bitPosition, String name, int minTime ) {
		super(bitPosition, name); 
		this.minTime = minTime;
	}
	
	/**
	 * Create a new PersistentResponseTimeTag. All properties have to be restored through the memento state restoral. 
	 */
	public PersistentResponseTimeTag() {
		super();
	}

	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		serializer.putInteger(minTimeKey, minTime);
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// A missing key restores a minimum time of 0, whereas most sibling tags default to -1.
		minTime = serializer.getInteger(minTimeKey, 0);
	}
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// The copy starts blank from the no-argument constructor, so the base name, description
		// and bit position are copied explicitly along with the minimum time.
		PersistentResponseTimeTag copy = new PersistentResponseTimeTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setMinTime(this.minTime);
		return copy;
	}
	
	/**
	 * @return the minimum response time this tag can belong to.
	 */
	public int getMinTime() {
		return minTime;
	}

	/**
	 * @param minTime the minimum response time this tag can belong to.
	 */
	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Only minTime is added to the base hash, matching the single field equals compares.
		result = prime * result + minTime;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requiring the exact class keeps two tags of different types from comparing equal through
		// their shared base fields.
		if (getClass() != obj.getClass())
			return false;
		PersistentResponseTimeTag other = (PersistentResponseTimeTag) obj;
		if (minTime != other.minTime)
			return false;
		return true;
	}


}
