package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

import java.util.Set;

/**
 * Checks a HostGroup of a record if the HostGroup belongs to a list of HostGroups.
 */
public interface HostMatcher {

    /**
     * Implementations may compare the argument to group names rather than host names.
     */
    boolean matches(String filterCriterion);

    boolean matches(Set<AnalyzableAgentRecord> selectedHosts);

    boolean matches(AnalyzableAgentRecord[] visibleHostGroups);
}
