package com.dynatrace.diagnostics.global;

/**
 * Listener which is notified when a system profile changes.
 *
 */
public interface ProfileChangeListener<T extends CoreApplicationConfig<? extends CoreApplicationProfileConfig>> {

	/**
	 * Called when the system profile is changed.
	 */
	public void systemProfileChanged(final T oldProfile, final T newProfile);

}
