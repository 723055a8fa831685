/*
 * Serializable, cloneable description of one aggregation: ID, display name, Aggregation kind and a
 * settable integer parameter.
 */
package com.dynatrace.diagnostics.sdk.units;

import java.io.Serializable;

public interface AggregationType extends Serializable, Cloneable {
	
	public String getId();
	
	public String getName();
	
	public Aggregation getAggregation();
	
	public void setParam(int param);
	
	public int getParameter();
	
	public AggregationType clone() throws CloneNotSupportedException;
}
