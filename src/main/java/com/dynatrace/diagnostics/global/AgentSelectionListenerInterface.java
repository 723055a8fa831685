/*
 * Receives the new list of agent infos when the selection changes.
 */
package com.dynatrace.diagnostics.global;

import java.util.List;

public interface AgentSelectionListenerInterface {

	public void selectionChanged(List<AgentInfo> agentInfoList);

}
