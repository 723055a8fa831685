/*
 * Holds a plugin type number and repository folder names; FOLDER_NAMES gathers all five folder
 * names in one array, and Product.isRunnable checks for the Common and Edition names.
 */
package com.dynatrace.diagnostics.discovery;

public class WebstartConstants {
	public static final int PLUGIN_TYPE = 3;

	/* folder names on the webstart repository */
	public static final String FOLDER_NAME_COMMON = "Common";
	public static final String FOLDER_NAME_EDITION = "Edition";
	public static final String FOLDER_NAME_WINDOWS = "Windows";
	public static final String FOLDER_NAME_LINUX = "Linux";
	public static final String FOLDER_NAME_MACOS = "Mac OS";

	public static final String[] FOLDER_NAMES = { FOLDER_NAME_COMMON, FOLDER_NAME_EDITION, FOLDER_NAME_WINDOWS,
			FOLDER_NAME_LINUX, FOLDER_NAME_MACOS };
}
