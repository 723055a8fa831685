package com.dynatrace.diagnostics.pdk;

import com.dynatrace.diagnostics.sdk.ServerAccessWarrant;

import java.util.Collection;

/**
 * The interface for accessing the action plugin state and environment.<br/>
 */
public interface ActionEnvironment extends PluginEnvironment {
	/**
	 * This information is available during both {@link Action#setup(ActionEnvironment)} and
	 * {@link Action#execute(ActionEnvironment)}.<br/>
	 * @return a Collection of all {@link Incident} that triggered execution
	 */
	Collection<Incident> getIncidents();
	
	/**
	 * The name of the system profile that this Action is associated with.<br/>
	 * 
	 * Warning: This information might not be available during {@link Action#setup(ActionEnvironment)}.
	 * @return the name of the system profile this Action operates on
	 */
	String getSystemProfileName();
	
	/**
	 * The ServerAccessWarrant for the dashboard server.
	 * @return the ServerAccessWarrant for the dashboard server.
	 */
	ServerAccessWarrant getServerAccess();
}
