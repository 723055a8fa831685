package com.dynatrace.diagnostics.core.fixpack;

/**
 * Common interface for change state commands.
 */
public interface ChangeStateCommand extends InstallationChangeCommand {

	/**
	 * @return {@code true} if this update should be ignored
	 */
	public boolean shouldUpdateBeIgnored();

	/**
	 * @return {@code true} if the state change is forced
	 */
	public boolean isChangeForced();
}
