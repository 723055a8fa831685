/*
 * Fills the public static String fields with texts from the messages.properties bundle of this
 * package when the class loads. Each field is filled from the bundle entry whose key equals the
 * field's name.
 */
package com.dynatrace.diagnostics.global.configuration;

import org.eclipse.osgi.util.NLS;

/**
 * Message texts of this package, read from messages.properties.
 */
public class Messages extends NLS {

	/**
	 * Base name only: NLS adds the .properties ending and looks for locale variants of the same
	 * name.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.configuration.messages"; //$NON-NLS-1$

	/**
	 * Non-final on purpose: NLS assigns these fields by reflection, so renaming one needs the
	 * matching key in every properties file renamed too.
	 */
	public static String DAY_UNIT_PLURAL;
	public static String DAY_UNIT_SINGULAR;
	public static String GomezConvergenceConfig_DEFAULT_URL;
	public static String HOUR_UNIT_PLURAL;
	public static String HOUR_UNIT_SINGULAR;
	public static String LicenseReservationConfig_INTERVAL_DAY;
	public static String LicenseReservationConfig_INTERVAL_DAYS;
	public static String LicenseReservationConfig_INTERVAL_MONTH;
	public static String LicenseReservationConfig_INTERVAL_MONTHS;
	public static String LicenseReservationTechnology_NAME_BROWSER;
	public static String LicenseReservationTechnology_NAME_DATABASE;
	public static String LicenseReservationTechnology_NAME_HOST_MONITORING;
	public static String LicenseReservationTechnology_NAME_JAVA;
	public static String LicenseReservationTechnology_NAME_MESSAGE_BROKER;
	public static String LicenseReservationTechnology_NAME_NATIVE;
	public static String LicenseReservationTechnology_NAME_NODE_JS;
	public static String LicenseReservationTechnology_NAME_NO_SQL;
	public static String LicenseReservationTechnology_NAME_PHP;
	public static String LicenseReservationTechnology_NAME_WEB_SERVER;
	public static String LicenseReservationTechnology_NAME_WOSIS;
	public static String LicenseReservationTechnology_NAME_ZOS;
	public static String MILLISECOND_UNIT_PLURAL;
	public static String MILLISECOND_UNIT_SINGULAR;
	public static String MINUTE_UNIT_PLURAL;
	public static String MINUTE_UNIT_SINGULAR;
	public static String MONTH_UNIT_PLURAL;
	public static String MONTH_UNIT_SINGULAR;
	public static String SECOND_UNIT_PLURAL;
	public static String SECOND_UNIT_SINGULAR;
	public static String SyntheticIntegrationConfig_DEFAULT_URL_DYNATRACE;
	public static String SyntheticIntegrationConfig_DEFAULT_URL_KEYNOTE;
	public static String URIPattern_TechnologyField_ENTRY_POINT_CLASS_METHOD;
	public static String URIPattern_TechnologyField_HTTP_URL_ADK_APPID;
	public static String URIPattern_TechnologyField_MESSAGING_DESTINATION;
	public static String URIPattern_TechnologyField_MESSAGING_QUEUE_MANAGER;
	public static String URIPattern_Technology_ENTRY_POINT;
	public static String URIPattern_Technology_HTTP_ADK;
	public static String URIPattern_Technology_MESSAGING;
	public static String WEEK_UNIT_PLURAL;
	public static String WEEK_UNIT_SINGULAR;

	static {
		// Runs once on class load, so every field is filled before code can read it; a field with
		// no key in the bundle gets a placeholder text instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so no instances exist; the class is only a holder of static texts.
	 */
	private Messages() {
	}
}
