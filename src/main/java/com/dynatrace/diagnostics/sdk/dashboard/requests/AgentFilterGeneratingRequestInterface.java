package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;

import java.util.Collection;

/**
 * Request implementing this interface will have the ability to reference paths & agent groups. The framework will then
 * build Agent Filters based on all selected paths.
 */
public interface AgentFilterGeneratingRequestInterface {
	/**
	 * Sets paths relevant for the Agent Filter generation
	 * @param pathsForAgentFilter the paths relevant for this Agent Filter
	 */
	public void setPathsForAgentFilter(Collection<ExtendedPathIdentifier> pathsForAgentFilter);
	/**
	 * Returns the paths relevant for the Agent Filter generation, or <code>null</code> if they have not been set
	 * @return paths relevant for this Agent Filter
	 */
	public Collection<ExtendedPathIdentifier> getPathsForAgentFilter();


	/**
	 * Sets compare paths relevant for the Agent Filter generation
	 * @param pathsForAgentFilter the paths relevant for the compare dashboard portlets
	 */
	public void setPathsForCompareAgentFilter(Collection<ExtendedPathIdentifier> pathsForAgentFilter);
	/**
	 * Returns the paths relevant for the compare Agent Filter generation, or <code>null</code> if they have not been set
	 * @return paths relevant for the compare dashboard portlets
	 */
	public Collection<ExtendedPathIdentifier> getPathsForCompareAgentFilter();
}
