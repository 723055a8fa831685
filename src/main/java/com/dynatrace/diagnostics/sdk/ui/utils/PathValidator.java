/*
 * Checks a path string against the current operating system and returns an error message, or null
 * when the path passes. Only Windows paths are checked; every other OS accepts any input.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.global.PlatformInformation;

/**
 * Text validator that checks if its has a valid path
 */
public class PathValidator extends AbstractValidator {

	private PlatformInformation platformInformation;

	/**
	 * Creates an instance with the target platform informations
	 *
	 * @param platformInformation
	 */
	public PathValidator(PlatformInformation platformInformation) {
		this.platformInformation = platformInformation;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.dynatrace.diagnostics.sdk.ui.utils.AbstractValidator#isValid(java
	 * .lang.String)
	 */
	@Override
	public String isValid(String pathName) {
		// The unix, macosx and default branches all return null, so only Windows applies a
		// character rule.
		switch (platformInformation.getOS()) {
		case windows:
			return checkWindowsPath(pathName);
		case unix:
			return null;
		case macosx:
			return null;
		default:
			return null;
		}

	}

	/**
	 * For example, "C:\temp\a?b" is rejected for the '?', while ':' and '\' are allowed.
	 */
	private String checkWindowsPath(String pathName) {
		if (containsAnyChar(pathName, new char[] { '"', '*', '<', '>', '?',
				'|' })) {
			return Messages.PathValidator_ERROR_MESSAGE_A_WINDOWS_APTH_DOESNOT_ALLOW_THESE_CHARACTERS;
		}

		return null;
	}

	/**
	 * Stops at the first match. An empty string returns false, and a null pathName throws at
	 * length().
	 */
	private boolean containsAnyChar(String pathName, char[] chars) {
		for (int i = 0; i < pathName.length(); i++) {
			char currentChar = pathName.charAt(i);
			for (int j = 0; j < chars.length; j++) {
				if (currentChar == chars[j]) {
					return true;
				}

			}
		}

		return false;
	}

}
