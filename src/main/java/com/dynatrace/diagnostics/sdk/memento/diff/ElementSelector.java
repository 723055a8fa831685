package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.util.List;

/**
 * A selector must be able to uniquely identify the element from the memento structure, in a similar way as
 * the XPath.
 *
 */
public interface ElementSelector {

	/**
	 * Checks if the memento represented by this argument is the same as represented by the selector.
	 *
	 * @param candidateElement
	 * 		memento in the memento structure representing the element selected by this instance.
	 *
	 * @return <code>true</code> if the <var>candidateElement</var> is represented by this instance.
	 */
	boolean matches(MementoInterface candidateElement);

	/**
	 * Return path of the memento element represented by this instance, i.e. a list of names of the ancestors
	 * including the name of this element.
	 *
	 * @return non-<code>null</code> list of ancestors
	 */
	List<String> getPath();

}
