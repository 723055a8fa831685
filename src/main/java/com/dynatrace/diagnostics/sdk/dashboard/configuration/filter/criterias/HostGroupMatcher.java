/*
 * Matches host group names case-insensitively against a fixed set of names that are lowercased
 * once in the constructor. The string overload checks a single name. The set and array overloads
 * return true as soon as any non-null record has a host group or label id in the set, and false
 * for an empty input.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AnalyzableAgentRecord;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks a record if it is part of a list of host groups.
 *
 */
public class HostGroupMatcher implements HostMatcher {
    /**
     * Holds lowercased names only, so every lookup must lowercase its argument first.
     */
    private final HashSet<String> hostGroupNames;

    public HostGroupMatcher(Collection<String> hostGroupNames) {
        // A null element in the given collection throws NullPointerException on toLowerCase.
        this.hostGroupNames = new HashSet<>(hostGroupNames.size());
        for (String name : hostGroupNames) {
            this.hostGroupNames.add(name.toLowerCase());
        }
    }

    @Override
    public boolean matches(String hostGroupName) {
        // The assertion runs only when assertions are enabled; otherwise a null name fails on
        // toLowerCase.
        assert hostGroupName != null;
        return this.hostGroupNames.contains(hostGroupName.toLowerCase());
    }

    @Override
    public boolean matches(Set<AnalyzableAgentRecord> hosts) {
        assert hosts != null;
        // Null records are skipped rather than counted as a mismatch.
        for (AnalyzableAgentRecord analyzableAgentRecord : hosts) {
            if(analyzableAgentRecord != null) {
                if (hasMatchingHostGroup(analyzableAgentRecord)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean matches(AnalyzableAgentRecord[] hosts) {
        assert hosts != null;
        for (AnalyzableAgentRecord analyzableAgentRecord : hosts) {
            if(analyzableAgentRecord != null) {
                if (hasMatchingHostGroup(analyzableAgentRecord)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasMatchingHostGroup(AnalyzableAgentRecord analyzableAgentRecord) {
        // A record with a null id collection counts as having no matching group.
        Collection<String> hostGroupAndLabelNames = analyzableAgentRecord.getHostGroupAndLabelIds();
        if(hostGroupAndLabelNames != null) {
            for (String hostGroupAndLabelName : hostGroupAndLabelNames) {
                if (hostGroupNames.contains(
                        hostGroupAndLabelName.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
