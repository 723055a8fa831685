/*
 * Extends the base path tag with six web service limits: request/response size, total call count,
 * single-call time, same-call count, high time and slow-trigger time. saveState writes the base
 * state and then each limit into a memento under a fixed key, and restoreValidatedState reads them
 * back in the same order. createDeepCopy rebuilds an instance through the no-argument constructor
 * and the setters. equals and hashCode extend the base class results with field comparisons,
 * treating doubles by their bit patterns.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class PersistentWebServiceTag extends PersistentBaseTag {

	/**
	 * Type id returned by getMementoTypeId; it identifies this tag kind in stored mementos.
	 */
	public static final String MEMENTO_ID = "webservicetag";

	/**
	 * Memento keys shared by saveState and restoreValidatedState. A key changed here no longer
	 * matches data stored under the old one, so reading it then yields the -1 fallback.
	 */
	private static final String REQUEST_RESPONSE_SIZE_KEY = "requestresponsesize";
	private static final String TOTAL_CALL_COUNT_KEY = "totalcallcount";
	private static final String SINGLE_TIME_THRESHOLD_KEY = "singlewebservicetimethreshold";
	private static final String SAME_CALL_COUNT_KEY = "samewebservicecallcount";
	private static final String HIGH_TIME_THRESHOLD_KEY = "hightimethreshold";
	private static final String SLOW_TRIGGER_TIME_THRESHOLD_KEY = "slowtriggertimethreshold";

	/**
	 * All limits are primitives, so copying them by value in createDeepCopy gives a fully
	 * independent copy.
	 */
	private double totalRequestResponseSize;
	private int totalWebServiceCallCount;
	private double singleWebServiceTimeThreshold;
	private int totalSameWebServiceCallCount;
	private double highWebServiceTimeThreshold;
	private double slowTriggerTimeThreshold;

	/**
	 * The base class receives the bit position and path prefix, and the limits are stored as
	 * given, with no range checks.
	 */
	public PersistentWebServiceTag(PathTagPosition bitPos, String pathPrefix,
			double totalRequestResponseSize, int totalWebServiceCallCount,
			double singleWebServiceTimeThreshold, int totalSameWebServiceCallCount,
			double highWebServiceTimeThreshold,	double slowTriggerTimeThreshold) {
		super(bitPos, pathPrefix);
		this.totalRequestResponseSize = totalRequestResponseSize;
		this.totalWebServiceCallCount = totalWebServiceCallCount;
		this.singleWebServiceTimeThreshold = singleWebServiceTimeThreshold;
		this.totalSameWebServiceCallCount = totalSameWebServiceCallCount;
		this.highWebServiceTimeThreshold = highWebServiceTimeThreshold;
		this.slowTriggerTimeThreshold = slowTriggerTimeThreshold;
	}

	/**
	 * Leaves every limit at the Java default of zero; createDeepCopy uses it and then fills the
	 * fields through setters.
	 */
	public PersistentWebServiceTag() {
	}

	/**
	 * Writes the base tag state first and then the six limits under their own keys, each with the
	 * put method matching its field type.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		super.saveState(memento, mementoCache);

		// Integer fields go through putInteger and doubles through putDouble, matching the
		// getInteger and getDouble calls on restore.
		memento.putDouble(REQUEST_RESPONSE_SIZE_KEY, getTotalRequestResponseSize());
		memento.putInteger(TOTAL_CALL_COUNT_KEY, getTotalWebServiceCallCount());
		memento.putDouble(SINGLE_TIME_THRESHOLD_KEY, getSingleWebServiceTimeThreshold());
		memento.putInteger(SAME_CALL_COUNT_KEY, getTotalSameWebServiceCallCount());
		memento.putDouble(HIGH_TIME_THRESHOLD_KEY, getHighWebServiceTimeThreshold());
		memento.putDouble(SLOW_TRIGGER_TIME_THRESHOLD_KEY, getSlowTriggerTimeThreshold());
	}

	/**
	 * Restores the base state first, then each limit. A key missing from the memento gives -1 for
	 * the counts and -1.0 for the size and thresholds, not the zero a freshly constructed tag
	 * holds.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface statefulObjectCache) {
		super.restoreValidatedState(memento, statefulObjectCache);

		setTotalRequestResponseSize(memento.getDouble(REQUEST_RESPONSE_SIZE_KEY, -1.0));
		setTotalWebServiceCallCount(memento.getInteger(TOTAL_CALL_COUNT_KEY, -1));
		setSingleWebServiceTimeThreshold(memento.getDouble(SINGLE_TIME_THRESHOLD_KEY, -1.0));
		setTotalSameWebServiceCallCount(memento.getInteger(SAME_CALL_COUNT_KEY, -1));
		setHighWebServiceTimeThreshold(memento.getDouble(HIGH_TIME_THRESHOLD_KEY, -1.0));
		setSlowTriggerTimeThreshold(memento.getDouble(SLOW_TRIGGER_TIME_THRESHOLD_KEY, -1.0));
	}

	/**
	 * Creates a new tag with the no-argument constructor, copies name, bit position and
	 * description through the base accessors, then copies each limit.
	 */
	@Override
	public PersistentBaseTag createDeepCopy() {
		PersistentWebServiceTag result = new PersistentWebServiceTag();
		result.setName(getName());
		result.setBitPosition(getBitPosition());
		result.setDescription(getDescription());
		result.setTotalRequestResponseSize(getTotalRequestResponseSize());
		result.setTotalWebServiceCallCount(getTotalWebServiceCallCount());
		result.setSingleWebServiceTimeThreshold(getSingleWebServiceTimeThreshold());
		result.setTotalSameWebServiceCallCount(getTotalSameWebServiceCallCount());
		result.setHighWebServiceTimeThreshold(getHighWebServiceTimeThreshold());
		result.setSlowTriggerTimeThreshold(getSlowTriggerTimeThreshold());

		return result;
	}

	public double getTotalRequestResponseSize() {
		return totalRequestResponseSize;
	}

	public int getTotalWebServiceCallCount() {
		return totalWebServiceCallCount;
	}

	public double getSingleWebServiceTimeThreshold() {
		return singleWebServiceTimeThreshold;
	}

	public int getTotalSameWebServiceCallCount() {
		return totalSameWebServiceCallCount;
	}

	public double getHighWebServiceTimeThreshold() {
		return highWebServiceTimeThreshold;
	}

	public double getSlowTriggerTimeThreshold() {
		return slowTriggerTimeThreshold;
	}

	public void setTotalRequestResponseSize(double totalRequestResponseSize) {
		this.totalRequestResponseSize = totalRequestResponseSize;
	}

	public void setTotalWebServiceCallCount(int totalWebServiceCallCount) {
		this.totalWebServiceCallCount = totalWebServiceCallCount;
	}

	public void setSingleWebServiceTimeThreshold(double singleWebServiceTimeThreshold) {
		this.singleWebServiceTimeThreshold = singleWebServiceTimeThreshold;
	}

	public void setTotalSameWebServiceCallCount(int totalSameWebServiceCallCount) {
		this.totalSameWebServiceCallCount = totalSameWebServiceCallCount;
	}

	public void setHighWebServiceTimeThreshold(double highWebServiceTimeThreshold) {
		this.highWebServiceTimeThreshold = highWebServiceTimeThreshold;
	}

	public void setSlowTriggerTimeThreshold(double slowTriggerTimeThreshold) {
		this.slowTriggerTimeThreshold = slowTriggerTimeThreshold;
	}

	/**
	 * Starts from the base hash and folds in each double by XOR-ing the upper and lower 32 bits of
	 * its bit pattern, multiplying by 31 at each step. The fields folded in are the ones equals
	 * compares, so equal tags hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(highWebServiceTimeThreshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(singleWebServiceTimeThreshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(totalRequestResponseSize);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + totalSameWebServiceCallCount;
		result = prime * result + totalWebServiceCallCount;
		return result;
	}

	/**
	 * Base equality is checked before the class test, so anything the base rejects never reaches
	 * the cast, and getClass keeps subclass instances from matching. Doubles compare via
	 * doubleToLongBits, so 0.0 and -0.0 differ while NaN equals NaN.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersistentWebServiceTag other = (PersistentWebServiceTag) obj;
		if (Double.doubleToLongBits(highWebServiceTimeThreshold) != Double.doubleToLongBits(other.highWebServiceTimeThreshold))
			return false;
		if (Double.doubleToLongBits(singleWebServiceTimeThreshold) != Double.doubleToLongBits(other.singleWebServiceTimeThreshold))
			return false;
		if (Double.doubleToLongBits(totalRequestResponseSize) != Double.doubleToLongBits(other.totalRequestResponseSize))
			return false;
		if (totalSameWebServiceCallCount != other.totalSameWebServiceCallCount)
			return false;
		if (totalWebServiceCallCount != other.totalWebServiceCallCount)
			return false;
		return true;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

}
