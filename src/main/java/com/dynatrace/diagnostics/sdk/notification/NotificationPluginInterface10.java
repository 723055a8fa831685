package com.dynatrace.diagnostics.sdk.notification;

import com.dynatrace.diagnostics.sdk.PluginInterface10;

import java.util.Map;

/**
 * Each notification provider has to implement this minimal interface in order to handle given notification data.
 * Dynatrace currently prevents notifications from being re-sent to the same notification plug-in by decoupling them 
 * via a job queue. Therefore validateEnvironment(Memento) and validateConfiguration(Memento) will be fired only once 
 * in a certain interval and notifications following the configured alerting criteria will be piled up and sent as an 
 * array of configurations and data.
 */
public interface NotificationPluginInterface10 extends PluginInterface10 {
 
	/**
	 * Issued after validation checks.
	 * @param notifications map of notification containing data entries mapped to their configuration entries
	 */
	public void notify(Map<NotificationData10, NotificationConfiguration10> notifications);

	/**
	 * Returns the default sample period.
	 * @return sample period
	 */
	public int getDefaultSamplePeriod();
 
}
