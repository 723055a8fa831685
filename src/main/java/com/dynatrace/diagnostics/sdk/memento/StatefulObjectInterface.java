package com.dynatrace.diagnostics.sdk.memento;

/**
 * A stateful object is any object which is able to save and restore its state to a newly created instance of itself
 */
public interface StatefulObjectInterface extends Cloneable {

	public static final String ATTRIBUTE_UUID = "uuid";

	/**
	 * Writes this object's state into target; related objects go through cache.
	 */
	public void saveState(MementoInterface target, MementoCacheInterface cache);

	/**
	 * Throws IllegalArgumentException when the memento does not fit this object.
	 */
	public void restoreState(final MementoInterface memento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException;

	public String getMementoTypeId();
}
