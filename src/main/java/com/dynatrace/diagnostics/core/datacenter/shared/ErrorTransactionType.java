/*
 * Lists the kinds of error that can mark a transaction and converts stored ordinals back to
 * constants. It also maps each constant to the ordinal sent to an agent of a given version and
 * gives each constant a display name.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.util.modern.Version;

public enum ErrorTransactionType {
	none,
	
	unknown,
	http_response_code,
	exceptions,
	logging,
	timeout,
	java_script,
	user_defined,
	browser_error,
	mobile_error,
	php_error,
	;
	
	/**
	 * values() returns a new array on every call, so the array is cached once for fromOrd.
	 */
	private static final ErrorTransactionType[] allValues = ErrorTransactionType.values();
	public static ErrorTransactionType fromOrd(int i) {
		if (i < 0 || i >= allValues.length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}

		return allValues[i];
	}

	public int ordinalVersionSecure(Version agentVersion) {
		switch (this) {
			case none:
			case unknown:
			case http_response_code:
			case exceptions:
			case logging:
			case timeout:
			case java_script:
			case user_defined:
			case browser_error:
				return this.ordinal();
			case mobile_error:
			case php_error:
				// mobile_error and php_error keep their own ordinal only for agents at or above
				// Version.version_5_6_0_release. For a null or older version they are sent as
				// unknown's ordinal.
				if (agentVersion != null && agentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
					return this.ordinal();
				} else {
					return unknown.ordinal();
				}
			default:
				return unknown.ordinal();
		}
	}

	public String getErrorName() {
		switch (this) {
			case browser_error:
				return "Browser Error";
			case exceptions:
				return "Exception Error";
			case http_response_code:
				return "HTTP Response Code Error";
			case java_script:
				return "Java Script Error";
			case logging:
				return "Logging Error";
			case timeout:
				return "PurePath Duration Error";
			case user_defined:
				return "User Defined Error";
			case php_error:
				return "Php Error";
			case mobile_error:
				return "Mobile Error";
		}
		// none and unknown have no case of their own and end up here.
		return "Unknown Error";
	}
}
