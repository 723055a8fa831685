package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contains the result of a Hot Sensor Placement.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HotSensorPlacementResult {

	private boolean canceled;
	/**
	 * A concurrent map, so agents can report their results from several threads; it rejects null
	 * names and results.
	 */
	private final Map<String, HotSensorPlacementAgentResult> agentSensorPlacementResults = new ConcurrentHashMap<String, HotSensorPlacementAgentResult>();
	
	
	/**
	 * Sets the result of the hot sensor placement for an agent.
	 * @param agentName the name of the agent.
	 * @param agentResult the result of the hot sensor placement for that agent.
	 */
	public void setAgentSensorPlacementResult(String agentName, HotSensorPlacementAgentResult agentResult){
		// A second result for the same agent name replaces the earlier one, so each agent is
		// counted once in the summary.
		agentSensorPlacementResults.put(agentName, agentResult);
	}
	
	/**
	 * Gets the result for each agent (identified by its name).
	 * @return the result for each agent (identified by its name).
	 */
	public Map<String, HotSensorPlacementAgentResult> getAgentSensorPlacementResults(){
		// Returns the live map, not a copy, so callers can change the stored results.
		return agentSensorPlacementResults;
	}
	
	/**
	 * Sets a value, if the Hot Sensor Placement has been canceled.
	 */
	public void setCanceled(){
		// One-way flag; nothing in this class resets it. It is not volatile, so other threads may
		// not see the change at once.
		canceled = true;
	}
	
	/**
	 * Returns if the Hot Sensor Placement has been canceled.
	 * @return <code>true</code>, if the Hot Sensor Placement has been canceled.
	 */
	public boolean hasBeenCanceled(){
		return canceled;
	}
	
	/**
	 * Creates a result summary.
	 * @return Result summary.
	 */
	public String createResultSummary(){
		Map<String, HotSensorPlacementAgentResult> result = getAgentSensorPlacementResults();
		
		int agentCount = result.size();
		int skipCount = 0;
		int successCount = 0;
		int errorCount = 0;
		int incompleteCount = 0;
		
		for(HotSensorPlacementAgentResult agentResult : result.values()){
			// Permission denied counts as skipped; a status left out of this switch is counted
			// only in agentCount.
			switch(agentResult.getStatus()){
				case skipped:
				case skippedDisconnected:
				case skippedDotNet:
				case skippedIBMJVM:
				case skippedNotAvailable:
				case skippedNotSupported:
				case permissionDenied:
					skipCount++; break;
				case success:
					successCount++; break;
				case error:
					errorCount++; break;
				case incomplete:
					incompleteCount++; break;
				default:
					break;
			}
		}
		
		// The argument order (total, skipped, success, incomplete, error) must match the
		// placeholders in the summary message. Example: 5 agents with 2 skipped, 2 success and 1
		// error gives 5,2,2,0,1.
		return TextUtils.merge(Messages.HOT_SENSOR_PLACEMENT_RESULT_SUMMARY, agentCount, skipCount, successCount, incompleteCount, errorCount);
	}
	
}
