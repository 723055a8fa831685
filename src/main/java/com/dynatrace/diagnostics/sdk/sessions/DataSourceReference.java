/*
 * Pairs a source reference with the session it belongs to; both are fixed at construction, with no
 * null check.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;

public class DataSourceReference {

	private final AbstractSourceReference sourceReference;
	private final SessionReference sessionReference;

	public DataSourceReference(final AbstractSourceReference sourceReference, final SessionReference sessionReference) {
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
	}

	public SessionReference getSessionReference() {
		return sessionReference;
	}

	public AbstractSourceReference getSourceReference() {
		return sourceReference;
	}

}
