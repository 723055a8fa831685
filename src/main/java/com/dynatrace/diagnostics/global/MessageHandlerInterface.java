package com.dynatrace.diagnostics.global;

/**
 * This interface can be used to listen for the latest message that was sent to the UI
 * The values sent here : the messageKey would still have to be localized to get the user-friendly string
 *
 */
public interface MessageHandlerInterface {

	/**
	 * A null key means that level currently has no message to show.
	 */
	void handleInfoMessage(String key);

	void handleWarningMessage(String key);

	void handleErrorMessage(String key);

}
