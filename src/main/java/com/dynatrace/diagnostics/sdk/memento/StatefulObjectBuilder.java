package com.dynatrace.diagnostics.sdk.memento;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class StatefulObjectBuilder implements StatefulObjectCacheInterface {

	protected static Logger log = Logger.getLogger(StatefulObjectBuilder.class.getName());

	/**
	 * Keeps track of the restored objects within the builder used for {@link #restoreObjectState(MementoInterface, StatefulObjectInterface)}. Also
	 * cache restored objects by MementoInterface in order to increase performance for #restoreObjectState method.
	 */
	private Map<MementoInterface, StatefulObjectInterface> restoredObjects;

	/**
	 * Keeps track of how often restored objects are referenced to properly restore complex dependencies between
	 * objects. The counter is managed automatically by this builder
	 */
	private Map<StatefulObjectInterface, Integer> referenceCounts;

	/**
	 * The attributeable providing attributes to this builder
	 */
	private Attributeable attributeable;

	private boolean cacheEnabled = true;

	/**
	 * When caching is disabled the maps stay null, and restoreObjectState never touches them.
	 */
	StatefulObjectBuilder(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
		clearCache();
	}

	@Override
	public void clearCache() {
		if (!cacheEnabled)
			return;

		restoredObjects = new HashMap<MementoInterface, StatefulObjectInterface>();
		referenceCounts = new HashMap<StatefulObjectInterface, Integer>();
	}

	/**
	 * @link StatefulObjectCacheInterface#restoreObjectState(MementoInterface, StatefulObjectInterface)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends StatefulObjectInterface> T restoreObjectState(MementoInterface memento, T target) {
		// A cache hit returns the earlier instance, ignores target and counts the extra reference;
		// the first hit stores a count of 1.
		if (cacheEnabled) {
			StatefulObjectInterface restored = restoredObjects.get(memento);
			if (restored != null) {
				Integer integer = referenceCounts.get(restored);
				Integer integer2;
				if (integer == null) {
					integer2 = 1;
				} else {
					integer2 = Integer.valueOf(integer.intValue() + 1);
				}
				referenceCounts.put(restored, integer2);

				return (T) restored;
			}

			// The target is registered before its state is restored, so a cyclic reference back to
			// this memento resolves to the same instance instead of recursing forever.
			restoredObjects.put(memento, target);
		}

		target.restoreState(memento, this);

		return target;
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b> as well as a representation of related cyclic dependencies or other dependencies,
	 * if those are provided by the {@link MementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 */
	public static void restoreState(MementoInterface memento, StatefulObjectInterface pojc) {
		restoreState(memento, pojc, null);
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b> as well as a representation of related cyclic dependencies or other dependencies,
	 * if those are provided by the {@link MementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 * @param provider
	 *            the {@link Attributeable} to use
	 */
	public static void restoreState(MementoInterface memento, StatefulObjectInterface pojc, Attributeable provider) {
		internalRestoreState(memento, pojc, true, provider);
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b>, <b>without caching</b> as well as a representation of related cyclic dependencies
	 * or other dependencies, if those are provided by the {@link MementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 */
	protected static void restoreStateUncached(MementoInterface memento, StatefulObjectInterface pojc) {
		restoreStateUncached(memento, pojc, null);
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b>, <b>without caching</b> as well as a representation of related cyclic dependencies
	 * or other dependencies, if those are provided by the {@link MementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 * @param provider
	 *            the {@link Attributeable} to use
	 */
	protected static void restoreStateUncached(MementoInterface memento, StatefulObjectInterface pojc,
			Attributeable provider) {
		internalRestoreState(memento, pojc, false, provider);
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b>, as well as a representation of related cyclic dependencies or other dependencies,
	 * if those are provided by the {@link MementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 * @param cacheEnabled
	 *            defines, wether a cache should be used for the builder in question
	 * @param provider
	 *            the {@link Attributeable provider} to use for attributeable objects, may be null
	 */
	protected static <T, A extends T> void internalRestoreState(MementoInterface memento, StatefulObjectInterface pojc,
			boolean cacheEnabled, Attributeable provider) {
		StatefulObjectBuilder builder = new StatefulObjectBuilder(cacheEnabled);
		// Without a provider each call gets a fresh default attributeable, so attributes do not
		// carry over between restores.
		builder.attributeable = provider == null ? StatefulObjectBuilder.createDefaultAttributeable() : provider;
		builder.restoreObjectState(memento, pojc);
	}

	@Override
	public <T> T getAttribute(Class<T> attribute) {
		return attributeable.getAttribute(attribute);
	}

	@Override
	public <T> void setAttribute(Class<T> attribute, T value) {
		attributeable.setAttribute(attribute, value);
	}

	@Override
	public <T> void removeAttribute(Class<T> attribute) {
		attributeable.removeAttribute(attribute);
	}

	public static Attributeable createDefaultAttributeable() {
		return new DefaultAttributeable();
	}

	protected void setAttributeable(Attributeable attributeable) {
		this.attributeable = attributeable;
	}

	@Override
	public <C extends StatefulObjectInterface, T extends MementoResolver<C>> T getRuntimeAttribute(Class<C> key) {
		return null;
	}

}
