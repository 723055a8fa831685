package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.AgentGroupConfig;
import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.AgentInstanceConfig;
import com.dynatrace.diagnostics.global.AgentMappingReference;
import com.dynatrace.diagnostics.global.CollectorServerConstants;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;

import java.util.Collection;

/**
 * Utility class that checks profile types.
 */
public class DefaultProfileChecker {

    /**
     * Returns whether the default agent group has at least one auto mapping configured.
     * @param defaultAg the default agent group reference, may be null.
     * @return true if the given default agent group contains at least one auto-mapping, false otherwise.
     */
    public boolean areAutoMappingsConfigured(AgentGroupReference defaultAg) {
        if (defaultAg == null) {
            return false;
        }
        final AgentGroupConfig dao = defaultAg.getDataObjectReadOnly();
        if (dao == null) {
            return false;
        }
        Collection<AgentMappingReference> agentMappingRefs = dao.getAgentMappings();
        // A null list and an empty list both mean no auto mapping, so the loop only runs over a
        // non-empty collection.
        if (agentMappingRefs == null || agentMappingRefs.isEmpty()) {
            return false;
        }

        // The first auto mapping ends the search, so the order of mappings never changes the
        // result.
        for (AgentMappingReference agentMappingRef : agentMappingRefs) {
            if (isAutoMapping(agentMappingRef)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether at least one agent group contains at least one custom mapping.
     * @param agentGroups the agent groups to inspect, may be null.
     * @return true if at least one custom mapping is configured, false otherwise.
     * @see #areCustomMappingsConfigured(AgentGroupReference)
     */
    public boolean areCustomMappingsConfigured(Collection<AgentGroupReference> agentGroups) {
        if (agentGroups == null) {
            return false;
        }
        // Returns on the first group holding a custom mapping; null entries are passed on and
        // counted as having none.
        for (AgentGroupReference agVdo : agentGroups) {
            if (areCustomMappingsConfigured(agVdo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the specified agent group contains at least one custom (non-auto) mapping.
     * @param agVdo the agent group to inspect, may be null.
     * @return true if the given agent group contains at least one custom mapping, false otherwise.
     */
    public boolean areCustomMappingsConfigured(AgentGroupReference agVdo) {
        if (agVdo == null) {
            return false;
        }
        final AgentGroupConfig dao = agVdo.getDataObjectReadOnly();
        if (dao == null) {
            return false;
        }
        Collection<AgentMappingReference> agentMappings = dao.getAgentMappings();
        if (agentMappings == null) {
            return false;
        }
        // Null entries are skipped here, so a group holding only nulls and auto mappings reports
        // no custom mapping.
        for (AgentMappingReference agentMapping : agentMappings) {
            if (agentMapping == null) {
                continue;
            }
            // Any mapping that is not an auto mapping counts as custom, including one whose data
            // object is null, because isAutoMapping returns false for it.
            if (!isAutoMapping(agentMapping)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the specified agent mapping is an auto-mapping, or not.
     * @param am agent mapping reference
     * @return true if the given agent mapping is an auto-mapping, false otherwise.
     */
    public boolean isAutoMapping(AgentMappingReference am) {
        if (am == null) {
            return false;
        }
        AgentInstanceConfig aiVdo = am.getDataObjectReadOnly();
        if (aiVdo == null) {
            return false;
        }
        // A tech type of zero marks a mapping as not automatic; every non-zero value counts as an
        // auto mapping.
        return aiVdo.getAutomaticAgentMatchingTechType() != 0;
    }

    /**
     * Returns whether the given agent group is a default agent group, or not.
     * @param agVdo the agent group to check.
     * @return true if the given agent group is a default agent group, false otherwise.
     */
    public boolean isDefaultAgentGroup(AgentGroupReference agVdo) {
        return agVdo != null && isDefaultAgentGroupName(agVdo.getDisplayName());
    }

    /**
     * Returns whether the given agent group name is a default agent group, or not.
     * @param name the agent group name to check.
     * @return true if the given agent group name is a default agent group, false otherwise.
     */
    public boolean isDefaultAgentGroupName(String name) {
        return name != null && CollectorServerConstants.DEFAULT_AGENT_GROUP_NAMES.contains(name);
    }

    /**
     * Returns whether the given agent group and session reference points to the default agent group, or not.
     * @param sessVdo the session reference.
     * @param agVdo the agent group to check.
     * @return true if the given agent group and session reference points to the default agent group, false otherwise.
     */
    public boolean isDefaultAgentGroup(SessionReference sessVdo, AgentGroupReference agVdo) {
        return isDefaultLiveSession(sessVdo) && isDefaultAgentGroup(agVdo);
    }

    /**
     * Returns whether the given agent group and session id point to the default agent group, or not.
     * @param sessionId the session id.
     * @param agVdo the agent group to check.
     * @return true if the given agent group and session id point to the default agent group, false otherwise.
     */
    public boolean isDefaultAgentGroup(String sessionId, AgentGroupReference agVdo) {
        return isDefaultProfileName(sessionId) && isDefaultAgentGroup(agVdo);
    }

    /**
     * Returns whether the given agent group name and session id point to the default agent group, or not.
     * @param sessionId the session id.
     * @param agentGroupName the agent group name.
     * @return true if the given agent group name and session id point to the default agent group, false otherwise.
     */
    public boolean isDefaultAgentGroup(String sessionId, String agentGroupName) {
        return isDefaultProfileName(sessionId) && isDefaultAgentGroupName(agentGroupName);
    }

    /**
     * Returns whether the given session reference points to a default live session, or not.
     * @param sessVdo the session reference.
     * @return true if the given session reference points to a default live session, false otherwise.
     */
    public boolean isDefaultLiveSession(SessionReference sessVdo) {
        // All three checks must hold: only a live session whose unique id is the default profile
        // name qualifies.
        return sessVdo != null && sessVdo.getType() == SessionType.live && isDefaultProfileName(sessVdo.getUniqueSessionId());
    }

    /**
     * Returns whether the given session ID belongs to the default profile, or not.
     * @param sessionId the session id to check.
     * @return true if the given session ID belongs to the default profile, false otherwise.
     */
    public boolean isDefaultProfileName(String sessionId) {
        // The comparison is exact and case-sensitive, and a null id is not a match.
        return "Monitoring".equals(sessionId);
    }

    /**
     * Creates an auto-mapping info object for a profile.
     * @param sessionId the session ID of the profile.
     * @param agVdo the default agent group for the given profile.
     * @return a newly created AutoMappingInfo.
     */
    public AutoMappingInfo createAutoMappingInfo(String sessionId, AgentGroupReference agVdo) {
        final boolean defaultAg = isDefaultAgentGroup(sessionId, agVdo);
        final boolean autoMapping = areAutoMappingsConfigured(agVdo);

        // The auto-mapping flag is only reported when the group is also the default group of the
        // default profile; otherwise it is false even if auto mappings exist.
        return new AutoMappingInfo(defaultAg, defaultAg && autoMapping);
    }
}
