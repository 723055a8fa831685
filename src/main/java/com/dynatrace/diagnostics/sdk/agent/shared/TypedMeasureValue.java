/*
 * Mutable measure holder with a long slot, a double slot and a type byte. Nothing here ties the
 * type to which slot is used.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class TypedMeasureValue {
	private byte type = 0;
	private long longValue;
	private double doubleValue;
	
	public TypedMeasureValue(byte type) {
		setType(type);
		longValue = 0;
		doubleValue = 0;
	}
	
	/**
	 * Unlike the constructor, this also sets the type back to 0.
	 */
	public void reset() {
		type = 0;
		longValue = 0;
		doubleValue = 0;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	public byte getType() {
		return type;
	}
	
	public void setLongValue(long longValue) {
		this.longValue = longValue;
	}
	
	public long getLongValue() {
		return longValue;
	}
	
	public void setDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
	}
	
	public double getDoubleValue() {
		return doubleValue;
	}
}
