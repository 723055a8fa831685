package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Class which object represents drift values, i.e difference between remote clock
 * and local clock. It can be used to easily compare remote and local timestamps.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Drift {

	/**
	 * Last reported remote drift
	 */
	private long driftTimeMillis;

	/**
	 * Minimum reported drift in last N drift updates.
	 */
	private volatile long minDriftTimeMillis;
	
	/**
	 * @return the last reported remote drift
	 */
	public long getDriftTimeMillis() {
		// Last drift value set by the calculator; the remote clock offset in milliseconds.
		return driftTimeMillis;
	}
	
	/**
	 * Set last reported remote drift
	 * @param driftTimeMillis the driftTimeMillis to set
	 */
	public void setDriftTimeMillis(long driftTimeMillis) {
		this.driftTimeMillis = driftTimeMillis;
	}
	
	/**
	 * @return the minimum reported drift in last N drift updates.
	 */
	public long getMinDriftTimeMillis() {
		// Smallest of the recent average drifts. It is volatile, so readers on other threads see
		// the latest set.
		return minDriftTimeMillis;
	}
	
	/**
	 * Set the minimum reported drift in last N drift updates.
	 * @param minDriftTimeMillis the minDriftTimeMillis to set
	 */
	public void setMinDriftTimeMillis(long minDriftTimeMillis) {
		this.minDriftTimeMillis = minDriftTimeMillis;
	}
	

}
