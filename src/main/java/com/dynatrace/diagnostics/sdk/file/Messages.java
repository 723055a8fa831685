package com.dynatrace.diagnostics.sdk.file;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of this package, read from messages.properties beside it.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.file.messages"; //$NON-NLS-1$

	public static String Unpacker_FAILED_UNPACK_PACK200_FILLE;
	public static String Unpacker_FAILED_UNZIP_FILE_ERROR_MESSAGE;

	static {
		// Each public field is filled from the key of the same name in messages.properties.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
