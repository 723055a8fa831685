package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.global.dbagent.DbAgentInfo;
import com.dynatrace.diagnostics.global.dbagent.DbMonitoringDatabaseType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Provides additional data about a host or a monitored process. It contains
 * CMDB data for example.
 * 
 */
public interface HostInfoProvider extends InfrastructureSystemProfileProvider {

	/**
	 * A {@link HostInfoProvider} implementation that provides no values.
	 */
	HostInfoProvider DUMMY_PROVIDER = new HostInfoProvider() {

		// Every method returns a neutral value, so callers can use this provider where no real
		// data source exists.
		@Override
		public HealthInfo getHealth(String hostname,
				LocationIndependentTimeframe locationIndependentTimeframe) {
			return HealthInfo.UNKNOWN_HEALTH;
		}

		@Override
		public HostDetails getHostDetails(String hostName) {
			// A fresh builder result, with "<unknown>" strings, -1 numbers, empty maps and no
			// labels.
			return HostDetail.builder().build();
		}

		@Override
		public OperatingSystem getOperatingSystem(String hostName) {
			return OperatingSystem.UNKNOWN_OS;
		}

		@Override
		public Collection<? extends Process> getProcessesOf(String hostName,
				String patternPattern) {
			return Collections.emptyList();
		}

		@Override
		public Collection<String> getHosts(String hostGroup, String hostLabel) {
			return Collections.emptyList();
		}

		@Override
		public Collection<String> getHostsForSystemProfile(String systemProfile) {
			return Collections.emptyList();
		}

		@Override
		public Collection<DbAgentInfo> getDbAgentInfoForSystemProfile(
				String systemProfile) {
			return Collections.emptyList();
		}

		@Override
		public boolean updateDbAgentInfosPerSystemProfile(DbAgentInfo dbAgentInfo,
				String systemProfile) {
			// The update always reports that nothing changed.
			return false;
		}

		@Override
		public Set<DbAgentInfo> getAllDbAgents() {
			return Collections.emptySet();
		}

        @Override
        public Map<String, Map<DbMonitoringDatabaseType, Set<DbAgentInfo>>> getDbAgentForDatabaseCopy() {
            // This returns null, not an empty map, so callers must check for null before using the
            // result.
            return null;
        }

        @Override
        public Collection<? extends MonitoredProcessRules> getMonitoredProcessesOf(
                String hostName, String processPattern) {
            return Collections.emptyList();
        }

	};

	/**
	 * @param hostName
	 *            the name of the host
	 * @param timeframe
	 *            the timeframe for which to fetch the health
	 * 
	 * @return the current {@link com.dynatrace.diagnostics.infrastructure.HealthInfo
	 *         HealthInfo}
	 */
	public HealthInfo getHealth(String hostName,
			LocationIndependentTimeframe timeframe);

	/**
	 * @param hostName
	 *            the name of the host
	 * @return the {@link HostDetails} of the hostName
	 */
	public HostDetails getHostDetails(String hostName);

	/**
	 * @param hostName
	 *            the name of the host
	 * @return the {@link OperatingSystem} of the host
	 */
	public OperatingSystem getOperatingSystem(String hostName);

	/**
	 * Returns the currently monitored processes of a host by a pattern.
	 * 
	 * @param hostName
	 *            the host name
	 * @param processPattern
	 *            the process pattern
	 * @return the matching processes
	 */
	public Collection<? extends Process> getProcessesOf(String hostName,
			String processPattern);

    /**
     * Gets the configured monitored processes rules for a given host and a given pattern.
     * @param hostName
     *            the host name
     * @param processPattern
     *            the process pattern
     * @return the matching monitored process rules
     */
    public Collection<? extends MonitoredProcessRules> getMonitoredProcessesOf(String hostName,
            String processPattern);

	/**
	 * Returns a list of hosts matching a hostGroup or a hostLabel specified.
	 * Either, hostGroup or hostLabel must be specified.
	 * 
	 * @param hostgroup
	 *            the host group
	 * @param hostLabel
	 *            the host label
	 * @return a Collection of hosts
	 */
	public Collection<String> getHosts(String hostgroup, String hostLabel);

}
