package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.notification.NotificationConfiguration20;
import com.dynatrace.diagnostics.sdk.notification.NotificationData20;

import java.util.Map;

/**
 * Interface for notification plugins.
 * 
 */
public interface NotificationPluginInterface20<P> extends PluginInterface20<P> {

	/**
	 * Handles the given notifications.
	 *
	 * @param notifications
	 *            the notification data incl. configuration object
	 */
	void notify(Map<NotificationData20, NotificationConfiguration20> notifications);

	/**
	 * Returns the default sample period.
	 *
	 * @return the default sample period
	 */
	int getDefaultSamplePeriod();

}
