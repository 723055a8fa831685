package com.dynatrace.diagnostics.core.datacenter;

/**
 * Supplies the timestamp of the youngest PurePath event, as a double.
 */
public interface YoungestEventDateProvider {

	/**
	 * get the timestamp of the youngest pp event.
	 */
	public double getPurePathYoungestEventDate();

}
