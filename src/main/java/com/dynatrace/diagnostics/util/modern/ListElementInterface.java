package com.dynatrace.diagnostics.util.modern;

/**
 * An element that links to the next one of its list.
 */
public interface ListElementInterface<T> {

	/**
	 * The list is singly linked: an element knows only the one after it.
	 */
	T getNext();

	void setNext(T next);
}
