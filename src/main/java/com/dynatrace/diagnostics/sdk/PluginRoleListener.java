package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginRole;

/**
 * Base interface your class needs to implement to listen to role changes.
 */
public interface PluginRoleListener
{

	/**
	 * called once the role has been added
	 *
	 * @param roleKey
	 *            the key of the plugintype that has the new role
	 * @param role
	 *            the new role
	 * @param isAvailable
	 *            whether the given role is available or unavailable
	 */
	public void pluginRoleAdded(String roleKey, PluginRole role, boolean isAvailable);

	/**
	 * called once the role has been removed
	 *
	 * @param roleKey
	 *            the key of the plugintype that lost the role
	 * @param role
	 *            the removed role
	 * @param isAvailable
	 *            whether the given role is available or unavailable
	 */
	public void pluginRoleRemoved(String roleKey, PluginRole role, boolean isAvailable);

	/**
	 * Called once the initialization phase has finished.
	 */
	public void intializationPhaseFinished();

}
