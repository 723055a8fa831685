/*
 * Read access to a host's health ratings per area, its incident properties and health
 * configuration. UNKNOWN_HEALTH is the shared fallback: every rating is Health.unknown, and it
 * hands out an empty multimap and an empty map.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.core.status.Health;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;
import java.util.Map;

public interface HealthInfo {
	
	HealthInfo UNKNOWN_HEALTH = new HealthInfo() {
		@Override
		public Health getOverallHealth() {
			return Health.unknown;
		}

		@Override
		public Health getCpuHealth() {
			return Health.unknown;
		}

		@Override
		public Health getDiskHealth() {
			return Health.unknown;
		}

		@Override
		public Health getMemoryHealth() {
			return Health.unknown;
		}

		@Override
		public Health getNetworkHealth() {
			return Health.unknown;
		}

		@Override
		public Health getMonitoredProcessesHealth() {
			return Health.unknown;
		}

		@Override
		public Multimap<String, String> getIncidentProperties() {
			// Creates a new empty multimap on each call, so changes a caller makes to it are not
			// seen by later calls.
			return ArrayListMultimap.create();
		}

		@Override
		public Map<Long, String> getHealthConfiguration() {
			// Immutable empty map.
			return Collections.emptyMap();
		}
	};

	Health getOverallHealth();
	Health getCpuHealth();
	Health getDiskHealth();
	Health getMemoryHealth();
	Health getNetworkHealth();
	Health getMonitoredProcessesHealth();
	Multimap<String, String> getIncidentProperties();
	Map<Long, String> getHealthConfiguration();
	

}
