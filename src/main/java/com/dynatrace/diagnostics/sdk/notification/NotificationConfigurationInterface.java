package com.dynatrace.diagnostics.sdk.notification;

/**
 * Each configured alerting profile has a collection of attributes, which describe the notification.
 */
public interface NotificationConfigurationInterface {
	
	/**
	 * Violation type for licenses.
	 */
	public static final String VIOLATION_TYPE_LICENSE = "License";
	
	/**
	 * Profile for PurePaths.
	 */
	public static final String VIOLATION_TYPE_PURE_PATH = "PurePath";
	
	/**
	 * Profile for other Resources.
	 */
	public static final String VIOLATION_TYPE_RESOURCE = "Resource";

	/**
	 * Profile for Remote Method Invocations.
	 */
	public static final String METRICGROUP_RMI = "RMI";
	
	/**
	 * Profile for APIs.
	 */
	public static final String METRICGROUP_API = "API";
	
	/**
	 * Profile for the Java Messaging Service
	 */
	public static final String METRICGROUP_JMS = "JMS";
	
	/**
	 * Profile for the Java Database Connectivity
	 */
	public static final String METRICGROUP_JDBC = "JDBC";
	
	/**
	 * Profile for Webservices
	 */
	public static final String METRICGROUP_WEBSERVICE = "WebService";
	
	/**
	 * Profile for HTTP Servlets.
	 */
	public static final String METRICGROUP_SERVLET = "Servlet";
	
	/**
	 * Profile for default exceptions (as well as Dynatrace's own hard-wired and FATAL ERROR messages).
	 */
	public static final String METRICGROUP_EXCEPTION = "Exception";
	
	/**
	 * Profile for log entries.
	 */
	public static final String METRICGROUP_LOGGING = "Logging";
	
	/**
	 * Profile for default (e.g. no XML-sensors) Java methods.
	 */
	public static final String METRICGROUP_METHOD = "Method";
	
	/**
	 * Profile for Java JVM
	 */
	public static final String METRICGROUP_JVM = "Virtual Machine";
	
	/**
	 * Profile for the Java Naming and Directory Interface
	 */
	public static final String METRICGROUP_JNDI = "JNDI";
	
	/**
	 * Profile for the Java Enterprise Beans.
	 */
	public static final String METRICGROUP_EJB = "EJB";
}
