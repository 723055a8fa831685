/*
 * Holds the localized strings that CommunicationTypeIdentifier uses as display names and, for
 * several constants, as identifier strings. Each public static String field starts null and is
 * filled when the class is initialized: the static block hands BUNDLE_NAME and this class to
 * Eclipse NLS, which loads the matching properties bundle for the current locale and assigns each
 * field whose name equals a key. Because the enum constants read these fields in their
 * constructors, the first use of the enum triggers this loading before any value is read.
 */
package com.dynatrace.diagnostics.core.datacenter.shared.types;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, which NLS resolves on the classpath as
	 * messages.properties in this package, together with its locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.core.datacenter.shared.types.messages"; //$NON-NLS-1$

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_THRIFT;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CASSANDRA_CQL;

	/**
	 * The field name, digit included, must match its key in the properties file exactly, because
	 * NLS binds by name; renaming it here alone breaks that binding.
	 */
	public static String CommunicationTypeDisplayName_3COMMUNICATION_TECHNOLOGY_HTTP;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_BROWSER_CALL;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DOTNET_MESSAGING;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DOTNET_REMOTING;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DYNATRACE_REMOTING;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_JMS;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_RMI;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_SDK_CALL;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_THREADING;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_TIBCO;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WCF;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WEBSERVER_CALL;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WEBSERVICE;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_ASP;

	public static String CommunicationTypeDisplayName_UNKNOWN_TRANSLATION;

	/**
	 * The Identifier_ prefix does not fix a role: this key and the MQSERIES, MULE, PHP_EXECUTION
	 * and NODEJS_EXECUTION keys are passed as display names, while the CTG, IMS and CICS
	 * Identifier_ keys are passed as identifier strings.
	 */
	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_HBASE;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_MQSERIES;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_MULE;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_PHP_EXECUTION;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CTG;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_TX;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_MSC;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_PGM;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_APP;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_CONNECT_API;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_TM_RESOURCE_ADAPTER;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_CONNECT;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_SHARED_QUEUES;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_DPL;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_START_TX;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_TX;

	/**
	 * Display names for the CTG, IMS and CICS constants, paired with the Identifier_ fields above
	 * that serve as their identifier strings.
	 */
	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CTG;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_TX;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_MSC;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_PGM;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_APP;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_CONNECT_API;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_TM_RESOURCE_ADAPTER;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_SHARED_QUEUES;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_CONNECT;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_DPL;
	
	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_START_TX;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_TX;
	
	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_AMQP;

	public static String CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_ELASTIC_SEARCH;

	public static String CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_NODEJS_EXECUTION;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
