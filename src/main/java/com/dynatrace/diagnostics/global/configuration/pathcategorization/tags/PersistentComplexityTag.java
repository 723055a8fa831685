package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Configuration for a tag based on complexity.
 */
public class PersistentComplexityTag extends PersistentBaseTag {

	/**
	 * Memento type identifier of this tag, returned by {@link #getMementoTypeId()}.
	 */
	public static final String MEMENTO_ID = "complexitytag";
	
	/**
	 * These key strings are the stored field names; changing them breaks restoring previously
	 * saved tags.
	 */
	private final String minAgentsKey = "minagents";
	private final String minNodesKey = "minnodes";
	
	private int minAgents;
	private int minNodes;

	
	/**
	 * Create a PersistentComplexityTag. To fully restore this tag, call restoreState or set all properties manually.
	 */
	public PersistentComplexityTag() {
		super();
	}

	/**
	 * Create a PersistentComplexityTag with the given properties.
	 * 
	 * @param bitPosition the bit position for this tag
	 * @param name the name of this tag
	 * @param minAgents the minimum amount of distinct agents required for this tag to be created
	 * @param minNodes the minimum amount of process groups required for this tag to be created
	 */
	public PersistentComplexityTag(PathTagPosition bitPosition, String name, int minAgents, int minNodes) {
		super(bitPosition, name); 
		this.minAgents = minAgents;
		this.minNodes = minNodes;
	}
	
	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		serializer.putInteger(minAgentsKey, minAgents);
		serializer.putInteger(minNodesKey, minNodes);
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// Missing keys restore as -1 for both minimums, which differs from 0 and lets a caller
		// tell an unset value from a configured one.
		minAgents = serializer.getInteger(minAgentsKey, -1);
		minNodes = serializer.getInteger(minNodesKey, -1);
	}
	
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// Copies go through setters on a blank instance, so the base name, description and bit
		// position must be copied here alongside the two minimums.
		PersistentComplexityTag copy = new PersistentComplexityTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setMinAgents(this.minAgents);
		copy.setMinNodes(this.minNodes);
		return copy;
	}

	/**
	 * @return the minimum amount of process groups this tag can belong to.
	 */
	public int getMinNodes() {
		return minNodes;
	}

	/**
	 * @return the minimum amount of distinct agents this tag can belong to.
	 */
	public int getMinAgents() {
		return minAgents;
	}

	/**
	 * @param minNodes the minimum amount of process groups this tag can belong to
	 */
	public void setMinNodes(int minNodes) {
		this.minNodes = minNodes;
	}

	/**
	 * @param minAgents the minimum amount of agents this tag can belong to
	 */
	public void setMinAgents(int minAgents) {
		this.minAgents = minAgents;
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Both minimums are mixed into the hash in the same fields equals compares, keeping equal
		// tags on equal hash codes.
		result = prime * result + minAgents;
		result = prime * result + minNodes;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersistentComplexityTag other = (PersistentComplexityTag) obj;
		if (minAgents != other.minAgents)
			return false;
		if (minNodes != other.minNodes)
			return false;
		return true;
	}

}
