/*
 * Holds localized strings as public static fields that NLS fills from the messages bundle when the
 * class initializes; ContentTypeGroup reads them as its display names.
 */
package com.dynatrace.diagnostics.metadata.ria;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.metadata.ria.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly, because NLS assigns values by field
	 * name.
	 */
	public static String ContentTypeGroup_APPLICATION;
	public static String ContentTypeGroup_AUDIO;
	public static String ContentTypeGroup_CSS;
	public static String ContentTypeGroup_FLASH;
	public static String ContentTypeGroup_HTML;
	public static String ContentTypeGroup_IMAGE;
	public static String ContentTypeGroup_JavaScript;
	public static String ContentTypeGroup_OTHER;
	public static String ContentTypeGroup_TEXT;
	public static String ContentTypeGroup_VIDEO;
	public static String ContentTypeGroup_XML;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
