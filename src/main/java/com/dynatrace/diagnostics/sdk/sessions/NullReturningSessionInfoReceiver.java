/*
 * A receiver whose received metadata is always null, whatever was delivered.
 */
package com.dynatrace.diagnostics.sdk.sessions;

public class NullReturningSessionInfoReceiver extends BlockingSessionMetaDataReceiver {
	
	@Override
	public PurePathSessionInfo getReceivedSessionMetaData() {
		return null;
	}

}
