/*
 * Starts Equinox with the built installation and checks the SDK bundle in it: it is active, its
 * activator and Discovery are set up, it uses the event admin service, and it can be stopped. A
 * second test installs a bundle of its own whose activator calls into the SDK's exported packages,
 * to prove that those imports resolve and work. Each test shuts the framework down through
 * try-with-resources.
 */
package com.dynatrace.diagnostics.sdk;

import static com.dynatrace.diagnostics.sdk.Equinox.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts Equinox the way the README's start command does and drives the SDK bundle through the OSGi API by
 * reflection.
 */
class SDKBundleStartIT {

	/**
	 * These match the OSGi Bundle state constants RESOLVED and ACTIVE and are compared with the
	 * int that getState returns by reflection.
	 */
	private static final int RESOLVED = 0x04;
	private static final int ACTIVE = 0x20;

	@Test
	void equinoxStartsTheBundleWhoseDiscoveryAnswersAndStopsIt() throws Exception {
		try (Equinox equinox = new Equinox()) {
			// null here would mean the installation has no SDK bundle.
			Object sdk = equinox.bundle(SDKActivator.BUNDLE_NAME);
			assertNotNull(sdk);
			assertEquals(ACTIVE, call(sdk, "getState"));

			assertNotNull(call(equinox.sdkClass(SDKActivator.class.getName()), "getDefault"));

			// the Discovery that SDKActivator.start created knows the bundle context
			Object discovery = call(equinox.sdkClass("com.dynatrace.diagnostics.discovery.Discovery"), "instance");
			assertSame(sdk, call(discovery, "getBundle", SDKActivator.BUNDLE_NAME));
			// Discovery's config path is the installation home with a trailing separator.
			assertEquals(equinox.home + File.separator, call(discovery, "getConfigPath"));
			// No bundle in the installation contributes to the monitor extension point.
			assertEquals(0, ((Collection<?>) call(discovery, "getExtensions", "com.dynatrace.diagnostics.pdk.monitor")).size());

			// declarative services hand the event admin to the bundle's nexus component
			Object eventAdmin = call(equinox.context, "getServiceReference", "org.osgi.service.event.EventAdmin");
			assertNotNull(eventAdmin);
			// The SDK bundle must be the only user of the event admin service.
			assertEquals(Arrays.asList(sdk), Arrays.asList((Object[]) call(eventAdmin, "getUsingBundles")));

			call(sdk, "stop");
			// Stopping returns the bundle to RESOLVED; it is not uninstalled.
			assertEquals(RESOLVED, call(sdk, "getState"));
		}
	}

	@Test
	void aBundleThatImportsTheSDKsPackagesStartsAndCallsThem() throws Exception {
		try (Equinox equinox = new Equinox()) {
			// The bundle holds only Caller and imports the framework package and three SDK
			// packages; start below runs Caller.start.
			Object caller = equinox.install("sdk-caller.jar", Map.of("Bundle-SymbolicName", "com.example.caller", "Bundle-Activator", Caller.class.getName(),
					"Import-Package", "org.osgi.framework,com.dynatrace.diagnostics.discovery,com.dynatrace.diagnostics.global,com.dynatrace.diagnostics.sdk.dashboard"),
					Map.of(), Caller.class);
			call(caller, "start");
			// If Caller.start throws, the framework does not activate the bundle and the start
			// call fails, so ACTIVE means that Caller's checks passed.
			assertEquals(ACTIVE, call(caller, "getState"));
		}
	}

	/** The activator of a bundle that reaches the SDK bundle's discovery, configuration and dashboards by its exports. */
	public static final class Caller implements BundleActivator {

		@Override
		public void start(BundleContext context) {
			PluginInstanceConfig plugin = new PluginInstanceConfig();
			// The source bundle name is taken from the SDK bundle that Discovery finds, and a
			// dashboard made for that name must report it as its author.
			plugin.setSourceBundleName(Discovery.instance().getBundle(SDKActivator.BUNDLE_NAME).getSymbolicName());
			if (!SDKActivator.BUNDLE_NAME.equals(new DashboardConfig(plugin.getSourceBundleName()).getAuthorName())) {
				throw new IllegalStateException("the dashboard lost its author");
			}
		}

		@Override
		public void stop(BundleContext context) {
		}
	}
}
