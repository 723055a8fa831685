/*
 * Ties the discovery service to the OSGi bundle lifecycle: start builds a Discovery from the
 * bundle context, and stop shuts that same instance down.
 */
package com.dynatrace.diagnostics.discovery;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DiscoveryActivator implements BundleActivator {

	/**
	 * Set only by start; stop calls shutdown on it, so stop depends on start having run first.
	 */
	private Discovery discovery;

	@Override
	public void start(BundleContext context) throws Exception {
		this.discovery = new Discovery(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		this.discovery.shutdown();
	}
}
