/*
 * Callback that receives each link or button interaction from a notification panel.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

public interface InteractionListener {
	public void handleEvent(NotificationComponent.InteractionEvent event) ;
}
