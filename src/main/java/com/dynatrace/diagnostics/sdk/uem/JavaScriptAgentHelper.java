package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Facts about versions of the JavaScript agent.
 */
public final class JavaScriptAgentHelper {

	/** The first JavaScript agent version that uses the new key version format. */
	static final Version NEW_KEY_VERSION_FORMAT = Version.version_5_5_0_release;

	private JavaScriptAgentHelper() {
	}

	/**
	 * @return whether the JavaScript agent of the version still uses the old key version format,
	 *         which legacy injection needs.
	 */
	public static boolean useOldKeyVersionFormat(Version jsAgentVersion) {
		// Only versions below 5.5.0 use the old format; 5.5.0 itself uses the new one.
		return jsAgentVersion.isVersionLess(NEW_KEY_VERSION_FORMAT);
	}
}
