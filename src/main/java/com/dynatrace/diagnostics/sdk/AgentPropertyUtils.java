package com.dynatrace.diagnostics.sdk;

/**
 * Reads the mainframe subsystem type ("mainframe.type" agent property) of a sub agent.
 */
public final class AgentPropertyUtils {

	private static final String CICS = "CICS";
	private static final String IMS = "IMS";
	private static final String IMS_CONNECT = "IMSCONNECT";

	private AgentPropertyUtils() {
	}

	/**
	 * @return the readable subsystem type as a name prefix, e.g. "CICS "
	 */
	public static String zSubSystemTypeToSubSystemString(String subSystemType) {
		// IMS Connect is tested first because its raw value may contain blanks or underscores,
		// e.g. "ims_connect" gives "IMS Connect ".
		if (isSubSystemTypeImsConnect(subSystemType)) {
			return "IMS Connect ";
		}
		// Other types are only trimmed and upper-cased: " cics" gives "CICS ". A null type throws
		// NullPointerException here and in every check below.
		return subSystemType.trim().toUpperCase() + ' ';
	}

	public static boolean isSubSystemTypeCicsApplication(String subSystemType) {
		return CICS.equalsIgnoreCase(subSystemType.trim());
	}

	public static boolean isSubSystemTypeImsApplication(String subSystemType) {
		return IMS.equalsIgnoreCase(subSystemType.trim());
	}

	public static boolean isSubSystemTypeImsConnect(String subSystemType) {
		// Blanks and underscores are dropped before comparing, so "IMS CONNECT", "IMS_Connect" and
		// "imsconnect" all match.
		return IMS_CONNECT.equalsIgnoreCase(subSystemType.trim().replace(" ", "").replace("_", ""));
	}
}
