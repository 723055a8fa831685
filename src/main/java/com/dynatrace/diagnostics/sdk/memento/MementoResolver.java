package com.dynatrace.diagnostics.sdk.memento;

/**
 * Rebuilds objects of type T from saved mementos.
 */
public interface MementoResolver<T> {
	/**
	 * Interface to be implemented by classes that can restore state from a Memento
	 * 
	 * @param typeId
	 *            the id to resolve
	 * @param mementos
	 *            the array of mementos representing the object's saved state
	 * @param soc
	 *            Stateful object cache builder
	 * @return new Object or null if this resolver cannot resolve the typeId
	 */
	T resolve(String typeId, MementoInterface[] mementos, StatefulObjectCacheInterface soc);

	/**
	 * Add an object to the resolver or replace it if there is already one for the memento type id of the object.
	 * 
	 * @param resolvable
	 *            - the object to add or replace
	 */
	void addOrReplace(T resolvable);

}
