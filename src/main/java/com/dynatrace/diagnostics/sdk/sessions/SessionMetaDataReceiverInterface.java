package com.dynatrace.diagnostics.sdk.sessions;

/**
 * Interface implemented by classes that want to receive session meta data.
 * 
 */
public interface SessionMetaDataReceiverInterface {
	/**
	 * Called when meta data of a requested session was received.
	 * 
	 * @param sessionMetaData
	 *            the received session meta data
	 */
	void sessionMetaDataReceived(StoredSessionMetaData sessionMetaData);

	/**
	 * Receives meta data for the given session reference.
	 * 
	 * @param sessionReference
	 *            the session reference for which meta data should be received.
	 */
	void receiveSessionMetaData(StoredSessionReference sessionReference);
}
