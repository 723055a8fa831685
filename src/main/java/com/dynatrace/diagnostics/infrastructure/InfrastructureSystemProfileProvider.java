package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.global.dbagent.DbAgentInfo;
import com.dynatrace.diagnostics.global.dbagent.DbAgentSystemProfileProvider;
import com.dynatrace.diagnostics.global.dbagent.DbMonitoringDatabaseType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Provides infrastructure information and database agent information which depends on
 * a system profile. All provided information is limited to the respective systemProfile.
 * 
 */
public interface InfrastructureSystemProfileProvider extends DbAgentSystemProfileProvider {

	/**
	 * A {@link InfrastructureSystemProfileProvider} implementation that provides no values.
	 */
	InfrastructureSystemProfileProvider NIL = new InfrastructureSystemProfileProvider() {

		// An empty list means "show no information", not "all hosts".
		@Override
		public Collection<String> getHostsForSystemProfile(String systemProfile) {
			return Collections.emptyList();
		}

		@Override
		public Collection<DbAgentInfo> getDbAgentInfoForSystemProfile(String systemProfile) {
			return Collections.emptyList();
		}

		@Override
		public boolean updateDbAgentInfosPerSystemProfile(DbAgentInfo dbAgentInfo, String systemProfile) {
			return false;
		}

		@Override
		public Set<DbAgentInfo> getAllDbAgents() {
			return Collections.emptySet();
		}

        @Override
        public Map<String, Map<DbMonitoringDatabaseType, Set<DbAgentInfo>>> getDbAgentForDatabaseCopy() {
            // null, unlike the empty collections returned by the other methods.
            return null;
        }
	};

	/**
	 * @param systemProfile
	 *            The system profile information that will be used as the filter
	 *            to determine if the host should be included
	 * @return A collection of hosts that should be included in the current
	 *         session. <b>Empty collection or <code>null</code></b> - a plugin
	 *         should show no information. <b>"*"</b> <code>ALL hosts</code> -
	 *         a plugin should show all the information regardless of the
	 *         {@link Host} in the session
	 */

	public Collection<String> getHostsForSystemProfile(@Nullable String systemProfile);

}
