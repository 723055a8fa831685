package com.dynatrace.diagnostics.sdk;

import static com.dynatrace.diagnostics.sdk.Equinox.call;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.Test;

/**
 * Starts Equinox the way the README's start command does and drives the SDK bundle through the OSGi API by
 * reflection.
 */
class SDKBundleStartIT {

	private static final int RESOLVED = 0x04;
	private static final int ACTIVE = 0x20;

	@Test
	void equinoxStartsTheBundleWhoseDiscoveryAnswersAndStopsIt() throws Exception {
		try (Equinox equinox = new Equinox()) {
			Object sdk = equinox.bundle(SDKActivator.BUNDLE_NAME);
			assertNotNull(sdk);
			assertEquals(ACTIVE, call(sdk, "getState"));

			assertNotNull(call(equinox.sdkClass(SDKActivator.class.getName()), "getDefault"));

			// the Discovery that SDKActivator.start created knows the bundle context
			Object discovery = call(equinox.sdkClass("com.dynatrace.diagnostics.discovery.Discovery"), "instance");
			assertSame(sdk, call(discovery, "getBundle", SDKActivator.BUNDLE_NAME));
			assertEquals(equinox.home + File.separator, call(discovery, "getConfigPath"));
			assertEquals(0, ((Collection<?>) call(discovery, "getExtensions", "com.dynatrace.diagnostics.pdk.monitor")).size());

			// declarative services hand the event admin to the bundle's nexus component
			Object eventAdmin = call(equinox.context, "getServiceReference", "org.osgi.service.event.EventAdmin");
			assertNotNull(eventAdmin);
			assertEquals(Arrays.asList(sdk), Arrays.asList((Object[]) call(eventAdmin, "getUsingBundles")));

			call(sdk, "stop");
			assertEquals(RESOLVED, call(sdk, "getState"));
		}
	}
}
