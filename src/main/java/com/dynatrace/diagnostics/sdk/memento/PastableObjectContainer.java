package com.dynatrace.diagnostics.sdk.memento;

/**
 * An ObjectContainer contains child objects of the same type.
 *
 *
 */
public interface PastableObjectContainer extends PastableObjectInterface {
	/**
	 * Creates an instance of the type specified in the MementoInterface object and adds the object to this container.
	 * 
	 * @param stateHolder
	 *            MementoInterface instance holding the state of the object
	 * @param tCache
	 *            to cache the resolved {@link StatefulObjectInterface}
	 */
	void paste(MementoInterface stateHolder, StatefulObjectCacheInterface tCache);

	/**
	 * Tells whether paste can handle a memento of the given type; callers check it before pasting.
	 */
	boolean accepts(String mementoType);
}
