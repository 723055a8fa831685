package com.dynatrace.diagnostics.core.datacenter.events;

/**
 * An indication of the consequence of a protocol error, caused by the deserialization of such an error event.
 */
public enum ProtocolErrorConsequence {

	/**
	 * Returned by EventRecord unless a subclass overrides it.
	 */
	NO, // no consequence (default)
	CORRUPT_RELATED_PUREPATH // the root purepath, that this protocol error event belongs to is invalid

}
