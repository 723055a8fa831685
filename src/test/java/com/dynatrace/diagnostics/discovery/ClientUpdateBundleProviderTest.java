/*
 * Tests which bundles ClientUpdateBundleProvider offers a client. Two versions are laid out on
 * disk as version, then edition id, then empty jar files plus a bundles.manifest, and a dynamic
 * proxy implementing WebstartResourceBase serves them. A client still on an older version gets the
 * bundles of the installed 6.5.0.2000. After a fixpack for the server version 6.5.0.2100 is
 * created and activated, a client already at 6.5.0.2000 gets the fixpack marker and the changed
 * core bundle.
 */
package com.dynatrace.diagnostics.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.bootstrap.DirectoryFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Architecture;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Edition;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.WindowSystem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Version;

class ClientUpdateBundleProviderTest {

	@TempDir
	Path dir;

	/**
	 * A Linux GTK x86_64 client on the default edition; the proxy resolves files under the id of
	 * the edition passed in, which here must be Edition.DEFAULT, the folder cacheVersion writes
	 * to.
	 */
	private static final ClientPlatform LINUX = new ClientPlatform(OperatingSystem.LINUX, WindowSystem.GTK, Architecture.X86_64, Edition.DEFAULT);

	@Test
	void olderClientGetsTheInstalledVersionAndSameVersionClientGetsTheFixpackWithItsMarker() throws Exception {
		cacheVersion("6.5.0.2000", "com.dynatrace.diagnostics.util;6.5.0.2000", "com.example.core;6.5.0.2000");
		cacheVersion("6.5.0.2100", "com.example.core;6.5.0.2100", "com.dynatrace.diagnostics.bootstrap.hook;6.5.0.2100");
		// The proxy answers getMatchingVersions with both cached versions. It treats any other
		// call as a lookup with the arguments version, edition and file name, and returns the
		// file's URL if it exists, else null.
		WebstartResourceBase base = (WebstartResourceBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebstartResourceBase.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getMatchingVersions")) {
						return Arrays.asList("6.5.0.2000", "6.5.0.2100");
					}
					File file = dir.resolve((String) args[0]).resolve(((Edition) args[1]).getId()).resolve((String) args[2]).toFile();
					return file.exists() ? file.toURI().toURL() : null;
				});
		ClientServerSyncCache cache = new ClientServerSyncCache(base);
		// The fixpack center works on the same directory and treats 6.5.0.2000 as the installed
		// version.
		DirectoryFixpackCenter center = new DirectoryFixpackCenter(dir.toFile(), new com.dynatrace.diagnostics.util.modern.Version(6, 5, 0, 2000));
		Version server = Version.parseVersion("6.5.0.2100");

		BundleDesc[] oldClient = { bundle("com.dynatrace.diagnostics.util", "6.3.0.1000"), bundle("com.example.core", "6.3.0.1000") };
		// The 6.3 client receives both bundles of 6.5.0.2000 and nothing from 6.5.0.2100, although
		// the server runs 6.5.0.2100.
		assertEquals(Arrays.asList("com.dynatrace.diagnostics.util 6.5.0.2000", "com.example.core 6.5.0.2000"),
				names(ClientUpdateBundleProvider.create(cache, LINUX, server, oldClient, center).getUpdateBundles()));

		center.getOrCreateUpdate(UpdateType.FIXPACK, server);
		// changeFixpackState must report true, and only after this step does the provider's answer
		// change for a client at 6.5.0.2000.
		assertTrue(center.changeFixpackState("6.5.0.2100", true, "6.5.0.2000"));
		BundleDesc[] sameClient = { bundle("com.dynatrace.diagnostics.util", "6.5.0.2000"), bundle("com.example.core", "6.5.0.2000") };
		// The expected list holds the marker at the server version and core 6.5.0.2100. It lacks
		// util, which the client already has at 6.5.0.2000, and the hook bundle that the 2100
		// manifest lists.
		assertEquals(Arrays.asList(ClientUpdateBundleProvider.FIXPACK_CLIENT_UPDATE_MARKER_NAME + " 6.5.0.2100", "com.example.core 6.5.0.2100"),
				names(ClientUpdateBundleProvider.create(cache, LINUX, server, sameClient, center).getUpdateBundles()));
	}

	/**
	 * Each "name;version" entry becomes an empty jar named name_version.jar and a manifest line
	 * "name;version;jar;aa". For example "com.example.core;6.5.0.2000" gives
	 * com.example.core_6.5.0.2000.jar.
	 */
	private void cacheVersion(String version, String... bundles) throws IOException {
		Path folder = Files.createDirectories(dir.resolve(version).resolve(Edition.DEFAULT.getId()));
		List<String> lines = new ArrayList<>();
		for (String bundle : bundles) {
			String jar = bundle.replace(';', '_') + ".jar";
			lines.add(bundle + ";" + jar + ";aa");
			Files.createFile(folder.resolve(jar));
		}
		Files.write(folder.resolve("bundles.manifest"), lines);
	}

	/**
	 * The URL is a relative "file:" URL built from the name; the assertions use only the name and
	 * version.
	 */
	private BundleDesc bundle(String name, String version) throws IOException {
		return new BundleDesc(new URL("file:" + name), name, Version.parseVersion(version));
	}

	private static List<String> names(BundleDesc[] bundles) {
		List<String> names = new ArrayList<>();
		for (BundleDesc bundle : bundles) {
			names.add(bundle.getSymbolicName() + " " + bundle.getVersion());
		}
		// Sorting by natural order makes the comparison independent of the order in which the
		// provider returns bundles.
		names.sort(null);
		return names;
	}
}
