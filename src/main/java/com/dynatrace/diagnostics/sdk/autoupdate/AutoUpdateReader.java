package com.dynatrace.diagnostics.sdk.autoupdate;

import com.dynatrace.diagnostics.discovery.WebstartResourceBase;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Edition;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.Platform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * Reads the bundle manifests of the web start resource base into an {@link AutoUpdateSyncModel}.
 * Each version and edition has a manifest {@link #MANIFEST_NAME} with one bundle per line:
 * <code>symbolic name;bundle version;file name;hash[;platform]</code>, where the platform is an
 * "os.ws.arch" string and missing or "common" means all platforms. Empty lines and lines starting
 * with '#' are skipped.
 */
public class AutoUpdateReader {

	private static final Logger logger = Logger.getLogger(AutoUpdateReader.class.getName());

	static final String MANIFEST_NAME = "bundles.manifest";

	private final WebstartResourceBase resourceBase;

	public AutoUpdateReader(WebstartResourceBase resourceBase) {
		this.resourceBase = resourceBase;
	}

	/**
	 * @return the model, or <code>null</code> if a manifest could not be read.
	 */
	public AutoUpdateSyncModel read() {
		AutoUpdateSyncModel model = new AutoUpdateSyncModel(resourceBase);
		try {
			for (Edition edition : Edition.values()) {
				// UNKNOWN is never read.
				if (edition == Edition.UNKNOWN) {
					continue;
				}
				for (String version : resourceBase.getMatchingVersions(edition)) {
					URL manifest = resourceBase.getResource(version, edition, MANIFEST_NAME);
					// A version without a manifest is skipped; this is not an error.
					if (manifest != null) {
						// Version.parseVersion throws on a malformed version name, and that ends
						// the whole read.
						readManifest(model, manifest, Version.parseVersion(version), edition);
					}
				}
			}
			return model;
		} catch (Exception e) {
			logger.log(Level.WARNING, "Could not read the web start bundle manifests", e);
			return null;
		}
	}

	private static void readManifest(AutoUpdateModel model, URL manifest, Version version, Edition edition) throws Exception {
		// Manifests are always read as UTF-8, whatever the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(manifest.openStream(), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// split drops trailing empty fields, so "a;1.0;a.jar;h;" has 4 fields and gets the
				// common platform. Fields after the fifth are ignored.
				String[] fields = line.split(";");
				if (fields.length < 4) {
					throw new IllegalArgumentException(String.format("Invalid line '%s' in %s", line, manifest));
				}
				ManifestEntry entry = new ManifestEntry(fields[0].trim(), fields[1].trim(), fields[2].trim(), fields[3].trim());
				Platform platform = new Platform(fields.length > 4 ? fields[4].trim() : Platform.getCommonPlatformId());
				model.addEntry(version, entry.getBundleSymbolicName(), entry.getBundleVersion().toString(), entry.getBundleFileName(),
					entry.getBundleHash(), new ClientPlatform(platform, edition));
			}
		} finally {
			// The stream is closed in finally, so a line that throws does not leave it open.
			reader.close();
		}
	}
}
