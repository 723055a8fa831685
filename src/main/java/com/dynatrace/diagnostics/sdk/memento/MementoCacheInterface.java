package com.dynatrace.diagnostics.sdk.memento;

/**
 * Builder-side contract through which stateful objects save themselves and their children.
 */
public interface MementoCacheInterface extends Attributeable {

	/**
	 * Builds and returns a Memento object based on the current object's state. This method is typically invoked by the
	 * objects for which a serialization is to be created.
	 * 
	 * @return A Memento representing the object state
	 * @param soi
	 *            The object for which a serialization is to be created
	 */
	MementoInterface saveObjectState(StatefulObjectInterface soi);

	/**
	 * Builds and returns a Memento object based on the current object's state. This method is typically invoked by the
	 * objects for which a serialization is to be created.
	 * 
	 * @return A Memento representing the object state
	 * @param soi The object for which a serialization is to be created
	 * @param mementoType The type of the memento, if null use the one returned by {@link StatefulObjectInterface#getMementoTypeId()} 
	 * @param noCache if true, it will not use any caching do load the object
	 */
	MementoInterface saveObjectState(StatefulObjectInterface soi, String mementoType, boolean noCache);

	/**
	 * Uses the cache; a null mementoType falls back to the object's own type id.
	 */
	MementoInterface saveObjectState(StatefulObjectInterface soi, String mementoType);

	/**
	 * Method used to serialize an BaseObject child. This method will add the serialized child to <code>target</code>
	 * 
	 * @param target
	 *            A {@link MementoInterface} which will have <code>soi</code> added as a child
	 * @param soi
	 *            A {@link StatefulObjectInterface} used to create a {@link MementoInterface}, which will be added as a
	 *            child to <code>parent</code>
	 */
	void addMementoChild(MementoInterface target, StatefulObjectInterface soi);

	/**
	 * Method used to serialize an VolatileObject child. This method will add the serialized child to
	 * <code>target</code>
	 * 
	 * @param target
	 *            A {@link MementoInterface} which will have <code>soi</code> added as a child
	 * @param soi
	 *            A {@link StatefulObjectInterface} used to create a {@link MementoInterface}, which will be added as a
	 *            child to <code>parent</code>
	 */
	void addVolatileChild(MementoInterface target, StatefulObjectInterface soi);

	/**
	 * Method used to serialize an RuntimeMemento child. This method will add the serialized child to
	 * <code>target</code>
	 * 
	 * @param target
	 *            A {@link MementoInterface} which will have <code>soi</code> added as a child
	 * @param soi
	 *            A {@link StatefulObjectInterface} used to create a {@link MementoInterface}, which will be added as a
	 *            child to <code>parent</code>
	 */
	void addRuntimeMementoChild(MementoInterface target, StatefulObjectInterface soi);

	/**
	 * Registers a runtime memento class for an object; implementations may do nothing.
	 */
	void addRuntimeMemento(Class<?> runtimeMemento, StatefulObjectInterface soi);

	/**
	 * Method used to serialize an BaseObject child. This method will add the serialized child to <code>parent</code>
	 * 
	 * @param target
	 *            is the target, the {@link MementoInterface} to which the new child will be added
	 * @param statefulObject
	 *            a {@link StatefulObjectInterface}, which will be used to create a new {@link MementoInterface}
	 * @param mementoType
	 *            if defined, this type will be used to create a new {@link MementoInterface}, otherwise
	 *            <code>statefulObject.getMementoTypeId()</code> will be used
	 */
	void addMementoChild(MementoInterface target, StatefulObjectInterface statefulObject, String mementoType);

	/**
	 * Method used to serialize an volatile child. This method will add the serialized child to <code>target</code>
	 * 
	 * @param target
	 *            is the target, the {@link MementoInterface} to which the new child will be added
	 * @param statefulObject
	 *            a {@link StatefulObjectInterface}, which will be used to create a new {@link MementoInterface}
	 * @param mementoType
	 *            if defined, this type will be used to create a new {@link MementoInterface}, otherwise
	 *            <code>statefulObject.getMementoTypeId()</code> will be used
	 */
	void addRuntimeMementoChild(MementoInterface target, StatefulObjectInterface statefulObject, String mementoType);

	/**
	 * Clear the memento-cache
	 */
	void clearCache();

}
