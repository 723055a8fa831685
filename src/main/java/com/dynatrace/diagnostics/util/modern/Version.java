package com.dynatrace.diagnostics.util.modern;

import java.io.Serializable;

/**
 * A product version major.minor.revision.buildNumber, written and parsed as "6.5.0.1231". The
 * <code>version_X_Y_Z_release</code> constants mark the start of a release line (build 0), so every
 * build of that line compares greater or equal to them.
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The parts a comparison looks at: up to and including the given one. */
	public enum Level {
		major, minor, revision, build
	}

	public static final Version version_2_0_0_release = new Version(2, 0, 0, 0);
	public static final Version version_3_0_0_release = new Version(3, 0, 0, 0);
	public static final Version version_3_0_1_release = new Version(3, 0, 1, 0);
	public static final Version version_3_0_2_release = new Version(3, 0, 2, 0);
	public static final Version version_3_1_0_release = new Version(3, 1, 0, 0);
	public static final Version version_3_1_1_release = new Version(3, 1, 1, 0);
	public static final Version version_3_2_0_release = new Version(3, 2, 0, 0);
	public static final Version version_3_5_0_release = new Version(3, 5, 0, 0);
	public static final Version version_3_5_1_release = new Version(3, 5, 1, 0);
	public static final Version version_3_5_2_release = new Version(3, 5, 2, 0);
	public static final Version version_3_5_5_release = new Version(3, 5, 5, 0);
	public static final Version version_4_0_0_release = new Version(4, 0, 0, 0);
	/** The 4.0 update shipped after the last 4.0 development build that the formats name (2530). */
	public static final Version version_4_0_0_december_update = new Version(4, 0, 0, 2600);
	public static final Version version_4_1_0_release = new Version(4, 1, 0, 0);
	public static final Version version_4_2_0_release = new Version(4, 2, 0, 0);
	public static final Version version_4_3_0_release = new Version(4, 3, 0, 0);
	public static final Version version_5_0_0_release = new Version(5, 0, 0, 0);
	public static final Version version_5_1_0_release = new Version(5, 1, 0, 0);
	public static final Version version_5_5_0_release = new Version(5, 5, 0, 0);
	public static final Version version_5_6_0_release = new Version(5, 6, 0, 0);
	public static final Version version_6_0_0_release = new Version(6, 0, 0, 0);
	public static final Version version_6_1_0_release = new Version(6, 1, 0, 0);
	public static final Version version_6_2_0_release = new Version(6, 2, 0, 0);
	/** The generally available 6.2 build, later than the start of the 6.2 line. */
	public static final Version version_6_2_0_GA = new Version(6, 2, 0, 1000);
	public static final Version version_6_3_0_release = new Version(6, 3, 0, 0);
	public static final Version version_6_5_0_release = new Version(6, 5, 0, 0);

	/** The version of this code: at or above every format change the serializers know (6.5.0.1231). */
	public static final Version current = new Version(6, 5, 0, 1231);

	private final int major;
	private final int minor;
	private final int revision;
	private final int buildNumber;

	public Version(int major, int minor, int revision, int buildNumber) {
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.buildNumber = buildNumber;
	}

	/**
	 * Parses "major[.minor[.revision[.buildNumber]]]"; missing parts are 0.
	 *
	 * @throws IllegalArgumentException (a NumberFormatException) for more than four parts or a part
	 *             that is no int; a null string throws NullPointerException
	 */
	public static Version parseVersion(String version) {
		String[] parts = version.trim().split("\\.");
		// Checked before parsing, so "1.2.3.4.5" fails even though every part is a number.
		if (parts.length > 4) {
			throw new NumberFormatException("Invalid version: " + version);
		}
		// Parts not given stay 0, e.g. "6.5" gives 6.5.0.0.
		int[] values = new int[4];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return new Version(values[0], values[1], values[2], values[3]);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getRevision() {
		return revision;
	}

	public int getBuildNumber() {
		return buildNumber;
	}

	private int compare(Version other, Level level) {
		int[] mine = { major, minor, revision, buildNumber };
		int[] theirs = { other.major, other.minor, other.revision, other.buildNumber };
		for (int i = 0; i <= level.ordinal(); i++) {
			if (mine[i] != theirs[i]) {
				return mine[i] < theirs[i] ? -1 : 1;
			}
		}
		return 0;
	}

	public boolean isVersionGreaterOrEqual(Version other) {
		return compare(other, Level.build) >= 0;
	}

	public boolean isVersionGreater(Version other) {
		return compare(other, Level.build) > 0;
	}

	public boolean isVersionLess(Version other) {
		return compare(other, Level.build) < 0;
	}

	public boolean isVersionLessOrEqual(Version other) {
		return compare(other, Level.build) <= 0;
	}

	/** Compares only the parts up to the given level, e.g. 6.3.0.1 &lt;= 6.3.5.0 at {@link Level#minor}. */
	public boolean isVersionLessOrEqual(Version other, Level level) {
		return compare(other, level) <= 0;
	}

	/** True if both versions agree in all parts up to the given level. */
	public boolean equals(Version other, Level level) {
		// A null other gives false here rather than throwing, unlike the isVersion methods.
		return other != null && compare(other, level) == 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality covers all four parts, as hashCode does.
		return obj instanceof Version && equals((Version) obj, Level.build);
	}

	@Override
	public int hashCode() {
		// Example: 6.5.0.1231 hashes to ((6*31+5)*31+0)*31+1231 = 184782.
		return ((major * 31 + minor) * 31 + revision) * 31 + buildNumber;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + revision + "." + buildNumber;
	}
}
