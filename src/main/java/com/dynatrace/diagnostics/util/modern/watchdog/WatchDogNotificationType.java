package com.dynatrace.diagnostics.util.modern.watchdog;

/**
 * What the {@link WatchDog} does when a watched thread stops reporting.
 */
public enum WatchDogNotificationType {
	/** Log the hanging thread and end the process with exit code 23. */
	EXIT23
}
