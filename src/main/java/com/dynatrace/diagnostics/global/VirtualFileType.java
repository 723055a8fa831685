package com.dynatrace.diagnostics.global;

/**
 * The kinds of support files a component offers.
 */
public enum VirtualFileType {
	/**
	 * Renaming a constant changes the name that name() and valueOf() use for it.
	 */
	log, ini, dashboard, interactionLog
}
