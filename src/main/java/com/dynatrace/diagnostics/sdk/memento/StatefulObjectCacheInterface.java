package com.dynatrace.diagnostics.sdk.memento;

/**
 * Combines restoring with attribute access so restored objects can reach both through one cache
 * argument.
 */
public interface StatefulObjectCacheInterface extends Attributeable {
	/**
	 * Returns a {@link StatefulObjectInterface} from a {@link MementoInterface}. It is important to save the restored
	 * object as it is no longer available from the StatefulObjectBuilder
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param restored
	 *            an instance of {@link StatefulObjectInterface} to store the restored data
	 * @return a {@link StatefulObjectInterface} containing all members defined by <b>memento</b>, referencing the
	 *         object provided by <b>restored</b>
	 */
	public <T extends StatefulObjectInterface> T restoreObjectState(MementoInterface memento, T restored);

	/**
	 * Has no effect when the builder was created with caching disabled.
	 */
	public void clearCache();

	public <C extends StatefulObjectInterface, T extends MementoResolver<C>> T getRuntimeAttribute(Class<C> key);
}
