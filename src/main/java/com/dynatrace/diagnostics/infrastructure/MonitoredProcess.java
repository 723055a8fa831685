package com.dynatrace.diagnostics.infrastructure;

import java.util.Set;

/**
 * Interface for processes that are supposed to be monitored.
 * Monitored process refers to a process, that was explicitly specified
 * in a monitoring process rule. 
 */
public interface MonitoredProcess {
	
	/**
	 * The process id as seen on the monitored host.
	 */
	public int getPid();
	
	public Set<String> getPatterns();
	
	public String getCommandLine();
	
	public ProcessState getState();

}
