package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This class represents a task result that nothing was returned
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})

public class VoidTaskResult extends TaskResult {

	public VoidTaskResult() {
		
	}
	
	/**
	 * 
	 * @see com.dynatrace.diagnostics.scheduling.api.TaskResult#getTaskResultType()
	 */
	@Override
	public TaskResultType getTaskResultType() {
		// Reports Void so callers can tell this result carries no value.
		return TaskResultType.Void;
	}
}
