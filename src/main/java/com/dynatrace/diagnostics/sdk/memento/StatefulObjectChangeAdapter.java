/*
 * Implements both listener callbacks as empty bodies, so subclasses override only the
 * notifications they need.
 */
package com.dynatrace.diagnostics.sdk.memento;

public class StatefulObjectChangeAdapter implements StatefulObjectChangeListener {

	@Override
	public void restoreStateFinished(StatefulObjectInterface soi) {
	}

	@Override
	public void saveStateFinished(StatefulObjectInterface soi, MementoInterface memento) {
	}
}
