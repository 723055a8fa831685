package com.dynatrace.diagnostics.sdk.autoupdate;

import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;

import org.osgi.framework.Version;

/**
 * Receives the bundle files that web start clients of a version and platform are to have.
 */
public interface AutoUpdateModel {

	/**
	 * AutoUpdateReader calls this once per manifest line. The bundle version arrives as text; the
	 * web start version arrives parsed.
	 */
	void addEntry(Version webStartVersion, String symbolicName, String bundleVersion, String bundleFileName, String fileHash,
			ClientPlatform clientPlatform);
}
