package com.dynatrace.diagnostics.bootstrap.hook;

/**
 * The service by which the launcher tells the bundles what kind of installation runs.
 */
public interface BootstrapService {

	/**
	 * Lets bundles act by installation kind.
	 */
	boolean isCollector();
}
