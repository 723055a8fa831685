package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/** 
 * Configuration for a tag based on database relations
 * */
public class PersistentDbRelatedTag extends PersistentBaseTag {
	/** Memento type identifier of this tag, returned by {@link #getMementoTypeId()} */
	public static final String MEMENTO_ID = "dbrelatedtag";

	/**
	 * Static key constants naming the four persisted thresholds; they must stay stable across
	 * saves and restores.
	 */
	private static final String totalExecCountKey = "totalexeccountthreshold";
	private static final String singleExecCountKey = "singleexeccountthreshold";
	private static final String singleTimeKey = "singletimethreshold";
	private static final String totalTimeKey = "totaltimethreshold";
	
	/**
	 * Count thresholds are ints while the time thresholds are doubles, and each type is written
	 * and read with the matching put and get call.
	 */
	private int totalExecCountTreshold;
	private int singleExecCountTreshold;
	private double singleTimeTreshold;
	private double totalTimeTreshold;
	
	/**
	 * Create a PersistentDbRelatedTag with the given properties.
	 * 
	 * @param bitPosition the bit position for this tag
	 * @param tagName the name of this tag
	 * @param totalExecCountTreshold minimum amount of database total executions a path tagged with this tag has to have
	 * @param singleExecCountTreshold minimum amount of executions within a single transaction
	 * @param singleTimeTreshold minimum total time spent in database-related calls within a single transaction
	 * @param totalTimeTreshold minimum total time spent in database-related calls
	 */
	public PersistentDbRelatedTag( PathTagPosition bitPosition, String tagName, 
									int totalExecCountTreshold, int singleExecCountTreshold, double singleTimeTreshold, double totalTimeTreshold) {
		super(bitPosition, tagName);
		this.totalExecCountTreshold = totalExecCountTreshold;
		this.singleExecCountTreshold = singleExecCountTreshold;
		this.singleTimeTreshold = singleTimeTreshold;
		this.totalTimeTreshold = totalTimeTreshold;
	}
	
	/**
	 * Create a PersistentDbRelatedTag. To fully restore this tag, call restoreState or set all properties manually. 
	 * See {@link #getMementoTypeId} for type identification constant. 
	 */
	public PersistentDbRelatedTag() {
		super();
	}
	
	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		// The four thresholds are stored under separate keys, so their write order does not matter
		// for restoring.
		serializer.putInteger(totalExecCountKey, totalExecCountTreshold);
		serializer.putInteger(singleExecCountKey, singleExecCountTreshold);
		serializer.putDouble(singleTimeKey, singleTimeTreshold);
		serializer.putDouble(totalTimeKey, totalTimeTreshold);
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// Every threshold absent from the memento restores as -1, including the two doubles.
		totalExecCountTreshold = serializer.getInteger(totalExecCountKey, -1);
		singleExecCountTreshold = serializer.getInteger(singleExecCountKey, -1);
		singleTimeTreshold = serializer.getDouble(singleTimeKey, -1);
		totalTimeTreshold = serializer.getDouble(totalTimeKey, -1);
	}
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// All four thresholds plus the base name, description and bit position are copied; a
		// threshold left out here would be 0 in the copy.
		PersistentDbRelatedTag copy = new PersistentDbRelatedTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setTotalExecCountTreshold(totalExecCountTreshold);
		copy.setSingleExecCountTreshold(singleExecCountTreshold);
		copy.setTotalTimeTreshold(totalTimeTreshold);
		copy.setSingleTimeTreshold(singleTimeTreshold);
		return copy;
	}
	
	/**
	 * get minimum amount of database total executions within a path
	 * 
	 * @return count
	 */
	public int getTotalExecCountTreshold() {
		return totalExecCountTreshold;
	}
	
	/**
	 * get minimum amount of executions within a single transaction
	 * 
	 * @return count
	 */
	public int getSingleExecCountTreshold() {
		return singleExecCountTreshold;
	}
	
	/**
	 * get minimum total time spent in database-related calls 
	 * 
	 * @return time
	 */
	public double getTotalTimeTreshold() {
		return totalTimeTreshold;
	}

	/**
	 * get minimum total time spent in database-related calls within a single transaction
	 * 
	 * @return time
	 */
	public double getSingleTimeTreshold() {
		return singleTimeTreshold;
	}
	
	public void setTotalExecCountTreshold(int totalExecCountTreshold) {
		this.totalExecCountTreshold = totalExecCountTreshold;
	}

	public void setSingleExecCountTreshold(int singleExecCountTreshold) {
		this.singleExecCountTreshold = singleExecCountTreshold;
	}

	public void setTotalTimeTreshold(double totalTimeTreshold) {
		this.totalTimeTreshold = totalTimeTreshold;
	}
	
	public void setSingleTimeTreshold(double singleTimeTreshold) {
		this.singleTimeTreshold = singleTimeTreshold;
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Order of mixing fields into the hash matches no requirement beyond covering exactly the
		// fields equals compares.
		result = prime * result + singleExecCountTreshold;
		long temp;
		temp = Double.doubleToLongBits(singleTimeTreshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + totalExecCountTreshold;
		temp = Double.doubleToLongBits(totalTimeTreshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		PersistentDbRelatedTag other = (PersistentDbRelatedTag) obj;
		if (singleExecCountTreshold != other.singleExecCountTreshold)
			return false;
		// Doubles are compared by their bit patterns so that equals agrees with hashCode, making
		// NaN thresholds equal and 0.0 differ from -0.0.
		if (Double.doubleToLongBits(singleTimeTreshold) != Double.doubleToLongBits(other.singleTimeTreshold))
			return false;
		if (totalExecCountTreshold != other.totalExecCountTreshold)
			return false;
		if (Double.doubleToLongBits(totalTimeTreshold) != Double.doubleToLongBits(other.totalTimeTreshold))
			return false;
		return true;
	}

}
