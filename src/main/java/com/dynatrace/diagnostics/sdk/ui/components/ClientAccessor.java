package com.dynatrace.diagnostics.sdk.ui.components;

/**
 * Access to the services of the client application that hosts a component.
 */
public interface ClientAccessor {

	/**
	 * Runs the runnable in the display thread, asynchronously or waiting for it.
	 */
	void runInDisplayThread(Runnable runnable, boolean async);

	/**
	 * @return true if the user answered the question with yes
	 */
	boolean openQuestionDialog(String title, String question);
}
