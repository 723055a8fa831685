package com.dynatrace.diagnostics.sdk.memento;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Used to get a {@link MementoInterface} filled with Metadata in order to store runtime dependencies.
 */

public class RuntimeMementoBuilder extends MementoBuilder {

	/**
	 * Keeps track of mementos, sorted by class
	 */
	private HashMap<Class<?>, Set<MementoInterface>> mementosByClass;

	/**
	 * The strict flag is accepted but not passed on or stored.
	 */
	protected RuntimeMementoBuilder(boolean cacheEnabled, boolean strict) {
		super(cacheEnabled);
	}

	@Override
	public void addRuntimeMementoChild(MementoInterface memento, StatefulObjectInterface descendant) {
		addMementoChild(memento, descendant);
	}

	@Override
	public void addRuntimeMementoChild(MementoInterface memento, StatefulObjectInterface descendant,
			String childName) {
		addMementoChild(memento, descendant, childName);
	}

	/**
	 * Returns the live set for the class, creating and registering it on first use, so callers add
	 * to it directly.
	 */
	private Set<MementoInterface> getMementosForClass(Class<?> clazz) {
		if (mementosByClass == null) {
			// created lazily with a small initial capacity
			mementosByClass = new HashMap<>(1);
		}

		Set<MementoInterface> set = mementosByClass.get(clazz);
		if (set == null) {
			set = new HashSet<>();
			mementosByClass.put(clazz, set);
		}

		return set;
	}

	@Override
	public void addRuntimeMemento(Class<?> runtimeClass, StatefulObjectInterface runtimeDescendant) {
		// Mementos are grouped by the class given here, not by the descendant's own class; a set
		// holds each memento object once.
		getMementosForClass(runtimeClass).add(saveObjectState(runtimeDescendant));
	}

	/**
	 * This Methods takes a {@link StatefulObjectInterface} and returns a {@link MementoInterface} containing all
	 * Metadata needed to restore the object together with a representation of related objects, as well as the
	 * runtime mementos collected while saving, grouped by class.
	 * 
	 * @param pojc
	 *            the {@link StatefulObjectInterface} to create a representation for
	 * @param strict
	 *            passed to the builder but currently not used by it
	 * @return a {@link MementoInterface} containing a representation of <b>pojc</b>
	 */
	public static MementoInterface saveState(StatefulObjectInterface pojc, boolean strict) {
		return saveRuntimeState(pojc, true, strict);
	}

	/**
	 * This Methods takes a {@link StatefulObjectInterface} and returns a {@link MementoInterface} containing all
	 * Metadata needed to restore the object together with a representation of related objects, as well as the
	 * runtime mementos collected while saving, grouped by class.
	 * 
	 * @param pojc
	 *            the {@link StatefulObjectInterface} to create a representation for
	 * @return a {@link MementoInterface} containing a representation of <b>pojc</b>
	 */
	public static MementoInterface saveState(StatefulObjectInterface pojc) {
		return saveState(pojc, false);
	}

	/**
	 * Output shape: mementoparent holding one mementodata child with the saved object, then one
	 * mementoruntime child per collected class, each tagged with the class name.
	 */
	private static MementoInterface saveRuntimeState(StatefulObjectInterface pojc, boolean cache, boolean strict) {
		RuntimeMementoBuilder builder = new RuntimeMementoBuilder(cache, strict);

		MementoInterface data = builder.saveObjectState(pojc);

		MementoInterface parent = new GenericMemento("mementoparent");
		MementoInterface dataParent = new GenericMemento("mementodata");
		dataParent.addChild(data);
		parent.addChild(dataParent);

		// With no runtime mementos the result holds only the data container.
		if (builder.mementosByClass != null && builder.mementosByClass.size() > 0) {
			for (Class<?> clazz : builder.mementosByClass.keySet()) {
				Set<MementoInterface> mementos = builder.mementosByClass.get(clazz);
				MementoInterface runtimeContainer = new GenericMemento("mementoruntime");
				runtimeContainer.putString("class", clazz.getName());
				for (MementoInterface memento : mementos)
					runtimeContainer.addChild(memento);
				parent.addChild(runtimeContainer);
			}
		}

		return parent;
	}
}
