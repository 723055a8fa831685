package com.dynatrace.diagnostics.infrastructure;

import java.util.Map;

/**
 * Extended information for hosts
 * 
 */
public interface HostDetails {
	/**
	 * @return the unique name of this host.
	 */
	String getHostName();

	/**
	 * @return the OS of this host.
	 */
	String getOs();

	/**
	 * @return the OS version of this host.
	 */
	String getOsVersion();

	/**
	 * @return the OS architecture of this host.
	 */
	String getOsArchitecture();

	/**
	 * @return the site this host is located
	 */
	String getSite();

	/**
	 * @return the physical memory size this host has.
	 */
	long getPhysicalMemory();

	/**
	 * @return -1 if it could not be determined
	 */
	int getProcessors();

	/**
	 * @return -1 if it could not be determined
	 */
	int getLogicalProcessors();

	/**
	 * @return only the first IP address
	 */
	String getIpAddress();

	/**
	 * @return the name of the {@link HostGroup} this host is assigned
	 */
	String getHostgroup();

	/**
	 * @return if the host is an entity in a container
	 */
	String getContainer();

	/**
	 * @return the cloud location in which the host is hosted
	 */
	String getCloud();

	/**
	 * @return the virtualization technology deployed on this host
	 */
	String getVirtualization();

	/**
	 * @return dictionary with available disks
	 */
	Map<String, DiskState> getDiskInfo();

	/**
	 * @return dictionary with available network devices
	 */
	Map<String, Long> getNetworkBandwidth();

	/**
	 * @return {@code true}, if and only if this host has a host agent
	 *         installed.
	 */
	boolean getHasHostAgent();

	/**
	 * @return a distinct list of {@link HostLabel} names
	 */
	String[] getLabels();

	/**
	 * @return the system start time in milliseconds.
	 */
	long getSystemStartTime();

	/**
	 * @return the system stop time in milliseconds.
	 */
	long getSystemStopTime();
}
