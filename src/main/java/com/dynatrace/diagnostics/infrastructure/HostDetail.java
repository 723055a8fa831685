package com.dynatrace.diagnostics.infrastructure;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.Map;

/**
 * An explicit implementation of {@link HostDetails} that is not part of a
 * model. It is intended to carry some details of the system information.
 * 
 */
public class HostDetail implements HostDetails {

	/**
	 * An explicit implementation of a fluent builder.
	 * 
	 */
	public static class Builder {
		/**
		 * Every string field starts as "<unknown>", so a built HostDetail never holds a null
		 * string, even when no setter is called.
		 */
		private String hostName = "<unknown>";
		private String os = "<unknown>";
		private String osVersion = "<unknown>";
		private String osArchitecture = "<unknown>";
		private String site = "<unknown>";
		/**
		 * -1 marks a numeric value that was never set; the interface documents -1 as "could not be
		 * determined" for the processor counts.
		 */
		private long physicalMemory = -1;
		private int processors = -1;
		private int logicalProcessors = -1;
		private String ipAddress = "<unknown>";
		private String hostGroup = "<unknown>";
		private String container = "<unknown>";
		private String cloud = "<unknown>";
		private String virtualization = "<unknown>";
		/**
		 * The map defaults are shared immutable empty maps, so callers must not try to add to the
		 * map of a HostDetail built without disk or bandwidth data.
		 */
		private Map<String, DiskState> diskInfo = Collections.emptyMap();
		private Map<String, Long> networkBandwidth = Collections.emptyMap();
		private boolean hasHostAgent = false;
		/**
		 * An empty array rather than null, so getLabels() can be iterated without a null check.
		 */
		private String[] labels = new String[0];
		private long systemStartTime = -1;
		private long systemStopTime = -1;

		/**
		 * Instances are created only through HostDetail.builder().
		 */
		private Builder() {
			// private constructor
		}

		/**
		 * @return a new instance of {@link HostDetails}.
		 */
		public HostDetail build() {
			// The maps and the labels array are handed over as references, so later changes by the
			// caller show through the built instance.
			return new HostDetail(hostName, os, osVersion, osArchitecture,
					site, physicalMemory, processors, logicalProcessors,
					ipAddress, hostGroup, container, cloud, virtualization,
					diskInfo, networkBandwidth, hasHostAgent, labels,
					systemStartTime, systemStopTime);
		}

		/**
		 * @respects
		 *           {@link com.dynatrace.diagnostics.infrastructure.HostDetails#getHostName()}
		 * @param hostName
		 *            the name of the host or {@code null} which is equivalent
		 *            to not calling the method
		 * @return the builder
		 */
		public Builder withHostName(String hostName) {
			// A null argument keeps the previous value, usually "<unknown>", so the built object
			// never carries null here.
			if (hostName != null) {
				this.hostName = hostName;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getOs()}
		 * @param os
		 *            the OS of the host or {@code null} which is equivalent to
		 *            not calling the method
		 * @return the builder
		 */
		public Builder withOs(String os) {
			if (os != null) {
				this.os = os;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getOsVersion()}
		 * @param osVersion
		 *            the version of the OS or {@code null} which is equivalent
		 *            to not calling the method
		 * @return the builder
		 */
		public Builder withOsVersion(String osVersion) {
			if (osVersion != null) {
				this.osVersion = osVersion;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getOsArchitecture()}
		 * @param osArchitecture
		 *            the OS architecture of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withOsArchitecture(String osArchitecture) {
			if (osArchitecture != null) {
				this.osArchitecture = osArchitecture;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getSite()}
		 * @param site
		 *            the site or {@code null} which is equivalent to not
		 *            calling the method
		 * @return the builder
		 */
		public Builder withSite(String site) {
			if (site != null) {
				this.site = site;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getPhysicalMemory()}
		 * @param physicalMemory
		 *            the physical memory of the host
		 * @return the builder
		 */
		public Builder withPhysicalMemory(long physicalMemory) {
			// Primitive setters have no null guard; passing -1 restores the "not set" value.
			this.physicalMemory = physicalMemory;
			return this;
		}

		/**
		 * @respects {@link HostDetails#getProcessors()}
		 * @param processors
		 *            the physical processors
		 * @return the builder
		 */
		public Builder withProcessors(int processors) {
			this.processors = processors;
			return this;
		}

		/**
		 * @respects {@link HostDetails#getLogicalProcessors()}
		 * @param logicalProcessors
		 *            the amount of logical processors of the host
		 * @return the builder
		 */
		public Builder withLogicalProcessors(int logicalProcessors) {
			this.logicalProcessors = logicalProcessors;
			return this;
		}

		/**
		 * @respects {@link HostDetails#getIpAddress()}
		 * @param ipAddress
		 *            the IP address of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withIpAddress(String ipAddress) {
			if (ipAddress != null) {
				this.ipAddress = ipAddress;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getHostgroup()}
		 * @param hostGroup
		 *            the host group of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withHostGroup(String hostGroup) {
			if (hostGroup != null) {
				this.hostGroup = hostGroup;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getContainer()}
		 * @param container
		 *            the container of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withContainer(String container) {
			if (container != null) {
				this.container = container;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getCloud()}
		 * @param cloud
		 *            the cloud of the host or {@code null} which is equivalent
		 *            to not calling the method
		 * @return the builder
		 */
		public Builder withCloud(String cloud) {
			if (cloud != null) {
				this.cloud = cloud;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getVirtualization()}
		 * @param virtualization
		 *            the virtualization of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withVirtualization(String virtualization) {
			if (virtualization != null) {
				this.virtualization = virtualization;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getDiskInfo()}
		 * @param diskInfo
		 *            the disk information of the host or {@code null} which is
		 *            equivalent to not calling the method
		 * @return the builder
		 */
		public Builder withDiskInfo(Map<String, DiskState> diskInfo) {
			// Only null is ignored; an empty map replaces the default as given.
			if (diskInfo != null) {
				this.diskInfo = diskInfo;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getNetworkBandwidth()}
		 * @param networkBandwidth
		 *            a map of network bandwidths for each device
		 * @return the builder
		 */
		public Builder withNetworkBandwidth(Map<String, Long> networkBandwidth) {
			if (networkBandwidth != null) {
				this.networkBandwidth = networkBandwidth;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getHasHostAgent()}
		 * @param hasHostAgent
		 *            {@code true} if the host has a host agent, {@code false}
		 *            otherwise
		 * @return the builder
		 */
		public Builder withHasHostAgent(boolean hasHostAgent) {
			this.hasHostAgent = hasHostAgent;
			return this;
		}

		/**
		 * @respects
		 *           {@link com.dynatrace.diagnostics.infrastructure.HostDetails#getLabels()}
		 * @param labels
		 *            the labels this host has
		 * @return the builder
		 */
		public Builder withLabels(String[] labels) {
			// The array is stored without copying, so later writes to it by the caller change the
			// built instance.
			if (labels != null) {
				this.labels = labels;
			}
			return this;
		}

		/**
		 * @respects {@link HostDetails#getSystemStartTime()}
		 * @param systemStartTime
		 *            the system start time in milliseconds
		 * @return the builder
		 */
		public Builder withSystemStartTime(long systemStartTime) {
			this.systemStartTime = systemStartTime;
			return this;
		}

		/**
		 * @respects {@link HostDetails#getSystemStopTime()}
		 * @param systemStopTime
		 *            the system stop time in milliseconds
		 * @return the builder
		 */
		public Builder withSystemStopTime(long systemStopTime) {
			this.systemStopTime = systemStopTime;
			return this;
		}
	}

	/**
	 * @return a new instance of {@link Builder}.
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * All fields are final, but the maps and the array stay shared with whoever passed them to the
	 * builder.
	 */
	private final String hostName;
	private final String os;
	private final String osVersion;
	private final String osArchitecture;
	private final String site;
	private final long physicalMemory;
	private final int processors;
	private final int logicalProcessors;
	private final String ipAddress;
	private final String hostGroup;
	private final String container;
	private final String cloud;
	private final String virtualization;
	private final Map<String, DiskState> diskInfo;
	private final Map<String, Long> networkBandwidth;
	private final boolean hasHostAgent;
	private final String[] labels;
	private final long systemStartTime;
	private final long systemStopTime;

	private HostDetail(String hostName, String os, String osVersion,
			String osArchitecture, String site, long physicalMemory,
			int processors, int logicalProcessors, String ipAddress,
			String hostGroup, String container, String cloud,
			String virtualization, Map<String, DiskState> diskInfo,
			Map<String, Long> networkBandwidth, boolean hasHostAgent,
			String[] labels, long systemStartTime, long systemStopTime) {
		this.hostName = hostName;
		this.os = os;
		this.osVersion = osVersion;
		this.osArchitecture = osArchitecture;
		this.site = site;
		this.physicalMemory = physicalMemory;
		this.processors = processors;
		this.logicalProcessors = logicalProcessors;
		this.ipAddress = ipAddress;
		this.hostGroup = hostGroup;
		this.container = container;
		this.cloud = cloud;
		this.virtualization = virtualization;
		this.diskInfo = diskInfo;
		this.networkBandwidth = networkBandwidth;
		this.hasHostAgent = hasHostAgent;
		this.labels = labels;
		this.systemStartTime = systemStartTime;
		this.systemStopTime = systemStopTime;
	}

	@Override
	public String getHostName() {
		return hostName;
	}

	@Override
	public String getOs() {
		return os;
	}

	@Override
	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public String getOsArchitecture() {
		return osArchitecture;
	}

	@Override
	public String getSite() {
		return site;
	}

	@Override
	public long getPhysicalMemory() {
		return physicalMemory;
	}

	@Override
	public int getProcessors() {
		return processors;
	}

	@Override
	public int getLogicalProcessors() {
		return logicalProcessors;
	}

	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	@Override
	public String getHostgroup() {
		return hostGroup;
	}

	@Override
	public String getContainer() {
		return container;
	}

	@Override
	public String getCloud() {
		return cloud;
	}

	@Override
	public String getVirtualization() {
		return virtualization;
	}

	@Override
	public Map<String, DiskState> getDiskInfo() {
		return diskInfo;
	}

	@Override
	public Map<String, Long> getNetworkBandwidth() {
		return networkBandwidth;
	}

	@Override
	public boolean getHasHostAgent() {
		return hasHostAgent;
	}

	/**
	 * The internal array is returned directly, so a caller writing into it changes this instance.
	 */
	@Override
	public String[] getLabels() {
		return labels;
	}

	@Override
	public long getSystemStartTime() {
		return systemStartTime;
	}

	@Override
	public long getSystemStopTime() {
		return systemStopTime;
	}

	@Override
	public String toString() {
		// The labels entry is the array itself, so its text depends on how the Guava helper
		// renders arrays.
		return Objects.toStringHelper(this).add("hostName", hostName)
				.add("os", os).add("osVersion", osVersion)
				.add("osArchitecture", osArchitecture).add("site", site)
				.add("physicalMemory", physicalMemory)
				.add("processors", processors)
				.add("logicalProcessors", logicalProcessors)
				.add("ipAddress", ipAddress).add("hostGroup", hostGroup)
				.add("container", container).add("cloud", cloud)
				.add("virtualization", virtualization)
				.add("diskInfo", diskInfo)
				.add("networkBandwidth", networkBandwidth)
				.add("hasHostAgent", hasHostAgent).add("labels", labels)
				.add("systemStartTime", systemStartTime)
				.add("systemStopTime", systemStopTime).toString();
	}

}
