package com.dynatrace.diagnostics.scheduling.api.config;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

/**
 * Reference to a configurable for a task, e.g. for a basic- or task based monitor or a user defined task
 */
public interface TaskAndScheduleConfigurableReference<DO extends TaskAndScheduleConfigurable> extends ReferenceObjectInterface<DO> 
{
	
	/**
	 * Returns the session reference, e.g. where the monitor is assigned to
	 * @return	the session reference of the configurable or null if none exists
	 */
	public SessionReference getSessionReference();
	
	/**
	 * Sets the session reference
	 */
	public void setSessionReference(SessionReference reference);
	
	/**
	 * Returns the system profile id of the configurable
	 */
	public String getSystemProfileId();

	/**
	 * Renames the reference and the data object to a unique name within the given context.
	 * @return true if reference is renamed
	 */
	public boolean renameIfNecessary(Iterable<? extends ReferenceObjectInterface<?>> context);
}
