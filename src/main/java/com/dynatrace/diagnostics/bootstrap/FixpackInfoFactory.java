package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

/**
 * Creates the fixpack descriptions read from other installations.
 */
public final class FixpackInfoFactory {

	private FixpackInfoFactory() {
	}

	/**
	 * The result has no folder; LocalFixpackInfo adds one for installed fixpacks.
	 */
	public static RemoteFixpackInfo createRemoteFipackInfo(Version version, boolean active) {
		return new RemoteFixpackInfo(version, active);
	}
}
