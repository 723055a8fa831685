/*
 * Carries the name of the database agent a request is addressed to. The name is fixed at
 * construction, and subclasses add further request details.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class RequestForNamedDbAgent {

    private final String dbAgentName;

    public RequestForNamedDbAgent(final String argDbAgentName) {
        dbAgentName = argDbAgentName;
    }

    public String getDbAgentName() {
        return dbAgentName;
    }
}
