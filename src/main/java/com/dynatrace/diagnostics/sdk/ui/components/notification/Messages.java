/*
 * Holds the localized strings of the notification panels, which Eclipse NLS fills from a
 * properties bundle when the class is first loaded.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS matches each public static String field by name to a key in this bundle, so a renamed
	 * field no longer receives its bundle text.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.components.notification.messages"; //$NON-NLS-1$

	public static String NotificationPanelFactoryForFixPack_CANCEL_FIXPACK_INSTALLATION_DIALOG_QUESTION;
	public static String NotificationPanelFactoryForFixPack_CANCEL_FIXPACK_INSTALLATION_DIALOG_TITLE;
	public static String NotificationPanelFactoryForFixPack_DOWNLOAD_FIXPACK_BUTTON_TEXT;
	public static String NotificationPanelFactoryForFixPack_DOWNLOAD_FIXPACK_BUTTON_DESCRIPTION;
	public static String NotificationPanelFactoryForFixPack_FIXPACK_INSTALLATION_PROGRESS_BAR_TITLE;
	public static String NotificationPanelFactoryForFixPack_INSTALL_FIXPACK_BUTTON_TEXT;
	public static String NotificationPanelFactoryForFixPack_INSTALL_FIXPACK_BUTTON_DESCRIPTION;
	public static String NotificationPanelFactoryForFixPack_NEW_FIXPACK_AVAILABLE_LABEL_TEXT;
	public static String NotificationPanelFactory_INVALID_FORMAT_ERROR;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because only the static fields are used.
	 */
	private Messages() {
	}
}
