/*
 * Notifies that an object finished saving into a memento or finished restoring.
 */
package com.dynatrace.diagnostics.sdk.memento;

public interface StatefulObjectChangeListener {
	public void saveStateFinished(StatefulObjectInterface soi, MementoInterface memento);

	public void restoreStateFinished(StatefulObjectInterface soi);
}
