package com.dynatrace.diagnostics.ruleset;

/**
 * A place a web attribute is captured from (request parameter, header, session, ...).
 */
public interface SourceTypeInterface {

	String getDisplayName();

	/**
	 * Index of this source in the array returned by getSourceTypes.
	 */
	int getOrdinal();
}
