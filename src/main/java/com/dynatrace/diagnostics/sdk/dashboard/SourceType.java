package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * Kind of source a dashboard or portlet refers to; each constant carries a serializer id.
 */
public enum SourceType {
	/** a diagnostics server */
	server("Server"),
	/** no source, rely on local data */
	local("Offline"),
	/** source type is unknown */
	unknown("Unknown Source"),
	/** variable, used in system profiles */
	variable("Variable");

	/** Related serializer id. */
	private final String id;

	/** Assigns the id. */
	private SourceType(final String theId) {
		// The id is the display and serializer string; changing it may affect stored references.
		id = theId;
	}

	/** Get id. */
	public final String getId() {
		return id;
	}
}
