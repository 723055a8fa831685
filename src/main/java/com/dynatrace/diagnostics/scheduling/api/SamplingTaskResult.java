package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A SamplingTaskResult is used to aggregate a set of results of multiple executions of different
 * tasks. It can contain a <b>global</b> result as well as results mapped to GlobalAgentIdentifiers
 * and is regarded to be "successful", if all results share a successful execution result.
 */
@SerializedBy(value={"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class SamplingTaskResult extends TaskResult {
	
	private final Map<GlobalAgentIdentifier,StringTaskResult> results = new HashMap<GlobalAgentIdentifier, StringTaskResult>();
	private StringTaskResult globalResult;
	
	public TaskResultType getTaskResultType() { return TaskResultType.SamplingResult; }

	// Worked out from all results at call time, independent of the stored outcome; with no results
	// and no global result it returns true.
	public boolean isExecutionSuccessful() {
		if ((globalResult != null) && (!globalResult.isExecutionSuccessful())) {
			return false;
		}
		
		for (StringTaskResult entry : results.values()) {
			if (!entry.isExecutionSuccessful()) {
				return false;
			}
		}
		return true;
	}
	
	// Adding the same id again replaces the earlier result. A failure marks the outcome failed,
	// and a later success never resets it.
	public void add(GlobalAgentIdentifier id, StringTaskResult res) {
		results.put(id, res);
		
		if (!res.isExecutionSuccessful()) {
			setOutcome(Outcome.failed);
		}
	}
	
	// Returns the live map; changes made through it skip the outcome update in add.
	public Map<GlobalAgentIdentifier,StringTaskResult> getResults() {
		return results;
	}
	
	public void fail(String message) {
		// The single-argument constructor records a failed result code.
		globalResult = new StringTaskResult(message);
		setOutcome(Outcome.failed);
	}
	
	public StringTaskResult getGlobalResult() {
		return globalResult;
	}

	public void setGlobalResult(StringTaskResult globalResult) {
		this.globalResult = globalResult;
	}

	/**
	 * extracts the result strings from the global result and all StringTaskResults and joins them by newlines
	 */
	public String getResultString() {
		// Capacity is a guess of about 50 characters per result. The order of per-agent lines
		// follows HashMap iteration and is not stable.
		StringBuilder b = new StringBuilder(results.size()*50);
		if (globalResult != null) {
			b.append(globalResult.getString());
			if (results.size() > 0) b.append('\n');
		}
		Iterator<Map.Entry<GlobalAgentIdentifier,StringTaskResult>> it = results.entrySet().iterator();
		while (it.hasNext()) {
			b.append(it.next().getValue().getString());
			if(it.hasNext()) {
				b.append('\n');
			}
		}
		return b.toString();
	}
}
