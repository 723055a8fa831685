package com.dynatrace.diagnostics.sdk.memento;

/**
 * An interface wrapping an object that can be pasted
 *
 * @param <T>
 *            the wrapped object's type
 */
public interface PasteAttribute<T> {
	/**
	 * The builder and runtime mementos are pushed in by RuntimeAttributeable whenever either
	 * changes, so both setters may be called repeatedly.
	 */
	void setStatefulObjectBuilder(StatefulObjectBuilder b);

	void setRuntimeMementos(MementoInterface[] mementos);

	void setPrimary(T o);

	T getPrimary();
}
