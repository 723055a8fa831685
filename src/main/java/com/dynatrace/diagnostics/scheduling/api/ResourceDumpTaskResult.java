/*
 * Holds the text and result code of a resource dump task, together with optional stored-session
 * metadata. Every constructor except the no-argument one ends in the (String, int) form, which
 * sets the outcome from the code. Metadata is attached only after that call returns.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class ResourceDumpTaskResult extends StringTaskResult {
	private StoredSessionMetaData metaData;
		
	public ResourceDumpTaskResult(String s) {
		// With no success flag given, the result counts as failed.
		this(s, false);
	}

	/**
	 * @param s		result string
	 * @param successful	true for success, false for failure
	 */	
	public ResourceDumpTaskResult(String s, boolean successful) {
		this(s, successful ? StringTaskResult.RESULT_CODE_SUCCESS : StringTaskResult.RESULT_CODE_FAILED);
	}

	/**
	 * @param s		result string
	 * @param successful	true for success, false for failure
	 * @param metaData
	 */
	public ResourceDumpTaskResult(String s, boolean successful, StoredSessionMetaData metaData) {
		this(s, successful ? StringTaskResult.RESULT_CODE_SUCCESS : StringTaskResult.RESULT_CODE_FAILED);
		this.metaData = metaData;
	}

	public ResourceDumpTaskResult(String s, int resultCode) {
		super(s, resultCode);
		// Only RESULT_CODE_SUCCESS (0) yields success; RESULT_CODE_UNKNOWN (-1) or any other code
		// is marked failed.
		if(!isExecutionSuccessful()) {
			setOutcome(Outcome.failed);
		} else {
			setOutcome(Outcome.success);
		}
	}
	
	public ResourceDumpTaskResult(String s, int resultCode, StoredSessionMetaData metaData) {
		this(s, resultCode);
		this.metaData = metaData;
	}

	// Leaves metaData null and the inherited result code at RESULT_CODE_UNKNOWN.
	public ResourceDumpTaskResult() {
		super();
	}

	public TaskResultType getTaskResultType() {
		return TaskResultType.ResourceDumpResult;
	}
	public StoredSessionMetaData getMetaData() {
		return metaData;
	}
	public void setMetaData(StoredSessionMetaData metaData) {
		this.metaData = metaData;
	}
}
