/*
 * Converts between the product's four-part Version and OSGi versions, carrying the build number as
 * the OSGi qualifier in decimal text. It also picks the version to report as installed. When a
 * fixpack center reports a fixpack in use, that is the center's original version; otherwise it is
 * the running version.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.util.modern.Version;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VersionAdapter extends Version {

	private static final long serialVersionUID = 1L;

	public static VersionAdapter parseVersionString(String version) {
		// Parsing is left to Version.parseVersion, and the result is then re-wrapped through
		// adaptVersion.
		return adaptVersion(Version.parseVersion(version));
	}

	public static VersionAdapter parseVersion(String version) {
		return parseVersionString(version);
	}

	public static VersionAdapter adaptVersion(org.osgi.framework.Version v) {
		int qualifier = parseQualifier(v.getQualifier());
		return new VersionAdapter(v.getMajor(), v.getMinor(), v.getMicro(),
		        qualifier);
	}

	private static int parseQualifier(String qualifier) {
		try {
			return Integer.parseInt(qualifier);
		} catch (NumberFormatException e) {
			// With assertions off, an empty or non-numeric qualifier yields build 0, so "1.2.3"
			// and "1.2.3.rc" both map to build 0.
			assert false : "Failed to parse qualifier version - it must be an int:\n"
			        + Throwables.getStackTraceAsString(e);
			// Fall through in case of production use
		}
		return 0;
	}

	public static VersionAdapter adaptVersion(Version v) {
		return new VersionAdapter(v.getMajor(), v.getMinor(), v.getRevision(),
		        v.getBuildNumber());
	}

	private VersionAdapter(int major, int minor, int revision, int build) {
		super(major, minor, revision, build);
	}

	public org.osgi.framework.Version toOsgiVersion() {
		return new org.osgi.framework.Version(getMajor(), getMinor(),
		        getRevision(), String.valueOf(getBuildNumber()));
	}

	@Nonnull
	public static Version getInstalledVersion(@Nullable FixpackCenter center) {
		if (center != null && center.isFixpackInUse()) {
			// verifyNotNull throws VerifyException with this message if the center reports a
			// fixpack but no original version.
			return Verify.verifyNotNull(center.getOriginalVersion(),
			        "The original version returned by FixPack center was null");
		}
		return Version.current;
	}

}
