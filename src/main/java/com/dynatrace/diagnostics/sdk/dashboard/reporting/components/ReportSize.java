/*
 * Immutable pairing of an integer amount with its ReportUnit; components return new ones from
 * their size and margin getters.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

public class ReportSize {
	
	private final int value;
	private final ReportUnit unit;
	
	public ReportSize(int value, ReportUnit unit)
	{
		this.value = value;
		this.unit = unit;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return the unit
	 */
	public ReportUnit getUnit() {
		return unit;
	}
}
