/*
 * Pairs a source reference with a session reference and renders them as a single label; the static
 * toString builds that label from the two references alone, so callers need no instance.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 *  
 * This class encapsulates both a source reference and a session reference.
 *
 */
public final class DataSource {

	/**
	 * Package-visible and not final, so code in this package can reassign either reference after
	 * construction.
	 */
	AbstractSourceReference sourceReference;
	SessionReference sessionReference;

	
	public DataSource(AbstractSourceReference sourceReference, SessionReference sessionReference) {
		super();
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
	}
	

	public AbstractSourceReference getSourceReference(){
		return this.sourceReference;
	}
	
	
	public SessionReference getSessionReference(){
		return this.sessionReference;
	}
	
	/**
	 * Returns a string in the format
	 * [Session Reference] - [Source Reference]
	 */
	@Override
	public String toString() {
		return toString(sourceReference, sessionReference);
	}
	
	public static String toString(AbstractSourceReference sourceReference, SessionReference sessionReference) {
		// The source is checked first: a null source gives the unknown string even when a session
		// is set.
		if (sourceReference == null) {
			return GlobalMessageConstants.STRING_UNKNOWN;
		}
		
		if (sessionReference == null) {
			return TextUtils.merge(Messages.DataSource_NO_SYSTEM_PROFILE_WITH_SOURCE_REFERENCE, sourceReference.getAlias());
		}
		
		// With session alias "A" and source alias "B", this yields "A - B".
		return sessionReference.getAlias() + " - " + sourceReference.getAlias();
	}
}
