/*
 * Lists the technologies a license reservation can be made for. Each has an integer type code, a
 * property key string, a display name from Messages and a default weight. fromTechType maps a type
 * code back to its constant, and LicenseReservationConfig uses the lower-cased constant names as
 * memento keys.
 */
package com.dynatrace.diagnostics.global.configuration;

import java.math.BigDecimal;

public enum LicenseReservationTechnology {

	JAVA(1, "Java", Messages.LicenseReservationTechnology_NAME_JAVA, "1"),
	WOSIS(2, "Wosis", Messages.LicenseReservationTechnology_NAME_WOSIS, "1"),
	SDK(4, "Sdk", Messages.LicenseReservationTechnology_NAME_NATIVE, "1"),
	RIA(8, "Ria", Messages.LicenseReservationTechnology_NAME_BROWSER, "1"),
	WEBSERVER(16, "WebServer", Messages.LicenseReservationTechnology_NAME_WEB_SERVER, "0.6"),
	PHP(-128, "Php", Messages.LicenseReservationTechnology_NAME_PHP, "1"),
	MESSAGEBROKER(-1, "MessageBroker", Messages.LicenseReservationTechnology_NAME_MESSAGE_BROKER, "0.2"),
	ZOS(-2, "ZOS", Messages.LicenseReservationTechnology_NAME_ZOS, "10"),
	SYSMONITORING(-3, "SysMonitoring", Messages.LicenseReservationTechnology_NAME_HOST_MONITORING, "0.04"),
	NOSQL(-5, "Nosql", Messages.LicenseReservationTechnology_NAME_NO_SQL, "1"),
	NODEJS(32, "NodeJs", Messages.LicenseReservationTechnology_NAME_NODE_JS, "0.1"),
	DATABASE(-6, "Database", Messages.LicenseReservationTechnology_NAME_DATABASE, "1");

	private final int techType;
	private final String propertyString;
	private final String displayName;
	/**
	 * Built from a decimal string, so weights such as "0.1" and "0.04" are held exactly, which a
	 * double could not do.
	 */
	private final BigDecimal defaultWeight;

	private LicenseReservationTechnology(int techType, String propertyString, String displayName, String defaultWeight) {
		this.techType = techType;
		this.propertyString = propertyString;
		this.displayName = displayName;
		this.defaultWeight = new BigDecimal(defaultWeight);
	}

	public int getTechType() {
		return techType;
	}

	public String getPropertyString() {
		return propertyString;
	}

	public String getDisplayName() {
		return displayName;
	}

	public BigDecimal getDefaultWeight() {
		return defaultWeight;
	}

	/**
	 * Reverses getTechType with a switch in which case order does not matter. For a code with no
	 * constant, such as 0 or 64, the assert fails only when assertions are enabled; otherwise null
	 * is returned, so callers must handle null.
	 */
	public static LicenseReservationTechnology fromTechType(int techType) {
		switch (techType) {
			case 1 :
				return LicenseReservationTechnology.JAVA;
			case 2 :
				return LicenseReservationTechnology.WOSIS;
			case 4 :
				return LicenseReservationTechnology.SDK;
			case 8 :
				return LicenseReservationTechnology.RIA;
			case 32 :
				return LicenseReservationTechnology.NODEJS;
			case 16 :
				return LicenseReservationTechnology.WEBSERVER;
			case -128 :
				return LicenseReservationTechnology.PHP;
			case -1 :
				return LicenseReservationTechnology.MESSAGEBROKER;
			case -2 :
				return LicenseReservationTechnology.ZOS;
			case -3 :
				return LicenseReservationTechnology.SYSMONITORING;
			case -5 :
				return LicenseReservationTechnology.NOSQL;
			case -6 :
				return LicenseReservationTechnology.DATABASE;
			default :
				assert false;
				return null;
		}
	}

}
