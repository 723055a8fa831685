/*
 * Holds the localized display names used by DbLiveContainerDataType; the static block has Eclipse
 * NLS fill each public static String field from the bundle entry whose key equals the field's
 * name.
 */
package com.dynatrace.diagnostics.global.dbagent.live;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.global.dbagent.live.messages"; //$NON-NLS-1$

	public static String DbLiveContainerDataType_LOCKS;
	public static String DbLiveContainerDataType_SESSIONS;
	public static String DbLiveContainerDataType_SLOW_QUERIES;
	public static String DbLiveContainerDataType_TABLESPACES;
	public static String DbLiveContainerDataType_WAIT_STATES;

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
