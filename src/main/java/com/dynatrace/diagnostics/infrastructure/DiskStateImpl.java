/*
 * DiskState that returns the size and utilization given to its constructor; it defines no equals,
 * so instances compare by identity.
 */
package com.dynatrace.diagnostics.infrastructure;

public class DiskStateImpl implements DiskState{


	private final long size;
	private final double utilization;

	public DiskStateImpl(long size, double utilization) {
		this.size = size;
		this.utilization = utilization;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public double getUtilization() {
		return utilization;
	}

	@Override
	public String toString() {
		return "DiskStateImpl [size=" + size + ", utilization=" + utilization + "]";
	}
}
