package com.dynatrace.diagnostics.infrastructure;

import java.util.Collection;

/***
 * 
 * Domain object acting as a container for the number of processes available conforming to a
 * process rule.
 *
 */
public interface MonitoredProcessRule {

	/**
	 * @return the minimum number of processes allowed.
	 */
	public int getMin();

	/**
	 * @return the maximum number of processes allowed.
	 */
	public int getMax();

	/**
	 * @return the currently seen number of processes of the process rule.
	 */
	public int getValue();

	/**
	 * @return the matching process pattern string.
	 */
	public String getProcessPattern();

	/**
	 * @return the name for the rule, that was specified by the user.
	 */
	public String getName();

	/**
	 * @return the host address
	 */
	public String getHostAddress();

	/**
	 * @return the collection of matched processes for the given host
	 */
	public Collection<MonitoredProcess> getMatchingProcesses();

}
