package com.dynatrace.diagnostics.bootstrap;

/**
 * Told when the fixpack center of the installation is set.
 */
public interface FixpackListener {

	/**
	 * Runs on the thread calling setInstance, once for each set.
	 */
	void fixpackCenterSet(FixpackCenter newFixpackCenter);
}
