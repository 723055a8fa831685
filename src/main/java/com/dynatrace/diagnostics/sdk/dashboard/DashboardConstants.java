/*
 * Shares one lazily created instance holding the system font name, empty by default, and a font
 * size of 8. Both can be changed through setters. getInstance creates the instance on first use
 * without locking.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public final class DashboardConstants {

	private String systemFont = "";
	private int systemFontSize = 8;

	private static DashboardConstants instance;

	public static DashboardConstants getInstance() {
		if (instance == null) {
			return createInstance();
		} else {
			return instance;
		}
	}

	private DashboardConstants() {
		// nothing to do
	}

	/**
	 * Calling this again replaces the shared instance and resets both font settings to their
	 * defaults.
	 */
	static DashboardConstants createInstance() {
		instance = new DashboardConstants();
		return instance;
	}

	public String getSystemFont() {
		return systemFont;
	}

	public void setSystemFont(final String systemFont) {
		this.systemFont = systemFont;
	}

	public int getSystemFontSize() {
		return systemFontSize;
	}

	public void setSystemFontSize(final int systemFontSize) {
		this.systemFontSize = systemFontSize;
	}

}
