/*
 * Wraps a connection validation reply in one of two shapes. The 63 form holds one result plus host
 * names; the 65 form holds per-agent results plus a global error message. Each constructor fills
 * exactly one form and leaves the other null. getValidationResult and getDatabaseHostNames prefer
 * the 65 form's first discovered agent, fall back to the 63 form, and otherwise return null.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.dbagent.DbAgentConnectionValidationResponse65.DbAgentConnectionValidationSingleResult;

import java.util.Collections;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class DbAgentConnectionValidationResponse {

    private final DbAgentConnectionValidationResponse63 oldResponse;
    private final DbAgentConnectionValidationResponse65 newResponse;

    public DbAgentConnectionValidationResponse(ConnectionValidationResult validationResult, Set<String> databaseHostNames) {
        this.oldResponse = new DbAgentConnectionValidationResponse63(validationResult, databaseHostNames);
        this.newResponse = null;
    }

    public DbAgentConnectionValidationResponse(Set<DbAgentConnectionValidationSingleResult> results, String globalErrorMessage) {
        this.oldResponse = null;
        this.newResponse = new DbAgentConnectionValidationResponse65(results, globalErrorMessage);
    }

    /**
     * A null result becomes an empty set, so both getters then return null.
     */
    public DbAgentConnectionValidationResponse(DbAgentConnectionValidationSingleResult result, String globalErrorMessage) {
        // A null result yields an empty results set.
        this(result == null ? Collections.<DbAgentConnectionValidationSingleResult>emptySet() : Collections.singleton(result), globalErrorMessage);
    }

    /**
     * Builds the 65 form with this single result and a null global error message.
     */
    public DbAgentConnectionValidationResponse(DbAgentConfig config, ConnectionValidationResult validationResult) {
        this(new DbAgentConnectionValidationSingleResult(config, validationResult), null);
    }

    public DbAgentConnectionValidationResponse63 getOldResponse() {
        return oldResponse;
    }

    public DbAgentConnectionValidationResponse65 getNewResponse() {
        return newResponse;
    }

    /**
     * With several discovered agents, only the first one the set's iterator yields is used. A 65
     * form with no agents does not fall back, because the 63 form is then null, so the result is
     * null.
     */
    public ConnectionValidationResult getValidationResult() {
        if (newResponse != null && CollectionUtils.isNotEmpty(newResponse.getDiscoveredAgents())) {
            return newResponse.getDiscoveredAgents().iterator().next().getValidationResult();
        } else if (oldResponse != null) {
            return oldResponse.getValidationResult();
        } else {
            return null;
        }
    }

    public Set<String> getDatabaseHostNames() {
        if (newResponse != null && CollectionUtils.isNotEmpty(newResponse.getDiscoveredAgents())) {
            DbAgentConfig dbAgentConfig = newResponse.getDiscoveredAgents().iterator().next().getDbAgent();
            // A discovered agent without a config gives null host names.
            return dbAgentConfig != null ? dbAgentConfig.getDatabaseHostNames() : null;
        } else if (oldResponse != null) {
            return oldResponse.getDatabaseHostNames();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DbAgentConnectionValidationResponse [oldResponse=").append(oldResponse).append(", newResponse=")
                .append(newResponse).append("]");
        return builder.toString();
    }

}
