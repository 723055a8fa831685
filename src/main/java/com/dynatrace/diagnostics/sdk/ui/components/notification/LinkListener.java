/*
 * Callback that receives a string id when an item is selected.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

public interface LinkListener {

	void notifySelected(String id);
}
