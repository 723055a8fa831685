package com.dynatrace.diagnostics.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts Equinox the way the README's start command does (target/equinox, built by the package phase), in a class
 * loader of its own, and drives the SDK bundle through the OSGi API by reflection.
 */
class SDKBundleStartIT {

	private static final int RESOLVED = 0x04;
	private static final int ACTIVE = 0x20;

	@Test
	void equinoxStartsTheBundleWhoseDiscoveryAnswersAndStopsIt() throws Exception {
		Path home = Paths.get("target", "equinox").toAbsolutePath();
		List<URL> urls = new ArrayList<>();
		urls.add(home.resolve("plugins/org.eclipse.osgi.jar").toUri().toURL());
		try (DirectoryStream<Path> libraries = Files.newDirectoryStream(home.resolve("lib"), "*.jar")) {
			for (Path library : libraries) {
				urls.add(library.toUri().toURL());
			}
		}
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Class<?> starter = loader.loadClass("org.eclipse.core.runtime.adaptor.EclipseStarter");
			Class<?> bundleType = loader.loadClass("org.osgi.framework.Bundle");
			Object context = starter.getMethod("startup", String[].class, Runnable.class).invoke(null,
					new String[] { "-install", home.toString(), "-configuration", home.resolve("configuration").toString() }, null);
			try {
				Object sdk = null;
				for (Object bundle : (Object[]) call(loader, "org.osgi.framework.BundleContext", context, "getBundles")) {
					if (SDKActivator.BUNDLE_NAME.equals(call(bundleType, bundle, "getSymbolicName"))) {
						sdk = bundle;
					}
				}
				assertNotNull(sdk);
				assertEquals(ACTIVE, call(bundleType, sdk, "getState"));

				Class<?> activator = (Class<?>) bundleType.getMethod("loadClass", String.class).invoke(sdk, SDKActivator.class.getName());
				assertNotNull(activator.getMethod("getDefault").invoke(null));

				// the Discovery that SDKActivator.start created knows the bundle context
				Class<?> discoveryType = (Class<?>) bundleType.getMethod("loadClass", String.class).invoke(sdk,
						"com.dynatrace.diagnostics.discovery.Discovery");
				Object discovery = discoveryType.getMethod("instance").invoke(null);
				assertSame(sdk, discoveryType.getMethod("getBundle", String.class).invoke(discovery, SDKActivator.BUNDLE_NAME));
				assertEquals(home + File.separator, discoveryType.getMethod("getConfigPath").invoke(discovery));
				assertEquals(0, ((Collection<?>) discoveryType.getMethod("getExtensions", String.class).invoke(discovery,
						"com.dynatrace.diagnostics.pdk.monitor")).size());

				// declarative services hand the event admin to the bundle's nexus component
				Class<?> contextType = loader.loadClass("org.osgi.framework.BundleContext");
				Object eventAdmin = contextType.getMethod("getServiceReference", String.class).invoke(context, "org.osgi.service.event.EventAdmin");
				assertNotNull(eventAdmin);
				Object[] users = (Object[]) call(loader, "org.osgi.framework.ServiceReference", eventAdmin, "getUsingBundles");
				assertEquals(Arrays.asList(sdk), Arrays.asList(users));

				call(bundleType, sdk, "stop");
				assertEquals(RESOLVED, call(bundleType, sdk, "getState"));
			} finally {
				starter.getMethod("shutdown").invoke(null);
			}
		}
	}

	private static Object call(ClassLoader loader, String type, Object target, String method) throws Exception {
		return call(loader.loadClass(type), target, method);
	}

	private static Object call(Class<?> type, Object target, String method) throws Exception {
		Method m = type.getMethod(method);
		return m.invoke(target);
	}
}
