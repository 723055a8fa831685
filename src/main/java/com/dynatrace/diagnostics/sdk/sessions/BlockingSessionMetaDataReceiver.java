/*
 * Keeps the receiver used for serialization and the metadata resolver in static state, and each
 * static method hands its work to the custom implementation once one is installed. Instances store
 * the last metadata given to sessionMetaDataReceived. receiveSessionMetaData calls a hook that
 * subclasses override.
 */
package com.dynatrace.diagnostics.sdk.sessions;

public class BlockingSessionMetaDataReceiver implements SessionMetaDataReceiverInterface {
	
	public interface CustomImplementation {
		void setDefaultsForSerialization(BlockingSessionMetaDataReceiver nullReceiver, StoredSessionMetaDataResolver removedResolver);
		void resolveMetaData(StoredSessionReference sessionReference);
		BlockingSessionMetaDataReceiver getReceiverForSerialization();
	}
	
	/**
	 * Replaced only when setDefaultsForSerialization gets a non-null receiver; used while no
	 * custom implementation is set.
	 */
	private static BlockingSessionMetaDataReceiver defaultReceiver = new BlockingSessionMetaDataReceiver();

	/**
	 * Null until set; while it is null, resolveMetaData leaves references unchanged.
	 */
	private static StoredSessionMetaDataResolver metaDataResolver = null;

	/**
	 * Volatile, so an implementation installed on one thread is seen by calls on other threads;
	 * once it is non-null, the static fields above are bypassed.
	 */
	private static volatile CustomImplementation customImplementation;

	/**
	 * Sets an implementation to which the static methods of this class delegate.
	 * 
	 * @param customImpl
	 */
	public static void setCustomImplementation(CustomImplementation customImpl) {
		customImplementation = customImpl;
	}

	public static void setDefaultsForSerialization(
			final BlockingSessionMetaDataReceiver senderForSerialization, final StoredSessionMetaDataResolver removedResolver) {		
		if (customImplementation != null) {
			customImplementation.setDefaultsForSerialization(senderForSerialization, removedResolver);
			return;
		}
		
		if (senderForSerialization != null)
			defaultReceiver = senderForSerialization;
		// Unlike the receiver, the resolver is assigned even when null, which turns
		// resolveMetaData into a no-op.
		metaDataResolver = removedResolver;
	}
	
	/**
	 * @return the receiver to be used for serialization, taken from the custom implementation if one is set.
	 */
	public static BlockingSessionMetaDataReceiver getReceiverForSerialization() {
		if (customImplementation != null) {
			return customImplementation.getReceiverForSerialization();
		}
		return defaultReceiver;
	}
	
	public static void resolveMetaData(final StoredSessionReference reference) {
		if (customImplementation != null) {
			customImplementation.resolveMetaData(reference);
			return;
		}
		
		// References without a unique session id are skipped and keep their current metadata.
		if (reference == null || reference.getUniqueSessionId() == null) {
			return;
		}
		if (metaDataResolver == null) {
			return;
		}
		reference.setSessionMetaData( metaDataResolver.resolveMetaData(reference) );
	}

	private StoredSessionMetaData sessionMetaData;

	@Override
	public final void receiveSessionMetaData(StoredSessionReference sessionReference) {
		aboutToReceiveSessionInfo(sessionReference);
	}

	protected void aboutToReceiveSessionInfo(StoredSessionReference sessionReference) {
		// hook for subclasses
	}

	@Override
	public final void sessionMetaDataReceived(StoredSessionMetaData meta) {
		this.sessionMetaData = meta;
	}
	
	public StoredSessionMetaData getReceivedSessionMetaData() {
		return sessionMetaData;
	}
}
