/*
 * Mutable result of parsing a user agent string: family, major and minor version, and a mobile
 * flag. These default to unknown, 0.0 and not mobile until SimpleUserAgentParser sets them.
 * BrowserMatcher reads them to test against its rules.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Class holding the data (family, version, platform) which was parsed from a user agent string.
 */
public class UserAgent {
	
	/**
	 * Families are plain distinct codes, not bit flags, and BrowserMatcher compares them with ==.
	 */
	public static final int FAMILY_UNKNOWN = 0;
	public static final int FAMILY_FIREFOX = 1;
	public static final int FAMILY_CHROME = 2;
	public static final int FAMILY_OPERA = 3;
	public static final int FAMILY_IE = 4;
	public static final int FAMILY_SAFARI = 5;
	public static final int FAMILY_ANDROIDWEBKIT = 6;
	public static final int FAMILY_BOT = 7;
	public static final int FAMILY_EDGE = 8;
	
	private int family = FAMILY_UNKNOWN;
	/**
	 * Stays 0 when the parser finds no version or cannot parse it as a number, so 0.0 can also
	 * mean the version is unknown.
	 */
	private int versionMajor = 0;
	private int versionMinor = 0;
	private boolean mobile = false;
	
	public void setFamily(int family) {
		this.family = family;
	}
	
	public int getFamily() {
		return family;
	}
	
	public void setVersionMajor(int versionMajor) {
		this.versionMajor = versionMajor;
	}
	
	public int getVersionMajor() {
		return versionMajor;
	}
	
	public void setVersionMinor(int versionMinor) {
		this.versionMinor = versionMinor;
	}
	
	public int getVersionMinor() {
		return versionMinor;
	}
	
	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}
	
	public boolean isMobile() {
		return mobile;
	}
	
	public String toString() {
		return "UserAgent["+family+","+versionMajor+"."+versionMinor+","+mobile+"]";
	}
}
