package com.dynatrace.diagnostics.scheduling.api;

/**
 * listener interface for Registry end RegistryEvents.
 */
public interface RegistryListener {
	/**
	 * triggered when a new executor has been registered with the registry.
	 */
	public void notifyExecutorRegistered(ExecutorRecord exec);
	/**
	 * triggered when a executor has been unregistered from the registry.
	 */
	public void notifyExecutorUnregistered(ExecutorRecord exec);
}
