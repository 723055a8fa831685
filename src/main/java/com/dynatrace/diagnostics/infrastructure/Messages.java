/*
 * Holds localized UI text in public static String fields that Eclipse NLS fills from a properties
 * bundle when this class initializes.
 */
package com.dynatrace.diagnostics.infrastructure;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle; NLS looks up messages.properties in this package and its
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.infrastructure.messages"; //$NON-NLS-1$

	/**
	 * Each field name is the key looked up in the bundle, so renaming a field also requires
	 * renaming its key; the fields must stay public static and non-final so NLS can assign them.
	 */
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_AIX;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_HPUX;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_LINUX;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_SOLARIS;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_WINDOWS;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_ZLINUX;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_RUNNING_ZOS;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_VHOST;
	public static String CmdbConfigManager_DESCRIPTION_HOSTS_VMWARE;
	public static String CmdbConfigManager_PERFORMANCE_WAREHOUSE_HOST_GROUP_DESCRIPTION;
	public static String CmdbConfigManager_DESCRIPTION_PERFORMANCE_WAREHOUSE_HOST;
	public static String CmdbConfigManager_DESCRIPTION_DYNATRACE_SERVER_HOST;
	public static String CmdbConfigManager_DESCRIPTION_DYNATRACE_COLLECTOR_HOST;
	public static String CmdbConfigManager_DYNATRACE_SERVER_NAME;
	public static String CmdbConfigManager_DYNATRACE_PERFORMANCE_WAREHOUSE_NAME;
	public static String CmdbConfigManager_DYNATRACE_COLLECTOR_NAME;
	public static String DefaultHostLabel_DESCRIPTION_HOSTS_AMAZON_CLOUD;
	public static String DefaultHostLabel_DESCRIPTION_HOSTS_EC2_CLOUD;
	public static String DefaultHostLabel_DESCRIPTION_HOSTS_HYPER_V;
	public static String DefaultHostLabel_DESCRIPTION_HOSTS_VIRTUAL_BOX;
	public static String DefaultHostLabel_DESCRIPTION_HOSTS_XEN;

	/**
	 * These supply InfrastructureType's readable names; reading one runs this class's static
	 * initializer first, so the values are loaded before the enum stores them.
	 */
	public static String InfrastructureType_LABEL_ALERT;
	public static String InfrastructureType_LABEL_EXCLUSION;
	public static String InfrastructureType_LABEL_HOST;
	public static String InfrastructureType_LABEL_HOSTGROUP;
	public static String InfrastructureType_LABEL_LABEL;
	public static String InfrastructureType_LABEL_PATTERN;
	public static String InfrastructureType_LABEL_SITE;
	public static String InfrastructureType_LABEL_UNKNOWN;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static fields.
	 */
	private Messages() {
	}
}
