/*
 * Declares how agent tick and CPU clock counts convert into milliseconds, time values and virtual
 * agent time.
 */
package com.dynatrace.diagnostics.global;

/**
 * Helps to calculate agent time values.
 */
public interface AgentTimeCalculator {
	
	public double ticksToMillis(long ticks);
	
	public double normalizeTime( double virtual );
	
	public long getVirtualAgentTime( long ticks );
	
	public double ticksToTime( long ticks );
	
	public long ticksToTimeMillis(long ticks);

	double cpuclocksToTime(long cpuClocks);
}
