/*
 * Supplies the selected agents, either through a callback or directly as session references.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

public interface AgentSelectionProviderInterface {

	public void requestSelectedAgents(AgentSelectionCallbackInterface callback);

	public SessionReference[] getSelectedAgentSessionReferences();

}
