/*
 * Builds a folder tree of version and edition directories holding a manifest and jar files, and
 * serves it through a small WebstartResourceBase. It checks that ClientServerSyncCache lists only
 * the bundles whose platform field fits a given ClientPlatform. It also checks that a bundle URL
 * is resolved only when name and version match a manifest entry. FolderResourceBase implements
 * getResource and getMatchingVersions over the folders and throws UnsupportedOperationException
 * from every other method, so any call to those fails the test.
 */
package com.dynatrace.diagnostics.sdk.autoupdate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.WebstartResourceBase;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Architecture;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Edition;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.OperatingSystem;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.WindowSystem;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Version;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientServerSyncCacheTest {

	@TempDir
	Path dir;

	@Test
	void offersTheBundlesOfAVersionThatFitTheClientPlatform() throws IOException {
		// The layout is root/6.5.0/<edition id>/, the same shape that
		// FolderResourceBase.getResource and getMatchingVersions walk.
		Path client = Files.createDirectories(dir.resolve("6.5.0").resolve(Edition.DEFAULT.getId()));
		// Manifest lines are semicolon-separated: symbolic name, version, jar name, a further
		// field, and an optional platform triple. The leading # line must yield no bundle, and the
		// core line has no platform field yet is still expected for the linux client.
		Files.write(client.resolve(AutoUpdateReader.MANIFEST_NAME), Arrays.asList(
			"# bundles of the client",
			"com.example.core;6.5.0.1000;core.jar;aa",
			"com.example.swt.win;3.1.0;swt-win.jar;bb;windows.win32.x86_64",
			"com.example.swt.gtk;3.1.0;swt-gtk.jar;cc;linux.gtk.x86_64"), StandardCharsets.UTF_8);
		// Empty jar files are created so that getResource finds them, since it returns null for
		// any path that does not exist.
		for (String jar : new String[] { "core.jar", "swt-win.jar", "swt-gtk.jar" }) {
			Files.createFile(client.resolve(jar));
		}
		ClientServerSyncCache cache = new ClientServerSyncCache(new FolderResourceBase(dir.toFile()));

		// This linux, gtk, x86_64 client fits the swt.gtk platform triple and not the windows one.
		ClientPlatform linux = new ClientPlatform(OperatingSystem.LINUX, WindowSystem.GTK, Architecture.X86_64, Edition.DEFAULT);
		List<String> names = new ArrayList<String>();
		for (BundleDesc bundle : cache.getIterable(linux, Version.parseVersion("6.5.0"))) {
			names.add(bundle.getSymbolicName());
		}
		// Sorting removes any dependence on the order in which the cache iterates its bundles.
		Collections.sort(names);
		assertEquals(Arrays.asList("com.example.core", "com.example.swt.gtk"), names);

		// The lookup is by symbolic name and version. Version 6.5.0.1000 matches the manifest
		// entry, so the expected URL is core.jar inside the client folder.
		URL core = cache.getBundleUrl(new BundleDesc(dir.toUri().toURL(), "com.example.core", Version.parseVersion("6.5.0.1000")));
		assertEquals(client.resolve("core.jar").toUri().toURL(), core);
		// No com.example.core entry has version 6.4.0, so the cache returns null.
		assertNull(cache.getBundleUrl(new BundleDesc(dir.toUri().toURL(), "com.example.core", Version.parseVersion("6.4.0"))));
	}

	/** Web start resources in folders version/edition/name. */
	private static final class FolderResourceBase implements WebstartResourceBase {

		/**
		 * The top folder, whose children are version folders.
		 */
		private final File root;

		FolderResourceBase(File root) {
			this.root = root;
		}

		@Override
		public URL getResource(String versionOrGroup, Edition edition, String resourceName) {
			// Resolves root/versionOrGroup/editionId/resourceName and returns null when that file
			// is missing.
			File file = new File(new File(new File(root, versionOrGroup), edition.getId()), resourceName);
			try {
				return file.exists() ? file.toURI().toURL() : null;
			} catch (MalformedURLException e) {
				// MalformedURLException is checked and this override declares no checked
				// exceptions, so it is wrapped in an unchecked IllegalStateException.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Collection<String> getMatchingVersions(Edition edition) {
			List<String> versions = new ArrayList<String>();
			// Keeps each child of root that has a subfolder for the given edition, in the order
			// listFiles returns them. A version folder without that subfolder is skipped.
			for (File version : root.listFiles()) {
				if (new File(version, edition.getId()).isDirectory()) {
					versions.add(version.getName());
				}
			}
			return versions;
		}

		@Override
		public String getLatestVersion(Edition edition) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Collection<URL> getResources(String versionOrGroup, Edition edition, String resourceName) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Collection<URL> getResources(String versionOrGroup, Edition edition, String resourceName, String platform) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void addPluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void removePluginTypeConfigSetChangedListener(PluginTypeConfigSetChangedListener listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getMatchingVersion(Edition edition) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasMatchingProduct(Edition... editions) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void pluginConfigTypeSetChanged(Collection<PluginTypeConfig> added, Collection<PluginTypeConfig> removed) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void addedPluginTypeConfig(PluginTypeConfig config) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void removedPluginTypeConfig(PluginTypeConfig config) {
			throw new UnsupportedOperationException();
		}
	}
}
