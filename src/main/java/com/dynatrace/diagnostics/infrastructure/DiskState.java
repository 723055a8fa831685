/*
 * Read-only view of a disk's size and utilization figure.
 */
package com.dynatrace.diagnostics.infrastructure;

public interface DiskState {

	long getSize();
	
	double getUtilization();

}
