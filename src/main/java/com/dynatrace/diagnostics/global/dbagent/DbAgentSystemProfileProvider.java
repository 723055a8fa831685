/*
 * Defines lookups of db agents: the agents seen for a system profile, a way to record that an
 * agent was seen in a profile, all known agents, and agents grouped by a string key and database
 * type.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface DbAgentSystemProfileProvider {

	Collection<DbAgentInfo> getDbAgentInfoForSystemProfile(String systemProfile);

	boolean updateDbAgentInfosPerSystemProfile(DbAgentInfo dbAgentInfo, String systemProfile);

	Set<DbAgentInfo> getAllDbAgents();

	public Map<String, Map<DbMonitoringDatabaseType, Set<DbAgentInfo>>> getDbAgentForDatabaseCopy();

}
