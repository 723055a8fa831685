package com.dynatrace.diagnostics.sdk.agent.shared;

public class SimpleUserAgentParser {
	
	public static UserAgent parse(String userAgentString) {
		UserAgent userAgent = new UserAgent();
		
		if (userAgentString == null) return userAgent;
		
		// Lower-casing once lets every pattern below be written in lower case.
		String normalizedUserAgentString = userAgentString.toLowerCase();
		
		// Order matters: the first pattern that succeeds wins. Bot markers are checked before
		// browser names. "opera mini" comes before "opera ". Edge comes before chrome, and chrome
		// before safari, because those agent strings also carry the later tokens. A failed version
		// lookup returns false, so the next pattern is tried.
		boolean typeAndVersionMatched =
				matchFamilyWithVersion(userAgent, normalizedUserAgentString, "bot", null, UserAgent.FAMILY_BOT)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "crawl", null, UserAgent.FAMILY_BOT)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "spider", null, UserAgent.FAMILY_BOT)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "google", null, UserAgent.FAMILY_BOT)
				
				|| matchFamily(userAgent, normalizedUserAgentString, "firefox/", UserAgent.FAMILY_FIREFOX)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "opera mini", "version/", UserAgent.FAMILY_OPERA)
				|| matchFamily(userAgent, normalizedUserAgentString, "opera ", UserAgent.FAMILY_OPERA) // "Opera " 
				|| matchFamily(userAgent, normalizedUserAgentString, "opr/", UserAgent.FAMILY_OPERA)
				|| matchFamily(userAgent, normalizedUserAgentString, "msie ", UserAgent.FAMILY_IE)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "trident/", "rv:", UserAgent.FAMILY_IE)
				|| matchFamily(userAgent, normalizedUserAgentString, "edge/", UserAgent.FAMILY_EDGE)
				
				|| matchFamily(userAgent, normalizedUserAgentString, "firefox ", UserAgent.FAMILY_FIREFOX)
				|| matchFamily(userAgent, normalizedUserAgentString, "firefox(", UserAgent.FAMILY_FIREFOX)
				|| matchFamily(userAgent, normalizedUserAgentString, "chrome/", UserAgent.FAMILY_CHROME)
				|| matchFamily(userAgent, normalizedUserAgentString, "android webkit", UserAgent.FAMILY_ANDROIDWEBKIT)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "android ", "version/", UserAgent.FAMILY_ANDROIDWEBKIT)
				
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "safari/", "version/", UserAgent.FAMILY_SAFARI)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "safari/", "safari/", UserAgent.FAMILY_SAFARI)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "applewebkit/", null, UserAgent.FAMILY_SAFARI)
				
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "opera/", "version/", UserAgent.FAMILY_OPERA)
				|| matchFamilyWithVersion(userAgent, normalizedUserAgentString, "opera/", "opera/", UserAgent.FAMILY_OPERA);
		
		// fallback when nothing else matched: a user agent string ending in "firefox"
		if (!typeAndVersionMatched && normalizedUserAgentString.endsWith("firefox")) {
			// Only the family is set here. The version stays 0.0 and mobile stays false.
			userAgent.setFamily(UserAgent.FAMILY_FIREFOX);
		}
		
		return userAgent;
	}
	
	private static boolean matchFamily(UserAgent userAgent, String normalizedUserAgentString, String familyString, int family) {
		// The family token doubles as the version prefix. For example, "firefox/45.0" yields 45.0.
		return matchFamilyWithVersion(userAgent, normalizedUserAgentString, familyString, familyString, family);
	}
	
	private static boolean matchFamilyWithVersion(UserAgent userAgent, String normalizedUserAgentString, String familyString, String versionString, int family) {
		// lastIndexOf picks the final occurrence when a token appears more than once.
		int familyStringIndex = normalizedUserAgentString.lastIndexOf(familyString);
		if (familyStringIndex >= 0) {
			userAgent.setFamily(family);
			
			if (versionString != null) {
				// The version prefix is also searched from the end and may lie before the family
				// token.
				int versionStringIndex = normalizedUserAgentString.lastIndexOf(versionString);
				if (versionStringIndex >= 0) {
					// if there's a space after the version string index, use that, else if there's a semicolon, use that, else, take everything
					int versionEndIndex = normalizedUserAgentString.indexOf(' ', versionStringIndex + versionString.length());
					// A space ends the version first. A semicolon is used only when no space
					// follows at all.
					if (versionEndIndex < 0) {
						versionEndIndex = normalizedUserAgentString.indexOf(';', versionStringIndex + versionString.length());
					}
					
					String rawVersionString;
					// An end of -1 means the rest of the string is taken. For example, "rv:11.0)"
					// gives "11.0)", and parseVersion then reads 11 and 0.
					if (versionEndIndex > versionStringIndex + versionString.length()) {
						rawVersionString = normalizedUserAgentString.substring(versionStringIndex + versionString.length(), versionEndIndex);
					} else { // no whitespace or semicolon found after the version string, take everything there is
						rawVersionString = normalizedUserAgentString.substring(versionStringIndex + versionString.length());
					}
					
					parseVersion(userAgent, rawVersionString);
					
				} else { // versionString was given but is not part of the user agent, this looks suspicious...
					// The family set above is reset, so a rejected pattern leaves no trace for the
					// next one.
					userAgent.setFamily(UserAgent.FAMILY_UNKNOWN);
					return false;
				}
			}
			
			
			// Mobile is derived from the whole string, not from the matched token, and is only
			// ever set to true.
			if (normalizedUserAgentString.indexOf("android ") >= 0 || normalizedUserAgentString.indexOf("mobile/") >= 0) {
				userAgent.setMobile(true);
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Any NumberFormatException keeps whatever was set before it. For example, "12." sets major 12
	 * and then fails on the empty minor part, leaving minor 0.
	 */
	private static void parseVersion(UserAgent userAgent, String rawVersionString) {
		try {
			int dotIndex = rawVersionString.indexOf('.');
			if (dotIndex >= 0) {
				userAgent.setVersionMajor(Integer.parseInt(rawVersionString.substring(0, dotIndex))); // if there's no number, this throws NFE which is treated as non-fatal
				
				// if there's at least one more character after the dot
				if (dotIndex + 1 < rawVersionString.length()) {
					// Minor stops at the first non-digit. For example, "3.6b2" gives 3.6, and
					// "537.36.1" gives 537.36.
					int endOfMinorVersionDigits = indexOfNonDigit(rawVersionString, dotIndex + 1);
					
					// The search starts after the dot, so a found index is always positive. Only
					// -1, meaning all digits to the end, reaches the else branch.
					if (endOfMinorVersionDigits > 0) {
						userAgent.setVersionMinor(Integer.parseInt(rawVersionString.substring(dotIndex + 1, endOfMinorVersionDigits)));
					} else { // no trailing version string
						userAgent.setVersionMinor(Integer.parseInt(rawVersionString.substring(dotIndex + 1)));
					}

				} else {
					// nothing after the dot: parsing the empty remainder throws a NFE
					userAgent.setVersionMinor(Integer.parseInt(rawVersionString.substring(dotIndex + 1)));
				}
			} else {
				// Without a dot the whole text must be an integer. For example, "45" works, but
				// "45b" leaves major 0.
				userAgent.setVersionMajor(Integer.parseInt(rawVersionString));
			}
		} catch (NumberFormatException e) {
			// version parsing errors are ignored
		}
	}
	
	// returns the index where the first non-digit character is, or -1 if there is none
	private static int indexOfNonDigit(String stringToSearch, int startIndex) {
		for (int i = startIndex; i < stringToSearch.length(); i++) {
			char currentChar = stringToSearch.charAt(i);
			if (currentChar < '0' || currentChar > '9') return i;
		}
		return -1;
	}

}
