package com.dynatrace.diagnostics.sdk.memento.diff;

/**
 * Memento difference, effectively a command that changes matching element in a memento tree structure (see {@link MementoInterface}),
 * i.e. implementations of this interface have enough information to be able to modify a memento tree structure.
 */
public interface MementoChange {

	/**
	 * Locates the element on which this change operates.
	 */
	ElementSelector getSelector();

}
