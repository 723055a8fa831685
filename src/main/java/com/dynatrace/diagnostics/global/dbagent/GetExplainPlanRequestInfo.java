/*
 * Describes a request for the execution plan of one query on a named database agent, with query
 * parameters, a database name and a request id that is set after construction. Equality and
 * hashing use only the agent name and query, so requests that differ in id, parameters or database
 * name compare equal.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class GetExplainPlanRequestInfo {

    private final String dbAgentName;
    private final String query;
    /**
     * Zero until setRequestId is called; the constructor does not take it.
     */
    private long requestId;
    private String[] queryParams;
    private String  dbName;

    public GetExplainPlanRequestInfo(final String argDbAgentName, final String argQuery, String dbName, String[] queryParams) {
        dbAgentName = argDbAgentName;
        query = argQuery;
        this.dbName=dbName;
        // The array is stored as passed, not copied, and getQueryParams returns that same array.
        this.queryParams=queryParams;
    }

    public String getDbAgentName() {
        return this.dbAgentName;
    }

    public String getQuery() {
        return this.query;
    }

    @Override
    public String toString() {
        // Leaves out the request id, parameters and database name.
        return GetExplainPlanRequestInfo.class.getName() + "[Agent:" + dbAgentName + ", query:+" + query + "]";
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
.append(this.dbAgentName).append(this.query).toHashCode();
    }

    @Override
    public boolean equals(final Object argObj) {
        if (argObj instanceof GetExplainPlanRequestInfo) {
            final GetExplainPlanRequestInfo otherObj = (GetExplainPlanRequestInfo) argObj;
            return new EqualsBuilder()
                .append(this.dbAgentName, otherObj.dbAgentName)
                .append(this.query, otherObj.query).isEquals();
        }
        return false;
    }

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String[] getQueryParams() {
		return queryParams;
	}

	public String getDbName() {
		return dbName;
	}

}
