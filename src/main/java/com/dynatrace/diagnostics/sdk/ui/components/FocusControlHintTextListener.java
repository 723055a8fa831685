package com.dynatrace.diagnostics.sdk.ui.components;

/**
 * Implementing listener will get notified if hint text for current focus changes.
 */
public interface FocusControlHintTextListener {
	
	/**
	 * Hint text for current focus changed.
	 * @param p_hintText new hint text
	 */
	public void notifyFocusControlChanged(String p_hintText);
	
}
