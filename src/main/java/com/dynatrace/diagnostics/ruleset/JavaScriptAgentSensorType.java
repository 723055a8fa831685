package com.dynatrace.diagnostics.ruleset;

/**
 * {@link JavaScriptAgent} instances may have different types (e.g. XHR based)
 * and {@link SensorRuleList} can restrict which {@link JavaScriptAgent} types are allowed to be used to monitor URLs
 * matching the rule.
 *
 */
public enum JavaScriptAgentSensorType {
	/** Default type for agent tags */
	COMMUNITY,
	/** Used to mark agent tags for XHR based injection */
	XHR,
	/** ADD dynatrace server */
	ADD;

	/**
	 * Looks up the name case-sensitively, so "xhr" does not match XHR.
	 */
	public static JavaScriptAgentSensorType fromModule(String module) {
		try {
			return Enum.valueOf(JavaScriptAgentSensorType.class, module);
		} catch (IllegalArgumentException e) {
			return COMMUNITY;
		}
	}
}
