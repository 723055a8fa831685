package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;

/**
 * An object that can hand out a deep and a shallow copy of itself.
 */
public interface Copyable extends Cloneable {

	/**
	 * @return a copy that shares no mutable state with this object.
	 */
	Copyable deepCopy() throws ObjectCopyException;

	/**
	 * @return a copy that may share referenced objects with this object.
	 */
	Copyable shallowCopy() throws ObjectCopyException;
}
