package com.dynatrace.diagnostics.util.modern;

/**
 * Called for each selected element.
 */
public interface SelectAction<T> {

	/** @return false to stop the selection below this element */
	boolean doAction(T element);
}
