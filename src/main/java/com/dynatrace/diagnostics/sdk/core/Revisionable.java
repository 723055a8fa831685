package com.dynatrace.diagnostics.sdk.core;

import java.util.UUID;

/**
 * A revision is a UUID that identifies one state of an object; changeRevision() moves the object
 * to a new one.
 */
public interface Revisionable {

	public static final String PROPERTY_REVISION = "rev";

	public UUID getRevision();

	public void changeRevision();

	/**
	 * Compare this revision to another.
	 * 
	 * @param toCompare
	 *            to revision property.
	 * @return if it is the same object, i.e. does not compare the object
	 *         itself!
	 */
	public boolean isEqualToRevision(Revisionable toCompare);

}
