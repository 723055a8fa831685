/*
 * Adds a mutable count and sum to a CounterKey identity. Equality and hash still come only from
 * type id and id, so changing the totals does not move an instance that is already hashed.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class CounterValue extends CounterKey {
	public int count;
	public long sum;

	public CounterValue(short typeId, int id) {
		super(typeId, id);
	}
	
	public CounterValue(final short typeId, final int id, final int count, final long sum)
    {
        super(typeId, id);
        
        this.count = count;
        this.sum = sum;
    }
	
	@Override
    public String toString() {
        return new StringBuffer().append(super.toString()).append("=").append(this.count).append("/").append(this.sum).toString();
    }
	
	/**
	 * Returns this so that calls can be chained.
	 */
	public CounterValue increase(final int amount, final long value)
    {
        this.count += amount;
        this.sum += value;
        
        return this;
    }
 	
	public void add(final CounterValue otherCounterValue) {
        // The inherited equals compares only type id and id, so counters of other subjects are
        // refused before any field changes.
        if (!this.equals(otherCounterValue)) {
            throw new IllegalArgumentException("Can only add same subject counters");
        }
        
        this.count += otherCounterValue.count;
        this.sum += otherCounterValue.sum;
    }
}
