package com.dynatrace.diagnostics.sdk.agent.shared;

/**
 * Constants shared with the agents.
 */
public final class Constants {

	/** Key (as hash code) of the default Java knowledge sensor. */
	public static final int SENSOR_JAVA_DEFAULT = "com.dynatrace.diagnostics.knowledgesensor.java.default".hashCode();

	/** Key (as hash code) of the default .NET knowledge sensor. */
	public static final int SENSOR_DOTNET_DEFAULT = "com.dynatrace.diagnostics.knowledgesensor.dotnet.default".hashCode();

	/** Names of the application server platforms, indexed by the platform id an agent reports. */
	public static final String[] PLATFORM_NAMES = { "Unknown", "Apache Tomcat", "JBoss", "Oracle WebLogic", "IBM WebSphere",
		"Microsoft SharePoint" };

	/**
	 * The sensor keys come from String.hashCode, whose formula is fixed by the Java language, so
	 * the same name always gives the same int.
	 */
	private Constants() {
	}
}
