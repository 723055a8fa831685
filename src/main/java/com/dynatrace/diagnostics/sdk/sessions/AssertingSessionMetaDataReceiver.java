/*
 * A receiver that fails an assertion, when assertions are enabled, each time session metadata is
 * requested.
 */
package com.dynatrace.diagnostics.sdk.sessions;

public class AssertingSessionMetaDataReceiver extends BlockingSessionMetaDataReceiver {

	@Override
	protected void aboutToReceiveSessionInfo(StoredSessionReference sessionReference) {
		assert false : "No session meta data for '" + sessionReference.getAlias() + "'";
	}

}
