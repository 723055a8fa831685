package com.dynatrace.diagnostics.sdk.memento;

import java.util.HashMap;
import java.util.Map;

/**
 * A builder for restoring objects with runtime dependencies
 */

public class RuntimeStatefulObjectBuilder extends StatefulObjectBuilder {

	RuntimeStatefulObjectBuilder(boolean cacheEnabled) {
		super(cacheEnabled);
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b>, as well as any dependencies set by the {@link RuntimeMementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 * @param provider
	 *            the {@link RuntimeAttributeable} providing runtime objects, may be null
	 */
	public static void restoreState(MementoInterface memento, StatefulObjectInterface pojc, RuntimeAttributeable provider) {
		// Restoring always caches, so a memento met twice yields the same restored instance.
		RuntimeStatefulObjectBuilder builder = new RuntimeStatefulObjectBuilder(true);
		if (provider == null)
			provider = createDefaultAttributeable();

		// Only a mementoparent wrapper carries runtime data; any other memento is restored
		// directly as plain object state.
		if ("mementoparent".equals(memento.getType())) {
			MementoInterface data = memento.getChild("mementodata");
			if (data == null) {
				throw new IllegalStateException("No data found in runtime memento");
			}

			// An empty array rather than null is handed on, so paste attributes always see an
			// array. Only the first mementoruntime child is read.
			if (memento.getChild("mementoruntime") == null) {
				provider.setRuntimeMementos(new MementoInterface[0]);
			} else {
				provider.setRuntimeMementos(memento.getChild("mementoruntime").getChildren());
			}
			// Mementos are set before the builder so that setBuilder forwards the array to every
			// paste attribute already registered.
			provider.setBuilder(builder);
			builder.setAttributeable(provider);
			// Only the first child of mementodata is restored; an empty container fails here.
			builder.restoreObjectState(data.getChildren()[0], pojc);
		} else {
			builder.setAttributeable(provider);
			provider.setBuilder(builder);
			internalRestoreState(memento, pojc, true, provider);
		}
	}

	/**
	 * Restores a {@link StatefulObjectInterface} from a {@link MementoInterface}. This method restores the metadata
	 * contained in <b>memento</b>, as well as any dependencies set by the {@link RuntimeMementoBuilder}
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
	 * contained in <b>memento</b>, as well as any dependencies set by the {@link RuntimeMementoBuilder}
	 * 
	 * @param memento
	 *            the memento to restore the data from
	 * @param pojc
	 *            the object to restore the data to
	 * @param attributeable
	 *            the {@link Attributeable} to use
	 */
	public static void restoreState(MementoInterface memento, StatefulObjectInterface pojc, Attributeable attributeable) {
		// Expects the mementoparent shape; runtime containers are ignored and a missing
		// mementodata child fails with a NullPointerException.
		MementoInterface data = memento.getChild("mementodata");

		internalRestoreState(data.getChildren()[0], pojc, true, attributeable);
	}

	public static RuntimeAttributeable createDefaultAttributeable() {
		return new RuntimeAttributeable();
	}

	public static class RuntimeAttributeable extends DefaultAttributeable {
		private RuntimeStatefulObjectBuilder builder;
		private MementoInterface[] runtimeMementos;
		/**
		 * Remembers the primary each paste attribute held before setAttribute replaced it, so
		 * removeAttribute can put it back.
		 */
		protected final Map<Class<?>, Object> replacedPrimaries = new HashMap<>(0);

		public void setBuilder(RuntimeStatefulObjectBuilder builder) {
			this.builder = builder;
			for (Object o : attributes.values()) {
				if (o instanceof PasteAttribute) {
					((PasteAttribute<?>) o).setRuntimeMementos(runtimeMementos);
					((PasteAttribute<?>) o).setStatefulObjectBuilder(builder);
				}
			}
		}

		public void setRuntimeMementos(MementoInterface[] mementos) {
			runtimeMementos = mementos;
			for (Object o : attributes.values()) {
				if (o instanceof PasteAttribute) {
					((PasteAttribute<?>) o).setRuntimeMementos(mementos);
					((PasteAttribute<?>) o).setStatefulObjectBuilder(builder);
				}
			}

		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> void setAttribute(Class<T> attribute, T value) {
			// A registered paste attribute is not replaced; only its primary changes. A second
			// call before removal overwrites the saved original.
			Object set = getAttribute(attribute);
			if (set instanceof PasteAttribute) {
				replacedPrimaries.put(attribute, ((PasteAttribute) set).getPrimary());
				((PasteAttribute) set).setPrimary(value);
			} else {
				super.setAttribute(attribute, value);
			}
		}

		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public <T> void removeAttribute(Class<T> attribute) {
			assert attribute != null;
			Object set = getAttribute(attribute);
			// On a paste attribute, removal restores the saved primary and keeps the attribute
			// registered; with nothing saved it does nothing.
			if (set instanceof PasteAttribute) {
				Object o = replacedPrimaries.get(attribute);
				if (o != null) {
					((PasteAttribute) set).setPrimary(o);
					replacedPrimaries.remove(attribute);
				}
			} else {
				super.removeAttribute(attribute);
			}
		}

		/**
		 * Registers the wrapper itself and hands it the current mementos and builder, which may
		 * still be null if set later.
		 */
		@SuppressWarnings("unchecked")
		public <B extends PasteAttribute<?>> void setPasteAttribute(Class<? super B> attribute, B value) {
			super.setAttribute(attribute, value);
			value.setRuntimeMementos(runtimeMementos);
			value.setStatefulObjectBuilder(builder);
		}
	}
}
