package com.dynatrace.diagnostics.sdk.notification;

/**
 * getSeverity is meant to return one of the SEVERITY constants below; note that SEVERITY_ERROR
 * holds the text SEVERE, not ERROR.
 */
public interface NotificationDataInterface {
	
	/**
	 * If a notification contains this severity, the alerting profile has been configured to use the "High" alerting parameters.
	 */
	public static final String SEVERITY_ERROR = "SEVERE";
	
	/**
	 * If a notification contains this severity, the alerting profile has been configured to use the "Medium" alerting parameters.
	 */
	public static final String SEVERITY_WARNING = "WARNING";
	
	/**
	 * This string will provide information about the notification.
	 */
	public static final String SEVERITY_INFORMATIONAL = "INFORMATIONAL";
	
	/**
	 * Provides information about the severity of the notification.
	 * @return severity
	 */
	public abstract String getSeverity();
	
}
