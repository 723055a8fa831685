/*
 * Holds the 63-form validation reply: one ConnectionValidationResult and a set of database host
 * names. Both are stored as the references passed in and returned unchanged by the getters.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.Set;

public class DbAgentConnectionValidationResponse63 {

    private final ConnectionValidationResult validationResult;

    private final Set<String> databaseHostNames;

    /**
     * Package-private, so only code in this package, such as DbAgentConnectionValidationResponse,
     * can create it.
     */
    DbAgentConnectionValidationResponse63(ConnectionValidationResult validationResult, Set<String> databaseHostNames) {
        this.validationResult = validationResult;
        this.databaseHostNames = databaseHostNames;
    }

    public ConnectionValidationResult getValidationResult() {
        return validationResult;
    }

    public Set<String> getDatabaseHostNames() {
        return databaseHostNames;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("OldDbAgentConnectionValidationResponse [validationResult=").append(validationResult)
                .append(", databaseHostNames=").append(databaseHostNames)
                .append("]");
        return builder.toString();
    }

}
