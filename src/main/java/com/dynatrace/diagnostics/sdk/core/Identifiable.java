package com.dynatrace.diagnostics.sdk.core;

/**
 * An object identified by a (key) ID.
 */
public interface Identifiable {

	/**
	 * Use hasKeyId() to learn whether an ID has been given.
	 */
	String getKeyId();

	/**
	 * @return whether this object has the given key ID.
	 */
	boolean hasKeyId(String keyId);

	/**
	 * @return whether a key ID has been given to this object.
	 */
	boolean hasKeyId();
}
