/*
 * Loads the translatable rule-action texts: when the class loads, Eclipse NLS fills each public
 * static String field from the messages bundle key with the same name.
 */
package com.dynatrace.diagnostics.sdk.notification;

import org.eclipse.osgi.util.NLS;

/**
 * Translatable user text messages.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; every field below needs a key of exactly that name in
	 * it.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.notification.messages"; //$NON-NLS-1$
	public static String RuleActionConfig_RAISE_POINT_INCIDENT_BEGIN;
	public static String RuleActionConfig_RAISE_POINT_INCIDENT_BEGIN_AND_END;
	public static String RuleActionConfig_RAISE_POINT_INCIDENT_END;
	public static String RuleActionConfig_RAISE_POINT_VIOLATION_BEGIN;
	public static String RuleActionConfig_RAISE_POINT_VIOLATION_BEGIN_AND_END;
	public static String RuleActionConfig_RAISE_POINT_VIOLATION_END;
	public static String RuleActionConfig_SMART_RAISE_POINT_HEALTHY;
	public static String RuleActionConfig_SMART_RAISE_POINT_UNHEALTHY;
	public static String RuleActionConfig_SMART_RAISE_POINT_UNHEALTHY_HEALTHY;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// prevent instantiation of resource bundle
	}
}
