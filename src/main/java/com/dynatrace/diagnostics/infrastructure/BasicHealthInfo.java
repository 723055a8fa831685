/*
 * Holder for per-area health ratings of a host (overall, CPU, disk, memory, network, monitored
 * processes) plus incident properties and a health configuration map, implementing HealthInfo. The
 * six-argument constructor supplies an empty multimap and an empty map; the eight-argument one
 * stores whatever collections it is given, keeping the caller's references. Getters return those
 * collections directly, so a caller that changes them changes this object and its hash code.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.core.status.Health;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public class BasicHealthInfo implements HealthInfo {

	private final Health overallHealth;
	private final Health cpuHealth;
	private final Health diskHealth;
	private final Health memoryHealth;
	private final Health networkHealth;
	private final Health monitoredProcessesHealth;
	private final Multimap<String, String> incidentProperties;
	private final Map<Long, String> healthConfiguration;

	public BasicHealthInfo(
			Health overallHealth, 
			Health cpuHealth, 
			Health diskHealth, 
			Health memoryHealth, 
			Health networkHealth, 
			Health monitoredProcessesHealth) {
		super();
		this.overallHealth = overallHealth;
		this.cpuHealth = cpuHealth;
		this.diskHealth = diskHealth;
		this.memoryHealth = memoryHealth;
		this.networkHealth = networkHealth;
		this.monitoredProcessesHealth = monitoredProcessesHealth;
		// A fresh ArrayListMultimap, so each instance built this way has its own mutable, empty
		// incident property store.
		this.incidentProperties = ArrayListMultimap.create();
		// Collections.emptyMap is immutable, so callers cannot add configuration entries to an
		// instance built with this constructor.
		this.healthConfiguration = Collections.emptyMap();
	}

	public BasicHealthInfo(
			Health overallHealth, 
			Health cpuHealth, 
			Health diskHealth, 
			Health memoryHealth, 
			Health networkHealth, 
			Health monitoredProcessesHealth, 
			Multimap<String, String> incidentProperties, 
			Map<Long, String> healthConfiguration) {
		super();
		this.overallHealth = overallHealth;
		this.cpuHealth = cpuHealth;
		this.diskHealth = diskHealth;
		this.memoryHealth = memoryHealth;
		this.networkHealth = networkHealth;
		this.monitoredProcessesHealth = monitoredProcessesHealth;
		// Stored without copying; a null here is accepted, and equals treats two null collections
		// as equal.
		this.incidentProperties = incidentProperties;
		this.healthConfiguration = healthConfiguration;
	}

	@Override
	public Health getOverallHealth() {
		return this.overallHealth;
	}

	@Override
	public Health getCpuHealth() {
		return this.cpuHealth;
	}

	@Override
	public Health getDiskHealth() {
		return this.diskHealth;
	}

	@Override
	public Health getMemoryHealth() {
		return this.memoryHealth;
	}

	@Override
	public Health getMonitoredProcessesHealth() {
		return this.monitoredProcessesHealth;
	}

	@Override
	public Health getNetworkHealth() {
		return this.networkHealth;
	}

	@Override
	public Multimap<String, String> getIncidentProperties() {
		return this.incidentProperties;
	}

	@Override
	public Map<Long, String> getHealthConfiguration() {
		return this.healthConfiguration;
	}

	/**
	 * Covers all eight fields, matching the fields equals checks.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(overallHealth, cpuHealth, networkHealth, memoryHealth, diskHealth, monitoredProcessesHealth,
				incidentProperties, healthConfiguration);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because of the getClass check, a BasicHealthInfo never equals HealthInfo.UNKNOWN_HEALTH
		// or another HealthInfo implementation, even when all values match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		BasicHealthInfo other = (BasicHealthInfo) obj;
		// Health values are compared by reference, not with equals.
		if (cpuHealth != other.cpuHealth) {
			return false;
		}
		if (diskHealth != other.diskHealth) {
			return false;
		}
		if (memoryHealth != other.memoryHealth) {
			return false;
		}
		if (networkHealth != other.networkHealth) {
			return false;
		}
		if (overallHealth != other.overallHealth) {
			return false;
		}
		if (monitoredProcessesHealth != other.monitoredProcessesHealth) {
			return false;
		}
		// Null-tolerant comparison of the collections; the multimap check relies on
		// Multimap.equals, which compares the key-to-values contents.
		if (healthConfiguration == null) {
			if (other.healthConfiguration != null) {
				return false;
			}
		} else if (!healthConfiguration.equals(other.healthConfiguration)) {
			return false;
		}
		if (incidentProperties == null) {
			if (other.incidentProperties != null) {
				return false;
			}
		} else if (!incidentProperties.equals(other.incidentProperties)) {
			return false;
		}
		return true;
	}
}
