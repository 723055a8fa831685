/*
 * Holds the answer to an execution-plan request as either a plan or an error kind, never both.
 * Each constructor rejects null for its argument and sets the other field to null. Callers check
 * isErroneous first, then read getExplainPlan or getExceptionType.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.google.common.base.Preconditions;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class GetExplainPlanResponseInfo  {

    public GetExplainPlanResponseInfo(final ExplainPlan argExplainPlan) {
        Preconditions.checkArgument(argExplainPlan != null, "explain plan constructor used with [ExplainPlan:null]");
        this.explainPlan = argExplainPlan;
        exceptionType = null;
    }

    public GetExplainPlanResponseInfo(final ExplainPlanExceptionType excType) {
        Preconditions.checkArgument(excType != null, "ExplainPlanExceptionType constructor used with [ExplainPlanExceptionType:null]");
        exceptionType = excType;
        explainPlan = null;
    }

    private final ExplainPlan explainPlan;
    private final ExplainPlanExceptionType exceptionType;

    /**
     * Reasons a plan could not be returned; only a response built with the error constructor
     * carries one.
     */
    public enum ExplainPlanExceptionType {
        NO_DB_AGENT_FOUND_EXCEPTION,
        NO_COLLECTOR_PEER_FOUND_EXCEPTION,
        EXPLAIN_PLAN_PROHIBITED_BY_LICENSE_EXCEPTION,
        NO_PLAN_FOUND_EXCEPTION,
        MISSING_QUERY_PARAMS_MY_SQL,
        DB_REQUEST_TIMED_OUT_EXCEPTION,
        DB_EXECUTION_EXCEPTION,
        INTERRUPTED_EXCEPTION,
        REQUEST_REFUSED_BY_COLLECTOR,
        UNABLE_TO_DESERIALIZE_EXCEPTION,
        UNKNOWN_ERROR,
    }

    public ExplainPlan getExplainPlan() {
        // Throws IllegalStateException for an error response instead of returning null.
        Preconditions.checkState(exceptionType == null, "Exception occurred, no execution plan available -- use getException()");
        Preconditions.checkState(explainPlan != null, "Exception occurred, no execution plan available -- use getException()");
        return this.explainPlan;
    }

    public boolean isErroneous() {
        return exceptionType != null;
    }

	/**
	 * Null exactly when a plan is present.
	 */
	public ExplainPlanExceptionType getExceptionType() {
		return exceptionType;
	}

}
