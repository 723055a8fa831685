/*
 * Read-only contract for a monitored process: its identity and host, availability and health
 * states, technology type and details, start-up and stop times, and instrumentation state.
 * UNKNOWN_START_TIME exposes the constant -1.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.core.status.Availability;
import com.dynatrace.diagnostics.core.status.Health;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

public interface Process {
	
	public static final long UNKNOWN_START_TIME = -1L;

	public abstract int getPid();
	public abstract String getName();
	public abstract String getAgentName();
	public abstract String getHostAddress();
	public abstract Availability getAvailability();
	public abstract Health getHealth();
	public abstract Health getGcHealth();
	
	public abstract byte getTechType();

	public long getStartUpTime();
	public long getStopTime();
	
	public abstract BaseConstants.InstrumentationState getInstrumentationState();
	
	/**
	 * provides information about the process technology and the vm (e.g. in case of java process - JVM)
	 */
	public abstract TechnologyDetails getTechnologyDetails();
}
