package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * The null source reference
 */
public class NullSourceReference extends AbstractSourceReference {

	private static final String UNKNOWN_SOURCE_NAME = "Unknown Source";

	/**
	 * Lazily created and unsynchronized, so concurrent first calls may each build an instance; the
	 * instances are equivalent.
	 */
	private static NullSourceReference instance;

	private NullSourceReference() {
		super(SourceType.unknown, UNKNOWN_SOURCE_NAME);
	}

	/**
	 * Retrieves this singleton's instance
	 * 
	 * @return the instance <code>NullSourceReference</code>
	 */
	public static NullSourceReference getInstance() {
		// Created on first use and reused afterward.
		if (instance == null) {
			instance = new NullSourceReference();
		}
		return instance;
	}
}
