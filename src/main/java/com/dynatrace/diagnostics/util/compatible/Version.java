package com.dynatrace.diagnostics.util.compatible;

/**
 * The branding of this installation: the names under which the product, its parts and its maker are shown, and
 * the edition. (The version number itself is <code>util.modern.Version</code>.)
 */
public final class Version {

	private static final String COMPANY = "Nimbus";
	private static final String EDITION = "full";

	private Version() {
	}

	/**
	 * @return the name of the company that supports the product
	 */
	public static String getCompany() {
		return COMPANY;
	}

	/**
	 * @return the edition of the installation (e.g. "demo" or "monitoring" for the restricted ones)
	 */
	public static String getEdition() {
		// Fixed to "full" here; this class never returns the restricted editions.
		return EDITION;
	}

	/**
	 * @return the display name of the server
	 */
	public static String getServerName() {
		// PRODUCT followed by " Server"; the collector name below is built the same way.
		return ProductDisplayNames.PRODUCT + " Server";
	}

	/**
	 * @return the display name of the collector
	 */
	public static String getCollectorName() {
		return ProductDisplayNames.PRODUCT + " Collector";
	}
}
