package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Used to match UserAgent instances by family, version and platform.
 */
public class BrowserMatcher {
	/**
	 * Each field holds one of the constants below or, for family, a UserAgent FAMILY_ value. The
	 * version fields describe a major.minor pair that is compared as a whole.
	 */
	private final int family;
	private final int versionComparator;
	private final int majorVersion;
	private final int minorVersion;
	private final int platform;
	
	public static final int VERSION_COMPARATOR_LESS_THAN_OR_EQUAL_TO = 1;
	public static final int VERSION_COMPARATOR_EQUAL_TO = 2;
	public static final int VERSION_COMPARATOR_GREATER_THAN_OR_EQUAL_TO = 3;
	
	public static final int PLATFORM_MOBILE = 1;
	public static final int PLATFORM_DESKTOP = 2;
	public static final int PLATFORM_ALL = 3;
	
	public BrowserMatcher(int family, int versionComparator, int majorVersion, int minorVersion, int platform) {
		this.family = family;
		this.versionComparator = versionComparator;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.platform = platform;
	}
	
	/**
	 * Matches a UserAgent instance to this matcher.
	 * @param userAgent a UserAgent which was parsed from a user agent string.
	 * @return true if userAgent matches with this instance in family, version
	 * and platform.
	 */
	public boolean matches(UserAgent userAgent) {
		if (family != userAgent.getFamily()) return false;
		// PLATFORM_ALL, or any other value, skips both mobile checks, so it matches mobile and
		// desktop agents alike.
		if (platform == PLATFORM_MOBILE && !userAgent.isMobile()) return false;
		if (platform == PLATFORM_DESKTOP && userAgent.isMobile()) return false;
		
		// Comparison is lexicographic on (major, minor). For example, "<= 10.2" accepts 9.9 and
		// 10.2 but rejects 10.3 and 11.0. A differing major decides alone.
		if (versionComparator == VERSION_COMPARATOR_LESS_THAN_OR_EQUAL_TO) {
			if (majorVersion < userAgent.getVersionMajor()) return false;
			if (majorVersion == userAgent.getVersionMajor()) { // if family and major version matches, check the minor version
				if (minorVersion < userAgent.getVersionMinor()) return false;
			}
		} else if (versionComparator == VERSION_COMPARATOR_GREATER_THAN_OR_EQUAL_TO) {
			if (majorVersion > userAgent.getVersionMajor()) return false;
			if (majorVersion == userAgent.getVersionMajor()) { // if family and major version matches, check the minor version
				if (minorVersion > userAgent.getVersionMinor()) return false;
			}
		} else { // version comparator is VERSION_COMPARATOR_EQUAL_TO or not defined (=equals)
			// Any comparator value other than 1 or 3 is treated as exact equality of both major
			// and minor.
			if (majorVersion != userAgent.getVersionMajor()) return false;
			if (minorVersion != userAgent.getVersionMinor()) return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return "BrowserMatcher["+family+","+versionComparator+","+majorVersion+"."+minorVersion+","+platform+"]";
	}
}
