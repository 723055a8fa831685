package com.dynatrace.diagnostics.sdk.dashboard.layout;

/**
 * Describes how a portlet folder's header is presented.
 */
public enum PortletFolderHeaderType {

	DEFAULT,

	HEADLESS,

	CUSTOM;

	/**
	 * Checks if the given type is {@link #DEFAULT}.
	 * @param type
	 * @return true if the given type is not null and is {@link #DEFAULT}
	 */
	public static boolean isDefault(final PortletFolderHeaderType type) {
		// A null type is treated as not DEFAULT.
		if (type == null) {
			return false;
		}

		return type == PortletFolderHeaderType.DEFAULT;
	}
}
