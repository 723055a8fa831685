package com.dynatrace.diagnostics.sdk.dashboard.resources;

import org.eclipse.osgi.util.NLS;

/**
 * Class for static string loading
 *
 */
public class Messages extends NLS {
	/**
	 * Names the properties bundle that initializeMessages binds to the public static fields below
	 * by field name, so renaming a field needs the same key renamed there.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.dashboard.resources.messages"; //$NON-NLS-1$

	/**
	 * Name of right click menu pt.infrastructure view
	 */
	public static String InfrastructureOverviewMode_TREE_NAME;
	
	/**
	 * Name of right click menu agents view
	 */
	public static String InfrastructureOverviewMode_HOST_TABLE_NAME;
	
	/**
	 * Name of right click menu logical view
	 */
	public static String InfrastructureOverviewMode_LOGICAL_NAME;
	
	/**
	 * Name of right click menu processes view
	 */
	public static String InfrastructureOverviewMode_PROCESSES_NAME;
	
	/**
	 * Name of right click menu tiles view
	 */
	public static String InfrastructureOverviewMode_TILES_NAME;

	/**
	 * database
	 */
	public static String InfrastructureOverviewMode_DATABASE_NAME;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so no instance is ever created.
	 */
	private Messages() {
	}
}
