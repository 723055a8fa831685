package com.dynatrace.diagnostics.sdk.memento;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The MementoBuilder is used to coordinate the serialization/resolution process while
 * maintaining a cache of saved states. By having the interaction with objects that support
 * the Memento pattern restricted to one class (the MementoBuilder), the invocation of those
 * objects' methods, which (naturally) need to access object state, can be tightly controlled,
 * just like the access to the shared common cache of saved states.
 * 
 */
public class MementoBuilder extends DefaultAttributeable implements MementoCacheInterface {

	/**
	 * Keyed by identity so that distinct but equal objects get separate mementos; stays null when
	 * caching is disabled.
	 */
	private Map<StatefulObjectInterface, MementoInterface> savedStates;
	private boolean cacheEnabled = true;

	/**
	 * Constructor
	 * 
	 * @param enableMementoCache
	 *            true if the serialization caches are supposed to be enabled
	 */
	public MementoBuilder(boolean enableMementoCache) {
		this.cacheEnabled = enableMementoCache;
		clearCache();
	}

	public void clearCache() {
		if (!cacheEnabled) {
			return;
		}
		// Replaces the map rather than clearing it, so mementos already returned stay intact.
		savedStates = new IdentityHashMap<StatefulObjectInterface, MementoInterface>(4);
	}

	public MementoInterface saveObjectState(final StatefulObjectInterface soi) {
		return saveObjectState(soi, soi.getMementoTypeId(), false);
	}

	public MementoInterface saveObjectState(final StatefulObjectInterface soi, String mementoType) {
		return saveObjectState(soi, mementoType, false);
	}

	public MementoInterface saveObjectState(final StatefulObjectInterface soi, String mementoType, boolean skipCache) {
		MementoInterface memento = null;
		if (cacheEnabled && !skipCache) {
			// A cache hit returns the same instance, so one object saved twice shares a single
			// memento, ignoring mementoType.
			memento = savedStates.get(soi);
		}

		if (memento != null) {
			return memento;
		}

		if (mementoType == null) {
			mementoType = soi.getMementoTypeId();
		}
		memento = new GenericMemento(mementoType);
		if (cacheEnabled) {
			// Cached before saveState runs, so a cyclic reference back to soi gets this partly
			// filled memento instead of recursing without end.
			savedStates.put(soi, memento);
		}

		soi.saveState(memento, this);

		return memento;
	}

	public void addMementoChild(MementoInterface parent, StatefulObjectInterface soi) {
		parent.addChild(saveObjectState(soi));
	}

	public void addVolatileChild(MementoInterface parent, StatefulObjectInterface soi) {
		MementoInterface m = saveObjectState(soi);
		// Because mementos are cached, this also marks the shared memento as volatile wherever
		// else it is used.
		m.setVolatile(true);
		parent.addChild(m);
	}

	/**
	 * Intentionally does nothing; the runtime child is not added.
	 */
	public void addRuntimeMementoChild(MementoInterface parent, StatefulObjectInterface soi) {
	}

	public void addRuntimeMemento(Class<?> runtimeMemento, StatefulObjectInterface soi) {
	}

	public void addMementoChild(MementoInterface parent, StatefulObjectInterface soi, String typeId) {
		parent.addChild(saveObjectState(soi, typeId));
	}

	public void addRuntimeMementoChild(MementoInterface parent, StatefulObjectInterface soi, String typeId) {
		// Same as addMementoChild with a type; nothing here marks the child as runtime.
		parent.addChild(saveObjectState(soi, typeId));
	}

	/**
	 * Builds and returns a Memento object based on the current object's state. This method is typically invoked by the
	 * objects for which a serialization is to be created.
	 * 
	 * @return A Memento representing the object state
	 * @param soi
	 *            The object for which a serialization is to be created
	 */
	public static MementoInterface saveState(final StatefulObjectInterface soi) {
		return saveState(soi, true);
	}

	public static MementoInterface saveStateUncached(final StatefulObjectInterface soi) {
		return saveState(soi, false);
	}

	public static MementoInterface saveState(final StatefulObjectInterface soi, boolean enableMementoCache) {
		return saveState(soi, new MementoBuilder(enableMementoCache));
	}

	public static MementoInterface saveState(final StatefulObjectInterface soi, final MementoBuilder builder) {
		if (soi == null) {
			throw new IllegalArgumentException("statefulobject must not be null");
		}
		return builder.saveObjectState(soi);
	}
}
